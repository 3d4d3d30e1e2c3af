/*
 * Declares what a screen calls to build and drive its action bar: entries added to the bar with an
 * id, entries added to popups under a popup id, and state read and written by action id. It
 * extends both ActionBarController and IItemStateContainer, so one implementing object can be
 * passed to code that expects any of the three types. The build methods come in overload families.
 * In each family a longer form adds one optional argument, such as a group id, a sub-depth flag or
 * a list of views.
 */
package com.tf.thinkdroid.common.widget;

import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The action bar of an editor screen: its title and icon, the items it shows (icon buttons,
 * options menu items) and the popups (submenus) those items open, with per-item state by
 * action id. Implemented by {@link com.tf.thinkdroid.common.widget.actionbar.ActionbarManager}, which
 * also answers to the newer {@link ActionBarController} names, so an activity can hold either bar.
 */
public interface IActionbarManager extends ActionBarController, IItemStateContainer {
	void inflate(int redId);
	/**
	 * The popup side of this bar; its add methods name their first id parentActionID where the
	 * matching methods below name it popupID, so check which id a call expects when using it
	 * directly.
	 */
	ISubMenuContainer getSubContainer();
	void setOnPrepareOptionsMenuListener(OnPrepareOptionsMenuListener optionsMenuListener);
	/**
	 * Only limited mode can be read back; viewer and split modes can only be set through this
	 * interface.
	 */
	boolean isLimitedMode();
	void setLimitedMode(boolean isLimitedMode);
	void setViewerMode(boolean isViewerMode);
	void setSplitMode(boolean isSplitMode);
	void setTitleIconDisabled();
	void setShowActionbarTitleOnPortrait(boolean isShow);
	/**
	 * These have the same names and shapes as the Activity options-menu callbacks, so an
	 * activity's own callbacks can pass the Menu here and return the result.
	 */
	boolean onCreateOptionsMenu(Menu menu);
	boolean onPrepareOptionsMenu(Menu menu);
	/**
	 * Takes an int, not a Configuration; setActionbarTitleVisibility and
	 * setProgressIndicatorVisibility likewise take the orientation as an int.
	 */
	void onConfigurationChanged(int newConfig);
	/**
	 * These eight state methods repeat IItemStateContainer's signatures; Java treats them as the
	 * same methods, so one implementation serves both interfaces.
	 */
	void setSelected(int actionID, boolean b);
	void setSelected(int actionID, Object selectedData);
	void setEnabled(int actionID, boolean b);
	void setItemVisibility(int actionID, int visibility);
	/**
	 * These results are boxed Booleans; assigning a null one to a boolean throws
	 * NullPointerException, so test for null first.
	 */
	Boolean isSelected(int actionID);
	Boolean isEnabled(int actionID);
	Object getSelected(int actionID);
	int getItemVisibility(int actionID);
	void setIcon(int itemId, Drawable icon);
	void setTitle(int itemId, String itemTitle);
	void setUISet(int uiSetType);
	void addSeparator(Drawable separatorImage);
	/**
	 * The id is a boxed Integer here, unlike the int action ids elsewhere; an int argument is
	 * autoboxed.
	 */
	void addIconButton(Integer id, String titileName, Drawable iconImage);
	void addIconButton(Integer id, String titileName, Drawable iconImage, boolean isShowAsAction);
	void addTitleIconButton(Integer id, String titileName, Drawable iconImage, boolean isShowAsAction);
	/**
	 * This addColorItem has no popup id and ends with showsActionbar; the overload further down
	 * takes a popup id and a title instead, so the argument list decides which one runs.
	 */
	void addColorItem(int actionID, Drawable iconDrawable, boolean canUseNone, boolean canUseTransparency, boolean canUseAutomatic, Boolean hidesCheckMark, boolean showsActionbar);
	void addCustomView(int actionID, View view);
	void addOptionsMenuItem(int actionID, String title, Drawable icon);
	void addOptionsMenuItem(int actionID, String title, Drawable icon, boolean showsActionbar);
	void addOptionsSubMenuItem(int parentID, int actionID, String title, Drawable icon);
	void addOptionsSubMenuItem(int parentID, int actionID, String title, Drawable icon, boolean showsActionbar);
	void changeOptionsMenuItemTitile(int actionID, String title);
	void addTextItem(int popupID, int actionID, String itemTitle, Drawable icon);
	void addTextItem(int popupID, int actionID, String itemTitle, Drawable icon, Integer groupID);
	void addColorItem(int popupID, int actionID, String itemTitle, Drawable iconDrawable, boolean canUseNone, boolean canUseTransparency, boolean canUseAutomatic, Boolean hidesCheckMark);
	/**
	 * Without an action id, the list item's ids come only from itemProps, one per PropertySet; the
	 * overload below also takes its own action id.
	 */
	void addListItem(int popupID, String sizeText, Drawable iconDrawable, PopupItemProperties itemProps);
	void addFontListItem(int popupID, String sizeText, Drawable iconDrawable, PopupItemProperties itemProps);
	void addListItem(int popupID, int actionID, String sizeText, Drawable iconDrawable, PopupItemProperties itemProps);
	void addSeekableItem(int popupID, int actionID, String sizeText, Drawable iconDrawable);
	void addSeekableItem(int popupID, int actionID, String sizeText, Drawable iconDrawable, SeekbarProcessor seekbarProcessor);
	void createCaptionViewGroup(int popupID, String caption, int[] groupIDArray);
	void createCaptionViewGroup(int popupID, String caption, int[] groupIDArray, boolean useCheckmarkTextStyle);
	/**
	 * There are six addDepthItem overloads: each extends the base popup, action, title, icon and
	 * radio-checkable arguments with an optional Integer groupID after the icon and, after
	 * isRadioCheckable, useSubDepth and then separatableViews.
	 */
	void addDepthItem(int popupID, int actionID, String itemTitle, Drawable icon, boolean isRadioCheckable);
	void addDepthItem(int popupID, int actionID, String itemTitle, Drawable icon, Integer groupID, boolean isRadioCheckable);
	void addDepthItem(int popupID, int actionID, String itemTitle, Drawable icon, boolean isRadioCheckable, boolean useSubDepth);
	void addDepthItem(int popupID, int actionID, String itemTitle, Drawable icon, Integer groupID, boolean isRadioCheckable, boolean useSubDepth);
	void addDepthItem(int popupID, int actionID, String itemTitle, Drawable icon, boolean isRadioCheckable, boolean useSubDepth, ArrayList<View> separatableViews);
	void addDepthItem(int popupID, int actionID, String itemTitle, Drawable icon, Integer groupID, boolean isRadioCheckable, boolean useSubDepth, ArrayList<View> separatableViews);
	void addSubDepthItems(int popupID, int parentActionID, int[] actionIDArray);
	void addSubDepthTextItem(int popupID, int actionID, String itemTitle, Drawable icon);
	void addSubDepthTextItem(int popupID, int actionID, String itemTitle, Drawable icon, Integer groupID);
	void addSubDepthCheckableItem(int popupID, int actionID, String itemTitle, Drawable icon);
	void addSubDepthCheckableItem(int popupID, int actionID, String itemTitle, Drawable icon, Integer groupID);
	void addSubDepthDepthItem(int popupID, int actionID, int subActionID, String itemTitle, Drawable icon, boolean isRadioCheckable);
	void addGroupSeparator(int groupID);
	void addCheckableItem(int popupID, int actionID, String itemTitle, Drawable icon);
	void addCheckableItem(int popupID, int actionID, String itemTitle, Drawable icon, Integer groupID);
	void addListGroupItem(int popupID, String sizeText, Drawable iconDrawable, PopupItemProperties itemProps);
	void addListGroupItem(int popupID, int actionID, String sizeText, Drawable iconDrawable, PopupItemProperties itemProps);
	/**
	 * Unlike its neighbours, this takes a depth id before the popup id; swapping the two ints
	 * still compiles.
	 */
	void addSubDepthListItem(int depthID, int popupID, String sizeText, Drawable iconDrawable, PopupItemProperties itemProps);
	void setActionbarIcon(int iconId);
	void setActionbarTitle(String string);
	void setActionbarBackgroundDrawable(Drawable d);
	void setActionbarTitleTextColor(int color);
	int getActionbarHeight();
	void setActionbarTitleVisibility(int mCurrentOrientation);
	void showActionbar();
	void hideActionbar();
	int getActionbarVisibility();
	/**
	 * These pair with isShowActionbarItems, as showActionbar and hideActionbar pair with
	 * getActionbarVisibility.
	 */
	void showActionbarItems();
	void hideActionbarItems();
	boolean isShowActionbarItems();
	void invalidate();
	void setProgressIndicatorVisibility(boolean visibility, int mCurrentOrientation);
	View findActionbarItem(int id);
	void setParentView(ViewGroup view);
}
