/*
 * Holds an unchanging raw input string and treats null, empty or whitespace-only text as absent;
 * subclasses still supply exceedsMaximumLength.
 */
package com.dralalio.kioskmasjid.MagneticData;

import org.apache.commons.lang3.StringUtils;

abstract class BaseRawData implements
        RawData {

    private final String rawData;

    protected BaseRawData(
            String rawData ) {
        this.rawData = rawData ;
    }

    //region RawData Support
    @Override
    public String getRawData() {
        return this.rawData ;
    }

    @Override
    public boolean hasRawData() {
        return ! StringUtils.isBlank( this.rawData ) ;
    }
    //endregion
}
