/*
 * Describes an attribute animation on top of ShowAnimationNode. The from, to and by values are
 * kept as strings, calcmode and valueType are kept as enum attributes, and the list of timed
 * values is kept as a tavLst child.
 */
package com.tf.show.doc.anim;

/**
 * An animation of an attribute (p:anim): its values over time, or from, to and by values.
 */
public class CTTLAnimateBehavior extends ShowAnimationNode {

    private static final long serialVersionUID = 1L;

    public CTTLAnimateBehavior(String name) {
        super(name);
    }

    /**
     * The by, from and to values are stored and returned as raw strings, without any parsing here.
     */
    public String getBy() {
        return stringValue("by");
    }

    public void setBy(String value) {
        setAttribute("by", value);
    }

    public String getFrom() {
        return stringValue("from");
    }

    public void setFrom(String value) {
        setAttribute("from", value);
    }

    public String getTo() {
        return stringValue("to");
    }

    public void setTo(String value) {
        setAttribute("to", value);
    }

    public STTLAnimateBehaviorCalcMode getCalculationMode() {
        return enumValue("calcmode", STTLAnimateBehaviorCalcMode.class);
    }

    public void setCalculationMode(STTLAnimateBehaviorCalcMode value) {
        setAttribute("calcmode", value);
    }

    /**
     * Returns calcmode as an ordinal through enumOrdinal, which is a position in
     * STTLAnimateBehaviorCalcMode's declaration order.
     */
    public int getCalculationModeToInt() {
        return enumOrdinal("calcmode", STTLAnimateBehaviorCalcMode.class);
    }

    public STTLAnimateBehaviorValueType getValueType() {
        return enumValue("valueType", STTLAnimateBehaviorValueType.class);
    }

    public void setValueType(STTLAnimateBehaviorValueType value) {
        setAttribute("valueType", value);
    }

    /**
     * Casts the tavLst child; a child of another class under that name would throw
     * ClassCastException.
     */
    public CTTLTimeAnimateValueList getTimeAnimateValueList() {
        return (CTTLTimeAnimateValueList) getChildNode("tavLst");
    }

    public void setTimeAnimateValueList(CTTLTimeAnimateValueList value) {
        setChild("tavLst", value);
    }
}
