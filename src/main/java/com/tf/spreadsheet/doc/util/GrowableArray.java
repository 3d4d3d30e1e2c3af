package com.tf.spreadsheet.doc.util;

/**
 * An indexed array of items that grows as items are added. When full, it grows by half its
 * length, at least 8 and at most 65536 slots.
 */

public class GrowableArray extends Item {

    /**
     * The number of unused slots above which {@link #trim} shrinks the array.
     */
    private static final int REMEMBER_RESERVE_TRIGGER = 16;

    /**
     * The items collected so far.
     */
    public Item[] items = null;

    /**
     * The number of slots in use.
     */
    public int size = 0;

    /**
     * Creates an empty array with room for 8 items.
     */
    public GrowableArray() {
        super();
        // Starts with 8 slots and none in use.
        assign(new Item[8], 0);
    }

    /**
     * Creates an array holding the given items, of which the first <i>size</i> are in use.
     */
    public GrowableArray( Item[] items, int size ) {
        super();
        assign(items, size);
    }

    /**
     * Adds an item to the array.
     * 
     * @return the index of the added item
     */
    public final int add( Item item ) {

        int resolution;

        int length = items.length;

        // no free slot left: grow by half the length, at least 8 and at most 64k
        if (size == length) {
            // 8 slots grow to 16, 64 to 96; above 131072 slots the step stays at 65536.
            int increment = Math.max(8, length / 2);
            increment = Math.min(increment, 65536);
            grow(increment);
        }

        // The new item is always placed at the end, even if there are empty (null) slots below
        // size.
        items[size++] = item;

        resolution = size - 1;

        return resolution;
    }

    /**
     * Clears the first slot. If only one slot was in use, the trailing empty slots are dropped and
     * the array is shrunk when too much room is left.
     */
    public final void trim( int place ) {
        // Slot 0 is always cleared; the place argument is not used.
        items[0] = null;
        if (size - 1 == 0) {
            // Trailing null slots are dropped from the used count, so size can drop to 0.
            while (size > 0 && items[size - 1] == null) {
                --size;
            }

            if ((items.length - size) > REMEMBER_RESERVE_TRIGGER) {
                // A negative increment shrinks the array to size + 8 slots; grow copies only the
                // slots in use.
                grow(size + 8 - items.length);
            }
        }
    }

    /**
     * Returns the index within the array the given item equals to.
     * 
     * @param item
     *            the item to check
     * @return the position of the given item in the array, <code>-1</code> otherwise
     */
    public final int indexOf( Item item ) {
        for (int place = 0; place < size; ++place) {
            if (items[place] != null) {
                // item must be non-null; null slots are skipped, so a null item is never compared.
                if (item.equals(items[place])) {
                    return place;
                }
            }
        }

        return -1;
    }

    /**
     * Returns the index within the array the given item equals to. If there is none, the item is
     * put into the lowest empty slot, or added at the end if there is no empty slot.
     */
    public int indexOrAdd( Item key ) {

        int index = -1, best = -1;

        // walk backward so that the lowest empty slot is remembered
        for (index = size - 1; index >= 0; --index) {

            if (items[index] == null) {
                best = index;
            }

            else if (key.equals(items[index])) {
                return index;
            }
        }

        if (best == -1) {
            index = add(key);
        } else {
            items[best] = key;
            index = best;
        }

        return index;
    }

    /**
     * Returns the item at the given position.
     */
    public Item get( int place ) {
        return items[place];
    }

    /**
     * Returns the number of slots in use.
     */
    public final int size() {
        return size;
    }

    /**
     * Returns the array.
     */
    public final Item[] getItems() {
        return items;
    }

    /**
     * Replaces the array with an empty one of the given length, all of whose slots count as in use.
     */
    public final void reset( int size ) {
        // Every slot is null but counts as in use, so add() appends after them.
        items = new Item[size];
        this.size = size;
    }

    /**
     * Sets the object to be stored in the given location in the array to the given object.
     */
    public final void set( int place, Item item ) {
        items[place] = item;
    }

    /**
     * Sets the array to a totally fresh array.
     */
    public final void assign( Item[] table, int occupation ) {
        items = table;
        size = occupation;
    }

    /**
     * Sets the object to be stored in the given location in the array to the given object.
     */
    public final void put( int place, Item item ) {
        items[place] = item;
    }

    /**
     * Changes the array length by the given amount, keeping the slots in use.
     */
    private void grow( int increment ) {
        final int size = items.length + increment;
        Item[] items = new Item[size];
        // Only the first this.size slots are copied; when shrinking, the new length must stay at
        // least size.
        System.arraycopy(this.items, 0, items, 0, this.size);
        this.items = items;
    }

    /**
     * Returns a copy holding clones of the items in use.
     */
    @Override
    public Object clone() {

        Item[] inputItems = null;

        inputItems = new Item[size];

        for (int place = 0; place < size; ++place) {
            // Null slots in use stay null in the copy.
            if (items[place] != null) {
                inputItems[place] = (Item)items[place].clone();
            }
        }

        Item item = new GrowableArray(inputItems, size);

        return item;
    }

}
