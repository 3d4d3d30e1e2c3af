package com.tf.show.doc.anim;

import com.tf.drawing.MSOColor;

/**
 * An element whose content is a model object rather than attributes, such as the colour of
 * p:clrVal, p:from and p:to of a colour animation (an {@link MSOColor}).
 */
public class CustomElement<T> extends DocElement {

    private static final long serialVersionUID = 1L;

    public T custom;

    public CustomElement(String name) {
        super(name);
    }

    public T getObject() {
        return custom;
    }

    public T getCustomObject() {
        return custom;
    }

    public void setCustomObject(T custom) {
        this.custom = custom;
    }

    /** The content as a colour, or null when it is none. */
    public MSOColor getCustomObjectMSOColor() {
        return custom instanceof MSOColor ? (MSOColor) custom : null;
    }
}
