/*
 * Copies fonts from a source folder through file: URLs into a destination folder with the
 * download-all flag set, and checks the files that land there. Each source font has a PNG beside
 * it, and the destination gets one folder per font holding the font and its thumbnail.
 */
package com.tf.thinkdroid.common.font;

import static org.junit.Assert.assertTrue;

import com.tf.thinkdroid.manager.file.local.LocalFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FontDownloadActionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void downloadAllFetchesTheFirstFontToo() throws IOException {
        File src = tmp.newFolder("src");
        File dest = tmp.newFolder("dest");
        // The trailing slash lets a file name be appended to form each font's URL.
        String host = "file:" + src.getPath() + "/";
        ArrayList<OnlineFontFile> fonts = new ArrayList<OnlineFontFile>();
        for (String name : new String[] { "a.ttf", "b.ttf" }) {
            write(new File(src, name));
            write(new File(src, name + ".png"));
            fonts.add(new OnlineFontFile(name, host, 4, name, name + ".png", null, null, false));
        }

        FontDownloadAction action = new FontDownloadAction();
        action.setDownloadAll(true);
        action.setSrcLists(fonts);
        action.setDestDir(new LocalFile(dest.getPath()));
        action.doAction();

        // The expected layout is a folder named after the font, holding the font under its own
        // name and its picture renamed to thumbnail.png.
        assertTrue(new File(dest, "a.ttf/a.ttf").isFile());
        assertTrue(new File(dest, "a.ttf/thumbnail.png").isFile());
        assertTrue(new File(dest, "b.ttf/b.ttf").isFile());
    }

    private static void write(File file) throws IOException {
        FileWriter out = new FileWriter(file);
        out.write("font");
        out.close();
    }
}
