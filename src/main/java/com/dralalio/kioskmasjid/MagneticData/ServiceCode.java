package com.dralalio.kioskmasjid.MagneticData;

/**
 * The three-digit service code from a card's track data.
 */
public class ServiceCode extends
        BaseRawData {

    /**
     * The digits of the raw data; empty when there is no raw data.
     */
    private final String serviceCode ;

    public ServiceCode(
            String rawData ) {
        super( rawData ) ;
        // Uses the same non_digit stripping as AccountNumber, so the length check counts what is
        // left.
        this.serviceCode = hasRawData()
                ? Utility.non_digit.matcher( rawData ).replaceAll( "" )
                : "" ;
    }

    //region RawData Support
    @Override
    public boolean exceedsMaximumLength() {
        // More than three characters left is too long; fewer is not flagged here.
        return this.serviceCode.length() > 3 ;
    }
    //endregion

    /**
     * Returns the digits of the service code.
     */
    @Override
    public String toString() {
        return this.serviceCode ;
    }
}
