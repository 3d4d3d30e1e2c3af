package com.tf.show.filter.event.jproxy;

import com.tf.show.filter.event.ShowParserEvent;

/**
 * This is the Listener for all parsing work.
 */
public interface ShowParserListener {

    /**
     * Called for every status except slide-list events.
     */
    public void parsePPT(ShowParserEvent evt);

    public void slideLoaded(ShowParserEvent evt);
}
