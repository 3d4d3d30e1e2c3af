/*
 * Chooses the fill written inside a shape's outline from its LineFormat: no fill when the line is
 * off, a pattern fill for FILL_TYPE 1, or a solid fill for FILL_TYPE 0. The solid fill is emitted
 * only when a color applies to this shape, which may mean walking up its resolve parents. Any
 * other FILL_TYPE, or a solid fill that is skipped, gives null.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTPatternFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTSolidColorFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportEGLineFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNoFillProperties;

public class CalcDrawingMLExportEGLineFillProperties extends
        DrawingMLExportEGLineFillProperties {

    public CalcDrawingMLExportEGLineFillProperties(PictureBundle context) {
        super(context);
    }

    public Object getObject() {
        Object eglfp = null;

        // LINE_ON is checked first, so a switched-off line gives noFill whatever its fill type.
        if(!lineFormat.getBooleanProperty(LineFormat.LINE_ON)){
            // <a:ln><a:noFill/></a:ln>
            eglfp = new DrawingMLCTNoFillProperties();
        }
        else if(lineFormat.getIntProperty(LineFormat.FILL_TYPE) == 1){
            // 2. <a:pattFill>
            DrawingMLExportCTPatternFillProperties fill = new DrawingMLExportCTPatternFillProperties(context);

            // Foreground and background are handled alike: an existing DrawingMLMSOColor goes
            // through copy(), any other color is wrapped in a new DrawingMLMSOColor, so both end
            // up with the addOperation used below.
            DrawingMLMSOColor fgColor = null;
            if (lineFormat.getColor() instanceof DrawingMLMSOColor) {
                fgColor = ((DrawingMLMSOColor) lineFormat.getColor()).copy();
            } else {
                fgColor = new DrawingMLMSOColor(lineFormat
                        .getColor());
            }

            DrawingMLMSOColor bgColor = null;
            if (lineFormat.getBackColor() instanceof DrawingMLMSOColor) {
                bgColor = ((DrawingMLMSOColor) lineFormat.getBackColor()).copy();
            } else {
                bgColor = new DrawingMLMSOColor(lineFormat
                        .getBackColor());
            }

            // Alpha is added only when OPACITY is not exactly 1.0; for 0.5 both pattern colors get
            // alpha 0.5, and at 1.0 they stay without it.
            if (lineFormat.getDoubleProperty(LineFormat.OPACITY) != 1.0) {
                fgColor.addOperation(ColorOperationFactory.createAlpha((float) lineFormat
                        .getDoubleProperty(LineFormat.OPACITY)));
                bgColor.addOperation(ColorOperationFactory.createAlpha((float) lineFormat
                        .getDoubleProperty(LineFormat.OPACITY)));
            }

            fill.fgPattClr = fgColor;
            fill.bgPattClr = bgColor;

            // The PATTERN property is passed on unchanged as the pattern index.
            int patternID = lineFormat.getIntProperty(LineFormat.PATTERN);
            fill.setPatternIndex(patternID);
            fill.shape = shape;
            eglfp = fill;
        }
        else if(lineFormat.getIntProperty(LineFormat.FILL_TYPE) == 0){

            // 3. <a:solidFill>
            boolean export = lineFormat.isDefined(LineFormat.COLOR);
            // A line without its own COLOR still exports when the shape type is 202.
            if (!export) {
                if (shape.getShapeType() == 202) {
                    export = true;
                } else if (lineFormat.getBooleanProperty(
                        LineFormat.LINE_ON)) {
                    // Export only if no visible parent line defines its own color
                    IShape parent = shape.getResolveParent();
                    // Walks up getResolveParent and stops at the first ancestor whose line is on
                    // and defines COLOR. Example: the shape has no color and its parent has a
                    // visible line with a color, so parent stays non-null, export stays false and
                    // getObject returns null. Only when the walk runs past the top is export set.
                    while (parent != null) {
                        LineFormat lf = parent.getLineFormat();
                        if (lf.getBooleanProperty(LineFormat.LINE_ON)
                                && lf.isDefined(LineFormat.COLOR)) {
                            break;
                        }
                        parent = parent.getResolveParent();
                    }

                    if (parent == null) {
                        export = true;
                    }
                }

            }
            if (export) {
                eglfp = new DrawingMLExportCTSolidColorFillProperties(context);
                DrawingMLMSOColor fillColor = null;
                if (lineFormat.getColor() instanceof DrawingMLMSOColor) {
                    fillColor = ((DrawingMLMSOColor) lineFormat
                            .getColor()).copy();
                } else {
                    fillColor = new DrawingMLMSOColor(lineFormat
                            .getColor());
                }

                // Same opacity rule as for pattern fills: alpha only when OPACITY differs from
                // 1.0.
                if (lineFormat.getDoubleProperty(LineFormat.OPACITY) != 1.0) {
                    fillColor
                            .addOperation(ColorOperationFactory
                                    .createAlpha((float) lineFormat
                                            .getDoubleProperty(LineFormat.OPACITY)));
                }

                ((DrawingMLExportCTSolidColorFillProperties) eglfp).color = fillColor;
                ((DrawingMLExportCTSolidColorFillProperties) eglfp).shape = shape;
            }
        }

        // Null when FILL_TYPE is neither 0 nor 1, or when the solid fill was skipped.
        return eglfp;
    }

}
