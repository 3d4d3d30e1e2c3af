package com.tf.thinkdroid.calc.edit.tab;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.calc.view.tab.TabConfig;

/**
 * An object that serves a bundle of configured resources across classes.
 */
class EditorTabConfig extends TabConfig {
	
	/**
	 * Plus icon for the new-tab button, loaded once per config so tab views can share one
	 * Drawable.
	 */
	final Drawable newTabDrawable;
	
	EditorTabConfig(Context c) {
		super(c);
		Resources res = c.getResources();
		newTabDrawable = res.getDrawable(R.drawable.calc_tab_new_plus);
	}
}
