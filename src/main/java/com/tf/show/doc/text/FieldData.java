package com.tf.show.doc.text;

import java.io.Serializable;

/**
 * A text field in a run: its kind (the record type of the field atom: 4087 and 4088 dates,
 * 4056 slide number, 4117 metacharacter text ...), the date format and any stored text.
 */
public class FieldData implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    public int type;
    /** The date format index; -1 for the default. */
    public int dateType = -1;
    /** Field text (for 4117 it ends at the first NUL). */
    public String data;

    public FieldData() {
    }

    public FieldData(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FieldData)) {
            return false;
        }
        FieldData other = (FieldData) o;
        return type == other.type && dateType == other.dateType
                && (data == null ? other.data == null : data.equals(other.data));
    }

    @Override
    public int hashCode() {
        return type * 31 + dateType;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
