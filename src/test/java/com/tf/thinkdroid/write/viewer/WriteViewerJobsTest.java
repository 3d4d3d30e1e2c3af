/*
 * Drives WriteViewerActivity as another app would, with a VIEW intent on a .docx written into the
 * cache folder with Apache POI, then checks the loaded story text, page turning by gesture, the
 * password prompt for an encrypted file and the writing of page images. The tests except the
 * encrypted one go through open(), which writes the file, sets up the activity and blocks in
 * waitForLoad() until loaded() holds; the encrypted test builds its own intent and waits for the
 * dialog before calling waitForLoad(). Each poll both idles Robolectric's main looper and sleeps,
 * since the document is read on a thread of its own that the looper's clock does not drive.
 */
package com.tf.thinkdroid.write.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.tf.thinkdroid.common.R;
import com.tf.thinkdroid.write.viewer.ui.PasswordDialog;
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
        // The story ends each paragraph with a newline, the last one included, so getText from 0
        // over the whole length gives both paragraphs and a trailing mark.
        assertEquals("Quarterly report\nSales rose in every region.\n", story.getText(0, story.getLength()));
        assertTrue(activity.getRootView().getDocumentView().getViewCount() >= 1);
    }

    @Test
    public void nextPageGestureGoesToThePage() throws Exception {
        // 150 equal paragraphs are enough to spill past one page, which the assertion below checks
        // before any gesture is tried.
        String[] paragraphs = new String[150];
        java.util.Arrays.fill(paragraphs, "A line of the report.");
        WriteViewerActivity activity = open(paragraphs);
        DocumentView view = activity.getRootView().getDocumentView();
        assertTrue(view.getViewCount() > 1);

        // Motion 4 moves forward one page and motion 3 back, as the asserted indexes show; the
        // main looper is idled after each so anything the gesture queued has run before the index
        // is read.
        activity.onMotionDetect(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, view.getCurPageIndex());
        activity.onMotionDetect(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, view.getCurPageIndex());
    }

    @Test
    public void aPasswordProtectedDocxAsksForItsPassword() throws Exception {
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        try (XWPFDocument doc = new XWPFDocument()) {
            doc.createParagraph().createRun().setText("Salaries");
            doc.write(plain);
        }
        // the package encrypted with the password, in an OLE2 file as Word writes it
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "locked.docx");
        try (POIFSFileSystem fs = new POIFSFileSystem()) {
            // The password is confirmed before getDataStream is asked for a stream, so the
            // encryptor has it when the package is encrypted.
            Encryptor encryptor = new EncryptionInfo(EncryptionMode.agile).getEncryptor();
            encryptor.confirmPassword("secret");
            // The plain package is saved into the encrypted stream, and closing that stream at the
            // end of this try finishes the encrypted entry in fs, which must happen before
            // writeFilesystem below stores the OLE2 file.
            try (OPCPackage pkg = OPCPackage.open(new ByteArrayInputStream(plain.toByteArray()));
                    OutputStream os = encryptor.getDataStream(fs)) {
                pkg.save(os);
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                fs.writeFilesystem(out);
            }
        }
        WriteViewerActivity activity = Robolectric.buildActivity(WriteViewerActivity.class, new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(file), "application/vnd.openxmlformats-officedocument.wordprocessingml.document"))
                .setup().get();
        // The dialog can only appear once the background read has met the encrypted file, so this
        // polls for up to 100 rounds of 100 ms, about ten seconds, advancing the looper's clock
        // and real time together.
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof PasswordDialog); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        PasswordDialog asked = (PasswordDialog) ShadowDialog.getLatestDialog();
        assertTrue(asked.isShowing());
        // the user types the password and confirms
        ((EditText) asked.findViewById(R.id.input_field)).setText("secret");
        // After the positive button the test waits as open() does, until the story holds the
        // decrypted text.
        asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForLoad(activity);
        Story story = activity.getDocument().getStory(activity.getDocument().getMainStory());
        assertEquals("Salaries\n", story.getText(0, story.getLength()));
    }

    @Test
    public void afterWritingPageImagesThePagesAreDrawnForTheScreenAgain() throws Exception {
        WriteViewerActivity activity = open("Quarterly report");
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pages");
        dir.mkdirs();
        PageImageWritingTask task = new PageImageWritingTask();
        // The task renders the open one-paragraph document into dir; its result is expected to be
        // 1 and the image for page index 0 must be non-empty.
        task.execute(activity, dir.getPath(), 1f, 0, 0);
        assertEquals(1, task.get());
        assertTrue(new File(dir, "page_0.png").length() > 0);
        // Rendering for the image must not leave the screen's view context in print mode.
        assertTrue("the view is out of print mode", !activity.getRootView().getDocumentView().getViewContext().isPrintMode());
    }

    /**
     * The document loads on a thread of its own; its pages are laid out once it is read. The view
     * shows while it loads and is made again as the pages come, so the wait lasts until all pages
     * are formatted.
     */
    private static void waitForLoad(WriteViewerActivity activity) throws Exception {
        // Up to 100 rounds of 100 ms looper time plus 100 ms real sleep; the final idle runs
        // whatever the last round queued, and the assert fails the test if loading has still not
        // finished.
        for (int i = 0; i < 100 && !loaded(activity); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loaded(activity));
    }

    private static boolean loaded(WriteViewerActivity activity) {
        // The checks short-circuit in this order so getDocumentView is never asked of a root view
        // that is still null while the document loads.
        return activity.isLoadCompleted() && activity.getRootView() != null
                && activity.getRootView().getDocumentView() != null
                && activity.isAllFormatted();
    }

    private static WriteViewerActivity open(String... paragraphs) throws Exception {
        // Every call rewrites the same report.docx, so a test sees only the paragraphs it passed,
        // one paragraph with one run per string.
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
        waitForLoad(activity);
        return activity;
    }
}
