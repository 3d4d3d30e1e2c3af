/*
 * Routes widget item state reads and writes by item id: an id can be bound to its own container,
 * and the activity's popup manager acts as the default. Reads ask only the bound container when
 * there is one, otherwise the default. Writes go to the default (when non-null) and then also to
 * any bound container, so both hold the same state. Bindings take effect only once registered
 * through setActionStateContainer.
 */
package com.tf.thinkdroid.show;

import android.util.SparseArray;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.spopup.ISPopupManager;
import com.tf.thinkdroid.common.widget.IItemStateContainer;

public class WidgetStateDelegator implements IItemStateContainer {
	/**
	 * Keyed by item id; putting a second container for the same id replaces the first.
	 */
	private SparseArray<IItemStateContainer> mStateContainerMap = new SparseArray<IItemStateContainer>();
	
	private IItemStateContainer defaultContainer;
	
	public WidgetStateDelegator(ActionFrameWorkActivity actionViewUpdater) {
		// Taken once at construction; it answers for every item id that has no bound container.
		defaultContainer = actionViewUpdater.getSPopupManager();
	}
	
	public void setActionStateContainer(int ActionId, IItemStateContainer container) {
		mStateContainerMap.put(ActionId, container);
	}

	@Override
	public int getItemVisibility(int itemId) {
		IItemStateContainer container = mStateContainerMap.get(itemId);

		// Unbound id: the popup manager alone supplies the answer.
		if (container == null) {
			return defaultContainer.getItemVisibility(itemId);
		}
		return container.getItemVisibility(itemId);
	}

	@Override
	public Object getSelected(int itemId) {
		IItemStateContainer container = mStateContainerMap.get(itemId);

		if (container == null) {
			return defaultContainer.getSelected(itemId);
		}
		return container.getSelected(itemId);

	}

	@Override
	public Boolean isEnabled(int itemId) {
		IItemStateContainer container = mStateContainerMap.get(itemId);

		if (container == null) {
			return defaultContainer.isEnabled(itemId);
		}
		return container.isEnabled(itemId);
	}

	@Override
	public Boolean isSelected(int itemId) {
		IItemStateContainer container = mStateContainerMap.get(itemId);

		if (container == null) {
			return defaultContainer.isSelected(itemId);
		}
		return container.isSelected(itemId);
	}

	@Override
	public void setEnabled(int itemId, boolean enable) {
		IItemStateContainer container = mStateContainerMap.get(itemId);

		// The default is written even when a bound container exists, so a bound item's state
		// reaches both containers, default first.
		if (defaultContainer != null) {
			defaultContainer.setEnabled(itemId, enable);
		}
		if (container != null) {
			container.setEnabled(itemId, enable);
		}
	}

	@Override
	public void setItemVisibility(int itemId, int visibility) {
		IItemStateContainer container = mStateContainerMap.get(itemId);

		if (defaultContainer != null) {
			defaultContainer.setItemVisibility(itemId, visibility);
		}
		if (container != null) {
			container.setItemVisibility(itemId, visibility);
		}
	}

	@Override
	public void setSelected(int itemId, boolean select) {
		IItemStateContainer container = mStateContainerMap.get(itemId);

		if (defaultContainer != null) {
			defaultContainer.setSelected(itemId, select);
		}
		if (container != null) {
			container.setSelected(itemId, select);
		}
	}

	@Override
	public void setSelected(int itemId, Object obj) {
		IItemStateContainer container = mStateContainerMap.get(itemId);

		if (defaultContainer != null) {
			defaultContainer.setSelected(itemId, obj);
		}
		if (container != null) {
			container.setSelected(itemId, obj);
		}
	}
	
	/**
	 * Casts the default container to ISPopupManager and calls it directly; bound containers play
	 * no part in drop-list selection.
	 */
	public void setSelectedDropListItem(int dropListItemId, int listItemId) {
		((ISPopupManager) defaultContainer).setSelectedDropListItem(dropListItemId, listItemId);
	}
}
