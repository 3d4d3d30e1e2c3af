/*
 * Lists the motion path effects, each with an upper-case lookup name and a preset ID; fromPresetID
 * and fromName scan the constants in declaration order to map either key back to its constant, and
 * getPresetID maps a constant to its number.
 */
package com.tf.show.editor.filter.slidetiming.type;

/**
 * The motion path effects with their preset ids (presetClass "path"); 0 is a path the user drew.
 */
public enum MotionPaths {

    /**
     * The preset IDs run from 0 here to 64 on the last constant, one step per line, so each number
     * in that range belongs to exactly one constant.
     */
    Custom_Path("CUSTOMPATH", 0),
    Circle("CIRCLE", 1),
    Right_Triangle("RIGHTTRIANGLE", 2),
    Diamond("DIAMOND", 3),
    Hexagon("HEXAGON", 4),
    /**
     * A Java identifier cannot begin with a digit, so these constants start with an underscore,
     * while the lookup name keeps the digit, as in "5POINTSTAR".
     */
    _5_Point_Star("5POINTSTAR", 5),
    Crescent_Moon("CRESCENTMOON", 6),
    Square("SQUARE", 7),
    Trapezoid("TRAPEZOID", 8),
    Heart("HEART", 9),
    Octagon("OCTAGON", 10),
    _6_Point_Star("6POINTSTAR", 11),
    Football("FOOTBALL", 12),
    Equal_Triangle("EQUALTRIANGLE", 13),
    Parallelogram("PARALLELOGRAM", 14),
    Pentagon("PENTAGON", 15),
    _4_Point_Star("4POINTSTAR", 16),
    _8_Point_Star("8POINTSTAR", 17),
    Teardrop("TEARDROP", 18),
    Pointy_Star("POINTYSTAR", 19),
    Curved_Square("CURVEDSQUARE", 20),
    Curved_X("CURVEDX", 21),
    Vertical_Figure_8("VERTICALFIGURE8", 22),
    Curvy_Star("CURVYSTAR", 23),
    Loop_De_Loop("LOOPDELOOP", 24),
    Buzz_Saw("BUZZSAW", 25),
    Horizontal_Figure_8("HORIZONTALFIGURE8", 26),
    Peanut("PEANUT", 27),
    Figure_8_Four("FIGURE8FOUR", 28),
    Neutron("NEUTRON", 29),
    Swoosh("SWOOSH", 30),
    Bean("BEAN", 31),
    Plus("PLUS", 32),
    Inverted_Triangle("INVERTEDTRIANGLE", 33),
    Inverted_Square("INVERTEDSQUARE", 34),
    Left("LEFT", 35),
    Turn_Down_Right("TURNDOWNRIGHT", 36),
    Arc_Down("ARCDOWN", 37),
    Zigzag("ZIGZAG", 38),
    S_Curve_2("SCURVE2", 39),
    Sine_Wave("SINEWAVE", 40),
    Bounce_Left("BOUNCELEFT", 41),
    Down("DOWN", 42),
    Turn_up("TURNUP", 43),
    Arc_Up("ARCUP", 44),
    Heartbeat("HEARTBEAT", 45),
    Spiral_Right("SPIRALRIGHT", 46),
    Wave("WAVE", 47),
    Curvy_Left("CURVYLEFT", 48),
    Diagonal_Down_Right("DIAGONALDOWNRIGHT", 49),
    Turn_Down("TURNDOWN", 50),
    Arc_Left("ARCLEFT", 51),
    Funnel("FUNNEL", 52),
    Spring("SPRING", 53),
    Bounce_Right("BOUNCERIGHT", 54),
    Spiral_Left("SPIRALLEFT", 55),
    Diagonal_Up_Right("DIAGONALUPRIGHT", 56),
    Turn_Up_Right("TURNUPRIGHT", 57),
    Arc_Right("ARCRIGHT", 58),
    S_Curve_1("SCURVE1", 59),
    Decaying_Wave("DECAYINGWAVE", 60),
    Curvy_Right("CURVYRIGHT", 61),
    Stairs_Down("STAIRSDOWN", 62),
    Right("RIGHT", 63),
    Up("UP", 64);

    /**
     * The upper-case name without underscores is the key used by fromName.
     */
    public String name;
    /**
     * AnimationFilter passes the timing node's preset ID to fromPresetID and uses the matching
     * constant's name to create the info of a motion path effect.
     */
    public int presetID;

    private MotionPaths(String name, int presetID) {
        this.name = name;
        this.presetID = presetID;
    }

    /**
     * A null effect maps to -1, which no constant uses as a preset ID.
     */
    public static int getPresetID(MotionPaths effect) {
        return effect == null ? -1 : effect.presetID;
    }

    /**
     * An unknown name returns null.
     */
    public static MotionPaths fromName(String name) {
        // The match is exact and case-sensitive, so "circle" does not find Circle, and a null name
        // throws NullPointerException on the equals call.
        for (MotionPaths e : MotionPaths.values()) {
            if (name.equals(e.name)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Returns the constant with this preset ID, or null when none has it.
     */
    public static MotionPaths fromPresetID(int presetID) {
        // Because the IDs are unique, the first match is the only one: 46 gives Spiral_Right,
        // while 65 or the -1 that getPresetID(null) returns gives null.
        for (MotionPaths e : MotionPaths.values()) {
            if (presetID == e.presetID) {
                return e;
            }
        }
        return null;
    }
}
