package com.tf.thinkdroid.show.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.net.Uri;
import android.os.Looper;

import com.seltatec.io.DocumentSession;
import com.tf.common.framework.context.DocumentContext;
import com.tf.drawing.IShape;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.filter.ShowReaderFactory;
import com.tf.show.filter.ShowReaderTest;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.R;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.style.factory.TableStyleFactory;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.thinkdroid.common.util.PermissionUtils;
import com.tf.thinkdroid.show.HdShowEditorActivity;
import com.tf.thinkdroid.show.Show;
import com.tf.thinkdroid.show.doc.AsyncShowDoc;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The editor's actions as its menus and bars run them (through {@code getAction} of the command id) on a presentation
 * opened in the editor as the launcher opens it: each changes the document, and the undo action takes the change back.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowEditorActionsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HdShowEditorActivity editor;
    private ShowDoc doc;

    /** Opens a presentation in the editor as the launcher does (a VIEW intent) and waits until it is read. */
    private void open() throws Exception {
        File file = new File(tmp.getRoot(), "deck.pptx");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(ShowReaderTest.pptx());
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                PermissionUtils.storagePermissions.toArray(new String[0]));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 90000, 90000);
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 90000, 90000);
        editor = Robolectric.buildActivity(HdShowEditorActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && (editor.getCore().getDocument() == null
                || !editor.getCore().getDocument().isComplete() || editor.getCore().getActiveSlide() == null)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the presentation is read", editor.getCore().getActiveSlide());
        doc = editor.getCore().getDocument().getDocument();
    }

    private void run(int id) {
        ShowAction action = editor.getAction(id);
        assertNotNull("no action for " + editor.getResources().getResourceEntryName(id), action);
        action.action(new ActionParams());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void undo() {
        run(R.id.show_action_undo);
    }

    /** Runs the action with the answer of its popup or dialog (RESULT_OK and the values). */
    private void answer(int id, Intent data, Object oldValue, Object newValue) {
        TFAction.Extras extras = new TFAction.Extras();
        TFAction.setExtraResultCode(extras, Activity.RESULT_OK);
        if (data != null) {
            TFAction.setExtraIntent(extras, data);
        }
        if (newValue != null) {
            TFAction.setExtraOldValue(extras, oldValue);
            TFAction.setExtraNewValue(extras, newValue);
        }
        editor.getAction(id).action(extras);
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
        // the text is not bold: the button makes it bold
        run(R.id.show_action_format_text_font_bold);
        assertTrue(com.tf.show.doc.text.TextAttributes.getBold(
                ((com.tf.show.doc.drawingmodel.ShowClientTextbox) body.getClientTextbox()).textDoc.getCharacterElement(0)));
    }

    @Test
    public void biggerAndSmallerStepTheSelectedShapesFontSize() throws Exception {
        open();
        IShape body = doc.getSlide(0).getShapes().getShape(1);
        editor.getCore().setActiveShapeId(body.getShapeID());
        com.tf.show.doc.text.DefaultStyledDocument text =
                ((com.tf.show.doc.drawingmodel.ShowClientTextbox) body.getClientTextbox()).textDoc;
        float before = com.tf.show.doc.text.ShowStyleConstants.getFontSize(text.getCharacterElement(0).getAttributes());
        // the edit bar's buttons run the action through its click listener
        editor.getAction(R.id.show_action_format_text_font_bigger).onClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        float bigger = com.tf.show.doc.text.ShowStyleConstants.getFontSize(text.getCharacterElement(0).getAttributes());
        assertTrue(before + " -> " + bigger, bigger > before);
        editor.getAction(R.id.show_action_format_text_font_smaller).onClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        // a size between two steps goes to the step below
        assertEquals(48f, com.tf.show.doc.text.ShowStyleConstants.getFontSize(text.getCharacterElement(0).getAttributes()), 0.01f);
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

    @Test
    public void fillColourIsDrawnFromTheModelAndKeptInTheSavedFile() throws Exception {
        open();
        Show core = editor.getCore();
        core.gotoSlide(1);
        shadowOf(Looper.getMainLooper()).idle();
        IShape ellipse = doc.getSlide(1).getShapes().getShape(0);
        core.setActiveShapeId(ellipse.getShapeID());
        TFAction.Extras extras = new TFAction.Extras();
        extras.put("thinkdroid.action.selected", Integer.valueOf(0xFFFF0000));
        editor.getAction(R.id.show_action_format_shape_fill_color).action(extras);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFF0000, ellipse.getFillFormat().getColor().getRGB() & 0xFFFFFF);
        assertTrue(core.isDocumentModified());

        File saved = new File(tmp.getRoot(), "saved.pptx");
        core.save(saved.getPath(), false, null, editor);
        for (int i = 0; i < 400 && core.getDocument().getState() != AsyncShowDoc.STATE_COMPLETE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        ShowDoc back = new ShowDoc();
        DocumentSession readSession = DocumentSession.createSession(saved.toURI().toString());
        readSession.start();
        DocumentContext.addContext(back, readSession);
        ShowReaderFactory.createReader(readSession.getBinary(), readSession).read(readSession.getBinary(), back);
        assertEquals(0xFF0000, back.getSlide(1).getShapes().getShape(0).getFillFormat().getColor().getRGB() & 0xFFFFFF);
    }

    @Test
    public void aCopiedShapeIsPastedOnTheActiveSlide() throws Exception {
        open();
        Slide first = doc.getSlide(0);
        IShape title = first.getShapes().getShape(0);
        editor.getCore().setActiveShapeId(title.getShapeID());
        run(R.id.show_action_edit_copy);
        int before = first.getShapes().size();
        run(R.id.show_action_edit_paste);
        assertEquals(before + 1, first.getShapes().size());
        IShape pasted = first.getShapes().getShape(before);
        assertFalse(pasted.getShapeID() == title.getShapeID());
        assertEquals(ShowReaderTest.text(title), ShowReaderTest.text(pasted));

        undo();
        assertEquals(before, first.getShapes().size());
    }

    @Test
    public void aTableOf3x2IsInsertedTakesAStyleAndUndoTakesBothBack() throws Exception {
        open();
        Slide first = doc.getSlide(0);
        int before = first.getShapes().size();
        answer(R.id.show_action_insert_table, new Intent().putExtra("values", new int[] {3, 2}), null, null);
        assertEquals(before + 1, first.getShapes().size());
        ShowTableShape table = (ShowTableShape) first.getShapes().getShape(before);
        assertEquals(3, table.getRowSize().intValue());
        assertEquals(2, table.getColumnSize().intValue());
        assertSame(table, editor.getActiveShape());
        assertSame(TableStyleIDList.Theme_1, table.getTableProperties().getTableStyleId().getTableStyleID());

        // the style chooser answers with the style picked and the table's style before
        ArrayList<Object> picked = new ArrayList<Object>();
        picked.add(TableStyleIDList.Themed_Style_1_Accent_2);
        picked.add(TableStyleFactory.createTableStyle(TableStyleIDList.Themed_Style_1_Accent_2, null));
        ArrayList<Object> was = new ArrayList<Object>();
        was.add(TableStyleIDList.Theme_1);
        answer(R.id.show_action_format_shape_table_style, null, was, picked);
        assertSame(TableStyleIDList.Themed_Style_1_Accent_2, table.getTableProperties().getTableStyleId().getTableStyleID());
        assertTrue(doc.getTableStyles().hasTableStyle(TableStyleIDList.Themed_Style_1_Accent_2));
        assertTrue(editor.getCore().isDocumentModified());

        undo();
        assertSame(TableStyleIDList.Theme_1, table.getTableProperties().getTableStyleId().getTableStyleID());
        undo();
        assertEquals(before, first.getShapes().size());
    }
}
