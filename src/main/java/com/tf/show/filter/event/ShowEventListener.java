package com.tf.show.filter.event;

/**
 * Receives the progress of a presentation filter: slide events (type 5) and all others.
 */
public interface ShowEventListener {

    public void onProgress(ShowEvent event);

    public void onSlideLoaded(ShowEvent event);
}
