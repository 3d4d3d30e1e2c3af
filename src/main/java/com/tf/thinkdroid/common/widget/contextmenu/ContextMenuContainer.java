package com.tf.thinkdroid.common.widget.contextmenu;

import android.content.Context;
import android.view.View;

import java.util.HashMap;

/**
 * The text context menus of an editor, one TFContextMenu per menu type, and which of them is
 * current. Items run the activity's action of their id, or hand a screen position to a ViewInvoker.
 */
public class ContextMenuContainer
{
	protected final Context context;
	protected HashMap<Integer, TFContextMenu> mContextMenus = new HashMap<Integer, TFContextMenu>();
	protected int currentType = -1;
	/** Screen position handed to an invoker item, when the menu was shown with one. */
	Integer offsetX, offsetY;

	/**
	 * @param uiSetType the editor's action-bar UI set; the menus look the same in every set.
	 */
	public ContextMenuContainer(Context context, int uiSetType)
	{
		this.context = context;
	}

	private ContextMenuItem newItem(int type, int viewId, String title)
	{
		TFContextMenu menu = mContextMenus.get(type);
		if (menu == null)
		{
			menu = new TFContextMenu(context);
			mContextMenus.put(type, menu);
		}
		ContextMenuItem item = new ContextMenuItem(this, context, menu.items.size(), viewId, title, null, null);
		menu.addItem(item);
		return item;
	}

	public void addContextMenuItem(int type, int viewId, String title)
	{
		newItem(type, viewId, title);
	}

	public void addContextMenuItem(int type, int viewId, String title, ViewInvoker invoker)
	{
		newItem(type, viewId, title).setInvoker(invoker);
	}

	/** The text menu shows titles only, so the icon is not drawn. */
	public void addItem(int type, int viewId, String title, int iconId)
	{
		newItem(type, viewId, title);
	}

	public TFContextMenu getContextMenu(int type)
	{
		return mContextMenus.get(type);
	}

	public TFContextMenu getCurrentContextMenu()
	{
		return mContextMenus.get(currentType);
	}

	public void setCurrentContextMenu(int type)
	{
		currentType = type;
	}

	public boolean showAtLocation(int type, View parent, int direction, int x, int y)
	{
		return showAtLocation(type, parent, direction, x, y, null, null);
	}

	/**
	 * Shows the menu of the type with its arrow at (x, y); offsetX and offsetY, when given, are the
	 * screen position its invoker items open their view at.
	 */
	public boolean showAtLocation(int type, View parent, int direction, int x, int y, Integer offsetX, Integer offsetY)
	{
		TFContextMenu menu = mContextMenus.get(type);
		if (menu == null)
			return false;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		return menu.show(parent, direction, x, y);
	}

	public void dismissCurrentContextMenu()
	{
		TFContextMenu menu = getCurrentContextMenu();
		if (menu != null && menu.isShowing())
			menu.dismiss();
	}

	public boolean isValidArrowPosition(int type, int direction, int x, int y)
	{
		TFContextMenu menu = mContextMenus.get(type);
		return menu != null && menu.isValidArrowPosition(direction, x, y);
	}

	public int getContextMenuMesuredHeight()
	{
		TFContextMenu menu = getCurrentContextMenu();
		return menu == null ? 0 : menu.getMenuHeight();
	}

	private ContextMenuItem findItem(int type, int viewId)
	{
		TFContextMenu menu = mContextMenus.get(type);
		if (menu != null)
		{
			for (ContextMenuItem item : menu.items)
			{
				if (item.getId() == viewId)
					return item;
			}
		}
		return null;
	}

	public void setItemVisibility(int type, int viewId, int visibility)
	{
		ContextMenuItem item = findItem(type, viewId);
		if (item != null)
			item.setVisibility(visibility);
	}

	public void setContextMenuItemTitle(int type, int viewId, String title)
	{
		ContextMenuItem item = findItem(type, viewId);
		if (item != null)
			item.setTitle(title);
	}

	public boolean contains(int type)
	{
		return mContextMenus.containsKey(type);
	}

	public boolean isEmpty()
	{
		return mContextMenus.isEmpty();
	}

	public void clear()
	{
		mContextMenus.clear();
	}
}
