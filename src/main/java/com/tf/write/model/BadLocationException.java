/*
 * The checked type named in the throws clauses of Document.remove, Document.insertString and
 * Story.getText; getMessage and printStackTrace are native overrides.
 */
package com.tf.write.model;

import zenrefen.jni.lang.Exception_jni;

public class BadLocationException extends Exception_jni {

  protected BadLocationException() {}

  @Override
  public native void printStackTrace();
  @Override
  public native String getMessage();
}
