package com.tf.thinkdroid.calc.edit.undo;

/**
 * An edit run by a single execute() call that takes no arguments.
 */
public interface RangeAwareEdit
{
    void execute();

}
