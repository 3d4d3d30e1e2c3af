/*
 * Provides a read-only TabManager for the viewer. Every created tab shows the activity's surface
 * view, and no title is offered for new or copied tabs. Every remove, move, rename, hide or unhide
 * request returns false.
 */
package com.tf.thinkdroid.calc.view.tab;

import android.view.View;

import com.tf.thinkdroid.calc.CalcViewerActivity;

public class ViewerTabManager implements TabManager {
	
	protected CalcViewerActivity activity;
	
	public ViewerTabManager(CalcViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public View getViewOnCreate(int index) {
		return activity.getSurfaceView();
	}
	
	@Override
	public String getTitleOnCreate(int index) {
		return null;
	}

	@Override
	public String getTitleOnCopy(int index) {
		return null;
	}

	@Override
	public boolean removeTab(int index) {
		return false;
	}

	@Override
	public boolean moveTab(int from, int to) {
		return false;
	}
	
	@Override
	public boolean renameTab(int index, String name) {
		return false;
	}


	@Override
	public boolean hideTab(int index) {
		return false;
	}

	@Override
	public boolean unhideTab(int index) {
		return false;
	}
}
