/*
 * Exposes the colour animation's attributes and children as typed values. clrSpc and dir go
 * through the inherited enum helpers, while by, from and to are child nodes fetched by name and
 * cast. Each getter and its setter must use the same key string, or what is written is never read
 * back.
 */
package com.tf.show.doc.anim;

import com.tf.drawing.MSOColor;

/**
 * A colour animation (p:animClr): its colour space and direction, and the colours it goes from, to or by.
 */
public class CTTLAnimateColorBehavior extends ShowAnimationNode {

    private static final long serialVersionUID = 1L;

    public CTTLAnimateColorBehavior(String name) {
        super(name);
    }

    public STTLAnimateColorSpace getColorSpace() {
        return enumValue("clrSpc", STTLAnimateColorSpace.class);
    }

    public void setColorSpace(STTLAnimateColorSpace value) {
        setAttribute("clrSpc", value);
    }

    public STTLAnimateColorDirection getDirection() {
        return enumValue("dir", STTLAnimateColorDirection.class);
    }

    public void setDirection(STTLAnimateColorDirection value) {
        setAttribute("dir", value);
    }

    /**
     * Gives the dir attribute as an int through the inherited enumOrdinal helper, for callers that
     * switch on numbers rather than enum constants.
     */
    public int getDirectionToInt() {
        return enumOrdinal("dir", STTLAnimateColorDirection.class);
    }

    public CTTLByAnimateColorTransform getBy() {
        return (CTTLByAnimateColorTransform) getChildNode("by");
    }

    public void setBy(CTTLByAnimateColorTransform value) {
        setChild("by", value);
    }

    /**
     * The cast to CustomElement<MSOColor> is unchecked because of erasure, so a CustomElement
     * holding another type passes here and fails only when its value is used as an MSOColor.
     */
    @SuppressWarnings("unchecked")
    public CustomElement<MSOColor> getFrom() {
        return (CustomElement<MSOColor>) getChildNode("from");
    }

    public void setFrom(CustomElement<MSOColor> color) {
        setChild("from", color);
    }

    @SuppressWarnings("unchecked")
    public CustomElement<MSOColor> getTo() {
        return (CustomElement<MSOColor>) getChildNode("to");
    }

    public void setTo(CustomElement<MSOColor> color) {
        setChild("to", color);
    }
}
