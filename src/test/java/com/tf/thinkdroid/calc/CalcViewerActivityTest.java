package com.tf.thinkdroid.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.seltatec.io.RoBinary;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.filter.xls.CVXlsLoader;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.thinkdroid.calc.action.SheetPrintTask;
import com.tf.thinkdroid.calc.view.SurfaceBookView;
import com.tf.thinkdroid.common.activity.AboutActivity;
import com.tf.thinkdroid.common.util.PermissionUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The viewer opens an .xls given as the VIEW intent's data and draws its cells.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class CalcViewerActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Records the texts drawn onto it. */
    static class TextCanvas extends Canvas {
        final List<String> drawn = new ArrayList<String>();

        TextCanvas() {
            super(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            drawn.add(text);
        }
    }

    /** Opens an .xls of one sheet, "Data", with Name and 42 in its first row, as the VIEW intent's data. */
    private CalcViewerActivity openSmallXls() throws Exception {
        HSSFWorkbook wb = new HSSFWorkbook();
        org.apache.poi.ss.usermodel.Sheet s = wb.createSheet("Data");
        s.createRow(0).createCell(0).setCellValue("Name");
        s.getRow(0).createCell(1).setCellValue(42);
        File file = folder.newFile("small.xls");
        FileOutputStream out = new FileOutputStream(file);
        wb.write(out);
        out.close();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                PermissionUtils.storagePermissions.toArray(new String[0]));
        // the storage is mounted and has room for the document
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        ShadowStatFs.registerStats(storage, 1 << 20, 1 << 19, 1 << 19);
        // the storage root as the program keeps it from an earlier test
        ShadowStatFs.registerStats(com.tf.thinkdroid.common.util.FileUtils.getExternalRootPath(), 1 << 20, 1 << 19, 1 << 19);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        CalcViewerActivity activity = Robolectric.buildActivity(CalcViewerActivity.class, intent)
                .setup().get();
        for (int i = 0; i < 1500 && !activity.allLoaded; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(activity.allLoaded);
        return activity;
    }

    @Test
    public void opensAnXlsAndDrawsItsCells() throws Exception {
        CalcViewerActivity activity = openSmallXls();
        CVSheet sheet = activity.getDocument().getActiveSheet2();
        assertEquals("Name", sheet.getCellText(0, 0));
        // the surface gets its size, and the drawing thread's steps run here: the queued events,
        // then one frame of the book view
        SurfaceBookView surface = activity.surfaceView;
        surface.surfaceChanged(surface.getHolder(), 0, 800, 600);
        surface.processEvents();
        TextCanvas canvas = new TextCanvas();
        activity.getBookView().draw(canvas);
        assertTrue(canvas.drawn.toString(), canvas.drawn.contains("Name"));
        assertTrue(canvas.drawn.toString(), canvas.drawn.contains("42"));
    }

    /** The About menu item opens the about screen titled with the app's name. */
    @Test
    public void aboutItemOpensTheAboutScreenTitledWithTheAppName() throws Exception {
        CalcViewerActivity activity = openSmallXls();
        activity.executeAction(R.id.calc_menu_about, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals(activity.getString(R.string.tfcalc), String.valueOf(screen.getActionBar().getTitle()));
    }

    /** Printing and PDF export keep the pages down to the last one that holds a cell. */
    @Test
    public void printPagesReachTheLastCell() throws Exception {
        HSSFWorkbook wb = new HSSFWorkbook();
        org.apache.poi.ss.usermodel.Sheet s = wb.createSheet("Data");
        s.createRow(0).createCell(0).setCellValue("top");
        s.createRow(200).createCell(0).setCellValue("bottom");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        wb.write(out);
        CVDocument doc = new CVDocument();
        CVXlsLoader loader = new CVXlsLoader(doc, null);
        FileFilterContext ffc = new FileFilterContext();
        ffc.binary = RoBinary.ofBytes(out.toByteArray());
        loader.setFileFilterContext(ffc);
        assertTrue(loader.doFilter());

        Vector pages = new SheetPrintTask(doc).computePages(0, null, false);
        assertEquals(200, ((CellRange) pages.lastElement()).endRow);
    }
}
