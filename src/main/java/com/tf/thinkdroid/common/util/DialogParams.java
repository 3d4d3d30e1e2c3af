/*
 * Shared show-dialog settings that MessageHandler reads when it builds its titled or two-bar
 * dialog.
 */
package com.tf.thinkdroid.common.util;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

public class DialogParams {

	public String title;

	public Drawable icon;

	public String message;

	public String subtitle;

	public DialogInterface.OnCancelListener cancelListener;

	public boolean hasButton;

}
