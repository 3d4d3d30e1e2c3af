/*
 * Drives the full HdShowEditorActivity through its visible window, the way a user would. open()
 * writes the bytes to a temp file and grants storage permissions. It fakes mounted external
 * storage with free space, builds the shown activity from a VIEW intent, and polls the main looper
 * until the open task ends or another activity is started. Tests reach features through actions
 * looked up by id, find views with a depth-first search by type and text, and tap slide thumbnails
 * at window coordinates checked against a drawn bitmap. They also click items of the slide's
 * context menu. The editor field holds the activity of the latest open() call, and roadmap()
 * builds a three-slide .pptx with POI.
 */
package com.tf.thinkdroid.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.tf.drawing.IShape;
import com.tf.show.doc.Slide;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.filter.PresentationSaveTest;
import com.tf.show.filter.ShowReaderTest;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.util.PermissionUtils;
import com.tf.thinkdroid.common.widget.contextmenu.TFContextMenu;
import com.tf.thinkdroid.show.common.widget.DrawableSlidesView;
import com.tf.thinkdroid.show.doc.OpenTaskEnd;
import com.tf.thinkdroid.show.graphics.TableGeometry;
import com.tf.thinkdroid.show.text.RootView;

import org.apache.poi.xslf.usermodel.SlideLayout;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFSlideMaster;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The presentation editor as a new user tries it on the start's screen (320x470), opened by a VIEW intent:
 * typing over a selection, the Insert popup's shapes and text box, a failed open, tables, the slide's room and the
 * slides strip.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowEditorUseTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * This field is set by open(), and a second open() replaces it, as the slides strip test does.
     */
    private HdShowEditorActivity editor;

    /** Opens the file in the editor as the launcher does and waits until its open task has ended (or failed). */
    private void open(byte[] content, String name) throws Exception {
        File file = tmp.newFile(name);
        Files.write(file.toPath(), content);
        // Before the editor is built it gets the storage permissions, mounted external storage,
        // and StatFs figures of 100000 blocks with 90000 free and 90000 available for both
        // external storage and the files directory.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                PermissionUtils.storagePermissions.toArray(new String[0]));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 90000, 90000);
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 90000, 90000);
        // setup() and visible() attach the window, so views are measured and laid out, which the
        // size and pixel checks rely on.
        editor = Robolectric.buildActivity(HdShowEditorActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().visible().get();
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
                && !OpenTaskEnd.ended(editor.getCore().getDocument())
                && shadowOf(editor).peekNextStartedActivity() == null; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void undo() {
        // Undo goes through the same action as the undo button, and the idle runs the refresh it
        // posts.
        editor.getAction(R.id.show_action_undo).action(new ActionParams());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The search is depth-first from v and returns the first view of the given type. That view
     * must show exactly text, or any text when text is null. A non-null text needs type to be
     * TextView or a subclass, because the match casts to TextView.
     */
    private static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void textTypedOverAWholeSelectedTextIsExactlyTheTypedText() throws Exception {
        open(ShowReaderTest.pptx(), "deck.pptx");
        // Shape 0 of the first slide holds the title text that the test overwrites.
        IShape title = editor.getCore().getActiveSlide().getShapes().getShape(0);
        editor.getModeHandler().setMode(ShowModeHandler.MODE_EDIT);
        editor.getCore().setActiveShapeId(title.getShapeID());
        // Text editing starts on the active shape, and the idle lets the root view's editable be
        // set up before it is read.
        editor.getModeHandler().setTextEditMode(true, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        android.text.Editable text = editor.getModeHandler().getRootView().getEditableText();
        // The whole editable is replaced in one call. resetEditMode() then ends editing, and the
        // shape's text must be exactly the typed text with none of the old left.
        text.replace(0, text.length(), "Goodbye all");
        editor.getModeHandler().resetEditMode();
        assertEquals("Goodbye all", ShowReaderTest.text(title));
    }

    @Test
    public void insertShapeOfTheInsertPopupShowsItsGridAndInsertsThePickedShapeUndoneInOneStep() throws Exception {
        open(ShowReaderTest.pptx(), "deck.pptx");
        Slide slide = editor.getCore().getActiveSlide();
        int before = slide.getShapes().size();
        // The label "Insert shape" sits inside a row that takes the click, so its parent is
        // clicked.
        editor.getAction(R.id.show_action_insert_object_spopup).action(new ActionParams());
        shadowOf(Looper.getMainLooper()).idle();
        ((View) find(editor.getWindow().getDecorView(), TextView.class, "Insert shape").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = find(editor.getWindow().getDecorView(), GridView.class, null);
        assertNotNull("the shape grid is shown", grid);
        // The grid must offer more than 16 shapes.
        assertTrue(grid.getAdapter().getCount() > 16);

        // the fourth cell is a rectangle (shape type 1)
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
        // Idling for a full second also runs the work posted with a delay after the pick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(before + 1, slide.getShapes().size());
        // The new shape is appended, so it sits at index before.
        assertEquals(1, slide.getShapes().getShape(before).getShapeType());
        // A single undo must remove the inserted shape entirely.
        undo();
        assertEquals(before, slide.getShapes().size());
    }

    @Test
    public void aVerticalLineDraggedDownMovesDownAndKeepsItsSize() throws Exception {
        open(ShowReaderTest.pptx(), "deck.pptx");
        IShape line = editor.getCore().getActiveSlide().getShapes().getShape(0);
        // Only the width is set to 0, so the title becomes a vertical line of its original x, y
        // and height.
        java.awt.Rectangle r = ((com.tf.drawing.RectangularBounds) line.getBounds()).getBounds();
        line.setBounds(new com.tf.drawing.RectangularBounds(new java.awt.Rectangle(r.x, r.y, 0, r.height)));
        editor.getCore().setActiveShapeId(line.getShapeID());
        shadowOf(Looper.getMainLooper()).idle();
        // the slide's tracker hands the drag to its bounds adapter: the line is dragged down by its own height
        java.lang.reflect.Field field = com.tf.thinkdroid.common.widget.track.ShapeBoundsTracker.class.getDeclaredField("adapter");
        field.setAccessible(true);
        com.tf.thinkdroid.show.widget.ShowShapeBoundsAdapter adapter = (com.tf.thinkdroid.show.widget.ShowShapeBoundsAdapter)
                field.get(editor.getActiveSlideView().getTracker());
        android.graphics.RectF from = adapter.getShapeBounds(line);
        android.graphics.RectF to = new android.graphics.RectF(from);
        // The target is shifted down by the line's own view height. For example, from top 100 with
        // height 50 the target top is 150. In model units, y must become r.y + r.height within 2
        // to allow for conversion rounding.
        to.offset(0, from.height());
        adapter.onBoundsChanged(line, from, to);

        java.awt.Rectangle moved = ((com.tf.drawing.RectangularBounds) line.getBounds()).getBounds();
        assertEquals(r.x, moved.x);
        assertEquals(r.y + r.height, moved.y, 2);
        // The zero width must survive the move, and so must the height.
        assertEquals(0, moved.width);
        assertEquals(r.height, moved.height);
    }

    @Test
    public void anInsertedTextBoxIsUndoneInOneStepOnceItsTextEditingBegan() throws Exception {
        open(ShowReaderTest.pptx(), "deck.pptx");
        Slide slide = editor.getCore().getActiveSlide();
        int before = slide.getShapes().size();
        // onClick(null) is called the way the toolbar button would call it.
        editor.getAction(R.id.show_action_insert_textbox).onClick(null);
        // the new box's text editing starts half a second later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(editor.getModeHandler().isTextEditMode());
        // Text editing is ended before undo runs.
        editor.getModeHandler().resetEditMode();
        undo();
        // One undo removes the box, and canUndo() being false shows that inserting it and starting
        // its text editing left a single undo entry.
        assertEquals(before, slide.getShapes().size());
        assertFalse(editor.getShowAndroidUndoContext().getUndoSupport().canUndo());
    }

    @Test
    public void aFailedOpenIsToldAndTheScreenIsLaidOutWithoutError() throws Exception {
        // System.err is captured so exceptions printed during the failed open can be searched. It
        // is restored in finally even if open() throws.
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true));
        try {
            // The file is 3000 bytes: the first eight are copied from the array below and the rest
            // are zero.
            byte[] damaged = new byte[3000];
            System.arraycopy(new byte[] {(byte) 0xd0, (byte) 0xcf, 0x11, (byte) 0xe0, (byte) 0xa1, (byte) 0xb1, 0x1a, (byte) 0xe1},
                    0, damaged, 0, 8);
            open(damaged, "damaged.ppt");
            // the slide strip opened lays out and positions the (absent) slides
            editor.findViewById(R.id.show_slides_handler_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.setErr(err);
        }
        // The failure is shown by starting another activity.
        assertNotNull("the failure is shown", shadowOf(editor).getNextStartedActivity());
        // On failure the message carries everything printed to System.err.
        assertFalse(printed.toString(), printed.toString().contains("NullPointerException"));
    }

    @Test
    public void aTablesRowsAreAsTallAsTheirText() throws Exception {
        open(PresentationSaveTest.deck(), "deck.pptx");
        // the table's rows (0.4 in) are lower than a line of its text: they grow to hold it
        ShowTableShape table = (ShowTableShape) editor.getCore().getActiveSlide().getShapes().getShape(3);
        TableGeometry geometry = new TableGeometry();
        geometry.layoutTable(editor, table);
        // Cell views are keyed by ShowUtils.hashPair(row, column). Cell (0, 0)'s content height is
        // the laid-out height of its text.
        float line = ((RootView) geometry.cellViews.get(ShowUtils.hashPair(0, 0))).getContentHeight();
        assertTrue("a line of text is laid out", line > 10);
        assertTrue(geometry.rowHeights[0] + " for " + line, geometry.rowHeights[0] > line);
    }

    @Test
    public void theSlideTakesTheRoomOfTheScreenWhileTheSlideStripIsClosed() throws Exception {
        open(PresentationSaveTest.deck(), "deck.pptx");
        // While the strip is closed the drawer is GONE, and both the slide container and the slide
        // view are as wide as the window.
        View screen = editor.findViewById(R.id.show_ui_slide);
        assertEquals(View.GONE, editor.findViewById(R.id.show_drawer).getVisibility());
        assertEquals(editor.getWindow().getDecorView().getWidth(), screen.getWidth());
        assertEquals(screen.getWidth(), editor.getActiveSlideView().getWidth());
    }

    /** "Roadmap 2027" with a text box "Ship in May", "Budget", "Team giraffe". */
    private static byte[] roadmap() throws Exception {
        // A new XMLSlideShow brings a default master. Each slide uses its TITLE_ONLY layout with
        // the title in placeholder 0. The first slide also gets a 300 by 50 text box at (100,
        // 200).
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (XMLSlideShow show = new XMLSlideShow()) {
            XSLFSlideMaster master = show.getSlideMasters().get(0);
            for (String title : new String[] {"Roadmap 2027", "Budget", "Team giraffe"}) {
                show.createSlide(master.getLayout(SlideLayout.TITLE_ONLY)).getPlaceholder(0).setText(title);
            }
            var box = show.getSlides().get(0).createTextBox();
            box.setAnchor(new java.awt.geom.Rectangle2D.Double(100, 200, 300, 50));
            box.setText("Ship in May");
            show.write(out);
        }
        return out.toByteArray();
    }

    /** Taps, where the window draws it, the thumbnail that is `after` places after the active slide's. */
    private void tapThumbnail(int after) {
        // The whole window is drawn into a bitmap so the tap point can be checked for a drawn
        // thumbnail before touching it.
        DrawableSlidesView slides = (DrawableSlidesView) editor.findViewById(R.id.show_ui_slidesview);
        View window = editor.getWindow().getDecorView();
        Bitmap shown = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shown));
        // getSelectedBounds() is the active slide's cell. It is shifted by after whole cells,
        // right in a horizontal strip and down in a vertical one, so with 100-pixel cells after =
        // 1 moves it 100 to the right. Its center is then scaled by the zoom and offset by the
        // strip's place in the window.
        Rect at = new Rect(slides.getSelectedBounds());
        boolean across = slides.getOrientation() == DrawableSlidesView.HORIZONTAL;
        at.offset(across ? at.width() * after : 0, across ? 0 : at.height() * after);
        int[] xy = new int[2];
        slides.getLocationInWindow(xy);
        float x = xy[0] + at.exactCenterX() * slides.getZoom(), y = xy[1] + at.exactCenterY() * slides.getZoom();
        assertEquals("a thumbnail is drawn there", Color.WHITE, shown.getPixel((int) x, (int) y));
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same time and point make a single tap.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            window.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the item of the slide's menu that reads the text. */
    private void menuItem(int text) {
        // shownMenu is the context menu currently open. The search climbs from the matching label
        // to its first clickable ancestor, which takes the click.
        View item = find(TFContextMenu.shownMenu.popupWindow.getContentView(), TextView.class, editor.getString(text));
        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSlidesStripRunsAcrossTheBottomAndItsMenuActsOnTheSlideTapped() throws Exception {
        // An editor is opened first on another deck, so the strip of the second editor must list
        // only the three slides of its own deck.
        open(ShowReaderTest.pptx(), "earlier.pptx"); // the strip of an editor opened later shows its own slides
        open(roadmap(), "roadmap.pptx");
        TextView handle = (TextView) editor.findViewById(R.id.show_slides_handler_button);
        assertEquals("Slides", handle.getText().toString());
        TextView tools = (TextView) editor.findViewById(R.id.show_ui_spopup_btn);
        assertEquals("Tools", tools.getText().toString());
        // Before the strip is opened, the Tools handle is not shown.
        assertFalse("the edit bar's own handle is shown", tools.isShown());
        handle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the edit bar is hidden behind Tools", tools.isShown());
        View strip = editor.findViewById(R.id.show_ui_slidesview_scroller);
        View main = editor.findViewById(R.id.show_ui_main);
        // The strip spans the main view's width, and its parent's bottom equals the main view's
        // height, so it is docked at the bottom.
        assertEquals(main.getWidth(), strip.getWidth());
        assertEquals(main.getHeight(), ((View) strip.getParent()).getBottom());
        DrawableSlidesView slides = (DrawableSlidesView) editor.findViewById(R.id.show_ui_slidesview);
        assertEquals(DrawableSlidesView.HORIZONTAL, slides.getOrientation());
        assertEquals(3, slides.getAdapter().getDrawableCount());
        assertTrue("the three thumbnails side by side", slides.getWidth() <= strip.getWidth());

        // Tapping the active slide's own thumbnail (offset 0) opens its menu. Duplicate inserts a
        // copy after it, so the count goes from 3 to 4 and index 1 has the text box as its shape
        // 1.
        tapThumbnail(0);
        menuItem(R.string.show_label_duplicate);
        ShowDoc doc = editor.getCore().getDocument().getDocument();
        assertEquals(4, doc.getSlideCount());
        assertEquals("Ship in May", ShowReaderTest.text(doc.getSlide(1).getShapes().getShape(1)));

        // the copy (slide 2) is shown: its menu's transition item opens the chooser; the transition picked is saved
        assertEquals(1, editor.getCore().getActiveSlideIndex());
        tapThumbnail(0);
        menuItem(R.string.show_label_slide_transition);
        android.widget.PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView page = find(chooser.getContentView(), GridView.class, null);
        // The third cell of the chooser's grid is picked, and the read-back expects its effect to
        // be named "fade".
        page.performItemClick(page.getChildAt(2), 2, page.getItemIdAtPosition(2));
        shadowOf(Looper.getMainLooper()).idle();
        File saved = tmp.newFile("saved.pptx");
        // The save is polled to STATE_COMPLETE for up to 20 seconds, like the open.
        editor.getCore().save(saved.getPath(), false, null, editor);
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
                && editor.getCore().getDocument().getState() != com.tf.thinkdroid.show.doc.AsyncShowDoc.STATE_COMPLETE; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Reopening the saved bytes shows that only the tapped slide got a transition, while slide
        // 0 still has none.
        open(Files.readAllBytes(saved.toPath()), "again.pptx");
        doc = editor.getCore().getDocument().getDocument();
        assertEquals("fade", doc.getSlide(1).getTransition().getTransitionEffect().getName());
        assertNull(doc.getSlide(0).getTransition());
    }

    @Test
    @Config(qualifiers = "+land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void inLandscapeTheSlidesStripRunsDownTheLeft() throws Exception {
        open(roadmap(), "roadmap.pptx");
        editor.findViewById(R.id.show_slides_handler_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View drawer = editor.findViewById(R.id.show_drawer);
        // The drawer starts at the left edge and is as tall as the main view.
        assertEquals(0, drawer.getLeft());
        assertEquals(editor.findViewById(R.id.show_ui_main).getHeight(), drawer.getHeight());
        // Tapping one thumbnail past the active slide 0 makes slide 1 active. Tapping offset 0
        // then duplicates slide 1, so its copy with "Budget" lands at index 2.
        tapThumbnail(1);
        assertEquals(1, editor.getCore().getActiveSlideIndex());
        tapThumbnail(0);
        menuItem(R.string.show_label_duplicate);
        ShowDoc doc = editor.getCore().getDocument().getDocument();
        assertEquals(4, doc.getSlideCount());
        assertEquals("Budget", ShowReaderTest.text(doc.getSlide(2).getShapes().getShape(0)));
    }
}
