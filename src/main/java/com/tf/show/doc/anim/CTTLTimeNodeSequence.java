/*
 * Wraps a sequence node's attributes and children, storing each under its schema name through the
 * DocElement helpers, so a value set here is the value read back.
 */
package com.tf.show.doc.anim;

/**
 * A sequence time node (p:seq): its time nodes run one after another, on the previous and next conditions.
 */
public class CTTLTimeNodeSequence extends ShowTimeNode {

    private static final long serialVersionUID = 1L;

    public CTTLTimeNodeSequence(String name) {
        super(name);
    }

    public void setTimeNodeData(CTTLCommonTimeNodeData data) {
        setChild("cTn", data);
    }

    public Boolean getConcurrent() {
        // Returns the Boolean set by setConcurrent, or parses file text in which "1", "true" or
        // "on" mean true; null when the attribute is absent.
        return booleanValue("concurrent");
    }

    public void setConcurrent(boolean value) {
        setAttribute("concurrent", Boolean.valueOf(value));
    }

    public STTLNextActionType getNextAction() {
        return enumValue("nextAc", STTLNextActionType.class);
    }

    public void setNextAction(STTLNextActionType value) {
        setAttribute("nextAc", value);
    }

    public CTTLTimeConditionList getPreviousConditionList() {
        return (CTTLTimeConditionList) getChildNode("prevCondLst");
    }

    public void setPreviousConditionList(CTTLTimeConditionList value) {
        // Replaces an existing prevCondLst child at its position, or appends one; null removes it.
        setChild("prevCondLst", value);
    }

    public CTTLTimeConditionList getNextConditionList() {
        return (CTTLTimeConditionList) getChildNode("nextCondLst");
    }

    public void setNextConditionList(CTTLTimeConditionList value) {
        setChild("nextCondLst", value);
    }
}
