/*
 * Checks the locale helpers in both directions: numeric language ids of documents to Locale and
 * back, matching at the language level, the East Asian test and string parsing, and the character
 * codes MessageUtil gives under a changed default locale. The second test changes the JVM-wide
 * default locale, so the saved value is put back after every test.
 */
package com.tf.common.i18n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;

public class LocaleUtilTest {

    /**
     * Captured when the test instance is made, before any test body runs, so restore() puts back
     * the default the run started with.
     */
    private final Locale saved = Locale.getDefault();

    @After
    public void restore() {
        Locale.setDefault(saved);
    }

    @Test
    public void languageIdsOfDocumentsMapToLocalesAndBack() {
        assertEquals(Locale.KOREA, LocaleUtil.fromLanguageId(0x0412));
        assertEquals(0x0411, LocaleUtil.toLanguageId(Locale.JAPAN));
        // a language without its country takes the id of the language
        assertEquals(LocaleUtil.toLanguageId(new Locale("fr")), LocaleUtil.toLanguageId(new Locale("fr", "XX")));
        // An id with no known locale yields null.
        assertNull(LocaleUtil.fromLanguageId(0x7ffe));
        assertTrue(LocaleUtil.matches(Locale.TRADITIONAL_CHINESE, Locale.TRADITIONAL_CHINESE));
        assertFalse(LocaleUtil.matches(Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE));
        assertTrue(LocaleUtil.matches(Locale.KOREA, Locale.KOREAN));
        assertTrue(LocaleUtil.isEastAsian(Locale.JAPAN));
        assertFalse(LocaleUtil.isEastAsian(Locale.GERMANY));
        assertEquals(new Locale("en", "US"), LocaleUtil.toLocale("en_US"));
    }

    @Test
    public void characterCodesFollowTheLegacyEncodingOfTheLocale() {
        Locale.setDefault(Locale.US);
        assertEquals(128, MessageUtil.charIndex("\u20ac"));
        assertEquals('\u20ac', MessageUtil.codeToChar(128));
        assertEquals(65, MessageUtil.charIndex("ABC"));
        assertEquals(-1, MessageUtil.charIndex("\ud55c"));

        Locale.setDefault(Locale.KOREA);
        int code = MessageUtil.charIndex("\ud55c");
        assertTrue(code > 0xff);
        assertEquals('\ud55c', MessageUtil.codeToChar(code));
    }
}
