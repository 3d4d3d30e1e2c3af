/*
 * Declares the top document view. It is a composite view that also registers as a formatting
 * listener, with native methods for painting, loading child views, mapping model offsets to screen
 * rectangles and back, moving between lines and tracking the current page. Instances come from the
 * static create$ factory, which takes the document, a RootView and a ViewContext. That context and
 * the formatting processor can be read back through getters.
 */
package com.tf.write.view;

import com.tf.thinkdroid.renderer.AndroidRenderer;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.Position;
import com.tf.write.model.Range;
import com.tf.write.model.Story;
import com.tf.write.view.formatting.IFormattingListener;
import com.tf.write.view.formatting.IFormattingProcessor;
import com.tf.write.view.jproxy.RootView;

import java.awt.Rectangle;

public class DocumentView extends AbstractCompositeView implements
    IFormattingListener
   {
  protected DocumentView() {
    super();
  }
  
  public native float getX();
  
  public native float getY();
  
  public native float getWidth();
  
  public native float getHeight();
  
  public native float getZoomedWidth();
  
  /**
   * This overload takes two int coordinates, unlike the inherited getViewAt(int), which takes a
   * single index.
   */
  public native AbstractView getViewAt(int x, int y);
  
  public native void paint(AndroidRenderer renderer, Rectangle rect, float x, float y);
  
  /**
   * loadChildren and fastLoadChildren take the same float height argument and differ only in name
   * here.
   */
  public native void loadChildren(float height);
  
  public native void fastLoadChildren(float height);
  
  /**
   * The same start and end offsets can select a line either with a boolean or with a
   * Position.Bias, as in the next overload.
   */
  public native LineView getLineView(int start, int end, boolean to);
  
  public native LineView getLineView(int start, int end, Position.Bias bias);
  
  public native Range viewToModel(float x, float y, float xt, float yt);
  
  /**
   * modelToView has three overloads: a boolean forward bias, a Position.Bias, or a Position.Bias
   * together with the forSelection flag.
   */
  public native Rectangle modelToView(float x, float y, int story, int offset, boolean biasForward);
  
  public native Rectangle modelToView(float x, float y, int story, int offset, Position.Bias bias);

  /**
   * The same, for a selection (forSelection): a place at the end of a line gives the line's end.
   */
  public native Rectangle modelToView(float x, float y, int story, int offset, Position.Bias bias, boolean forSelection);
  
  public native Range getNextPosition(int currLine, Range currRange, Range nextLine);
  
  public native Range getLine(int currLine,int nextLine,Position.Bias bias);
  
  public native void invalidate();
  
  public native void close();
  
  public native void initDefaultHdrFtrStoryID(Story.Element elem);
  
  public native ViewContext getViewContext();

  public native IFormattingProcessor getIFormattingProcessor();

  public native int getCurPageIndex();

  public native void setCurPageIndex(int i);
  
  /**
   * The constructor is protected, so this static factory is the usual way to create a
   * DocumentView.
   */
  public static native DocumentView create$(AndroidDocument doc,RootView roob,ViewContext context);
}
