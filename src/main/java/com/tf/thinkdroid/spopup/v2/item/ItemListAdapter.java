/*
 * Feeds ItemList rows to its ListView from the same items list the ItemList mutates, with
 * positions used as ids. getView ignores the recycled view and always returns the item's own view.
 * Removable lists rebuild the row on each call and apply checked styling in -2 mode. Other lists
 * build the view once, then restyle it on each call from the owner's selectedIndex.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tf.thinkdroid.spopup.v2.item.list.ListItemContainer;
import com.tf.thinkdroid.spopup.v2.item.support.CreaseItem;

import java.util.ArrayList;

final class ItemListAdapter extends BaseAdapter {
  
  private ArrayList items = null;
  final ItemList owner;
  
  public ItemListAdapter(ItemList owner, ArrayList items){
    this.owner = owner;
    this.items = items;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int index) {
    return items.get(index);
  }

  @Override
  public long getItemId(int index) {
    // The id is the position, so ids shift when rows are removed.
    return index;
  }

  @Override
  public View getView(int index, View v, ViewGroup parent) {
    CreaseItem li = (CreaseItem) items.get(index);
    
    // Removable rows are torn down and rebuilt on every call, so their views always reflect
    // current state.
    if (owner.removable) {
      li.releaseLayout();
      li.layout();
      // Checked styling applies only in multi-check mode; otherwise a rebuilt row keeps the look
      // that its own layout() gave it.
      if (owner.selectedIndex == -2) {
        if (owner.isChecked(index)) {
          ((ListItemContainer)li.getView()).setSeletedBackground();
          li.setSelected(true);
        } else {
          ((ListItemContainer)li.getView()).setDefaultBackground();
          li.setSelected(false);
        }
      }
      v = li.getView();
    } else {
      if (li.getView() == null) {
        li.layout();
        // On the first build, only selectable lists get styled; later calls restyle regardless,
        // and non-selectable lists have selectedIndex -1 after attach, so no row matches.
        if (owner.selectable) {
          if(index == owner.selectedIndex){
            ((ListItemContainer)li.getView()).setSeletedBackground();
            li.setSelected(true);
          } else {
            ((ListItemContainer)li.getView()).setDefaultBackground();
            li.setSelected(false);
          }
        }

        v = li.getView();
      } else {
        // A row matching selectedIndex gets the selected background, and all other rows are reset
        // to the default.
        if(index == owner.selectedIndex){
          ((ListItemContainer)li.getView()).setSeletedBackground();
          li.setSelected(true);
        } else {
          ((ListItemContainer)li.getView()).setDefaultBackground();
          li.setSelected(false);
        }
        
        v = li.getView();
      }
    }
    return v;
  }
}
