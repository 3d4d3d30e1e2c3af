/*
 * Four int codes for the side a table addition goes to; the private constructor blocks instances.
 */
package com.tf.show.doc.table;

import zenrefen.jni.ZenrefenStub;

public class AddDirection extends ZenrefenStub {
  public static final int Below = 3;
  public static final int Left = 1;
  public static final int Right = 2;
  public static final int Upper = 0;

  private AddDirection() {}
}
