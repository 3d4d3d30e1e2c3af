package com.tf.show.doc.anim;

/**
 * A shape target of a timing node (p:spTgt): the shape, and the text range of it when only
 * that is targeted.
 */
public class CTTLShapeTargetElement extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLShapeTargetElement(String name) {
        super(name);
    }

    /** The id of the shape (the spid attribute). */
    public Long getShapeID() {
        return longValue("spid");
    }


    public void setShapeID(long shapeId) {
        setAttribute("spid", Long.valueOf(shapeId));
    }

    public CTTLTextTargetElement getTextElement() {
        return (CTTLTextTargetElement) getChildNode("txEl");
    }

    public void setTextElement(CTTLTextTargetElement element) {
        setChild("txEl", element);
    }
}
