/*
 * Points settings storage at a temporary folder through the tfo.settings.dir property, commits
 * context 1 from one ContextManager and reads it back with a second, checking which values persist
 * to tfo-settings-1.properties. The @After step clears the property so other tests use the default
 * location.
 */
package com.tf.common.framework.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

public class ContextManagerTest {

    @After
    public void restore() {
        System.clearProperty("tfo.settings.dir");
    }

    @Test
    public void committedSettingsAreReadBackByTheNextRun() throws Exception {
        File dir = Files.createTempDirectory("settings").toFile();
        System.setProperty("tfo.settings.dir", dir.getPath());

        ContextManager first = new ContextManager();
        DefaultSettingsContext calc = (DefaultSettingsContext) first.getContext(1);
        // A key that was never set reads as -1 from getInt.
        assertEquals(-1, calc.getInt("CustomList.CustomListCount"));
        calc.setString("OptionTab.Memo", "2");
        calc.setFilePath("/sdcard/a.xlsx");
        calc.setActive(true);
        first.commit(1);

        ContextManager next = new ContextManager();
        SettingsContext reread = next.getContext(1);
        // The value was stored as the string "2" but reads back as the int 2, while a missing key
        // falls back to the given default.
        assertEquals(2, reread.getIntOrDefault("OptionTab.Memo", 1));
        assertEquals(1, reread.getIntOrDefault("OptionTab.DefaultSave", 1));
        assertEquals("/sdcard/a.xlsx", ((DefaultSettingsContext) reread).getString(DefaultSettingsContext.LAST_FILE_PATH));
        // run-time state is not kept
        assertFalse(reread.isActive());
        assertTrue(new File(dir, "tfo-settings-1.properties").isFile());
    }
}
