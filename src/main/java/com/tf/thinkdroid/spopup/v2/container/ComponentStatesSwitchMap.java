/*
 * Maps each ComponentStates ordinal to a fixed case number: 1 to 4 for DOCKED, UNDOCKED, PINNED
 * and UNPINNED. Code can then switch on those numbers, and any slot that is not set stays 0.
 */
package com.tf.thinkdroid.spopup.v2.container;

import com.tf.thinkdroid.spopup.v2.ComponentStates;

final class ComponentStatesSwitchMap {
    static final int[] $SwitchMap$com$tf$thinkdroid$spopup$v2$ComponentStates = new int[ComponentStates.values().length];

    static {
        // If one of these constants is absent from ComponentStates at run time, the error is
        // caught, its slot keeps 0, and the class still loads.
        try {
            $SwitchMap$com$tf$thinkdroid$spopup$v2$ComponentStates[ComponentStates.DOCKED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$tf$thinkdroid$spopup$v2$ComponentStates[ComponentStates.UNDOCKED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$tf$thinkdroid$spopup$v2$ComponentStates[ComponentStates.PINNED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$tf$thinkdroid$spopup$v2$ComponentStates[ComponentStates.UNPINNED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
