package com.tf.thinkdroid.show.animation;

/**
 * Contract for one animation layer of a slide show; SlideShowController drives every method for
 * each controller it holds, so all implementations must handle each call.
 */
public interface IAnimationController {

    /**
     * Execute when open a new slide show.
     */
    public void init(int slideIndex);

    /**
     * Execute after transition
     */
    public void startAfterTransition();

    /**
     * Execute when start slide show.
     */
    public void start();

    /**
     * Execute when end slide show.
     */
    public void end();

    /**
     * Execute when Go Next slide and finish old slide show.
     */
    public void goNext();

    /**
     * Execute when Go Prev slide and finish old slide show.
     */
    public void goPrev();

    /**
     * This function match SlideIndex with SlideShowController.java current slide index. 
     * It is called before goNext(), goPrev() so the controller works on the controller's slide index.
     * @param slideIndex means SlideShowController.java SlideIndex.
     */
    public void setCurrentSlideIndex(int slideIndex);
    
    /**
     * Execute when called onResume() in ShowActivity.java
     */
    public void onResume();
    
    /**
     * Execute when called onPause() in ShowActivity.java
     */
    public void onPause();

    /**
     * Execute when call onDestroy() in ShowActivity.java
     */
    public void onDestroy();
    
    /**
     * Execute when orientation changed.
     */
    public void onConfigurationChanged(int orientation);
    
    /**
     * Declared void, so it reports nothing to the caller despite its name.
     */
    public void isVisible();
    
    /**
     * Execute when show/hide animation layer.
     */
    public void setVisibility(int visible);

}
