/*
 * A text item for the show popup whose setSingleEnabled, after the superclass update, sets the
 * icon view back to full opacity whenever an icon view exists.
 */
package com.tf.thinkdroid.show.spopup.view;

import android.content.Context;

import com.tf.thinkdroid.spopup.v2.item.TextItem2;

public final class ShowPopupMenu$17 extends TextItem2 {
	final ShowPopupMenu menu;

	public ShowPopupMenu$17(final ShowPopupMenu menu, final Context context, final String labelText, 
			final boolean autoFit, final int id, final String hint) {
		super(context, labelText, false, -1, hint);
		this.menu = menu;
	}

	@Override
	public final void setSingleEnabled(final boolean enabled) {
		super.setSingleEnabled(enabled);
		if (iconView != null)  {
			iconView.setAlpha(1.0F);
		}
	}
}
