package com.tf.thinkdroid.write.ni.edit;

import com.tf.thinkdroid.write.ni.WriteEventHandler$SelectionState;

/**
 * Maps SelectionState ordinals to switch case numbers 1 to 8; an unlisted state stays 0.
 */
class WriteEditEventHandler$28 {
    static final int[] $SwitchMap$com$tf$thinkdroid$write$ni$WriteEventHandler$SelectionState = new int[WriteEventHandler$SelectionState.values().length];

    static {
        // Each entry sits in its own try so a constant missing from SelectionState at run time
        // skips only that entry, leaving the class loadable.
        try {
            $SwitchMap$com$tf$thinkdroid$write$ni$WriteEventHandler$SelectionState[WriteEventHandler$SelectionState.ON_LEFT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$tf$thinkdroid$write$ni$WriteEventHandler$SelectionState[WriteEventHandler$SelectionState.ON_RIGHT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$tf$thinkdroid$write$ni$WriteEventHandler$SelectionState[WriteEventHandler$SelectionState.ON_CENTER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$tf$thinkdroid$write$ni$WriteEventHandler$SelectionState[WriteEventHandler$SelectionState.ON_CARET.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$tf$thinkdroid$write$ni$WriteEventHandler$SelectionState[WriteEventHandler$SelectionState.ON_TABLE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$tf$thinkdroid$write$ni$WriteEventHandler$SelectionState[WriteEventHandler$SelectionState.ON_SHAPE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$tf$thinkdroid$write$ni$WriteEventHandler$SelectionState[WriteEventHandler$SelectionState.ON_CROP.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$tf$thinkdroid$write$ni$WriteEventHandler$SelectionState[WriteEventHandler$SelectionState.ON_MOUSE_NONE.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
    }
}
