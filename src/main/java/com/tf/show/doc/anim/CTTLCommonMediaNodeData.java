/*
 * Wraps the media node's common data: volume as an AnimPercentage, mute and showWhenStopped as
 * Boolean flags, numSld as a Long, and cTn and tgtEl children cast on read.
 */
package com.tf.show.doc.anim;

/**
 * The common data of a media node (p:cMediaNode): volume, mute, slides played, its time node data and target.
 */
public class CTTLCommonMediaNodeData extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLCommonMediaNodeData(String name) {
        super(name);
    }

    public AnimPercentage getVolume() {
        return percentValue("vol");
    }

    public void setVolume(AnimPercentage value) {
        setAttribute("vol", value);
    }

    public Boolean getMute() {
        return booleanValue("mute");
    }

    /**
     * The primitive is boxed with Boolean.valueOf, so this setter always passes TRUE or FALSE. A
     * null from getMute can only come from the stored data.
     */
    public void setMute(boolean value) {
        setAttribute("mute", Boolean.valueOf(value));
    }

    public Long getNumberOfSlides() {
        return longValue("numSld");
    }

    /**
     * numSld is written from a primitive long, so this setter never passes null.
     */
    public void setNumberOfSlides(long value) {
        setAttribute("numSld", Long.valueOf(value));
    }

    public Boolean getShowWhenStopped() {
        return booleanValue("showWhenStopped");
    }

    public void setShowWhenStopped(boolean value) {
        setAttribute("showWhenStopped", Boolean.valueOf(value));
    }

    /**
     * Uses the same cTn key and CTTLCommonTimeNodeData type as the behavior data does.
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
}
