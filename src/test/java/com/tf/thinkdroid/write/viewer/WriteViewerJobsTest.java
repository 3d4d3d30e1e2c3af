package com.tf.thinkdroid.write.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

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

import com.tf.write.model.Story;
import com.tf.write.view.DocumentView;

/**
 * The older word processor's viewer jobs, started as another app starts it: a VIEW intent on a .docx.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WriteViewerJobsTest {

    @Test
    public void viewIntentOnDocxShowsItsParagraphs() throws Exception {
        WriteViewerActivity activity = open("Quarterly report", "Sales rose in every region.");
        Story story = activity.getDocument().getStory(activity.getDocument().getMainStory());
        assertEquals("Quarterly report\nSales rose in every region.\n", story.getText(0, story.getLength()));
        assertTrue(activity.getRootView().getDocumentView().getViewCount() >= 1);
    }

    @Test
    public void nextPageGestureGoesToThePage() throws Exception {
        String[] paragraphs = new String[150];
        java.util.Arrays.fill(paragraphs, "A line of the report.");
        WriteViewerActivity activity = open(paragraphs);
        DocumentView view = activity.getRootView().getDocumentView();
        assertTrue(view.getViewCount() > 1);

        activity.onMotionDetect(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, view.getCurPageIndex());
        activity.onMotionDetect(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, view.getCurPageIndex());
    }

    private static WriteViewerActivity open(String... paragraphs) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.docx");
        try (XWPFDocument doc = new XWPFDocument(); FileOutputStream out = new FileOutputStream(file)) {
            for (String p : paragraphs) {
                doc.createParagraph().createRun().setText(p);
            }
            doc.write(out);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file),
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        WriteViewerActivity activity = Robolectric.buildActivity(WriteViewerActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && !activity.isLoadCompleted(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isLoadCompleted());
        return activity;
    }
}
