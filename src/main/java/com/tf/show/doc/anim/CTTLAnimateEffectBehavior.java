/*
 * Wraps the filter effect: transition is an STTLAnimateEffectTransition enum, filter and prLst are
 * raw strings that nothing here parses, and progress is a CTTLAnimVariant child.
 */
package com.tf.show.doc.anim;

/**
 * A filter effect (p:animEffect): the filter, whether it brings the target in or out, and its progress.
 */
public class CTTLAnimateEffectBehavior extends ShowAnimationNode {

    private static final long serialVersionUID = 1L;

    public CTTLAnimateEffectBehavior(String name) {
        super(name);
    }

    public STTLAnimateEffectTransition getTransition() {
        return enumValue("transition", STTLAnimateEffectTransition.class);
    }

    public void setTransition(STTLAnimateEffectTransition value) {
        setAttribute("transition", value);
    }

    /**
     * Int form of transition from the inherited enumOrdinal helper, for callers that compare
     * numbers rather than enum constants.
     */
    public int getTransitionToInt() {
        return enumOrdinal("transition", STTLAnimateEffectTransition.class);
    }

    public String getFilter() {
        return stringValue("filter");
    }

    public void setFilter(String value) {
        setAttribute("filter", value);
    }

    public String getPropertyList() {
        return stringValue("prLst");
    }

    public void setPropertyList(String value) {
        setAttribute("prLst", value);
    }

    /**
     * Casts whatever child is stored under progress, so a node of another class there throws
     * ClassCastException.
     */
    public CTTLAnimVariant getProgress() {
        return (CTTLAnimVariant) getChildNode("progress");
    }

    public void setProgress(CTTLAnimVariant value) {
        setChild("progress", value);
    }
}
