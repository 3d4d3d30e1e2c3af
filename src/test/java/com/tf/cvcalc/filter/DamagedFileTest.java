/*
 * Writes a 200-row workbook with POI, keeps only the first half of its bytes, and opens the file
 * in CalcEditorActivity through a view intent under Robolectric. The test then pumps the main
 * looper until the editor starts the error activity. It compares that activity's message extra
 * with a string resource: the invalid-format message for a cut xlsx and the failed-to-open message
 * for a cut xls.
 */
package com.tf.cvcalc.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.R;
import com.tf.thinkdroid.common.util.PermissionUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** A truncated spreadsheet opened from another app ends on the error screen's message, not in a crash. */
@RunWith(RobolectricTestRunner.class)
public class DamagedFileTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The first half of a workbook of 200 rows, written by POI. */
    private File truncated(Workbook wb, String name) throws Exception {
        org.apache.poi.ss.usermodel.Sheet sheet = wb.createSheet("Data");
        for (int i = 0; i < 200; i++) {
            sheet.createRow(i).createCell(0).setCellValue("row " + i);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        wb.write(out);
        wb.close();
        byte[] bytes = out.toByteArray();
        File file = folder.newFile(name);
        // Halving the bytes cuts into the middle of the container; for the zip-based xlsx this
        // loses the central directory, which a zip keeps at its end.
        Files.write(file.toPath(), Arrays.copyOf(bytes, bytes.length / 2));
        return file;
    }

    /** The message of the error screen the editor starts for the file. */
    private String errorMessageFor(File file) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                PermissionUtils.storagePermissions.toArray(new String[0]));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // registerStats takes the total, free and available block counts, here 1<<20 total with
        // 1<<19 free and available.
        ShadowStatFs.registerStats(com.tf.thinkdroid.common.util.FileUtils.getExternalRootPath(), 1 << 20, 1 << 19, 1 << 19);
        CalcEditorActivity activity = Robolectric.buildActivity(CalcEditorActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
        Intent error = null;
        // Each round idles the main looper and sleeps 20 ms, giving at most 1500 rounds or about
        // 30 seconds of waiting. Started intents with any other action are passed over.
        for (int i = 0; i < 1500 && error == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && "com.tf.intent.action.ERROR".equals(next.getAction())) {
                error = next;
            }
        }
        // If no error screen was started in time, the test fails here rather than with a
        // NullPointerException on the line below.
        assertNotNull(error);
        return error.getStringExtra("message");
    }

    @Test
    public void aTruncatedXlsxAndXlsAreReportedOnTheErrorScreen() throws Exception {
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_invalid_format),
                errorMessageFor(truncated(new XSSFWorkbook(), "cut.xlsx")));
        // the OLE2 container is whole up to the workbook stream, which the loader cannot read
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_failed_to_open),
                errorMessageFor(truncated(new HSSFWorkbook(), "cut.xls")));
    }
}
