/*
 * Supplies a shape's line format to the export model. Fill properties always come from the
 * bundle's picture factory. Dash, join, width, cap and compound values are produced only when the
 * matching LineFormat property is defined, and otherwise return null. Head and tail ends pack
 * arrow style, width and length into a PictureInfo, which DrawingMLExportCTLineEndProperties turns
 * into tokens. lineFormat must be assigned before any getter is called.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.export.picture.PictureInfo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineEndProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineDashProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineJoinProperties;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate32;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTLineWidth;

@SuppressWarnings("unused")
public class DrawingMLExportCTLineProperties extends DrawingMLCTLineProperties {
    public IShape shape = null;
    public LineFormat lineFormat = null;

    protected PictureBundle context = null;

    public DrawingMLExportCTLineProperties(PictureBundle pb) {
        context = pb;
    }

    @Override
    public final DrawingMLEGLineFillProperties getEGLineFillProperties() {
        // context.picture must be present, since the line fill properties are created through it
        // and then given this line format and shape.
        DrawingMLExportEGLineFillProperties fillProperties = context.picture.createEGLineFillProperties(context);
        fillProperties.setLineFormat(lineFormat);
        fillProperties.setShape(shape);
        return fillProperties;
    }

    @Override
    public final DrawingMLEGLineDashProperties getEGLineDashProperties() {
        DrawingMLExportEGLineDashProperties lineDashProperties = null;
        // An undefined dash style gives null, so no dash properties are produced; a defined one
        // passes its int code through unchanged.
        if (lineFormat.isDefined(LineFormat.DASH_STYLE)) {
            lineDashProperties = new DrawingMLExportEGLineDashProperties(context);
            lineDashProperties.dashStyle = lineFormat.getIntProperty(LineFormat.DASH_STYLE);
        }
        return lineDashProperties;
    }

    @Override
    public final DrawingMLEGLineJoinProperties getEGLineJoinProperties() {
        DrawingMLExportEGLineJoinProperties lineJoinProperties = null;
        // The join style follows the same rule: undefined gives null, and a defined one passes its
        // int code, boxed as an Integer.
        if (lineFormat.isDefined(LineFormat.JOIN_STYLE)) {
            lineJoinProperties = new DrawingMLExportEGLineJoinProperties(context);
            lineJoinProperties.lineJoinType = Integer.valueOf(lineFormat.getIntProperty(LineFormat.JOIN_STYLE));
        }
        return lineJoinProperties;
    }

    @Override
    public final DrawingMLCTLineEndProperties getHeadEnd() {
        // Each of the three head arrow values is read with isDefined_IntProperty and set to -1
        // when undefined; PictureInfo's flags, index and count hold style, width and length. A
        // line end object is made when at least one value is defined. For example, if only a width
        // of 2 is defined, the fields are -1, 2 and -1, so the returned line end has a null type,
        // width lg and a null length.
        PictureInfo properties = new PictureInfo();
        properties.flags = lineFormat.isDefined_IntProperty(LineFormat.HEAD_ARROW_STYLE) ? lineFormat.getIntProperty(LineFormat.HEAD_ARROW_STYLE) : -1;
        properties.index = lineFormat.isDefined_IntProperty(LineFormat.HEAD_ARROW_WIDTH) ? lineFormat.getIntProperty(LineFormat.HEAD_ARROW_WIDTH) : -1;
        properties.count = lineFormat.isDefined_IntProperty(LineFormat.HEAD_ARROW_LENGTH) ? lineFormat.getIntProperty(LineFormat.HEAD_ARROW_LENGTH) : -1;

        DrawingMLExportCTLineEndProperties lineEndProperties = null;
        if (properties.flags != -1 || properties.index != -1 || properties.count != -1) {
            lineEndProperties = new DrawingMLExportCTLineEndProperties(context);
            lineEndProperties.properties = properties;
        }
        return lineEndProperties;
    }

    @Override
    public final DrawingMLCTLineEndProperties getTailEnd() {
        // Mirrors getHeadEnd using the tail arrow style, width and length; when none of the three
        // is defined it returns null.
        PictureInfo properties = new PictureInfo();
        properties.flags = lineFormat.isDefined_IntProperty(LineFormat.TAIL_ARROW_STYLE) ? lineFormat.getIntProperty(LineFormat.TAIL_ARROW_STYLE) : -1;
        properties.index = lineFormat.isDefined_IntProperty(LineFormat.TAIL_ARROW_WIDTH) ? lineFormat.getIntProperty(LineFormat.TAIL_ARROW_WIDTH) : -1;
        properties.count = lineFormat.isDefined_IntProperty(LineFormat.TAIL_ARROW_LENGTH) ? lineFormat.getIntProperty(LineFormat.TAIL_ARROW_LENGTH) : -1;

        DrawingMLExportCTLineEndProperties lineEndProperties = null;
        if (properties.flags != -1 || properties.index != -1 || properties.count != -1) {
            lineEndProperties = new DrawingMLExportCTLineEndProperties(context);
            lineEndProperties.properties = properties;
        }
        return lineEndProperties;
    }

    @Override
    public final DrawingMLCTOfficeArtExtensionList getExtLst() {
        return null;
    }

    @Override
    public final DrawingMLSTLineWidth getW() {
        DrawingMLSTLineWidth width = null;
        if (lineFormat.isDefined(LineFormat.WIDTH)) {
            // One point is 12700 EMU and the int cast truncates, so a width of 0.75 gives 9525 and
            // a width of 1.5 gives 19050.
            double lineWidth = lineFormat.getDoubleProperty(LineFormat.WIDTH);
            DrawingMLSTCoordinate32 coor = new DrawingMLSTCoordinate32();
            // points to EMU
            coor.value = (int)(lineWidth * 12700);
            width = new DrawingMLSTLineWidth();
            width.value = coor;
        }
        return width;
    }

    @Override
    public final String getCap() {
        if (lineFormat.isDefined(LineFormat.CAP_STYLE)) {
            // Cap codes 0, 1 and 2 map to rnd, sq and flat; an undefined cap or any other code
            // returns null.
            switch (lineFormat.getIntProperty(LineFormat.CAP_STYLE)) {
            case 0:
                return "rnd";
            case 1:
                return "sq";
            case 2:
                return "flat";
            default:
            }
        }
        return null;
    }

    @Override
    public final String getCmpd() {
        if (lineFormat.isDefined(LineFormat.COMPOUND_STYLE)) {
            // Compound codes 0 to 4 map to sng, dbl, thickThin, thinThick and tri; an undefined
            // style or any other code returns null.
            switch (lineFormat.getIntProperty(LineFormat.COMPOUND_STYLE)) {
            case 0:
                return "sng";
            case 1:
                return "dbl";
            case 2:
                return "thickThin";
            case 3:
                return "thinThick";
            case 4:
                return "tri";
            default:
            }
        }
        return null;
    }

    @Override
    public final String getAlgn() {
        // No alignment is ever produced, and the same holds for the extension list.
        return null;
    }
}
