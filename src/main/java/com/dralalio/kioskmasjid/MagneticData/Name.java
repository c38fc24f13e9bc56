package com.dralalio.kioskmasjid.MagneticData;

/**
 * The card holder's name from track 1, stored there as "LAST/FIRST".
 */
public class Name extends
        BaseRawData {

    public Name(
            String rawData ) {
        super( rawData ) ;
    }

    //region RawData Support
    @Override
    public boolean exceedsMaximumLength() {
        // Measures the raw text with the slash and spaces included: "DOE/JOHN" counts 8.
        return hasRawData() && getRawData().length() > 26 ;
    }
    //endregion

    /**
     * Returns the name first name first: "DOE/JOHN Q" gives "JOHN Q DOE"; a name without '/' is
     * only trimmed.
     */
    @Override
    public String toString() {
        if ( ! hasRawData() ) {
            return "" ;
        }
        final String rawData = getRawData() ;
        // Only the first '/' splits: "DOE/JOHN/X" gives "JOHN/X DOE".
        final int slash = rawData.indexOf( '/' ) ;
        if ( slash < 0 ) {
            return rawData.trim() ;
        }
        final String lastName = rawData.substring( 0, slash ).trim() ;
        final String firstName = rawData.substring( slash + 1 ).trim() ;
        // Trimming drops the joining space when one side is empty: "DOE/" gives "DOE".
        return ( firstName + " " + lastName ).trim() ;
    }
}
