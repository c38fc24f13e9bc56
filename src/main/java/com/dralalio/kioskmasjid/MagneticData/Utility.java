/*
 * Shared pattern matching any single character outside 0-9.
 */
package com.dralalio.kioskmasjid.MagneticData;

import java.util.regex.Pattern;

public interface Utility {
    Pattern non_digit = Pattern.compile( "[^0-9]" ) ;
}
