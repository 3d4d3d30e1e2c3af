/*
 * Writes one path command by checking the runtime class of the object held in a path choice and
 * dispatching to the matching exporter for moveTo, lnTo, cubicBezTo, the quadratic Bezier command,
 * arcTo or close. It extends ObjectExporter and overrides exportBody, not the attribute and
 * element hooks the sibling exporters use.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DArcTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DClose;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DCubicBezierTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DLineTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DMoveTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DQuadBezierTo;

import java.io.Writer;

public final class Path2DChoiceExporter extends ObjectExporter {

    public Path2DChoiceExporter(DrawingMLCTPath2DChoice moveTo, String currentNS) {
        super(moveTo, currentNS);
    }

    @Override
    protected final void exportBody(Writer writer) {

        // The choice holds one command object, and its runtime type alone selects the branch.
        Object move = ((DrawingMLCTPath2DChoice) getObject()).getObject();

        // An object that matches none of the six types, null included, writes nothing, since
        // instanceof is false and there is no else branch.
        if (move instanceof DrawingMLCTPath2DMoveTo) {
            new MoveToExporter((DrawingMLCTPath2DMoveTo) move, this.getNamespace()).export(writer);
        } else if (move instanceof DrawingMLCTPath2DLineTo) {
            new LineToExporter((DrawingMLCTPath2DLineTo) move, this.getNamespace()).export(writer);
        } else if (move instanceof DrawingMLCTPath2DCubicBezierTo) {
            new CubicBezierToExporter((DrawingMLCTPath2DCubicBezierTo) move, this.getNamespace()).export(writer);
        } else if (move instanceof DrawingMLCTPath2DQuadBezierTo) {
            new QuadBezierToExporter((DrawingMLCTPath2DQuadBezierTo) move, this.getNamespace()).export(writer);
        } else if (move instanceof DrawingMLCTPath2DArcTo) {
            new Path2DArcToExporter((DrawingMLCTPath2DArcTo) move, this.getNamespace()).export(writer);
        } else if (move instanceof DrawingMLCTPath2DClose) {
            // A close command carries no data, so only an empty element named close is written in
            // this namespace.
            new EmptyElementExporter("close", this.getNamespace()).export(writer);
        }
    }
}
