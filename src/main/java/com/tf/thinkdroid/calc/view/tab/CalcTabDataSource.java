/*
 * Supplies the viewer activity's surface view as the tab content and answers every per-tab query
 * with null or false, so no title or description is given and no tab can be moved, renamed,
 * closed, selected or enabled through it.
 */
package com.tf.thinkdroid.calc.view.tab;

import android.view.View;

import com.tf.thinkdroid.calc.CalcViewerActivity;

public class CalcTabDataSource implements TabDataSource {

	public CalcViewerActivity activity;

	public CalcTabDataSource(CalcViewerActivity cvActivity) {
		activity = cvActivity;
	}

	@Override
	public final View getContentView() {
		return activity.getSurfaceView();
	}

	@Override
	public String getTabTitle(int index) {
		return null;
	}

	@Override
	public boolean canMoveTab(int fromIndex, int toIndex) {
		return false;
	}

	@Override
	public boolean setTabTitle(int index, String text) {
		return false;
	}

	@Override
	public String getTabDescription(int index) {
		return null;
	}

	@Override
	public boolean isTabClosable(int index) {
		return false;
	}

	@Override
	public boolean isTabSelectable(int index) {
		return false;
	}

	@Override
	public boolean isTabEnabled(int index) {
		return false;
	}

}
