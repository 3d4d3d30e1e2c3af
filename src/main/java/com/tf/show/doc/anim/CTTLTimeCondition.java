/*
 * Wraps a time condition: evt as an STTLTriggerEvent enum and delay as an AnimTime attribute, plus
 * three children read by key with a cast, tgtEl, tn and rtn. CTTLCommonTimeNodeData uses one of
 * these directly as its endSync.
 */
package com.tf.show.doc.anim;

/**
 * A time condition (p:cond): an event, delay and target, or the time node or runtime node it waits for.
 */
public class CTTLTimeCondition extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLTimeCondition(String name) {
        super(name);
    }

    public STTLTriggerEvent getTriggerEvent() {
        return enumValue("evt", STTLTriggerEvent.class);
    }

    public void setTriggerEvent(STTLTriggerEvent value) {
        setAttribute("evt", value);
    }

    /**
     * Int form of evt from the inherited enumOrdinal helper, for callers that switch on numbers.
     */
    public int getTriggerEvenToInt() {
        return enumOrdinal("evt", STTLTriggerEvent.class);
    }

    public AnimTime getTriggerDelay() {
        return timeValue("delay");
    }

    public void setTriggerDelay(AnimTime value) {
        setAttribute("delay", value);
    }

    public CTTLTimeTargetElement getTargetElement() {
        return (CTTLTimeTargetElement) getChildNode("tgtEl");
    }

    public void setTargetElement(CTTLTimeTargetElement value) {
        setChild("tgtEl", value);
    }

    public CTTLTriggerTimeNodeID getTimeNode() {
        return (CTTLTriggerTimeNodeID) getChildNode("tn");
    }

    public void setTimeNode(CTTLTriggerTimeNodeID value) {
        setChild("tn", value);
    }

    /**
     * rtn is read as a CTTLTriggerRuntimeNode, so a node of another class stored there throws
     * ClassCastException.
     */
    public CTTLTriggerRuntimeNode getRuntimeTriggerNode() {
        return (CTTLTriggerRuntimeNode) getChildNode("rtn");
    }

    public void setRuntimeTriggerNode(CTTLTriggerRuntimeNode value) {
        setChild("rtn", value);
    }
}
