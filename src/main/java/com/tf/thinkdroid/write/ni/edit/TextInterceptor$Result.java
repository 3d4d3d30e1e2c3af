package com.tf.thinkdroid.write.ni.edit;

import android.text.Editable;

/**
 * Mutable result passed between the intercept calls. start and end mark a range in text.
 */
public class TextInterceptor$Result {
  public boolean done;
  public boolean rangeExceeded;
  public Editable text;
  public CharSequence newText;
  public int start;
  public int end;
}
