package com.tf.write.model.field;

import com.tf.write.model.Story;

import zenrefen.jni.ZenrefenStub;

/**
 * Base class of document fields.
 */
public class Field extends ZenrefenStub {

    // constants
    /**
     * This is the maximum allowed level of a nested field
     */
    public static final int MAX_NESTED_LEVEL = 255;

    /**
     * Base of native-backed field handles; instances come from native factories.
     */
    protected Field () {
    }

    /**
     * Tests whether the caret position lies inside a field of the given story.
     */
    public static final native boolean isInField (int carPos, Story story);

    // method used for getting info regarding the root field
    public static final native RootFieldPos searchFieldAtCur (int pos, Story searchStory);

}
