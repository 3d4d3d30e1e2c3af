package com.tf.thinkdroid.spopup.v2.container;

import android.view.View;

import com.tf.thinkdroid.common.widget.ItemPropertySetter;
import com.tf.thinkdroid.spopup.v2.BaseComponent;
import com.tf.thinkdroid.spopup.v2.Component;
import com.tf.thinkdroid.spopup.v2.item.BaseItem;
import com.tf.thinkdroid.spopup.v2.item.ListenableItem;

import java.util.ArrayList;

/**
 * Base of the popup containers: holds child components, finds them by component id or action id,
 * and sets item properties by action id.
 */
public abstract class ItemContainer extends BaseComponent implements ListenableItem, ItemPropertySetter {

	/** the container holding this one */
	public ItemContainer parent = null;

	/** child components in the order they were added */
	public ArrayList children = new ArrayList();

	/**
	 * Adds child components; a child that is a component gets this container as its parent.
	 */
	public void addChildren(Component... components) {
		for (Component c : components) {
			children.add(c);
			if (c instanceof BaseComponent && ((BaseComponent) c).getParent() == null) {
				((BaseComponent) c).setParent(this);
			}
		}
	}

	/**
	 * Finds a child by its component id, this container for its own id, or null.
	 */
	public abstract Component findChildById(int id);

	/** findChildById over the direct children. */
	protected Component findDirectChild(int id) {
		if (id == mId) {
			return this;
		}
		for (Component c : (ArrayList<Component>) children) {
			if (c.getId() == id) {
				return c;
			}
		}
		return null;
	}

	/** findItemById over the direct children. */
	protected ListenableItem findDirectItem(int actionId) {
		for (Component c : (ArrayList<Component>) children) {
			if (c.getActionId() == actionId && c instanceof ListenableItem) {
				return (ListenableItem) c;
			}
		}
		return null;
	}

	/**
	 * Finds an item by its action id, or null.
	 */
	public abstract ListenableItem findItemById(int actionId);

	/**
	 * Returns the container that holds the view of the given item, or null.
	 */
	public abstract ItemContainer createContainerFor(BaseItem item);

	public void setItemChecked(int actionId, boolean checked) {
		ListenableItem item = findItemById(actionId);
		if (item != null) {
			item.setSelected(checked);
		}
	}

	public void setItemEnabled(int actionId, boolean enabled) {
		ListenableItem item = findItemById(actionId);
		if (item != null) {
			item.setEnabled(enabled);
		}
	}

	public void setItemData(int actionId, Object data) {
		ListenableItem item = findItemById(actionId);
		if (item != null) {
			item.setSelected(data);
		}
	}

	public void setItemValue(int actionId, int value) {
		setItemData(actionId, Integer.valueOf(value));
	}

	/** The item of the id shows the text (items that show a label). */
	public void setItemText(int actionId, String text) {
		ListenableItem item = findItemById(actionId);
		if (item != null && item.getView() instanceof android.widget.TextView) {
			((android.widget.TextView) item.getView()).setText(text);
		}
	}

	public void setItemVisible(int actionId, boolean visible) {
		ListenableItem item = findItemById(actionId);
		if (item != null) {
			item.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
