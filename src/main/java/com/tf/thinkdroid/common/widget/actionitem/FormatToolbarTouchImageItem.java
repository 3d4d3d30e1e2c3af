/*
 * A touch image item that ignores clicks while disabled. Otherwise it runs the ViewAction that
 * tfActivity maps to this view's id, instead of the one from TouchItem's activity.
 */
package com.tf.thinkdroid.common.widget.actionitem;

import android.view.View;

import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.app.ViewAction;

public class FormatToolbarTouchImageItem extends TouchImageItem {
	protected TFActivity	tfActivity;

	@Override
	public void setSelected( boolean selected ) {
		super.setSelected(selected);
	}

	@Override
	public void onClick( View v ) {
		if (!enabled) {
			return;
		}
		ViewAction action = tfActivity.getAction(getId());
		if (action != null) {
			action.onClick(v);
		}
	}
}
