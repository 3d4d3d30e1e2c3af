package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Wraps any android view. Can be used to add lowlevel android views to the spopupmenu item hierarchy.
 */
public final class ViewWrapperItem extends BaseItem implements TrackableItem {
	
	// variables
	private View view = null;
	
	/**
	 * constructor
	 */
	public ViewWrapperItem(View view, int who) {
		// There is no context; the wrapped view supplies everything shown.
		super((Context)null, who);
		this.view = view;
		mActionId = who;
		// A view without layout params gets full width and wrapped height.
		if(this.view.getLayoutParams() == null) {
			this.view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public View getView() {
		return view;
	}
	
	/** {@inheritDoc} */
	@Override
	public void layout() {
		// Layout only detaches the view from any earlier parent so it can be added again.
		releaseLayout();
	}
	
	@Override
	public void releaseLayout() {
		ViewParent parent = view.getParent();
		if(parent != null && parent instanceof ViewGroup) {
			((ViewGroup)parent).removeView(view);
		}
	}
}
