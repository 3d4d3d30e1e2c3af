/*
 * Writes a minimal TrueType file into a temporary fonts folder, builds the Android font registry
 * from it and installs an AndroidFontManager. It then checks the names, scripts and metrics that
 * FontManager reports for that font and for a font the folder lacks. trueTypeFont assembles the
 * sfnt bytes by hand, and the @After method puts a plain FontManager back so later tests do not
 * see this registry.
 */
package com.tf.common.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;

public class AndroidFontManagerTest {

    @After
    public void defaultManager() {
        FontManager.setFontManager(new FontManager());
    }

    /** A TrueType file with a 'name' table (English and Korean family), 'hhea' and 'OS/2'. */
    private static byte[] trueTypeFont(String english, String korean, int ascender, int descender, int codePages)
            throws IOException {
        Charset utf16 = Charset.forName("UTF-16BE");
        byte[] en = english.getBytes(utf16);
        byte[] ko = korean.getBytes(utf16);
        ByteArrayOutputStream name = new ByteArrayOutputStream();
        DataOutputStream n = new DataOutputStream(name);
        // The name table header gives format 0, two records, and string storage starting after the
        // 6-byte header and two 12-byte records, at 6 + 24 = 30.
        n.writeShort(0);
        n.writeShort(2);
        n.writeShort(6 + 2 * 12);
        // Windows language ids 0x409 (English, US) and 0x412 (Korean). Each row holds the
        // language, the byte length and the offset into string storage, with the Korean string
        // following the English one.
        int[][] records = { { 0x409, en.length, 0 }, { 0x412, ko.length, en.length } };
        for (int[] r : records) {
            // Platform 3 with encoding 1 is Windows Unicode BMP, which matches the UTF-16BE
            // strings, and name id 1 is the font family.
            n.writeShort(3);
            n.writeShort(1);
            n.writeShort(r[0]);
            n.writeShort(1);
            n.writeShort(r[1]);
            n.writeShort(r[2]);
        }
        n.write(en);
        n.write(ko);

        byte[] hhea = new byte[36];
        // hhea keeps the ascender at bytes 4-5 and the descender at 6-7 as big-endian signed
        // 16-bit values. The shifts write the high byte first, so -250 keeps its sign bits.
        hhea[4] = (byte) (ascender >> 8);
        hhea[5] = (byte) ascender;
        hhea[6] = (byte) (descender >> 8);
        hhea[7] = (byte) descender;

        byte[] os2 = new byte[86];
        // OS/2 version 1 carries ulCodePageRange1 at bytes 78-81, written here big-endian.
        os2[1] = 1;
        os2[78] = (byte) (codePages >>> 24);
        os2[79] = (byte) (codePages >>> 16);
        os2[80] = (byte) (codePages >>> 8);
        os2[81] = (byte) codePages;

        // Table records must be sorted by tag, and "OS/2", "hhea", "name" is already in ascending
        // ASCII order.
        byte[][] tables = { os2, hhea, name.toByteArray() };
        String[] tags = { "OS/2", "hhea", "name" };
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        DataOutputStream f = new DataOutputStream(file);
        // The sfnt header holds version 1.0 for TrueType outlines, then the table count, with the
        // search fields left at 0.
        f.writeInt(0x00010000);
        f.writeShort(tables.length);
        f.writeShort(0);
        f.writeShort(0);
        f.writeShort(0);
        // Table data starts after the 12-byte header and one 16-byte record per table, at 12 + 16
        // * 3 = 60; checksums are written as 0.
        int offset = 12 + 16 * tables.length;
        for (int i = 0; i < tables.length; i++) {
            f.writeBytes(tags[i]);
            f.writeInt(0);
            f.writeInt(offset);
            f.writeInt(tables[i].length);
            offset += tables[i].length;
        }
        for (byte[] table : tables) {
            f.write(table);
        }
        return file.toByteArray();
    }

    @Test
    public void builtRegistryGivesTheFontsNamesScriptsAndProportions() throws Exception {
        File dir = Files.createTempDirectory("fonts").toFile();
        new File(dir, "fonts").mkdirs();
        Files.write(new File(dir, "fonts/test.ttf").toPath(),
                trueTypeFont("Test Gothic", "\ud14c\uc2a4\ud2b8 \uace0\ub515", 750, -250, 1 | (1 << 19)));
        // A non-font file sits in the folder, and the build still has to register test.ttf.
        Files.write(new File(dir, "fonts/readme.txt").toPath(), new byte[] { 1, 2 });

        // initialize fails before build has written a registry and succeeds after, so build must
        // come first.
        assertFalse(AndroidFontManager.initialize(dir.getPath()));
        AndroidFontManager.build(dir.getPath());
        FontManager.setFontManager(AndroidFontManager.create$());
        assertTrue(AndroidFontManager.initialize(dir.getPath()));

        assertTrue(Arrays.asList(FontManager.getSortedAvailableUserFontFamilyNames()).contains(
                FontManager.getFamilyName(Locale.getDefault(), "Test Gothic")));
        // The lower-case lookup succeeds, so family matching ignores case.
        assertTrue(FontManager.isSystemFont("test gothic"));
        assertTrue(FontManager.isSystemFont("\ud14c\uc2a4\ud2b8 \uace0\ub515"));
        assertEquals("\ud14c\uc2a4\ud2b8 \uace0\ub515", FontManager.getFamilyName(Locale.KOREA, "Test Gothic"));
        assertEquals("Test Gothic", FontManager.getFamilyName(Locale.US, "\ud14c\uc2a4\ud2b8 \uace0\ub515"));
        FontInfo info = FontManager.getFontInfo("Test Gothic");
        assertEquals(0.75f, info.getAscentRatio(), 1e-6f);
        assertEquals(FontInfo.ENGLISH | FontInfo.KOREAN, info.charsets);
        assertFalse(AndroidFontMappingTable.getFallbackfontChecker("Test Gothic"));

        // a font the device lacks still has metrics, and a stand-in is used for it
        assertEquals(FontInfo.DEFAULT_ASCENT_RATIO, FontManager.getFontInfo("Arial").getAscentRatio(), 0f);
        assertTrue(AndroidFontMappingTable.getFallbackfontChecker("Arial"));
    }
}
