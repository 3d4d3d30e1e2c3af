/*
 * Acts as the base view for a popup item, a LinearLayout that handles its own clicks and long
 * clicks. A click runs the action registered under the item's view id through the activity's
 * SPopupActionHandler. It can then close the popup content or switch it back, driven by the
 * autoClosable, closeAfterAction and autoBackable flags. Touch events give press feedback: down
 * shows the selected background, while up and cancel restore the background that matches the
 * selection state. Subclasses supply the two background drawables and their own typed selection
 * value.
 */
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
import com.tf.thinkdroid.common.spopup.ISPopupActivity;
import com.tf.thinkdroid.common.spopup.ISPopupManager;
import com.tf.thinkdroid.common.spopup.SPopupActionHandler;

public abstract class SPopupItem extends LinearLayout implements
		View.OnClickListener, View.OnLongClickListener {
	/**
	 * Null when the item was built with a non-Activity context, in which case the click path finds
	 * no performer or manager and does nothing.
	 */
	protected Activity activity;
	protected String title;

	protected boolean autoClosable;
	protected boolean autoBackable;
	/**
	 * Decides whether hideSPopupContent is animated; it only matters when autoClosable is set.
	 */
	protected boolean closeAfterAction;
	/** Radio group of the item (toggleGroup deselects the others); null for none. */
	protected Integer groupId;

	public Integer getGroupId() {
		return groupId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	protected abstract Drawable getSelectedBackgroundDrawable();

	protected abstract Drawable getUnSelectedBackgroundDrawable();

	public abstract void setSelected(Object object);

	public abstract Object getSelected();

	public String getName() {
		return title;
	}

	/** The height the item takes in a drop list, estimated before it is laid out. */
	protected float mTempHeight;

	public float getTempHeight() {
		return mTempHeight;
	}

	/** The popup manager of the hosting activity, or null when it has none. */
	protected ISPopupManager getSPopupManager() {
		return activity instanceof ISPopupActivity ? ((ISPopupActivity) activity).getSPopupManager() : null;
	}

	protected void changeSelectedBackground(boolean selected) {
		setBackgroundDrawable(selected ? getSelectedBackgroundDrawable() : getUnSelectedBackgroundDrawable());
	}

	protected void doDownAction() {
		changeSelectedBackground(true);
	}

	protected void doMoveAction() {
	}

	protected void doUpAction() {
		changeSelectedBackground(isSelected());
	}

	protected void doCancelAction() {
		changeSelectedBackground(isSelected());
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	public void setAutoBackable(boolean autoBackable) {
		this.autoBackable = autoBackable;
	}

	/**
	 * Defaults closeAfterAction to true.
	 */
	public void setAutoClosable(boolean autoClosable) {
		setAutoClosable(autoClosable, true);
	}

	public void setAutoClosable(boolean autoClosable, boolean closeAfterAction) {
		this.autoClosable = autoClosable;
		this.closeAfterAction = closeAfterAction;
	}

	@Override
	public void setSelected(final boolean selected) {
		// Selecting applies only when the state changes, while deselecting always reapplies the
		// background even when the item is already deselected.
		if (isSelected() != selected || !selected) {
			if (selected == true) {
				// Posted so the drawable is set on the view's message queue after the current pass
				// rather than mid-layout or mid-touch.
				post(new Runnable() {

					@Override
					public void run() {
						setBackgroundDrawable(getSelectedBackgroundDrawable());
					}
				});

			} else {
				post(new Runnable() {

					@Override
					public void run() {
						// An auto-backable item shows no background at all when deselected,
						// instead of the unselected drawable.
						if (autoBackable)
							setBackgroundDrawable(null);
						else
							setBackgroundDrawable(getUnSelectedBackgroundDrawable());
					}
				});
			}
			super.setSelected(selected);
		}
	}

	@Override
	public void onClick(View v) {
		onClick(v, null);
	}

	protected void onClick(View v, Object extra) {
		onClick(v, extra, true);
	}

	/**
	 * Runs the item's action (its view id) through the activity's performer, with the extra when
	 * there is one. With handlePopup an auto-closable item then closes the popup content (animated
	 * when closeAfterAction) and an auto-backable one goes back to the content it came from; the
	 * popup action bar passes false and handles the popup itself.
	 */
	protected void onClick(View v, Object extra, boolean handlePopup) {
		// A disabled item ignores the click entirely, including popup closing.
		if (isEnabled() == true) {
			if(activity instanceof ActionFrameWorkActivity){
				SPopupActionHandler performer = ((ActionFrameWorkActivity)activity).getActionPerformer();
				if(null != performer){
					if(extra == null){
						performer.performAction(activity, getId());
					}else{
						performer.performActionWithExtras(activity, extra, getId());
					}
				}
			}
			// The action has already run by this point, so the popup closes or switches content
			// only after the performer returns.
			if (handlePopup && activity instanceof ISPopupActivity) {
				ISPopupManager manager = ((ISPopupActivity) activity).getSPopupManager();
				if (manager != null) {
					if (autoClosable) {
						manager.hideSPopupContent(closeAfterAction);
					} else if (autoBackable) {
						manager.changeContent();
					}
				}
			}
		}
	}

	/**
	 * Returns false without calling super when disabled, so a disabled item never gets a click
	 * from the framework. The press-feedback handlers run before super, so the background changes
	 * before any click is dispatched.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		if (isEnabled()) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				doDownAction();
				break;
			case MotionEvent.ACTION_MOVE:
				doMoveAction();
				break;
			case MotionEvent.ACTION_UP:
				doUpAction();
				break;
			case MotionEvent.ACTION_OUTSIDE:
			case MotionEvent.ACTION_CANCEL:
				doCancelAction();
				break;
			}
			result = super.onTouchEvent(event);
		}
		return result;
	}
	/**
	 * Only an Activity context sets the fields and listeners. A null id keeps whatever id the view
	 * already has.
	 */
	public SPopupItem(Context context, Integer id, String title) {
		super(context);
		if (context instanceof Activity) {
			this.activity = (Activity) context;
			this.title = title;
			if (id != null) {
				this.setId(id);
			}
			this.setOnClickListener(this);
			this.setLongClickable(true);
			this.setOnLongClickListener(this);
		}

	}

	/**
	 * Multiplies each colour channel by 0xcc/0xff, about 80%, to dim the item's visuals.
	 */
	protected static final ColorFilter dimFilter = new PorterDuffColorFilter(
			0xffcccccc, PorterDuff.Mode.MULTIPLY);

}
