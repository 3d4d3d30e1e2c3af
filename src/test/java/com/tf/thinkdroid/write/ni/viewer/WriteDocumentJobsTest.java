/*
 * Opens generated .docx files in a test subclass of AbstractWriteActivity assembled from viewer
 * components, then checks loading, drawing, typing with save and reopen, and sharing as a zipped
 * PNG or as a PDF. Each test writes a file to the cache dir and opens it through open(File). That
 * helper builds the activity from an ACTION_VIEW intent and polls the main looper until the
 * document reports that it opened. The test then calls the engine or a share handler and polls
 * again for files written in the background. darkPixels judges rendered text by counting pixels
 * whose blue byte is below 0x80.
 */
package com.tf.thinkdroid.write.ni.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.tf.thinkdroid.common.app.ActionController;
import com.tf.thinkdroid.common.app.StateUpdater;
import com.tf.thinkdroid.common.spopup.SPopupActionHandler;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.write.ni.R;
import com.tf.thinkdroid.write.ni.WriteEventHandler;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.action.IWriteActionManager;
import com.tf.thinkdroid.write.ni.action.WriteActionPerformer;
import com.tf.thinkdroid.write.ni.action.WriteViewerActionManager;
import com.tf.thinkdroid.write.ni.edit.WriteEventController;
import com.tf.thinkdroid.write.ni.edit.WriteInputConnection;
import com.tf.thinkdroid.write.ni.ui.IWriteContextMenuHandler;
import com.tf.thinkdroid.write.ni.ui.IWriteStatusManager;
import com.tf.thinkdroid.write.ni.ui.IWriteUIManager;
import com.tf.thinkdroid.write.ni.ui.WriteContextMenuHandler;
import com.tf.thinkdroid.write.ni.ui.WriteViewerStatusManager;
import com.tf.thinkdroid.write.ni.ui.WriteViewerUIManager;

/**
 * The word processor's document jobs on the shared screen AbstractWriteActivity, joined as the
 * viewer screen joins it (its own activity class is not in the build yet): a .docx opens and its
 * text is drawn; text typed through the keyboard connection is saved and reads back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WriteDocumentJobsTest {

    /** The screen with the viewer's parts (the viewer activity itself waits on the chart importer). */
    public static class TestWriteActivity extends AbstractWriteActivity {
        /**
         * The factory methods return the viewer's event controller, action performer, context menu
         * handler, status, UI and action managers, and the base activity assembles the screen from
         * these.
         */
        @Override
        public WriteEventHandler createEventHandler(WriteInterface writeInterface) {
            return new WriteEventController(writeInterface, this, this, writeView, writeScrollView, writePreviewView);
        }

        @Override
        public SPopupActionHandler createActionPerformer() {
            return new WriteActionPerformer();
        }

        @Override
        public IWriteContextMenuHandler createContextMenuHandler() {
            return new WriteContextMenuHandler(this, 7);
        }

        @Override
        public IWriteStatusManager createWriteStatusManager() {
            return new WriteViewerStatusManager(this, writeInterface);
        }

        @Override
        public IWriteUIManager createUIManager() {
            return new WriteViewerUIManager(this);
        }

        /**
         * Left empty, so no preferences are read.
         */
        @Override
        public void updatePreferences() {
        }

        @Override
        public IWriteActionManager createWriteAcionManager() {
            return new WriteViewerActionManager(this, writeInterface);
        }

        /**
         * Action errors and internal clipboard notices are ignored.
         */
        @Override
        public void onActionErrorHappened(int actionId, int errorType) {
        }

        @Override
        public void onReadyInternalClip(int docType, int viewId) {
        }

        @Override
        public int getLayoutID() {
            return R.layout.viewer_activity;
        }

        @Override
        public int getMenuId() {
            return 0;
        }

        @Override
        public int getType() {
            return 2;
        }
    }

    @Before
    public void fontBundle() throws Exception {
        // the screen asks for the font bundle before it opens anything
        File fonts = new File(FileUtils.getInternalStoragePath(RuntimeEnvironment.getApplication()), "tfont.zip");
        // mkdirs covers an internal storage folder that does not exist yet, and createNewFile only
        // makes an empty file when none is there, so repeating this setup is harmless.
        fonts.getParentFile().mkdirs();
        fonts.createNewFile();
    }

    @Test
    public void docxOpensAndItsTextIsDrawn() throws Exception {
        TestWriteActivity activity = open(docx("Minutes of the meeting", "Second point"));
        WriteInterface engine = activity.getWriteInterface();
        int docId = activity.getDocId();
        assertEquals(DocumentSessionManager.FILTER_TYPE_DOCX, activity.getDocumentSessionManager().getFileType());
        // The engine's story ends every paragraph with \n, the last one included, so two
        // paragraphs read back as two newline-terminated lines.
        assertEquals("Minutes of the meeting\nSecond point\n", engine.getText(docId, 0, engine.getStoryLength(docId)));

        View view = activity.getWriteView();
        // Measured and laid out at exactly 480x800, so the drawing fills a bitmap of the same
        // known size.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        // More than 50 dark pixels counts as text drawn; a blank white page gives 0.
        assertTrue("the page's text is drawn", darkPixels(shot) > 50);
    }

    @Test
    public void typedTextIsSavedAndReadsBack() throws Exception {
        TestWriteActivity activity = open(docx("world"));
        WriteInterface engine = activity.getWriteInterface();
        int docId = activity.getDocId();

        // Commits at the caret, which starts at offset 0: "Hello " gives "Hello world\n", "\n"
        // gives "Hello \nworld\n", and deleting one character before the caret removes that
        // newline again.
        WriteInputConnection keyboard = new WriteInputConnection(activity.getWriteView());
        keyboard.commitText("Hello ", 1);
        keyboard.commitText("\n", 1);
        keyboard.deleteSurroundingText(1, 0);
        assertEquals("Hello world\n", engine.getText(docId, 0, engine.getStoryLength(docId)));
        assertTrue(activity.getDocumentSessionManager().isModified());

        // Save on a .docx asks for the target through the save-as chooser; its answer (folder and
        // the chosen format, .docx) saves there through the engine and the copy of its temporary file
        activity.getWriteActionManager().performAction(9999014);
        // Save starts the chooser for a result with request code 9999015; the test answers that
        // code itself below.
        assertEquals(9999015, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "saved.docx");
        // The answer carries the target file path as selected_dir and the format id as
        // selected_radio_item_id.
        activity.onActivityResult(9999015, Activity.RESULT_OK,
                new Intent().putExtra("selected_dir", target.getPath()).putExtra("selected_radio_item_id", 161));
        // The file is written in the background; polling stops once the target has bytes, or after
        // 200 tries.
        for (int i = 0; i < 200 && target.length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(target.length() > 0);

        TestWriteActivity reopened = open(target);
        // The text is read with the reopened activity's docId, through the first activity's engine
        // object.
        assertEquals("Hello world\n", engine.getText(reopened.getDocId(), 0, engine.getStoryLength(reopened.getDocId())));
    }

    @Test
    public void pagesAreSharedAsZippedImages() throws Exception {
        TestWriteActivity activity = open(docx("A page to share"));
        String name = activity.getFileName();
        // The zip is named after the document minus its last extension, so doc123.docx becomes
        // doc123.zip in the send temp dir.
        File zip = new File(FileUtils.getSendTempDir(activity), name.substring(0, name.lastIndexOf('.')) + ".zip");

        WriteViewerShareHandler share = new WriteViewerShareHandler(activity);
        share.exportImage(false, false);
        // The export runs as an AsyncTask, so the wait is on the task's status rather than on the
        // file.
        for (int i = 0; i < 200 && share.imageExporter.getStatus() != AsyncTask.Status.FINISHED; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry = in.getNextEntry();
            // The one-page document must give exactly one entry, write_page_1.png, and the decoded
            // page needs more than 20 dark pixels.
            assertEquals("write_page_1.png", entry.getName());
            Bitmap page = BitmapFactory.decodeStream(in);
            assertTrue("the page's text is in the image", darkPixels(page) > 20);
            assertNull(in.getNextEntry());
        }
    }

    @Test
    public void aDocumentNamedWithoutADotIsSharedAsPdf() throws Exception {
        // A name with no dot, so the PDF is expected under the whole name plus .pdf, as
        // minutes.pdf.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "minutes");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(docx("A page to share"));
        }
        TestWriteActivity activity = open(file);
        File pdf = new File(FileUtils.getSendTempDir(activity), "minutes.pdf");
        // Deleting any earlier copy keeps the length poll from passing on a stale file.
        pdf.delete();

        new WriteViewerShareHandler(activity).exportPDF();
        for (int i = 0; i < 200 && pdf.length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(pdf.length() > 0);
    }

    private static int darkPixels(Bitmap bitmap) {
        int dark = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // getPixel returns ARGB, so & 0xff keeps the blue byte; below 0x80 counts as dark,
                // so black (0xFF000000) gives 0 and counts.
                if ((bitmap.getPixel(x, y) & 0xff) < 0x80) {
                    dark++;
                }
            }
        }
        return dark;
    }

    private static TestWriteActivity open(byte[] docx) throws Exception {
        File file = File.createTempFile("doc", ".docx", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(docx);
        }
        return open(file);
    }

    private static TestWriteActivity open(File file) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        TestWriteActivity activity = Robolectric.buildActivity(TestWriteActivity.class, intent).setup().get();
        // the document opens on a thread of its own and reports back through the main looper
        for (int i = 0; i < 200 && !activity.isDocOpened(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Unlike the viewer helper in WritePageAndMenuTest, this helper fails the test when
        // opening times out.
        assertTrue("the document opened", activity.isDocOpened());
        return activity;
    }

    /**
     * Builds a minimal .docx: a zip with only word/document.xml, holding one paragraph with one
     * run per argument; the text is appended without escaping, so arguments must not contain XML
     * markup characters.
     */
    private static byte[] docx(String... paragraphs) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("word/document.xml"));
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><w:document xmlns:w="
                    + "\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:body>");
            for (String p : paragraphs) {
                xml.append("<w:p><w:r><w:t>").append(p).append("</w:t></w:r></w:p>");
            }
            zip.write(xml.append("</w:body></w:document>").toString().getBytes(StandardCharsets.UTF_8));
        }
        // The try-with-resources has already closed the zip, which writes its central directory,
        // so the bytes form a complete archive.
        return bytes.toByteArray();
    }
}
