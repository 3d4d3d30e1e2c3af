/*
 * Document properties held natively: get an instance from create$, then set the creator.
 */
package com.tf.show.doc;

import zenrefen.jni.ZenrefenStub;

public class ShowDocumentProperties extends ZenrefenStub {
  protected ShowDocumentProperties() {}

  public static native ShowDocumentProperties create$();

  public native void setCreator(String creator);
}
