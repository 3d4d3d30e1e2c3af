package com.tf.show.doc.anim;

/**
 * A slide transition (p:transition): its speed, how the slide advances, and the effect child.
 * The extended duration (hslDur) keeps an exact speed in milliseconds.
 */
public class CTSlideTransition extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTSlideTransition(String name) {
        super(name);
    }

    public STTransitionSpeed getTransitionSpeed() {
        return enumValue("spd", STTransitionSpeed.class);
    }

    public void setTransitionSpeed(STTransitionSpeed speed) {
        setAttribute("spd", speed);
    }

    public Boolean getAdvanceOnClick() {
        return booleanValue("advClick");
    }

    public void setAdvanceOnClick(boolean advance) {
        setAttribute("advClick", Boolean.valueOf(advance));
    }

    /** The time after which the slide advances, in milliseconds, or null. */
    public Long getAdvanceAfterTime() {
        return longValue("advTm");
    }

    public void setAdvanceAfterTime(Long time) {
        setAttribute("advTm", time);
    }

    /** The extended duration in milliseconds, -1 when it is not set. */
    public int getLordedorTransitionSpeed() {
        Integer duration = integerValue("hslDur");
        return duration != null ? duration.intValue() : -1;
    }

    public void setLordedorTransitionSpeed(int duration) {
        setAttribute("hslDur", duration < 0 ? null : Integer.valueOf(duration));
    }
}
