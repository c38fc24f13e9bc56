package com.dralalio.kioskmasjid.MagneticData;

/**
 * The industry named by the first digit of an account number (ISO/IEC 7812).
 */
public enum MajorIndustryIdentifier {

    ISO_TC_68( "ISO/TC 68 and other industry assignments", 0 ),
    AIRLINES( "Airlines", 1, 2 ),
    TRAVEL_AND_ENTERTAINMENT( "Travel and entertainment", 3 ),
    BANKING_AND_FINANCIAL( "Banking and financial", 4, 5 ),
    MERCHANDISING_AND_BANKING( "Merchandising and banking", 6 ),
    PETROLEUM( "Petroleum", 7 ),
    HEALTHCARE_AND_TELECOMMUNICATIONS( "Healthcare, telecommunications and other future industry assignments", 8 ),
    NATIONAL_ASSIGNMENT( "National assignment", 9 ),
    UNKNOWN( "Unknown" ) ;

    private final String description ;

    /**
     * AIRLINES and BANKING_AND_FINANCIAL each cover two first digits; every other constant covers
     * one.
     */
    private final int[] digits ;

    MajorIndustryIdentifier(
            String description ,
            int... digits ) {
        this.description = description ;
        this.digits = digits ;
    }

    /**
     * Returns the identifier for a first digit, or {@link #UNKNOWN} when it is not 0 to 9.
     */
    public static MajorIndustryIdentifier from(
            int digit ) {
        // Each digit 0 to 9 is listed by exactly one constant, so search order does not change the
        // answer. UNKNOWN lists none and is reached only by the fallback.
        for ( MajorIndustryIdentifier identifier : values() ) {
            for ( int value : identifier.digits ) {
                if ( value == digit ) {
                    return identifier ;
                }
            }
        }
        return UNKNOWN ;
    }

    @Override
    public String toString() {
        return this.description ;
    }
}
