package com.dralalio.kioskmasjid.MagneticData;

import org.apache.commons.lang3.StringUtils;

/**
 * The primary account number from a card's track data.
 */
public class AccountNumber extends
        BaseRawData implements
        PrimaryAccountNumber {

    /**
     * The digits of the raw data, everything else stripped; empty when there is no raw data.
     */
    private final String accountNumber ;

    public AccountNumber(
            String rawData ) {
        super( rawData ) ;
        // Removes every non_digit match from the raw data; all checks below measure what is left,
        // and missing raw data gives "".
        this.accountNumber = hasRawData()
                ? Utility.non_digit.matcher( rawData ).replaceAll( "" )
                : "" ;
    }

    //region RawData Support
    @Override
    public boolean exceedsMaximumLength() {
        // Counts only what is left after stripping, so separators in the raw data never push it
        // over 19.
        return this.accountNumber.length() > 19 ;
    }
    //endregion

    //region PrimaryAccountNumber Support
    @Override
    public boolean isLengthValid() {
        final int length = this.accountNumber.length() ;
        // 12 to 19 characters inclusive; 11 and 20 both fail.
        return length >= 12 && length <= 19 ;
    }

    @Override
    public boolean hasPrimaryAccountNumber() {
        return ! this.accountNumber.isEmpty() ;
    }

    @Override
    public boolean isPrimaryAccountNumberValid() {
        return isLengthValid() && passesLuhnCheck() ;
    }

    @Override
    public String getIssuerIdentificationNumber() {
        // Up to the first six characters; fewer when the number is shorter, "" when it is empty.
        return StringUtils.left( this.accountNumber, 6 ) ;
    }

    @Override
    public String getAccountNumber() {
        return this.accountNumber ;
    }

    @Override
    public int getAccountNumberLength() {
        return this.accountNumber.length() ;
    }

    @Override
    public boolean passesLuhnCheck() {
        // From the rightmost digit, every second digit is doubled, less 9 when that exceeds 9.
        int sum = 0 ;
        boolean doubled = false ;
        // For 4111111111111111 the undoubled 1s add to 8, the doubled 1s to 14 and the doubled
        // leading 4 to 8, giving 30, which passes. Ending in 2 instead gives 31, which fails.
        for ( int i = this.accountNumber.length() - 1 ; i >= 0 ; i-- ) {
            // Each character must be a digit; anything else gives a value outside 0 to 9 and skews
            // the sum.
            int digit = this.accountNumber.charAt( i ) - '0' ;
            if ( doubled ) {
                digit *= 2 ;
                if ( digit > 9 ) {
                    // Same as adding the two digits of the product: 9 doubled is 18, and 1 plus 8
                    // is 9.
                    digit -= 9 ;
                }
            }
            sum += digit ;
            doubled = ! doubled ;
        }
        // An empty number sums to 0, which would pass on its own, so a number must also be
        // present.
        return hasPrimaryAccountNumber() && sum % 10 == 0 ;
    }

    @Override
    public String getLastFourDigits() {
        return StringUtils.right( this.accountNumber, 4 ) ;
    }

    @Override
    public CardBrand getCardBrand() {
        return CardBrand.from( this.accountNumber ) ;
    }

    @Override
    public MajorIndustryIdentifier getMajorIndustryIdentifier() {
        return hasPrimaryAccountNumber()
                ? MajorIndustryIdentifier.from( this.accountNumber.charAt( 0 ) - '0' )
                : MajorIndustryIdentifier.UNKNOWN ;
    }
    //endregion

    /**
     * Returns the digits of the account number.
     */
    @Override
    public String toString() {
        return this.accountNumber ;
    }
}
