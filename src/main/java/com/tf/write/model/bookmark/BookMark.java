package com.tf.write.model.bookmark;

import zenrefen.jni.ZenrefenStub;

/**
 * Java handle for a bookmark whose offsets and story ID are all read through native calls. It
 * holds no state of its own on this side.
 */
public class BookMark extends ZenrefenStub {

    
    protected BookMark () {
    }

    public native int getStartOffset ();

    public native int getEndOffset ();

    /**
     * Used to get the ID of the story this bookmark belongs to.
     * 
     * @return story id
     */
    public native int getRelevantStoryID ();

}
