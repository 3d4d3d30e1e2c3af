package com.tf.show.doc.text;

/**
 * Maps placeholder types and master text types to the style levels that text ranges are
 * stored under: 1 title, 2 body, 3 date, 4 slide number, 5 footer, 6 other, 7 default and
 * 8 to 11 the binary centered title, centered body, half body and quarter body. The title
 * level has one outline entry, the others nine.
 */
public final class TextStyleLevels {

    public static final int LEVEL_COUNT = 12;

    private TextStyleLevels() {
    }

    /**
     * The style level of a placeholder type (PlaceholderConstants.PHTYPE_*).
     */
    public static int toLevel(int placeholderType) {
        switch (placeholderType) {
            case 1: // title
            case 7: // centered title
                return 1;
            case 2: // body
            case 8: // subtitle
            case 9: // object
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            default:
                return 6;
        }
    }

    public static int getLevel(int placeholderType) {
        return toLevel(placeholderType);
    }

    /**
     * The style level of a master text type (MasterStyleTextType ordinal).
     */
    public static int getStyleIndex(int masterTextType) {
        return masterTextType + 1;
    }
}
