/*
 * Checks that TemplateLoadTask lists a module's templates and that OpenTemplateTask opens a copy
 * of one. A downloaded template is laid out as a folder named like its file, with a thumbnail
 * beside the file. doInBackground is called directly with the module name. It must return the
 * blank document first and then the template, with source type 2 and its byte size. The chosen
 * entry is then copied and opened with the "templatefile" extra.
 */
package com.tf.thinkdroid.manager.template.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tf.thinkdroid.common.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The template list of a module: the blank document first, then the downloaded templates (each a
 * folder named like its file); picking one opens a copy of it.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateLoadTaskTest {

    @Test
    public void listsTheBlankAndDownloadedTemplatesAndOpensACopy() throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The folder is named Budget.xlsx like the file inside it; the loader reads the entry's
        // name from this layout.
        File folder = new File(FileUtils.getTemplateDir() + "/calc/Budget.xlsx");
        folder.mkdirs();
        byte[] content = "budget template".getBytes("UTF-8");
        FileOutputStream out = new FileOutputStream(new File(folder, "Budget.xlsx"));
        out.write(content);
        out.close();
        // The empty thumbnail sits beside the document. Only two entries are expected, so it must
        // not be listed as a template of its own.
        new File(folder, "thumbnail.png").createNewFile();

        // The task returns an untyped list, so each entry is cast to TemplateInfo.
        ArrayList list = (ArrayList) new TemplateLoadTask(activity).doInBackground(new String[] {"calc"});
        assertEquals(2, list.size());
        TemplateInfo blank = (TemplateInfo) list.get(0);
        assertEquals(0, blank.sourceType);
        assertEquals("calc", blank.type);
        TemplateInfo budget = (TemplateInfo) list.get(1);
        assertEquals(2, budget.sourceType);
        assertEquals("Budget.xlsx", budget.fileName);
        // "budget template" is 15 bytes in UTF-8, so the listed size must be 15, the length of the
        // file on disk.
        assertEquals(content.length, budget.size);

        OpenTemplateTask open = new OpenTemplateTask(activity);
        File made = open.doInBackground(budget);
        assertTrue(made.getName().endsWith(".xlsx"));
        assertArrayEquals(content, Files.readAllBytes(made.toPath()));
        open.onPostExecute(made);
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A copy of a downloaded template is marked with "templatefile", where the blank document
        // gets "newfile".
        assertTrue(edit.getBooleanExtra("templatefile", false));
    }
}
