package com.tf.show.doc.anim;

/**
 * An entry of a slide's build list (p:bldP, p:bldDgm, p:bldOleChart, p:bldGraphic): the shape it builds and its group.
 */
public abstract class BuildElement extends DocElement {

    private static final long serialVersionUID = 1L;

    public BuildElement(String name) {
        super(name);
    }

    /** The id of the shape (the spid attribute). */
    public Long getShapeID() {
        return longValue("spid");
    }

    public void setShapeID(long shapeId) {
        setAttribute("spid", Long.valueOf(shapeId));
    }

    public Long getGroupID() {
        return longValue("grpId");
    }

    public void setGroupID(long groupId) {
        setAttribute("grpId", Long.valueOf(groupId));
    }
}
