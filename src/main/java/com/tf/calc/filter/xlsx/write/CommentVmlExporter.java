/*
 * Supplies the VML objects used to export a comment's drawing shapes. It overrides the factory
 * methods of ShapeExporter, so each kind of shape is turned into its Calc VML model object built
 * with a false flag. Only getShape is tied to the comment: it builds a CommentVmlShape that
 * receives the comment info and the fill and stroke relationship ids given to this exporter.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.calc.filter.vml.CalcVmlArc;
import com.tf.calc.filter.vml.CalcVmlGroup;
import com.tf.calc.filter.vml.CalcVmlImage;
import com.tf.calc.filter.vml.CalcVmlLine;
import com.tf.calc.filter.vml.CalcVmlOval;
import com.tf.calc.filter.vml.CalcVmlPolyLine;
import com.tf.calc.filter.vml.CalcVmlRect;
import com.tf.calc.filter.vml.CalcVmlRoundRect;
import com.tf.cvcalc.doc.CommentInfo2;
import com.tf.drawing.IShape;
import com.tf.drawing.vml.export.ShapeExporter;
import com.tf.drawing.vml.model.GroupShape2;
import com.tf.drawing.vml.model.ShapeObject;

public class CommentVmlExporter extends ShapeExporter {
    private CommentInfo2 comment;
    private String fillRId, strokeRId;

    public CommentVmlExporter(IShape shape, CommentInfo2 comment, String fillRId, String strokeRId) {
        super(shape);
        this.comment = comment;
        this.fillRId = fillRId;
        this.strokeRId = strokeRId;
    }

    public ShapeObject getLine(IShape shape) {
        return new CalcVmlLine(shape, false);
    }

    public ShapeObject getRect(IShape shape) {
        return new CalcVmlRect(shape, false);
    }

    public ShapeObject getRoundRect(IShape shape) {
        return new CalcVmlRoundRect(shape, false);
    }

    public ShapeObject getOval(IShape shape) {
        return new CalcVmlOval(shape, false);
    }

    public ShapeObject getImage(IShape shape) {
        return new CalcVmlImage(shape, false);
    }

    public ShapeObject getArc(IShape shape) {
        return new CalcVmlArc(shape, false);
    }

    public ShapeObject getPolyLine(IShape shape) {
        return new CalcVmlPolyLine(shape, false);
    }

    /**
     * This is the only factory that uses the stored comment and relationship ids, which end up on
     * the shape's fill and a new Stroke element.
     */
    public ShapeObject getShape(IShape shape) {
        return new CommentVmlShape(shape, comment, fillRId, strokeRId);
    }

    public GroupShape2 getGroup(IShape shape) {
        return new CalcVmlGroup(shape, false);
    }
}
