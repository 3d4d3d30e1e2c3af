package com.tf.cvcalc.doc;

/** A value together with a byte telling its kind. */
public final class TaggedValue {
    /** Marker object. */
    public static final Object FIRST_SENTINEL = new Object();
    /** Marker object. */
    public static final Object SECOND_SENTINEL = new Object();


    public TaggedValue(Object value, byte kind) {
        this.value = value;
        this.kind = kind;
    }


    /** Tells whether this value is of kind 2. */
    public final boolean isSpecial() {
        // The only kind with a named test here.
        return kind == 2;
    }


    @Override
    public final Object clone() {
        // The value object is shared with the clone, not copied.
        return new TaggedValue(this.value, this.kind);
    }

    /** The value. see kind for its kind. */
    public Object value;
    /** Stores the kind of value this one is. */
    public byte kind;
}
