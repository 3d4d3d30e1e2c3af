package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.util.Item;

/**
 * A name defined in another book, an add-in or a DDE/OLE link: its text and its encoded formula.
 */
public final class ExternalName extends Item {

    public String name;

    public byte[] formula;

    public short options;

    /** The error a formula gives for this name when it names no function (#NAME?). */
    public com.tf.spreadsheet.doc.formula.ErrorValue error;

    /** The position of the name in its book's list of names. */
    public short index;

    /** For a name of an OLE link: the link's item index. */
    public int localIndex;

    /** For a name of an OLE link: the name of the linked item. */
    public String localName;

    /** The value the name has in its own book, as the formula parser found it. */
    public Object payload;

    public ExternalName(String name, byte[] formula, short options) {
        this.name = name;
        this.formula = formula;
        this.options = options;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ExternalName && ((ExternalName) obj).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
