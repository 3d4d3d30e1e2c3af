/*
 * Runs a slide show through five components kept in a sparse array under keys 0 to 4: transition
 * controls, hyperlink overlay, media controller, notepad callback and presenter. Each lifecycle
 * call is passed on to every component. start() must run first, since it attaches each component
 * to the current slide and shows it. nextSlide() and previousSlide() hide the hyperlink and media
 * layers, move currentSlide, then tell each component to select the new index and enter or leave
 * it. Slides are loaded lazily before use. If start() hits an UnsatisfiedLinkError,
 * nativeAvailable is cleared and later starts only hide the title.
 */
package com.tf.thinkdroid.show.animation;

import android.os.Build;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewStub;

import com.lordedor.show.animation.SlideShowView;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.Effect;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.doc.ShowDocController;
import com.tf.thinkdroid.show.notepad.NotepadController;
import com.tf.thinkdroid.show.widget.SlideShowControls;

public final class AnimationManager {
    private ShowActivity activity;
    private View view;

    private SlideShowPresenter presenter;
    /**
     * Index the components are showing. start() sets it from the slide controller, and nextSlide()
     * and previousSlide() move it.
     */
    public int currentSlide;

    /**
     * The key fixes each component's role: 0 controls, 1 hyperlinks, 2 media, 3 notepad, 4
     * presenter. The getters below cast by these keys, so renumbering breaks them.
     */
    protected SparseArray components = new SparseArray();
    /**
     * When false, each slide change calls playCurrent(), so the presenter loads and shows the new
     * slide directly.
     */
    public boolean animationEnabled = true;
    /**
     * Cleared when start() catches an UnsatisfiedLinkError. From then on, start() only hides the
     * title.
     */
    protected boolean nativeAvailable = true;

    public AnimationManager(ShowActivity activity) {
        this.activity = activity;
        createComponents();
    }

    /**
     * Creates components.
     */
    private void createComponents() {
        // Called by the constructor and again by every start(), but it only fills the array while
        // the array is empty. Each manager therefore builds its components once.
        if (components == null || components.size() == 0) {
            this.presenter = new SlideShowPresenter(activity);
            components.put(4, this.presenter);

            SlideTransition2 effectControls = new SlideTransition2(activity);
            components.put(0, effectControls);

            ControlsListener controlsListener = new ControlsListener(effectControls, presenter);
            effectControls.addListener(controlsListener);

            HyperLinkOverlay hyperlinkDetector = new HyperLinkOverlay(activity);
            components.put(1, hyperlinkDetector);
            SlideShowExternalObjectController mediaComponent =
                    new SlideShowExternalObjectController(activity);
            components.put(2, mediaComponent);

            AnimationCallback callback = activity.createNotepadAnimation();
            components.put(3, callback);
        }
    }

    /**
     * Hides the hyperlink and media components.
     */
    private void stopComponents() {
        // Only the hyperlink overlay and the media controller are hidden here. Other components
        // stay up across a slide change.
        for (int i = 0; i < components.size(); i++) {
            AnimationCallback component = (AnimationCallback) components.get(components.keyAt(i));
            if (component instanceof HyperLinkOverlay)
                component.hide();
            if (component instanceof SlideShowExternalObjectController)
                component.hide();
        }
    }

    /**
     * Disposes components.
     */
    public final void disposeAll() {
        // Each component is paused, stopped and hidden inside its own try block, so an exception
        // from one still lets the rest be disposed.
        for (int i = 0; i < components.size(); i++) {
            try {
                AnimationCallback component =
                        (AnimationCallback) components.get(components.keyAt(i));
                component.pause();
                component.stop();
                component.hide();
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    }

    public final void resetHyperlink() {
        SlideTransition2 controls = getControls();
        if (controls.animationEnabled) {
            controls.postSetGlVisible(false);
        }
    }

    /**
     * Moves to next slide.
     */
    public final void nextSlide() {
        int totalSlideCount = activity.getSlideController().getDocumentHolder().docController
                .documentModel.getSlideCount();

        // The last slide has index slideCount - 1. At or past it nothing moves, but the pen-mode
        // check at the end still runs.
        boolean lastSlide = currentSlide >= totalSlideCount - 1;
        if (!lastSlide) {
            Slide slide = activity.getCurrentSlide();
            // nextIndex comes from the activity's current slide. It serves both to fetch the slide
            // and as the new currentSlide.
            int nextIndex = slide.getIndex();

            Slide nextSlide =
                    activity.getSlideController().getDocumentHolder().docController
                            .getSlide(nextIndex);
            // The slide is loaded here whether or not it is hidden, as the preload loop below
            // also does.
            if (nextSlide.empty) {
                nextSlide.load();
            }

            stopComponents();
            currentSlide = nextIndex;
            if (activity.isSliderMode()) {
                activity.updateSlideTitle();
            }
            // The order matters: each component gets selectSlide() before enter(). The hyperlink
            // overlay's enter() rebuilds its icons using the index it just recorded.
            for (int i = 0; i < components.size(); i++) {
                AnimationCallback component =
                        (AnimationCallback) components.get(components.keyAt(i));
                component.selectSlide(currentSlide);
                component.enter();
            }

            if (!animationEnabled) {
                playCurrent();
            }

            ShowDocController controller =
                    activity.getSlideController().getDocumentHolder().docController;
            // The slide one below the current slide's index is also loaded if empty. Index 0 has
            // no slide before it, so it is skipped.
            int prevIndex = slide.getIndex() - 1;
            if (prevIndex >= 0) {
                Slide prevSlide = controller.getSlide(prevIndex);
                if (prevSlide.empty)
                    prevSlide.load();
            }

            int slideCount = controller.documentModel.getSlideCount();
            // Loads forward from nextIndex + 1 and stops at the first visible slide, which is
            // selected in the slide view manager. Hidden slides in between are loaded but not
            // selected. Example: nextIndex 4, slides 5 and 6 hidden, 7 visible: slides 5 to 7 are
            // loaded and 7 is selected.
            for (int i = nextIndex + 1; i < slideCount; i++) {
                Slide loadSlide = controller.getSlide(i);
                if (loadSlide.empty)
                    loadSlide.load();

                if (loadSlide.isVisible()) {
                    activity.getSlideViewManager().selectSlideById(loadSlide.slideId, false, false);
                    break;
                }
            }

            this.activity.updateNavigationButtons();
        }

        // When the notepad pen tool is in mode 4, hiding the controls is scheduled after any call,
        // including one refused at the last slide.
        if (activity.getAnimationController().getNotepadView().penTool.mode == 4) {
            activity.scheduleControlHide();
        }
    }

    /**
     * Moves to previous slide
     */
    public final void previousSlide() {
        // At index 0 nothing moves. Otherwise the slide at currentSlide - 1 is loaded if empty and
        // the layers are hidden. Each component then selects the new index and gets leave() rather
        // than enter(). Unlike nextSlide(), no neighbouring slides are preloaded.
        boolean firstSlide = this.currentSlide <= 0;
        if (!firstSlide) {
            int prevIndex = currentSlide - 1;
            Slide prevSlide =
                    this.activity.getSlideController().getDocumentHolder().docController
                            .getSlide(prevIndex);
            if (prevSlide.empty) {
                prevSlide.load();
            }

            stopComponents();
            currentSlide = prevIndex;
            if (activity.isSliderMode()) {
                activity.updateSlideTitle();
            }
            for (int i = 0; i < components.size(); i++) {
                AnimationCallback component =
                        (AnimationCallback) components.get(components.keyAt(i));
                component.selectSlide(currentSlide);
                component.leave();
            }

            if (!animationEnabled) {
                playCurrent();
            }
            this.activity.updateNavigationButtons();
        }

        if (activity.getAnimationController().getNotepadView().penTool.mode == 4) {
            activity.scheduleControlHide();
        }
    }

    /**
     * Starts presentation
     */
    public final void start() {
        // Order matters: the animation container must exist before any component attaches, because
        // the hyperlink overlay looks up its screen inside that container in attach().
        if (nativeAvailable) {
            try {
                createComponents();

                this.activity.scheduleControlHide();

                currentSlide = this.activity.getSlideController().currentSlideIndex;

                this.view = (View) this.activity.findViewById(R.id.show_animation_container);
                // The container only exists after the stub has been inflated, so the first start
                // inflates it and later starts find it by id.
                if (this.view == null) {
                    this.view =
                            ((ViewStub) this.activity.findViewById(R.id.show_animation_stub))
                                    .inflate();
                }
                this.view.setVisibility(View.VISIBLE);

                for (int i = 0; i < components.size(); i++) {
                    ((AnimationCallback) components.get(components.keyAt(i))).attach(currentSlide);
                }

                // show() runs only after every component has attached. The media controller's
                // inSlideShow flag is cleared just before it shows.
                for (int i = 0; i < components.size(); i++) {
                    AnimationCallback component =
                            (AnimationCallback) components.get(components.keyAt(i));
                    if (component instanceof SlideShowExternalObjectController)
                        ((SlideShowExternalObjectController) component).inSlideShow = false;
                    component.show();
                }
            } catch (UnsatisfiedLinkError err) {
                try {
                    // hide pen button when unsatisfied link error
                    SlideShowControls controlView = (SlideShowControls) this.activity.findViewById(R.id.show_slide_controls);
                    if (controlView != null) {
                        controlView.hidePenButton();
                    }
                    disposeAll();
                    this.activity.hideTitle();
                    nativeAvailable = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            this.activity.hideTitle();
        }
    }

    /**
     * Resets current slide.
     */
    public final void restart(int page) {
        // Pauses the slide show view first, then resets each component. For the hyperlink overlay,
        // a reset clears its icons.
        getSlideShowView().pause();
        for (int i = 0; i < components.size(); i++) {
            ((AnimationCallback) components.get(components.keyAt(i))).reset();
        }
    }

    /**
     * Shows all components again.
     */
    public final void refreshAll() {
        for (int i = 0; i < components.size(); i++) {
            AnimationCallback component =
                    (AnimationCallback) components.get(components.keyAt(i));
            if (component instanceof SlideShowExternalObjectController)
                ((SlideShowExternalObjectController) component).inSlideShow = false;
            component.show();
        }
    }

    public final void endAll() {
        for (int i = 0; i < components.size(); i++) {
            AnimationCallback component =
                    (AnimationCallback) components.get(components.keyAt(i));
            component.stop();
        }
    }

    public final void pauseAll() {
        // The view is paused before the components are. resumeAll() clears the same pause flag.
        getSlideShowView().setPause(true);
        for (int i = 0; i < components.size(); i++) {
            ((AnimationCallback) components.get(components.keyAt(i))).pause();
        }
    }

    public final void resumeAll() {
        // On API 19 and later, when the activity is not full screen, the system UI is hidden again
        // before the view resumes.
        if (!activity.isFullScreen() && Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT) { // API 19
            View decorView = activity.getWindow().getDecorView();
            activity.hideSystemUI(decorView);
        }

        for (int i = 0; i < components.size(); i++) {
            components.get(components.keyAt(i));
        }

        getSlideShowView().setPause(false);
    }

    public final SlideTransition2 getControls() {
        return ((SlideTransition2) components.get(0));
    }

    public final SlideShowExternalObjectController getMediaComponent() {
        return ((SlideShowExternalObjectController) components.get(2));
    }

    public final NotepadController getNotepadView() {
        return ((NotepadController) components.get(3));
    }

    /**
     * Type 0 makes the presenter load and show the slide without resuming the view. Only type 1
     * resumes it.
     */
    public final void playCurrent() {
        if (presenter != null)
            presenter.playAnimation(0);
    }

    /**
     * Returns the effect that the controls' slide renderer holds for the index, or null when no
     * controls are registered.
     */
    public final Effect getSlide(int index) {
        if (getControls() != null) {
            return getControls().slideRenderer.getEffect(index);
        } else {
            return null;
        }
    }

    public final SlideShowView getSlideShowView() {
        return presenter != null ? presenter.getSlideShowView() : null;
    }

    public final boolean isSlideHidden() {
        if (getControls() != null) {
            return getControls().surfaceHidden;
        } else {
            return false;
        }
    }

    /**
     * Finds the media controller, then walks every shape of every slide. For each media shape not
     * yet marked PREPARED, it posts a message with what 4 to the controller's handler, so the work
     * runs on that handler's thread. A null slide ends the whole scan. The method returns after
     * the first media controller.
     */
    public final void prepareMedia() {
        for (int i = 0; i < components.size(); i++) {
            AnimationCallback component =
                    (AnimationCallback) components.get(components.keyAt(i));
            if (component instanceof SlideShowExternalObjectController) {
                SlideShowExternalObjectController callback = (SlideShowExternalObjectController) component;
                ShowDoc doc =
                        callback.activity.getSlideController().getDocumentHolder().docController
                                .documentModel;
                for (int j = 0; j < doc.getSlideCount(); j++) {
                    Slide slide = doc.getSlide(j);
                    if (slide == null) {
                        return;
                    }

                    ShapeCollection shapes = slide.getShapeCollection();
                    for (int k = 0; k < shapes.size(); k++) {
                        IShape shape = shapes.getShape(k);
                        if (shape instanceof ShowMediaShape
                                && !((ShowMediaShape) shape)
                                        .getBooleanProperty(ShowMediaShape.PREPARED)) {
                            Message msg = new Message();
                            msg.what = 4;
                            msg.obj = shape;
                            callback.handler.sendMessage(msg);
                        }
                    }
                }

                return;
            }
        }
    }
}
