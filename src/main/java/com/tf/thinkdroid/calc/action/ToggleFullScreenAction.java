/*
 * Menu action that switches the activity's full-screen mode each time it runs and, when the menu
 * is prepared, gives its item the matching title and icon.
 */
package com.tf.thinkdroid.calc.action;

import android.view.MenuItem;

import com.tf.thinkdroid.calc.CalcActionBase;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class ToggleFullScreenAction extends CalcActionBase {
	public ToggleFullScreenAction(TFActivity activity, int actionIds) {
		super(activity, R.id.toggle_full_screen_mode);
	}

	protected final void doIt(ActionParams params) {
		getCalcActivity().toggleFullScreenMode();
	}

	@Override
	public void onPrepareMenuItem(MenuItem item) {
		CalcViewerActivity activity = getCalcActivity();
		
		// The item follows the current mode: while in full screen it offers the exit entry,
		// otherwise the entry for going full screen.
		if (activity.isFullScreenMode()) {
			item.setTitle(R.string.f_full_screen_view_exit);
			item.setIcon(R.drawable.calcdroid_ic_fullscreen_exit);
		} else {
			item.setTitle(R.string.f_full_screen_view);
			item.setIcon(R.drawable.calcdroid_ic_fullscreen);
		}
	}
}
