/*
 * Shared base of row and column entries; recycle resets them for reuse.
 */
package com.tf.thinkdroid.calc.view.data;

public abstract class ViewInfo {
    public int index;
    public short formatIndex;

    protected abstract void recycle();
}
