/*
 * Two callbacks that share a mutable Result carrying the target Editable, the incoming text, a
 * start-end range, and done and rangeExceeded flags.
 */
package com.tf.thinkdroid.write.ni.edit;

import android.text.Editable;

public interface TextInterceptor {
  void interceptText(Result result);
  void afterTextIntercepted(Result result);

    public class Result {
      public boolean done;
      public boolean rangeExceeded;
      public Editable text;
      public CharSequence newText;
      public int start;
      public int end;
    }
}
