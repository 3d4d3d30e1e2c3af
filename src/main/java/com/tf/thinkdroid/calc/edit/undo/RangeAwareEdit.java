package com.tf.thinkdroid.calc.edit.undo;

/**
 * An edit that records the state after its change when captureState() is called; a compound edit
 * calls it on each of its parts.
 */
public interface RangeAwareEdit
{
    void captureState();

}
