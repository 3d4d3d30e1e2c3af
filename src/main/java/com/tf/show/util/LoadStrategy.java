package com.tf.show.util;

/**
 * Decides whether a document is loaded far enough for a given character range.
 */
public interface LoadStrategy {
	
	/**
     * Checks whether the document can be loaded partially with this given range of characters.
     */
    public boolean canLoad(int firstCharOffset, int charCount);
    
    /**
     * Checks whether this document is loaded completely.
     */
    public boolean isReady();

}
