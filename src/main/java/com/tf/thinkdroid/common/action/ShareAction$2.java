package com.tf.thinkdroid.common.action;

import android.content.DialogInterface;

import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Send without saving: shares the document in its current file state.
 */
final class ShareAction$2 implements DialogInterface.OnClickListener
{
  final ShareAction owner;
  final TFActivity activity;

  ShareAction$2(final ShareAction action, final TFActivity activity){
    this.owner = action;
    this.activity = activity;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which)
  {
    this.owner.shareDocument(this.activity);
  }
}
