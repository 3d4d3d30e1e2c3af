/*
 * Wraps the iteration settings: type as an STIterateType enum, backwards as a nullable Boolean,
 * and two interval children, tmAbs as a CTTLIterateIntervalTime and tmPct as a
 * CTTLIterateIntervalPercentage.
 */
package com.tf.show.doc.anim;

/**
 * How a behavior iterates over its text (p:iterate): by element, word or letter, with an absolute or percentage interval.
 */
public class CTTLIterateData extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLIterateData(String name) {
        super(name);
    }

    public STIterateType getIterateType() {
        return enumValue("type", STIterateType.class);
    }

    public void setIterateType(STIterateType value) {
        setAttribute("type", value);
    }

    public Boolean getBackwards() {
        return booleanValue("backwards");
    }

    public void setBackwards(Boolean value) {
        setAttribute("backwards", value);
    }

    /**
     * The absolute and percentage intervals sit under separate keys and are set independently
     * here. Read both to see which one a node carries.
     */
    public CTTLIterateIntervalTime getTimeAbsolute() {
        return (CTTLIterateIntervalTime) getChildNode("tmAbs");
    }

    public void setTimeAbsolute(CTTLIterateIntervalTime value) {
        setChild("tmAbs", value);
    }

    public CTTLIterateIntervalPercentage getTimePercentage() {
        return (CTTLIterateIntervalPercentage) getChildNode("tmPct");
    }

    public void setTimePercentage(CTTLIterateIntervalPercentage value) {
        setChild("tmPct", value);
    }
}
