/*
 * Maps an integer dash style code to its DrawingML preset dash name, from 0 (solid) through 10
 * (lgDashDotDot); any other code gives null.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetLineDashProperties;

public class DrawingMLExportCTPresetLineDashProperties extends DrawingMLCTPresetLineDashProperties {

    /**
     * The switch unboxes this value, so it must be set before getVal. A null here throws
     * NullPointerException instead of reaching the default case.
     */
    Integer dashStyle = null;

    protected PictureBundle context = null;

    public DrawingMLExportCTPresetLineDashProperties(PictureBundle context) {
        this.context = context;
    }

    @Override
    public final String getVal() {
        String val = null;
        
        switch (this.dashStyle) {
        case 0:
            val = "solid";
            break;
        case 1:
            val = "sysDash";
            break;
        case 2:
            val = "sysDot";
            break;
        case 3:
            val = "sysDashDot";
            break;
        case 4:
            val = "sysDashDotDot";
            break;
        case 5:
            val = "dot";
            break;
        case 6:
            val = "dash";
            break;
        case 7:
            val = "lgDash";
            break;
        case 8:
            val = "dashDot";
            break;
        case 9:
            val = "lgDashDot";
            break;
        case 10:
            val = "lgDashDotDot";
            break;
        default:
            // Codes outside 0 to 10, such as 11 or -1, return null.
            val = null;
            break;
        }
        return val;
    }
}
