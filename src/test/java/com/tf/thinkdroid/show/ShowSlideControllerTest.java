/*
 * Tests that generate a .ppt in memory with POI, write it to a temporary folder and open a
 * stripped-down presentation screen on it, then read it through a ShowDocController as the loading
 * framework does. The helpers depend on each other in order: write saves the bytes and creates the
 * screen, controller builds a session and document context around the file and passes that screen
 * as owner, and load attaches the controller to the screen's slide controller, starts the read,
 * waits for the background task and drains the main looper. Tests then check the load states,
 * moving between slides and clamping at the ends, skipping hidden slides, and the result code left
 * by a file that is not a presentation.
 */
package com.tf.thinkdroid.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.seltatec.io.DocumentSession;
import com.seltatec.ole.OleFileSystemFactory;
import com.tf.common.framework.context.DocumentContext;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.common.dex.fastole2.FastOleSupport;
import com.tf.thinkdroid.show.doc.ShowDocController;
import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Opening a presentation through the screen's document controller, and moving between its
 * slides with the slide controller.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowSlideControllerTest {

    /**
     * JUnit makes a fresh directory for each test and removes it afterwards, so the decks written
     * by different tests never meet.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The presentation screen as the editor screens extend it. */
    public static class Screen extends ShowActivity {
        /**
         * Left empty, so creating the activity builds none of the editor's widgets; the tests only
         * use the slide controller and document holder.
         */
        @Override
        public void initWidgets() {
        }

        @Override
        protected int getlayoutID() {
            // the editor's layout needs views that are not built yet
            return android.R.layout.simple_list_item_1;
        }
    }

    /**
     * Set by write; controller and load read it, so write must run before either of them in a
     * test.
     */
    private Screen screen;

    /**
     * Runs before each test, so the factory is registered before any reader opens the OLE2 file.
     */
    @Before
    public void setUp() {
        // the OLE2 file system the program sets up at its start
        OleFileSystemFactory.setShared(FastOleSupport.createFactory());
    }

    private File write(String name, byte[] content) throws Exception {
        File file = new File(tmp.getRoot(), name);
        // The stream is closed before the activity is built, so the screen sees the complete file.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        // The screen is only created, not started or resumed; its VIEW intent carries the file's
        // URI as data.
        screen = Robolectric.buildActivity(Screen.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).create().get();
        return file;
    }

    /** The controller of a new document on the file's session, as the loading framework gives it. */
    private ShowDocController controller(File file) throws Exception {
        // the session the loading framework's importer opens on the file
        DocumentSession session = DocumentSession.createSession(file.toURI().toString());
        // The session is started before the document context receives it.
        session.start();
        ShowDoc doc = new ShowDoc();
        // The context belongs to this document object; path and session are set on it before the
        // controller is built around the same doc.
        DocumentContext context = DocumentContext.getContext(doc);
        context.setFilePath(file.getPath());
        context.setSession(session);
        return new ShowDocController(session, file.getPath(), false, false, screen, doc);
    }

    /** Starts the load and waits until the reading task and its progress on the UI thread are done. */
    private ShowDocController load(File file) throws Exception {
        ShowDocController controller = controller(file);
        // The holder must point at this controller before load, so the slide controller follows
        // the document being read.
        screen.getSlideController().getDocumentHolder().documentHolder = controller;
        controller.load();
        // Blocks the test thread until the background read has finished, and fails the test if
        // that takes longer than ten seconds.
        controller.loadTask.get(10, TimeUnit.SECONDS);
        // Without this, callbacks the task posted to the main looper would not have run yet, and
        // listeners would not have seen the final states.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Each text gives one slide with a single text box; with no texts the deck has no slides.
     */
    static byte[] ppt(String... texts) throws Exception {
        org.apache.poi.hslf.usermodel.HSLFSlideShow show = new org.apache.poi.hslf.usermodel.HSLFSlideShow();
        for (String text : texts) {
            show.createSlide().createTextBox().setText(text);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        show.write(out);
        // Closed only after write, once the bytes are already in the buffer.
        show.close();
        return out.toByteArray();
    }

    /** The text of the slide's text box. */
    private static String text(ShowDoc doc, int slide) {
        // Shapes are scanned in order and the first one that has a client text box wins; its whole
        // text, from offset 0 to its length, is returned, and null means the slide has no such
        // shape.
        for (int i = 0; i < doc.getSlide(slide).getShapeCount(); i++) {
            IShape shape = doc.getSlide(slide).getShapes().getShape(i);
            if (shape.getClientTextbox() != null) {
                DefaultStyledDocument text = ((ShowClientTextbox) shape.getClientTextbox()).textDoc;
                return ShowTextUtils.getText(text, 0, text.getLength());
            }
        }
        return null;
    }

    @Test
    public void presentationLoadsAndSlidesFollowEachOther() throws Exception {
        File file = write("deck.ppt", ppt("First slide", "Second slide", "Third slide"));
        final List<Integer> states = new ArrayList<Integer>();
        ShowDocController controller = controller(file);
        // The listener is added before load, so the first state recorded is the start of the load.
        controller.addListener(new StateChangeListener() {
            public void stateChanged(StateChangeEvent e) {
                states.add((Integer) e.newState);
            }
        });
        ShowSlideController slides = screen.getSlideController();
        slides.getDocumentHolder().documentHolder = controller;
        controller.load();
        controller.loadTask.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();

        // started, first level, masters done, each slide, done
        assertEquals(Integer.valueOf(ShowDocController.STATE_LOAD_STARTED), states.get(0));
        assertTrue(states.contains(ShowDocController.STATE_LOAD_LEVEL1));
        assertTrue(states.contains(ShowDocController.STATE_LOAD_LEVEL3));
        assertTrue(controller.isLoaded());
        // Three texts give three slides.
        assertEquals(3, controller.getSlideCount());
        // Slide indexes start at 0, so index 1 is the second slide.
        assertEquals("Second slide", text(controller.getDocument(), 1));
        // The screen counts over the document that the controller read.
        assertEquals(screen.getCountable(), controller.getDocument());

        final List<StateChangeEvent> moves = new ArrayList<StateChangeEvent>();
        slides.addStateListener(new StateChangeListener() {
            public void stateChanged(StateChangeEvent e) {
                moves.add(e);
            }
        });
        // This call records moves[0], so the first nextSlide is moves[1], going from 0 to 1.
        slides.goToSlide(0, false, false, true, true);
        assertEquals(0, slides.currentSlideIndex);
        assertEquals("First slide", text(controller.getDocument(), 0));
        slides.nextSlide(false, false);
        assertEquals(1, slides.currentSlideIndex);
        assertEquals(controller.getSlide(1), slides.getCurrentSlide());
        assertEquals(Integer.valueOf(0), moves.get(1).oldState);
        assertEquals(Integer.valueOf(1), moves.get(1).newState);
        slides.nextSlide(false, false);
        // The second call is made while on the last slide.
        slides.nextSlide(false, false);
        // the last slide stays the current one
        assertEquals(2, slides.currentSlideIndex);
        slides.previousSlide(false, false);
        assertEquals(1, slides.currentSlideIndex);
        // a slide past the end is clamped to the last one
        slides.goToSlide(12, false, false, true, true);
        assertEquals(2, slides.currentSlideIndex);
        // Six moves are requested and five events are expected, so the nextSlide made on the last
        // slide adds no event, and each of the other calls adds one.
        assertEquals(5, moves.size());
    }

    @Test
    public void hiddenSlidesAreSkipped() throws Exception {
        ShowDocController controller = load(write("hidden.ppt", ppt("One", "Two", "Three")));
        // Slide 1 is hidden after the load, between two visible slides.
        controller.getSlide(1).setVisible(false);
        ShowSlideController slides = screen.getSlideController();
        slides.goToSlide(0, false, false, true, true);
        // From 0, index 1 is skipped and 2 is reached; going back skips it again and returns to 0.
        slides.goToNextVisibleSlide();
        assertEquals(2, slides.currentSlideIndex);
        slides.goToPreviousVisibleSlide();
        assertEquals(0, slides.currentSlideIndex);
        assertTrue(slides.isOnFirstVisibleSlide());
    }

    @Test
    public void aFileThatIsNoPresentationEndsTheScreenWithItsErrorCode() throws Exception {
        // The file's bytes are plain text, so the read finds no presentation; the screen is
        // finished with result code 1003, no slides are counted and no slide is current.
        ShowDocController controller = load(write("notes.txt", "plain text, not a presentation".getBytes("UTF-8")));
        assertEquals(1003, shadowOf(screen).getResultCode());
        assertTrue(controller.getSlideCount() == 0);
        assertNull(screen.getSlideController().getCurrentSlide());
    }
}
