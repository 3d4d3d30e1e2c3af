/*
 * Builds shape styles from numbered presets and applies them to drawing shapes. getStyle maps a
 * style number to values, writes them into one static ShapeStyle shared by all callers and returns
 * it, so a later call overwrites what an earlier caller holds. applyStyle reads that object's
 * getters and passes them to ShapeUtil.applyDefaultStyle for each non-picture shape, descending
 * through groups. Read or apply a returned style before calling getStyle again.
 */
package com.tf.thinkdroid.spopup.v2.util;

import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.util.ShapeUtil;
import com.tf.thinkdroid.common.widget.TextStyleSettings;

/**
 * Defines the style of shape and sets this to shape
 */
public final class ShapeStyles {
    // shared object.
    private static final TextStyleSettings defaultStyle = new ShapeStyle();

    /**
     * Gets the style of shape
     * 
     * @param style
     * @return the shared style object filled for the given style
     */
    public static TextStyleSettings getStyle(final int style) {
        // Starting values that the cases override only where they differ: textSize 1.5, fontSize
        // 14, bold, and no hint, border or text.
        float textSize = 1.5f;
        int fontSize = 14;
        String hint = null;
        boolean isBold = true;
        // styleId has no starting value, so every branch, including default, must assign it before
        // the later setMinWidth call will compile.
        int styleId;
        String borderColor = null;
        String shapeText = null;
        // The presets form six groups of six: 0-5, 10-15 and so on up to 50-55. Within a group the
        // last digit picks the same pattern with different colors: 0 is not bold with fontSize -1;
        // 1 has textSize 0.75 and a hint; 2 keeps the starting sizes; 3 has textSize 2 and a white
        // border; 4 has textSize 0, no border and fontSize 6; 5 has fontSize 6, white shapeText
        // and is not bold.
        switch (style) {
            // Example: style 0 keeps textSize 1.5 and sets fontSize -1, bold false, shapeText
            // #315F97, borderColor #172D48 and no hint.
            case 0:
                fontSize = -1;
                shapeText = "#315F97";
                isBold = false;
                borderColor = "#172D48";
                styleId = 0;
                break;
            case 1:
                shapeText = "#A9BEE8";
                hint = "#E8EBF9";
                textSize = 0.75f;
                borderColor = "#2E5F9A";
                styleId = 1;
                break;
            case 2:
                borderColor = "#2E5F9A";
                styleId = 2;
                shapeText = "#19447A";
                hint = "#1E5AA3";
                break;
            case 3:
                textSize = 2f;
                borderColor = "#FFFFFF";
                styleId = 3;
                shapeText = "#19447A";
                hint = "#1E5AA3";
                break;
            case 4:
                textSize = 0f;
                shapeText = "#19447A";
                styleId = 4;
                fontSize = 6;
                borderColor = null;
                hint = "#1E5AA3";
                break;
            case 5:
                fontSize = 6;
                styleId = 5;
                shapeText = "#FFFFFF";
                borderColor = "#2E5F9A";
                isBold = false;
                break;
            case 10:
                fontSize = -1;
                styleId = 10;
                shapeText = "#C75252";
                borderColor = "#5F2727";
                isBold = false;
                break;
            case 11:
                textSize = 0.75f;
                borderColor = "#CA4F4F";
                styleId = 11;
                shapeText = "#FFA1A1";
                hint = "#FFE4E4";
                break;
            case 12:
                borderColor = "#CA4F4F";
                styleId = 12;
                shapeText = "#9F2F2F";
                hint = "#D53B3B";
                break;
            case 13:
                textSize = 2f;
                borderColor = "#FFFFFF";
                styleId = 13;
                shapeText = "#9F2F2F";
                hint = "#D53B3B";
                break;
            case 14:
                textSize = 0f;
                shapeText = "#9F2F2F";
                styleId = 14;
                fontSize = 6;
                borderColor = null;
                hint = "#D53B3B";
                break;
            case 15:
                fontSize = 6;
                styleId = 15;
                shapeText = "#FFFFFF";
                borderColor = "#CA4F4F";
                isBold = false;
                break;
            case 20:
                fontSize = -1;
                styleId = 20;
                shapeText = "#E9AE2B";
                borderColor = "#705315";
                isBold = false;
                break;
            case 21:
                textSize = 0.75f;
                borderColor = "#EEB026";
                styleId = 21;
                shapeText = "#FFDF88";
                hint = "#FFF5DD";
                break;
            case 22:
                borderColor = "#EEB026";
                styleId = 22;
                shapeText = "#C0880A";
                hint = "#FFB509";
                break;
            case 23:
                textSize = 2f;
                borderColor = "#FFFFFF";
                styleId = 23;
                shapeText = "#C0880A";
                hint = "#FFB509";
                break;
            case 24:
                textSize = 0f;
                shapeText = "#C0880A";
                styleId = 24;
                fontSize = 6;
                borderColor = null;
                hint = "#FFB509";
                break;
            case 25:
                fontSize = 6;
                styleId = 25;
                shapeText = "#FFFFFF";
                borderColor = "#EEB026";
                isBold = false;
                break;
            case 30:
                fontSize = -1;
                styleId = 30;
                shapeText = "#699B37";
                borderColor = "#324A1A";
                isBold = false;
                break;
            case 31:
                textSize = 0.75f;
                borderColor = "#699E35";
                styleId = 31;
                shapeText = "#C1EBA9";
                hint = "#EFF9E8";
                break;
            case 32:
                borderColor = "#699E35";
                styleId = 32;
                shapeText = "#4D7D1D";
                hint = "#66A724";
                break;
            case 33:
                textSize = 2f;
                borderColor = "#FFFFFF";
                styleId = 33;
                shapeText = "#4D7D1D";
                hint = "#66A724";
                break;
            case 34:
                textSize = 0f;
                shapeText = "#4D7D1D";
                styleId = 34;
                fontSize = 6;
                borderColor = null;
                hint = "#66A724";
                break;
            case 35:
                fontSize = 6;
                styleId = 35;
                shapeText = "#FFFFFF";
                borderColor = "#699E35";
                isBold = false;
                break;
            case 40:
                fontSize = -1;
                styleId = 40;
                shapeText = "#358791";
                borderColor = "#194045";
                isBold = false;
                break;
            case 41:
                textSize = 0.75f;
                borderColor = "#338993";
                styleId = 41;
                shapeText = "#ACDCE5";
                hint = "#E8F6F9";
                break;
            case 42:
                borderColor = "#338993";
                styleId = 42;
                shapeText = "#1D6B74";
                hint = "#238F9C";
                break;
            case 43:
                textSize = 2f;
                borderColor = "#FFFFFF";
                styleId = 43;
                shapeText = "#1D6B74";
                hint = "#238F9C";
                break;
            case 44:
                textSize = 0f;
                shapeText = "#1D6B74";
                styleId = 44;
                fontSize = 6;
                borderColor = null;
                hint = "#238F9C";
                break;
            case 45:
                fontSize = 6;
                styleId = 45;
                shapeText = "#FFFFFF";
                borderColor = "#338993";
                isBold = false;
                break;
            case 50:
                fontSize = -1;
                styleId = 50;
                shapeText = "#CA56A7";
                borderColor = "#60294F";
                isBold = false;
                break;
            case 51:
                textSize = 0.75f;
                borderColor = "#CD53A8";
                styleId = 51;
                shapeText = "#FFA0E2";
                hint = "#FFE4F5";
                break;
            case 52:
                borderColor = "#CD53A8";
                styleId = 52;
                shapeText = "#A1327F";
                hint = "#D83FAA";
                break;
            case 53:
                textSize = 2f;
                borderColor = "#FFFFFF";
                styleId = 53;
                shapeText = "#A1327F";
                hint = "#D83FAA";
                break;
            case 54:
                textSize = 0f;
                shapeText = "#A1327F";
                styleId = 54;
                fontSize = 6;
                borderColor = null;
                hint = "#D83FAA";
                break;
            case 55:
                fontSize = 6;
                styleId = 55;
                shapeText = "#FFFFFF";
                borderColor = "#CD53A8";
                isBold = false;
                break;
            // Any other number, such as 6 or 60, sets everything to zero, null or false. styleId 0
            // here equals that of style 0, so the stored id alone does not tell them apart.
            default:
                styleId = 0;
                isBold = false;
                fontSize = 0;
                borderColor = null;
                textSize = 0f;
                shapeText = null;
                break;
        }

        // Locals pass through setters whose fields differ from their names: shapeText comes back
        // from getHint, hint from getText, borderColor from getFontName, textSize from getTextSize
        // and fontSize from getTextColor. For example, style 1 yields getHint #A9BEE8, getText
        // #E8EBF9, getFontName #2E5F9A, getTextSize 0.75, getTextColor 14 and isBold true.
        defaultStyle.setLabel(shapeText);
        defaultStyle.setContentDescription(hint);
        defaultStyle.setBold(isBold);
        // These calls and the later setLineSpacing set offsetY, offsetX, blur and spread to 0.
        // Every field of the shared object is written on each call, so nothing from a previous
        // style carries over.
        defaultStyle.setPadding(0);
        defaultStyle.setGravity(0);
        defaultStyle.setMaxLines(0);
        defaultStyle.setFontName(borderColor);
        defaultStyle.setTextSize(textSize);
        defaultStyle.setLineSpacing(0);
        defaultStyle.setTextColor(fontSize);
        // styleId is stored as opacity through setMinWidth; applyStyle does not read it.
        defaultStyle.setMinWidth(styleId);
        return defaultStyle;
    }

    /**
     * Sets the style of shape
     * 
     * @param shape
     *            the shape to set style
     * @param style
     *            set to shape
     */
    public static void applyStyle(final IShape shape, final TextStyleSettings style) {
        // A group recurses into each member, so nested groups are reached at any depth; the group
        // shape itself receives no style call.
        if (shape instanceof GroupShape) {
            final ShapeRange group = ((GroupShape) shape).getShapeRange();
            // The size is read once before the loop, so the group's members should not change
            // while it is being styled.
            final int count = group.size();
            for (int i = 0; i < count; i++) {
                applyStyle(group.getShape(i), style);
            }
        } else {
            // Picture shapes are left untouched. Other shapes receive getFontName, getTextSize,
            // isBold, getText, getHint and getTextColor in that order; for a getStyle result these
            // are borderColor, textSize, isBold, hint, shapeText and fontSize.
            if (!ShapeUtil.isPictureType(shape.getShapeType())) {
                ShapeUtil.applyDefaultStyle(shape, style.getFontName(), style.getTextSize(), style.isBold(), style.getText(), style.getHint(),
                        style.getTextColor());
            }

        }
    }
}
