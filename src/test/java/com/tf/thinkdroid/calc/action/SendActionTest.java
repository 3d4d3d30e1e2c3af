package com.tf.thinkdroid.calc.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.R;
import com.tf.thinkdroid.common.activity.AboutActivity;
import com.tf.thinkdroid.common.util.PermissionUtils;

import java.io.File;
import java.io.FileOutputStream;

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
 * The viewer's About menu item opens the about screen titled with the app's name.
 */
@RunWith(RobolectricTestRunner.class)
public class SendActionTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aboutItemOpensTheAboutScreenTitledWithTheAppName() throws Exception {
        HSSFWorkbook wb = new HSSFWorkbook();
        wb.createSheet("Data").createRow(0).createCell(0).setCellValue("Name");
        File file = folder.newFile("small.xls");
        FileOutputStream out = new FileOutputStream(file);
        wb.write(out);
        out.close();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                PermissionUtils.storagePermissions.toArray(new String[0]));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        ShadowStatFs.registerStats(storage, 1 << 20, 1 << 19, 1 << 19);
        ShadowStatFs.registerStats(com.tf.thinkdroid.common.util.FileUtils.getExternalRootPath(), 1 << 20, 1 << 19, 1 << 19);
        CalcViewerActivity activity = Robolectric.buildActivity(CalcViewerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
        for (int i = 0; i < 1500 && !activity.allLoaded; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(activity.allLoaded);

        activity.executeAction(R.id.calc_menu_about, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals(activity.getString(R.string.tfcalc), String.valueOf(screen.getActionBar().getTitle()));
    }
}
