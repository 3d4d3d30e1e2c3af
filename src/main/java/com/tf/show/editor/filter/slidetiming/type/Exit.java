package com.tf.show.editor.filter.slidetiming.type;

/**
 * The presetID values are unique but not in declaration order; Disappear is 1 and Fly_Out is 2.
 * Lookups scan all constants.
 */
public enum Exit {

    Blind("BLIND", 3),

    Box("BOX", 4),

    /**
     * An effect in which triangles disappear from the slide along the path of a checkerboard.
     */
    Checkerboard("CHECKERBOARD", 5),

    /**
     * An effect in which the object closes to a circle that begins at the center of the object.
     */
    Circle("CIRCLE", 6),

    /**
     * An effect in which the object drops off the slide from the top, bottom, left, or right.
     */
    Crawl_Out("CRAWLOUT", 7),

    /**
     * An effect in which the object closes to a diamond that begins at the center of the object.
     */
    Diamond("DIAMOND", 8),

    /**
     * A property setting that shows or hides the property during an animation.
     */
    Disappear("DISAPPEAR", 1),

    /**
     * An effect in which a portion of the object dissolves followed by the remaining portion of the object.
     */
    Dissolve_Out("DISSOLVEOUT", 9),

    /**
     * An effect in which the object flashes once off and back on.
     */
    Flash_Once("FLASHONCE", 11),

    /**
     * An effect in which the animated item flies off the slide to the top, bottom, left, or right.
     */
    Fly_Out("FLYOUT", 2),

    /**
     * An effect in which the object drops off the slide beyond the top, bottom, left, or right edge.
     */
    Peek_Out("PEEKOUT", 12),

    /**
     * An effect in which the object closes to a plus-shaped figure that begins at the center of the object.
     */
    Plus("PLUS", 13),

    Random_Bars("RANDOMBARS", 14),

    /**
     * An effect in which the object uses a randomly selected effect.
     */
    Random_Effects("RANDOMEFFECTS", 24),

    /**
     * An effect in which the object moves toward the center of the slide.
     */
    Split("SPLIT", 16),

    /**
     * An effect in which the object uses a stripe effect.
     */
    Strips("STRIPS", 18),

    /**
     * An effect in which the animation flies out along a wedge from the object's border.
     */
    Wedge("WEDGE", 20),

    /**
     * An effect in which the animation flies out along a pie-shaped wheel.
     */
    Wheel("WHEEL", 21),

    /**
     * An effect in which the object drops off the slide from the top, bottom, left, or right.
     */
    Wipe("WIPE", 22),

    /**
     * An effect in which an object contracts from the point where the text starts.
     */
    Contract("CONTRACT", 55),

    /**
     * An effect in which the object fades out of view.
     */
    Fade("FADE", 10),

    /**
     * An effect in which an object fades out of view while turning like a pivot.
     */
    Faded_Swivel("FADEDSWIVEL", 45),

    /**
     * An effect in which objects fades out of view while moving forward or backward.
     */
    Faded_Zoom("FADEDZOOM", 53),

    Ascend("ASCEND", 47),

    Center_Revolve("CENTERREVOLVE", 43),

    /**
     * An effect in which text or an object moves forward, and then collapses back towards the center like it is
     * disappearing.
     */
    Collapse("COLLAPSE", 17),

    /**
     * An effect where text or an object appears as though it's being typed.
     */
    Color_Typewriter("COLORTYPEWRITER", 27),

    Descend("DESCEND", 42),

    /**
     * An effect in which the text or an object slowly moves forward and fades out of view.
     */
    Ease_Out("EASEOUT", 29),

    /**
     * An effect in which the object moves forward, and the object grows in size, turns, and then fades.
     */
    Grow_Turn("GROWTURN", 31),

    /**
     * An effect in which the object starts in place, and then drops down and grows like it is sinking into place.
     */
    Sink_Down("SINKDOWN", 37),

    /**
     * An effect in which an object contracts from the center while rotating.
     */
    Spinner("SPINNER", 49),

    /**
     * An effect in which the object collapses back towards the center like it is disappearing.
     */
    Stretchy("STRETCHY", 50),

    /**
     * An effect in which the object folds in like a cloth napkin.
     */
    Unfold("UNFOLD", 40),

    /**
     * An effect in which the object zooms out of the slide or into the slide, beginning at one of the corners.
     */
    Zoom("ZOOM", 23),

    Boomerang("BOOMERANG", 25),
    Bounce("BOUNCE", 26),
    Credits("CREDITS", 28),
    Curve_Down("CURVEDOWN", 52),
    Flip("FLIP", 56),
    Float("FLOAT", 30),
    Fold("FOLD", 58),
    Glide("GLIDE", 54),
    Light_Speed("LIGHTSPEED", 34),
    Magnify("MAGNIFY", 51),
    Pinwheel("PINWHEEL", 35),
    Sling("SLING", 48),
    Spiral_Out("SPIRALOUT", 15),
    Swish("SWISH", 38),

    /**
     * An effect in which the object swivel out of or into view.
     */
    Swivel("SWIVEL", 19),

    Thread("THREAD", 39),
    Whip("WHIP", 41);

    /**
     * The upper-case name is the key for fromName, separate from Enum.name(); "FLYOUT" maps to
     * Fly_Out.
     */
    public String name;
    public int presetID;

    private Exit(String name, int presetID) {
        this.name = name;
        this.presetID = presetID;
    }

    /**
     * A null exit maps to -1, which no constant uses.
     */
    public static int getPresetID(Exit exit) {
        return exit == null ? -1 : exit.presetID;
    }

    /**
     * Returns the constant whose preset ID matches, or null when none does.
     */
    public static Exit fromPresetID(int presetID) {
        for (Exit exit : Exit.values()) {
            if (presetID == exit.presetID) {
                return exit;
            }
        }
        return null;
    }

    /**
     * The comparison is exact and case-sensitive. A null name throws NullPointerException, and an
     * unmatched name returns null.
     */
    public static Exit fromName(String name) {
        for (Exit e : Exit.values()) {
            if (name.equals(e.name)) {
                return e;
            }
        }

        return null;
    }

    /**
     * An unknown ID gives a null Exit, and the switch below then throws NullPointerException.
     */
    public static PropertyType getPropertyType(int presetID) {
        return getPropertyType(fromPresetID(presetID));
    }

    /**
     * The argument must not be null. Exit-only cases such as Collapse and Across_Up differ from
     * their Entrance counterparts.
     */
    public static PropertyType getPropertyType(Exit exit) {
        switch (exit) {
            case Wheel:
                return PropertyType.Line1_Line2_Line3_Line4_Line8;
            case Collapse:
                return PropertyType.Across_Bottom_Left_Right_TopForCollapse;
            case Blind:
            case Random_Bars:
            case Swivel:
                return PropertyType.Horizontal_Vertical;
            case Checkerboard:
                return PropertyType.Across_Up;
            case Strips:
                return PropertyType.BottomLeft_TopLeft_BottomRight_TopRight;
            case Box:
            case Circle:
            case Diamond:
            case Plus:
                return PropertyType.In_Out;
            case Zoom:
                return PropertyType.Out_OutToScreenCenter_OutSlightly_In_InToScreenBottom_InSlightly;
            case Split:
                return PropertyType.HorizontalIn_HorizontalOut_VerticalIn_VerticalOut;
            // Crawl_Out and Peek_Out use the "To" direction set, while Wipe keeps the
            // Wipe-specific set.
            case Crawl_Out:
            case Peek_Out:
                return PropertyType.Bottom_Left_Right_TopTo;
            case Wipe:
                return PropertyType.Bottom_Left_Right_TopForWipe;
            case Fly_Out:
                return PropertyType.Bottom_Left_Right_Top_BottomLeft_BottomRight_TopLeft_TopRightForFlyOut;
            case Disappear:
            case Dissolve_Out:
            case Flash_Once:
            case Random_Effects:
            case Wedge:
            case Contract:
            case Fade:
            case Faded_Swivel:
            case Faded_Zoom:
            case Ascend:
            case Center_Revolve:
            case Color_Typewriter:
            case Descend:
            case Ease_Out:
            case Grow_Turn:
            case Sink_Down:
            case Spinner:
            case Stretchy:
            case Unfold:
            case Boomerang:
            case Bounce:
            case Credits:
            case Curve_Down:
            case Flip:
            case Float:
            case Fold:
            case Glide:
            case Light_Speed:
            case Magnify:
            case Pinwheel:
            case Sling:
            case Spiral_Out:
            case Swish:
            case Thread:
            case Whip:
            default:
                return PropertyType.None;
        }
    }
}
