package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.spopup.v2.container.ButtonContainer;
import com.tf.thinkdroid.spopup.v2.container.ItemContainer;

public final class ImageButtonItem2 extends BaseItem {

	private ImageButtonView view; // image button view

	protected int resId = -1; // image button resource id
	
	private int margin = 10;
	
	@Override
	public final void setVisibility(int visibility) {
		if (view != null) {
			
			view.setVisibility(visibility);
			
			View containerView = (View) ((ButtonContainer) getParent()).containerViews.get(mId);
			if (containerView != null) {
				containerView.setVisibility(visibility);
			}
		}
		super.setVisibility(visibility);
	}
	
	/**
	 * Creates image button item.
	 * 
	 * @param context
	 * @param actionName
	 * @param resId
	 */
	public ImageButtonItem2(Context context, String actionName, int resId) {
		this(context, actionName, resId, 2131492904);
	}

	/**
	 * Creates image button item
	 * 
	 * @param context
	 * @param actionName
	 * @param resId
	 * @param nameResId
	 */
	public ImageButtonItem2(Context context, String actionName, int resId, int nameResId) {
		super(context, actionName, nameResId);
		this.resId = resId;
	}

	/**
	 * Gets image button view.
	 */
	@Override
	public final View getView() {
		return view;
	}
	
	@Override
	public boolean isLayouted() {
		return view != null;
	}

	/**
	 * Creates image button view and adds content description.
	 */
	@Override
	public void layout() {
		View v = ((ItemContainer) getParent()).createContainerFor(this).getView();

		Rect rect = DeviceUtils.measureView(v);
		ViewGroup.LayoutParams lp = v.getLayoutParams(); 
		// The measured bottom becomes the fixed height of the button view.
		lp.height = rect.bottom;
		
		view = new ImageButtonView(this, mContext, lp);
		super.layout();
	}

	@Override
	public void setSelected(boolean b) {
		super.setSelected(b);
	}


	/**
	 * Enables or disables this item.
	 */
	@Override
	public void setSingleEnabled(boolean b) {
		if (view != null) {
			view.setEnabled(b);
			if (b) {
				view.setAlpha(1.0f);
			} else {
				view.setAlpha(0.45f);
			}
		}
		super.setSingleEnabled(b);
	}
}
