package com.tf.thinkdroid.spopup.v2.container;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

import com.tf.common.util.algo.IntQueue;
import com.tf.common.util.algo.SparseArray;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.spopup.v2.Component;
import com.tf.thinkdroid.spopup.v2.ComponentStates;
import com.tf.thinkdroid.spopup.v2.PopupEventListener;
import com.tf.thinkdroid.spopup.v2.item.BaseItem;
import com.tf.thinkdroid.spopup.v2.item.FontListItem;
import com.tf.thinkdroid.spopup.v2.item.ListenableItem;
import com.tf.thinkdroid.spopup.v2.item.TabbedColorChooserItem;
import com.tf.thinkdroid.spopup.v2.util.ComponentLimits;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Container that lays its items out in rows inside one vertical view; item ids come from its own
 * id, and the view is rebuilt on each layout() call.
 */
public final class SubTabActionContent extends ItemContainer{

	private Context context = null;
	public SubTabActionContent$SubTabActionContentView contentView = null;
	public SparseArray items = null;
	IntQueue itemFlags = null;
	private int itemCounter = 0;

	public int separatorColor = 0;
	public Resources res = null;
	
	boolean compact = false;

	public SubTabActionContent(Context context) {
		this.context = context;

		items = new SparseArray(4);
		itemFlags = new IntQueue(4);
		this.res = this.context.getResources();
	}

	/**
	 * The compact argument is ignored; this constructor always turns compact mode on, which
	 * shortens the rows made by createRow.
	 */
	public SubTabActionContent(Context context, boolean compact) {
		this(context);
		this.compact = true;
	}

	public int addItem(ListenableItem item, int flag) {
		int selfId = getId();
		// Ids run on from selfId+1 in insertion order, so with id 100 the items get 101, 102, 103;
		// the counter never goes down, so ids are never reused.
		int actionId = (selfId+1) + itemCounter;

        ComponentLimits.checkLimit(selfId, actionId);

		// items and itemFlags get the same key in the same order; buildRows reads flag i next to
		// item i by position, so the two must stay in step.
		items.put(actionId, item);
		itemFlags.put(actionId,flag);
		itemCounter++;

		item.setId(actionId);
		if(item instanceof BaseItem) {
			((BaseItem)item).setParent(this);
		}

		// Listeners already on this container are copied to each new item, so adding items after
		// addListener still wires them.
		if(mListeners!=null) {
			Iterator it = mListeners.iterator();
			while (it.hasNext()) {
				PopupEventListener listener = (PopupEventListener)it.next();
				item.addListener(listener);
			}
		}

		addChildren(item);

		return actionId;
	}

	@Override
	public void addListener(PopupEventListener listener) {
		for(int i =0; i<items.size();i++) {
			ListenableItem item = (ListenableItem)items.valueAt(i);
			item.addListener(listener);
		}
		// Items are given the listener first, then the container records it for items added later.
		super.addListener(listener);
	}

	@Override
	public Component findChildById(int id) {
		// Only direct items are checked by id here; findItemById also searches nested containers.
		if(id==mId) {
			return this;
		}
		return (Component)items.get(id);
	}

	@Override
	public ListenableItem findItemById(int oid) {
		ListenableItem foundItem = null;

		for(int i =0; i<items.size();i++) {
			ListenableItem item = (ListenableItem)items.valueAt(i);

			// The first match wins, checking each item before searching into it; null comes back
			// when nothing matches.
			if(item.getActionId()==oid) {
				foundItem = item;
				break;
			}
			else {
				if(item instanceof ItemContainer) {
					ItemContainer container = (ItemContainer)item;
					ListenableItem f = container.findItemById(oid);
					if(f!=null) {
						foundItem = f;
						break;
					}
				}
			}
		}

		return foundItem;
	}
	
	@Override
	public void layout() {
		// A new view is built on every call, and its constructor lays out every item, so older
		// views from earlier calls are dropped.
		contentView = new SubTabActionContent$SubTabActionContentView(this, context);
		
		for(Component child : (ArrayList<Component>) children) {
			if(child instanceof FontListItem) {
				// Set when any child is a FontListItem and never cleared here.
				hasLargeItem = true;
				break;
			}
		}

		super.layout();
	}

	public boolean hasLargeItem = false;

	/**
	 * Sets the top padding of the content view, once it is laid out.
	 */
	public void setTopPadding(int top) {
		if (contentView != null) {
			contentView.setPaddingRelative(contentView.getPaddingStart(), top, contentView.getPaddingEnd(),
					contentView.getPaddingBottom());
		}
	}

	public void findItemByActionId(final int height) {
		// The resize is posted to the main looper so it runs on the UI thread after the current
		// pass, once the chooser's view can be measured.
		Handler handler = new Handler(context.getMainLooper());
	    handler.post(new SubTabActionContent$1(this, height));
	}
	
	@Override
	public ItemContainer createContainerFor(BaseItem item) {
		return null;
	}

	@Override
	public View getView() {
		return contentView;
	}

	@Override
	public boolean isLayouted() {
		return contentView!=null;
	}

	@Override
	public void releaseLayout() {
		contentView = null;

		for(int i =0; i<items.size();i++) {
			ListenableItem item = (ListenableItem)items.valueAt(i);
			item.releaseLayout();
		}
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// The parent keeps its own view for this content under mId; that view must follow the same
		// visibility or an empty slot is left showing.
		if(isLayouted() && parent instanceof SubTabContainer) {
			SubTabContainer subtabContainer = (SubTabContainer)parent;
			View contentView = (View)subtabContainer.contentViews.get(mId);
			if(contentView!=null) {
				contentView.setVisibility(visibility);
			}
		}
	}

	@Override
	public void onComponenetStateChanged(ComponentStates state,	Object... notificationParams) {

		// Docking and undocking only matter when a TabbedColorChooserItem is present; each one is
		// told first, then this content is resized to its height.
		switch (state) {
		case UNDOCKED:
		{
			boolean undockable = false;
			for(int i =0; i<items.size();i++) {
				ListenableItem item = (ListenableItem)items.valueAt(i);
				if(item instanceof TabbedColorChooserItem) {
					undockable = true;
					((TabbedColorChooserItem) item).onComponenetStateChanged(state, notificationParams);
				}
			}

			if(undockable) {
				// If no chooser is laid out yet the height is 0.
				findItemByActionId(getFirstCellBottom());
			}
		}
			break;

		case DOCKED:
		{
			boolean dockable = false;
			for(int i =0; i<items.size();i++) {
				ListenableItem item = (ListenableItem)items.valueAt(i);
				if(item instanceof TabbedColorChooserItem) {
					dockable = true;
					((TabbedColorChooserItem) item).onComponenetStateChanged(state, notificationParams);
				}
			}

			if(dockable){
				findItemByActionId(getFirstCellBottom());
			}
		}
			break;
		default:
			break;
		}
	}

	// bottom of the first laid-out color chooser item, or 0 if there is none
	private int getFirstCellBottom() {
		View firstItem = null;
		Rect bounds = null;
		for(int i =0; i<items.size();i++) {
			ListenableItem item = (ListenableItem)items.valueAt(i);
			if(item instanceof TabbedColorChooserItem) {
				if(item.isLayouted()) {
					firstItem = item.getView();
					bounds = DeviceUtils.measureView(firstItem);
					// Only the first laid-out chooser counts; later ones are ignored.
					return bounds.bottom;
				}
			}
		}
		return 0;
	}
}
