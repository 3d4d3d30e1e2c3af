/*
 * A popup-list touch item that shows either a text value or an image, plus an optional name
 * caption. It marks press and selection by toggling the selected state of that child instead of
 * swapping backgrounds. The pressed hooks select the child on down and clear it on up, and a
 * cancel restores it to the selected field recorded by setSelected(boolean). Enabling recolours
 * the caption and greys the image before TouchItem records the flag, and setIcon sends the
 * drawable to whichever child exists.
 */
package com.tf.thinkdroid.common.widget.actionitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.widget.popup.PopupResources;

public class TouchImageItem extends TouchItem {

	protected int		color;
	protected ImageView	icon2;
	protected TextView	sizeView;
	protected Drawable	background2;
	protected TextView	caption;

	protected boolean		selected;

	protected Integer		group;
	protected String		sizeViewCaption;
	protected int			maxWidth;

	@Override
	protected final void setPressedState() {
		if (icon2 != null) {
			icon2.setSelected(true);
		}
		if (sizeView != null)
			sizeView.setSelected(true);
	}

	@Override
	protected final void onTouchMove() {
	}

	@Override
	protected final void postSelectedChange( boolean selected ) {

	}

	@Override
	protected final void clearPressedState() {
		if (icon2 != null) {
			icon2.setSelected(false);
		}
		if (sizeView != null)
			sizeView.setSelected(false);
	}

	@Override
	protected final void onTouchCancel() {
		// This restores the recorded selection rather than clearing it, so a cancelled press on a
		// selected item stays marked.
		if (icon2 != null)
			icon2.setSelected(selected);
		if (sizeView != null)
			sizeView.setSelected(selected);
	}

	@Override
	public void onClick( View v ) {
		if (!enabled) {
			return;
		}
		super.onClick(v);
	}

	@Override
	public void setBackground( Drawable background2 ) {
		this.background2 = background2;
		this.setBackgroundDrawable(background2);
	}

	@Override
	public void setEnabled( boolean enabled ) {
		if (caption != null) {
			if (enabled) {
				caption.setTextColor(normalTextColor);
			} else {
				caption.setTextColor(disabledTextColor);
			}
		}
		if (icon2 != null) {
			if (enabled) {
				icon2.clearColorFilter();
				icon2.setAlpha(255);
			} else {
				icon2.setColorFilter(disabledFilter);
				icon2.setAlpha(128);
			}
		}
		super.setEnabled(enabled);
	}

	public void setGroup( int group ) {
		this.group = group;
	}

	@Override
	public void setIcon( Drawable icon ) {
		super.setIcon(icon);
		if (icon2 != null) {
			this.icon2.setImageDrawable(this.icon);
			icon2.clearColorFilter();
			icon2.setAlpha(255);
		}
		// A text item has no image view, so the icon becomes the background of the value label.
		if (sizeView != null) {
			sizeView.setBackgroundDrawable(this.icon);
		}
	}

	@Override
	public void setSelected( Object selected ) {
		if (caption != null) {
			if (selected instanceof String) {
				caption.setText(selected.toString());
			} else if (selected instanceof Integer) {
				caption.setText(String.valueOf(selected));
			}
		} else if (selected instanceof Boolean) {
			// This calls TouchItem's setSelected(boolean) directly, so the selected field that
			// onTouchCancel reads is not updated here.
			if (((Boolean) selected).booleanValue()) {
				super.setSelected(true);
			} else {
				super.setSelected(false);
			}
		}
	}

	@Override
	public void setSelected( boolean selected ) {
		this.selected = selected;
		super.setSelected(selected);
	}

	public void setSizeViewCaption( String sizeViewCaption ) {
		this.sizeViewCaption = sizeViewCaption;
	}

	/**
	 * @see com.tf.thinkdroid.common.widget.actionitem.TouchItem#setUISet()
	 */
	@Override
	public void setUISet() {
		super.setUISet();
		color = PopupResources.getFadeDuration();
		maxWidth = PopupResources.getSweepDuration() - DeviceUtils.dpToPx(context, 2);
	}

	public TouchImageItem( Context context, int parentId, Object extraProp ) {
		this(context, parentId, extraProp, null, null);
	}

	/**
	 * An item of a popup list: a text extra (a String, or the first of a String[]) shows as a value
	 * over the icon, anything else as the icon; a font list item (PropertySet extra) also shows its
	 * name.
	 */
	public TouchImageItem( Context context, int parentId, Object extraProp, String name, Drawable icon ) {
		// No id is passed, so the view keeps its default id; parentId is kept in position instead.
		super(context, null, name);
		// This runs before the children are built, so normalTextColor, which is applied to them
		// below, already holds the resource value.
		setUISet();
		position = parentId;
		setGravity(Gravity.CENTER);
		// For example, {"12","14"} gives "12" and "10" gives "10". An empty array or any other
		// type gives null, which builds the image view instead.
		String text = extraProp instanceof String[] ? (((String[]) extraProp).length > 0 ? ((String[]) extraProp)[0] : null)
				: extraProp instanceof String ? (String) extraProp : null;
		if (text != null) {
			sizeViewCaption = text;
			sizeView = new TextView(context);
			sizeView.setGravity(Gravity.CENTER);
			sizeView.setTextColor(normalTextColor);
			sizeView.setText(text);
			addView(sizeView);
		} else {
			icon2 = new ImageView(context);
			addView(icon2);
		}
		// The caption is added only when the extra is a PropertySet and a name is also given.
		if (extraProp instanceof com.tf.thinkdroid.common.widget.PopupItemProperties.PropertySet && name != null) {
			caption = new TextView(context);
			caption.setTextColor(normalTextColor);
			caption.setText(name);
			addView(caption);
		}
		if (icon != null) {
			setIcon(icon);
		}
	}

	protected TouchImageItem() {
		super(null, null, null);
	}
}
