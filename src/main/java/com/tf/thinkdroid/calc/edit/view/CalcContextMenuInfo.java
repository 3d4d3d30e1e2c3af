/*
 * Describes one context menu: its main menu id, the ContextMenu, a click listener, a list of item
 * ids and a name-keyed attribute map. The constructor is protected, so instances come from
 * subclasses that fill the ids and attributes. Readers then use the getters.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.view.ContextMenu;
import android.view.MenuItem;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;

public class CalcContextMenuInfo implements ContextMenu.ContextMenuInfo{
    
    protected int menuId;
    /**
     * Raw list whose elements getIds casts to Integer; any other element type would make getIds
     * throw ClassCastException.
     */
    protected ArrayList ids;
    protected ContextMenu menu;
    protected MenuItem.OnMenuItemClickListener clickListener;
    protected AbstractMap attributes;
    
    protected CalcContextMenuInfo(int menuId, ContextMenu menu, MenuItem.OnMenuItemClickListener listener){
        this.menuId = menuId;
        
        this.menu = menu;
        this.clickListener = listener;
        this.ids = new ArrayList();
        // Starts empty with initial capacity 8; getAttribute returns null for a name never stored.
        this.attributes = new HashMap(8);
    }
    
    /**
     * @returns a main menu id
     */
    public final int getMenuId(){
        return this.menuId;
    }
    
    /**
     * @returns the attribute stored under the given name
     */
    public final Object getAttribute(String name){
        return this.attributes.get(name);
    }    
    
    /**
     * @returns all ids defined in a menu
     */
    public final int[] getIds(){
        // Unboxes the id list into a new int array on every call, in insertion order; an empty
        // list gives a zero-length array.
        int[] anInt = new int[this.ids.size()];
        for(int i = 0, size = anInt.length; i < size; ++i){
            anInt[i] = ((Integer)this.ids.get(i)).intValue();
        }
        
        return anInt;
    }
    
    /**
     * @return a ContextMenu instance.
     */
    public final ContextMenu getMenu(){
        return this.menu;
    }

}
