/*
 * Reads and writes the four kinds of target as children named sldTgt, sndTgt, spTgt and inkTgt;
 * each setter replaces any child of that name at its position.
 */
package com.tf.show.doc.anim;

/**
 * The target of a behavior, media node or condition (p:tgtEl): the slide, a sound, a shape or ink.
 */
public class CTTLTimeTargetElement extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLTimeTargetElement(String name) {
        super(name);
    }

    public CTEmpty getSlideTarget() {
        // Null when no sldTgt child exists; a setter leaves the other target kinds alone, so
        // several targets can be present at once.
        return (CTEmpty) getChildNode("sldTgt");
    }

    public void setSlideTarget(CTEmpty value) {
        setChild("sldTgt", value);
    }

    public CTEmbeddedWAVAudioFile getSoundTarget() {
        return (CTEmbeddedWAVAudioFile) getChildNode("sndTgt");
    }

    public void setSoundTarget(CTEmbeddedWAVAudioFile value) {
        setChild("sndTgt", value);
    }

    public CTTLShapeTargetElement getShapeTarget() {
        return (CTTLShapeTargetElement) getChildNode("spTgt");
    }

    public void setShapeTarget(CTTLShapeTargetElement value) {
        setChild("spTgt", value);
    }

    public CTTLSubShapeId getInkTarget() {
        return (CTTLSubShapeId) getChildNode("inkTgt");
    }

    public void setInkTarget(CTTLSubShapeId value) {
        setChild("inkTgt", value);
    }
}
