/*
 * Stores the ink shape id under spid as a String, whereas CTTLShapeTargetElement reads its spid as
 * a Long.
 */
package com.tf.show.doc.anim;

/**
 * An ink target (p:inkTgt): the ink shape.
 */
public class CTTLSubShapeId extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLSubShapeId(String name) {
        super(name);
    }

    public String getShapeID() {
        return stringValue("spid");
    }

    public void setShapeID(String value) {
        setAttribute("spid", value);
    }
}
