/*
 * Keeps a record's child records in the order they were added, and finds them by exact runtime
 * class. Lookups return either the first match or every match; a lookup by record type goes
 * through that type's record class.
 */
package com.tf.show.filter.binary.animation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BinaryContainer extends BinaryRecord {
    /**
     * Children are kept in the order they were added, and addChild never puts null here.
     */
    public final List children = new ArrayList();

    public BinaryContainer(BinaryRecordHeader rh) {
        super(rh);
    }

    /**
     * Appends at the end, because the index used is the current size; a null child throws
     * IllegalArgumentException before the list changes.
     */
    public final void addChild(BinaryRecord newChild) {
        final int size = this.children.size();
        if (newChild == null) {
            throw new IllegalArgumentException("new child is null");
        }

        this.children.add(size, newChild);
    }

    public final BinaryRecord getChild(BinaryRecordType recordType) {
        return findChild(recordType.clazz);
    }

    /**
     * Compares classes with equals, so an instance of a subclass does not match. Returns the first
     * match in child order, or null when nothing matches or the list is empty.
     */
    public final BinaryRecord findChild(Class clazz) {
        Iterator it = this.children.iterator();
        BinaryRecord child;
        do {
            if (!it.hasNext()) return null;
            child = (BinaryRecord) it.next();
        } while (!child.getClass().equals(clazz));

        return (BinaryRecord) clazz.cast(child);
    }

    /**
     * Builds and returns a new list in child order; it is empty when nothing matches.
     */
    public final List findChildren(Class clazz) {
        List children = new ArrayList(1);

        for (Iterator it = this.children.iterator(); it.hasNext();) {
            BinaryRecord child = (BinaryRecord) it.next();
            if (child.getClass().equals(clazz)) {
                children.add(clazz.cast(child));
            }
        }

        return children;
    }
}
