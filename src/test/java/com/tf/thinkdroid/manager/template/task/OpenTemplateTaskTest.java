/*
 * Checks the blank-document path of OpenTemplateTask without a screen. A TemplateInfo of type calc
 * with source type 0 goes through doInBackground, called directly on the test thread, and must
 * yield a .xlsx file whose bytes match the raw resource blank_xls. onPostExecute is then called by
 * hand and must start the editor for a result with the "newfile" extra.
 */
package com.tf.thinkdroid.manager.template.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A new blank document from the manager's menu: the raw blank file of the module is copied to a
 * fresh file and handed to the editor with the "newfile" extra.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenTemplateTaskTest {

    /**
     * Reads the whole stream and closes it even when the read throws, so both sides of the byte
     * comparison are read the same way.
     */
    private static byte[] read(InputStream in) throws IOException {
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }

    @Test
    public void copiesTheBlankDocumentAndOpensItForEditing() throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Source type 0 marks the blank document; the task uses only the module type to pick which
        // raw file to copy.
        TemplateInfo info = new TemplateInfo();
        info.type = "calc";
        info.sourceType = 0;

        OpenTemplateTask task = new OpenTemplateTask(activity);
        File made = task.doInBackground(info);
        assertTrue(made.isFile());
        assertTrue(made.getName().endsWith(".xlsx"));
        // The raw resource is looked up by name at run time, so the comparison follows whatever
        // blank_xls holds in the build.
        int rawId = activity.getResources().getIdentifier("blank_xls", "raw", activity.getPackageName());
        assertArrayEquals(read(activity.getResources().openRawResource(rawId)), read(new FileInputStream(made)));

        task.onPostExecute(made);
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertTrue(edit.getBooleanExtra("newfile", false));
    }
}
