package com.tf.thinkdroid.spopup.item;

import android.app.Activity;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.spopup.SPopupActionHandler;

/**
 * Base popup entry that draws pressed and selected backgrounds and forwards clicks to the
 * activity's action performer.
 */
public abstract class SPopupItem extends LinearLayout implements
		View.OnClickListener, View.OnLongClickListener {
	protected Activity activity;
	protected String title;

	protected boolean autoClosable;
	protected boolean autoBackable;
	protected boolean closeAfterAction;
	/** Radio group of the item (toggleGroup deselects the others); null for none. */
	protected Integer groupId;

	public Integer getGroupId() {
		return groupId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public abstract Drawable getSelectedDrawable();

	public abstract Drawable getNormalDrawable();

	public void setPressedBackground() {
		setBackgroundDrawable(getSelectedDrawable());
	}

	public void restoreBackground() {
		// After touch-up the background follows the selected state, not the pressed one.
		if (isSelected() == true)
			setBackgroundDrawable(getSelectedDrawable());
		else
			setBackgroundDrawable(null);
	}

	public abstract void setSelected(Object object);

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	public void setAutoBackable(boolean autoBackable) {
		this.autoBackable = autoBackable;
	}

	public void setAutoClosable(boolean autoClosable) {
		// Closing after the action defaults to true.
		setAutoClosable(autoClosable, true);
	}

	public void setAutoClosable(boolean autoClosable, boolean closeAfterAction) {
		this.autoClosable = autoClosable;
		this.closeAfterAction = closeAfterAction;
	}

	@Override
	public void setSelected(final boolean selected) {
		// Deselection always repaints, even if already deselected; selection repaints only on a
		// change.
		if (isSelected() != selected || !selected) {
			if (selected == true) {
				// Posted so the drawable changes on the UI thread after the current event
				// finishes.
				post(new Runnable() {

					@Override
					public void run() {
						setBackgroundDrawable(getSelectedDrawable());
					}
				});

			} else {
				post(new Runnable() {

					@Override
					public void run() {
						// With autoBackable the normal state has no background; otherwise the
						// normal drawable is shown.
						if (autoBackable)
							setBackgroundDrawable(null);
						else
							setBackgroundDrawable(getNormalDrawable());
					}
				});
			}
			super.setSelected(selected);
		}
	}

	@Override
	public void onClick(View v) {
		if (isEnabled() == true) {
			if(activity instanceof ActionFrameWorkActivity){
				SPopupActionHandler performer = ((ActionFrameWorkActivity)activity).getActionPerformer();
				if(null != performer){
					// always takes the plain action path
					if(0 == 0){
						// The item's view id is used as the action id.
						performer.performAction(activity, getId());
					}else{
						performer.performActionWithExtras(activity, null, getId());
					}
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		if (isEnabled()) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setPressedBackground();
				break;
			case MotionEvent.ACTION_UP:
				restoreBackground();
				break;
			case MotionEvent.ACTION_OUTSIDE:
			case MotionEvent.ACTION_CANCEL:
				if (isSelected())
					setBackgroundDrawable(getSelectedDrawable());
				else
					setBackgroundDrawable(null);
				break;
			}
			// Disabled items return false and do not consume the touch.
			result = super.onTouchEvent(event);
		}
		return result;
	}
	public SPopupItem(Context context, int id, String title) {
		super(context);
		// Without an Activity context the item gets no id, title or listeners and will not react
		// to clicks.
		if (context instanceof Activity) {
			this.activity = (Activity) context;
			this.title = title;
			this.setId(id);
			this.setOnClickListener(this);
			this.setLongClickable(true);
			this.setOnLongClickListener(this);
		}

	}

	protected static final ColorFilter dimFilter = new PorterDuffColorFilter(
			0xffcccccc, PorterDuff.Mode.MULTIPLY);

}
