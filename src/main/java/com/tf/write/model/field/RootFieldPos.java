package com.tf.write.model.field;

import zenrefen.jni.ZenrefenStub;

/**
 * This class contains the information regarding the fields. It is the return type of the method
 * searchFieldAtCur.
 */
public class RootFieldPos extends ZenrefenStub {

    /**
     * Offsets of the root field found by Field.searchFieldAtCur: its start and end, plus the start
     * and end of its result text.
     */
    protected RootFieldPos () {
    }

    /**
     * Returns the root field start index.
     * 
     * @return int : field start index.
     */
    public native int getStartOffset ();

    /**
     * Returns the start index of the field result.
     * 
     * @return int : field result begin index.
     */
    public native int getResultStartOffset ();

    /**
     * Returns the end index of the field result.
     * 
     * @return int : field result end index.
     */
    public native int getResultEndOffset ();

    /**
     * Returns the end index of the root field.
     * 
     * @return int : root field end index.
     */
    public native int getEndOffset ();

}
