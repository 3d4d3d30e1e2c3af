/*
 * Builds a 40-row .xls with Apache POI, points the start command at it and at the spreadsheet
 * viewer through system properties, and runs it once. It then reads the screenshot the test
 * expects in the output folder as 00-CalcViewerActivity.png and counts its dark pixels below the
 * top quarter, where the grid and the cell texts are drawn. The properties are set just before
 * Start.start() and cleared in a finally block, so they do not carry over into later tests in the
 * same JVM.
 */
package com.tf.thinkdroid;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start command's screenshot of a screen drawn on a SurfaceView shows what the view draws there. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Start.ShotSurfaceView.class)
public class StartTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theSpreadsheetViewersScreenshotShowsItsCells() throws Exception {
        HSSFWorkbook wb = new HSSFWorkbook();
        org.apache.poi.ss.usermodel.Sheet sheet = wb.createSheet("Data");
        // Each row gets a text in column A and a number in column B (42 for row 0 up to 81 for row
        // 39), so the screen below the action bar has cells to draw.
        for (int r = 0; r < 40; r++) {
            sheet.createRow(r).createCell(0).setCellValue("Name " + r);
            sheet.getRow(r).createCell(1).setCellValue(42 + r);
        }
        File xls = folder.newFile("small.xls");
        try (FileOutputStream out = new FileOutputStream(xls)) {
            wb.write(out);
        }
        File out = folder.newFolder("start");
        // Start takes these settings only as system properties, so each name/value pair is set
        // before start() and removed afterwards.
        String[][] options = { { "start.file", xls.getPath() },
                { "start.activity", "com.tf.thinkdroid.calc.CalcViewerActivity" },
                { "start.out", out.getPath() }, { "start.steps", "1" } };
        for (String[] o : options) {
            System.setProperty(o[0], o[1]);
        }
        try {
            new Start().start();
        } finally {
            for (String[] o : options) {
                System.clearProperty(o[0]);
            }
        }
        Bitmap shot = BitmapFactory.decodeFile(new File(out, "00-CalcViewerActivity.png").getPath());
        // below the action bar: the grid and the texts, dark on the light sheet
        int dark = 0;
        // The scan skips the top quarter of the height, where the action bar sits. A pixel counts
        // as dark when its red, green and blue sum below 300 out of 765, so the light sheet
        // background does not count.
        for (int y = shot.getHeight() / 4; y < shot.getHeight(); y++) {
            for (int x = 0; x < shot.getWidth(); x++) {
                int p = shot.getPixel(x, y);
                if (Color.red(p) + Color.green(p) + Color.blue(p) < 300) {
                    dark++;
                }
            }
        }
        // A threshold of 50 dark pixels separates drawn content from a blank surface; the message
        // reports the count on failure.
        assertTrue("dark pixels: " + dark, dark > 50);
    }
}
