/*
 * Editor-side menu container that looks menus up by type and hides the one on screen; clearing
 * goes through hideMenu first, so the visible menu is dismissed before the cache is emptied.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.content.Context;

import com.tf.thinkdroid.common.widget.contextmenu.ContextMenuContainer;
import com.tf.thinkdroid.common.widget.contextmenu.TFContextMenu;

public final class EditorContextMenu extends ContextMenuContainer {
	public EditorContextMenu(Context context, int parentPosition) {
		super(context, parentPosition);
	}
	
	public final TFContextMenu getMenu(int type) {
		return super.getContextMenu(type);
	}
	
	public final void hideMenu() {
		TFContextMenu menu = getCurrentContextMenu();
		// With no current menu only the hide is skipped; dismissCurrentContextMenu still runs.
		if (menu != null)
			menu.hide();
		
		// The current menu is hidden and then dismissed; clearAndHide also drops every cached
		// menu.
		dismissCurrentContextMenu();
	}
	
	public final void clearAndHide() {
		hideMenu();
		mContextMenus.clear();
	}
}
