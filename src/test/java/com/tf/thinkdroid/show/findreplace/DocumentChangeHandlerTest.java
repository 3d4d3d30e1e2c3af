/*
 * Both tests open a generated deck in the editor and move a slide by calling the slides strip's
 * arrange-finish listener directly. They then compare the document's slide ids, in order, with the
 * slide ids of the find controller's cached texts. The main looper is idled after each change so
 * that posted work runs before the comparison.
 */
package com.tf.thinkdroid.show.findreplace;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tf.show.doc.ShowDoc;
import com.tf.show.extra.simple.SimpleTextSource;
import com.tf.show.filter.PresentationSaveTest;
import com.tf.thinkdroid.show.HdShowEditorActivity;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.common.widget.DrawableSlidesView;
import com.tf.thinkdroid.show.doc.OpenTaskEnd;
import com.tf.thinkdroid.show.undo.ShowUndoSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The find's cache of slide texts follows the slides as the user arranges them in the slides strip.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentChangeHandlerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aSlideDraggedOnePlaceDownKeepsItsTextInTheSlidesOrder() throws Exception {
        HdShowEditorActivity editor = openDeck();
        dragInTheStrip(editor, 0, 1);
        assertTheCacheFollowsTheSlides(editor);
    }

    @Test
    public void aSlideMoveUndoneAndRedoneKeepsItsTextInTheSlidesOrder() throws Exception {
        HdShowEditorActivity editor = openDeck();
        dragInTheStrip(editor, 0, 1);
        ShowUndoSupport undo = editor.getShowAndroidUndoContext().getUndoSupport();
        undo.undo();
        undo.redo();
        // The looper is idled only after redo, so work posted by both undo and redo runs before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTheCacheFollowsTheSlides(editor);
    }

    private HdShowEditorActivity openDeck() throws Exception {
        File file = tmp.newFile("deck.pptx");
        Files.write(file.toPath(), PresentationSaveTest.deck());
        HdShowEditorActivity editor = OpenTaskEnd.openInEditor(file);
        // The find manager is asked for before any slide moves, and the result is dropped. The
        // check later reads the manager back through the same call.
        editor.getFindReplaceManager();
        return editor;
    }

    /** The strip's drop of a slide on another place, as a drag in the strip ends. */
    private static void dragInTheStrip(HdShowEditorActivity editor, int from, int to) throws Exception {
        DrawableSlidesView slides = (DrawableSlidesView) editor.findViewById(R.id.show_ui_slidesview);
        // The listener is reached by field name, and setAccessible lets it be read whatever its
        // access. Renaming the field makes this fail at run time, not compile time.
        Field listener = DrawableSlidesView.class.getDeclaredField("arrangeFinishListener");
        listener.setAccessible(true);
        ((DrawableSlidesView.OnSlideArrangeFinishListener) listener.get(slides)).onSlideArrangeFinish(from, to);
        // Work the listener posts to the main looper runs here, before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertTheCacheFollowsTheSlides(HdShowEditorActivity editor) {
        SlideTextController find = (SlideTextController) editor.getFindReplaceManager();
        ShowDoc doc = editor.getCore().getDocument().getDocument();
        List<Integer> slideIds = new ArrayList<Integer>(), cached = new ArrayList<Integer>();
        for (int i = 0; i < doc.getSlideCount(); i++) {
            slideIds.add(doc.getSlide(i).getSlideId());
        }
        // Whole ordered lists are compared, so right ids in the wrong order fail, as do missing or
        // extra cache entries.
        for (SimpleTextSource text : find.collector.textList.items) {
            cached.add(text.slideId);
        }
        assertEquals(slideIds, cached);
    }
}
