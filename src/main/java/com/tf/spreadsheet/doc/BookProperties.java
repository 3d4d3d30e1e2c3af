/*
 * Keeps a book's settings as untyped key/value entries in a Hashtable, with the book stored under
 * "Book" and linked back to this object when constructed.
 */
package com.tf.spreadsheet.doc;

import java.util.Hashtable;
import java.util.Map;

/**
 * Key/value properties of a book.
 */
public class BookProperties {

    public Map properties = new Hashtable();

    public BookProperties(SheetDocument calcbook) {

        if (calcbook == null) {
            // A null book is refused before any entry is made, so "Book" always maps to a
            // document.
            throw new IllegalStateException();
        } else {
            // The book's dataSource is pointed back at this object, so each side can reach the
            // other.
            calcbook.dataSource = this;
        }

        properties.put("Book", calcbook);

        // Not active initially.
        setFlag("Active", false);
    }

    public SheetDocument getBook() {
        return (SheetDocument) properties.get("Book");
    }

    public final void setFlag(Object key, boolean flag) {
        properties.put(key, flag ? Boolean.TRUE : Boolean.FALSE);

    }

    public final void setNumber(Object key, int number) {
        properties.put(key, new Integer(number));
    }

    public final int getInt(Object key, int defaultNumber) {
        return getNumber(key, defaultNumber);
    }

    /**
     * Any value that is not an Integer yields the default, including a missing key or a flag;
     * after setFlag("Active", false), getNumber("Active", 7) returns 7.
     */
    public final int getNumber(Object key, int defaultNumber) {
        Object value = properties.get(key);
        if (value instanceof Integer) {
            return ((Integer) value).intValue();
        } else {
            return defaultNumber;
        }
    }
}
