/*
 * Shows a zoom-control bar that fades in on demand and hides itself after a pause. show(true)
 * fades the bar in over ANIM_TIME ms. When that fade ends, it posts MSG_HIDE to ToolBarHandler
 * with a DISP_TIME ms delay, and the message calls show(false), which fades the bar out and sets
 * it GONE. The bar starts GONE, and zoomControls is public so callers can wire its buttons.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.ZoomControls;

public class ToolBar extends RelativeLayout {
	
	private static final int DISP_TIME = 3000;
	private static final int ANIM_TIME = 500;
	
	private static final int MSG_HIDE = 1;

	/**
	 * A Handler created without a Looper binds to the thread that constructs this view, so the
	 * delayed hide runs on that thread.
	 */
	private ToolBarHandler th = new ToolBarHandler();
	public ZoomControls zoomControls;

	public ToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(ResourceHelper.getLayoutId("tfp_toolbar"), this, true);
		zoomControls = (ZoomControls) findViewById(ResourceHelper.getViewId(("tfp_zoom_controls")));
		
		setVisibility(View.GONE);

	}

	private class ToolBarHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_HIDE:
				show(false);
				break;
			}
		}
	}

	public void show(final boolean show) {
		if (show) {
			// Removing the pending hide first means repeated show(true) calls while visible
			// restart the 3000 ms countdown instead of adding more hides; clearAnimation stops any
			// running fade.
			th.removeMessages(MSG_HIDE);
			if (isShown()) {
				clearAnimation();
				th.sendEmptyMessageDelayed(MSG_HIDE, DISP_TIME);
				return;
			}
		} else {
			// Hiding a bar that is not shown does nothing, so a late MSG_HIDE is harmless.
			if (!isShown()) {
				return;
			}
		}

		AlphaAnimation anim = new AlphaAnimation((show ? 0f : 1f), (show ? 1f : 0f));
		anim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation anim_) {
			}

			public void onAnimationRepeat(Animation anim_) {
			}

			public void onAnimationEnd(Animation anim_) {
				if (show) {
					th.sendEmptyMessageDelayed(MSG_HIDE, DISP_TIME);
				} else {
					setVisibility(View.GONE);
				}
			}
		});
		// VISIBLE is set in both directions so the fade is drawn; a fade-out reaches GONE only in
		// onAnimationEnd.
		setVisibility(View.VISIBLE);
		anim.setDuration(ANIM_TIME);
		anim.startNow();
		startAnimation(anim);
	}
}
