/*
 * Carries the context-menu details for an editor selection: a menu type such as cell or shape
 * selection, the platform menu, its click listener, a list of menu ids and a string-keyed extras
 * map. Nothing in this class adds to the id list or the extras. Both start empty and are protected
 * fields.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.view.ContextMenu;
import android.view.MenuItem;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;

public class EditorContextMenuInfo implements ContextMenu.ContextMenuInfo {
    /** extra key name of shape which received context menu open */
    public static final String EXTRA_SHAPE = "shape";

    public static final int TYPE_NONE = 0;
    public static final int TYPE_CELL_SELECTION = 1001;
    public static final int TYPE_SHAPE_SELECTION = 1002;

    public static final int MENU_COPY = 1;
    public static final int MENU_CUT = 2;
    public static final int MENU_PASTE = 3;
    public static final int MENU_CLEAR = 4;
    public static final int MENU_REMOVE = 5;
    public static final int MENU_ROTATION = 6;

    protected int type;
    protected ContextMenu menu;
    protected MenuItem.OnMenuItemClickListener menuListener;
    protected ArrayList<Integer> menus;
    protected AbstractMap<String, Object> extras;

    protected EditorContextMenuInfo(int type, ContextMenu menu, MenuItem.OnMenuItemClickListener menuListener ) {
        this.type = type;
        this.menu = menu;
        this.menuListener = menuListener;
        menus = new ArrayList<Integer>();
        extras = new HashMap<String, Object>(8);
    }

    public int getMenuType() {
        return type;
    }

    /**
     * Throws IndexOutOfBoundsException for x outside 0 to getMenuCount() - 1.
     */
    public int getMenuAt(int x) {
        return menus.get(x).intValue();
    }
    public int getMenuCount() {
        return menus.size();
    }
    /**
     * Returns a new array copied from the list, so changing it leaves the stored ids as they were.
     */
    public int[] getMenus() {
        int c = getMenuCount();
        int[] rval = new int[c];
        for (int i = 0; i < c; i++) {
            rval[i] = menus.get(i).intValue();
        }
        return rval;
    }
    public ContextMenu getContextMenu() {
        return menu;
    }
    public MenuItem.OnMenuItemClickListener getMenuListener() {
        return menuListener;
    }
    /**
     * Returns null for an absent key; EXTRA_SHAPE is the key for the shape the menu was opened on.
     */
    public Object getExtra(String key) {
        return extras.get(key);
    }
}
