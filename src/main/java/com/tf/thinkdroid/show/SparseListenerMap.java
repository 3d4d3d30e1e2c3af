/*
 * Routes item property updates to one ItemPropertySetter per item id, kept in a SparseArray. Each
 * setter method looks up the listener for the given id and forwards the same arguments to it. Ids
 * with no listener are ignored.
 */
package com.tf.thinkdroid.show;

import com.tf.common.util.algo.SparseArray;
import com.tf.thinkdroid.common.widget.ItemPropertySetter;

final public class SparseListenerMap implements ItemPropertySetter {

    /**
     * Values are stored untyped; addListener is the only writer, so each lookup casts back to
     * ItemPropertySetter.
     */
    private SparseArray listeners = new SparseArray();

    public SparseListenerMap() {
    }

    @Override
    public void setItemValue(int itemId, int value) {
        ItemPropertySetter l = (ItemPropertySetter) listeners.get(itemId);
        if (l != null) {
            l.setItemValue(itemId, value);
        }
    }
    
    public void addListener(int itemId, ItemPropertySetter l) {
        listeners.put(itemId, l);
    }

    @Override
    public void setItemData(int itemId, Object dataObject) {
        ItemPropertySetter l = (ItemPropertySetter) listeners.get(itemId);
        if (l != null) {
            l.setItemData(itemId, dataObject);
        }
    }

    @Override
    public void setItemChecked(int itemId, boolean check) {
        ItemPropertySetter l = (ItemPropertySetter) listeners.get(itemId);
        if (l != null) {
            l.setItemChecked(itemId, check);
        }
    }

    @Override
    public void setItemVisible(int itemId, boolean visible) {
        ItemPropertySetter l = (ItemPropertySetter) listeners.get(itemId);
        if (l != null) {
            l.setItemVisible(itemId, visible);
        }
    }
}
