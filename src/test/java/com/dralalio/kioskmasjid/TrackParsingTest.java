/*
 * Unit tests for the static card and badge parsers and the card helpers, run on Robolectric with
 * no server. DonationActivity.ParseMagneticData splits a track-one string into PAN, name, expiry
 * and service code. EmployeeCheckActivity.ParseMagneticDataemp splits a four-field badge.
 * CardType.detect names the brand from number ranges. AccountNumber checks the Luhn digit and the
 * length.
 */
package com.dralalio.kioskmasjid;

import com.dralalio.kioskmasjid.MagneticData.AccountNumber;
import com.dralalio.kioskmasjid.utill.CardType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TrackParsingTest {

    @Test
    public void trackOneGivesPanNameExpiryAndServiceCode() {
        HashMap<String, String> card = DonationActivity.ParseMagneticData("%B4111111111111111^DOE/JOHN Q^2712101000000000000?");

        assertEquals("4111111111111111", card.get("pan"));
        // The name field is split at the slash and reordered, with the part after the slash first.
        assertEquals("JOHN Q DOE", card.get("name"));
        // The field after the name starts with YYMM, so 2712 gives year 27 and month 12. The next
        // three digits, 101, are the service code.
        assertEquals("27", card.get("expYear"));
        assertEquals("12", card.get("expmonth"));
        assertEquals("101", card.get("serviceCode"));

        // With empty fields after the name, the PAN is still read, while year and month both come
        // back empty.
        card = DonationActivity.ParseMagneticData("%B4111111111111111^DOE/JOHN^^^?");
        assertEquals("4111111111111111", card.get("pan"));
        assertEquals("", card.get("expYear") + card.get("expmonth"));
    }

    @Test
    public void employeeBadgeGivesIdNameCompanyAndDesignation() {
        HashMap<String, String> badge = EmployeeCheckActivity.ParseMagneticDataemp("%1001^2002^3003^4004?");

        assertEquals("1001", badge.get("id"));
        assertEquals("2002", badge.get("name"));
        assertEquals("3003", badge.get("company"));
        assertEquals("4004", badge.get("designation"));

        // Fields of 1, 2 and 3 digits are kept whole, but the last field keeps only its first four
        // digits, so 12345 gives 1234.
        badge = EmployeeCheckActivity.ParseMagneticDataemp("%7^88^999^12345?");
        assertEquals("7 88 999 1234", badge.get("id") + " " + badge.get("name") + " " + badge.get("company")
                + " " + badge.get("designation"));
    }

    @Test
    public void textThatIsNoTrackGivesAnEmptyMap() {
        assertTrue(DonationActivity.ParseMagneticData("hello kiosk").isEmpty());
        // Null input returns an empty map instead of throwing.
        assertTrue(DonationActivity.ParseMagneticData(null).isEmpty());
        assertTrue(EmployeeCheckActivity.ParseMagneticDataemp("no badge here").isEmpty());
    }

    @Test
    public void cardBrandFollowsTheNumberRanges() {
        assertEquals("Visa", CardType.detect("4111111111111111"));
        // Numbers starting 2221 and 5500 are both MasterCard, covering both of its ranges. A
        // leading 9 gives Unknown.
        assertEquals("MasterCard", CardType.detect("2221000000000009"));
        assertEquals("MasterCard", CardType.detect("5500000000000004"));
        assertEquals("American Express", CardType.detect("378282246310005"));
        assertEquals("Discover", CardType.detect("6011111111111117"));
        assertEquals("Unknown", CardType.detect("9111111111111111"));
    }

    @Test
    public void luhnAndLengthDecideAValidNumber() {
        // Spaces in the input are ignored, so the spaced sixteen-digit number passes.
        assertTrue(new AccountNumber("4111 1111 1111 1111").isPrimaryAccountNumberValid());
        // Changing the last digit breaks the Luhn check. The ten-digit prefix of the valid number
        // is also rejected.
        assertFalse(new AccountNumber("4111111111111112").isPrimaryAccountNumberValid());
        assertFalse(new AccountNumber("4111111111").isPrimaryAccountNumberValid());
    }
}
