/*
 * Base view type whose geometry, text offsets, child lookup, painting and horizontal scroll setter
 * are all native methods, so the Java side only declares signatures. It adds no fields of its own
 * to ZenrefenStub.
 */
package com.tf.write.view;

import com.tf.thinkdroid.renderer.AndroidRenderer;

import zenrefen.jni.ZenrefenStub;

import java.awt.Rectangle;

public class AbstractView extends ZenrefenStub {
  /**
   * The constructor is protected, so only subclasses and classes in this package can call it.
   */
  protected AbstractView() {
  }
  
  public native AbstractView getParent();
  
  public native float getZoomedWidth();
  public native float getZoomedHeight();
  public native float getZoomedX();
  public native float getZoomedY();
  
  public native float getWrappingWidth();
  public native float getWidth();
  public native float getHeight();
  
  public native int getStartOffset();
  public native int getEndOffset();
  
  public native int getViewIndex();
  
  public native AbstractView getViewAt(int i);
  
  public native void paint(AndroidRenderer renderer, Rectangle rectangle, float i, float j);

  public native void setScrollX(float i);

}
