/*
 * Drives the Write editor and viewer activities under Robolectric with synthetic touch,
 * mouse-wheel and keyboard input, then checks the results. Results are read through the engine
 * (caret bounds, selection, zoom), through the options menu, and from the contents of saved .docx
 * files. Each test opens a fresh activity from a generated .docx, acts on its view and idles the
 * main looper so that posted work runs before asserting. The caret helper measures screen bounds
 * by moving the engine's range for a moment and then restoring it, and menu builds the options
 * menu on demand. Building documents, opening the editor, saving and reading zip entries come from
 * WriteEditorJobsTest's static members.
 */
package com.tf.thinkdroid.write.ni.editor;

import static com.tf.thinkdroid.write.ni.editor.WriteEditorJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Menu;
import android.widget.PopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import com.tf.ni.Bounds;
import com.tf.thinkdroid.spopup.v2.TabPopup;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import com.tf.thinkdroid.write.ni.viewer.WriteViewerActivity;

/** The editor's and the newer viewer's page under the finger, their menus, and files they refuse. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WritePageAndMenuTest {

    @Before
    public void fontBundle() throws Exception {
        // Runs WriteEditorJobsTest's setup on a fresh instance, so the font bundle exists before
        // any activity here opens.
        new WriteEditorJobsTest().fontBundle();
    }

    @Test
    public void aFingerDraggedUpTheViewersPageScrollsIt() throws Exception {
        AbstractWriteActivity viewer = openViewer(docx("One", "Two", "Three"));
        View page = viewer.getWriteView();
        // The caret at offset 0 follows the first line's screen position, so it shows scrolling
        // without reading any scroll offsets.
        Bounds before = caret(viewer, 0);
        long t = SystemClock.uptimeMillis();
        // Every event shares downTime t, so the view sees one gesture; the finger moves 200 pixels
        // up in two 100-pixel steps within 100 ms.
        touch(page, MotionEvent.ACTION_DOWN, t, t, 100, 400);
        touch(page, MotionEvent.ACTION_MOVE, t, t + 50, 100, 300);
        touch(page, MotionEvent.ACTION_MOVE, t, t + 100, 100, 200);
        // the finger rests before it is lifted: no fling (its scroller would repost itself forever on the stopped clock)
        touch(page, MotionEvent.ACTION_MOVE, t, t + 400, 100, 200);
        touch(page, MotionEvent.ACTION_UP, t, t + 450, 100, 200);
        // Runs the scroll work the gesture posted before the caret is read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the text moved up", caret(viewer, 0).top < before.top);
    }

    @Test
    public void theWheelWithCtrlZoomsOutNoFurtherThanTheSmallestZoom() throws Exception {
        AbstractWriteActivity viewer = openViewer(docx("One"));
        // One mouse pointer with a vertical wheel value of -1; the same properties and coordinates
        // are reused for every notch.
        MotionEvent.PointerProperties pointer = new MotionEvent.PointerProperties();
        pointer.toolType = MotionEvent.TOOL_TYPE_MOUSE;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = 100;
        coords.y = 200;
        coords.setAxisValue(MotionEvent.AXIS_VSCROLL, -1f);
        // Ctrl and the mouse wheel turned down, past the smallest zoom (25%)
        for (int i = 0; i < 20; i++) {
            long t = SystemClock.uptimeMillis();
            // An ACTION_SCROLL with META_CTRL_ON from SOURCE_MOUSE, dispatched as a generic motion
            // event, so it reaches the view's wheel handling and not its touch handling.
            MotionEvent wheel = MotionEvent.obtain(t, t, MotionEvent.ACTION_SCROLL, 1, new MotionEvent.PointerProperties[] { pointer },
                    new MotionEvent.PointerCoords[] { coords }, android.view.KeyEvent.META_CTRL_ON, 0, 1f, 1f, 0, 0,
                    android.view.InputDevice.SOURCE_MOUSE, 0);
            viewer.getWriteView().dispatchGenericMotionEvent(wheel);
            wheel.recycle();
            // Idling after each notch lets each zoom step finish before the next one is sent.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The loop turns well past the smallest zoom, so any value below 0.25 would mean the floor
        // was not kept.
        assertEquals(0.25f, viewer.getWriteInterface().getZoom(viewer), 0.001f);
    }

    @Test
    public void typingInEditModeEnablesSave() throws Exception {
        WriteBufferedBitmapEditorActivity activity = open(docx("text"));
        activity.getWriteActionManager().performAction(8888269); // edit mode
        // In a freshly built menu, Save (9999014) starts out disabled because nothing has been
        // typed yet.
        assertFalse(menu(activity).findItem(9999014).isEnabled());
        // Text committed through the view's input connection modifies the document; the menu is
        // built again afterwards because it only reflects the state at the moment it is built.
        activity.getWriteView().getInputConnection().commitText("More ", 1);
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = menu(activity);
        assertTrue(menu.findItem(9999014).isEnabled());
        // Save asks where to write the .docx (the folder chooser), as Save as does
        menu.performIdentifierAction(9999014, 0);
        // Only the action of the started intent is checked here; no answer from the chooser is
        // delivered.
        assertEquals("com.tf.intent.action.SAVE_AS", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void aDocumentSavedUnderAnotherNameIsNoLongerModified() throws Exception {
        WriteBufferedBitmapEditorActivity activity = open(docx("text"));
        activity.getWriteView().getInputConnection().commitText("More ", 1);
        // 161 is the format id that WriteDocumentJobsTest's save-as answer uses for .docx.
        saveAs(activity, "other.docx", 161);
        // Saving under the new name must clear the modified flag that the commit set.
        assertFalse(activity.getDocumentSessionManager().isModified());
    }

    @Test
    @Config(shadows = WriteEditorJobsTest.PrintSpooler.class)
    public void printIsInTheEditorsAndTheViewersMenu() throws Exception {
        // The same checks run on the editor and then the viewer; the simple class name labels the
        // first assertion, so a failure shows which screen it was.
        for (AbstractWriteActivity activity : new AbstractWriteActivity[] { open(docx("print")), openViewer(docx("print")) }) {
            Menu menu = menu(activity);
            assertTrue(activity.getClass().getSimpleName(), menu.findItem(9999068).isEnabled());
            // The shadow's static adapter is cleared on each pass, so the viewer's pass cannot
            // succeed on the adapter the editor left behind.
            WriteEditorJobsTest.PrintSpooler.adapter = null;
            menu.performIdentifierAction(9999068, 0);
            assertTrue("a print job was handed to the print framework", WriteEditorJobsTest.PrintSpooler.adapter != null);
        }
    }

    @Test
    public void aTapPlacesTheCaretAndADoubleTapSelectsTheWord() throws Exception {
        WriteBufferedBitmapEditorActivity activity = open(docx("Make this bold"));
        activity.getWriteActionManager().performAction(8888269); // edit mode
        WriteInterface engine = activity.getWriteInterface();
        int docId = activity.getDocId();
        // Offset 6 falls between the t and h of "this" (M=0 … space=4, t=5), so a tap one pixel
        // right of that caret lands inside the word.
        Bounds word = caret(activity, 6);
        View page = activity.getWriteView();
        long t = SystemClock.uptimeMillis();
        touch(page, MotionEvent.ACTION_DOWN, t, t, word.left + 1, word.centerY());
        touch(page, MotionEvent.ACTION_UP, t, t + 50, word.left + 1, word.centerY());
        // A single tap leaves an empty selection; caret(-1) reads where the tap put the caret, and
        // its left edge must equal offset 6's.
        assertEquals("", engine.getSelectedText(docId));
        assertEquals(caret(activity, 6).left, caret(activity, -1).left);
        // A second down 100 ms after the first, at the same point, makes a double tap; the idle
        // below runs its posted handling, which selects the word.
        touch(page, MotionEvent.ACTION_DOWN, t + 100, t + 100, word.left + 1, word.centerY());
        touch(page, MotionEvent.ACTION_UP, t + 100, t + 150, word.left + 1, word.centerY());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("this", engine.getSelectedText(docId));
        activity.getWriteActionManager().performAction(8888045);
        File saved = saveAs(activity, "tapped.docx", 161);
        // The saved XML must hold a run with <w:b/> whose text is exactly "this", so the selected
        // word alone became bold as its own run.
        assertTrue(entry(saved, "word/document.xml").contains("<w:b/></w:rPr><w:t xml:space=\"preserve\">this</w:t>"));
    }

    @Test
    public void theEditPopupsSideListShowsEffectWhoseBoldMakesTheSelectedWordBold() throws Exception {
        WriteBufferedBitmapEditorActivity activity = open(docx("Quarterly harvest of zucchini"));
        activity.getWriteActionManager().performAction(8888269); // edit mode
        // Offset 2 lies inside "Quarterly", so double-tapping one pixel right of it selects that
        // word.
        Bounds word = caret(activity, 2);
        long t = SystemClock.uptimeMillis();
        for (long at : new long[] { t, t + 100 }) { // a double tap on the word
            touch(activity.getWriteView(), MotionEvent.ACTION_DOWN, at, at, word.left + 1, word.centerY());
            touch(activity.getWriteView(), MotionEvent.ACTION_UP, at, at + 50, word.left + 1, word.centerY());
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Quarterly", activity.getWriteInterface().getSelectedText(activity.getDocId()));
        menu(activity).performIdentifierAction(8888239, 0); // the action bar's Edit
        // idleFor moves the paused clock on by 500 ms, so delayed work posted when the popup opens
        // also runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        View screen = activity.getWindow().getDecorView();
        assertEquals(null, shown(screen, "Bold")); // the Text tab opens on Font
        shown(screen, "Effect").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View bold = shown(screen, "Bold");
        assertTrue("the effect buttons wrap into rows", bold.getWidth() >= bold.getHeight());
        bold.performClick();
        File saved = saveAs(activity, "effect.docx", 161);
        assertTrue(entry(saved, "word/document.xml").contains("<w:b/></w:rPr><w:t xml:space=\"preserve\">Quarterly</w:t>"));
        // Switching to the Font size tab hides Bold again, so Bold is visible only under Effect.
        shown(screen, "Font size").performClick();
        assertEquals(null, shown(screen, "Bold"));
        // The size stepper is looked up by item id in the properties popup rather than by visible
        // text.
        TabPopup popup = activity.getWriteUIManager().getSPopupHandler().getObjectPropertiesSopUp().getSPopUp();
        assertTrue("the size stepper", popup.findItemById(8888042).getView().isShown());
    }

    /** The view on the screen that shows the text or has it as its description, or null. */
    static View shown(View screen, String text) {
        java.util.ArrayList<View> views = new java.util.ArrayList<>();
        // Matches either a view's text or its content description, so icon-only buttons labelled
        // by description are found too.
        screen.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View view : views) {
            // Matches that are not shown, such as buttons on hidden tabs, are skipped; the first
            // visible match in traversal order is returned.
            if (view.isShown()) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void aZipThatIsNoWordDocumentIsReportedAsNotSupported() throws Exception {
        // A zip holding only an empty notes.txt and no word/document.xml; the .docx suffix is
        // kept, so only the contents are wrong.
        File file = File.createTempFile("damaged", ".docx", RuntimeEnvironment.getApplication().getCacheDir());
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("notes.txt"));
        }
        WriteBufferedBitmapEditorActivity activity = Robolectric.buildActivity(WriteBufferedBitmapEditorActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
        // Opening runs off the main thread, so the test waits until an alert dialog appears
        // instead of checking at once.
        waitFor(activity, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The dialog's message must be the app's not-supported-file-format string.
        assertEquals(activity.getString(com.tf.thinkdroid.write.R.string.iwv_message_not_supported_file_format),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** The caret's place on the screen at the offset (-1: where it is). */
    static Bounds caret(AbstractWriteActivity activity, int offset) {
        WriteInterface engine = activity.getWriteInterface();
        com.tf.ni.Range range = new com.tf.ni.Range();
        // Keeps the current selection so that moving the range to measure an offset leaves the
        // document as it was.
        engine.getRange(activity.getDocId(), range);
        if (offset >= 0) {
            engine.setRange(activity.getDocId(), offset, offset);
        }
        Bounds bounds = new Bounds();
        engine.modelToScreen(activity.getDocId(), true, bounds);
        // Restoring the range lets callers measure freely between gestures: caret(activity, 6)
        // followed by caret(activity, -1) reads the caret the tap placed, not offset 6.
        engine.setRange(activity.getDocId(), range.mStart, range.mEnd);
        return bounds;
    }

    static void touch(View view, int action, long down, long time, float x, float y) {
        // A single-pointer event with meta state 0; callers pass the gesture's first time as down
        // for every event, so the view treats them as one sequence.
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The options menu the screen builds. */
    static Menu menu(AbstractWriteActivity activity) {
        // A PopupMenu supplies a real Menu without an action bar; its anchor view is never shown.
        Menu menu = new PopupMenu(activity, new View(activity)).getMenu();
        // Each call builds a new menu, so enabled states reflect the activity at the moment of the
        // call.
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    static WriteViewerActivity openViewer(byte[] docx) throws Exception {
        File file = File.createTempFile("doc", ".docx", RuntimeEnvironment.getApplication().getCacheDir());
        Files.write(file.toPath(), docx);
        WriteViewerActivity activity = Robolectric.buildActivity(WriteViewerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
        // Polls up to 200 times with 20 ms sleeps while the document opens on another thread; no
        // assertion follows, so a timeout shows up in the caller's own checks.
        for (int i = 0; i < 200 && !activity.isDocOpened(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle runs work posted by the last step of opening.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
