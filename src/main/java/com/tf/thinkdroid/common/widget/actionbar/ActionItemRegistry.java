package com.tf.thinkdroid.common.widget.actionbar;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.tf.thinkdroid.common.widget.ItemPropertySetter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * item registry container
 *
 */
public final class ActionItemRegistry implements ItemPropertySetter{
	/**
	 * listeners for change of item values
	 */
	protected Vector listeners;
	/**
	 * container of main items
	 */
	protected Vector mainItems;
	/**
	 * container of sub items
	 */
	protected Vector subItems;
	/**
	 * store main/sub items
	 */
	protected final HashMap itemMap;
	
	/**
	 * These are the ids changed since the last clearChanged, with no duplicates. onPrepareMenu
	 * reads them.
	 */
	protected final Vector visibleIds;
	protected ArrayList hiddenIds;
	/**
	 * This is set on any change and cleared by HoneycombActionBar.dismiss after it invalidates the
	 * menu.
	 */
	public boolean dirty = false;
	
	/**
	 * Sets a property of the item and marks the item changed when the value differs.
	 * @param id The item identifier.
	 * @param key The value key.
	 * @param val The new value.
	 */
	private void setItemProperty(int id, String key, Object val) {
		try {
			Object temp = getItemProperty(id, key);
			boolean changed = true;
			// If the old or new value is null, it always counts as a change. If the value types
			// differ, the cast throws, the exception is printed, and nothing is stored.
			if (temp == null || val == null) {
				changed = true;
			} else if (temp instanceof Integer) {
				changed = (((Integer) temp).intValue() == ((Integer) val).intValue()) ? false : true;
			} else if (temp instanceof Boolean) {
				changed = (((Boolean) temp).booleanValue() == ((Boolean) val).booleanValue()) ? false : true;
			} else if (temp instanceof String) {
				changed = (((String) temp).compareTo((String) val) == 0) ? false : true;
			} else {
				changed = !temp.equals(val);
			}
			
			if (changed) {
				// Dirty is set before the lookup. For an unknown id the lookup below returns null,
				// the NPE is caught, and only the dirty flag remains set.
				dirty = true;
				ActionItem item = ((ActionItem) this.itemMap.get(id));
				item.putValue(key, val);
				markChanged(id);
				item.getIntValue("type");
				// listeners are not notified
				for (Object listener : listeners) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * verify item's information(modifying, adding) and storing the item
	 * @param items An item has been added to container.
	 * @param justMenu An item will be added to container.
	 */
	private void addItemTo(Vector items, ActionItem justMenu) {
		// A hidden id is never added, whether to the list or to the map.
		if (!hiddenIds.contains(((Integer) justMenu.getValue("id")))) {
			Integer itemId = (Integer) justMenu.getValue("id");
			items.add(itemId);
			if (!itemMap.containsKey(itemId)) {
				itemMap.put(itemId, justMenu);
				markChanged(itemId);
				dirty = true;
			} else {
				// An id registered both as main and as sub becomes type 4. Its existing values
				// win, and the new item only fills keys that were missing.
				ActionItem oldItem = (ActionItem) this.itemMap.get(itemId);
				Set temp = justMenu.getKeys();
				oldItem.putValue("type", Integer.valueOf(4));
				for (Iterator i = temp.iterator(); i != null && i.hasNext();) {
					String key = (String) i.next();
					if (oldItem.getValue(key) == null) {
						oldItem.putValue(key, justMenu.getValue(key));
					}
				}
			}
		}
	}

	/**
	 * create action item
	 * @param id The id for item.
	 * @param type The type for item.
	 * @return ActionItem.
	 */
	private static ActionItem createItem(int id, int type) {
		ActionItem justMenu = new ActionItemData(id, type);
		return justMenu;
	}

	/**
	 * marking changed item for ActionBar component
	 * @param id A item id.
	 */
	private void markChanged(int id) {
		if (!visibleIds.contains(id)) {
			// The Integer is boxed so that contains and later reads compare by value.
			visibleIds.add(Integer.valueOf(id));
		}
	}

	/**
	 * get type the item 
	 * @param id A item id.
	 * @return integer
	 */
	public final int getItemType(int id) {
		ActionItem item = (ActionItem) itemMap.get(id);
		// An unknown id gives -1, which matches no case in selectStore.
		return (item == null) ? -1 : item.getIntValue("type");
	}


	/**
	 * A constructor for ActionItemRegistry.
	 */
	public ActionItemRegistry() {
		mainItems = new Vector();
		subItems = new Vector();
		itemMap = new HashMap();
		visibleIds = new Vector();
		listeners = new Vector();
		hiddenIds = new ArrayList();
	}

	/**
	 * get the main items
	 * @return main items.
	 */
	public final Enumeration getMainItems() {
		return this.mainItems.elements();
	}

	/*
	 * (non-Javadoc)
	 * @see com.tf.thinkdroid.common.widget.ItemPropertySetter#setItemValue(int, int)
	 */
	public final void setItemValue(int id, int val) {
		// Visibility changes are ignored for hidden ids.
		if (!hiddenIds.contains(id)) {
			this.setItemProperty(id, "visibility", Integer.valueOf(val));
		}
	}
	
	/**
	 * add the sub item
	 * @param containerId The item id.
	 * @param uid The unique id.
	 * @param text The text.
	 * @param drawable The drawable.
	 * @param isOverflow Whether the item has its own click action.
	 */
	public final void addSubItem(int containerId, int uid, String text, Drawable drawable, boolean isOverflow) {
		// The cast boxes the id to an Integer, so contains compares it by value against the stored
		// ids.
		if (!subItems.contains(uid)) {
			ActionItem menu = createItem(uid, 3);
			menu.putValue("parentId", Integer.valueOf(0));
			menu.putValue("text", text);
			menu.putValue("icon", drawable);
			menu.putValue("hasSpecificAction", isOverflow);
			this.addItemTo(this.subItems, menu);
		}
	}
	
	/**
	 * add the sub item with order
	 * @param containerId The item id.
	 * @param uid The unique id.
	 * @param text The text.
	 * @param drawable The drawable.
	 * @param isOverflow Whether the item has its own click action.
	 * @param isOrder This value is true then this item order is 1.
	 */
	public final void addSubItemWithOrder(int containerId, int uid, String text, Drawable drawable, boolean isOverflow, boolean isOrder) {
		if (!subItems.contains(uid)) {
			ActionItem menu = createItem(uid, 3);
			menu.putValue("parentId", Integer.valueOf(0));
			menu.putValue("text", text);
			menu.putValue("icon", drawable);
			menu.putValue("hasSpecificAction", isOverflow);
			// Order 1 places the item ahead of items with the default order of 100 in
			// populateMenu.
			if(isOrder)
				menu.putValue("order", 1);
			this.addItemTo(this.subItems, menu);
		}
	}


	/**
	 * sets the icon
	 * @param uid The item id.
	 * @param drawable The drawable.
	 */
	public final void setIcon(int uid, Drawable drawable) {
		setItemProperty(uid, "icon", drawable);
	}

	/**
	 * sets the object
	 * @param uid The item id.
	 * @param data The object.
	 */
	public final void setItemData(int uid, Object data) {
		setItemProperty(uid, "selectedWithObject", data);
	}
	
	/**
	 * sets the text of a sub item.
	 * @param uid The item id.
	 * @param text The text.
	 */
	public final void setText(int uid, String text) {
		// Text changes apply only to sub items; updateText covers any item.
		if (this.subItems.contains(uid)) {
			this.setItemProperty(uid, "text", text);
		}
	}

	/**
	 * sets the checked state for leaf component
	 * @param uid The item id.
	 * @param bool This value is true then item will be checked; otherwise, unchecked item.
	 */
	public final void setItemChecked(int uid, boolean bool) {
		setItemProperty(uid, "selected", Boolean.valueOf(bool));
	}

	/**
	 * add removed record to container for deleting item from this registry.
	 * @param itemId The item id.
	 */
	public final void addHiddenId(Integer itemId) {
		hiddenIds.add(itemId);
	}
	
	/**
	 * add the main item
	 * @param uid The unique id.
	 * @param text The text.
	 * @param drawable The drawable.
	 * @param isOverflow Whether the item has its own click action.
	 */
	public final void addMainItem(Integer uid, String text, Drawable drawable, boolean isOverflow) {
		if (!this.mainItems.contains(uid)) {
			ActionItem menu = createItem(uid.intValue(), 1);
			menu.putValue("text", text);
			menu.putValue("icon", drawable);
			menu.putValue("hasSpecificAction", isOverflow);
			this.addItemTo(this.mainItems, menu);
		}
	}
	
	/**
	 * add the main item with order
	 * @param uid The unique id.
	 * @param text The text.
	 * @param drawable The drawable.
	 * @param isOverflow Whether the item has its own click action.
	 * @param customView Not used.
	 * @param isOrder This value is true then this item order is 1.
	 */
	public final void addMainItemWithView(Integer uid, String text, Drawable drawable, boolean isOverflow,
											View customView, boolean isOrder) {
		if (!this.mainItems.contains(uid)) {
			ActionItem menu = createItem(uid.intValue(), 1);
			menu.putValue("text", text);
			menu.putValue("icon", drawable);
			menu.putValue("hasSpecificAction", isOverflow);
			if (isOrder) {
				menu.putValue("order", 1);
			}
			this.addItemTo(this.mainItems, menu);
		}
	}
	
	/**
	 * get the main items count
	 * @return main items count.
	 */
	public final int getMainItemCount() {
		return this.mainItems.size();
	}
	
	/**
	 * get the parent node item Id
	 * @param id The unique id.
	 * @return The parent id. If there is none, returns 0.
	 */
	public final int getParentId(int id) {
		Object parentId = getItemProperty(id, "parentId");
		return (parentId == null) ? 0 : ((Integer) parentId).intValue();
	}
	
	/**
	 * update the item text.
	 * @param uid the item id.
	 * @param text the item text.
	 */
	public final void updateText(int uid, String text) {
		this.setItemProperty(uid, "text", text);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.tf.thinkdroid.common.widget.ItemPropertySetter#setItemVisible(int, boolean)
	 */
	public final void setItemVisible(int uid, boolean bool) {
		// This stores the "enabled" flag, which isEnabled reads. It is not the "visibility" value.
		setItemProperty(uid, "enabled", Boolean.valueOf(bool));
	}
	
	/**
	 * gets icon
	 * @param uid The item id.
	 * @return The drawable.
	 */
	public final Drawable getIcon(int uid) {
		Object drawable = getItemProperty(uid, "icon");
		return (drawable != null) ? (Drawable) drawable : null;
	}
	
	/**
	 * Returns null if there is no any item value obtained by the key.
	 * @param id The item identifier.
	 * @param key The value key.
	 * @return The value.
	 */
	protected final Object getItemProperty(int id, String key) {
		try {
			// For an unknown id the NPE is caught and printed, and null is returned.
			return ((ActionItem) this.itemMap.get(id)).getValue(key);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * get the sub items
	 * @return sub items.
	 */
	public final Enumeration getSubItems() {
		return subItems.elements();
	}
	
	/**
	 * gets the item text
	 * @param uid The item id.
	 * @return The item text.
	 */
	public final String getText(int uid) {
		Object text = getItemProperty(uid, "text");
		return (text != null) ? (String) text : null;
	}
	
	/**
	 * get items that changed property
	 * @return changed item
	 */
	public final Enumeration getChangedIds() {
		return visibleIds.elements();
	}
	
	/**
	 * gets the view containing an item in the action bar
	 * @param uid The item id.
	 * @return The item view.
	 */
	public final View getCustomView(int uid) {
		Object view = getItemProperty(uid, "customView");
		return (view != null) ? (View) view : null;
	}

	/**
	 * after modifying properties, it clears all changed IDs
	 */
	public final void clearChanged() {
		visibleIds.removeAllElements();
	}
	
	/**
	 * whether the item has its own click action
	 * @param id The item id.
	 * @return The flag.
	 */
	public final boolean hasSpecificAction(int id) {
		Object overflow = getItemProperty(id, "hasSpecificAction");
		return (overflow != null) ? ((Boolean) overflow).booleanValue() : false;
	}

	/**
	 * gets the item enable
	 * @param id The item id.
	 * @return The flag for indicating item state.
	 */
	public final Boolean isEnabled(int id) {
		Object enabled = getItemProperty(id, "enabled");
		// Items never given "enabled" report false, so they are drawn disabled.
		return (enabled != null) ? ((Boolean) enabled) : Boolean.FALSE;
	}
	
	/**
	 * get the visibility
	 * @param id A item id.
	 * @return integer
	 */
	public final int getVisibility(int id) {
		Object visibility = getItemProperty(id, "visibility");
		// A missing visibility reads as 0, which callers treat as visible.
		return (visibility != null) ? ((Integer)visibility).intValue() : 0;
	}
}
