package com.tf.thinkdroid.calc.edit.view;

import android.view.ContextMenu;
import android.view.MenuItem;

/**
 * Mutable form of CalcContextMenuInfo that records ids and attributes.
 */
public final class ContextMenuBuilder extends CalcContextMenuInfo{
    
    public ContextMenuBuilder(int menuId, ContextMenu menu, MenuItem.OnMenuItemClickListener listener){
        // The listener argument is passed on as the clickListener.
        super(menuId, menu, listener);
    }
    
    /**
     * records a menu(item) id.
     */
    public final void addId(int id){
        this.ids.add(Integer.valueOf(id));
    }
    
    public final void putAttribute(String name, Object obj){
        this.attributes.put(name, obj);
    }    
}
