/*
 * Generic VML shape for types with no dedicated element and for shapes VML can't draw. Its
 * constructor sets the shape tag, the anchored style and the client image sources. getAttribute
 * and exportXML work as a pair: the type attribute references the shapetype element that exportXML
 * writes just before the shape, and both use the same id rule.
 */
package com.tf.calc.filter.vml;

import com.tf.drawing.IShape;
import com.tf.drawing.vml.model.ShapeObject;
import com.tf.drawing.vml.parser.VmlTag;

public class CalcVmlShape extends ShapeObject {

    public String _adj;
    public String _path;

    /**
     * type of Shape in each "xxxType" class.
     */
    protected String _type;

    public final static int UNDEFINED = 0;
    public final static int TRUE = 2;
    public final static int FALSE = 1;

    private CalcVmlExportClient client;

    public CalcVmlShape(IShape shape, boolean forHtmlRangeExport, CalcVmlExportClient client) {
        super(shape);
        this.client = client;
        tag = VmlTag.SHAPE;
        CalcVmlExportUtils.setStyle(shape, getStyleAttr(), forHtmlRangeExport);
        CalcVmlExportUtils.initElement(shape, this, client);
    }

    public String getType() {
        return _type;
    }

    /**
     * The object type is only updated for non-null values, but _type is stored in either case.
     */
    public void setType(String type) {
        if (type != null) {
            setObjectType(type);
        }
        this._type = type;
    }

    @Override
    public String toString() {
        return "[Shape:" + getString() + "\ntype=" + _type + ",adj=" + _adj + ",path=" + _path + "]";
    }

    public String getAttribute() {
        StringBuffer attrBuf = new StringBuffer();
        int shapeType = shape.getShapeType();
        // Type 0 gets no type attribute. Unsupported shapes point at type 75, which matches the id
        // CalcVmlShapeType writes for them.
        if(shapeType != 0) {
            if(CalcVmlExportUtils.isVMLSupportedShape(shape, shapeType)) {
                attrBuf.append(" type=\"#_x0000_t" + shape.getShapeType() + "\"");
            } else {
                attrBuf.append(" type=\"#_x0000_t75\"");
            }
        }
        return attrBuf.toString();
    }

    public boolean exportDefaultValues() {
        return true;
    }

    @Override
    public String exportXML() {
        String shapeType = "";
        // Only shapes with their own geometry, other than types 0 and 5, get a shapetype element
        // written ahead of the shape.
        if (shape.isDefined(IShape.GEOMETRY)) { //Distinct shape type.
            if (shape.getShapeType() != 0 && shape.getShapeType() != 5) {
                shapeType = new CalcVmlShapeType(shape).exportXML(false);
            }
        }
        return shapeType + super.exportXML();
    }

    public String getClientAttribute() {
        return null;
    }

    public String getClientElement() {
        return null;
    }

}
