/*
 * Builds, once when the class loads, a two-way table between shape type numbers and DrawingML
 * preset geometry names: an array indexed by type, and a map from each name back to its type. Both
 * are filled only through put. The forward lookups guard the array range and fall back to null or
 * "rect". The reverse lookup lets ShapeTypes read a prst name. Slots that no put fills stay null,
 * among them 0, 14, 17, 18 and every slot above 200.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * The DrawingML preset geometry names (prstGeom prst) of the shape types, by shape type number
 * (the Escher numbering the model uses).
 */
public final class PresetShapeNames {

    /**
     * Length 203 covers type numbers 0 to 202; the highest one filled is 200, the last action
     * button.
     */
    private static final String[] NAMES = new String[203];
    /**
     * Both tables are declared above the static block, so they already exist when the block calls
     * put.
     */
    private static final Map<String, Integer> TYPES = new HashMap<String, Integer>();

    private static void put(int type, String name) {
        // Writes both directions at once; if a name were put twice, the map would keep only the
        // later type while both array slots kept the name.
        NAMES[type] = name;
        TYPES.put(name, Integer.valueOf(type));
    }

    static {
        // Position in this array is the type number itself; the null slots (0, 14, 17, 18) are
        // skipped, so they get no name.
        String[] first = {null, "rect", "roundRect", "ellipse", "diamond", "triangle", "rtTriangle",
                "parallelogram", "trapezoid", "hexagon", "octagon", "plus", "star5", "rightArrow", null,
                "homePlate", "cube", null, null, "arc", "line", "plaque", "can", "donut"};
        for (int i = 0; i < first.length; i++) {
            if (first[i] != null) put(i, first[i]);
        }
        // Starts at type 32, so entry i becomes type 32 + i: "straightConnector1" is 32, and
        // "chevron", at position 23, is 55. The two null positions leave their types unnamed.
        String[] connectors = {"straightConnector1", "bentConnector2", "bentConnector3", "bentConnector4",
                "bentConnector5", "curvedConnector2", "curvedConnector3", "curvedConnector4", "curvedConnector5",
                "callout1", "callout2", "callout3", "accentCallout1", "accentCallout2", "accentCallout3",
                "borderCallout1", "borderCallout2", "borderCallout3", "accentBorderCallout1",
                "accentBorderCallout2", "accentBorderCallout3", "ribbon", "ribbon2", "chevron", "pentagon",
                "noSmoking", "star8", "star16", "star32", "wedgeRectCallout", "wedgeRoundRectCallout",
                "wedgeEllipseCallout", "wave", "foldedCorner", "leftArrow", "downArrow", "upArrow",
                "leftRightArrow", "upDownArrow", "irregularSeal1", "irregularSeal2", "lightningBolt", "heart",
                null, "quadArrow", "leftArrowCallout", "rightArrowCallout", "upArrowCallout", "downArrowCallout",
                "leftRightArrowCallout", "upDownArrowCallout", "quadArrowCallout", "bevel", "leftBracket",
                "rightBracket", "leftBrace", "rightBrace", "leftUpArrow", "bentUpArrow", "bentArrow", "star24",
                "stripedRightArrow", "notchedRightArrow", "blockArc", "smileyFace", "verticalScroll",
                "horizontalScroll", "circularArrow", null, "uturnArrow", "curvedRightArrow",
                "curvedLeftArrow", "curvedUpArrow", "curvedDownArrow", "cloudCallout", "ellipseRibbon",
                "ellipseRibbon2", "flowChartProcess", "flowChartDecision", "flowChartInputOutput",
                "flowChartPredefinedProcess", "flowChartInternalStorage", "flowChartDocument",
                "flowChartMultidocument", "flowChartTerminator", "flowChartPreparation",
                "flowChartManualInput", "flowChartManualOperation", "flowChartConnector",
                "flowChartPunchedCard", "flowChartPunchedTape", "flowChartSummingJunction", "flowChartOr",
                "flowChartCollate", "flowChartSort", "flowChartExtract", "flowChartMerge",
                "flowChartOfflineStorage", "flowChartOnlineStorage", "flowChartMagneticTape",
                "flowChartMagneticDisk", "flowChartMagneticDrum", "flowChartDisplay", "flowChartDelay"};
        for (int i = 0; i < connectors.length; i++) {
            if (connectors[i] != null) put(32 + i, connectors[i]);
        }
        // These types lie outside the contiguous runs, so each one is set on its own.
        put(176, "flowChartAlternateProcess");
        put(177, "flowChartOffpageConnector");
        put(187, "star4");
        // Fills types 189 to 200, from "actionButtonBlank" to "actionButtonMovie"; this list has
        // no null, so the loop makes no null check.
        String[] buttons = {"actionButtonBlank", "actionButtonHome", "actionButtonHelp",
                "actionButtonInformation", "actionButtonForwardNext", "actionButtonBackPrevious",
                "actionButtonEnd", "actionButtonBeginning", "actionButtonReturn", "actionButtonDocument",
                "actionButtonSound", "actionButtonMovie"};
        for (int i = 0; i < buttons.length; i++) {
            put(189 + i, buttons[i]);
        }
    }

    private PresetShapeNames() {
    }

    /** The preset name of a shape type; null for a type with no preset of its own. */
    public static String toPrst(int shapeType) {
        // A negative or too-large type returns null instead of throwing, as does a slot that no
        // put filled.
        return shapeType >= 0 && shapeType < NAMES.length ? NAMES[shapeType] : null;
    }

    /** The preset name of a shape type; "rect" for a type with no preset of its own. */
    public static String getName(int shapeType) {
        String name = toPrst(shapeType);
        // For example, type 14 has no name, so it becomes "rect".
        return name != null ? name : "rect";
    }

    /** The shape type of a preset name; null for a name not in the table. */
    static Integer getType(String name) {
        // Matching is exact and case-sensitive, so "Rect" finds nothing and gives null.
        return TYPES.get(name);
    }
}
