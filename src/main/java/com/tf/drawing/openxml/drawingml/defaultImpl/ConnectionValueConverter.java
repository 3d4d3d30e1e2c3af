package com.tf.drawing.openxml.drawingml.defaultImpl;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;

/**
 * An argument of a DrawingML guide formula ("*\/ w adj 100000"): a number or the name of a guide.
 */
public abstract class ConnectionValueConverter {

    /** A number token gives a {@link ConstantOperand}, any other a {@link GuideReference}. */
    public static ConnectionValueConverter parse(String token) {
        try {
            return new ConstantOperand(Double.parseDouble(token));
        } catch (NumberFormatException e) {
            return new GuideReference(token);
        }
    }

    /** A coordinate number or guide name (of a connection site or text rectangle). */
    public static ConnectionValueConverter fromCoordinate(DrawingMLSTAdjCoordinate c) {
        if (c.coordinate != null) {
            return new ConstantOperand(c.coordinate.value.longValue());
        }
        return new GuideReference(c.geomGuideName);
    }

    /** An angle number (60000ths of a degree) or guide name. */
    public static ConnectionValueConverter fromAngle(DrawingMLSTAdjAngle a) {
        if (a.angle != null) {
            return new ConstantOperand(a.angle.value.intValue());
        }
        return new GuideReference(a.geomGuideName);
    }
}
