/*
 * Growable array pool of view entries. initInfo prepares a slot, the caller records count and
 * offset, and readers fetch slots by position. Subclasses supply the typed array and the entry
 * reset.
 */
package com.tf.thinkdroid.calc.view.data;

public abstract class ViewInfos<E extends ViewInfo> {
    private E[] infos;
    private int count;
    private int offset;
    private int increment;

    protected ViewInfos(int initialCapacity, int increment) {
        this.increment = increment;
        infos = createArray(initialCapacity);
    }

    /**
     * Compares the stored index fields of the first and last counted entries, not array positions,
     * so count must be at least one.
     */
    public boolean containsIndex(int index) {
        return index >= infos[0].index && index <= infos[count - 1].index;
    }

    public E getInfo(int index) {
        return infos[index];
    }

    /**
     * With count zero this falls back to slot 0.
     */
    public E getLastInfo() {
        return count > 0 ? infos[count - 1] : infos[0];
    }

    /**
     * Leaves count unchanged, so containsIndex and getLastInfo see the slot only after setCount
     * covers it.
     */
    public E initInfo(int index) {
        ensureCapacity(index + 1);
        infos[index] = getCleanEntry(infos[index]);
        return infos[index];
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public int getCount() {
        return count;
    }

    protected void ensureCapacity(int toSize) {
        E[] elem = infos;
        int size = elem.length;

        // grow in whole blocks of 'increment'
        if (toSize > size) {
            E[] oldElem = elem;
            // With length 8, increment 8 and toSize 20, the new length is 8 + (12/8 + 1)*8 = 24;
            // toSize 16 also yields 24.
            elem = createArray(size + ((toSize - size) / increment + 1) * increment);
            System.arraycopy(oldElem, 0, elem, 0, size);
        }

        infos = elem;
    }

    protected abstract E getCleanEntry(E info);

    protected abstract E[] createArray(int length);
}
