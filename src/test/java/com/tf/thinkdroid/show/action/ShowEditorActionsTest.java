/*
 * Drives the presentation editor through its own action objects in a Robolectric activity, and
 * checks what each action does to the document model, the saved file and the undo history. Each
 * test first calls open, which writes a deck into a temporary folder, builds the editor activity
 * from a VIEW intent, and polls the main looper until the deck is read. The test then changes the
 * document through run, answer, choose, key or a click listener. Every helper idles the main
 * looper afterwards so that posted work lands before the asserts. The fields editor and doc are
 * replaced on each open; saveAndRead writes through the editor's save path and parses the file
 * into a separate ShowDoc.
 */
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
import com.tf.thinkdroid.show.doc.OpenTaskEnd;
import com.tf.common.framework.context.DocumentContext;
import com.tf.drawing.IShape;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.filter.ShowReaderFactory;
import com.tf.show.filter.ShowReaderTest;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.R;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.thinkdroid.common.widget.track.ShapeBoundsTracker;
import com.tf.thinkdroid.show.table.TableCellTracker;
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

import org.apache.poi.xslf.usermodel.SlideLayout;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFSlideMaster;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The editor's actions as its menus and bars run them (through {@code getAction} of the command id) on a presentation
 * opened in the editor as the launcher opens it: each changes the document, and the undo action takes the change back.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowEditorActionsTest {

    /**
     * Deleted after each test; it holds deck.pptx, the pictures and saved.pptx, so the tests share
     * no files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by open; a second open replaces it with a new activity, and the old one is no longer
     * used.
     */
    private HdShowEditorActivity editor;
    /**
     * The model behind the core's asynchronous document, taken once the open task has ended; the
     * actions change this object in place, which is why the tests can hold its slides and shapes
     * across actions.
     */
    private ShowDoc doc;

    /** Opens a presentation in the editor as the launcher does (a VIEW intent) and waits until it is read. */
    private void open() throws Exception {
        // The default deck from ShowReaderTest has two slides (one insert makes three). Per the
        // tests, slide 0 holds a title at index 0 and a body reading "First" / "Second" at index
        // 1, and slide 1 has two shapes with an ellipse first.
        open(ShowReaderTest.pptx());
    }

    private void open(byte[] pptx) throws Exception {
        // Each call writes to the same name, so a second open in one test overwrites the first
        // deck.
        File file = new File(tmp.getRoot(), "deck.pptx");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(pptx);
        }
        // Grants the storage permissions at the application shadow, so that permission checks
        // during the editor's start succeed without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                PermissionUtils.storagePermissions.toArray(new String[0]));
        // Robolectric then reports external storage as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        // Registers 100000 blocks with 90000 free and 90000 available for external storage and for
        // the app's files directory, so that free-space queries on either path return non-zero
        // room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 90000, 90000);
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 90000, 90000);
        // setup() drives the activity through create, start and resume, so the open task starts
        // here with the file's Uri.
        editor = Robolectric.buildActivity(HdShowEditorActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
        // Polls for at most 20 s, idling the main looper and sleeping 20 ms between rounds. The
        // loop stops when the open task has ended and the core has an active slide; both are
        // needed, because the slide is shown only after posted work runs.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && (!OpenTaskEnd.ended(editor.getCore().getDocument())
                || editor.getCore().getActiveSlide() == null)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle flushes work posted after the last check; if the deadline passed first,
        // the next assert fails with its message.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the presentation is read", editor.getCore().getActiveSlide());
        doc = editor.getCore().getDocument().getDocument();
    }

    private void run(int id) {
        ShowAction action = editor.getAction(id);
        // The resource entry name turns the numeric id into a readable name when an id has no
        // action.
        assertNotNull("no action for " + editor.getResources().getResourceEntryName(id), action);
        // Empty params run the action the way a menu item does, with no popup answer.
        action.action(new ActionParams());
        // Actions may post their updates, so the main looper is idled before any assert reads the
        // model.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void undo() {
        run(R.id.show_action_undo);
    }

    /** Runs the action with the answer of its popup or dialog (RESULT_OK and the values). */
    private void answer(int id, Intent data, Object oldValue, Object newValue) {
        TFAction.Extras extras = new TFAction.Extras();
        // RESULT_OK makes the action take the answer as a confirmed dialog result.
        TFAction.setExtraResultCode(extras, Activity.RESULT_OK);
        if (data != null) {
            TFAction.setExtraIntent(extras, data);
        }
        // Old and new values are set only when a new value is given, so an old value passed alone
        // is dropped. Callers pass null/null when the answer is carried by the Intent only.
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
        // Two slides plus the inserted one gives 3; the first slide object stays at index 0
        // because the new one goes after it.
        assertEquals(3, doc.getSlideCount());
        assertSame(first, doc.getSlide(0));
        // The editor moves to the new slide at index 1, and undo brings the active index back to
        // 0.
        assertEquals(1, editor.getCore().getActiveSlideIndex());
        assertEquals(doc.getLayoutOf(first), doc.getLayoutOf(doc.getSlide(1)));

        undo();
        assertEquals(2, doc.getSlideCount());
        assertEquals(0, editor.getCore().getActiveSlideIndex());
    }

    @Test
    public void deleteRemovesTheSelectedShapeAndUndoBringsItBack() throws Exception {
        open();
        Slide first = doc.getSlide(0);
        IShape body = first.getShapes().getShape(1);
        int before = first.getShapes().size();
        // The delete action works on the active shape, which is chosen here by its shape id.
        editor.getCore().setActiveShapeId(body.getShapeID());
        run(R.id.show_action_delete_shape);
        assertEquals(before - 1, first.getShapes().size());
        assertTrue(first.getShapes().indexOf(body) < 0);
        // After the delete the editor has no active shape, since the selected one is gone.
        assertNull(editor.getActiveShape());

        undo();
        // Undo puts the very same object back at its former index 1, not a copy.
        assertSame(body, first.getShapes().getShape(1));
    }

    @Test
    public void aPictureFromAFileIsInsertedInTheSizeItsDialogOffersAndUndoRemovesIt() throws Exception {
        open();
        // The picture goes to the active slide; the idle lets the slide change finish before its
        // shapes are counted.
        editor.getCore().gotoSlide(1);
        shadowOf(Looper.getMainLooper()).idle();
        Slide second = doc.getSlide(1);
        int before = second.getShapes().size();
        File png = new File(tmp.getRoot(), "dot.png");
        // A 40×20 RGB PNG written into the temporary folder stands for the file the gallery hands
        // back.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 20, java.awt.image.BufferedImage.TYPE_INT_RGB),
                "png", png);
        // the gallery hands back the file picked; the picture is read in the background, then its size dialog opens
        answer(R.id.show_action_insert_picture_from_gallery, new Intent().setData(Uri.fromFile(png)), null, null);
        android.app.AlertDialog sizes = null;
        // Tries for up to 400 × 25 ms, about 10 s. A ProgressDialog is also an AlertDialog, so it
        // is excluded; otherwise the loading dialog would be taken for the size dialog.
        for (int i = 0; i < 400 && sizes == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            android.app.Dialog latest = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (latest instanceof android.app.AlertDialog && latest.isShowing()
                    && !(latest instanceof android.app.ProgressDialog)) {
                sizes = (android.app.AlertDialog) latest;
            }
        }
        assertNotNull("the size dialog opens", sizes);
        // the user takes the size offered
        sizes.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, second.getShapes().size());
        // The picture is appended, so it sits at the old count: with before = 2 it is at index 2.
        IShape picture = second.getShapes().getShape(before);
        assertNotNull(picture.getBlipFormat());
        assertSame(picture, editor.getActiveShape());

        undo();
        // Undo takes the shape count back to its value before the insert.
        assertEquals(before, second.getShapes().size());
    }

    @Test
    public void bringToBackAndToFrontMoveTheSelectedShapeAndUndoPutsItBack() throws Exception {
        open();
        Slide first = doc.getSlide(0);
        IShape body = first.getShapes().getShape(1);
        editor.getCore().setActiveShapeId(body.getShapeID());
        run(R.id.show_action_format_shape_bring_to_back);
        // Sending the body to the back moves it from index 1 to index 0, the bottom of the
        // z-order.
        assertSame(body, first.getShapes().getShape(0));

        undo();
        assertSame(body, first.getShapes().getShape(1));
        IShape title = first.getShapes().getShape(0);
        editor.getCore().setActiveShapeId(title.getShapeID());
        // Bring to front moves the title to the last index, size() - 1.
        run(R.id.show_action_format_shape_bring_to_front);
        assertSame(title, first.getShapes().getShape(first.getShapes().size() - 1));
    }

    @Test
    public void boldAppliesToTheSelectedShapesText() throws Exception {
        open();
        IShape body = doc.getSlide(0).getShapes().getShape(1);
        editor.getCore().setActiveShapeId(body.getShapeID());
        // the text is not bold: the button makes it bold
        run(R.id.show_action_format_text_font_bold);
        // The text document is reached through the shape's client textbox; its first character
        // shows the whole shape's bold state.
        com.tf.show.doc.text.DefaultStyledDocument text =
                ((com.tf.show.doc.drawingmodel.ShowClientTextbox) body.getClientTextbox()).textDoc;
        assertTrue(com.tf.show.doc.text.TextAttributes.getBold(text.getCharacterElement(0)));

        // while the text is edited, only the selected words ("Second") lose it again
        run(R.id.show_action_edit_text);
        editor.getModeHandler().getRootView().getSelection().select(new com.tf.thinkdroid.show.text.TextSelection(
                6, com.tf.show.doc.text.CaretPosition.FORWARD, 12, com.tf.show.doc.text.CaretPosition.BACKWARD, 0, 0));
        run(R.id.show_action_format_text_font_bold);
        // The document is read again from the text box, so the asserts see what the box holds
        // after the second toggle.
        text = ((com.tf.show.doc.drawingmodel.ShowClientTextbox) body.getClientTextbox()).textDoc;
        assertFalse(com.tf.show.doc.text.TextAttributes.getBold(text.getCharacterElement(8)));
        assertTrue(com.tf.show.doc.text.TextAttributes.getBold(text.getCharacterElement(2)));
    }

    @Test
    public void italicSizeColourAlignmentAndBulletsApplyToTheSelectedWordsOnly() throws Exception {
        open();
        IShape body = doc.getSlide(0).getShapes().getShape(1);
        editor.getCore().setActiveShapeId(body.getShapeID());
        run(R.id.show_action_edit_text);
        // "First" / "Second": the user selects "Second"
        editor.getModeHandler().getRootView().getSelection().select(new com.tf.thinkdroid.show.text.TextSelection(
                6, com.tf.show.doc.text.CaretPosition.FORWARD, 12, com.tf.show.doc.text.CaretPosition.BACKWARD, 0, 0));
        com.tf.show.doc.text.DefaultStyledDocument text =
                ((com.tf.show.doc.drawingmodel.ShowClientTextbox) body.getClientTextbox()).textDoc;
        // Baselines taken before any change: the font size of "First" (offset 2) and the alignment
        // of the paragraph of "Second" (offset 8).
        float size = com.tf.show.doc.text.TextAttributes.getFontSize(text.getCharacterElement(2));
        int align = com.tf.show.doc.text.TextAttributes.getAlignment(text.getParagraphElement(8));
        run(R.id.show_action_format_text_font_italic);
        // The font size popup answers with the string "40", which the test expects back as 40f.
        choose(R.id.show_action_format_text_font_size, "40");
        // Colour choices are ARGB ints; the asserts mask off alpha, so 0xFFFF0000 & 0xFFFFFF gives
        // 0xFF0000.
        choose(R.id.show_action_format_text_font_color, Integer.valueOf(0xFFFF0000));
        run(R.id.show_action_format_text_align_right);
        run(R.id.show_action_format_text_font_bullet);

        text = ((com.tf.show.doc.drawingmodel.ShowClientTextbox) body.getClientTextbox()).textDoc;
        com.tf.show.doc.text.AttributeMap second = text.getCharacterElement(8);
        assertTrue(com.tf.show.doc.text.TextAttributes.getItalic(second));
        assertEquals(40f, com.tf.show.doc.text.TextAttributes.getFontSize(second), 0.01f);
        assertEquals(0xFF0000, com.tf.show.doc.text.TextAttributes.getTextFillFormat(second).getColor().getRGB() & 0xFFFFFF);
        // Right alignment must differ from the paragraph's alignment before, which proves the
        // change reached the paragraph of "Second".
        assertFalse(align == com.tf.show.doc.text.TextAttributes.getAlignment(text.getParagraphElement(8)));
        assertTrue(com.tf.show.doc.text.TextAttributes.getBulletOn(text.getParagraphElement(8)));
        // "First" keeps its own
        assertEquals(size, com.tf.show.doc.text.TextAttributes.getFontSize(text.getCharacterElement(2)), 0.01f);
        assertEquals(align, com.tf.show.doc.text.TextAttributes.getAlignment(text.getParagraphElement(2)));
        assertFalse(com.tf.show.doc.text.TextAttributes.getBulletOn(text.getParagraphElement(2)));
    }

    @Test
    public void biggerAndSmallerStepTheSelectedShapesFontSize() throws Exception {
        open();
        IShape body = doc.getSlide(0).getShapes().getShape(1);
        editor.getCore().setActiveShapeId(body.getShapeID());
        com.tf.show.doc.text.DefaultStyledDocument text =
                ((com.tf.show.doc.drawingmodel.ShowClientTextbox) body.getClientTextbox()).textDoc;
        // Size read straight from the style constants of the first character, before and after
        // each step.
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
    public void endAndCtrlLeftMoveTheCaretWithinTheTextAsTheKeysSay() throws Exception {
        open();
        IShape body = doc.getSlide(0).getShapes().getShape(1);
        editor.getCore().setActiveShapeId(body.getShapeID());
        run(R.id.show_action_edit_text);
        // The selection object is read once; key presses change it in place, so current() shows
        // the new caret.
        com.tf.thinkdroid.show.text.Selection selection = editor.getModeHandler().getRootView().getSelection();
        // "First" / "Second": End in "First" stops before its break, not at the start of "Second"
        selection.select(new com.tf.thinkdroid.show.text.TextSelection(
                2, com.tf.show.doc.text.CaretPosition.FORWARD, 2, com.tf.show.doc.text.CaretPosition.FORWARD, 0, 0));
        // The caret starts at offset 2 in "First". End puts it at 5, just before the break, not at
        // 6, where "Second" begins.
        key(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MOVE_END));
        assertEquals(5, selection.current().getStartOffset());
        // Ctrl+Left at the start of "Second" goes back to the start of "First"
        selection.select(new com.tf.thinkdroid.show.text.TextSelection(
                6, com.tf.show.doc.text.CaretPosition.FORWARD, 6, com.tf.show.doc.text.CaretPosition.FORWARD, 0, 0));
        // Arguments are downTime, eventTime, action, code, repeat and metaState; the meta state
        // marks Ctrl (and left Ctrl) as held down.
        key(new android.view.KeyEvent(0, 0, android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_LEFT,
                0, android.view.KeyEvent.META_CTRL_ON | android.view.KeyEvent.META_CTRL_LEFT_ON));
        // Ctrl+Left from offset 6, the start of "Second", lands on 0, the start of "First".
        assertEquals(0, selection.current().getStartOffset());
    }

    private void key(android.view.KeyEvent event) {
        TFAction.Extras extras = new TFAction.Extras();
        TFAction.setExtraKeyEvent(extras, event);
        // The caret action takes the key event from the extras; no other extra is set.
        editor.getAction(R.id.show_action_edit_text_move_caret).action(extras);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void formatAndDeleteWithNothingSelectedChangeNothing() throws Exception {
        open();
        assertNull(editor.getActiveShape());
        TFAction.Extras extras = new TFAction.Extras();
        // The same extras key that choose uses, set here by hand. With no active shape the fill
        // action must leave the document unmodified.
        extras.put("thinkdroid.action.selected", Integer.valueOf(0xFF0000));
        editor.getAction(R.id.show_action_format_shape_fill_color).action(extras);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(editor.getCore().isDocumentModified());
        // Delete with no shape selected deletes nothing
        int shapes = doc.getSlide(0).getShapes().size();
        // With no active shape, delete keeps the count and leaves the modified flag false.
        run(R.id.show_action_delete_shape);
        assertEquals(shapes, doc.getSlide(0).getShapes().size());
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
        // The fill action reads its colour from the extras under the selected key, as a popup
        // answer would give it.
        TFAction.Extras extras = new TFAction.Extras();
        extras.put("thinkdroid.action.selected", Integer.valueOf(0xFFFF0000));
        editor.getAction(R.id.show_action_format_shape_fill_color).action(extras);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFF0000, ellipse.getFillFormat().getColor().getRGB() & 0xFFFFFF);
        assertTrue(core.isDocumentModified());
        // its line takes a colour and grows thicker
        choose(R.id.show_action_format_shape_line_color, Integer.valueOf(0xFF0000FF));
        assertEquals(0x0000FF, ellipse.getLineFormat().getColor().getRGB() & 0xFFFFFF);
        // The width is taken before the thicker step, so the step can be checked as an increase
        // rather than as a fixed value.
        double width = ellipse.getLineFormat().getWidth();
        editor.getAction(R.id.show_action_format_shape_line_width_thicker).onClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(width + " -> " + ellipse.getLineFormat().getWidth(), ellipse.getLineFormat().getWidth() > width);

        ShowDoc back = saveAndRead();
        IShape read = back.getSlide(1).getShapes().getShape(0);
        assertEquals(0xFF0000, read.getFillFormat().getColor().getRGB() & 0xFFFFFF);
        assertEquals(0x0000FF, read.getLineFormat().getColor().getRGB() & 0xFFFFFF);
        // The width read back may differ from the model by up to 0.5, while the fill and line
        // colours must match exactly after masking.
        assertEquals(ellipse.getLineFormat().getWidth(), read.getLineFormat().getWidth(), 0.5);
    }

    @Test
    public void aPicturesImageStyleGivesItAShadowKeptInTheSavedFileAndUndoTakesItBack() throws Exception {
        // A one-slide deck is built with Apache POI: an 8×8 PNG picture anchored at (100, 100),
        // sized 200×150, so shape 0 of slide 0 is a picture.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        ByteArrayOutputStream pptx = new ByteArrayOutputStream();
        try (XMLSlideShow show = new XMLSlideShow()) {
            org.apache.poi.xslf.usermodel.XSLFPictureData data = show.addPicture(png.toByteArray(),
                    org.apache.poi.sl.usermodel.PictureData.PictureType.PNG);
            show.createSlide().createPicture(data).setAnchor(new java.awt.Rectangle(100, 100, 200, 150));
            show.write(pptx);
        }
        open(pptx.toByteArray());
        IShape picture = doc.getSlide(0).getShapes().getShape(0);
        editor.getCore().setActiveShapeId(picture.getShapeID());
        // The idle lets the selection settle before the image style popup is built from the
        // action.
        shadowOf(Looper.getMainLooper()).idle();

        // the picture's image style popup (Object properties, as ShapeStyleTabCreator builds it): the second style
        // is a drop shadow
        com.tf.thinkdroid.image.action.IImageStyleAction action = (com.tf.thinkdroid.image.action.IImageStyleAction)
                editor.getAction(R.id.show_action_format_shape_image_style);
        // Page 0 of the popup is searched for a GridView among its direct children; if there are
        // several, the last one found is used.
        android.view.ViewGroup page = (android.view.ViewGroup)
                com.tf.thinkdroid.common.widget.popup.ImageStyleViewFactory.createPopupView(editor, action).get(0);
        android.widget.GridView grid = null;
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof android.widget.GridView) {
                grid = (android.widget.GridView) page.getChildAt(i);
            }
        }
        // A click on item 1, with its own view and id, stands in for the user's tap on the second
        // style.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, grid.getAdapter().getItemId(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picture.isDefined(IShape.OUTER_SHADOW_FORMAT));
        assertTrue(picture.getOuterShadowFormat().getBooleanProperty(com.tf.drawing.OuterShadowFormat.ENABLED));
        assertTrue(editor.getCore().isDocumentModified());

        IShape read = saveAndRead().getSlide(0).getShapes().getShape(0);
        assertTrue(read.isDefined(IShape.OUTER_SHADOW_FORMAT));
        assertTrue(read.getOuterShadowFormat().getBooleanProperty(com.tf.drawing.OuterShadowFormat.ENABLED));

        undo();
        // Passes when the shadow is undefined again or defined but disabled, since undo may use
        // either to take the shadow back.
        assertFalse(picture.isDefined(IShape.OUTER_SHADOW_FORMAT)
                && picture.getOuterShadowFormat().getBooleanProperty(com.tf.drawing.OuterShadowFormat.ENABLED));
    }

    @Test
    public void aTextBoxIsInsertedTurnedAQuarterAndUndoTakesBothBack() throws Exception {
        open();
        Slide first = doc.getSlide(0);
        int before = first.getShapes().size();
        // A null view takes the same route as the insert button; the new box is appended at the
        // old count.
        editor.getAction(R.id.show_action_insert_textbox).onClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, first.getShapes().size());
        IShape box = first.getShapes().getShape(before);
        assertNotNull(box.getClientTextbox());

        editor.getCore().setActiveShapeId(box.getShapeID());
        run(R.id.show_action_format_shape_rotate_right_90);
        // Two undos unwind in reverse order: the first takes the rotation back to 0, the second
        // removes the box.
        assertEquals(90.0, box.getRotation(), 0.01);
        undo();
        assertEquals(0.0, box.getRotation(), 0.01);
        undo();
        assertEquals(before, first.getShapes().size());
    }

    @Test
    public void tableRowsAndColumnsAreAddedAndDeletedAtTheSelectedCell() throws Exception {
        open();
        Slide first = doc.getSlide(0);
        int before = first.getShapes().size();
        // The dialog hands back values {3, 2}, which make 3 rows and 2 columns (see the checks in
        // the 3x2 test below).
        answer(R.id.show_action_insert_table, new Intent().putExtra("values", new int[] {3, 2}), null, null);
        ShowTableShape table = (ShowTableShape) first.getShapes().getShape(before);
        // the user taps the cell of the second row, first column
        selectCell(table, 1, 0);

        // The insert and delete actions work at the cell chosen above: one row below gives 3 + 1 =
        // 4, and one column right gives 2 + 1 = 3.
        run(R.id.show_action_format_shape_table_insert_row_below);
        assertEquals(4, table.getRowSize().intValue());
        run(R.id.show_action_format_shape_table_insert_column_right);
        assertEquals(3, table.getColumnSize().intValue());
        // Taken after the inserts; deleting at the selected cell's row removes exactly this row
        // object, leaving 3 rows.
        Object secondRow = table.getTableRowList().get(1);
        run(R.id.show_action_format_shape_table_delete_row);
        assertEquals(3, table.getRowSize().intValue());
        assertFalse(table.getTableRowList().contains(secondRow));

        // Undo restores the deleted row, bringing the count back to 4.
        undo();
        assertEquals(4, table.getRowSize().intValue());
    }

    /** The user taps the table's cell at row and col; returns the slide view's cell tracker. */
    private TableCellTracker<IShape> selectCell(ShowTableShape table, int row, int col) {
        // The active slide view's tracker keeps the cell tracker as its extra data; the casts
        // depend on a table being the tracked shape.
        @SuppressWarnings("unchecked")
        TableCellTracker<IShape> cells = (TableCellTracker<IShape>)
                ((ShapeBoundsTracker<IShape>) editor.getActiveSlideView().<IShape>getTracker()).getExtraData();
        // The CellInfo carries both the indices and the cell object itself, the way a tap on the
        // table fills it in.
        CellInfo cell = new CellInfo();
        cell.setRowIndex(row);
        cell.setColIndex(col);
        cell.selectedCell = table.getCell(row, col);
        cells.changeNewCellInfoToCellTracker(cell);
        return cells;
    }

    @Test
    public void inAnEditorMadeAnewTheCellSelectionIsDroppedWhenTheSlideChanges() throws Exception {
        open();
        // the editor is made anew, as when the screen turns
        open();
        Slide first = doc.getSlide(0);
        int before = first.getShapes().size();
        answer(R.id.show_action_insert_table, new Intent().putExtra("values", new int[] {3, 2}), null, null);
        ShowTableShape table = (ShowTableShape) first.getShapes().getShape(before);
        TableCellTracker<IShape> cells = selectCell(table, 1, 0);

        // Leaving the slide must clear the cell tracker of the new editor; a tracker that still
        // held a cell would fail the null check.
        editor.getCore().gotoSlide(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(cells.getSelectedCellInfo());
    }

    @Test
    public void verticalAlignOnATableWithNoCellSelectedChangesNothing() throws Exception {
        open();
        Slide first = doc.getSlide(0);
        int before = first.getShapes().size();
        answer(R.id.show_action_insert_table, new Intent().putExtra("values", new int[] {2, 2}), null, null);
        ShowTableShape table = (ShowTableShape) first.getShapes().getShape(before);
        assertSame(table, editor.getActiveShape());
        // The table insert may already have set the modified flag, so the flag is compared with
        // itself rather than with false.
        boolean modified = editor.getCore().isDocumentModified();

        // No cell is selected, so bottom alignment must neither change the flag nor drop the table
        // as the active shape.
        run(R.id.show_action_format_text_vertical_align_bottom);
        assertSame(table, editor.getActiveShape());
        assertEquals(modified, editor.getCore().isDocumentModified());
    }

    @Test
    public void twoSelectedCellsAreMergedWithTheirTextsAndUndoSplitsThemAgain() throws Exception {
        open();
        Slide first = doc.getSlide(0);
        int before = first.getShapes().size();
        answer(R.id.show_action_insert_table, new Intent().putExtra("values", new int[] {3, 2}), null, null);
        ShowTableShape table = (ShowTableShape) first.getShapes().getShape(before);
        // Each cell's text document gets a word, so the merge can be checked for keeping both
        // texts.
        table.getCell(0, 0).getTextBody().doc.insertString(0, "North", new com.tf.show.doc.text.SimpleAttributeSet());
        table.getCell(0, 1).getTextBody().doc.insertString(0, "South", new com.tf.show.doc.text.SimpleAttributeSet());
        // the two cells of the first row are the selected ones
        com.tf.thinkdroid.show.table.ShowTableUtils.deselectAllCells(table, false);
        table.getCell(0, 0).setSelected(true);
        table.getCell(0, 1).setSelected(true);

        run(R.id.show_action_table_merge_cells);
        // A merge sets a grid span of 2 on the first cell and flags the second as merged
        // horizontally. The grid itself stays 3×2.
        assertEquals(2, table.getCell(0, 0).getGridSpan().intValue());
        assertTrue(table.getCell(0, 1).isHorizontalMerge());
        com.tf.show.doc.text.DefaultStyledDocument merged = table.getCell(0, 0).getTextBody().doc;
        String text = merged.getText(0, merged.getLength());
        // The text is put in the message, so a failure shows what the merged cell holds.
        assertTrue(text, text.contains("North") && text.contains("South"));
        assertEquals(3, table.getRowSize().intValue());
        assertEquals(2, table.getColumnSize().intValue());
        // the saved file keeps the merge
        ShowTableShape read = (ShowTableShape) saveAndRead().getSlide(0).getShapes().getShape(before);
        assertEquals(2, read.getCell(0, 0).getGridSpan().intValue());

        // Undo returns the span to 1 and clears the merge flag.
        undo();
        assertEquals(1, table.getCell(0, 0).getGridSpan().intValue());
        assertFalse(table.getCell(0, 1).isHorizontalMerge());
    }

    @Test
    public void twoShapesPickedInMultiSelectionAreGroupedKeptAsAGroupUngroupedAndUndoRegroups() throws Exception {
        open();
        Show core = editor.getCore();
        core.gotoSlide(1);
        shadowOf(Looper.getMainLooper()).idle();
        Slide second = doc.getSlide(1);
        IShape ellipse = second.getShapes().getShape(0);
        IShape other = second.getShapes().getShape(1);
        // Bounds are kept before grouping, so ungroup can be checked for putting the ellipse back
        // in place.
        java.awt.Rectangle ellipseBounds = com.tf.show.util.BoundsUtil.getBoundsRect(ellipse);
        core.setActiveShapeId(ellipse.getShapeID());
        // the user starts the multi-selection and taps the second shape: both are selected
        run(R.id.show_action_format_multi_selection_by_context);
        ((ShapeBoundsTracker<IShape>) editor.getActiveSlideView().<IShape>getTracker()).setTarget(other);
        assertEquals(2, second.getShapes().getSelectedRange().size());

        // Grouping folds both shapes into one group at index 0, and the group becomes the active
        // shape.
        run(R.id.show_action_group_shape);
        assertEquals(1, second.getShapes().size());
        com.tf.drawing.GroupShape group = (com.tf.drawing.GroupShape) second.getShapes().getShape(0);
        assertEquals(2, group.getChildShapes().size());
        assertSame(group, editor.getActiveShape());
        // the saved file holds the group of the two
        IShape read = saveAndRead().getSlide(1).getShapes().getShape(0);
        assertTrue(read instanceof com.tf.drawing.GroupShape);
        assertEquals(2, ((com.tf.drawing.GroupShape) read).getChildShapes().size());

        run(R.id.show_action_ungroup_shape);
        assertEquals(2, second.getShapes().size());
        assertSame(ellipse, second.getShapes().getShape(0));
        // After ungroup the ellipse is the same object at index 0, with its bounds as before
        // grouping.
        assertEquals(ellipseBounds, com.tf.show.util.BoundsUtil.getBoundsRect(ellipse));

        // The first undo reverses the ungroup, putting the same group object back; the second
        // reverses the grouping, putting back the two shapes in their former order.
        undo();
        assertEquals(1, second.getShapes().size());
        assertSame(group, second.getShapes().getShape(0));
        undo();
        assertEquals(2, second.getShapes().size());
        assertSame(other, second.getShapes().getShape(1));
    }

    @Test
    public void aSingleSelectedShapeIsNotGroupedAndATapBesideTheShapesEndsTheMultiSelection() throws Exception {
        open();
        Show core = editor.getCore();
        core.gotoSlide(1);
        shadowOf(Looper.getMainLooper()).idle();
        Slide second = doc.getSlide(1);
        IShape ellipse = second.getShapes().getShape(0);
        core.setActiveShapeId(ellipse.getShapeID());
        // With only one shape selected, group leaves the slide's two shapes in place.
        run(R.id.show_action_group_shape);
        assertSame(ellipse, second.getShapes().getShape(0));
        assertEquals(2, second.getShapes().size());

        run(R.id.show_action_format_multi_selection_by_context);
        @SuppressWarnings("unchecked")
        ShapeBoundsTracker<IShape> tracker = (ShapeBoundsTracker<IShape>) editor.getActiveSlideView().<IShape>getTracker();
        assertTrue(tracker.multiSelectMode);
        // a tap where no shape lies clears the selection and ends the multi-selection
        tracker.setTarget(editor.getActiveSlideView().getWidth() - 1, editor.getActiveSlideView().getHeight() - 1);
        assertFalse(tracker.multiSelectMode);
        assertEquals(0, second.getShapes().getSelectedRange().size());
    }

    /** Saves the open presentation as the save action does and reads the file back. */
    private ShowDoc saveAndRead() throws Exception {
        Show core = editor.getCore();
        File saved = new File(tmp.getRoot(), "saved.pptx");
        // The same call the save action makes, on the core with the editor as its activity.
        core.save(saved.getPath(), false, null, editor);
        // Polls for up to 20 s, idling and sleeping 25 ms, until the asynchronous document reports
        // STATE_COMPLETE; the assert below fails if the write did not finish in time.
        for (long end = System.currentTimeMillis() + 20000;
                System.currentTimeMillis() < end && core.getDocument().getState() != AsyncShowDoc.STATE_COMPLETE; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals("the file is written", AsyncShowDoc.STATE_COMPLETE, core.getDocument().getState());
        // A separate ShowDoc is read, so the asserts check the file, not the model still in
        // memory.
        ShowDoc back = new ShowDoc();
        DocumentSession readSession = DocumentSession.createSession(saved.toURI().toString());
        readSession.start();
        // The session is registered as the document's context before the reader runs.
        DocumentContext.addContext(back, readSession);
        ShowReaderFactory.createReader(readSession.getBinary(), readSession).read(readSession.getBinary(), back);
        return back;
    }

    /** Runs a format action with the choice its dialog or popup hands back. */
    private void choose(int id, Object selected) {
        TFAction.Extras extras = new TFAction.Extras();
        // The format action takes the choice from the selected extras key, as its popup would hand
        // it back.
        extras.put("thinkdroid.action.selected", selected);
        editor.getAction(id).action(extras);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSlidesLayoutAndBackgroundChangeAndAreKeptInTheSavedFile() throws Exception {
        ByteArrayOutputStream pptx = new ByteArrayOutputStream();
        try (XMLSlideShow show = new XMLSlideShow()) {
            XSLFSlideMaster master = show.getSlideMasters().get(0);
            // A POI deck whose single slide uses the TITLE layout, with "Plan" in placeholder 0,
            // so the slide has a known layout to change from.
            show.createSlide(master.getLayout(SlideLayout.TITLE)).getPlaceholder(0).setText("Plan");
            show.write(pptx);
        }
        open(pptx.toByteArray());
        Slide first = doc.getSlide(0);
        com.tf.show.doc.Layout was = doc.getLayoutOf(first);
        // Picks the layout at index 1 unless the slide already uses index 1, then index 2. With
        // was at index 1 the choice is 2, so other always differs from was.
        com.tf.show.doc.Layout other = doc.getLayouts().get(doc.getLayouts().indexOf(was) == 1 ? 2 : 1);
        // The layout popup answers with the layout's id, not the Layout object.
        choose(R.id.show_action_format_slide_layout, doc.getLayoutIdOf(other));
        assertSame(other, doc.getLayoutOf(first));
        choose(R.id.show_action_format_slide_background, Integer.valueOf(0xFF00C000));
        // A solid background colour makes the slide stop following the master's background.
        assertFalse(first.followsMasterBackground());
        assertEquals(0x00C000, first.getBackground().getFillFormat().getColor().getRGB() & 0xFFFFFF);

        ShowDoc back = saveAndRead();
        Slide read = back.getSlide(0);
        // Layouts are compared by index, since the read-back document has its own Layout objects.
        assertEquals(doc.getLayouts().indexOf(other), back.getLayouts().indexOf(back.getLayoutOf(read)));
        assertEquals(0x00C000, read.getBackground().getFillFormat().getColor().getRGB() & 0xFFFFFF);

        // Undo goes back one step at a time: first the background returns to the master's, then
        // the layout is restored.
        undo();
        assertTrue(first.followsMasterBackground());
        undo();
        assertSame(was, doc.getLayoutOf(first));
    }

    @Test
    public void aCopiedShapeIsPastedOnTheActiveSlideAndACopiedSlideAfterIt() throws Exception {
        open();
        Slide first = doc.getSlide(0);
        IShape title = first.getShapes().getShape(0);
        editor.getCore().setActiveShapeId(title.getShapeID());
        // Copy stores the title and paste appends a new shape with its own id and the same text.
        run(R.id.show_action_edit_copy);
        int before = first.getShapes().size();
        run(R.id.show_action_edit_paste);
        assertEquals(before + 1, first.getShapes().size());
        IShape pasted = first.getShapes().getShape(before);
        assertFalse(pasted.getShapeID() == title.getShapeID());
        assertEquals(ShowReaderTest.text(title), ShowReaderTest.text(pasted));

        undo();
        assertEquals(before, first.getShapes().size());

        // a copied slide is pasted after the active one, with its shapes
        int slides = doc.getSlideCount();
        // After copying a slide, paste inserts a new slide object at index 1, after the active
        // slide 0, with the title text at shape 0.
        run(R.id.show_action_edit_copy_slide);
        run(R.id.show_action_edit_paste);
        assertEquals(slides + 1, doc.getSlideCount());
        assertSame(first, doc.getSlide(0));
        assertEquals(ShowReaderTest.text(title), ShowReaderTest.text(doc.getSlide(1).getShapes().getShape(0)));
        assertFalse(doc.getSlide(1) == first);
    }

    @Test
    public void textCopiedInAnotherAppIsPastedAsATextBox() throws Exception {
        open();
        Slide first = doc.getSlide(0);
        int before = first.getShapes().size();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                editor.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // Plain text on the system clipboard, with no shape or slide copied, makes paste insert a
        // text box holding that text.
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText("mail", "Meet at noon"));
        run(R.id.show_action_edit_paste);
        assertEquals(before + 1, first.getShapes().size());
        assertTrue(ShowReaderTest.text(first.getShapes().getShape(before)).contains("Meet at noon"));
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
        // A newly inserted table has the Theme_1 style before any choice is made.
        assertSame(TableStyleIDList.Theme_1, table.getTableProperties().getTableStyleId().getTableStyleID());

        // the style chooser answers with the style picked and the table's style before
        ArrayList<Object> picked = new ArrayList<Object>();
        picked.add(TableStyleIDList.Themed_Style_1_Accent_2);
        picked.add(TableStyleFactory.createTableStyle(TableStyleIDList.Themed_Style_1_Accent_2, null));
        ArrayList<Object> was = new ArrayList<Object>();
        was.add(TableStyleIDList.Theme_1);
        answer(R.id.show_action_format_shape_table_style, null, was, picked);
        assertSame(TableStyleIDList.Themed_Style_1_Accent_2, table.getTableProperties().getTableStyleId().getTableStyleID());
        // The chosen style is also added to the document's table styles, which is what lets the
        // saved file define it.
        assertTrue(doc.getTableStyles().hasTableStyle(TableStyleIDList.Themed_Style_1_Accent_2));
        assertTrue(editor.getCore().isDocumentModified());
        // the saved file keeps the style, and its table styles part defines it
        ShowTableShape read = (ShowTableShape) saveAndRead().getSlide(0).getShapes().getShape(before);
        assertSame(TableStyleIDList.Themed_Style_1_Accent_2, read.getTableProperties().getTableStyleId().getTableStyleID());
        // The saved zip is opened directly to check that ppt/tableStyles.xml has a tblStyle
        // element whose styleId is the chosen id.
        try (java.util.zip.ZipFile saved = new java.util.zip.ZipFile(new File(tmp.getRoot(), "saved.pptx"))) {
            String styles = new String(saved.getInputStream(saved.getEntry("ppt/tableStyles.xml")).readAllBytes(), "UTF-8");
            assertTrue(styles, styles.contains("<a:tblStyle styleId=\""
                    + TableStyleIDList.Themed_Style_1_Accent_2.getTableStyleID() + "\""));
        }

        // The first undo restores Theme_1; the second removes the table, bringing the shape count
        // back.
        undo();
        assertSame(TableStyleIDList.Theme_1, table.getTableProperties().getTableStyleId().getTableStyleID());
        undo();
        assertEquals(before, first.getShapes().size());
    }
}
