/*
 * Works out once, in the constructor, whether the opened document can be edited, using the
 * launching intent's extras, the app mode and whether the document is local.
 */
package com.tf.thinkdroid.show.common.view.flow;

import android.content.Intent;

import com.tf.base.AppMode;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * Holds the editable state of the document opened by {@link ShowActivity}.
 */
public final class ShowOpenOptions {

  public ShowActivity activity;
  public boolean initialized;

  public boolean editable;
  public boolean editableAtStart;
    
  public ShowOpenOptions(ShowActivity act) {

    boolean readOnly = true;
    activity = act;
    initialized = true;

    if (initialized) {
      final Intent startIntent = activity.getIntent();

      boolean newFile = startIntent.getBooleanExtra("newfile", false);
      boolean templateFile = startIntent.getBooleanExtra("templatefile", false);
      // Uses non-short-circuit OR, so isRestricted is always called; if any of the three is true,
      // readOnly becomes false.
      readOnly = templateFile | newFile | AppMode.isRestricted() ? false : readOnly;
      editableAtStart = readOnly;
      // editableAtStart keeps the value from before this step; a document that is not local then
      // sets editable to false.
      readOnly = activity.isLocalDocument() ? readOnly : false;
      editable = readOnly;
    }
  }
}
