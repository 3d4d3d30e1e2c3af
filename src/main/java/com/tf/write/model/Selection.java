/*
 * Native selection state built from Range objects and a focus index. addRange takes ranges,
 * focusNext and focusPrevious return a Range, and current, getLastRange and getRanges read ranges
 * back. The magic, visible and composing ranges each have their own setters. Shift and alt states
 * take int values, and lock, unlock and fireSelectionChange are separate calls that the caller
 * sequences.
 */
package com.tf.write.model;

import com.tf.write.model.properties.RunProperties;

import zenrefen.jni.ZenrefenStub;

public class Selection extends ZenrefenStub {

    /**
     * Three distinct int values, 0, 1 and 2, that fit the int parameter of setShiftState and
     * setAltState.
     */
    public static final int META_STATE_INACTIVE = 0x00;
    public static final int META_STATE_ACTIVE = 0x01;
    public static final int META_STATE_LOCKED = 0x02;
    
  protected Selection() {}

  /**
   * The async flag is passed to native code; nothing in Java waits on it.
   */
  public native void clear(boolean async);
  public native Range focusNext();
  public native void setDeletingRunProperties(RunProperties runProp);
  public native void setMagicRange(Range magicRange);
  public native int getFocus();
  public native boolean hasSelection();
  /**
   * getCount, setCount and size are three separate native calls; nothing on the Java side ties
   * their values together.
   */
  public native int getCount();
  public native void setCount(int count);
  public native void setFocus(int index, boolean forward);
  public native Range focusPrevious();
  public native void setShiftState(int state);
  /**
   * The two overloads differ only by checkActive; the two-argument form leaves that choice to
   * native code.
   */
  public native void addRange(Range range, boolean refreshWindow);
  public native void addRange(Range range, boolean refreshWindow, boolean checkActive);
  public native int size();
  public native void setAltState(int state);
  public native void setComposingRange(Range composingRange);
  public native void addOnSelectionChangeListener(OnSelectionChangeListener l);
  public native void unlock();
  public native Range current();
  public native Range getVisibleRange();
  public native void fireSelectionChange();
  public native Range getLastRange();
  public native void lock();
  public native Range getMagicRange();
  public native void setVisibleRange(Range visibleRange);
  public native Range[] getRanges();

}
