package com.dralalio.kioskmasjid.MagneticData;

/**
 * The {@code ServiceCodeType} interface provides a base interface for
 * representing types associated with a Service Code.
 *
 */
interface ServiceCodeType {

    /**
     * Numeric value of this type within a service code.
     */
    int getValue() ;

    String getDescription() ;
}
