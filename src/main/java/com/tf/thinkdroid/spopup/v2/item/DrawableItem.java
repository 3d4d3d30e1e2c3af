/*
 * Shows one drawable resource as a popup item. The constructor only records the resource id and
 * the context's Resources. layout() builds the ImageView with horizontal margins, so getView()
 * returns null until layout() has run, and each later layout() call replaces the view with a new
 * one.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

public final class DrawableItem extends BaseItem {
    
	//===============================================================================
	// Instance
	//===============================================================================
	private ImageView imageView;
	/**
	 * Held so that layout() can read the margin dimensions without going back through the context.
	 */
	private android.content.res.Resources resources;
	private int imageResId;
	
	//===============================================================================
	// Constructor
	//===============================================================================
	
	public DrawableItem(Context context, int resId, int id) {
		super(context, -1);
		
		this.imageResId = resId;
		resources = context.getResources();
	}
	
	//===============================================================================
	// Instance's Callback
	//===============================================================================
	
	@Override
	public final View getView() {
		return imageView;
	}
	
	@Override
	public final void layout() {
		imageView = new ImageView(mContext);
		imageView.setImageResource(imageResId);
		
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        
		// getDimension returns a float that the cast truncates, so a margin of 7.5 px becomes 7
		// px; the left and right margins are read from separate dimensions and may differ.
		lp.leftMargin = (int) resources.getDimension(R.dimen.mspopup_home_drawable_left_margin);
        lp.rightMargin = (int) resources.getDimension(R.dimen.mspopup_home_drawable_right_margin);
		
		imageView.setLayoutParams(lp);
		
		// super.layout() is called only after the ImageView exists and carries its layout params.
		super.layout();
	}
}
