package com.tf.thinkdroid.calc.edit.view;

import android.content.Context;

import com.tf.thinkdroid.common.widget.contextmenu.ContextMenuContainer;
import com.tf.thinkdroid.common.widget.contextmenu.TFContextMenu;

public final class EditorContextMenu extends ContextMenuContainer {
	public EditorContextMenu(Context context, int parentPosition) {
		super(context, parentPosition);
	}
	
	@Override
	public final TFContextMenu getMenu(int type) {
		return super.getMenu(type);
	}
	
	public final void hideMenu() {
		TFContextMenu menu = getCurrentMenu();
		if (menu != null)
			menu.hide();
		
		// The current menu is hidden and then dismissed; clearAndHide also drops every cached
		// menu.
		dismissCurrentMenu();
	}
	
	public final void clearAndHide() {
		hideMenu();
		menus.clear();
	}
}
