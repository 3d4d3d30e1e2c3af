/*
 * Reads and writes the by, from and to angles as nullable Integers, with int variants that fall
 * back to 0.
 */
package com.tf.show.doc.anim;

/**
 * A rotation (p:animRot): by, from and to angles in 60000ths of a degree.
 */
public class CTTLAnimateRotationBehavior extends ShowAnimationNode {

    private static final long serialVersionUID = 1L;

    public CTTLAnimateRotationBehavior(String name) {
        super(name);
    }

    public Integer getBy() {
        return integerValue("by");
    }

    public void setBy(Integer value) {
        setAttribute("by", value);
    }

    public Integer getFrom() {
        return integerValue("from");
    }

    public void setFrom(Integer value) {
        setAttribute("from", value);
    }

    public Integer getTo() {
        return integerValue("to");
    }

    public void setTo(Integer value) {
        setAttribute("to", value);
    }

    /**
     * An unset by reads as 0, the same as an explicit 0, so callers cannot tell the two apart
     * through this method.
     */
    public int getByToInt() {
        Integer value = getBy();
        return value != null ? value.intValue() : 0;
    }

    public int getFromToInt() {
        Integer value = getFrom();
        return value != null ? value.intValue() : 0;
    }

    /**
     * Like the other two int variants, this yields 0 when unset. A stored 5400000 gives 5400000,
     * which is 90 degrees at 60000 per degree.
     */
    public int getToInt() {
        Integer value = getTo();
        return value != null ? value.intValue() : 0;
    }
}
