package com.tf.thinkdroid.show.notepad;

import android.view.View;

import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.animation.IAnimationController;

import java.util.ArrayList;

/**
 * The pen layer of the slide show: the strokes drawn on each slide with the pen (kept by the
 * note pad's {@link NotepadController}), its pad over the slide and its toolbar.
 */
public class SlideShowNotePadController implements IAnimationController {

    private final ShowActivity activity;

    private NotepadController notepad;

    private NotePad notePad;

    private int currentSlideIndex;

    public SlideShowNotePadController(ShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void init(int slideIndex) {
        currentSlideIndex = slideIndex;
        notePad = (NotePad) activity.findViewById(R.id.show_notepad_view);
        if (notepad == null) {
            notepad = new NotepadController(activity);
            notepad.onStart(slideIndex);
            notePad.setNotepad(notepad);
        }
    }

    /** The strokes of the slides and the pen's state; null before the show has started. */
    public NotepadController getNotepad() {
        return notepad;
    }

    public NotePad getNotePad() {
        return notePad;
    }

    /** Whether any slide has a stroke. */
    public boolean hasPenShape() {
        return notepad != null && notepad.hasAnyShape();
    }

    /** The strokes of the slide given, or null for a slide never drawn on. */
    public ArrayList<PenShape> getPenShapes(int slideIndex) {
        return notepad != null ? notepad.getShapeList(slideIndex) : null;
    }

    public void setNotePadToolbarVisibility(int visibility) {
        notepad.setToolbarVisibility(visibility);
        if (visibility != View.VISIBLE) {
            notepad.setMode(4);
        }
    }

    /** Picks the pen (1 to 3), the eraser (0) or the pointer; 4 puts the pen away. */
    public void setNotePadMode(int mode) {
        notepad.selectPen(mode);
    }

    /** Shows the strokes of the current slide and draws on it from now on. */
    public void setCurrentSlidePenShapes() {
        notepad.onPageChanged(currentSlideIndex);
        notePad.invalidate();
    }

    public boolean isVisibility() {
        return notepad != null && notepad.isToolbarVisible();
    }

    /** Back closes the pen toolbar and puts the pen away. */
    public void onBackPressed() {
        if (isVisibility()) {
            setNotePadToolbarVisibility(View.GONE);
        }
    }

    @Override
    public void startAfterTransition() {
    }

    @Override
    public void start() {
        notepad.setMode(4);
        notepad.setToolbarVisibility(View.GONE);
        setCurrentSlidePenShapes();
    }

    @Override
    public void end() {
        notepad.onFinish();
        notepad.clearShapeLists();
        notePad.invalidate();
    }

    @Override
    public void goNext() {
        setCurrentSlidePenShapes();
    }

    @Override
    public void goPrev() {
        setCurrentSlidePenShapes();
    }

    @Override
    public void setCurrentSlideIndex(int slideIndex) {
        currentSlideIndex = slideIndex;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        if (notepad != null) {
            notepad.clearShapeLists();
        }
    }

    @Override
    public void onConfigurationChanged(int orientation) {
        notePad.requestLayout();
    }

    @Override
    public void isVisible() {
    }

    @Override
    public void setVisibility(int visibility) {
        notePad.setVisibility(visibility);
    }
}
