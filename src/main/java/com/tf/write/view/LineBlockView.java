/*
 * View holding run views, with a native size and indexed get that returns RunView.
 */
package com.tf.write.view;

public class LineBlockView extends AbstractView {
  public LineBlockView() {    
  }
  
  public native int size();
  
  public native RunView get(int i);
}
