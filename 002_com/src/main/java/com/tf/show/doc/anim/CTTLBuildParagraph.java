package com.tf.show.doc.anim;

/**
 * A paragraph build of a shape (p:bldP).
 */
public class CTTLBuildParagraph extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLBuildParagraph(String name) {
        super(name);
    }

    /** The id of the shape (the spid attribute). */
    public long getShapeID() {
        Object id = getAttribute("spid");
        return id instanceof Long ? ((Long) id).longValue() : 0;
    }

    public void setShapeID(long shapeId) {
        setAttribute("spid", Long.valueOf(shapeId));
    }
}
