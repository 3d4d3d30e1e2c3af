/*
 * Holds view settings as native getter and setter pairs: zoom factor, smart zoom, rendering mode,
 * display mode, highlight colour, and flags for marks, picture placeholders, bookmarks, print
 * mode, floating objects in ranges and heavy elements. Instances come from the static create$
 * factory, and DocumentView.create$ takes one as its context.
 */
package com.tf.write.view;

import zenrefen.jni.ZenrefenStub;

public class ViewContext extends ZenrefenStub {
  protected ViewContext() {
    super();
  }

  public native float getZoomFactor();

  public native void setZoomFactor(float f);

  public native boolean isSmartZoom();

  public native void setSmartZoom(boolean smartZoom);

  /**
   * Rendering mode is a plain int; IRenderingMode names four codes, 0 to 3.
   */
  public native int getRenderingMode();

  public native void setRenderingMode(int renderingMode);

  /**
   * Display mode is a plain int; RootViewConstant defines DISPLAY_MODE codes 0 to 2.
   */
  public native int getDisplayMode();

  public native void setDisplayMode(int displayMode);

  public native int getHighlightColor();

  public native void setHighlightColor(int highlightColor);

  public native boolean isAllMarksVisible();

  public native void setAllMarksVisible(boolean visible);

  public native boolean isPicturePlaceholdersVisible();

  public native void setPicturePlaceholdersVisible(boolean visible);

  /**
   * Flow view is set here with no matching getter in this class.
   */
  public native void setFlowView(boolean flowView);

  public native void setShowBookmarks(boolean showBookmarks);

  public native boolean isShowBookmarks();

  public native void setPrintMode(boolean printMode);

  public native boolean isPrintMode();

  public native void setExcludeFloatingObjectToRange(boolean exclude);

  public native boolean isExcludeFloatingObjectToRange();

  public native void setWillNotDrawHeavyElements(boolean willNotDraw);

  public native boolean isWillNotDrawHeavyElements();

  public static native ViewContext create$();
}
