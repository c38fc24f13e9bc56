/*
 * Contract for values wrapping a raw input string, with presence and length checks.
 */
package com.dralalio.kioskmasjid.MagneticData;

public interface RawData {

    String getRawData() ;

    boolean hasRawData() ;

    boolean exceedsMaximumLength() ;
}
