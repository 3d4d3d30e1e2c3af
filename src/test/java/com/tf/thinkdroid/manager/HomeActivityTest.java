package com.tf.thinkdroid.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.local.LocalFile;
import com.tf.thinkdroid.manager.local.LocalFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Past the start checks the manager opens its home screen, which shows the local file list.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void managerOpensHomeWithTheLocalList() throws IOException, InterruptedException {
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        Manager.actionShowManager(start, null);
        Intent home = shadowOf(start).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.getFragmentManager().findFragmentById(R.id.main_viewflipper);
        assertTrue(shown instanceof LocalFragment);

        // A folder with documents in it lists them, under the row that goes up.
        File dir = new File(Environment.getExternalStorageDirectory(), "docs");
        dir.mkdirs();
        new File(dir, "b.xlsx").createNewFile();
        new File(dir, "a.docx").createNewFile();
        LocalFragment local = (LocalFragment) shown;
        local.navigateTo(new LocalFile(dir.getPath()));
        // The listing runs on the pool; its result comes back on the main looper.
        for (int i = 0; i < 100 && local.listAdapter.getCount() < 3; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The name button sorts the list by name.
        local.sortBy(1);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < local.listAdapter.getCount(); i++) {
            names.add(((FileItem) local.listAdapter.getItem(i)).name);
        }
        assertEquals(dir.getPath(), local.getCurrentDir().getPath());
        assertTrue(names.toString(), names.indexOf("a.docx") >= 0 && names.indexOf("a.docx") < names.indexOf("b.xlsx"));
    }
}
