package com.tf.write.view;

import zenrefen.jni.ZenrefenStub;

/**
 * Shared display settings read by the views while they lay out and paint.
 */
public class ViewContext extends ZenrefenStub {
  protected ViewContext() {
    super();
  }

  /**
   * Zoom factor scales the getZoomed values of the views.
   */
  public native float getZoomFactor();

  public native void setZoomFactor(float f);

  public native boolean isSmartZoom();

  public native void setSmartZoom(boolean paramBoolean);

  public native int getRenderingMode();

  /**
   * Takes one of the IRenderingMode codes.
   */
  public native void setRenderingMode(int paramInt);

  public native int getDisplayMode();

  /**
   * Takes one of the RootViewConstant DISPLAY_MODE codes.
   */
  public native void setDisplayMode(int paramInt);

  public native int getHighlightColor();

  public native void setHighlightColor(int paramInt);

  public native boolean isAllMarksVisible();

  public native void setAllMarksVisible(boolean paramBoolean);

  public native boolean isPicturePlaceholdersVisible();

  public native void setPicturePlaceholdersVisible(boolean paramBoolean);

  /**
   * Switches between flow layout and paged layout.
   */
  public native void setFlowView(boolean paramBoolean);

  public native void setShowBookmarks(boolean paramBoolean);

  public native boolean isShowBookmarks();

  public native void setPrintMode(boolean paramBoolean);

  public native boolean isPrintMode();

  public native void setExcludeFloatingObjectToRange(boolean paramBoolean);

  public native boolean isExcludeFloatingObjectToRange();

  /**
   * When set, heavy elements are left out of drawing, trading detail for speed.
   */
  public native void setWillNotDrawHeavyElements(boolean paramBoolean);

  public native boolean isWillNotDrawHeavyElements();

  public static native ViewContext create$();
}
