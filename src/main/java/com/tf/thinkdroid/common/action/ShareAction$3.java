package com.tf.thinkdroid.common.action;

import android.content.DialogInterface;

/**
 * Cancel handler; it does nothing, and the dialog just closes.
 */
final class ShareAction$3 implements DialogInterface.OnClickListener
{
  final ShareAction owner;

  ShareAction$3(final ShareAction action)
  {
    this.owner = action;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which)
  {
  }
}
