package com.tf.show.doc.anim;

/**
 * A behavior of the timing tree (p:anim, p:set, p:animClr...): its common behavior data (p:cBhvr), which holds its time node data and target.
 */
public abstract class ShowAnimationNode extends ShowTimeNode {

    private static final long serialVersionUID = 1L;

    public ShowAnimationNode(String name) {
        super(name);
    }

    public CTTLCommonBehaviorData getBehaviorData() {
        return (CTTLCommonBehaviorData) getChildNode("cBhvr");
    }

    public void setBehaviorData(CTTLCommonBehaviorData data) {
        setChild("cBhvr", data);
    }

    @Override
    public CTTLCommonTimeNodeData getTimeNodeData() {
        CTTLCommonBehaviorData data = getBehaviorData();
        return data != null ? data.getTimeNodeData() : null;
    }
}
