/*
 * Checks that the editor activity's active slide, active shape and drawing model follow the slide
 * controller's position and selection. The nested Editor subclass skips widget and UI setup, so
 * the activity can be created from a VIEW intent with only a plain layout. The test assembles the
 * document the way the loading framework does: it starts a session, registers a ShowDoc with a
 * DocumentContext, and puts a ShowDocController into the slide controller's document holder before
 * loading. It then waits for the load task and drains the main looper before any assertion.
 */
package com.tf.thinkdroid.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.seltatec.io.DocumentSession;
import com.seltatec.ole.OleFileSystemFactory;
import com.tf.common.framework.context.DocumentContext;
import com.tf.drawing.IShape;
import com.tf.show.doc.ShowDoc;
import com.tf.thinkdroid.common.dex.fastole2.FastOleSupport;
import com.tf.thinkdroid.show.doc.ShowDocController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The editor screen's view of the open presentation: the slide shown, and the shapes selected on it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowEditorActivityTest {

    /**
     * TemporaryFolder gives each test run its own directory and deletes it afterwards, so the
     * written deck never outlives the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The editor screen as HdShowEditorActivity extends it. */
    public static class Editor extends ShowEditorActivity {
        /**
         * The four empty overrides stop create() from building the widgets, the UI, the lazy UI
         * and the edit bar, none of which this test reads.
         */
        @Override
        public void initWidgets() {
        }

        @Override
        protected void initializeUI(Context c) {
        }

        @Override
        protected void lazyInitializeUI() {
        }

        @Override
        protected void initializeEditBar(Context c) {
        }

        @Override
        protected int getlayoutID() {
            // the editor's layout needs views that are not built yet
            return android.R.layout.simple_list_item_1;
        }
    }

    @Test
    public void selectionFollowsTheShownSlide() throws Exception {
        // The fast OLE factory is installed as the shared factory before the .ppt is written and
        // read in this test.
        OleFileSystemFactory.setShared(FastOleSupport.createFactory());
        File file = new File(tmp.getRoot(), "deck.ppt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A two-slide binary deck is built in memory, and the test later moves from slide 0 to
            // slide 1 of it.
            out.write(ShowSlideControllerTest.ppt("First slide", "Second slide"));
        }
        // create() only runs onCreate, and the VIEW intent carries the deck's file URI.
        Editor editor = Robolectric.buildActivity(Editor.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).create().get();
        // Orientation value 1 is Configuration.ORIENTATION_PORTRAIT, so isPortrait() must agree
        // with the configuration of the resources.
        assertEquals(editor.getResources().getConfiguration().orientation == 1, editor.isPortrait());

        // the document as the loading framework opens it
        DocumentSession session = DocumentSession.createSession(file.toURI().toString());
        session.start();
        ShowDoc doc = new ShowDoc();
        DocumentContext context = DocumentContext.getContext(doc);
        context.setFilePath(file.getPath());
        context.setSession(session);
        ShowDocController controller = new ShowDocController(session, file.getPath(), false, false, editor, doc);
        ShowSlideController slides = editor.getSlideController();
        // The controller replaces the holder's one before load() is called, so the slide
        // controller works on this ShowDoc.
        slides.getDocumentHolder().documentHolder = controller;
        controller.load();
        // The test waits up to ten seconds for the background load, and a timeout throws and fails
        // the test.
        controller.loadTask.get(10, TimeUnit.SECONDS);
        // Tasks the load posted to the main thread run here, before the editor is asked for its
        // session.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(session, editor.getDocumentSession());

        // Right after showing slide 0 nothing is selected, so there is no active shape and the
        // drawing model is empty.
        slides.goToSlide(0, false, false, true, true);
        assertSame(doc.getSlide(0), editor.getActiveSlide());
        assertNull(editor.getActiveShape());
        assertEquals(0, editor.getDrawingModel().size());

        IShape box = doc.getSlide(0).getShapes().getShape(0);
        ArrayList<Long> ids = new ArrayList<Long>();
        // Selection goes by shape id, boxed as Long, and one id gives exactly one shape in the
        // drawing model.
        ids.add(Long.valueOf(box.getShapeID()));
        slides.setSelectedShapes(ids, true);
        assertSame(box, editor.getActiveShape());
        assertEquals(1, editor.getDrawingModel().size());

        // the next slide has nothing selected
        slides.nextSlide(false, false);
        assertSame(doc.getSlide(1), editor.getActiveSlide());
        assertNull(editor.getActiveShape());
    }
}
