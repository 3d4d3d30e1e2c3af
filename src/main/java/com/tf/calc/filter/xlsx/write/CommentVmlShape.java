/*
 * Models the v:shape element of a cell comment. The constructor sets the tag and fills the
 * inherited style from the shape's cell anchor, measuring absolute pixel positions on the sheet
 * and converting them to points for margins, width and height. getAttribute refers to a shape type
 * id, and exportXML puts the matching v:shapetype definition from CommentVmlShapeType in front of
 * the shape when the shape has its own geometry.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.cvcalc.doc.BoundsRect;
import com.tf.cvcalc.doc.CommentInfo2;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.drawing.IShape;
import com.tf.drawing.vml.model.Style;
import com.tf.drawing.vml.parser.VmlTag;
import com.tf.spreadsheet.doc.util.UnitConverter;

public class CommentVmlShape extends CommentVmlShapeObject {
    public static final int UNDEFINED = 0;
    public static final int FALSE = 1;
    public static final int TRUE = 2;

    protected String _type;
    public String _adj;
    public String _path;

    public CommentVmlShape(IShape shape, CommentInfo2 comment, String fillRId, String strokeRId) {
        super(shape, comment, fillRId, strokeRId);
        this.tag = VmlTag.SHAPE;
        this.setStyle(shape, (CVSheet) this.shape.getContainer(), getStyleAttr());
    }

    private void setStyle(IShape shape, CVSheet sheet, Style style) {
        style.position = "absolute";

        BoundsRect bounds = ((ShapeBounds) shape.getBounds()).anchor;
        float left = UnitConverter.pixelsToPoints(ShapeBounds.getXPosition(0, bounds.startCol,
                bounds.startColOffset, sheet, 1.0F), false);
        float top = UnitConverter.pixelsToPoints(ShapeBounds.getYPosition(0, bounds.startRow,
                bounds.startRowOffset, sheet, 1.0F), false);

        style.marginLeft = left;
        style.marginTop = top;
        // Width is the difference between the end and start x positions; ends at 228 and 100
        // pixels give 128 pixels before conversion to points. Height is computed the same way from
        // y positions.
        style.widthPt = UnitConverter.pixelsToPoints(ShapeBounds.getXPosition(0, bounds.endCol,
                bounds.endColOffset, sheet, 1.0F)
                - ShapeBounds.getXPosition(0, bounds.startCol, bounds.startColOffset, sheet, 1.0F), false);
        style.heightPt = UnitConverter.pixelsToPoints(ShapeBounds.getYPosition(0, bounds.endRow,
                bounds.endRowOffset, sheet, 1.0F)
                - ShapeBounds.getYPosition(0, bounds.startRow, bounds.startRowOffset, sheet, 1.0F), false);

        // visibility
        style.visibility = XlsxWriteUtil.getVisibilityStr(!shape.isHidden());
    }

    public String getType() {
        return this._type;
    }

    public void setType(String type) {
        // A null type only clears the field and does not touch the object type.
        if (type != null) setObjectType(type);
        this._type = type;
    }

    @Override
    public String toString() {
        return "[Shape:" + getString() + "\n" + "type=" + this._type + "," + "adj=" + this._adj + "," + "path=" + this._path + "]";
    }

    @Override
    public String getAttribute() {
        StringBuffer sb = new StringBuffer();
        // A shape type of 0 adds no type reference; otherwise a type of 202 gives
        // type="#_x0000_t202", matching the id CommentVmlShapeType writes.
        if (shape.getShapeType() != 0) {
            sb.append(" type=\"#_x0000_t" + shape.getShapeType() + "\"");
        }
        return sb.toString();
    }

    public boolean exportDefaultValues() {
        return true;
    }

    @Override
    public String exportXML() {
        String st = "";
        // The shapetype definition is emitted only for defined geometry and types other than 0 and
        // 5, and is concatenated ahead of the shape's own XML.
        if (shape.isDefined(IShape.GEOMETRY) && shape.getShapeType() != 0 && shape.getShapeType() != 5) {
            st = new CommentVmlShapeType(shape).exportXML(false);
        }
        return st + super.exportXML();
    }
}
