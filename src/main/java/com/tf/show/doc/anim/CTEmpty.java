package com.tf.show.doc.anim;

/**
 * An element with no content (p:sldTgt, p:bg, an effect such as p:circle).
 */
public class CTEmpty extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTEmpty(String name) {
        super(name);
    }

    public static CTEmpty create$(String name) {
        return new CTEmpty(name);
    }
}
