package com.tf.show.util;

import com.tf.base.measure.TimeMeasure;

public final class PartialLoader {
	
	/**
	 * Shared by all callers; null means nothing can be loaded partially.
	 */
	static LoadStrategy handler;
	/**
	 * Once true it stays true, and the strategy is no longer asked.
	 */
	static boolean loaded;

    private static TimeMeasure timer = TimeMeasure.create("PartialLoader.load()");
	
	/**
	 * Sets the loading strategy to be used.
	 */
	public static void setHandler(LoadStrategy strategy){
		handler = strategy;
	}
	
	/**
     * Checks whether the document can be loaded partially with this given range of characters.
     */
	public static synchronized boolean loadPartial(int firstCharOffset, int charCount) {
		// Without a strategy every range is reported as not loadable.
		if (handler != null) {
			if (timer != null) {
				timer.start();
			}
			boolean canLoad = handler.canLoad(firstCharOffset, charCount);
            if (timer != null) {
                timer.stop();
            }
			return canLoad;
		}
		return false;
	}
	
	/**
     * Checks whether this document is loaded completely.
     */
	public static synchronized boolean isLoaded(){
		// A strategy set after loaded became true is never consulted.
		if (handler != null && !loaded) {
			loaded = handler.isReady();
		}
		return loaded;
	}

}
