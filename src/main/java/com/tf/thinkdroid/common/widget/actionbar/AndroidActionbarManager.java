/*
 * Turns the item container's action-bar and options-menu entries into the platform options menu,
 * and hands pop-up submenu building to a PopupContainer. onCreateOptionsMenu adds the action items
 * and then the overflow items, each through addActionbarItem, which reads the text, icon, custom
 * view, enabled state, visibility and click handling from mItemContainer. onPrepareOptionsMenu
 * then applies the container's queued updates to options-menu items. Property changes reach the
 * screen only through invalidate(), which rebuilds the menu when the container's modified flag is
 * set and then clears the flag. Display options, show/hide, height and action views go through the
 * AndroidAPILevel11 helper made in the constructor.
 */
package com.tf.thinkdroid.common.widget.actionbar;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.util.Dip;
import com.tf.thinkdroid.common.widget.PopupItemProperties;
import com.tf.thinkdroid.common.widget.actionitem.TouchColorButton;
import com.tf.thinkdroid.common.widget.popup.PopupContainer;

import java.util.Enumeration;

public class AndroidActionbarManager extends ActionbarManager implements MenuItem.OnMenuItemClickListener{
	
	/* constants */
	private static final int ALPHAVALUE_DISABLE = 64;
	/**
	 * Disabled icons are drawn at alpha 64 of 255, about a quarter opacity; enabled icons are
	 * restored to full opacity.
	 */
	private static final int ALPHAVALUE_ENABLE = 255;
	/**
	 * Multiplying by a light gray dims every colour channel of a disabled icon. One static
	 * instance is shared by all disabled icons.
	 */
	private static final ColorFilter DISABLE_COLOR_FILTER = new PorterDuffColorFilter(Color.rgb(222, 222, 222), PorterDuff.Mode.MULTIPLY);
	private final int SHOW_AS_ACTION_NEVER = MenuItem.SHOW_AS_ACTION_NEVER;
	private final int SHOW_AS_ACTION_ALWAYS = MenuItem.SHOW_AS_ACTION_ALWAYS;
	/** Support API Level 11 over */
	private AndroidAPILevel11 mNewApi;
	/**
	 * true while the options menu is being invalidated.
	 */
	private boolean mIsInvalidating;
	public AndroidActionbarManager(ActionFrameWorkActivity activity) {
		super(activity);
		// The sub-menu builder methods and onMenuItemClick all use this container.
		mSubMenuContainer = new PopupContainer(mActivity, 7);
		/** Support API Level 11 over */
		mNewApi = new AndroidAPILevel11(activity);
		// Must run before any item is added, because addActionbarItem reads the custom-view
		// padding from this utility.
		TFActionbarResUtil.initTFActionbarResUtil(activity);
	}
	@Override
	public void setActionbarIcon(int iconId) {
		// The home view is cast to ImageView; any exception, such as a failed cast, is printed and
		// swallowed, so changing the icon never stops the caller.
		try{
			View v = mActivity.findViewById(android.R.id.home);
			if(v!=null){
				ImageView itemView = (ImageView) v;
				itemView.setImageResource(iconId);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void setActionbarTitle(String string) {
		// The full title is kept so that setActionbarTitleVisibility can ellipsize it again for a
		// new orientation; only the shortened form is shown.
		mActionbarTitle = string;
		mActivity.setTitle(ellipsizeTitleString(string));
	}
	/** Support API Level 11 over */
	@Override
	public void setActionbarBackgroundDrawable(Drawable d) {
		mNewApi.setBackgroundDrawable(d);
	}
	@Override
	public int getActionbarHeight(){
		return mNewApi.getActionbarHeight();
	}
	
	private CharSequence ellipsizeTitleString(String origtext){
		// The title may use 12% of the screen width in normal mode and 40% in viewer or limited
		// mode. On a 1080 px wide screen that is 129.6 px or 432 px.
		float textViewWidth = mActivity.getResources().getDisplayMetrics().widthPixels * ((!mIsViewerMode && !mIsLimitedMode) ? 0.12f : 0.4f);
		TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		paint.density = mActivity.getResources().getDisplayMetrics().density;
		// MIDDLE truncation keeps the start and the end of the title and puts the ellipsis between
		// them.
		return TextUtils.ellipsize(origtext, paint, textViewWidth, TextUtils.TruncateAt.MIDDLE);
	}
	
	/** Support API Level 11 over */
	private int measureTitleViewWidth(){
		// Returns the screen width left after the home button, the action menu view, the progress
		// bar, the limited-mode postfix and a 10 dip margin. With width 1080, home 100, menu 300,
		// no progress bar, normal mode and a 20 px margin, the result is 1080 - 420 = 660.
		int output = 0;
		int width = mActivity.getResources().getDisplayMetrics().widthPixels;
		
		
		int homeButtonViewWidth = 0;
		View HomeButtonView = mActivity.findViewById(android.R.id.home);
		if (HomeButtonView != null) {
			View v = HomeButtonView;
			System.out.println("width[HomeButtonView]: " + v.getWidth());
			homeButtonViewWidth = v.getWidth();
		}
		
		int actionMenuViewWidth = 0;
		// The view is found by class name, searching from the decor view. A view that is missing
		// or not yet laid out adds 0.
		View ActionMenuView = findViewByClassName(mActivity.getWindow().getDecorView(), "ActionMenuView");
		if(ActionMenuView != null) {
			View v = ActionMenuView;
			System.out.println("width[ActionMenuView]: " + v.getWidth());
			actionMenuViewWidth = v.getWidth();
		}
		
		int progressBarWidth = 0;
		View ProgressBarView = findViewByClassName(mActivity.getWindow().getDecorView(), "ProgressBar");
		if(ProgressBarView != null) {
			View v = ProgressBarView;
			System.out.println("width[ProgressBar]: " + v.getWidth());
			progressBarWidth = v.getWidth();
		}
		
		output = homeButtonViewWidth + actionMenuViewWidth + progressBarWidth;
		
		
		if (mIsLimitedMode) {
			String append = mActivity.getResources().getString(R.string.actionbar_limited_mode_title_postfix);
			TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
			paint.density = mActivity.getResources().getDisplayMetrics().density;
			System.out.println("width[Limited mode]: " + (int)paint.measureText(append));
			output += (int)paint.measureText(append);
		}
		
		output = (int)(output + Dip.dip2px(10.0f));
		
		return width - output;
	}
	
	/** Support API Level 11 over */
	private View findViewByClassName(View parent, String viewClassName) {
		// Searches depth-first and checks a parent before its children. It returns the first view
		// whose runtime simple class name equals the string exactly, or null if none does. A
		// subclass with a different name does not match.
		View view = null;
		if (!parent.getClass().getSimpleName().contentEquals(viewClassName)) {
			if (parent instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) parent;
				int count = group.getChildCount();
				for (int i = 0; i < count; i++) {
					view = findViewByClassName(group.getChildAt(i), viewClassName);
					if (view != null) {
						break;
					}
				}
			}
		} else {
			view = parent;
		}
		return view;
	}
	private void printViewHierarchy(View view, int depth) {
		
		// Debug dump of the tree to standard output in pre-order, indented one level per depth.
		printViewInfo(view, depth);
		
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			int count = group.getChildCount();
			for (int i = 0; i < count; i++) {
				printViewHierarchy(group.getChildAt(i), depth + 1);
			}
		}
	}
	private void printViewInfo(View v, int depth) {
		StringBuilder sb = new StringBuilder();
		// The root line has no prefix. Deeper views get four spaces per level and then "+- ", so a
		// view at depth 2 with no id prints as "        +- TextView: -1".
		if (depth > 0) {
			for (int i = 0; i < depth; i++) {
				sb.append("    ");
			}
			sb.append("+- ");
		}
		sb.append(v.getClass().getSimpleName());
		sb.append(": ");
		sb.append(v.getId());
		System.out.println(sb.toString());
	}
	@Override
	public void setTitleIconDisabled(){
		
		// The flag is flipped, not cleared, so a second call shows the home icon again.
		int option = mNewApi.getDisplayOptions();
		// toggles the show-home flag
		mNewApi.setDisplayOptions(option ^ ActionBar.DISPLAY_SHOW_HOME);
	}
	/** Support API Level 11 over */
	@Override
	public void setActionbarTitleVisibility(int mCurrentOrientation) {
		// Limited mode always shows the title: only the postfix in portrait, or the ellipsized
		// title, a space and the postfix in landscape. Viewer mode always shows the ellipsized
		// title. Otherwise portrait hides the title and landscape shows it ellipsized. Any other
		// orientation value leaves the options and the title unchanged in limited and normal mode.
		int option = mNewApi.getDisplayOptions();
		if(mIsLimitedMode){
			// Because the bit is tested before the XOR, the toggle works as a plain "set" here and
			// as a "clear" in the portrait branch below.
			if(ActionBar.DISPLAY_SHOW_TITLE != (option & ActionBar.DISPLAY_SHOW_TITLE)){
				mNewApi.setDisplayOptions(option ^ ActionBar.DISPLAY_SHOW_TITLE);
			}
			String append = mActivity.getResources().getString(R.string.actionbar_limited_mode_title_postfix);
			if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
				mActivity.setTitle(append);
			} else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				mActivity.setTitle(ellipsizeTitleString(mActionbarTitle) + " " + append);
			}
		}else if(mIsViewerMode){
			if(ActionBar.DISPLAY_SHOW_TITLE != (option & ActionBar.DISPLAY_SHOW_TITLE)){
				mNewApi.setDisplayOptions(option ^ ActionBar.DISPLAY_SHOW_TITLE);
			}
			mActivity.setTitle(ellipsizeTitleString(mActionbarTitle));
		}else{
			if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
				if(ActionBar.DISPLAY_SHOW_TITLE == (option & ActionBar.DISPLAY_SHOW_TITLE)){
					mNewApi.setDisplayOptions(option ^ ActionBar.DISPLAY_SHOW_TITLE);
				}
			} else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				if(ActionBar.DISPLAY_SHOW_TITLE != (option & ActionBar.DISPLAY_SHOW_TITLE)){
					mNewApi.setDisplayOptions(option ^ ActionBar.DISPLAY_SHOW_TITLE);
				}
				mActivity.setTitle(ellipsizeTitleString(mActionbarTitle));
			}
		}
	}
	
	/** Support API Level 11 over */
	@Override
	public void showActionbar() {
		mNewApi.show();
	}
	/** Support API Level 11 over */
	@Override
	public void hideActionbar() {
		mNewApi.hide();
	}
	@Override
	public int getActionbarVisibility(){
		return 0;
	}
	
	@Override
	public void showActionbarItems(){
		mShowActionbarItems = true;
		// Setting the modified flag makes invalidate() rebuild the menu. addActionbarItem then
		// shows or hides every item according to mShowActionbarItems.
		mItemContainer.setModifiedProperty(true);
		invalidate();
	}
	
	@Override
	public void hideActionbarItems(){
		mShowActionbarItems = false;
		mItemContainer.setModifiedProperty(true);
		invalidate();
	}
	
	@Override
	public boolean isShowActionbarItems(){
		return mShowActionbarItems;
	}
	
	/**
	 * invalidates the options menu if an item property was modified.
	 */
	@Override
	public void invalidate() {
		// Nothing happens unless a property was marked modified. mIsInvalidating stays true only
		// for the duration of invalidateOptionsMenu, so code reached during that call can tell
		// through isInvalidating().
		if(mItemContainer.isModifiedProperty()){
			mIsInvalidating = true;
			mNewApi.invalidateOptionsMenu();
			mItemContainer.setModifiedProperty(false);
			mIsInvalidating = false;
		}
	}
	/**
	 * check invalidating state 
	 */
	public boolean isInvalidating(){
		return mIsInvalidating;
	}
	
	@Override
	public void setProgressIndicatorVisibility(boolean visibility, int mCurrentOrientation) {
		// The orientation argument is ignored; only the window's indeterminate progress indicator
		// is switched.
		mActivity.setProgressBarIndeterminateVisibility(visibility);
	}
	@Override
	public View findActionbarItem(int id) {
		// Returns null when there is no activity or no view with that id.
		View output = null;
		if(mActivity != null){
			output = mActivity.findViewById(id);
		}
		return output;
	}
	@Override
	public void onConfigurationChanged(int newConfig) {
		// The int is an orientation value. It is used to lay out the title again, and then the
		// popup container adjusts itself.
		setActionbarTitleVisibility(newConfig);
		mSubMenuContainer.onConfigurationChanged(newConfig);
	}
	@Override
	public void setParentView(ViewGroup view) {
	}

	/**
	 * Called when the options menu is created.
	 */
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Action items get this manager as their fallback click listener; overflow items get null,
		// so those without a specific action have no listener. An exception is printed and true is
		// still returned, so the menu shows whatever was added up to that point.
		try {
			// Add an action item to action bar
			addActionbarItems(menu,
					mItemContainer.getActionbarItems(), 
					SHOW_AS_ACTION_ALWAYS,
					this);
			
			// Add an overflow menu items
			addOverflowMenuItems(menu,
					mItemContainer.getOptionsMenuItems(),
					SHOW_AS_ACTION_NEVER, 
					null);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Only queued ids that are present in the menu and are OPTIONS_MENU_ITEM get a new title,
		// enabled state and visibility. Other ids are dropped when the queue is cleared. If an
		// exception occurs, the queue is not cleared and is applied again on the next prepare.
		super.onPrepareOptionsMenu(menu);
		try{
			Enumeration<Integer> updateItems = mItemContainer.getUpdateItems();
			while(updateItems.hasMoreElements()){
				int element = updateItems.nextElement();
				MenuItem item = menu.findItem(element);
				if(item != null){
					if(mItemContainer.getItemType(element) == IItem.OPTIONS_MENU_ITEM){
						item.setTitle(mItemContainer.getItemText(element));
						setEnabled(item, mItemContainer.isEnabled(element));
						setVisible(item, mItemContainer.getItemVisibility(element));
					}
				}
			}
			mItemContainer.clearUpdateItems();
		}catch(Exception e){
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * @param menu 
	 * @param items
	 * @param itemShowOption option type of action, ex, {@link #SHOW_AS_ACTION_ALWAYS}
	 * @param defaultItemClickListener 
	 */
	protected void addActionbarItems(Menu menu, Enumeration<Integer> items, int itemShowOption, OnMenuItemClickListener defaultItemClickListener) {
		// add menuItem into ActionBar, skipping ids that were already added.
		int[] checkIdArray = new int[mItemContainer.getActionbarItemCounts()];
		// Unused slots hold 0, so an id of 0 counts as already present and is skipped. For ids 5,
		// 7, 5, the items 5 and 7 are added and the second 5 is ignored.
		int checkCount = 0;
		while (items.hasMoreElements()) {
			Integer integer = items.nextElement();
			int id = integer.intValue();
			if(checkId(checkIdArray, id)){
				checkIdArray[checkCount++] = id;
				addActionbarItem(menu, id, itemShowOption, defaultItemClickListener);
			}
		}
	}
	/**
	 * 
	 * @param resistedIds
	 * @param id
	 * @return false : exist <br>
	 * true : nonexist
	 */
	private boolean checkId(int[] resistedIds, int id){
		// Linear scan over the whole array, zero slots included.
		boolean isNew = true;
		for (int i = 0; i < resistedIds.length; i++) {
			if(resistedIds[i] == id){
				isNew = false;
				break;
			}
		}
		return isNew;
	}
	
	
	/**
	 * add a menu items in options menu.
	 * @param menu 
	 * @param items
	 * @param itemShowOption option type of action, ex, {@link #SHOW_AS_ACTION_NEVER}
	 * @param defaultItemClickListener 
	 */
	protected void addOverflowMenuItems(Menu menu, Enumeration<Integer> items, int itemShowOption, OnMenuItemClickListener defaultItemClickListener){
		// A child item needs its parent id already in the menu, either added earlier in this
		// enumeration or as an action item, because groupItem is used without a null check.
		while(items.hasMoreElements()){
			Integer integer = items.nextElement();
			int id = integer.intValue();
			// check whether we need to add a depth item.
			int parentId = mItemContainer.getItemParentId(id);
			
			if(parentId != IItem.PARENT_ID_NONE){
				MenuItem groupItem = menu.findItem(parentId);
				
				SubMenu subMenu;
				// A plain menu item cannot gain a submenu, so it is removed and added again as a
				// submenu with the same group, id, order and title. The icon and enabled state are
				// then copied over. Later children of the same parent reuse that submenu.
				if(!groupItem.hasSubMenu()){
					menu.removeItem(parentId);
					subMenu = menu.addSubMenu(groupItem.getGroupId(), groupItem.getItemId(), groupItem.getOrder(), groupItem.getTitle());
					menu.findItem(groupItem.getItemId()).setIcon(groupItem.getIcon());
					menu.findItem(groupItem.getItemId()).setEnabled(groupItem.isEnabled());
					subMenu.setHeaderIcon(groupItem.getIcon());
				}else{
					subMenu = groupItem.getSubMenu();
				}
				
				addActionbarItem(subMenu, id, itemShowOption, defaultItemClickListener);
			}else{
				addActionbarItem(menu, id, itemShowOption, defaultItemClickListener);
			}
		}
	}

	
	/**
	 * add action item to action bar
	 * @param menu
	 * @param id
	 * @param itemShowOption
	 * @param defaultItemClickListener
	 */
	protected void addActionbarItem(Menu menu, int id, int itemShowOption, OnMenuItemClickListener defaultItemClickListener){
		// Every item is added with no group and order 0.
		MenuItem menuItem = menu.add(IItem.GROUP_ID_NONE, id, 0, mItemContainer.getItemText(id));
		
		// A custom view is reused if the container already holds one. Otherwise a TouchColorButton
		// is created, padded and stored back, so later rebuilds use the same instance.
		if(mItemContainer.isItemCustomView(id)){
			// 1st - check custom view
			View customView = mItemContainer.getItemCustomView(id);
			if(customView == null){
				// 2nd - create a default touch color button
				customView = createTouchColorButton(id);
				
				customView.setPadding(TFActionbarResUtil.getScribblePadCustomIconHorizontalPadding(),
						TFActionbarResUtil.getScribblePadCustomIconTopPadding(),
						TFActionbarResUtil.getScribblePadCustomIconHorizontalPadding(),
						TFActionbarResUtil.getScribblePadCustomIconBottomPadding());
				mItemContainer.setItemCustomView(id, customView);
			}
			
			// A non-null selection needs the custom view to be a TouchColorButton, because of the
			// cast.
			Object selected = mItemContainer.getSelected(id);
			if(selected != null){
				((TouchColorButton) customView).setSelected(selected);
			}
			
			/** Support API Level 11 over */
			mNewApi.setActionView(menuItem, customView);
		}else {
			// Plain items get their icon and text. setEnabled also dims the icon of items that are
			// not options-menu items.
			menuItem.setIcon(mItemContainer.getItemIcon(id));
			menuItem.setTitle(mItemContainer.getItemText(id));
			setEnabled(menuItem, mItemContainer.isEnabled(id));
		}

		// An item-specific action comes from the activity, looked up by item id. Otherwise this
		// manager handles the clicks, but only when a fallback listener was passed; the listener
		// passed in is itself never installed.
		if(mItemContainer.hasItemSpecificAction(id)){
			menuItem.setOnMenuItemClickListener(mActivity.getAction( menuItem.getItemId()));
		}else{
			if(defaultItemClickListener != null){
				menuItem.setOnMenuItemClickListener(this);
			}
		}
		
		// Support API Level 11 over
		mNewApi.setShowAsAction(menuItem, itemShowOption);
		
		// Both INVISIBLE and GONE hide the item, as does the global hide flag set by
		// hideActionbarItems.
		boolean isVisible = mItemContainer.getItemVisibility(id) == View.VISIBLE ? true : false;
		if(mShowActionbarItems && isVisible){
			menuItem.setVisible(true);
		}else{
			menuItem.setVisible(false);
		}
	}
	
	/**
	 * creates the default custom view of an item.
	 * @param id
	 * @return
	 */
	protected View createTouchColorButton(int id){
		// The button is built from the container's icon and colour flags for this id.
		return new TouchColorButton(mActivity, null, id, null, mItemContainer.getItemIcon(id)
				, mItemContainer.isItemColorNone(id)
				, mItemContainer.isItemColorTransparency(id)
				, mItemContainer.isItemColorAutomatic(id)
				, mItemContainer.isSelectedItemVisible(id)
				, mItemContainer.isItemCustomView(id));
	}
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Shows the popup submenu registered for this id, anchored to the view with the same id,
		// and records it as the current submenu if one was shown. Returning false leaves the click
		// unconsumed, so normal menu dispatch continues.
		boolean isSubMenu = mSubMenuContainer.showSubMenu(item.getItemId(), mActivity.findViewById(item.getItemId()));
		if(isSubMenu){
			mSubMenuContainer.setCurrentSubmenu(item.getItemId());
		}
		return false;
	}
	/**
	 * set enable by menuItem
	 * @param item
	 * @param isEnable
	 */
	protected void setEnabled(MenuItem item, boolean isEnable) {
		// Options-menu items are simply enabled or disabled. Other items also have their icon
		// tinted and faded, or restored. If such an item has no icon, its enabled state is left
		// unchanged.
		if(item != null){
			int id = item.getItemId();
			if(mItemContainer.getItemType(id) == IItem.OPTIONS_MENU_ITEM){
				item.setEnabled(isEnable);
			}else{
				Drawable icon = mItemContainer.getItemIcon(id);
				if (icon != null) {
					if (isEnable) {
						icon.clearColorFilter();
						icon.setAlpha(ALPHAVALUE_ENABLE);
					} else {
						icon.setColorFilter(DISABLE_COLOR_FILTER);
						icon.setAlpha(ALPHAVALUE_DISABLE);
					}
					item.setIcon(icon);
					item.setEnabled(isEnable);
				}
			}
		}
	}
	
	protected void setVisible(MenuItem item, int visibility){
		// Only View.VISIBLE makes the item visible; INVISIBLE and GONE both hide it.
		if(visibility == View.VISIBLE){
			item.setVisible(true);
		}else{
			item.setVisible(false);
		}
	}
	
	//>>---------------------------------------------------------------------
	// sub menu.
	//-----------------------------------------------------------------------
	@Override
	public void createCaptionViewGroup(int id, String title,
			int[] parentIdArray) {
		// This overload adds no group separator.
		mSubMenuContainer.createCaptionViewGroup(id, title, parentIdArray, false);
	}
	
	@Override
	public void createCaptionViewGroup(int id, String title,
			int[] parentIdArray, boolean enableGroupSeparator) {
		mSubMenuContainer.createCaptionViewGroup(id, title, parentIdArray, enableGroupSeparator);
	}
	
	/**
	 * add depth item
	 */
	@Override
	public void addDepthItem(int id, int parentId, String title, Drawable drawable, boolean checkable) {
		// The id is passed twice, and sub-depth use defaults to true.
		mSubMenuContainer.addDepthItem(id, id, parentId, title, drawable, checkable, true);
	}
	
	/**
	 * add depth item
	 */
	@Override
	public void addDepthItem(int id, int parentId, String title, Drawable drawable, boolean checkable, boolean isUseSunDepth) {
		mSubMenuContainer.addDepthItem(id, id, parentId, title, drawable, checkable, isUseSunDepth);
	}
	
	@Override
	public void addDepthItem(int id, int parentId, String title, Drawable drawable, Integer groupId, boolean chehckable) {
		mSubMenuContainer.addDepthItem(id, id, parentId, title, drawable, groupId, chehckable, true);
	}
	
	@Override
	public void addDepthItem(int id, int parentId, String title, Drawable drawable, Integer groupId, boolean chehckable, boolean isUseSunDepth) {
		mSubMenuContainer.addDepthItem(id, id, parentId, title, drawable, groupId, chehckable, isUseSunDepth);
	}
	
	@Override
	public void addSubDepthItems(int id, int parentId, int[] idArray) {
		mSubMenuContainer.addSubDepthItems(id, parentId, idArray);
	}
	
	@Override
	public void addSubDepthTextItem(int id, int parentId, String title, Drawable icon) {
		// Text items default to no group and not checkable; the checkable variants below pass true
		// instead.
		mSubMenuContainer.addSubDepthTextItem(id, parentId, title, icon, null, false);
	}
	
	@Override
	public void addSubDepthTextItem(int id, int parentId, String title, Drawable icon, Integer groupId) {
		mSubMenuContainer.addSubDepthTextItem(id, parentId, title, icon, groupId, false);
	}
	
	/**
	 * @param id sub menu id
	 * @param parentId - parent id
	 * @param title - title 
	 * @param icon - icon
	 */
	@Override
	public void addSubDepthCheckableItem(int id, int parentId, String title, Drawable icon) {
		mSubMenuContainer.addSubDepthTextItem(id, parentId, title, icon, null, true);
	}
	
	@Override
	public void addSubDepthCheckableItem(int id, int parentId, String title, Drawable icon, Integer groupId) {
		mSubMenuContainer.addSubDepthTextItem(id, parentId, title, icon, groupId, true);
	}
	
	/**
	 * @param id - popup id.
	 * @param parentId - parent id.
	 * @param subDepthId - depth item id.
	 * @param title - title.
	 * @param icon - icon.
	 * @param checkable - <code>true</code> show check icon, otherwise not use check icon.
	 */
	@Override
	public void addSubDepthDepthItem(int id, int parentId, int subDepthId, String title, Drawable icon, boolean checkable) {
		mSubMenuContainer.addSubDepthDepthItem(id, parentId, subDepthId, title, icon, checkable);
	}
	
	@Override
	public void addGroupSeparator(int parentId) {
		mSubMenuContainer.addGroupSeparator(parentId);
	}
	
	@Override
	public void addCheckableItem(int id, int parentId, String title, Drawable icon){
		mSubMenuContainer.addCheckableItem(id, parentId, title, icon);
	}
	@Override
	public void addCheckableItem(int id, int parentId, String title, Drawable icon, Integer groupId){
		mSubMenuContainer.addCheckableItem(id, parentId, title, icon, groupId);
	}
	@Override
	public void addListGroupItem(int id, String title, Drawable icon, PopupItemProperties props){
		mSubMenuContainer.addListGroupItem(id, title, icon, props);
	}
	@Override
	public void addListGroupItem(int id, int parentId, String title, Drawable icon, PopupItemProperties props){
		mSubMenuContainer.addListGroupItem(id, parentId, title, icon, props);
	}
	@Override
	public void addSubDepthListItem(int parentId, int id, String title, Drawable icon, PopupItemProperties props){
		mSubMenuContainer.addSubDepthListItem(parentId, id, title, icon, props);
	}
	@Override
	@Deprecated
	public void setActionbarTitleTextColor(int color) {
	}
}
