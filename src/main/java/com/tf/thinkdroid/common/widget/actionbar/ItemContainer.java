/*
 * Keeps a registry of action-bar and options-menu items, keyed by integer ID, with each item's
 * state held as named properties on an IItem. Each add method builds an item with a type code and
 * its properties, then hands it to insertItem, which records the ID in the matching index vector
 * and either stores the item or merges it into one already held under that ID. Every setter goes
 * through setItemProperty, which writes a real change, queues the ID for update, raises the
 * modified flag and notifies listeners. The update queue and the flag only grow until
 * clearUpdateItems and setModifiedProperty(false) reset them, and getters fall back to fixed
 * defaults when an item or property is missing.
 */
package com.tf.thinkdroid.common.widget.actionbar;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.tf.thinkdroid.common.widget.IItemStateContainer;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

public class ItemContainer implements IItemStateContainer {

    // The first vector indicates which item(s) are located in the ActionBar
    protected Vector<Integer> mActionbarItemIndexes = new Vector<Integer>();

    // The second vector indicates which item(s) are located in the OptionsMenu
    protected Vector<Integer> mOptionsMenuItemIndexes = new Vector<Integer>();

    // This container contains all items, keyed by item ID
    protected HashMap<Integer, IItem> mItems = new HashMap<Integer, IItem>();

    // This container contains item IDs that have changed or been inserted to force an update
    protected Vector<Integer> mUpdateItems = new Vector<Integer>();

    // Keep item property change listener
    protected Vector<IItemPropertyChangeListener> listeners = new Vector<IItemPropertyChangeListener>();

    /**
     * Set to true when a new item is stored or a property really changes; only setModifiedProperty
     * turns it back off.
     */
    protected boolean mModifiedProperty = false;

    public Enumeration<Integer> getActionbarItems() {
        return mActionbarItemIndexes.elements();
    }

    public int getActionbarItemCounts() {
        return mActionbarItemIndexes.size();
    }

    public Enumeration<Integer> getOptionsMenuItems() {
        return mOptionsMenuItemIndexes.elements();
    }

    public Enumeration<Integer> getUpdateItems() {
        return mUpdateItems.elements();
    }

    /**
     * Keeps the queue free of duplicates, so an item changed several times before clearUpdateItems
     * appears once.
     */
    protected void addUpdateItem(int itemId) {
        if (!mUpdateItems.contains(itemId)) {
            mUpdateItems.add(itemId);
        }
    }

    public void clearUpdateItems() {
        mUpdateItems.removeAllElements();
    }

    /**
     * insertItem reads the new item's ID back through its "id" property, so any override must
     * expose the ID there.
     */
    protected IItem createItem(int id, int type) {
        return new DefaultItem(id, type);
    }

    /**
     * Only the ActionBar list is checked for duplicates, so an ID already registered as a menu
     * item still reaches insertItem and is merged there; type code 1 marks a plain ActionBar item.
     */
    public void addActionbarItem(Integer actionId, String itemTitle, Drawable icon, boolean hasSpecificAction) {
        // Add the item which has the properties to be shown in the ActionBar only if it is not registered yet.
        if (!mActionbarItemIndexes.contains(actionId)) {
            IItem item = createItem(actionId, 1);
            item.setProperty("text", itemTitle);
            item.setProperty("icon", icon);
            item.setProperty("hasSpecificAction", hasSpecificAction);
            insertItem(mActionbarItemIndexes, item);
        }
    }

    /**
     * isSelectedItemVisible is unboxed with booleanValue, so passing null throws a
     * NullPointerException before anything is registered.
     */
    public void addScribblePadColorItem(int actionId, Drawable icon, boolean useNone, boolean useTransparency,
            boolean useAutomatic, Boolean isSelectedItemVisible, boolean isIconButton) {
        if (!mActionbarItemIndexes.contains(actionId)) {
            IItem item = createItem(actionId, 2);
            item.setProperty("icon", icon);
            item.setProperty("none", useNone);
            item.setProperty("transparency", useTransparency);
            item.setProperty("automatic", useAutomatic);
            item.setProperty("selectedItemVisible", isSelectedItemVisible.booleanValue());
            item.setProperty("isIconButton", isIconButton);
            insertItem(mActionbarItemIndexes, item);
        }
    }

    /**
     * Registers an ActionBar item that is shown with the given custom view.
     */
    public void addCustomView(int actionId, View view) {
        // Type code 6 is used here, and isIconButton is forced to true so that isItemCustomView
        // reports true for this item.
        if (!mActionbarItemIndexes.contains(actionId)) {
            IItem item = createItem(actionId, 6);
            item.setProperty("customView", view);
            item.setProperty("isIconButton", true);
            insertItem(mActionbarItemIndexes, item);
        }
    }

    public void addMenuItem(int parentId, int id, String itemTitle, Drawable icon, boolean hasSpecificAction) {
        // Type code 4 marks a menu item; parentId is stored so getItemParentId can return it
        // later.
        if (!mOptionsMenuItemIndexes.contains(id)) {
            IItem item = createItem(id, 4);
            item.setProperty("parentId", parentId);
            item.setProperty("text", itemTitle);
            item.setProperty("icon", icon);
            item.setProperty("hasSpecificAction", hasSpecificAction);
            insertItem(mOptionsMenuItemIndexes, item);
        }
    }

    public void changeMenuItemTitle(int id, String itemTitle) {
        // Only IDs in the options menu are renamed; an ID that exists only in the ActionBar is
        // left unchanged.
        if (mOptionsMenuItemIndexes.contains(id)) {
            setItemProperty(id, "text", itemTitle);
        }
    }

    /**
     * The ID is appended to the given vector without a check, because each caller has already
     * checked that vector.
     */
    protected void insertItem(Vector<Integer> itemIndexContainer, IItem item) {
        Integer itemId = (Integer) item.getProperty("id");
        itemIndexContainer.add(itemId);
        if (!mItems.containsKey(itemId)) {
            mItems.put(itemId, item);
            addUpdateItem(itemId);
            mModifiedProperty = true;
        } else {
            // Item already registered elsewhere: mark its type and fill in missing properties
            IItem existItem = mItems.get(itemId);
            Set<String> propertyKeys = item.getKeys();
            existItem.setProperty("type", 5);
            for (String key : propertyKeys) {
                Object property = existItem.getProperty(key);
                if (property == null) {
                    existItem.setProperty(key, item.getProperty(key));
                }
            }
        }
    }

    public boolean isModifiedProperty() {
        return mModifiedProperty;
    }

    public void setModifiedProperty(boolean modified) {
        mModifiedProperty = modified;
    }

    public void setItemIcon(int actionId, Drawable d) {
        setItemProperty(actionId, "icon", d);
    }

    public void setItemText(int actionId, String text) {
        setItemProperty(actionId, "text", text);
    }

    public void setItemCustomView(int itemId, View customView) {
        setItemProperty(itemId, "customView", customView);
    }

    /**
     * Returns 3 for an ID that was never registered, instead of throwing.
     */
    public int getItemType(int itemId) {
        IItem item = mItems.get(itemId);
        return (item == null) ? 3 : item.getIntegerProperty("type");
    }

    public int getItemParentId(int itemId) {
        Object parentId = getItemProperty(itemId, "parentId");
        return (parentId == null) ? 0 : (Integer) parentId;
    }

    public int getItemGroupId(int itemId) {
        Object groupId = getItemProperty(itemId, "groupId");
        return (groupId == null) ? 0 : (Integer) groupId;
    }

    /**
     * The cast happens outside getItemProperty's try block, so a non-Drawable value stored under
     * "icon" would throw ClassCastException to the caller.
     */
    public Drawable getItemIcon(int actionId) {
        Object icon = getItemProperty(actionId, "icon");
        icon = (icon == null) ? null : (Drawable) icon;
        return (Drawable) icon;
    }

    public String getItemText(int actionId) {
        Object text = getItemProperty(actionId, "text");
        text = (text == null) ? null : (String) text;
        return (String) text;
    }

    /**
     * Reads "isIconButton", so it returns true for custom views and also for color items
     * registered with isIconButton set.
     */
    public boolean isItemCustomView(int itemId) {
        Object isCustomView = getItemProperty(itemId, "isIconButton");
        return (isCustomView == null) ? false : (Boolean) isCustomView;
    }

    public View getItemCustomView(int itemId) {
        Object customView = getItemProperty(itemId, "customView");
        customView = (customView == null) ? null : (View) customView;
        return (View) customView;
    }

    public boolean hasItemSpecificAction(int actionId) {
        Object hasSpecificAction = getItemProperty(actionId, "hasSpecificAction");
        return (hasSpecificAction == null) ? false : (Boolean) hasSpecificAction;
    }

    public boolean isItemColorNone(int itemId) {
        Object isColorNone = getItemProperty(itemId, "none");
        return (isColorNone == null) ? false : (Boolean) isColorNone;
    }

    public boolean isItemColorTransparency(int itemId) {
        Object isColorTransparency = getItemProperty(itemId, "transparency");
        return (isColorTransparency == null) ? false : (Boolean) isColorTransparency;
    }

    public boolean isItemColorAutomatic(int itemId) {
        Object isColorAutomatic = getItemProperty(itemId, "automatic");
        return (isColorAutomatic == null) ? false : (Boolean) isColorAutomatic;
    }

    public boolean isSelectedItemVisible(int itemId) {
        Object isSelectedItemVisible = getItemProperty(itemId, "selectedItemVisible");
        return (isSelectedItemVisible == null) ? false : (Boolean) isSelectedItemVisible;
    }

    @Override
    public void setSelected(int actionId, boolean b) {
        setItemProperty(actionId, "selected", b);
    }

    @Override
    public void setSelected(int actionId, Object obj) {
        setItemProperty(actionId, "selectedWithObject", obj);
    }

    @Override
    public void setEnabled(int actionId, boolean b) {
        setItemProperty(actionId, "enabled", b);
    }

    @Override
    public void setItemVisibility(int actionId, int visibility) {
        setItemProperty(actionId, "visibility", visibility);
    }

    /**
     * Returns false rather than null when the property is unset or the item is missing.
     */
    @Override
    public Boolean isSelected(int actionId) {
        Object value = getItemProperty(actionId, "selected");
        value = (value == null) ? false : (Boolean) value;
        return (Boolean) value;
    }

    @Override
    public Boolean isEnabled(int actionId) {
        Object value = getItemProperty(actionId, "enabled");
        value = (value == null) ? false : (Boolean) value;
        return (Boolean) value;
    }

    @Override
    public Object getSelected(int actionId) {
        return getItemProperty(actionId, "selectedWithObject");
    }

    @Override
    public int getItemVisibility(int actionId) {
        // Defaults to 0 when no visibility has been set or the item is missing.
        Object value = getItemProperty(actionId, "visibility");
        return value == null ? 0 : (Integer) value;
    }

    /**
     * Order matters: the value is written before the ID is queued and before listeners run, so a
     * listener that reads the container sees the new value. For an unknown ID, the old value comes
     * back null, so the update goes ahead, mItems.get returns null and the resulting exception is
     * printed with nothing recorded. An exception thrown by a listener is caught here too, and the
     * remaining listeners are skipped.
     */
    protected void setItemProperty(int actionId, String key, Object newValue) {
        try {
            Object oldValue = getItemProperty(actionId, key);
            if (isUpdateProperty(oldValue, newValue)) {
                mModifiedProperty = true;
                IItem item = mItems.get(actionId);
                item.setProperty(key, newValue);
                addUpdateItem(actionId);
                firePropertyChange(actionId, item.getIntegerProperty("type"), key, oldValue, newValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null on either side always counts as a change, so setting null twice notifies both times.
     * Integer, Boolean and String values are compared by content: old 0 and new 0 gives no update,
     * and old "A" and new "B" gives one. A new value of a different type from the old one throws
     * ClassCastException, which setItemProperty catches.
     */
    protected boolean isUpdateProperty(Object oldValue, Object newValue) {
        boolean isUpdate = true;
        if (oldValue == null || newValue == null) {
            isUpdate = true;
        } else if (oldValue instanceof Integer) {
            isUpdate = (((Integer) oldValue).intValue() == ((Integer) newValue).intValue()) ? false : true;
        } else if (oldValue instanceof Boolean) {
            isUpdate = (((Boolean) oldValue).booleanValue() == ((Boolean) newValue).booleanValue()) ? false : true;
        } else if (oldValue instanceof String) {
            isUpdate = ((String) oldValue).compareTo((String) newValue) == 0 ? false : true;
        } else {
            isUpdate = oldValue.equals(newValue) ? false : true;
        }
        return isUpdate;
    }

    /**
     * An unknown ID makes mItems.get return null, and the resulting exception is caught and
     * printed, so callers simply receive null.
     */
    protected Object getItemProperty(int actionId, String key) {
        Object value = null;
        try {
            IItem item = mItems.get(actionId);
            value = item.getProperty(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * The Vector accepts duplicates, so a listener added twice is called twice per change; remove
     * drops only its first occurrence.
     */
    public void addItemStateChangeListener(IItemPropertyChangeListener l) {
        listeners.add(l);
    }

    public void removeItemStateChangeListener(IItemPropertyChangeListener l) {
        listeners.remove(l);
    }

    /**
     * Listeners run synchronously in the order they were added, on the thread that made the
     * change.
     */
    protected void firePropertyChange(int itemId, int itemType, String propertyName, Object oldValue, Object newValue) {
        for (IItemPropertyChangeListener l : listeners) {
            l.propertyChange(itemId, itemType, propertyName, oldValue, newValue);
        }
    }
}
