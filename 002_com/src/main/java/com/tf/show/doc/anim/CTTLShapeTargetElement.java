package com.tf.show.doc.anim;

/**
 * A shape target of a timing node (p:spTgt).
 */
public class CTTLShapeTargetElement extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLShapeTargetElement(String name) {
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
