/*
 * Drives the slide show's animation layers through one map of controllers keyed by constant ids.
 * Construction registers only the transition controller; startSlideShow shows the container, takes
 * the core's active slide index, creates the hyperlink, movie and notepad controllers and starts
 * all of them. Each navigation method ends the hyperlink and movie controllers, moves
 * currentSlideIndex, hands that index to every controller before goNext or goPrev, then loads
 * neighbouring slides. When a transition completes, its listener pushes the index to the hyperlink
 * and movie controllers and calls startAfterTransition. Lifecycle and orientation calls fan out to
 * every registered controller.
 */
package com.tf.thinkdroid.show.animation;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;

import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTransitionList;
import com.tf.show.doc.jproxy.ITransitionModelController;
import com.tf.thinkdroid.common.app.ActionStateEvent;
import com.tf.thinkdroid.common.app.ITFActionListener;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.doc.AsyncShowDoc;
import com.tf.thinkdroid.show.notepad.NotepadController;
import com.tf.thinkdroid.show.notepad.SlideShowNotePadController;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Slide show controller. This class has various animation controllers (Transition, HyperLink, Movie, NotePad)
 * and keeps their slide index in step with the slide show.
 */

public class SlideShowController {

    /**
     * One controller per id; putting an id again replaces the previous controller.
     */
    private HashMap<Integer, IAnimationController> controllers = new HashMap<Integer, IAnimationController>();

    private static final int ANIMATION_TRANSITION = 0;
    private static final int ANIMATION_HYPERLINK = 1;
    private static final int ANIMATION_MOVIE = 2;
    private static final int ANIMATION_NOTE = 3;
    
    /** The reference of slide show activity */
    private ShowActivity activity;
    
    /** container view for animation layers */
    private View slideShowContainer;
    
    /** Current slide index of the slide show */
    private int currentSlideIndex;

    public SlideShowController(ShowActivity activity) {
        this.activity = activity;
        
        // The transition controller is created first; hyperlink and movie controllers
        // are restarted when a transition completes.
        IAnimationController transitionController = new SlideShowTransitionController(activity);
        // getTransitionController casts this entry, so it must hold a
        // SlideShowTransitionController.
        controllers.put(ANIMATION_TRANSITION, transitionController);
        ((SlideShowTransitionController)transitionController).addTransitionCompleteListener(new TransitionCompleteListener());
    }

    /**
     * Start slide show.
     * 
     * @param activity
     */
    public void startSlideShow(ShowActivity activity) {
        // Shows the container, inflating it from its stub on the first call.
        setSlideShowContainerVisibility(activity, View.VISIBLE);

        ImageButton slideShowMenuButton = activity.getSlideShowMenuButton();
        if(slideShowMenuButton != null && slideShowMenuButton.getVisibility() != View.VISIBLE) {
            slideShowMenuButton.setVisibility(View.VISIBLE);
        }
        
        // The index must be set before initControllers, which reads it, so controllers begin on
        // the slide the document shows.
        setCurrentSlideIndex(activity.getCore().getActiveSlideIndex());
        initControllers(activity, getCurrentSlideIndex());
        startAnimationLayers();
    }
    
    /**
     * Pauses, destroys and ends each controller in that order; the map is not cleared, so a later
     * startSlideShow replaces the hyperlink, movie and notepad entries while the transition
     * controller stays.
     */
    public void endSlideShow() {
        Iterator<Integer> iterator = controllers.keySet().iterator();
        while (iterator.hasNext()) {
            Integer id = iterator.next();
            IAnimationController animationController = controllers.get(id);
            animationController.onPause();
            animationController.onDestroy();
            animationController.end();
        }
    }

    /**
     * Restarts the slide's hyperlink and movie layers once the transition controller reports a
     * finished transition.
     */
    class TransitionCompleteListener implements ITFActionListener {

        @Override
        public void actionPerformed(ActionStateEvent event) {

            Iterator<Integer> iterator = controllers.keySet().iterator();
            while (iterator.hasNext()) {
                Integer id = iterator.next();
                IAnimationController controller = controllers.get(id);
                // Transition and notepad controllers are left alone here.
                if(controller instanceof SlideShowHyperLinkController || controller instanceof SlideShowMovieController) {
                    controller.setCurrentSlideIndex(getCurrentSlideIndex());
                    controller.startAfterTransition();
                }
            }
        }
    }

    /**
     * Moves all controllers to the next slide.
     */
    public void goNextSlideShow() {

        // At the last slide nothing moves, but the fade-out timeout is still restarted.
        if (!isLastSlide()) {

            // Hyperlink and movie layers end while still on the old slide, before the index
            // changes.
            resetHyperLinkNMovieControllers();

            increaseSlideIndex();

            Iterator<Integer> iterator = controllers.keySet().iterator();
            while (iterator.hasNext()) {
                Integer id = iterator.next();
                IAnimationController controller = controllers.get(id);
                // The index is set before goNext so each controller works on the new slide.
                controller.setCurrentSlideIndex(getCurrentSlideIndex());
                controller.goNext();
            }

            afterChangeSlide();
        }
        activity.restartTimeOutWithFadeOut();
    }

    /**
     * Moves all controllers to the previous slide.
     */
    public void goPrevSlideShow() {
        // At slide 0 nothing moves, but the fade-out timeout is still restarted.
        if (!isFirstSlide()) {

            resetHyperLinkNMovieControllers();

            decreaseSlideIndex();

            Iterator<Integer> iterator = controllers.keySet().iterator();
            while (iterator.hasNext()) {
                Integer id = iterator.next();
                IAnimationController controller = controllers.get(id);
                controller.setCurrentSlideIndex(getCurrentSlideIndex());
                controller.goPrev();
            }
            
            afterChangeSlide();
        }
        activity.restartTimeOutWithFadeOut();
    }

    /**
     * Moves the document and all controllers to the slide of the index (a hyperlink's jump),
     * going on or back as the slide lies after or before the current one.
     */
    public void goSlideShow(int slideIndex) {
        // Jumping to the current slide does nothing but restart the timeout; from slide 5 to 2,
        // back is true and every controller gets goPrev.
        if (slideIndex != getCurrentSlideIndex()) {
            resetHyperLinkNMovieControllers();
            boolean back = slideIndex < getCurrentSlideIndex();
            setCurrentSlideIndex(slideIndex);
            // Unlike goNextSlideShow and goPrevSlideShow, this also moves the core's document to
            // the slide.
            activity.getCore().gotoSlide(slideIndex);

            Iterator<Integer> iterator = controllers.keySet().iterator();
            while (iterator.hasNext()) {
                IAnimationController controller = controllers.get(iterator.next());
                controller.setCurrentSlideIndex(getCurrentSlideIndex());
                if (back) {
                    controller.goPrev();
                } else {
                    controller.goNext();
                }
            }
            afterChangeSlide();
        }
        activity.restartTimeOutWithFadeOut();
    }

    private void resetHyperLinkNMovieControllers() {
        Iterator<Integer> iterator = controllers.keySet().iterator();
        while (iterator.hasNext()) {
            Integer id = iterator.next();
            IAnimationController controller = controllers.get(id);
            if(controller instanceof SlideShowHyperLinkController || controller instanceof SlideShowMovieController) {
                controller.end();
            }
        }
    }

    /**
     * Loads the slides either side of the activity's active slide when they are empty; with 3
     * slides and slide 0 active, only slide 1 is considered.
     */
    private void afterChangeSlide() {
        final Slide slide = activity.getActiveSlide();
        final AsyncShowDoc doc = activity.getCore().getDocument();
        int activeSlideIndex = slide.getSlideIndex();
        // load previous slide
        
        if ((activeSlideIndex - 1) >= 0) {
            Slide preSlide = doc.getSlide(activeSlideIndex - 1);
            if (preSlide.isEmpty()) preSlide.load();
        }
        // load next slide
        if ((activeSlideIndex + 1) < doc.getDocument().getSlideCount()) {
            Slide nextSlide = doc.getSlide(activeSlideIndex + 1);
            if (nextSlide.isEmpty()) nextSlide.load();
        }
    }

    /**
     * Registers new hyperlink, movie and notepad controllers, each initialised; the loop then
     * initialises every registered controller, including the transition controller from the
     * constructor.
     */
    private void initControllers(ShowActivity activity, final int slideIndex) {

        IAnimationController controller = new SlideShowHyperLinkController(activity);
        controller.init(slideIndex);
        controllers.put(ANIMATION_HYPERLINK, controller);

        controller = new SlideShowMovieController(activity);
        controller.init(slideIndex);
        controllers.put(ANIMATION_MOVIE, controller);

        controller = new SlideShowNotePadController(activity);
        controller.init(slideIndex);
        controllers.put(ANIMATION_NOTE, controller);
        
        Iterator<Integer> iterator = controllers.keySet().iterator();
        while (iterator.hasNext()) {
            Integer id = iterator.next();
            controller = controllers.get(id);
            controller.init(slideIndex);
            activity.restartTimeOutWithFadeOut();
        }
    }
    
    private void setSlideShowContainerVisibility(ShowActivity activity, int viewVisibility) {

        slideShowContainer = activity.findViewById(R.id.show_ui_slideshow_screen);

        // Null means the container has not been inflated yet; inflating the ViewStub replaces it
        // in the layout and returns the real view.
        if (slideShowContainer == null) {
            slideShowContainer = activity.findViewById(R.id.show_ui_slideshow_screen_stub);
            slideShowContainer = ((ViewStub) slideShowContainer).inflate();
            activity.restartTimeOutWithFadeOut();
        }
        slideShowContainer.setVisibility(viewVisibility);
    }

    /**
     * Starts every registered controller.
     */
    private void startAnimationLayers() {
        Iterator<Integer> iterator = controllers.keySet().iterator();
        while (iterator.hasNext()) {
            Integer id = iterator.next();
            final IAnimationController view = controllers.get(id);
            view.start();
        }
    }
    
    private void setCurrentSlideIndex(int slideIndex) {
        this.currentSlideIndex = slideIndex; 
    }
    
    public int getCurrentSlideIndex() {
        return currentSlideIndex;
    }
    
    private void increaseSlideIndex() {
        this.currentSlideIndex += 1; 
    }
    private void decreaseSlideIndex() {
        this.currentSlideIndex -= 1; 
    }
    
    /**
     * Any index at or below 0 counts as the first slide.
     */
    private boolean isFirstSlide() {
        return this.currentSlideIndex <= 0;
    }
    
    /**
     * With 10 slides, index 9 or above is the last.
     */
    private boolean isLastSlide() {
        return this.currentSlideIndex >= activity.getCore().getDocument().getDocument().getSlideCount() - 1;
    }
    
    public void onDestroy() {
        Iterator<Integer> iterator = controllers.keySet().iterator();
        while (iterator.hasNext()) {
            Integer id = iterator.next();
            final IAnimationController animationController = controllers.get(id);
            animationController.onDestroy();
        }
    }
    
    public void onPause() {
        Iterator<Integer> iterator = controllers.keySet().iterator();
        while (iterator.hasNext()) {
            Integer id = iterator.next();
            final IAnimationController animationController = controllers.get(id);
            animationController.onPause();
        }
    }
    
    public void onResume() {
        Iterator<Integer> iterator = controllers.keySet().iterator();
        while (iterator.hasNext()) {
            Integer id = iterator.next();
            final IAnimationController animationController = controllers.get(id);
            animationController.onResume();
        }
    }
    
    private SlideShowTransitionController getTransitionController() {
        return (SlideShowTransitionController) controllers.get(ANIMATION_TRANSITION);
    }
    
    /** The pen's strokes and state, under the name the show's view and actions use. */
    public NotepadController getNotepadView() {
        // Null until startSlideShow has registered the notepad controller.
        return getNotePadController() != null ? getNotePadController().getNotepad() : null;
    }

    public SlideShowNotePadController getNotePadController() {
        return (SlideShowNotePadController) controllers.get(ANIMATION_NOTE);
    }
    
    public SlideTransitionList.TransitionProperty getTransitionProperties(int index) throws NullPointerException {
        // The constructor registers the transition controller and nothing removes it, so the null
        // branch is not reached from this class.
        return (getTransitionController() != null) ? getTransitionController().getTransitionProperties(index) : null;
    }
    
    public boolean isWorkingTransition() throws NullPointerException {
        return (getTransitionController() != null) ? getTransitionController().isWorkingTransitioin() : false;
    }
    
    public void hideTransitionScreen() throws NullPointerException {
        if (getTransitionController() != null) getTransitionController().hideTransitionScreen(); 
    }
    
    public ITransitionModelController getTransitionChangeController() throws NullPointerException {
        return (getTransitionController() != null) ? getTransitionController().getTransitionChangeController() : null; 
    }
    
    /**
     * Must only be called after startSlideShow; before that no notepad controller is registered
     * and this throws NullPointerException.
     */
    public boolean isNotePadToolbarVisibility() {
        return getNotePadController().isVisibility();
    }
    
    public void onBackPressed() {
        // Same precondition as isNotePadToolbarVisibility: the notepad controller must be
        // registered.
        getNotePadController().onBackPressed();
    }
    
    public void onConfigurationChanged(int newConfig) {
        
        // Forwards the new orientation to every registered controller.
        Iterator<Integer> iterator = controllers.keySet().iterator();
        while (iterator.hasNext()) {
            Integer id = iterator.next();
            final IAnimationController animationController = controllers.get(id);
            animationController.onConfigurationChanged(newConfig);
        }
    }
}
