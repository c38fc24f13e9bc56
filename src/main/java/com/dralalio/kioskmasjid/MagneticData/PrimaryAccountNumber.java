/*
 * Declares a card account number built on raw data: length, Luhn and overall validity checks, its
 * issuer and account parts, last four digits, and brand and industry lookups.
 */
package com.dralalio.kioskmasjid.MagneticData;

import java.io.Serializable;

public interface PrimaryAccountNumber extends
        RawData ,
        Serializable {

    boolean isLengthValid() ;

    boolean hasPrimaryAccountNumber() ;

    boolean isPrimaryAccountNumberValid() ;

    String getIssuerIdentificationNumber() ;

    String getAccountNumber() ;

    int getAccountNumberLength() ;

    boolean passesLuhnCheck() ;

    String getLastFourDigits() ;

    CardBrand getCardBrand() ;

    MajorIndustryIdentifier getMajorIndustryIdentifier() ;
}
