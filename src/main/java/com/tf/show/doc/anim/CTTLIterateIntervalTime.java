/*
 * Holds one AnimTime under the val key, the same key name CTTLIterateIntervalPercentage uses for
 * its percentage.
 */
package com.tf.show.doc.anim;

/**
 * The absolute interval of an iteration (p:tmAbs).
 */
public class CTTLIterateIntervalTime extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLIterateIntervalTime(String name) {
        super(name);
    }

    public AnimTime getTime() {
        return timeValue("val");
    }

    public void setTime(AnimTime value) {
        setAttribute("val", value);
    }
}
