package com.tf.thinkdroid.common.widget.actionbar;

import android.graphics.drawable.Drawable;
import android.view.Menu;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.widget.ActionBarController;
import com.tf.thinkdroid.common.widget.ItemPropertySetter;
import com.tf.thinkdroid.common.widget.OnPrepareOptionsMenuListener;

/**
 * A basic implementation of {@link ActionBarController} interface.
 * this class must have activity for actionbar item(s) and
 * register-store keeps its item(s) info.
 */
public abstract class ActionBarBase implements ActionBarController{

	protected int displayMode = 0;
	
	//visible for overflow menu
	protected boolean visible = false;
	
	//title for home button
	protected String title = "";
	
	//force general title or not
	protected boolean forceTitle = false;
	
	//to show back or home icon
	protected boolean forceHome = false;
	
	protected boolean initialized = false;

	//activity for actionbar
	protected ActionFrameWorkActivity activity;
	
	//item informations
	protected ActionItemRegistry items;
	
	//default listener
	protected OnPrepareOptionsMenuListener listener;
	
	/**
	 * A constructor for ActionBarBase.
	 * @param activity The activity for the action bar.
	 */
	public ActionBarBase(ActionFrameWorkActivity activity) {
		this.activity = activity;
		this.items = new ActionItemRegistry();
	}

	/**
	 * @return An action bar module adequate for the platform. 
	 */	
	public static ActionBarBase create(ActionFrameWorkActivity activity) {
		return new HoneycombActionBar(activity);
	}
	
	/**
	 * select the item holder
	 * @param itemId The item id.
	 * @return an holder type
	 */
	private ItemPropertySetter selectStore(int itemId) {
		ItemPropertySetter strategy = null;
		// Types 1 (main), 3 (sub) and 4 (merged main and sub) all go to the registry. An unknown
		// id has type -1, returns null, and the setter calls drop it.
		switch (items.getItemType(itemId)) {
			case 1:
			case 2:
			case 3:
			case 4:
				strategy = items;
			default:
				break;
		}
		return strategy;
	}
	/**
	 * @param itemId The item id.
	 * @param visibility A visibility.
	 */
	public final void setItemValue(int itemId, int visibility) {
		
		// Id 0 is ignored because 0 is also the parentId value for "no parent".
		if(itemId == 0){
			return;
		}
		
		if(selectStore(itemId) != null){
			selectStore(itemId).setItemValue(itemId, visibility);
		} 
	}
	
	/**
	 * @param itemId The item id.
	 * @param drawable A drawable.
	 */
	public final void setItemIcon(int itemId, Drawable drawable) {
		items.setIcon(itemId, drawable);
	}

	/**
	 * @param itemId The item id.
	 * @param data An object of action item.
	 */
	public final void setItemData(int itemId, Object data) {
		if(selectStore(itemId) != null){
			selectStore(itemId).setItemData(itemId, data);
		}
	}
	
	/**
	 * @param itemId The item id.
	 * @param title The item title.
	 */
	public final void setItemTitle(int itemId, String title) {
		items.updateText(itemId, title);
	}
	
	/**
	 * @param id An item id.
	 * @param title An item title.
	 * @param drawable A drawable.
	 * @param enable A flag for availability.
	 */
	public final void addItem(int id, String title, Drawable drawable, boolean enable) {
		// Sub items always get container 0, so they sit at the top level of the menu, not in a
		// submenu.
		items.addSubItem(0, id, title, drawable, true);
		setItemEnabled(id, enable);
	}
	
	/**
	 * @param id An item id.
	 * @param title An item title.
	 * @param drawable A drawable.
	 * @param enable A flag for availability.
	 * @param checked item state is checked?
	 */
	public final void addItemWithState(int id, String title, Drawable drawable, boolean enable, boolean checked) {
		// The registry gives this item order 1, which places it before items left at the default
		// order of 100.
		items.addSubItemWithOrder(0, id, title, drawable, true, true);
	}
	
	/**
	 * @param itemId The item id.
	 * @param checked item state is checked?
	 */
	public final void setItemChecked(int itemId, boolean checked) {
		if(selectStore(itemId) != null){
			selectStore(itemId).setItemChecked(itemId, checked);
		}
	}
	
	public final void setPrepareMenuListener(OnPrepareOptionsMenuListener listener){
		this.listener = listener;		
	}
	
	/**
	 * @param itemId The item id.
	 */
	public final void removeItemByKey(Integer itemId) {
		// A hidden id only blocks later additions and visibility changes. An item already
		// registered stays in the registry.
		if(itemId != 0)
			items.addHiddenId(itemId);
	}
	
	/**
	 * @param id An item id.
	 * @param title An item title.
	 * @param drawable A drawable.
	 */
	public final void addItemByKey(Integer id, String title, Drawable drawable, boolean enable) {		
		// The main item is added as type 1, and populateMenu shows it as an action.
		items.addMainItem(id, title, drawable, true);
		setItemEnabled(id, enable);
	}
	
	/**
	 * @param id An item id.
	 * @param title An item title.
	 * @param drawable A drawable.
	 * @param enable A flag for availability.
	 * @param checked item state is checked?
	 */
	public final void addItemByKeyWithState(Integer id, String title, Drawable drawable, boolean enable, boolean checked) {
		items.addMainItemWithView(id, title, drawable, true, null, true);
	}
	
	/**
	 * Marks the action bar as initialized once and updates the title display.
	 * @param enabled Not used.
	 */
	public final void setEnabled2(boolean enabled) {
		// This runs only once; later calls do nothing. It then refreshes the title display for the
		// current orientation.
		if (!initialized) {
			initialized = true;
			int orientation = activity.getResources().getConfiguration().orientation;
			removeItem(orientation);
		}
	}
	
	public final void selectItem(int itemId){
		displayMode = itemId;
	}
	
	/**
	 * Sets the dummy action icon.
	 * @param id Not used.
	 * @param level Not used.
	 */
	public final void setItemLevel(int id, int level){
		// This always targets the fixed item 8888269, whatever id is passed in.
		items.setIcon(8888269, activity.getResources().getDrawable(2130838315));
	}
	
	/**
	 * @param id The item id.
	 * @param subtitle The item text.
	 */
	public final void setItemSubtitle(int id, String subtitle) {
		items.setText(id, subtitle);
	}
	
	/**
	 * @param itemId The item id.
	 * @param visible The enabled state of the item.
	 */
	public final void setItemVisible(int itemId, boolean visible) {
		if(selectStore(itemId) != null){
			selectStore(itemId).setItemVisible(itemId, visible);
		}
	}
	
	/**
	 * @param itemId The item id.
	 * @param enabled The enabled state of the item; the registry keeps it as the item's
	 *        "enabled" flag, as setItemVisible does.
	 */
	public final void setItemEnabled(int itemId, boolean enabled) {
		setItemVisible(itemId, enabled);
	}
	
	/**
	 * Forces the general title and updates the title display.
	 * @param checked Not used.
	 */
	public final void setChecked(boolean checked){
		// In removeItem, forceTitle is checked before forceHome and initialized, so it overrides
		// both.
		forceTitle = true;
		int orientation = activity.getResources().getConfiguration().orientation;
		removeItem(orientation);
	}
	
	/**
	 * @param orientation The new orientation; the title display is updated for it.
	 */
	public final void onOrientationChanged(int orientation) {
		removeItem(orientation);
	}
	
	@Override
	public boolean onPrepareMenu(Menu menu) {
		if(listener != null)
			listener.onPrepareOptionsMenu(this);
		// It always returns true, so the menu is shown whether or not a listener is set.
		return true;
	}
	@Override
	public void setAnimated(boolean enabled) {
		// Setting forceHome makes removeItem show the stored title in both orientations.
		forceHome = true;
		int orientation = activity.getResources().getConfiguration().orientation;
		removeItem(orientation);
	}

	public android.view.View getFocusTargetView() {
		return getContainerView();
	}

	public void setProgressIndicatorVisible(boolean visible) {
		setCollapsed(visible);
	}

	public void enableActions() {
		setAllItemsEnabled(true);
	}

	public void disableActions() {
		setAllItemsEnabled(false);
	}

	private void setAllItemsEnabled(boolean enabled) {
		for (java.util.Enumeration e = items.getMainItems(); e.hasMoreElements();) {
			// the registry's main items are the items' ids
			setItemEnabled(((Integer) e.nextElement()).intValue(), enabled);
		}
	}
}
