/*
 * Typed accessors for the paragraph build on top of BuildElement: the build type as an enum, the
 * build level as a Long, three Boolean flags and an auto-advance time.
 */
package com.tf.show.doc.anim;

/**
 * A paragraph build of a shape (p:bldP): how its text builds, to which level, and whether its
 * background animates too.
 */
public class CTTLBuildParagraph extends BuildElement {

    private static final long serialVersionUID = 1L;

    public CTTLBuildParagraph(String name) {
        super(name);
    }

    public STTLParaBuildType getBuildTypes() {
        return enumValue("build", STTLParaBuildType.class);
    }

    public void setBuildTypes(STTLParaBuildType type) {
        setAttribute("build", type);
    }

    public Long getBuildLevel() {
        return longValue("bldLvl");
    }

    /**
     * Takes a primitive and boxes it, so this setter can never be passed null. getBuildLevel still
     * returns a Long, so check it for null before unboxing.
     */
    public void setBuildLevel(long level) {
        setAttribute("bldLvl", Long.valueOf(level));
    }

    public Boolean getAnimateBackground() {
        return booleanValue("animBg");
    }

    /**
     * As with the level, the primitive is boxed with Boolean.valueOf. A null can only come back
     * from the getter; it cannot be passed in here.
     */
    public void setAnimateBackground(boolean animate) {
        setAttribute("animBg", Boolean.valueOf(animate));
    }

    public Boolean getAutoUpdateAnimationBackground() {
        return booleanValue("autoUpdateAnimBg");
    }

    public void setAutoUpdateAnimationBackground(boolean update) {
        setAttribute("autoUpdateAnimBg", Boolean.valueOf(update));
    }

    public Boolean getReverse() {
        return booleanValue("rev");
    }

    /**
     * advAuto is read through timeValue, so it comes back as an AnimTime, the same type
     * setAutoAdvanceTime stores.
     */
    public AnimTime getAutoAdvanceTime() {
        return timeValue("advAuto");
    }

    public void setAutoAdvanceTime(AnimTime time) {
        setAttribute("advAuto", time);
    }
}
