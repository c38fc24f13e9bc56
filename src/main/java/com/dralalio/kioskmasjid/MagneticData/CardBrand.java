package com.dralalio.kioskmasjid.MagneticData;

/**
 * Card brands told apart by the leading digits of the account number.
 */
public enum CardBrand {

    VISA( "Visa", "4" ),
    MASTERCARD( "MasterCard", "51-55", "2221-2720" ),
    AMERICAN_EXPRESS( "American Express", "34", "37" ),
    DISCOVER( "Discover", "6011", "644-649", "65" ),
    JCB( "JCB", "3528-3589" ),
    DINERS_CLUB( "Diners Club", "300-305", "36", "38" ),
    UNKNOWN( "Unknown" ) ;

    private final String displayName ;

    /**
     * Each range is a prefix ("34") or an inclusive span of prefixes of equal length ("51-55").
     */
    private final String[] ranges ;

    CardBrand(
            String displayName ,
            String... ranges ) {
        this.displayName = displayName ;
        this.ranges = ranges ;
    }

    /**
     * Returns the brand whose ranges hold the leading digits, or {@link #UNKNOWN}.
     */
    public static CardBrand from(
            String digits ) {
        // Brands are tried in declaration order and the first matching range wins. UNKNOWN has no
        // ranges, so only the final return gives it.
        for ( CardBrand brand : values() ) {
            for ( String range : brand.ranges ) {
                final String[] bounds = range.split( "-" ) ;
                // Only as many leading digits as the bound has are compared. "25001234" against
                // "2221-2720" reads 2500 and matches MasterCard.
                final int length = bounds[ 0 ].length() ;
                // Input shorter than a range's prefix skips that range, so "" gives UNKNOWN.
                if ( digits.length() >= length ) {
                    // parseInt throws on non-digits, so callers must pass digits only.
                    final int prefix = Integer.parseInt( digits.substring( 0, length ) ) ;
                    if ( prefix >= Integer.parseInt( bounds[ 0 ] )
                            && prefix <= Integer.parseInt( bounds[ bounds.length - 1 ] ) ) {
                        return brand ;
                    }
                }
            }
        }
        return UNKNOWN ;
    }

    @Override
    public String toString() {
        return this.displayName ;
    }
}
