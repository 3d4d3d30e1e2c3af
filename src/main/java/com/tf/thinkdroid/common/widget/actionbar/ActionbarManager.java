/*
 * Serves as the base of an action bar manager that keeps item state for an ActionFrameWorkActivity
 * and picks a concrete bar by platform level. create first initialises TFPopupDimensUtil, then
 * returns AndroidActionbarManager on API 11 or later and TFActionbarManager below that. Top-level
 * buttons, color items, custom views and options-menu entries go into the ItemContainer, while
 * popup contents go to mSubMenuContainer, which this class never assigns. State reads and writes
 * are routed through getItemStateContainer by item type. The lower block maps a second set of
 * controller-style method names onto these same calls.
 */
package com.tf.thinkdroid.common.widget.actionbar;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Menu;
import android.view.View;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.IItemStateContainer;
import com.tf.thinkdroid.common.widget.ISubMenuContainer;
import com.tf.thinkdroid.common.widget.OnPrepareOptionsMenuListener;
import com.tf.thinkdroid.common.widget.PopupItemProperties;
import com.tf.thinkdroid.common.widget.SeekbarProcessor;
import com.tf.thinkdroid.common.widget.popup.PopupContainer;
import com.tf.thinkdroid.common.widget.popup.TFPopupDimensUtil;

import java.util.ArrayList;

public abstract class ActionbarManager implements IActionbarManager{
		
	/**
	 * Holds the top-level bar items and options-menu items, keyed by action id. It is created in
	 * the constructor, so it is non-null after construction.
	 */
	protected ItemContainer mItemContainer;
	
	/**
	 * Holds popup and submenu content. It stays null unless a subclass assigns it, and every
	 * popup-adding method below dereferences it.
	 */
	protected ISubMenuContainer mSubMenuContainer;
	
	/**
	 * Written by setUISet and by selectItem; nothing in this class reads it.
	 */
	protected int mUiSetType = 0;	
	protected boolean mShowActionbarItems = false;
	protected String mActionbarTitle = "";
	protected boolean mIsLimitedMode = false;
	protected boolean mIsViewerMode = false;
	/**
	 * Changes only when the new value differs, and each change triggers a title-visibility
	 * refresh.
	 */
	protected boolean mIsShowActionbarTitleOnPortrait = false;
	/**
	 * Called back from onPrepareOptionsMenu; null means there is no callback.
	 */
	protected OnPrepareOptionsMenuListener mOptionsMenuListener;
	
	protected ActionFrameWorkActivity mActivity;	
	
	/**
	 * create compares Build.VERSION.SDK_INT against this with <=, so level 11 itself already gets
	 * the platform-based manager.
	 */
	public static final int HONEYCOMB_API_LEVEL = 11;
	
	/**
	 * Popup dimensions are initialised from the activity before either manager is built. For
	 * example, SDK_INT 10 yields TFActionbarManager, while 11 or 14 yields
	 * AndroidActionbarManager.
	 */
	public static ActionbarManager create(ActionFrameWorkActivity activity){
		TFPopupDimensUtil.initTFPopupDimensUtil(activity);
		if(HONEYCOMB_API_LEVEL <= Build.VERSION.SDK_INT){
			return new AndroidActionbarManager(activity);
		}else{
			return new TFActionbarManager(activity);
		}		
	}
	
	public void inflate(int redId){
		
	}
	
	/**
	 * Builds the TF bar directly, whatever the SDK level, and passes a resource id to its
	 * constructor.
	 */
	public static ActionbarManager createTFActionbarManager(ActionFrameWorkActivity activity, int resId){
		return new TFActionbarManager(activity, resId);
	}
	
	/**
	 * Only the item container is created here; mSubMenuContainer is left null for subclasses to
	 * set.
	 */
	public ActionbarManager(ActionFrameWorkActivity activity){
		super();
		mActivity = activity;
		
		mItemContainer = new ItemContainer();		
	}
	
	public ISubMenuContainer getSubContainer(){
		return mSubMenuContainer;
	}
			
	public void setOnPrepareOptionsMenuListener(OnPrepareOptionsMenuListener optionsMenuListener){
		mOptionsMenuListener = optionsMenuListener;
	}
	
	public boolean isLimitedMode() {
		return mIsLimitedMode;
	}
	/**
	 * Title visibility is refreshed, using the activity's current orientation, only when entering
	 * limited mode. Leaving limited mode changes only the flag.
	 */
	public void setLimitedMode(boolean isLimitedMode) {
		this.mIsLimitedMode = isLimitedMode;
		if(isLimitedMode){
			setActionbarTitleVisibility(mActivity.getResources().getConfiguration().orientation);
		}
	}
	
	/**
	 * Follows the same pattern as setLimitedMode: turning viewer mode off only clears the flag.
	 */
	public void setViewerMode(boolean isViewerMode) {
		this.mIsViewerMode = isViewerMode;
		if(isViewerMode){
			setActionbarTitleVisibility(mActivity.getResources().getConfiguration().orientation);
		}
	}
	
	
	public void setSplitMode(boolean isSplitMode) {
	}
	
	public void setTitleIconDisabled() {
	
	}
	/**
	 * Skipping the call when the value is unchanged avoids a redundant title-visibility refresh.
	 */
	public void setShowActionbarTitleOnPortrait(boolean isShow){
		if(mIsShowActionbarTitleOnPortrait != isShow){
			mIsShowActionbarTitleOnPortrait = isShow;
			setActionbarTitleVisibility(mActivity.getResources().getConfiguration().orientation);			
		}		
	}
	/**
	 * Lets the listener adjust item state before the menu is shown. The menu argument is not used,
	 * and true is always returned, so the platform displays the menu.
	 */
	public boolean onPrepareOptionsMenu(Menu menu){
		
		if(mOptionsMenuListener != null){
			mOptionsMenuListener.onPrepareOptionsMenu(this);
		}
		return true;
	}
	/**
	 * Shared precondition for the state accessors below: the id must have type 1 to 5 in the item
	 * container. The looked-up container is used without a null check.
	 */
	@Override
	public void setSelected(int actionID, boolean b) {
		IItemStateContainer container = getItemStateContainer(actionID);
		container.setSelected(actionID, b);
	}
	@Override
	public void setSelected(int actionID, Object selectedData) {
		IItemStateContainer container = getItemStateContainer(actionID);
		container.setSelected(actionID, selectedData);
	}
	public void setEnabled(int actionID, boolean b){
		IItemStateContainer container = getItemStateContainer(actionID);
		container.setEnabled(actionID, b);
	}
	public void setItemVisibility(int actionID, int visibility){
		IItemStateContainer container = getItemStateContainer(actionID);
		container.setItemVisibility(actionID, visibility);
	}
	
	public Boolean isSelected(int actionID){
		IItemStateContainer container = getItemStateContainer(actionID);
		return container.isSelected(actionID);
	}
	public Boolean isEnabled(int actionID){
		IItemStateContainer container = getItemStateContainer(actionID);
		return container.isEnabled(actionID);
	}
	public Object getSelected(int actionID){
		IItemStateContainer container = getItemStateContainer(actionID);
		return container.getSelected(actionID);
	}
	public int getItemVisibility(int actionID){
		IItemStateContainer container = getItemStateContainer(actionID);
		return container.getItemVisibility(actionID);
	}	
	/**
	 * Resolves the owning container by type number. For example, types 1, 2, 4 and 5 return
	 * mItemContainer, type 3 returns mSubMenuContainer, and type 0 or 6 returns null.
	 */
	protected IItemStateContainer getItemStateContainer(int itemId){
		IItemStateContainer container = null;
		
		// item type 3 is a submenu item, the others are held by the item container
		switch (mItemContainer.getItemType(itemId)) {
			case 1:
			case 2:
			case 4:
			case 5:				
				container =	mItemContainer;
				break;
			
			case 3:
				container = mSubMenuContainer;
				break;
	
			default:
				break;			
		}
		
		return container;
	}
	
	
	
	/**
	 * Submenu items (type 3) are skipped silently; every other type, including ones the switch
	 * above does not list, goes to the item container.
	 */
	public void setIcon(int itemId, Drawable icon){
		if(mItemContainer.getItemType(itemId) != 3){
			mItemContainer.setItemIcon(itemId, icon);
		}
	}
	
	/**
	 * Applies the same type-3 filter as setIcon, here to the item text.
	 */
	public void setTitle(int itemId, String itemTitle){
		if(mItemContainer.getItemType(itemId) != 3){
			mItemContainer.setItemText(itemId, itemTitle);
		}
	}
	
	public void setUISet(int uiSetType) {
		mUiSetType = uiSetType;
	}
	
	public void addSeparator(Drawable separatorImage){
		
	}
	/**
	 * Also records the caption in PopupContainer under the same id. This overload does not show
	 * the item as an action.
	 */
	public void addIconButton(Integer id, String titileName, Drawable iconImage) {
		mItemContainer.addActionbarItem(id, titileName, iconImage, false);
		PopupContainer.putCaptionName(id, titileName);
	}
	
	public void addIconButton(Integer id, String titileName, Drawable iconImage, boolean isShowAsAction) {
		mItemContainer.addActionbarItem(id, titileName, iconImage, isShowAsAction);
		PopupContainer.putCaptionName(id, titileName);
	}
	/**
	 * Has the same effect as the four-argument addIconButton.
	 */
	public void addTitleIconButton(Integer id, String titileName, Drawable iconImage, boolean isShowAsAction) {
		mItemContainer.addActionbarItem(id, titileName, iconImage, isShowAsAction);
		PopupContainer.putCaptionName(id, titileName);
	}	
	/**
	 * Adds the color item to the bar's own item container, unlike the popup addColorItem overload
	 * further down, which targets the submenu container.
	 */
	public void addColorItem(int actionID, Drawable iconDrawable, boolean canUseNone, boolean canUseTransparency, boolean canUseAutomatic, Boolean hidesCheckMark, boolean showsActionbar){
		mItemContainer.addScribblePadColorItem(actionID, iconDrawable, canUseNone, canUseTransparency, canUseAutomatic, hidesCheckMark, showsActionbar);
	}
	public void addCustomView(int actionID, View view){
		mItemContainer.addCustomView(actionID, view);
	}
	
	/**
	 * Parent id 0 marks a top-level options-menu entry; the submenu variants below pass a real
	 * parent id instead.
	 */
	public void addOptionsMenuItem(int actionID, String title, Drawable icon){
		mItemContainer.addMenuItem(0, actionID, title, icon, false);
	}
	public void addOptionsMenuItem(int actionID, String title, Drawable icon, boolean showsActionbar){
		mItemContainer.addMenuItem(0, actionID, title, icon, showsActionbar);
	}
	
	public void addOptionsSubMenuItem(int parentID, int actionID, String title, Drawable icon){
		mItemContainer.addMenuItem(parentID, actionID, title, icon, false);
	}
	public void addOptionsSubMenuItem(int parentID, int actionID, String title, Drawable icon, boolean showsActionbar){
		mItemContainer.addMenuItem(parentID, actionID, title, icon, showsActionbar);
	}
	
	/**
	 * Changes only the options-menu title, whereas setTitle(int, String) changes the item text.
	 */
	public void changeOptionsMenuItemTitile(int actionID, String title){
		mItemContainer.changeMenuItemTitle(actionID, title);
	}
	
	///SubMenuContainer
	public void addTextItem(int popupID, int actionID, String itemTitle, Drawable icon){
		// Requires mSubMenuContainer to be set; popupID selects which popup receives the text
		// item.
		mSubMenuContainer.addTextItem(popupID, actionID, itemTitle, icon);	
	}
	public void addTextItem(int popupID, int actionID, String itemTitle, Drawable icon, Integer groupID){
		mSubMenuContainer.addTextItem(popupID, actionID, itemTitle, icon, groupID);	
	}
 	public void addColorItem(int popupID, int actionID, String itemTitle, Drawable iconDrawable, boolean canUseNone, boolean canUseTransparency, boolean canUseAutomatic, Boolean hidesCheckMark){
		mSubMenuContainer.addColorItem(popupID, actionID, itemTitle, iconDrawable, canUseNone, canUseTransparency, canUseAutomatic, hidesCheckMark);		
	}
	public void addListItem(int popupID, String sizeText, Drawable iconDrawable, PopupItemProperties itemProps){
		mSubMenuContainer.addListItem(popupID, sizeText, iconDrawable, itemProps);		
	}
	public void addFontListItem(int popupID, String sizeText, Drawable iconDrawable, PopupItemProperties itemProps){
		mSubMenuContainer.addFontListItem(popupID, sizeText, iconDrawable, itemProps);		
	}
	public void addListItem(int popupID, int actionID, String sizeText, Drawable iconDrawable, PopupItemProperties itemProps){
		mSubMenuContainer.addListItem(popupID, actionID, sizeText, iconDrawable, itemProps);		
	}
	public void addSeekableItem(int popupID, int actionID, String sizeText, Drawable iconDrawable){
		mSubMenuContainer.addSeekableItem(popupID, actionID, sizeText, iconDrawable);		
	}
	public void addSeekableItem(int popupID, int actionID, String sizeText, Drawable iconDrawable, SeekbarProcessor seekbarProcessor){
		mSubMenuContainer.addSeekableItem(popupID, actionID, sizeText, iconDrawable, seekbarProcessor);		
	}
	
	
	/**
	 * Has no effect at this level. The same is true of the other empty popup-building methods in
	 * this block.
	 */
	public void createCaptionViewGroup(int popupID, String caption, int[] groupIDArray){
		
	}
	public void createCaptionViewGroup(int popupID, String caption, int[] groupIDArray, boolean useCheckmarkTextStyle){
		
	}
	
	/**
	 * These four depth overloads without separatable views do nothing here; only the two that take
	 * separatable views reach the submenu container.
	 */
	public void addDepthItem(int popupID, int actionID, String itemTitle, Drawable icon, boolean isRadioCheckable){
	}
	public void addDepthItem(int popupID, int actionID, String itemTitle, Drawable icon, Integer groupID, boolean isRadioCheckable){
	}
	public void addDepthItem(int popupID, int actionID, String itemTitle, Drawable icon, boolean isRadioCheckable, boolean useSubDepth){		
	}
	public void addDepthItem(int popupID, int actionID, String itemTitle, Drawable icon, Integer groupID, boolean isRadioCheckable, boolean useSubDepth){		
	}
	public void addDepthItem(int popupID, int actionID, String itemTitle, Drawable icon, boolean isRadioCheckable, boolean useSubDepth, ArrayList<View> separatableViews){
		// popupID is passed twice, as both of the container's first two arguments.
		mSubMenuContainer.addDepthItem(popupID, popupID, actionID, itemTitle, icon, isRadioCheckable, useSubDepth, separatableViews);
	}
	public void addDepthItem(int popupID, int actionID, String itemTitle, Drawable icon, Integer groupID, boolean isRadioCheckable, boolean useSubDepth, ArrayList<View> separatableViews){
		mSubMenuContainer.addDepthItem(popupID, popupID, actionID, itemTitle, icon, groupID, isRadioCheckable, useSubDepth, separatableViews);
	}

	public void addSubDepthItems(int popupID, int parentActionID, int[] actionIDArray) {
		
	}

	public void addSubDepthTextItem(int popupID, int actionID, String itemTitle, Drawable icon) {
		
	}

	public void addSubDepthTextItem(int popupID, int actionID, String itemTitle, Drawable icon, Integer groupID) {
		
	}
	public void addSubDepthCheckableItem(int popupID, int actionID, String itemTitle, Drawable icon) {
		
	}

	public void addSubDepthCheckableItem(int popupID, int actionID, String itemTitle, Drawable icon, Integer groupID) {
		
	}
	public void addSubDepthDepthItem(int popupID, int actionID, int subActionID, String itemTitle, Drawable icon, boolean isRadioCheckable) {
		
	}
	public void addGroupSeparator(int groupID) {
		
	}
	
	public void addCheckableItem(int popupID, int actionID, String itemTitle, Drawable icon){
		
	}
	public void addCheckableItem(int popupID, int actionID, String itemTitle, Drawable icon, Integer groupID){
		
	}
	// list group item
	public void addListGroupItem(int popupID, String sizeText, Drawable iconDrawable, PopupItemProperties itemProps) {
		
	}
	
	public void addListGroupItem(int popupID, int actionID, String sizeText, Drawable iconDrawable, PopupItemProperties itemProps) {
		
	}
	
	public void addSubDepthListItem(int depthID, int popupID, String sizeText, Drawable iconDrawable, PopupItemProperties itemProps) {
		
	}

	// ActionBarController: the newer bar's names for the same jobs.
	public void setAnimated(boolean flag) {
		// Maps onto limited mode, so passing true also refreshes title visibility.
		setLimitedMode(flag);
	}
	/**
	 * Adds the entry as an options-menu item shown in the bar. It then sets the enabled flag
	 * directly on the item container, bypassing the type lookup.
	 */
	public void addItem(int id, String label, Drawable iconDrawable, boolean enabled) {
		addOptionsMenuItem(id, label, iconDrawable, true);
		mItemContainer.setEnabled(id, enabled);
	}
	/**
	 * The checkable flag is not used; this behaves like addItem.
	 */
	public void addItemWithState(int id, String title, Drawable icon, boolean enabled, boolean checkable) {
		addItem(id, title, icon, enabled);
	}
	/**
	 * Registers an icon button shown as an action, which also records the caption in
	 * PopupContainer, then sets its enabled flag on the item container.
	 */
	public void addItemByKey(Integer key, String label, Drawable iconDrawable, boolean enabled) {
		addIconButton(key, label, iconDrawable, true);
		mItemContainer.setEnabled(key, enabled);
	}
	public void addItemByKeyWithState(Integer key, String label, Drawable iconDrawable, boolean enabled, boolean checkable) {
		addItemByKey(key, label, iconDrawable, enabled);
	}
	/** The title shows as this orientation wants it. */
	public void removeItem(int orientation) {
		setActionbarTitleVisibility(orientation);
	}
	public void onOrientationChanged(int orientation) {
		// Forwards the orientation value to onConfigurationChanged.
		onConfigurationChanged(orientation);
	}
	public void removeItemByKey(Integer key) {
		// Hides the item rather than deleting it: it stays registered with visibility GONE and can
		// be shown again through setItemVisibility.
		setItemVisibility(key, View.GONE);
	}
	public void clearItems() {
		// Clears the item store and both index collections, then calls invalidate. The submenu
		// container is not touched.
		mItemContainer.mItems.clear();
		mItemContainer.mActionbarItemIndexes.clear();
		mItemContainer.mOptionsMenuItemIndexes.clear();
		invalidate();
	}
	public boolean isExpanded() {
		return isShowActionbarItems();
	}
	public void setCollapsed(boolean flag) {
		// Passes the flag to setProgressIndicatorVisibility together with the current orientation;
		// setProgressIndicatorVisible also ends up here.
		setProgressIndicatorVisibility(flag, mActivity.getResources().getConfiguration().orientation);
	}
	public View getFocusTargetView() {
		return getContainerView();
	}
	public void setProgressIndicatorVisible(boolean visible) {
		setCollapsed(visible);
	}
	public void enableActions() {
		setActionbarItemsEnabled(true);
	}
	public void disableActions() {
		setActionbarItemsEnabled(false);
	}
	private void setActionbarItemsEnabled(boolean enabled) {
		// Walks the ids returned by getActionbarItems and routes each one through setItemEnabled,
		// which performs the per-type container lookup.
		for (java.util.Enumeration<Integer> e = mItemContainer.getActionbarItems(); e.hasMoreElements();) {
			setItemEnabled(e.nextElement(), enabled);
		}
	}
	public View getContainerView() {
		// Returns the parent of the platform home view when that parent is a View, and otherwise
		// the home view itself. That is null when the activity has no such view.
		View home = mActivity.findViewById(android.R.id.home);
		return home != null && home.getParent() instanceof View ? (View) home.getParent() : home;
	}
	public void setItemTitle(int id, String title) {
		changeOptionsMenuItemTitile(id, title);
	}
	public void setItemSubtitle(int id, String subTitle) {
		setTitle(id, subTitle);
	}
	public void setItemValue(int id, int value) {
		// The value is applied as a View visibility constant, such as View.GONE.
		setItemVisibility(id, value);
	}
	public void setItemData(int itemId, Object data) {
		setSelected(itemId, data);
	}
	public void setItemChecked(int itemId, boolean checked) {
		setSelected(itemId, checked);
	}
	public void setItemVisible(int itemId, boolean visible) {
		// Routes to the enabled flag, not to setItemVisibility.
		setEnabled(itemId, visible);
	}
	public void setItemIcon(int id, Drawable icon) {
		setIcon(id, icon);
	}
	public void setItemEnabled(int id, boolean enabled) {
		setEnabled(id, enabled);
	}
	public void setPrepareMenuListener(OnPrepareOptionsMenuListener prepareMenuListener) {
		setOnPrepareOptionsMenuListener(prepareMenuListener);
	}
	public void selectItem(int id) {
		// The id is stored as the UI set type.
		setUISet(id);
	}
	public void setTitle(String title) {
		setActionbarTitle(title);
	}
	public void setHidden(boolean hidden) {
		// true calls hideActionbar; false calls showActionbar.
		if (hidden) {
			hideActionbar();
		} else {
			showActionbar();
		}
	}
	public void setHomeAsUpEnabled(boolean enabled) {
		// Uses the platform ActionBar directly; when getActionBar returns null, the call does
		// nothing.
		android.app.ActionBar bar = mActivity.getActionBar();
		if (bar != null) {
			bar.setDisplayHomeAsUpEnabled(enabled);
		}
	}
	public void setEnabled2(boolean enabled) {
		setShowActionbarTitleOnPortrait(enabled);
	}
	public boolean populateMenu(Menu menu) {
		return onCreateOptionsMenu(menu);
	}
	public void setItemLevel(int id, int level) {
		// id and level are not used; the call only runs setTitleIconDisabled, which is empty at
		// this level.
		setTitleIconDisabled();
	}
	public void refresh() {
		showActionbarItems();
	}
	public void show() {
		// Hides the bar items by calling hideActionbarItems.
		hideActionbarItems();
	}
	/** After an action: the open popup closes (or steps back a page) and its item is deselected. */
	public void dismiss() {
		// Integer.MIN_VALUE marks that no submenu is open. The item is deselected only when its id
		// resolves to a container, since setSelected depends on one. invalidate runs whether or
		// not a popup was open.
		if (mSubMenuContainer != null && mSubMenuContainer.getCurrentSubmenuId() != Integer.MIN_VALUE) {
			if (getItemStateContainer(mSubMenuContainer.getCurrentSubmenuId()) != null) {
				setSelected(mSubMenuContainer.getCurrentSubmenuId(), false);
			}
			mSubMenuContainer.closeCurrentSubmenu();
		}
		invalidate();
	}
	public boolean onPrepareMenu(Menu menu) {
		return onPrepareOptionsMenu(menu);
	}
	public int getItemCount() {
		// Returns the bar height from getActionbarHeight, not a count of items.
		return getActionbarHeight();
	}
	public void setChecked(boolean checked) {
		// Turns viewer mode on or off; only turning it on refreshes title visibility.
		setViewerMode(checked);
	}
}
