package com.tf.show.doc.anim;

/**
 * The timing of a slide (p:timing): its time node list and build list.
 */
public class CTSlideTiming extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTSlideTiming(String name) {
        super(name);
    }

    public CTTimeNodeList getTimeNodeList() {
        return (CTTimeNodeList) findChild("tnLst");
    }

    public void setTimeNodeList(CTTimeNodeList list) {
        setChild("tnLst", list);
    }

    public CTBuildList getBuildList() {
        return (CTBuildList) findChild("bldLst");
    }

    public void setBuildList(CTBuildList list) {
        setChild("bldLst", list);
    }
}
