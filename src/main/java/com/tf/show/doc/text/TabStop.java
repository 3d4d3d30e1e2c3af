package com.tf.show.doc.text;

import java.io.Serializable;

/**
 * A tab stop of a paragraph: its position (twips) and alignment (0 left, 1 center, 2 right,
 * 3 decimal).
 */
public class TabStop implements Serializable {

    private static final long serialVersionUID = 1L;

    public float position;
    public int alignment;

    public TabStop(float position, int alignment) {
        this.position = position;
        this.alignment = alignment;
    }
}
