/*
 * Tests the editor's Show core along its open and save paths. The main test writes a .pptx and
 * opens it through a session built the way the open action builds one. It polls the AsyncShowDoc
 * until STATE_COMPLETE, inserts a slide after the first, rewrites the title text and reports the
 * change, then saves to a new path. Finally it reads the saved file back with a fresh reader,
 * outside the editor. A listener on the core records each state it passes through. The second test
 * expects save to throw while the document's load has not started.
 */
package com.tf.thinkdroid.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.DocumentSessionAdapter;
import com.tf.common.framework.context.DocumentContext;
import com.tf.drawing.IShape;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.filter.ShowReaderFactory;
import com.tf.show.filter.ShowReaderTest;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.util.SlideFactory;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;
import com.tf.thinkdroid.show.doc.AsyncShowDoc;
import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The editor's core as the open action and the save task join it: a .pptx opened from the screen's VIEW intent,
 * edited (a slide added, a text changed), saved through the writers and read back.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowEditorCoreTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The loop polls up to 400 times with 25 ms sleeps, about ten seconds, and idles the main
     * looper each round so tasks posted from the background run. The loop stops early once the
     * state is reached.
     */
    private static void waitFor(AsyncShowDoc doc, int state) throws Exception {
        for (int i = 0; i < 400 && doc.getState() != state; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One more idle runs whatever was posted after the state was seen, and assertEquals fails
        // the test if the wait timed out.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(state, doc.getState());
    }

    @Test
    public void pptxOpensEditsSavesAndReadsBack() throws Exception {
        File file = new File(tmp.getRoot(), "deck.pptx");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(ShowReaderTest.pptx());
        }
        Uri data = Uri.fromFile(file);
        ShowEditorActivityTest.Editor editor = Robolectric.buildActivity(ShowEditorActivityTest.Editor.class,
                new Intent(Intent.ACTION_VIEW, data)).create().get();
        Show core = editor.getCore();
        final List<Integer> states = new ArrayList<Integer>();
        core.addDocumentStateChangeListener(new StateChangeListener<Integer>() {
            public void stateChanged(StateChangeEvent<Integer> e) {
                states.add((Integer) e.newState);
            }
        });

        // as OpenAction opens the intent's document
        DocumentSession session = DocumentSessionAdapter.create$(data.toString(), new AndroidDocumentSession(editor, data.toString()));
        core.open(session, file.getPath(), false, false, editor);
        AsyncShowDoc doc = core.getDocument();
        waitFor(doc, AsyncShowDoc.STATE_COMPLETE);
        assertTrue(states.toString(), states.contains(AsyncShowDoc.STATE_DOCUMENT_READY));
        ShowDoc showDoc = doc.getDocument();
        // The ShowDoc the editor counts must be the very object the async document loaded.
        assertSame(showDoc, editor.getCountable());
        // The .pptx from ShowReaderTest holds two slides.
        assertEquals(2, doc.getTotalSlideCount());
        // the first load goes to the first slide
        assertEquals(0, core.getActiveSlideIndex());
        assertFalse(core.isDocumentModified());

        // a slide on the current slide's layout, inserted after it, becomes the active one
        Slide first = core.getActiveSlide();
        // The new slide reuses the first slide's layout, and insertSlide at index 1 places it
        // after slide 0. Moving there makes it active, the count goes from 2 to 3, and both the
        // document and slide 1 are marked modified.
        Slide added = SlideFactory.createSlide(showDoc, showDoc.getLayoutOf(first));
        core.getDocumentController().insertSlide(added, 1);
        core.gotoSlide(1);
        assertSame(added, core.getActiveSlide());
        assertEquals(3, doc.getTotalSlideCount());
        assertTrue(core.isDocumentModified());
        assertTrue(doc.isModifiedSlide(1));

        // the title's text, edited as the text editor does
        IShape title = first.getShapes().getShape(0);
        DefaultStyledDocument text = ((ShowClientTextbox) title.getClientTextbox()).textDoc;
        // The first five characters are removed and "Goodbye" is inserted at 0. Since the
        // read-back expects "Goodbye world", the title's text from index 5 on was " world".
        text.remove(0, 5);
        text.insertString(0, "Goodbye", null);
        // Direct text edits are reported to the document controller, after which the first slide's
        // modified flag is set.
        core.getDocumentController().textChanged(first);
        assertTrue(first.modified);

        File saved = new File(tmp.getRoot(), "saved.pptx");
        // Saving is asynchronous and is waited on like the load. Afterwards there is no error, the
        // modified flag is cleared and the core's file path is the new file.
        core.save(saved.getPath(), false, null, editor);
        waitFor(doc, AsyncShowDoc.STATE_COMPLETE);
        assertNull(doc.getError());
        assertFalse(core.isDocumentModified());
        assertEquals(saved.getPath(), core.getFilePath());

        // The read-back uses a new ShowDoc, its own session and context, and the reader
        // ShowReaderFactory picks from the saved binary, so nothing is shared with the editor.
        ShowDoc back = new ShowDoc();
        DocumentSession readSession = DocumentSession.createSession(saved.toURI().toString());
        readSession.start();
        DocumentContext.addContext(back, readSession);
        ShowReaderFactory.createReader(readSession.getBinary(), readSession).read(readSession.getBinary(), back);
        assertEquals(3, back.getSlideCount());
        assertEquals("Goodbye world", ShowReaderTest.text(back.getSlide(0).getShapes().getShape(0)));
        // The inserted slide at index 1 reads back with the same layout as slide 0.
        assertEquals(back.getLayoutOf(back.getSlide(0)), back.getLayoutOf(back.getSlide(1)));
        // Index 2 now holds the deck's second slide, shifted by the insert, and it reads back as
        // not visible.
        assertFalse(back.getSlide(2).isVisible());
    }

    @Test
    public void savingBeforeTheLoadEndsIsRefused() throws Exception {
        ShowEditorActivityTest.Editor editor = Robolectric.buildActivity(ShowEditorActivityTest.Editor.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(tmp.getRoot(), "none.pptx")))).create().get();
        // An AsyncShowDoc built with a null session and never loaded stays in STATE_NULL.
        AsyncShowDoc doc = new AsyncShowDoc(null, "none.pptx", false, false, editor);
        editor.getCore().getDocumentController().setAsyncShowDoc(doc);
        // Save must throw IllegalStateException, because returning normally reaches the
        // AssertionError. The catch also checks that the state is still STATE_NULL.
        try {
            editor.getCore().save(tmp.getRoot() + "/x.pptx", false, null, editor);
            throw new AssertionError("saved a document that is not loaded");
        } catch (IllegalStateException expected) {
            assertEquals(AsyncShowDoc.STATE_NULL, doc.getState());
        }
    }
}
