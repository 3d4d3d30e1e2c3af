/*
 * Robolectric tests of choosing a slide transition in HdShowEditorActivity. open writes a
 * three-slide .pptx with POI, grants storage permissions, fakes mounted external storage with free
 * space, sets up the activity and polls until the document has finished opening and a slide is
 * active. The first test moves to the second slide with Page Down. It taps that slide's thumbnail
 * to open its context menu, picks the transition entry and then the third cell of the chooser
 * popup. It checks the model, the modified flag, the Save state and the slide-show controller,
 * then saves, reads the file back and inspects the raw slide XML. Under the xlarge-land qualifier
 * the action opens a dialog instead; those tests check the cell chosen with OK, a speed set
 * beforehand that survives an unchanged OK, and the picture a recycled grid cell shows.
 */
package com.tf.thinkdroid.show.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seltatec.io.DocumentSession;
import com.tf.thinkdroid.show.doc.OpenTaskEnd;
import com.tf.common.framework.context.DocumentContext;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.filter.ShowReaderFactory;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.util.PermissionUtils;
import com.tf.thinkdroid.common.widget.contextmenu.TFContextMenu;
import com.tf.thinkdroid.show.HdShowEditorActivity;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.Show;
import com.tf.thinkdroid.show.common.widget.DrawableSlidesView;
import com.tf.thinkdroid.show.doc.AsyncShowDoc;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A slide's transition picked in the editor: the slides strip's menu of the active slide offers it, the chooser sets
 * the transition tapped on that slide, and the saved .pptx keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class FormatSlideTransitionActionTest {

    /**
     * A fresh folder per test holds both the opened deck and the saved copy.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Returns only once a slide is active, or fails after at most about twenty seconds of waiting.
     */
    private HdShowEditorActivity open() throws Exception {
        File file = new File(tmp.getRoot(), "deck.pptx");
        // Resources close in reverse order, the stream first and then the slide show, both after
        // write has run.
        try (XMLSlideShow show = new XMLSlideShow(); FileOutputStream out = new FileOutputStream(file)) {
            XSLFSlideMaster master = show.getSlideMasters().get(0);
            for (String title : new String[] {"Plan", "Budget", "Next steps"}) {
                // Each slide uses the master's title layout, and its placeholder 0 receives the
                // title text, giving three slides in order.
                show.createSlide(master.getLayout(SlideLayout.TITLE)).getPlaceholder(0).setText(title);
            }
            show.write(out);
        }
        // Every storage permission the program lists is granted before the activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                PermissionUtils.storagePermissions.toArray(new String[0]));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        // Registered for both the external storage directory and the app's files directory, so a
        // space query on either path sees 90000 of 100000 blocks free and available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 90000, 90000);
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 90000, 90000);
        // setup drives the activity through create, start and resume until it is visible, unlike
        // the create-only build in the other tests.
        HdShowEditorActivity editor = Robolectric.buildActivity(HdShowEditorActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
        long end = System.currentTimeMillis() + 20000;
        // The loop idles the main looper every 20 ms while opening has not ended or no slide is
        // active yet; it also stops on timeout, and the assertion below then reports the slow
        // read.
        while (System.currentTimeMillis() < end && (!OpenTaskEnd.ended(editor.getCore().getDocument())
                || editor.getCore().getActiveSlide() == null)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle runs whatever was posted when the loop exited.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the presentation is read", editor.getCore().getActiveSlide());
        return editor;
    }

    /** A tap on the active slide's thumbnail in the slides strip. */
    private static void tapActiveThumbnail(DrawableSlidesView slides) {
        // The strip is drawn onto an off-screen bitmap before its selected bounds are read;
        // Math.max keeps the bitmap at least 1×1, because createBitmap rejects a zero width or
        // height.
        slides.draw(new Canvas(Bitmap.createBitmap(Math.max(1, slides.getWidth()), Math.max(1, slides.getHeight()),
                Bitmap.Config.ARGB_8888)));
        Rect at = slides.getSelectedBounds();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same moment and at the same point, the centre of the selected
        // thumbnail, make a tap without movement; each event is recycled after it is dispatched.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(now, now, action, at.exactCenterX(), at.exactCenterY(), 0);
            slides.onTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The item (a clickable view) that shows the text. */
    private static View find(View v, String text) {
        // Depth-first from the given view, checked before its children, so the outermost clickable
        // view that holds the text anywhere below it is returned; children are searched in index
        // order and the first match wins.
        if (v.isClickable() && shows(v, text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean shows(View v, String text) {
        // contentEquals compares characters, so a styled CharSequence still matches the plain
        // label.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static GridView grid(View v) {
        // Returns the first GridView met depth-first, or null if there is none.
        if (v instanceof GridView) {
            return (GridView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView found = grid(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aTransitionPickedForTheSecondSlideIsSetOnItAndKeptInTheSavedFile() throws Exception {
        HdShowEditorActivity editor = open();
        ShowDoc doc = editor.getCore().getDocument().getDocument();
        long now = SystemClock.uptimeMillis();
        // A Page Down press and release move the active slide from index 0 to 1.
        editor.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PAGE_DOWN, 0));
        editor.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PAGE_DOWN, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, editor.getCore().getActiveSlideIndex());

        // the active slide's menu in the slides strip offers the transition
        tapActiveThumbnail((DrawableSlidesView) editor.findViewById(R.id.show_ui_slidesview));
        // The menu shown last is read from a static field and must belong to this editor and be on
        // screen.
        TFContextMenu menu = TFContextMenu.shownMenu;
        assertTrue("the slide's menu is shown", menu != null && menu.activity == editor && menu.isShowing());
        // The entry is located by the label string in the app's own resources, so the test follows
        // whatever language it runs in.
        View item = find(menu.popupWindow.getContentView(),
                editor.getString(R.string.show_label_slide_transition));
        assertNotNull("the menu offers the transition", item);
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the chooser of transitions: the user taps the third one (fade)
        PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the transition chooser is shown", chooser != null && chooser.isShowing());
        GridView page = grid(chooser.getContentView());
        // Position 2 is the third cell; getChildAt(2) matches it only while the grid shows its
        // cells from position 0.
        page.performItemClick(page.getChildAt(2), 2, page.getItemIdAtPosition(2));
        shadowOf(Looper.getMainLooper()).idle();

        Slide second = doc.getSlide(1);
        assertNotNull(second.getTransition());
        assertEquals("fade", second.getTransition().getTransitionEffect().getName());
        // The first slide stays without a transition, so only the active slide received one.
        assertNull("only the active slide", doc.getSlide(0).getTransition());
        assertTrue(editor.getCore().getDocument().isModified());
        assertTrue("Save is enabled (item 4)", editor.getWidgetStateDelegator().isEnabled(R.id.show_action_save));
        // the slide show reads it for the slide
        assertEquals(2, editor.getSlideShowController().getTransitionProperties(second.getSlideId()).getTransitionId());

        Show core = editor.getCore();
        File saved = new File(tmp.getRoot(), "saved.pptx");
        // Saves to a second file in the temporary folder, and then polls every 25 ms for up to
        // twenty seconds until the document reports STATE_COMPLETE.
        core.save(saved.getPath(), false, null, editor);
        for (long end = System.currentTimeMillis() + 20000;
                System.currentTimeMillis() < end && core.getDocument().getState() != AsyncShowDoc.STATE_COMPLETE; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals("the file is written", AsyncShowDoc.STATE_COMPLETE, core.getDocument().getState());
        ShowDoc back = new ShowDoc();
        DocumentSession session = DocumentSession.createSession(saved.toURI().toString());
        session.start();
        // The context is added before reading, so the reader finds the session for this fresh
        // document.
        DocumentContext.addContext(back, session);
        // The factory picks the reader for the saved bytes, and the file is read into a new
        // document independent of the editor's.
        ShowReaderFactory.createReader(session.getBinary(), session).read(session.getBinary(), back);
        assertEquals("fade", back.getSlide(1).getTransition().getTransitionEffect().getName());
        assertNull(back.getSlide(0).getTransition());
        // item 8: the prefix the transition names ignorable is declared
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(saved)) {
            String part = new String(zip.getInputStream(zip.getEntry("ppt/slides/slide2.xml")).readAllBytes(), "UTF-8");
            assertTrue(part, part.contains("Ignorable=\"hp\"") && part.contains("xmlns:hp=\""));
        }
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void onALargeScreenTheDialogSetsTheTransitionPickedAndTheDocumentIsToBeSaved() throws Exception {
        HdShowEditorActivity editor = open();
        ShowDoc doc = editor.getCore().getDocument().getDocument();
        // Runs the transition action directly with empty params; on this screen size it opens an
        // alert dialog.
        editor.getAction(R.id.show_action_slide_transition).action(new ActionParams());
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue("the transition dialog is shown", dialog != null && dialog.isShowing());
        GridView transitions = grid(dialog.getWindow().getDecorView());
        // Cell 5 is the sixth transition; it is applied only when OK is clicked, and gives checker
        // at speed 1500.
        transitions.performItemClick(transitions.getChildAt(5), 5, transitions.getItemIdAtPosition(5));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Slide first = doc.getSlide(0);
        assertNotNull(first.getTransition());
        assertEquals("checker", first.getTransition().getTransitionEffect().getName());
        assertEquals(1500, first.getTransition().getLordedorTransitionSpeedToInt());
        assertTrue("the change is to be saved", editor.getCore().getDocument().isModified());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void theDialogConfirmedUnchangedKeepsTheSlidesStoredSpeed() throws Exception {
        HdShowEditorActivity editor = open();
        Slide first = editor.getCore().getDocument().getDocument().getSlide(0);
        // The slide-show controller is created first, because the transition is set through its
        // change controller.
        editor.createSlideShowController();
        // A speed of 1.2f is stored on the first slide before the dialog opens; after an unchanged
        // OK it must read back as 1200.
        editor.getSlideShowController().getTransitionChangeController().setTransition(first.getSlideId(), 5, 1.2f, 0);
        editor.getAction(R.id.show_action_slide_transition).action(new ActionParams());
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1200, first.getTransition().getLordedorTransitionSpeedToInt());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void aRecycledCellOfTheDialogShowsThePictureOfItsNewPosition() throws Exception {
        HdShowEditorActivity editor = open();
        editor.getAction(R.id.show_action_slide_transition).action(new ActionParams());
        shadowOf(Looper.getMainLooper()).idle();

        GridView transitions = grid(((AlertDialog) ShadowDialog.getLatestDialog()).getWindow().getDecorView());
        // the grid hands the first cell back to the adapter for the second position
        ImageView recycled = (ImageView) transitions.getAdapter().getView(1, transitions.getChildAt(0), transitions);
        ImageView fresh = (ImageView) transitions.getAdapter().getView(1, null, transitions);
        assertSame(fresh.getDrawable().getConstantState(), recycled.getDrawable().getConstantState());
    }
}
