/*
 * Declares the popup side of an action bar: filling popups with items under a parent action id,
 * grouping items so that one of a group is chosen, moving between depth pages, and showing or
 * hiding the current submenu. It shares the action-id state methods of IItemStateContainer, so
 * popup items are read and set the same way as bar items. The add methods mirror
 * IActionbarManager's, but their first argument is a parent action id, and several other
 * parameters come in a different order.
 */
package com.tf.thinkdroid.common.widget;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The popups (submenus) that action bar items open: their items by parent action id, the depth
 * pages inside them and the submenu shown now. Implemented by
 * {@link com.tf.thinkdroid.common.widget.popup.PopupContainer}.
 */
public interface ISubMenuContainer extends IItemStateContainer {
	void setSubMenuListener(ISubmenuUpdateListener listener);
	View getChild(int actionId);
	int getCurrentSubmenuId();
	void setCurrentSubmenu(int currentSubId);
	/**
	 * The depth calls take no ids, so they can only act on state the container keeps itself, such
	 * as the submenu made current by setCurrentSubmenu.
	 */
	void initDepth();
	void addDepth();
	void subDepth();
	boolean closeCurrentSubmenu();
	void setSubmenuClosable(boolean b);
	/**
	 * Contents are passed as Object, so nothing checks their type at compile time; the second form
	 * adds an int named next.
	 */
	void addContents(Object contents);
	void addContents(Object contents, int next);
	/**
	 * Takes a popup id and a View, and reports its outcome as a boolean.
	 */
	boolean showSubMenu(int popupId, View item);
	void onConfigurationChanged(int onscreenOrientation);
	void hideSubMenu();
	View getContentView(int id);
	void createPopupList(int parentActionId, ViewGroup v);
	void addGroupItem(int id, int groupID);
	/**
	 * toggleGroupItem takes the group first and the action second, the reverse of addGroupItem's
	 * (id, groupID).
	 */
	void toggleGroupItem(int groupID, int actionID);
	void addTextItem(int parentActionID, int id, String title, Drawable icon);
	void addTextItem(int parentActionID, int id, String title, Drawable icon, Integer groupID);
	void addColorItem(int parentActionID, int id, String title, Drawable icon, boolean isUseNone, boolean isUseTransparency, boolean isUseAutomatic, Boolean isSelectedItemVisible);
	void addListItem(int parentActionID, String title, Drawable icon, PopupItemProperties itemProps);
	void addFontListItem(int parentActionID, String title, Drawable icon, PopupItemProperties itemProps);
	void addListItem(int parentActionID, int id, String title, Drawable icon, PopupItemProperties itemProps);
	void addSeekableItem(int parentActionID, int id, String title, Drawable icon, SeekbarProcessor sbProcess);
	void addSeekableItem(int parentActionID, int id, String title, Drawable icon);
	/**
	 * The last boolean is named separator here but useCheckmarkTextStyle in IActionbarManager;
	 * only its position ties the two together.
	 */
	void createCaptionViewGroup(int parentActionId, String cationName, int[] what, boolean separator);
	/**
	 * Each addDepthItem starts with three ints: popup id, parent action id, then the item's own
	 * action id; since all are plain ints, a swapped pair still compiles.
	 */
	void addDepthItem(int popupID, int parentActionId, int actionId, String itemTitle, Drawable icon, boolean isCheckable, boolean isUseSubDepth);
	void addDepthItem(int popupID, int parentActionId, int actionId, String itemTitle, Drawable icon, Integer groupID, boolean isCheckable, boolean isUseSubDepth);
	void addDepthItem(int popupID, int parentActionId, int actionId, String itemTitle, Drawable icon, boolean isCheckable, boolean isUseSubDepth, ArrayList<View> contents);
	void addDepthItem(int popupID, int parentActionId, int actionId, String itemTitle, Drawable icon, Integer groupID, boolean isCheckable, boolean isUseSubDepth, ArrayList<View> contents);
	/**
	 * Here the depth item id is the second argument, after the parent action id.
	 */
	void addSubDepthItems(int parentActionId, int depthItemId, int[] subDepthItemIDs);
	/**
	 * This is the only sub-depth leaf method and takes an isCheckable flag, where
	 * IActionbarManager declares separate text and checkable methods.
	 */
	void addSubDepthTextItem(int parentActionId, int actionId, String itemTitle, Drawable icon, Integer groupID, boolean isCheckable);
	void addSubDepthDepthItem(int popupID, int parentActionId, int actionId, String itemTitle, Drawable icon, boolean isCheckable);
	void addGroupSeparator(int parentActionId);
	void addCheckableItem(int parentActionId, int actionId, String itemTitle, Drawable icon);
	void addCheckableItem(int parentActionId, int actionId, String itemTitle, Drawable icon, Integer groupID);
	void addListGroupItem(int parentActionID, String title, Drawable icon, PopupItemProperties itemProps);
	void addListGroupItem(int parentActionID, int id, String title, Drawable icon, PopupItemProperties itemProps);
	/**
	 * The parent depth id comes before the parent action id.
	 */
	void addSubDepthListItem(int parentDepthId, int parentActionId, String itemTitle, Drawable icon, PopupItemProperties itemProps);
}
