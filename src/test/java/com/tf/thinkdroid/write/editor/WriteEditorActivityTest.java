package com.tf.thinkdroid.write.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Editable;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.tf.thinkdroid.common.util.PermissionUtils;
import com.tf.write.model.Story;

/**
 * The older word processor's editor, started with a VIEW intent on a .docx made here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WriteEditorActivityTest {

    @Test
    public void typingAndDeletingChangeTheText() throws Exception {
        WriteEditorActivity activity = open("world");
        Editable text = activity.getRootView().getEditableText();
        text.insert(0, "Hello big ");
        text.delete(6, 10);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hello world\n", text(activity));
    }

    static String text(WriteEditorActivity activity) throws Exception {
        Story story = activity.getDocument().getStory(activity.getDocument().getMainStory());
        return story.getText(0, story.getLength());
    }

    static WriteEditorActivity open(String... paragraphs) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "letter.docx");
        try (XWPFDocument doc = new XWPFDocument(); FileOutputStream out = new FileOutputStream(file)) {
            for (String p : paragraphs) {
                doc.createParagraph().createRun().setText(p);
            }
            doc.write(out);
        }
        return open(file);
    }

    static WriteEditorActivity open(File file) throws Exception {
        // the user has let the program use the storage
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                PermissionUtils.storagePermissions.toArray(new String[0]));
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file),
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        WriteEditorActivity activity = Robolectric.buildActivity(WriteEditorActivity.class, intent).setup().get();
        // the document loads on a thread of its own; the editor takes typing once it is laid out
        for (int i = 0; i < 100 && (!activity.isLoadCompleted() || activity.getRootView().getEditableText() == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getRootView().getEditableText() != null);
        return activity;
    }
}
