package com.dralalio.kioskmasjid.utill;

import com.dralalio.kioskmasjid.MagneticData.AccountNumber;

/**
 * Names the brand of a card number, sent as card_type with each payment.
 */
public class CardType {

    /**
     * Returns the brand's display name, e.g. "Visa", or "Unknown"; the brand rules live in
     * {@link com.dralalio.kioskmasjid.MagneticData.CardBrand}.
     */
    public static String detect(String number) {
        // AccountNumber removes non_digit matches first, so only the remaining characters decide
        // the brand.
        return new AccountNumber(number).getCardBrand().toString();
    }
}
