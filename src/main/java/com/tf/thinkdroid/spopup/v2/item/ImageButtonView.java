/*
 * Draws an image button item as a relative layout holding the owner's icon, with a transparent
 * Button laid over it that carries the owner's action name as its content description. Width comes
 * from a dimension, and height comes from the layout params passed in.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tf.thinkdroid.layout.rtl.RTLSupportRelativeLayout;

final class ImageButtonView extends RTLSupportRelativeLayout {

	final ImageButtonItem2 owner;
	
	private ViewGroup.LayoutParams layoutParams = null;
	
	private ImageView icon = null;
	
	/**
	 * Creates image button view
	 */
	public ImageButtonView(final ImageButtonItem2 i, Context context, ViewGroup.LayoutParams lp) {
		super(context);
		
		this.owner = i;
		this.layoutParams = lp;

		Resources res = getResources();
		// Width shared by this layout and the covering button.
		int w = res.getDimensionPixelSize(2131296540);
		
		icon = new ImageView(owner.mContext);
		icon.setImageResource(owner.resId);
		icon.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT));

		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		p.addRule(CENTER_HORIZONTAL);

		RelativeLayout.LayoutParams mlp = new RelativeLayout.LayoutParams(
				w, layoutParams.height);
		setLayoutParams(mlp);
		
		// When the given height exceeds a threshold dimension and the icon has a drawable, the
		// icon is pinned to the top with a margin of half the spare width, e.g. (60 - 24) / 2 =
		// 18; otherwise it is centred vertically.
		if (layoutParams.height > res.getDimensionPixelSize(2131296541)
				&& icon.getDrawable() != null) {
			p.addRule(ALIGN_TOP);
			p.topMargin = (w - icon.getDrawable().getMinimumWidth()) / 2;
		} else {
			p.addRule(CENTER_VERTICAL);
		}
		
		addView(icon, p);

		// Added after the icon so it sits on top of it at the same size as this layout; with no
		// background the icon shows through.
		Button button = new Button(owner.mContext);
		button.setLayoutParams(new RelativeLayout.LayoutParams(
				w, layoutParams.height));
		button.setContentDescription(owner.mActionName);
		button.setFocusable(false);
		button.setBackgroundResource(0);

		addView(button);
	}
	
}
