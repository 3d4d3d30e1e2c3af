/*
 * Maps the motion element onto typed accessors: origin and pathEditMode as enums, path and
 * ptsTypes as unparsed strings, and four CTTLPoint children keyed by, from, to and rCtr. Each
 * child getter casts the node found under its key. Anything stored under those keys must therefore
 * be a CTTLPoint, or reading it throws ClassCastException.
 */
package com.tf.show.doc.anim;

/**
 * A motion along a path (p:animMotion): the path, its origin and edit mode, and the points it goes from, to or by.
 */
public class CTTLAnimateMotionBehavior extends ShowAnimationNode {

    private static final long serialVersionUID = 1L;

    public CTTLAnimateMotionBehavior(String name) {
        super(name);
    }

    public STTLAnimateMotionBehaviorOrigin getOrigin() {
        return enumValue("origin", STTLAnimateMotionBehaviorOrigin.class);
    }

    public void setOrigin(STTLAnimateMotionBehaviorOrigin value) {
        setAttribute("origin", value);
    }

    /**
     * The path is returned as the stored string; nothing here checks its syntax or that it agrees
     * with ptsTypes.
     */
    public String getPath() {
        return stringValue("path");
    }

    public void setPath(String value) {
        setAttribute("path", value);
    }

    public STTLAnimateMotionPathEditMode getPathEditMode() {
        return enumValue("pathEditMode", STTLAnimateMotionPathEditMode.class);
    }

    public void setPathEditMode(STTLAnimateMotionPathEditMode value) {
        setAttribute("pathEditMode", value);
    }

    public String getPointsTypes() {
        return stringValue("ptsTypes");
    }

    public void setPointsTypes(String value) {
        setAttribute("ptsTypes", value);
    }

    public CTTLPoint getBy() {
        return (CTTLPoint) getChildNode("by");
    }

    public void setBy(CTTLPoint value) {
        setChild("by", value);
    }

    public CTTLPoint getFrom() {
        return (CTTLPoint) getChildNode("from");
    }

    public void setFrom(CTTLPoint value) {
        setChild("from", value);
    }

    public CTTLPoint getTo() {
        return (CTTLPoint) getChildNode("to");
    }

    public void setTo(CTTLPoint value) {
        setChild("to", value);
    }

    /**
     * The rotation centre has the same CTTLPoint type as by, from and to, but it is read from its
     * own key, rCtr.
     */
    public CTTLPoint getRotationCenter() {
        return (CTTLPoint) getChildNode("rCtr");
    }

    public void setRotationCenter(CTTLPoint value) {
        setChild("rCtr", value);
    }
}
