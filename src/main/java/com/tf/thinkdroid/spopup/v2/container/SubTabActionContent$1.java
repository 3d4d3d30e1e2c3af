package com.tf.thinkdroid.spopup.v2.container;

import android.view.View;
import android.view.ViewGroup;

/**
 * Deferred resize of the content view and its palette row to a fixed pixel height.
 */
final class SubTabActionContent$1 implements Runnable {

	final int height;
	final SubTabActionContent owner; // enclosing instance
	
	SubTabActionContent$1(SubTabActionContent subTabActionContent, int height) {
		owner = subTabActionContent;
		this.height = height;
	}
	
	@Override
	public void run() {
		// Skipped when the layout was released before this ran, because contentView would be null.
		if(owner.isLayouted()) {
			android.view.ViewGroup.LayoutParams params = owner.contentView.getLayoutParams();
			params.height = height;
			owner.contentView.setLayoutParams(params);
			
			// The palette row is the one buildRows tagged with palette_container; without such a
			// row topLayout is null.
			View topLayout = owner.contentView.findViewById(R.id.palette_container);
			ViewGroup.LayoutParams topParam = topLayout.getLayoutParams();
			topParam.height = height;
			topLayout.setLayoutParams(topParam);
		}
	}

}
