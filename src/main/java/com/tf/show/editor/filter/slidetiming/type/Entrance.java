package com.tf.show.editor.filter.slidetiming.type;

/**
 * The presetID values are unique but not in declaration order; Fly_In is 2 while Appear is 1.
 * Lookups therefore scan every constant.
 */
public enum Entrance {

    /**
     * A property setting that shows or hides the property (for example, a shape or video) during an animation.
     */
    Appear("APPEAR", 1),
    Blind("BLIND", 3),
    Box("BOX", 4),
    /**
     * An effect in which triangles appear into the slide along the path of a checkerboard.
     */
    Checkerboard("CHECKERBOARD", 5),
    /**
     * An effect in which the object opens from a circle that begins at the center of the object.
     */
    Circle("CIRCLE", 6),
    /**
     * An effect in which the object drops onto the slide from the top, bottom, left, or right.
     */
    Crawl_In("CRAWLIN", 7),
    /**
     * An effect in which the object opens from a diamond that begins at the center of the object.
     */
    Diamond("DIAMOND", 8),
    /**
     * An effect in which the slide content fades while new content appears in its place.
     */
    Dissolve_In("DISSOLVEIN", 9),
    /**
     * An effect in which the object flashes once.
     */
    Flash_Once("FLASHONCE", 11),
    /**
     * An effect in which the animated item is flown onto the slide from the top, bottom, left, or right.
     */
    Fly_In("FLYIN", 2),
    /**
     * An effect in which the object drops onto the slide beyond the top, bottom, left, or right edge.
     */
    Peek_In("PEEKIN", 12),
    /**
     * An effect in which the object opens from a plus-shaped figure, beginning at the center of the object.
     */
    Plus("PLUS", 13),
    Random_Bars("RANDOMBARS", 14),
    /**
     * An effect in which the object uses a randomly selected effect.
     */
    Random_Effects("RANDOMEFFECTS", 24),
    /**
     * An effect in which the object moves from the center of the slide.
     */
    Split("SPLIT", 16),
    /**
     * An effect in which the object uses a stripe effect.
     */
    Stripe("STRIPE", 18),
    /**
     * An effect in which the animation flies in along a wedge from the center.
     */
    Wedge("WEDGE", 20),
    /**
     * An effect in which the animation flies in along a pie-shaped wheel.
     */
    Wheel("WHEEL", 21),
    /**
     * An effect in which the object drops onto the slide from the top, bottom, left, or right.
     */
    Wipe("WIPE", 22),

    /**
     * An effect in which an object expands onto the slide from the point where the text starts.
     */
    Expand("EXPAND", 55),

    /**
     * An effect in which objects fade into view, perfect for transitional points on a growth chart.
     */
    Fade("FADE", 10),

    /**
     * An effect in which an object fades in or out of view while turning like a pivot.
     */
    Faded_Swivel("FADEDSWIVEL", 45),

    /**
     * An effect in which objects fade into or out of view while moving forward or backward.
     */
    Faded_Zoom("FADEDZOOM", 53),

    Ascend("ASCEND", 42),

    Center_Revolve("CENTERREVOLVE", 43),

    Color_Typewriter("COLORTYPEWRITER", 27),

    /**
     * An effect in which text or an object in motion moves forward, while shrinking in size.
     */
    Compress("COMPRESS", 50),

    Descend("DESCEND", 47),

    Ease_In("EASEIN", 29),

    /**
     * An effect in which the text moves forward, and the animated object grows in size, turns, and then fades.
     */
    Grow_Turn("GROWTURN", 31),

    /**
     * An effect in which text or an object starts at the bottom of the slide and grows as though it is swinging upward
     * into place.
     */
    Rise_Up("RISEUP", 37),

    /**
     * An effect in which an object expands onto the slide while rotating.
     */
    Spinner("SPINNER", 49),

    /**
     * An effect in which text or an object grows as though it is being stretched wide into place from the center of the
     * object.
     */
    Stretch("STRETCH", 17),

    /**
     * An effect in which an object drops onto the slide from the top, as though it is unfolding like a cloth napkin.
     */
    Unfold("UNFOLD", 40),

    /**
     * An effect in which an object zooms onto the slide or off the slide, beginning at one of the corners.
     */
    Zoom("ZOOM", 23),

    Boomerang("BOOMERANG", 25),
    Bounce("BOUNCE", 26),
    Credits("CREDITS", 28),
    Curve_Up("CURVEUP", 52),
    Flip("FLIP", 56),
    Float("FLOAT", 30),
    Fold("FOLD", 58),
    Glide("GLIDE", 54),
    Light_Speed("LIGHTSPEED", 34),
    Magnify("MAGNIFY", 51),
    Pinwheel("PINWHEEL", 35),
    Sling("SLING", 48),
    Spiral_In("SPIRALIN", 15),
    Swish("SWISH", 38),
    /**
     * An effect in which text or an object swivels into or out of view.
     */
    Swivel("SWIVEL", 19),
    Thread("THREAD", 39),
    Whip("WHIP", 41);

    /**
     * The upper-case name is the key used by fromName. It differs from Enum.name(); "CRAWLIN" maps
     * to Crawl_In.
     */
    public String name;
    public int presetID;

    private Entrance(String name, int presetID) {
        this.name = name;
        this.presetID = presetID;
    }

    /**
     * A null effect maps to -1, which no constant uses as a preset ID.
     */
    public static int getPresetID(Entrance exit) {
        return exit == null ? -1 : exit.presetID;
    }

    /**
     * The match is exact and case-sensitive. A null name throws NullPointerException from
     * name.equals, and an unknown name returns null.
     */
    public static Entrance fromName(String name) {
        for (Entrance e : Entrance.values()) {
            if (name.equals(e.name)) {
                return e;
            }
        }

        return null;
    }

    /**
     * Returns the single constant with this ID, or null when none has it, for example 57.
     */
    public static Entrance fromPresetID(int presetID) {
        for (Entrance exit : Entrance.values()) {
            if (presetID == exit.presetID) {
                return exit;
            }
        }

        return null;
    }

    /**
     * An unknown preset ID gives a null Entrance, and switching on null throws
     * NullPointerException.
     */
    public static PropertyType getPropertyType(int presetID) {
        return getPropertyType(fromPresetID(presetID));
    }

    /**
     * The argument must not be null. Effects with no direction options share the None case, and
     * default also covers any constants added later.
     */
    public static PropertyType getPropertyType(Entrance exit) {
        switch (exit) {
            case Wheel:
                return PropertyType.Line1_Line2_Line3_Line4_Line8;
            case Stretch:
                return PropertyType.Across_Bottom_Left_Right_TopForStretch;
            case Blind:
            case Random_Bars:
            case Swivel:
                return PropertyType.Horizontal_Vertical;
            case Checkerboard:
                return PropertyType.Across_Down;
            case Stripe:
                return PropertyType.BottomLeft_TopLeft_BottomRight_TopRight;
            case Box:
            case Circle:
            case Diamond:
            case Plus:
                return PropertyType.In_Out;
            case Zoom:
                return PropertyType.In_InFromScreenCenter_InSlightly_Out_OutFromScreenBottom_OutSlightly;
            case Split:
                return PropertyType.HorizontalIn_HorizontalOut_VerticalIn_VerticalOut;
            case Crawl_In:
            case Peek_In:
            case Wipe:
                // Crawl_In, Peek_In and Wipe share one direction set here. Exit gives Crawl_Out
                // and Peek_Out a separate set.
                return PropertyType.Bottom_Left_Right_TopForWipe;
            case Fly_In:
                return PropertyType.Bottom_Left_Right_Top_BottomLeft_BottomRight_TopLeft_TopRightForFlyIn;
            case Appear:
            case Dissolve_In:
            case Flash_Once:
            case Random_Effects:
            case Wedge:
            case Expand:
            case Fade:
            case Faded_Swivel:
            case Faded_Zoom:
            case Ascend:
            case Center_Revolve:
            case Color_Typewriter:
            case Compress:
            case Descend:
            case Ease_In:
            case Grow_Turn:
            case Rise_Up:
            case Spinner:
            case Unfold:
            case Boomerang:
            case Bounce:
            case Credits:
            case Curve_Up:
            case Flip:
            case Float:
            case Fold:
            case Glide:
            case Light_Speed:
            case Magnify:
            case Pinwheel:
            case Sling:
            case Spiral_In:
            case Swish:
            case Thread:
            case Whip:
            default:
                return PropertyType.None;
        }
    }
}
