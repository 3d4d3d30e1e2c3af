/*
 * Maps a Locale to a short code string by testing its language, and for some entries also its
 * country, in one chained conditional expression; a locale that matches no test yields "EN".
 */
package com.tf.spreadsheet.doc.util;

import java.util.Locale;

/**
 * Utility class for getting language code of Locale.
 */

public final class LocaleCodes {

    /**
     * Returns a string code representing the language code of a locale.
     */
    public static String toLanguageCode( Locale locale ) {
        // Tests run top to bottom and the first match wins. Korean, Japanese, Italian, Turkish,
        // Polish, Icelandic, Spanish, French and German match on language alone, so Locale("de",
        // "AT") gives "de". The two Chinese codes, Brazilian Portuguese, British and Australian
        // English, and the "iw" and "ar" entries also need the country. So Locale("pt", "PT")
        // matches no test and ends as "EN", as do Chinese with a country such as HK and English
        // with any country but GB or AU. British English yields "uk" and Australian "au".
        return locale.getLanguage().equals(Locale.KOREAN.getLanguage()) ? "ko" :
            locale.getLanguage().equals(Locale.SIMPLIFIED_CHINESE.getLanguage()) &&
                locale.getCountry().equals(Locale.SIMPLIFIED_CHINESE.getCountry()) ? "zh_CN" :
                locale.getLanguage().equals(Locale.TRADITIONAL_CHINESE.getLanguage()) &&
                    locale.getCountry().equals(Locale.TRADITIONAL_CHINESE.getCountry()) ? "zh_TW" :

                    // ja
                    locale.getLanguage().equals(Locale.JAPANESE.getLanguage()) ? "ja" :

                        // pt, BR
                        locale.getLanguage().equals("pt") && locale.getCountry().equals("BR") ? "pt_BR" :

                            // it
                            locale.getLanguage().equals(Locale.ITALY.getLanguage()) ? "it" :

                                // tr, any country
                                locale.getLanguage().equals("tr") ? "tr" :

                                    // en, GB
                                    locale.getLanguage().equals("en") && locale.getCountry().equals("GB") ? "uk" :

                                        // en, AU
                                        locale.getLanguage().equals("en") && locale.getCountry().equals("AU") ? "au" :

                                            // pl, any country
                                            locale.getLanguage().equals("pl") ? "pl" :

                                                // is, any country
                                                locale.getLanguage().equals("is") ? "is" :

                                                    // es, any country
                                                    locale.getLanguage().equals("es") ? "es" :

                                                        // es, MX
                                                        locale.getLanguage().equals("es") && locale.getCountry().equals("MX") ? "es_MX" :

                                                            // fr
                                                            locale.getLanguage().equals("fr") ? "fr" :

                                                                // iw, IL
                                                                locale.getLanguage().equals("iw") && locale.getCountry().equals("IL") ? "iw_IL" :

                                                                    locale.getLanguage().equals("ar") && locale.getCountry().equals("SA") ? "ar_SA" :
                                                                        locale.getLanguage().equals("de") ? "de" :

                                                                            // otherwise
                                                                            "EN";
    }
}
