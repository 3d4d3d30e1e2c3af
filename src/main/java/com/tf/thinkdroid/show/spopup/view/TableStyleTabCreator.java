package com.tf.thinkdroid.show.spopup.view;

import android.content.Context;
import android.view.View;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.common.spopup.ITabCreator;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.spopup.view.AnimatedContentView;

/**
 * Builds the table style tab of the table panel: the table style action fills the tab with the
 * pages of styles for the active table. The view is created once and reused.
 */
public class TableStyleTabCreator implements ITabCreator {
	private final Context context;
	private AnimatedContentView tableStyleContentView = null;

	public TableStyleTabCreator(Context context) {
		this.context = context;
	}

	@Override
	public View createTabContent() {
		if (tableStyleContentView == null) {
			tableStyleContentView = new AnimatedContentView(context);
		}
		ViewAction action = ((ShowActivity) context).getAction(R.id.show_action_format_shape_table_style);
		if (action != null) {
			action.action(new ActionParams());
		}
		return tableStyleContentView;
	}
}
