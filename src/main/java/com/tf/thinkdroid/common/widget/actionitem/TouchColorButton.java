package com.tf.thinkdroid.common.widget.actionitem;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.widget.popup.TFPopupDimensUtil;

/**
 * Colour item of the action bar and its popups: the icon over a strip showing the colour last
 * selected for the action. A click runs the action (which opens the colour chooser with the
 * none/transparency/automatic choices this item was built with).
 */
public class TouchColorButton extends TouchItem {

	private final ImageView iconView;
	private final View colorView;
	protected final boolean useNone;
	protected final boolean useTransparency;
	protected final boolean useAutomatic;
	private int selectedColor = Color.BLACK;

	public TouchColorButton(Context context, Integer parentId, int id, String title, Drawable icon,
			boolean useNone, boolean useTransparency, boolean useAutomatic,
			Boolean isSelectedItemVisible, boolean isIconButton) {
		super(context, id, title);
		this.useNone = useNone;
		this.useTransparency = useTransparency;
		this.useAutomatic = useAutomatic;
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);

		iconView = new ImageView(context);
		addView(iconView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// An icon button keeps the strip as wide as its icon; a popup row uses the selected-colour width.
		colorView = new View(context);
		int width = isIconButton ? LayoutParams.MATCH_PARENT : TFPopupDimensUtil.getTouchColorButtonSelectedViewWidth();
		addView(colorView, new LinearLayout.LayoutParams(width, DeviceUtils.dpToPx(context, 4)));
		colorView.setBackgroundColor(selectedColor);
		// Boolean.FALSE hides the strip; null and TRUE show it.
		colorView.setVisibility(Boolean.FALSE.equals(isSelectedItemVisible) ? View.GONE : View.VISIBLE);
		setIcon(icon);
	}

	@Override
	public void setIcon(Drawable icon) {
		super.setIcon(icon);
		iconView.setImageDrawable(this.icon);
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (enabled) {
			iconView.clearColorFilter();
			iconView.setAlpha(255);
		} else {
			iconView.setColorFilter(disabledFilter);
			iconView.setAlpha(128);
		}
	}

	/**
	 * An Integer is the colour to show in the strip; a Boolean is the item's selected state.
	 */
	@Override
	public void setSelected(Object selected) {
		if (selected instanceof Integer) {
			selectedColor = (Integer) selected;
			colorView.setBackgroundColor(selectedColor);
		} else if (selected instanceof Boolean) {
			setSelected(((Boolean) selected).booleanValue());
		}
	}

}
