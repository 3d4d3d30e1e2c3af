/*
 * Drives the presentation editor's slide show under Robolectric with native graphics, so the
 * show's views really draw. Decks are written with Apache POI or taken from a shared deck, opened
 * in the editor, and the show is started through its action. Touches are then sent to the window's
 * root view. open waits until the document has been read, touch and tap synthesize gestures and
 * then advance the main looper through run, and shown checks that the document and the show
 * controller agree on the slide before returning its index. Effects are judged by counting dark
 * pixels in a fresh drawing of the show view, and transitions by how long the controller reports
 * one as working.
 */
package com.tf.thinkdroid.show.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.seltatec.io.DocumentSession;
import com.tf.common.framework.context.DocumentContext;
import com.tf.show.doc.ShowDoc;
import com.tf.show.editor.filter.slidetiming.SlideTimingParser;
import com.tf.show.filter.ShowReaderFactory;
import com.tf.thinkdroid.show.Show;
import com.tf.thinkdroid.common.widget.contextmenu.TFContextMenu;
import com.tf.thinkdroid.show.doc.AsyncShowDoc;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.TabPopup;
import com.tf.thinkdroid.spopup.v2.item.tab.OKButton;
import java.util.List;

import com.lordedor.show.animation.SlideShowView;
import com.tf.thinkdroid.show.doc.OpenTaskEnd;
import com.tf.drawing.IShape;
import com.tf.show.doc.Slide;
import com.tf.show.editor.filter.slidetiming.AnimationInfo;
import com.tf.show.editor.filter.slidetiming.SlideTimingHelper;
import com.tf.show.editor.filter.slidetiming.type.AnimationEffectType;
import com.tf.show.editor.filter.slidetiming.type.Entrance;
import com.tf.show.editor.filter.slidetiming.type.Exit;
import com.tf.show.filter.PresentationSaveTest;
import com.tf.show.filter.ShowReaderTest;
import com.tf.thinkdroid.common.util.PermissionUtils;
import com.tf.thinkdroid.show.HdShowEditorActivity;
import com.tf.thinkdroid.show.R;

import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFTextBox;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The slide show as the presentation editor starts it: its slide show item (show_action_slideshow)
 * shows the active slide over the whole screen; a tap or a swipe to the left goes on, a swipe to
 * the right goes back, and a tap on the last slide ends the show and the editor returns. A slide's
 * transition plays (on the 3D engine's GL view) when the show comes to it, and its effects play on
 * the clicks: a shape comes in on the first, goes out on the second.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideShowTest {

    /**
     * A fresh folder for each test, removed after it; three.pptx, saved.pptx and deck.pptx are all
     * written here.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Three slides; with linked, the first one's box covers the slide's middle and links to the third. */
    private File threeSlides(boolean linked) throws Exception {
        // The name is fixed, so a second call within one test overwrites the first deck.
        File file = new File(tmp.getRoot(), "three.pptx");
        try (XMLSlideShow show = new XMLSlideShow(); FileOutputStream out = new FileOutputStream(file)) {
            for (int i = 1; i <= 3; i++) {
                XSLFTextBox box = show.createSlide().createTextBox();
                // On POI's default 720x540 slide, the linked first box spans 50..670 by 50..490,
                // so the screen centre (360,270) falls on it; every other box spans only 50..450
                // by 50..150.
                box.setAnchor(new Rectangle(50, 50, linked && i == 1 ? 620 : 400, linked && i == 1 ? 440 : 100));
                box.setText("Slide " + i);
            }
            // Only the first slide's box gets a link, and it points to the third slide (index 2).
            if (linked) {
                ((XSLFTextBox) show.getSlides().get(0).getShapes().get(0)).createHyperlink().linkToSlide(show.getSlides().get(2));
            }
            show.write(out);
        }
        return file;
    }

    static HdShowEditorActivity open(File file) throws Exception {
        // Storage permissions are granted, external storage is mounted and StatFs gets 100000
        // blocks with 90000 free for both locations, so the editor's storage and free-space checks
        // pass before it reads the file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                PermissionUtils.storagePermissions.toArray(new String[0]));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 90000, 90000);
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 90000, 90000);
        // setup runs the activity through create, start and resume; visible attaches the window,
        // so the decor view gets the size that touch and tap take their coordinates from.
        HdShowEditorActivity editor = Robolectric.buildActivity(HdShowEditorActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().visible().get();
        // Reading runs asynchronously, so the main looper is idled every 20 ms until OpenTaskEnd
        // reports the document done and a slide is active, or 20 seconds pass; a timeout does not
        // throw here but fails the assertion below.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && (!OpenTaskEnd.ended(editor.getCore().getDocument())
                || editor.getCore().getActiveSlide() == null)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("the presentation is read", editor.getCore().getActiveSlide());
        return editor;
    }

    /** Lets the show's posted work and its frames run for the time given. */
    static void run(long millis) {
        // idleFor moves the paused looper's clock ahead and runs the tasks that fall due; the
        // extra idle runs anything those tasks posted for the same moment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger put down at x and lifted at toX, on the middle line of the screen. */
    static void touch(HdShowEditorActivity editor, float x, float toX) {
        // Gestures run the show for half a second afterwards unless a caller asks otherwise.
        touch(editor, x, toX, 500);
    }

    /** The finger's touch, then the show runs for the time given. */
    static void touch(HdShowEditorActivity editor, float x, float toX, long millis) {
        View root = editor.getWindow().getDecorView();
        float y = root.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Every event shares one down time, so the view sees a single gesture.
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // A swipe sends four moves at quarter steps. On a 1000-pixel-wide screen, 800 to 200 moves
        // through 650, 500, 350 and 200, and the up comes 50 ms after the down; a tap sends no
        // moves and lifts after 20 ms.
        if (toX != x) {
            for (int i = 1; i <= 4; i++) {
                root.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE,
                        x + (toX - x) * i / 4, y, 0));
            }
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + (toX != x ? 50 : 20), MotionEvent.ACTION_UP, toX, y, 0));
        run(millis);
    }

    static void tap(HdShowEditorActivity editor) {
        // A tap lands at the middle of the screen in both directions.
        float x = editor.getWindow().getDecorView().getWidth() / 2f;
        touch(editor, x, x);
    }

    private static int shown(HdShowEditorActivity editor) {
        // Every call also asserts that the controller and the document are in step, so a test
        // reading the index checks both.
        assertEquals("the show and the document are on the same slide", editor.getCore().getActiveSlideIndex(),
                editor.getSlideShowController().getCurrentSlideIndex());
        return editor.getCore().getActiveSlideIndex();
    }

    @Test
    public void theBoundsAnEffectDrawsAWideShapeTurnedAQuarterInAreTallerThanWide() throws Exception {
        HdShowEditorActivity editor = open(threeSlides(false));
        IShape box = editor.getCore().getActiveSlide().getShapes().getShape(0);
        // The box is 400x100, so a quarter turn should give bounds about 100 wide and 400 tall.
        box.setRotation(90);
        Rectangle bounds = com.tf.thinkdroid.show.graphics.SlideImageRenderer.computeShapeBounds(editor, box);
        assertTrue(bounds.width + "x" + bounds.height, bounds.height > bounds.width);
    }

    @Test
    public void theShowGoesThroughTheSlidesAndEndsInTheEditor() throws Exception {
        HdShowEditorActivity editor = open(threeSlides(false));
        // The action takes no view argument here; the half-second run lets the show lay out and
        // draw its first slide.
        editor.getAction(R.id.show_action_slideshow).action(null);
        run(500);

        View screen = editor.findViewById(R.id.show_ui_slideshow_screen);
        assertNotNull("the show's screen is in", screen);
        assertEquals(View.VISIBLE, screen.getVisibility());
        assertTrue("over the whole screen", editor.isFullScreenMode());
        SlideShowView view = editor.getSlideShowView();
        View root = editor.getWindow().getDecorView();
        assertEquals("the slide fills the screen", root.getWidth(), view.getWidth());
        assertNotNull("slide 1 is drawn", view.cloneRenderBitmap());
        assertEquals(0, shown(editor));

        tap(editor);
        assertEquals("a tap goes on", 1, shown(editor));
        float width = root.getWidth();
        // A swipe from 80% to 20% of the width is a leftward swipe.
        touch(editor, width * 0.8f, width * 0.2f);
        assertEquals("a swipe to the left goes on", 2, shown(editor));
        touch(editor, width * 0.2f, width * 0.8f);
        assertEquals("a swipe to the right goes back", 1, shown(editor));
        tap(editor);
        assertEquals(2, shown(editor));
        assertEquals(View.VISIBLE, screen.getVisibility());

        // This tap is made on the last slide (index 2), so it ends the show, and the editor stays
        // on that slide.
        tap(editor);
        assertEquals("after the last slide the show ends", View.GONE, screen.getVisibility());
        assertFalse("the editor returns", editor.isFullScreenMode());
        assertEquals(2, editor.getCore().getActiveSlideIndex());

        // the controls' buttons step back and on, and exit ends the show
        editor.getCore().gotoSlide(0);
        // The show starts on the editor's active slide, so after gotoSlide(0) the control buttons
        // are checked from the first slide.
        editor.getAction(R.id.show_action_slideshow).action(null);
        run(500);
        editor.getSlideShowControls().getNextButton().performClick();
        run(500);
        assertEquals(1, shown(editor));
        editor.getSlideShowControls().getPrevButton().performClick();
        run(500);
        assertEquals(0, shown(editor));
        editor.getSlideShowControls().getExitButton().performClick();
        run(100);
        assertEquals(View.GONE, screen.getVisibility());
    }

    @Test
    public void aTapOnALinkedShapeGoesToItsSlide() throws Exception {
        // The tap at the centre hits the linked box, so instead of going on to index 1 the show
        // jumps to index 2 and keeps running.
        HdShowEditorActivity editor = open(threeSlides(true));
        editor.getAction(R.id.show_action_slideshow).action(null);
        run(500);
        assertEquals(0, shown(editor));
        tap(editor);
        assertEquals("the link on slide 1 goes to slide 3", 2, shown(editor));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.show_ui_slideshow_screen).getVisibility());
    }

    /** The innermost clickable view that shows the text, or of the class when the text is null. */
    private static View find(View v, String text, Class<?> type) {
        // The search is depth first and children are searched before the view itself, so the
        // deepest matching view wins, and among siblings the first one in order wins.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text, type);
                if (found != null) {
                    return found;
                }
            }
        }
        // With text null only the class is matched; otherwise the view or any descendant must show
        // the text. In both cases the view has to be clickable.
        return v.isClickable() && (text == null ? type.isInstance(v) : shows(v, text)) ? v : null;
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView) {
            // contentEquals compares the characters of any CharSequence, so styled text matches
            // its plain string.
            return text.contentEquals(((TextView) v).getText());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static ListView list(View v) {
        // The search stops descending at the first ListView it meets, so an outer list is returned
        // rather than one nested inside it.
        for (int i = 0; !(v instanceof ListView) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return v instanceof ListView ? (ListView) v : null;
    }

    @Test
    public void anEntranceEffectPickedInTheAnimationPopupIsSavedAndPlayedInTheShow() throws Exception {
        HdShowEditorActivity editor = open(threeSlides(false));
        Slide first = editor.getCore().getDocument().getDocument().getSlide(0);
        IShape box = first.getShapes().getShape(0);
        // a tap on the box selects it and shows its menu, whose item opens the animation popup
        View slide = editor.getActiveSlideView();
        // A tap at the point (250,100) of a 720x540 slide, scaled to the view's size, lands inside
        // the first box, which spans 50..450 by 50..150.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            slide.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, action, slide.getWidth() * 250f / 720,
                    slide.getHeight() * 100f / 540, 0));
        }
        run(500);
        assertEquals(box.getShapeID(), editor.getActiveShape().getShapeID());
        // The menu is reached through a static field that holds the menu currently shown.
        TFContextMenu menu = TFContextMenu.shownMenu;
        assertTrue("the shape's menu is shown", menu != null && menu.isShowing());
        find(menu.popupWindow.getContentView(), editor.getString(R.string.show_label_animation), null).performClick();
        run(100);
        SPopupManager popups = editor.getSlideSpopupManager();
        TabPopup popup = popups.getPopup(editor.contentIds[7]);
        assertTrue("the animation popup is shown", popup.isShowing());
        find(popup.getView(), editor.getString(R.string.ts_popup_entrance_effect), null).performClick();
        ListView entrances = list(popups.getDepthContent(editor.contentIds[19]).getView());
        // The list's second row (position 1) is clicked; the assertions below expect it to be
        // saved as APPEAR.
        entrances.performItemClick(entrances.getChildAt(1), 1, entrances.getItemIdAtPosition(1));
        find(popup.getView(), null, OKButton.class).performClick();
        run(100);

        Show core = editor.getCore();
        File saved = new File(tmp.getRoot(), "saved.pptx");
        // Saving runs asynchronously; the loop advances the looper in 25 ms steps until the
        // document reports STATE_COMPLETE or 20 seconds pass.
        core.save(saved.getPath(), false, null, editor);
        for (long end = System.currentTimeMillis() + 20000;
                System.currentTimeMillis() < end && core.getDocument().getState() != AsyncShowDoc.STATE_COMPLETE; ) {
            run(25);
        }
        // The saved file is read into a new ShowDoc through its own session, registered with
        // DocumentContext before reading, so the check does not depend on the editor's copy.
        ShowDoc back = new ShowDoc();
        DocumentSession session = DocumentSession.createSession(saved.toURI().toString());
        session.start();
        DocumentContext.addContext(back, session);
        ShowReaderFactory.createReader(session.getBinary(), session).read(session.getBinary(), back);
        // Parsing the first slide's timing yields its animation list, and exactly one entry is
        // expected, for the box.
        List kept = new SlideTimingParser(back.getSlide(0).timing, back.getSlide(0)).animations;
        assertEquals("the saved file keeps the effect", 1, kept.size());
        assertEquals("APPEAR", ((AnimationInfo) kept.get(0)).name);
        assertEquals(box.getShapeID(), ((AnimationInfo) kept.get(0)).getShapeID());

        editor.getAction(R.id.show_action_slideshow).action(null);
        run(500);
        SlideShowView view = editor.getSlideShowView();
        // The entrance effect keeps the box hidden until the first click, so this is the baseline;
        // the click must add more than 20 sampled dark pixels while the show stays on slide 0.
        int hidden = darkPixels(view);
        tap(editor);
        assertTrue("the box comes in on the click", darkPixels(view) > hidden + 20);
        assertEquals(0, shown(editor));
    }

    /** The dark pixels (text) of the slide as the show's view draws it now. */
    private static int darkPixels(SlideShowView view) {
        // The view is drawn over white so that transparent areas count as light. Every second
        // pixel in each direction is sampled, a quarter of the frame. A pixel is dark when red,
        // green and blue sum below 300, so black text (0) counts and mid grey (3 x 128 = 384) does
        // not.
        Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        int dark = 0;
        for (int y = 0; y < frame.getHeight(); y += 2) {
            for (int x = 0; x < frame.getWidth(); x += 2) {
                int c = frame.getPixel(x, y);
                if (Color.red(c) + Color.green(c) + Color.blue(c) < 300) {
                    dark++;
                }
            }
        }
        return dark;
    }

    /** Runs the show until its transition is over; the seconds it took. */
    private static float transition(HdShowEditorActivity editor) throws Exception {
        // The looper clock is advanced by 16 ms and the test also sleeps 16 ms of real time, so
        // the elapsed wall-clock seconds returned follow the frames; after 8 seconds it stops and
        // the assertions fail.
        View glView = editor.findViewById(R.id.show_transition_view);
        assertTrue("a transition plays", editor.getSlideShowController().isWorkingTransition());
        assertEquals("on the 3D engine's view", View.VISIBLE, glView.getVisibility());
        long start = System.currentTimeMillis();
        while (editor.getSlideShowController().isWorkingTransition() && System.currentTimeMillis() - start < 8000) {
            run(16);
            Thread.sleep(16);
        }
        assertFalse("the transition ends", editor.getSlideShowController().isWorkingTransition());
        assertEquals("its view is hidden again", View.GONE, glView.getVisibility());
        return (System.currentTimeMillis() - start) / 1000f;
    }

    private static AnimationInfo effect(AnimationEffectType type, String preset, IShape shape, long click) {
        // The property type comes from the Exit table for exits and from the Entrance table
        // otherwise. The group id is the click number, so an effect with group 1 plays on the
        // first click and one with group 2 on the second.
        AnimationInfo info = new AnimationInfo(type, preset);
        info.applyPropertyType(type == AnimationEffectType.Exit ? Exit.getPropertyType(Exit.fromName(preset))
                : Entrance.getPropertyType(Entrance.fromName(preset)));
        info.setShapeID(shape.getShapeID());
        info.setGroupID(click);
        return info;
    }

    @Test
    public void transitionsAndEffectsPlayInTheShow() throws Exception {
        File file = new File(tmp.getRoot(), "deck.pptx");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(PresentationSaveTest.deck());
        }
        HdShowEditorActivity editor = open(file);
        // the first slide has a slow fade; its box comes in on the first click and goes out on the second
        Slide first = editor.getCore().getDocument().getDocument().getSlide(0);
        IShape box = null;
        // The last shape whose text is "Animated box" is kept; the assertion requires at least
        // one.
        for (int i = 0; i < first.getShapeCount(); i++) {
            IShape shape = first.getShapes().getShape(i);
            if (shape.getClientTextbox() != null && "Animated box".equals(ShowReaderTest.text(shape))) {
                box = shape;
            }
        }
        assertNotNull(box);
        // These two effects replace any timing the slide had.
        first.setTiming(SlideTimingHelper.createTiming(first, new ArrayList<Object>(Arrays.asList(
                effect(AnimationEffectType.Entrance, "APPEAR", box, 1L), effect(AnimationEffectType.Exit, "DISAPPEAR", box, 2L)))));
        // a push on the second, as the editor's transition panel sets it
        Slide second = editor.getCore().getDocument().getDocument().getSlide(1);
        // Push with speed 1.0 and flag 2 is set on the second slide through the show controller's
        // transition change controller.
        int push = TransitionSwapper.TransitionPropertyDefaultSet.PUSHING.getTransitionId();
        editor.createSlideShowController().getTransitionChangeController().setTransition(second.getSlideId(), push, 1.0f, 2);

        editor.getAction(R.id.show_action_slideshow).action(null);
        run(100);
        // The first slide's fade plays as the show starts; 1.5 seconds is the lower bound accepted
        // for it.
        float seconds = transition(editor);
        assertTrue("the fade plays over its two seconds: " + seconds, seconds >= 1.5f);

        SlideShowView view = editor.getSlideShowView();
        int hidden = darkPixels(view);
        tap(editor);
        int shown = darkPixels(view);
        assertTrue("the box comes in on the click: " + hidden + " -> " + shown, shown > hidden + 20);
        assertEquals("the effect plays on the slide", 0, shown(editor));
        // the clicks play the slide's effects in order; the one after the last goes to the next slide
        int out = shown;
        // Up to six clicks are made while the slide is still 0. The darkest-free count seen before
        // each click is kept, so the exit shows as a drop. Touches run for 0 ms, so the push
        // started by the click that leaves the slide is still working when transition() measures
        // it.
        for (int click = 0; click < 6 && editor.getCore().getActiveSlideIndex() == 0; click++) {
            out = Math.min(out, darkPixels(view));
            float x = editor.getWindow().getDecorView().getWidth() / 2f;
            touch(editor, x, x, 0);
        }
        assertTrue("the box goes out on a later click: " + out, out < shown - 20);
        assertEquals(1, shown(editor));
        // After the slide moves to index 1, its push should take at least 0.8 seconds.
        seconds = transition(editor);
        assertTrue("the push plays over its second: " + seconds, seconds >= 0.8f);
    }
}
