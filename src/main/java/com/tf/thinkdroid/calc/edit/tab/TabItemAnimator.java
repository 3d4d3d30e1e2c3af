/*
 * Holds one view weakly, with its show and hide animations; setVisibility starts the given
 * animation, if any, then sets the visibility, and does nothing once the view has been collected.
 */
package com.tf.thinkdroid.calc.edit.tab;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

final class TabItemAnimator {
	Animation showAnimation;
	Animation hideAnimation;
	Reference viewRef;
	
	TabItemAnimator(View v, Animation show, Animation hide) {
		viewRef = new WeakReference(v);
		showAnimation = show;
		hideAnimation = hide;
	}
	
	void setVisibility(int value, Animation anim) {
		View item = (View)viewRef.get();
		if (item != null) {
			if (anim != null)
				item.startAnimation(anim);
			item.setVisibility(value);
		}
	}
}
