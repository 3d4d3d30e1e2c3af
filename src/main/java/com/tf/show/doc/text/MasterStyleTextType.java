/*
 * Sorts text into master style categories and converts among the numeric codes that select them.
 * Four static mappers each take a different input (stored ordinals, binary-filter codes, text
 * types, plain PHTYPE_ placeholder types) and return a constant. getMasterTextStyleTypeIntValue
 * yields the stored number for a placeholder type, so passing that number to
 * getMasterStyleTextTypeFromInt gives the same constant as getMasterTextStyleType. Each constant's
 * name equals its identifier, and getLevelName appends a LevelName suffix to it.
 */
package com.tf.show.doc.text;

import com.tf.show.doc.drawingmodel.PlaceholderConstants;

public enum MasterStyleTextType {

    /**
     * Declaration order fixes the ordinals 0 to 10 that both the int mapper's cases and
     * getMasterStyleTextType's array index assume, so reordering or inserting constants changes
     * what stored numbers mean.
     */
    TITLE("TITLE"),
    BODY("BODY"),
    DATEANDTIME("DATEANDTIME"),
    SLIDENUMBER("SLIDENUMBER"),
    FOOTER("FOOTER"),
    OTHER("OTHER"),
    DEFAULT("DEFAULT"),

    BINARY_CENTERTITLE("BINARY_CENTERTITLE"),
    BINARY_CENTERBODY("BINARY_CENTERBODY"),
    BINARY_HALFBODY("BINARY_HALFBODY"),
    BINARY_QUARTERBODY("BINARY_QUARTERBODY");

    /**
     * Levels 0 to 9, each holding its own number and its identifier as its name.
     */
    public enum LevelName {
        LEVEL0(0, "LEVEL0"),
        LEVEL1(1, "LEVEL1"),
        LEVEL2(2, "LEVEL2"),
        LEVEL3(3, "LEVEL3"),
        LEVEL4(4, "LEVEL4"),
        LEVEL5(5, "LEVEL5"),
        LEVEL6(6, "LEVEL6"),
        LEVEL7(7, "LEVEL7"),
        LEVEL8(8, "LEVEL8"),
        LEVEL9(9, "LEVEL9");

        private int level;
        private String name;

        LevelName(int level, String name) {
            this.level = level;
            this.name = name;
        }

        /**
         * Linear scan over the ten constants; a level outside 0 to 9, such as -1 or 10, gets
         * LEVEL0's name instead of failing.
         */
        public static String getLevelName(int level) {
            for (LevelName name : values()) {
                if (name.level == level) {
                    return name.name;
                }
            }
            return LEVEL0.name;
        }

    }

    private final String name;

    /**
     * Cached once because values() builds a fresh array on every call.
     */
    static MasterStyleTextType[] values = values();

    private MasterStyleTextType(String name) {
        this.name = name;
    }

    /**
     * Indexes the cached array directly, so 0 to 10 give the constant with that ordinal, and any
     * other index throws ArrayIndexOutOfBoundsException instead of falling back to TITLE.
     */
    public static MasterStyleTextType getMasterStyleTextType(int index) {
        return values[index];
    }

    /**
     * Maps a stored text type number (the constant's ordinal) to its type;
     * unknown numbers give TITLE.
     */
    public static MasterStyleTextType getMasterStyleTextTypeFromInt(int type) {
        // Cases 0 to 10 mirror the ordinals, so for valid numbers this matches
        // getMasterStyleTextType; every branch assigns, so the null start is always replaced.
        MasterStyleTextType smasterStyle = null;
        switch (type) {
            case 0: {
                smasterStyle = TITLE;
                break;
            }
            case 1: {
                smasterStyle = BODY;
                break;
            }
            case 2: {
                smasterStyle = DATEANDTIME;
                break;
            }
            case 3: {
                smasterStyle = SLIDENUMBER;
                break;
            }
            case 4: {
                smasterStyle = FOOTER;
                break;
            }
            case 5: {
                smasterStyle = OTHER;
                break;
            }
            case 6: {
                smasterStyle = DEFAULT;
                break;
            }
            case 7: {
                smasterStyle = BINARY_CENTERTITLE;
                break;
            }
            case 8: {
                smasterStyle = BINARY_CENTERBODY;
                break;
            }
            case 9: {
                smasterStyle = BINARY_HALFBODY;
                break;
            }
            case 10: {
                smasterStyle = BINARY_QUARTERBODY;
                break;
            }
            default: {
                smasterStyle = TITLE;
                break;
            }
        }
        return smasterStyle;
    }

    /**
     * Code 0 gives TITLE, 4 DEFAULT, 5 BINARY_CENTERBODY, 6 BINARY_CENTERTITLE, 7 BINARY_HALFBODY
     * and 8 BINARY_QUARTERBODY; any other code, 1 to 3 included, gives BODY. These are not
     * ordinals: getMasterStyleTextTypeFromInt(6) gives DEFAULT, where this mapper gives
     * BINARY_CENTERTITLE.
     */
    public static MasterStyleTextType getMasterTextStyleUseBinaryFilter(int type) {
        MasterStyleTextType smstyle = BODY;
        switch (type) {
            case 0: {
                smstyle = TITLE;
                break;
            }
            case 4: {
                smstyle = DEFAULT;
                break;
            }
            case 5: {
                smstyle = BINARY_CENTERBODY;
                break;
            }
            case 6: {
                smstyle = BINARY_CENTERTITLE;
                break;
            }
            case 7: {
                smstyle = BINARY_HALFBODY;
                break;
            }
            case 8: {
                smstyle = BINARY_QUARTERBODY;
                break;
            }
            default: {
                smstyle = BODY;
                break;
            }
        }
        return smstyle;
    }

    /**
     * Text types 0 and 6 give TITLE, and 2 and 4 give DEFAULT; with no default case, every other
     * value keeps the initial BODY. For example, 6 gives TITLE here but BINARY_CENTERTITLE in the
     * binary-filter mapper.
     */
    public static MasterStyleTextType getMasterTextStyleByTextType(int textType) {
        MasterStyleTextType smstyle = BODY;
        switch (textType) {
            case 0:
            case 6: {
                smstyle = TITLE;
                break;
            }
            case 2:
            case 4: {
                smstyle = DEFAULT;
                break;
            }
        }
        return smstyle;
    }

    /**
     * Expects plain PHTYPE_ values, and unlisted ones such as PHTYPE_NONE, PHTYPE_HEADER and
     * PHTYPE_NOTESSLIDEIMAGE stay DEFAULT. A _2003 value is read as the plain constant with the
     * same number, so PHTYPE_TITLE_2003 (13) matches PHTYPE_DIAGRAM and gives BODY.
     */
    public static MasterStyleTextType getMasterTextStyleType(int index) {
        MasterStyleTextType smstylet = DEFAULT;

        switch (index) {
            case PlaceholderConstants.PHTYPE_TITLE:
            case PlaceholderConstants.PHTYPE_CENTEREDTITLE: {
                smstylet = MasterStyleTextType.TITLE;
                break;
            }
            case PlaceholderConstants.PHTYPE_BODY:
            case PlaceholderConstants.PHTYPE_SUBTITLE:
            case PlaceholderConstants.PHTYPE_OBJECT:
            case PlaceholderConstants.PHTYPE_CHART:
            case PlaceholderConstants.PHTYPE_TABLE:
            case PlaceholderConstants.PHTYPE_CLIPART:
            case PlaceholderConstants.PHTYPE_DIAGRAM:
            case PlaceholderConstants.PHTYPE_MEDIACLIP:
            case PlaceholderConstants.PHTYPE_PICTURE: {
                smstylet = MasterStyleTextType.BODY;
                break;
            }
            case PlaceholderConstants.PHTYPE_DATE: {
                smstylet = MasterStyleTextType.DATEANDTIME;
                break;
            }
            case PlaceholderConstants.PHTYPE_SLIDENUMBER: {
                smstylet = MasterStyleTextType.SLIDENUMBER;
                break;
            }
            case PlaceholderConstants.PHTYPE_FOOTER: {
                smstylet = MasterStyleTextType.FOOTER;
                break;
            }
        }

        return smstylet;
    }

    // Returns the type number as used by getMasterStyleTextTypeFromInt.
    public static int getMasterTextStyleTypeIntValue(int index) {
        // The case lists must stay identical to getMasterTextStyleType's; 6 is DEFAULT's ordinal,
        // matching the fallback there.
        int ret = 6;
        switch (index) {
            case PlaceholderConstants.PHTYPE_TITLE:
            case PlaceholderConstants.PHTYPE_CENTEREDTITLE: {
                ret = 0;
                break;
            }
            case PlaceholderConstants.PHTYPE_BODY:
            case PlaceholderConstants.PHTYPE_SUBTITLE:
            case PlaceholderConstants.PHTYPE_OBJECT:
            case PlaceholderConstants.PHTYPE_CHART:
            case PlaceholderConstants.PHTYPE_TABLE:
            case PlaceholderConstants.PHTYPE_CLIPART:
            case PlaceholderConstants.PHTYPE_DIAGRAM:
            case PlaceholderConstants.PHTYPE_MEDIACLIP:
            case PlaceholderConstants.PHTYPE_PICTURE: {
                ret = 1;
                break;
            }
            case PlaceholderConstants.PHTYPE_DATE: {
                ret = 2;
                break;
            }
            case PlaceholderConstants.PHTYPE_SLIDENUMBER: {
                ret = 3;
                break;
            }
            case PlaceholderConstants.PHTYPE_FOOTER: {
                ret = 4;
                break;
            }
        }

        return ret;
    }

    /**
     * No separator is added: BODY with level 2 gives BODYLEVEL2, and level 12 gives BODYLEVEL0.
     */
    public String getLevelName(int level) {
        StringBuilder sb = new StringBuilder();
        sb.append(name);
        sb.append(LevelName.getLevelName(level));
        return sb.toString();
    }

    public String getName() {
        return name;
    }

    /**
     * The non-short-circuit | evaluates all three comparisons but gives the same result as ||.
     */
    public boolean isHeaderFooterType() {
        return this == DATEANDTIME | this == FOOTER | this == SLIDENUMBER;
    }

}
