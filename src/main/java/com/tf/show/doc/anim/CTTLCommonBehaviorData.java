/*
 * Gathers what the behaviors share: five attributes (additive, accumulate, xfrmType, rctx,
 * override), four stored as enums and rctx as a string. It also holds three children keyed cTn,
 * tgtEl and attrNameLst. CTTLCommandBehavior reaches its target through getTargetElement, so the
 * tgtEl key links a command to what it acts on. Each child getter casts the node under its key, so
 * a node of the wrong class stored there throws ClassCastException on read.
 */
package com.tf.show.doc.anim;

/**
 * The common data of a behavior (p:cBhvr): how it adds to the others, its time node data, target and the attributes it animates.
 */
public class CTTLCommonBehaviorData extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLCommonBehaviorData(String name) {
        super(name);
    }

    public STTLBehaviorAdditiveType getAdditive() {
        return enumValue("additive", STTLBehaviorAdditiveType.class);
    }

    public void setAdditive(STTLBehaviorAdditiveType value) {
        setAttribute("additive", value);
    }

    public STTLBehaviorAccumulateType getAccumulate() {
        return enumValue("accumulate", STTLBehaviorAccumulateType.class);
    }

    public void setAccumulate(STTLBehaviorAccumulateType value) {
        setAttribute("accumulate", value);
    }

    public STTLBehaviorTransformType getTransformType() {
        return enumValue("xfrmType", STTLBehaviorTransformType.class);
    }

    public void setTransformType(STTLBehaviorTransformType value) {
        setAttribute("xfrmType", value);
    }

    public String getRuntimeContext() {
        return stringValue("rctx");
    }

    public void setRuntimeContext(String value) {
        setAttribute("rctx", value);
    }

    public STTLBehaviorOverrideType getOverride() {
        return enumValue("override", STTLBehaviorOverrideType.class);
    }

    public void setOverride(STTLBehaviorOverrideType value) {
        setAttribute("override", value);
    }

    /**
     * The nested data is a full CTTLCommonTimeNodeData, so a behavior carries its own duration,
     * fill and condition lists.
     */
    public CTTLCommonTimeNodeData getTimeNodeData() {
        return (CTTLCommonTimeNodeData) getChildNode("cTn");
    }

    public void setTimeNodeData(CTTLCommonTimeNodeData value) {
        setChild("cTn", value);
    }

    public CTTLTimeTargetElement getTargetElement() {
        return (CTTLTimeTargetElement) getChildNode("tgtEl");
    }

    public void setTargetElement(CTTLTimeTargetElement value) {
        setChild("tgtEl", value);
    }

    /**
     * Names the attributes the behavior animates. Its entries are read by position through
     * CTTLBehaviorAttributeNameList.get.
     */
    public CTTLBehaviorAttributeNameList getAttributeNameList() {
        return (CTTLBehaviorAttributeNameList) getChildNode("attrNameLst");
    }

    public void setAttributeNameList(CTTLBehaviorAttributeNameList value) {
        setChild("attrNameLst", value);
    }
}
