/*
 * Typed accessors for the scaling: zoomContents as a nullable Boolean, and by, from and to as
 * CTTLPoint children read back by key with a cast.
 */
package com.tf.show.doc.anim;

/**
 * A scaling (p:animScale): the sizes it goes from, to or by, and whether the content zooms too.
 */
public class CTTLAnimateScaleBehavior extends ShowAnimationNode {

    private static final long serialVersionUID = 1L;

    public CTTLAnimateScaleBehavior(String name) {
        super(name);
    }

    /**
     * The key is zoomContents, plural, while the method names are singular. If the result is null,
     * unboxing it throws NullPointerException.
     */
    public Boolean getZoomContent() {
        return booleanValue("zoomContents");
    }

    public void setZoomContent(Boolean value) {
        setAttribute("zoomContents", value);
    }

    public CTTLPoint getBy() {
        return (CTTLPoint) getChildNode("by");
    }

    public void setBy(CTTLPoint value) {
        setChild("by", value);
    }

    public CTTLPoint getFrom() {
        return (CTTLPoint) getChildNode("from");
    }

    public void setFrom(CTTLPoint value) {
        setChild("from", value);
    }

    public CTTLPoint getTo() {
        return (CTTLPoint) getChildNode("to");
    }

    public void setTo(CTTLPoint value) {
        setChild("to", value);
    }
}
