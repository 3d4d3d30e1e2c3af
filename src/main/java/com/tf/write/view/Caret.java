/*
 * Declares a caret that is registered as a selection change listener, with native start, stop,
 * blink and paint checks and a static native factory.
 */
package com.tf.write.view;

import com.tf.write.model.OnSelectionChangeListener;
import com.tf.write.view.jproxy.RootView;

import zenrefen.jni.ZenrefenStub;

public class Caret extends ZenrefenStub implements OnSelectionChangeListener {
  public static final int DEFAULT_BLINK_TIME = 500;
  
  protected Caret() {
    
  }
  
  /**
   * The constructor is protected, so this factory is the usual way for code outside the package to
   * get a Caret.
   */
  public native static Caret create$(int i, RootView rootView);

  public native void start();
  
  public native void stop();
  
  public native boolean isPaintable();
  
  public native void setBlinkable(boolean blinkable);

}
