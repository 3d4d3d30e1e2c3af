package com.tf.show.doc.anim;

/**
 * The time node list of a slide timing (p:tnLst).
 */
public class CTTimeNodeList extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTimeNodeList(String name) {
        super(name);
    }
}
