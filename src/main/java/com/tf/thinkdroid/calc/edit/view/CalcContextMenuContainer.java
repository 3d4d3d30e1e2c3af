/*
 * Extends the shared context-menu container with a reset that clears its registered menus and can
 * first dismiss the menu currently on screen.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.content.Context;

import com.tf.thinkdroid.common.widget.contextmenu.ContextMenuContainer;
import com.tf.thinkdroid.common.widget.contextmenu.TFContextMenu;

import java.util.HashMap;

public class CalcContextMenuContainer extends ContextMenuContainer {
    public CalcContextMenuContainer(Context context, int type) {
        super(context, type);
    }

    public void initContextMenu() {
        HashMap<Integer, TFContextMenu> mContextMenus_ = mContextMenus;
        mContextMenus_.clear();
    }

    /**
     * Does nothing when no menu is current.
     */
    public void dismissCurrentCalcContextMenu() {
        TFContextMenu menu = getCurrentContextMenu();
        if (menu != null) {
            menu.dismiss();
        }
    }

    @Override
    public TFContextMenu getContextMenu(int menuId) {
        return super.getContextMenu(menuId);
    }

    public void initContextMenuWithDismissCurrentContextMenu() {
        // Closes the visible menu before its entry is cleared from the map.
        dismissCurrentCalcContextMenu();
        initContextMenu();
    }
}
