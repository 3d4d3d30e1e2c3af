package com.tf.thinkdroid.textview;

/**
 * Native Object Class
 * 
 */
public class NativeObject {

    protected int pointer;


    /**
     * Is Valid?
     */
    public boolean isValid() {
        // Zero means no native object is bound; any other value counts as valid, and nothing here
        // checks it further.
        return pointer != 0;
    }

}
