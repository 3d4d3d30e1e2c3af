/*
 * An abstract base for touch items. onTouchEvent maps each gesture step to overridable hooks for
 * down, press, release, cancel and move, and a click runs the ViewAction that the owning activity
 * maps to this view's id. The item's own enabled field, not the View's, gates both touches and
 * clicks and is what isEnabled reports. The constructor needs the context to be an
 * ActionFrameWorkActivity and stores its resources in the static PopupResources.resources, which
 * the setUISet methods read. Selection changes reach the background through a posted runnable,
 * after the selected flag has been set.
 */
package com.tf.thinkdroid.common.widget.actionitem;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.DisplayMetricsConfig;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.util.ThemeColors;
import com.tf.thinkdroid.common.widget.popup.PopupResources;

public abstract class TouchItem extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

	protected static final ColorFilter	disabledFilter		= new PorterDuffColorFilter(0xFFCCCCCC, PorterDuff.Mode.MULTIPLY);
	protected final int					basePadding			= Math.round(dpToPx(15));
	/**
	 * This becomes 7 dp on screens that are not extra-high density, and verticalPadding becomes 2
	 * dp.
	 */
	protected int						horizontalPadding	= Math.round(dpToPx(5));
	protected int						verticalPadding		= Math.round(dpToPx(5));
	protected String					title;
	public int							normalTextColor		= 0xFF000000;
	public int							disabledTextColor	= 0xFFCCCCCC;
	public float						textSize			= 12;
	protected boolean					enabled				= true;
	protected Drawable					icon				= null;
	protected Drawable					disabledIcon		= null;
	protected int						position;
	public GradientDrawable				background;
	protected ActionFrameWorkActivity	activity			= null;
	protected Drawable					selectedBackground	= null;
	public Context						context;

	public TouchItem(Context context, Integer id, String title) {
		super(context);
		PopupResources.resources = context.getResources();
		this.context = context;
		// This throws ClassCastException unless the context is an ActionFrameWorkActivity.
		activity = (ActionFrameWorkActivity) context;
		if (id != null) {
			setId(id);
		}
		this.title = title;
		this.setOnClickListener(this);
		this.setLongClickable(true);
		this.setOnLongClickListener(this);
		if (!DeviceUtils.isXHighDpi(context)) {
			horizontalPadding = DeviceUtils.dpToPx(context, 7);
			verticalPadding = DeviceUtils.dpToPx(context, 2);
		}
		int padding = DeviceUtils.dpToPx(context, 8);
		this.setPadding(padding, verticalPadding, padding, verticalPadding);

		GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
		DeviceUtils.isXHighDpi(this.context);
		// Both gradient stops use one colour, so the default pressed background is a flat
		// translucent fill.
		background = new GradientDrawable(orientation, new int[] {
			0x8833B5E5, 0x8833B5E5
		});
	}
	
	public void setUISet() {
		// default text color is 0xFF000000
		normalTextColor = PopupResources.getFadeDuration();
		// disabledTextColor comes from an integer resource. All three values read
		// PopupResources.resources, which the constructor must have set.
		disabledTextColor = PopupResources.resources.getInteger(2131230733);
		textSize = PopupResources.getSweepDuration();
	}

	protected void setPressedState() {

		// A background given to setSelectedBackground wins; otherwise the default gradient is
		// adopted and kept for later presses.
		if (selectedBackground == null) {
			selectedBackground = background;
		}
		setBackgroundDrawable(selectedBackground);
	}

	public static float dpToPx( float dp ) {
		// For example, an averageDpi of 320 gives a scale of 2, so 15 dp becomes 7.5 and
		// basePadding rounds it to 8.
		final float scale = DisplayMetricsConfig.averageDpi / 160.0F;
		return dp / scale;
	}

	protected Drawable createBackground( boolean highlighted ) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(ThemeColors.getHighlightColor(getContext()));
		return drawable;
	}

	/** The background of a selected (or, while pressed, an over) item. */
	protected Drawable createSelectedBackgroundDrawable( boolean over ) {
		return createBackground(over);
	}

	/** The background of an item that is not selected; none by default. */
	protected Drawable createHideBackgroundDrawable() {
		return null;
	}

	/** Runs when a finger goes down on the item, before the pressed state shows. */
	protected void doDownAction() {
	}

	protected void onTouchMove() {
	}

	protected void postSelectedChange( final boolean selected ) {

		if (selected) {
			// This is posted to the view's message queue, so the background changes after
			// super.setSelected has already updated the flag.
			post(new Runnable() {

				@Override
				public void run() {
					TouchItem.this.setBackgroundDrawable(createSelectedBackgroundDrawable(true));
				}
			});
		} else {
			post(new Runnable() {

				@Override
				public void run() {
					TouchItem.this.setBackgroundDrawable(createHideBackgroundDrawable());
				}
			});
		}
	}

	protected void clearPressedState() {
		setBackgroundDrawable(null);
	}

	protected void onTouchCancel() {
		setBackgroundDrawable(null);
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void onClick( View v ) {
		if (!this.enabled) {
			return;
		}
		ViewAction action = activity.getAction(this.getId());
		if (action != null) {
			action.onClick(v);
		}
	}

	@Override
	public boolean onLongClick( View v ) {
		// Returning false leaves the long press unconsumed.
		return false;
	}

	@Override
	public boolean onTouchEvent( MotionEvent event ) {
		if (!enabled) {
			// Returning false without calling super means a disabled item consumes nothing, and no
			// click or long click is detected.
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				doDownAction();
				setPressedState();
				break;
			case MotionEvent.ACTION_UP:
				clearPressedState();
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				// There is no break here, so cancel and outside also fall through to onTouchMove.
				onTouchCancel();
			case MotionEvent.ACTION_MOVE:
				onTouchMove();
				break;
		}
		// Calling super keeps the framework's click and long-click detection, which leads to
		// onClick and onLongClick.
		return super.onTouchEvent(event);
	}

	/**
	 * Clears the pressed state.
	 */
	public final void resetState() {
		clearPressedState();
	}

	@Override
	public void setEnabled( boolean enabled ) {
		this.enabled = enabled;
		super.setEnabled(enabled);
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon( Drawable icon ) {
		if (icon != null) {
			this.icon = icon;
			// disabledIcon holds the same drawable as icon.
			this.disabledIcon = this.icon;
		} else {
			this.icon = null;
			this.disabledIcon = null;
		}
	}

	abstract public void setSelected( Object selectedCaption );

	/** The item's selection: by default whether it is selected. */
	public Object getSelected() {
		return Boolean.valueOf(isSelected());
	}

	@Override
	public void setSelected( boolean selected ) {
		postSelectedChange(selected);
		super.setSelected(selected);
	}

	public void setSelectedBackground( Drawable selectedBackground ) {
		this.selectedBackground = selectedBackground;
	}

	public void setTitle( String title ) {
		this.title = title;
	}

}
