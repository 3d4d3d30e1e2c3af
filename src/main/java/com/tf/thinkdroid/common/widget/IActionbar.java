/*
 * Declares what a manager calls to build the bar (icon, background, title, items, separators) and
 * then to read and change each item's state through its action id.
 */
package com.tf.thinkdroid.common.widget;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The drawn action bar that {@link com.tf.thinkdroid.common.widget.actionbar.TFActionbarManager}
 * fills and updates: title, UI set, items and their state by action id. Implemented by
 * {@link Actionbar}.
 */
public interface IActionbar {
	void setUISet(int uiSetType);
	void setActionbarIcon(int iconResId);
	void setActionbarBackgroundDrawable(Drawable drawable);
	void setProgressIndicatorVisibility(boolean isIndicatorVisible, int orientation);
	void showActionbarItems();
	void hideActionbarItems();
	void setActionbarTitle(String title);
	void setActionbarTitleTextColor(int color);
	void setActionbarTitleTextSize(float size);
	void setActionbarTitleVisibility(int orientation);
	void setIcon(int actionID, Drawable icon);
	void onCongifurationChanged(int orientation);
	void addTitleIconButton(int actionId, String title, Drawable icon);
	void addIconButton(int actionId, String title, Drawable icon);
	/**
	 * isSelected is a Boolean object, unlike the primitive flags beside it, so a caller may pass
	 * null as well as true or false.
	 */
	void addColorItem(int actionId, Drawable icon, boolean isNoLineAvailable, boolean isTransparencyAvailable,
			boolean isAutomaticAvailable, Boolean isSelected, boolean isIconButton);
	void addSeparator(Drawable image);
	void setSelected(int actionId, boolean b);
	/**
	 * This overload takes an Object, so a value other than a plain flag can be set; getSelected
	 * reads it back as an Object.
	 */
	void setSelected(int actionId, Object obj);
	void setEnabled(int actionId, boolean b);
	/**
	 * Returns a Boolean object rather than a primitive, so callers that unbox it must allow for
	 * null.
	 */
	Boolean isSelected(int actionId);
	Object getSelected(int actionId);
	Boolean isEnabled(int actionId);
	void setItemVisibility(int itemID, int visibility);
	int getItemVisibility(int itemID);
	View findActionItemById(int itemID);
	void setLimitedMode(boolean isLimitedMode);
	void setSplitMode(boolean isSplitMode);
	void invalidate();
}
