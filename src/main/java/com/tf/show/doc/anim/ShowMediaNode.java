package com.tf.show.doc.anim;

/**
 * A media node of the timing tree (p:audio, p:video): its common media node data (p:cMediaNode).
 */
public abstract class ShowMediaNode extends ShowTimeNode {

    private static final long serialVersionUID = 1L;

    public ShowMediaNode(String name) {
        super(name);
    }

    public CTTLCommonMediaNodeData getMediaNodeData() {
        return (CTTLCommonMediaNodeData) getChildNode("cMediaNode");
    }

    public void setMediaNodeData(CTTLCommonMediaNodeData data) {
        setChild("cMediaNode", data);
    }

    @Override
    public CTTLCommonTimeNodeData getTimeNodeData() {
        CTTLCommonMediaNodeData data = getMediaNodeData();
        return data != null ? data.getTimeNodeData() : null;
    }
}
