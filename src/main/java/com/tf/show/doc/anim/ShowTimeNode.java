package com.tf.show.doc.anim;

/**
 * A time node of the timing tree (p:par, p:seq, a behavior, a media node): its common time node data (p:cTn) and the time nodes under it.
 */
public abstract class ShowTimeNode extends DocElement {

    private static final long serialVersionUID = 1L;

    public ShowTimeNode(String name) {
        super(name);
    }

    /**
     * The common time node data: a child of a parallel or sequence node, found under the
     * behavior (p:cBhvr) or media (p:cMediaNode) data of the others.
     */
    public CTTLCommonTimeNodeData getTimeNodeData() {
        return (CTTLCommonTimeNodeData) getChildNode("cTn");
    }

    /** The child time node at the index (of p:cTn/p:childTnLst), or null. */
    public ShowTimeNode getChildNode(int index) {
        CTTLCommonTimeNodeData data = getTimeNodeData();
        CTTimeNodeList list = data != null ? data.getChildTimeNodeList() : null;
        return list != null ? list.get(index) : null;
    }
}
