/*
 * Base run view type with only a public constructor over ZenrefenStub.
 */
package com.tf.write.view;

import zenrefen.jni.ZenrefenStub;

public class RunView extends ZenrefenStub{
  public RunView() {    
  }
}
