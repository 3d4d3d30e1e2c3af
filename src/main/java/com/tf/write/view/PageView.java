/*
 * Composite view for one page. Its geometry, painting, page number text and header and footer
 * views are reached through native methods. getZoomedX, getZoomedY, getWidth, getHeight and paint
 * redeclare AbstractView members as native overrides.
 */
package com.tf.write.view;

import com.tf.thinkdroid.renderer.AndroidRenderer;

import java.awt.Rectangle;

public class PageView extends AbstractCompositeView {
  protected PageView() {
    super();
  }
  
  public native float getZoomedX();
  
  public native float getZoomedY();
  
  public native float getWidth();
  
  public native float getHeight();
  
  public native void paint(AndroidRenderer renderer, Rectangle rect, float x, float y);

  public native int getPageNum();

  public native void initPageNumText(boolean hasBook);

  /**
   * The header and footer are both typed as HdrFtrStoryView, so they share the StoryView getStory
   * access.
   */
  public native HdrFtrStoryView getHeaderView();

  public native HdrFtrStoryView getFooterView();
}
