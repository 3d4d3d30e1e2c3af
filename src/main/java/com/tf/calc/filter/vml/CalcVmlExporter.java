/*
 * Creates VML objects for a sheet's shapes by overriding the base exporter's factory methods. Each
 * kind of shape becomes a Calc subclass whose constructor positions it from its sheet anchor. The
 * HTML range flag is passed to every object so that positions can be taken relative to the active
 * selection.
 */
package com.tf.calc.filter.vml;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.drawing.IShape;
import com.tf.drawing.vml.export.ShapeExporter;
import com.tf.drawing.vml.model.GroupShape2;
import com.tf.drawing.vml.model.ShapeObject;

public class CalcVmlExporter extends ShapeExporter {

    private CVSheet sheet;
    private boolean forHtmlRangeExport = false;
    /**
     * Only getShape uses the client, because the other element types take no image sources.
     */
    private CalcVmlExportClient client;

    public CalcVmlExporter(IShape rootShape, CVSheet sheet, boolean forHtmlRangeExport, CalcVmlExportClient client) {
        super(rootShape);
        this.sheet = sheet;
        this.forHtmlRangeExport = forHtmlRangeExport;
        this.client = client;
    }

    @Override
    public ShapeObject createShapeObject(IShape shape) {
        // Shapes that VML can't draw natively skip the base dispatch and become CalcVmlShape, the
        // only type that receives the client for fetching image sources.
        return CalcVmlExportUtils.isVMLSupportedShape(shape)
                // for common shape
                ? super.createShapeObject(shape)
                : getShape(shape);
    }

    public ShapeObject getLine(IShape shape) {
        return new CalcVmlLine(shape, forHtmlRangeExport);
    }

    public ShapeObject getRect(IShape shape) {
        return new CalcVmlRect(shape, forHtmlRangeExport);
    }

    public ShapeObject getRoundRect(IShape shape) {
        return new CalcVmlRoundRect(shape, forHtmlRangeExport);
    }

    public ShapeObject getOval(IShape shape) {
        return new CalcVmlOval(shape, forHtmlRangeExport);
    }

    public ShapeObject getImage(IShape shape) {
        return new CalcVmlImage(shape, forHtmlRangeExport);
    }

    public ShapeObject getArc(IShape shape) {
        return new CalcVmlArc(shape, forHtmlRangeExport);
    }

    public ShapeObject getPolyLine(IShape shape) {
        return new CalcVmlPolyLine(shape, forHtmlRangeExport);
    }

    public ShapeObject getShape(IShape shape) {
        return new CalcVmlShape(shape, forHtmlRangeExport, client);
    }

    public GroupShape2 getGroup(IShape shape) {
        return new CalcVmlGroup(shape, forHtmlRangeExport);
    }

}
