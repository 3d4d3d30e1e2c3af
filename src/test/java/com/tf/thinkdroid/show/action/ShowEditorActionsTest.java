package com.tf.thinkdroid.show.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.DocumentSessionAdapter;
import com.tf.drawing.IShape;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.filter.ShowReaderTest;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.Show;
import com.tf.thinkdroid.show.ShowEditorActivityTest;
import com.tf.thinkdroid.show.doc.AsyncShowDoc;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The editor's actions as its menus and bars run them (through {@code getAction} of the command id) on a presentation
 * the editor's core opened: each changes the document, and the undo action takes the change back.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowEditorActionsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The editor with its core, undo context and action delegator, without the screen's views. */
    public static class Editor extends ShowEditorActivityTest.Editor {
        void start() {
            initializeCoreElements();
        }
    }

    private Editor editor;
    private ShowDoc doc;

    private void open() throws Exception {
        File file = new File(tmp.getRoot(), "deck.pptx");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(ShowReaderTest.pptx());
        }
        Uri data = Uri.fromFile(file);
        editor = Robolectric.buildActivity(Editor.class, new Intent(Intent.ACTION_VIEW, data)).create().get();
        editor.start();
        Show core = editor.getCore();
        DocumentSession session = DocumentSessionAdapter.create$(data.toString(), new AndroidDocumentSession(editor, data.toString()));
        core.open(session, file.getPath(), false, false, editor);
        AsyncShowDoc async = core.getDocument();
        for (int i = 0; i < 400 && async.getState() != AsyncShowDoc.STATE_COMPLETE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AsyncShowDoc.STATE_COMPLETE, async.getState());
        doc = async.getDocument();
    }

    private void run(int id) {
        ShowAction action = editor.getAction(id);
        assertNotNull("no action for " + editor.getResources().getResourceEntryName(id), action);
        action.action(new ActionParams());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void undo() {
        new UndoAction(editor, R.id.show_action_undo).action(new ActionParams());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void insertSlideAddsASlideAfterTheCurrentOneAndUndoRemovesIt() throws Exception {
        open();
        Slide first = doc.getSlide(0);
        run(R.id.show_action_insert_slide);
        assertEquals(3, doc.getSlideCount());
        assertSame(first, doc.getSlide(0));
        assertEquals(1, editor.getCore().getActiveSlideIndex());
        assertEquals(doc.getLayoutOf(first), doc.getLayoutOf(doc.getSlide(1)));

        undo();
        assertEquals(2, doc.getSlideCount());
        assertEquals(0, editor.getCore().getActiveSlideIndex());
    }

    @Test
    public void bringToBackMovesTheSelectedShapeAndUndoPutsItBack() throws Exception {
        open();
        Slide first = doc.getSlide(0);
        IShape body = first.getShapes().getShape(1);
        editor.getCore().setActiveShapeId(body.getShapeID());
        run(R.id.show_action_format_shape_bring_to_back);
        assertSame(body, first.getShapes().getShape(0));

        undo();
        assertSame(body, first.getShapes().getShape(1));
    }

    @Test
    public void boldAppliesToTheSelectedShapesText() throws Exception {
        open();
        IShape body = doc.getSlide(0).getShapes().getShape(1);
        editor.getCore().setActiveShapeId(body.getShapeID());
        TFAction.Extras extras = new TFAction.Extras();
        extras.put("thinkdroid.action.selected", Boolean.TRUE);
        editor.getAction(R.id.show_action_format_text_font_bold).action(extras);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(com.tf.show.doc.text.TextAttributes.getBold(
                ((com.tf.show.doc.drawingmodel.ShowClientTextbox) body.getClientTextbox()).textDoc.getCharacterElement(0)));
    }

    @Test
    public void formatWithNothingSelectedChangesNothing() throws Exception {
        open();
        assertNull(editor.getActiveShape());
        TFAction.Extras extras = new TFAction.Extras();
        extras.put("thinkdroid.action.selected", Integer.valueOf(0xFF0000));
        editor.getAction(R.id.show_action_format_shape_fill_color).action(extras);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(editor.getCore().isDocumentModified());
    }
}
