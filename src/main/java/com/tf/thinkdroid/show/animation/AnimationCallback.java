package com.tf.thinkdroid.show.animation;

/**
 * A part of the slide show (the slide view, the transition, the notepad, the hyperlink and media
 * layers) that AnimationManager drives through the show: it is shown, entered and left with each
 * slide, paused and stopped with the show.
 */
public interface AnimationCallback {
    void show();

    void hide();

    void enter();

    void leave();

    void attach(int page);

    void selectSlide(int index);

    void pause();

    void stop();

    void reset();
}
