/*
 * Declares a view that holds child views and reaches them by index. Every accessor is native, and
 * the constructor is protected.
 */
package com.tf.write.view;

public class AbstractCompositeView extends AbstractView {

  protected AbstractCompositeView() {
    super();
  }

  public native AbstractView getScrollableView(float i, float x, float y, float w );

  public native int getViewCount();

  public native AbstractView getView(int i);

  public native AbstractView getViewAt(int i);

}
