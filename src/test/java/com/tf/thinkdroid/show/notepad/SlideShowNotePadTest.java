package com.tf.thinkdroid.show.notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.tf.show.filter.PresentationSaveTest;
import com.tf.thinkdroid.show.HdShowEditorActivity;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.doc.OpenTaskEnd;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The slide show's pen: a stroke drawn on the pad over a slide is kept for that slide, each slide
 * shows its own strokes, the eraser takes a stroke away, and with the pen put away the pad lets the
 * touches through to the show.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideShowNotePadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static HdShowEditorActivity open(File file) throws Exception {
        HdShowEditorActivity editor = OpenTaskEnd.openInEditor(file);
        assertNotNull("the presentation is read", editor.getCore().getActiveSlide());
        return editor;
    }

    /** The pen's part of the show's screen (its slide view draws with the show, which is not built yet). */
    private static SlideShowNotePadController penOnTheShow(HdShowEditorActivity editor) {
        FrameLayout screen = new FrameLayout(editor);
        NotePad view = new NotePad(editor);
        view.setId(R.id.show_notepad_view);
        screen.addView(view, new FrameLayout.LayoutParams(800, 600));
        ViewStub toolbar = new ViewStub(editor, R.layout.show_layout_slideshow_notepad_toolbar_content);
        toolbar.setId(R.id.show_ui_slideshow_ink_toolbar_controls_stub);
        screen.addView(toolbar);
        editor.addContentView(screen, new ViewGroup.LayoutParams(800, 600));

        SlideShowNotePadController pen = new SlideShowNotePadController(editor);
        pen.init(0);
        pen.start();
        NotePad pad = pen.getNotePad();
        pad.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        pad.layout(0, 0, 800, 600);
        return pen;
    }

    private static File deck(TemporaryFolder tmp) throws Exception {
        File file = new File(tmp.getRoot(), "deck.pptx");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(PresentationSaveTest.deck());
        }
        return file;
    }

    private static boolean touch(View pad, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        try {
            return pad.dispatchTouchEvent(event);
        } finally {
            event.recycle();
        }
    }

    private static void stroke(View pad, float x, float y) {
        touch(pad, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 5; i++) {
            touch(pad, MotionEvent.ACTION_MOVE, x + 20 * i, y + 10 * i);
        }
        touch(pad, MotionEvent.ACTION_UP, x + 100, y + 50);
    }

    @Test
    public void strokesAreKeptPerSlideErasedAndPassThroughWithThePenAway() throws Exception {
        HdShowEditorActivity editor = open(deck(tmp));
        SlideShowNotePadController pen = penOnTheShow(editor);
        NotePad pad = pen.getNotePad();
        assertTrue("the pad is the slide's area", pad.getPadWidth() > 0 && pad.getPadHeight() > 0);
        assertFalse("the pen is away at the start: the touch goes to the show", touch(pad, MotionEvent.ACTION_DOWN, 100, 100));

        pen.setNotePadToolbarVisibility(View.VISIBLE);
        pen.setNotePadMode(1);
        pen.setCurrentSlideIndex(0);
        pen.setCurrentSlidePenShapes();
        assertTrue(pen.isVisibility());
        stroke(pad, 200, 200);
        assertEquals("the stroke is kept for the first slide", 1, pen.getPenShapes(0).size());
        assertTrue(pen.hasPenShape());

        pen.setCurrentSlideIndex(1);
        pen.goNext();
        assertTrue("the second slide has no stroke of its own", pen.getPenShapes(1).isEmpty());
        pen.setCurrentSlideIndex(0);
        pen.goPrev();

        pen.setNotePadMode(0);
        touch(pad, MotionEvent.ACTION_DOWN, 260, 230);
        touch(pad, MotionEvent.ACTION_UP, 260, 230);
        assertEquals("the eraser took the stroke away", 0, pen.getPenShapes(0).size());
        assertFalse(pen.hasPenShape());

        pen.onBackPressed();
        assertFalse("back puts the pen toolbar away", pen.isVisibility());
        assertFalse("and the touches go to the show again", touch(pad, MotionEvent.ACTION_DOWN, 100, 100));
    }

    @Test
    public void theLaserTrailIsWipedOnTheUiThread() throws Exception {
        SlideShowNotePadController pen = penOnTheShow(open(deck(tmp)));
        pen.setNotePadToolbarVisibility(View.VISIBLE);
        pen.setNotePadMode(5);
        pen.setCurrentSlideIndex(0);
        pen.setCurrentSlidePenShapes();
        stroke(pen.getNotePad(), 200, 200);
        PenShape trail = pen.getNotepad().currentShape;
        assertTrue("the laser leaves a trail", trail.path.state.getCoordinateCount() > 0);
        Thread.sleep(1500);
        assertTrue("the timer's thread leaves the path the UI thread draws alone", trail.path.state.getCoordinateCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the trail is wiped a second after the stroke", 0, trail.path.state.getCoordinateCount());
    }
}
