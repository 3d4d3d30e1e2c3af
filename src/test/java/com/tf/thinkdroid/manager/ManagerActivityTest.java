package com.tf.thinkdroid.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tf.thinkdroid.manager.font.FontActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

/**
 * The manager screens' menu makes a new blank document and opens it for editing.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagerActivityTest {

    @Test
    public void newWriteDocumentIsABlankCopyOpenedForEditing() throws InterruptedException {
        // The downloaded-fonts screen is one of the manager screens.
        ManagerActivity activity = Robolectric.buildActivity(FontActivity.class).setup().get();
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // only what the menu starts matters here
        }
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_new_write)));

        // The blank file is copied on a thread; opening it is posted back to the main looper.
        ShadowActivity.IntentForResult edit = null;
        for (int i = 0; i < 100 && edit == null; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            edit = shadowOf(activity).getNextStartedActivityForResult();
        }
        assertNotNull(edit);
        assertEquals(Intent.ACTION_EDIT, edit.intent.getAction());
        assertTrue(edit.intent.getBooleanExtra("newfile", false));
        assertEquals(activity.getPackageName(), edit.intent.getPackage());
        File blank = new File(edit.intent.getData().getPath());
        assertTrue(blank.getName(), blank.getName().endsWith(".docx"));
        assertTrue(blank.length() > 0);
    }
}
