/*
 * Writes a font registry into the app's files folder, installs a new Android font manager, and
 * checks that the listed fonts become system fonts and that the language set covers each charset
 * in the registry.
 */
package com.tf.thinkdroid.common.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.tf.common.font.AndroidFontManager;
import com.tf.common.font.FontManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FontListLoaderTest {

    /** The spreadsheet viewer's language set comes from the font registry of the files folder. */
    @Test
    public void languagesComeFromTheFontRegistry() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Lines are tab separated, one font per line, in the field order the next comment gives.
        FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), AndroidFontManager.REGISTRY_FILE));
        // name, charsets (ENGLISH | KOREAN), generic family, ascent ratio
        out.write("Nanum Gothic\t10\t0\t0.8\nGreekish\t128\t0\t0.8\n".getBytes("UTF-8"));
        out.close();
        // The registry is written and closed before the manager is installed and the languages are
        // loaded.
        FontManager.setFontManager(new AndroidFontManager());

        Set<String> languages = FontListLoader.loadLanguages(context);

        assertTrue(FontManager.isSystemFont("Nanum Gothic"));
        // The first font's charsets give two languages and the second font's give a third, so
        // three in all.
        assertEquals(3, languages.size());
        assertTrue(languages.contains("en"));
        assertTrue(languages.contains("ko"));
        assertTrue(languages.contains("el"));
    }
}
