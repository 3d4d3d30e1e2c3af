/*
 * An action-bar image button that shows a pressed background while a finger is down and greys
 * itself out when disabled. On click it runs the ViewAction that the owning activity maps to this
 * view's id.
 */
package com.tf.thinkdroid.common.widget.actionitem;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ViewAction;

public class ActionbarIconButton extends ImageView implements View.OnClickListener {

	private Drawable				pressedBackground;
	/**
	 * This filter is shared by all instances; multiplying by a light grey dims the icon colours
	 * while the button is disabled.
	 */
	private static final ColorFilter	disabledFilter	= new PorterDuffColorFilter(0xFFCCCCCC, PorterDuff.Mode.MULTIPLY);
	private ActionFrameWorkActivity	activity;
	
	@Override
	public boolean onTouchEvent( MotionEvent event ) {
		// A disabled button returns false, so it neither consumes the gesture nor reaches the
		// click detection in super.
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.setBackgroundDrawable(pressedBackground);
				break;
			case MotionEvent.ACTION_UP:
				this.setBackgroundDrawable(null);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				this.setBackgroundDrawable(null);
				break;
			default:
				break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick( View v ) {
		// If no action is registered under this id, the click has no effect.
		ViewAction action = activity.getAction(getId());
		if (action != null) {
			action.onClick(v);
		}
	}

	@Override
	public void setEnabled( boolean enabled ) {
		super.setEnabled(enabled);
		if (enabled) {
			clearColorFilter();
			setAlpha(255);
		} else {
			setColorFilter(disabledFilter);
			setAlpha(128);
		}
	}

	protected ActionbarIconButton(ActionFrameWorkActivity activity) {
		super(activity);
		this.activity = activity;
	}
}
