/*
 * Holds items that a loader can fill in on demand: a null slot means not yet parsed, and get asks
 * the loader to parse that index first. While the loader still has data, indexOrAdd compares only
 * filled slots, so an equal item that is still unparsed is not found and is added again.
 * loadRemaining parses every empty slot and then drops the loader, after which misses simply
 * return null.
 */
package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.util.GrowableArray;
import com.tf.spreadsheet.doc.util.Item;

/**
 * Item list whose entries may be parsed on demand by a loader.
 */
public final class LazyItemList extends GrowableArray {

    public PartlyParsable loader;

    public final void loadRemaining() {
        if (loader != null && loader.hasData()) {
            for (int i = 0, n = size(); i < n; i++) {
                if (super.get(i) == null) {
                    loader.parsePartly(i);
                }
            }
        }
        // Cleared even when it had no data, so later misses never try to parse again.
        loader = null;
    }

    public Item get(int i) {
        // -1 stands for no item and is answered without touching the list.
        if (i == -1) {
            return null;
        }
        Item item = super.get(i);
        if (item == null) {
            item = loadAt(i);
        }
        return item;
    }

    private Item loadAt(int i) {
        if (loader != null && loader.hasData()) {
            loader.parsePartly(i);
            return super.get(i);
        } else {
            return null;
        }
    }

    public int indexOrAdd(Item item) {
        if (loader != null && loader.hasData()) {
            for (int i = 0; i < size; i++) {
                if (items[i] != null && items[i].equals(item)) {
                    return i;
                }
            }
            return add(item);
        } else {
            return super.indexOrAdd(item);
        }
    }

    // Returns the text of the rich text at the index; an empty string for -1.
    public final String getText(final int index) {
        if (index == -1) {
            return "";
        }
        RichText item = (RichText) get(index);
        if (item == null) {
            item = (RichText) loadAt(index);
            // A null here means the loader had nothing for this index, so null is returned rather
            // than an empty string.
            if (item == null) {
                return null;
            }
        }
        return item.text;
    }
}
