/*
 * Base VML shape object for comments. The constructor adds the child elements in output order: a
 * Path, the CommentTextBox, the ClientData, and finally a Stroke that carries the stroke
 * relationship id when one is given. The fill relationship id goes onto the inherited fill
 * instead. exportXML(boolean) writes the opening tag with optional core and shape attributes and
 * any subclass attributes, then each child's toVml output and any client element, and closes the
 * tag.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.cvcalc.doc.CommentInfo2;
import com.tf.drawing.IShape;
import com.tf.drawing.vml.model.CoreAttrs;
import com.tf.drawing.vml.model.VmlElement2;
import com.tf.drawing.vml.model.Stroke;
import com.tf.drawing.vml.model.ShapeObject;

public class CommentVmlShapeObject extends ShapeObject {

    public CommentVmlShapeObject(IShape shape, CommentInfo2 commentInfo, String fillRId, String strokeRId) {
        super(shape);
        this.addShapeElement(new Path());
        this.addShapeElement(new CommentTextBox(shape));
        this.addShapeElement(new ClientData(shape, commentInfo));

        if (fillRId != null) this.getFill().relId = fillRId;
        if (strokeRId != null) {
            Stroke stroke = new Stroke(shape);
            stroke.relId = strokeRId;
            this.addShapeElement(stroke);
        }
    }

    /**
     * Returning null in these three hooks makes exportXML skip them; subclasses override them to
     * add attributes or elements.
     */
    public String getAttribute() {
        return null;
    }

    public String getClientAttribute() {
        return null;
    }

    public String getClientElement() {
        return null;
    }

    public String exportXML(boolean isIncludeDefaults) {
        StringBuffer sb = new StringBuffer();
        sb.append("\n<" + this.tag);
        if (isIncludeDefaults) {
            // Core and shape attributes are written only when defaults are requested, and the core
            // set leaves out the coordinate attributes.
            sb.append(getCoreAttrsExceptCoordinate(getCoreAttrs()));
            sb.append(getShapeAttrs().toVmlAttributes());
        }
        if (getAttribute() != null) {
            sb.append(" " + getAttribute());
        }
        if (getClientAttribute() != null) {
            sb.append(" " + getClientAttribute());
        }

        sb.append(">");

        VmlElement2[] elements = _shapeElems;
        for (int i = 0; i < elements.length; i++) {
            String xml = elements[i].toVml();
            // Children whose toVml returns null are left out entirely, with no blank line.
            if (xml != null) sb.append("\n" + xml);
        }
        if (getClientElement() != null) {
            sb.append("\n" + getClientElement());
        }
        return sb.append("\n</" + this.tag + ">").toString();
    }

    public String getCoreAttrsExceptCoordinate(CoreAttrs coreAttr) {
        StringBuffer sb = new StringBuffer();
        if (coreAttr.id != null) sb.append(" id=\"" + coreAttr.id + "\"");
        if (coreAttr.getClass() != null)
                sb.append(" class=\"" + coreAttr.getClass() + "\"");
        if (coreAttr.title != null)
                sb.append(" title=\"" + coreAttr.title + "\"");

        if (coreAttr.href != null)
                sb.append(" href=\"" + coreAttr.href + "\"");
        if (coreAttr.target != null) sb.append(" target=\"" + coreAttr.target + "\"");
        if (coreAttr.alt != null) sb.append(" alt=\"" + coreAttr.alt + "\"");

        if (coreAttr.style != null)
                sb.append(" style=\"" + coreAttr.style.toCssString() + "\"");
        // An empty wrapCoords array writes nothing; otherwise each point is written as "x y " with
        // a trailing space, so two points give "x1 y1 x2 y2 ".
        if (coreAttr.wrapCoords != null && coreAttr.wrapCoords.length != 0) {
            sb.append(" wrapCoords=\"");
            for (int i = 0; i < coreAttr.wrapCoords.length; i++) {
                sb.append(coreAttr.wrapCoords[i].x + " " + coreAttr.wrapCoords[i].y + " ");
            }
            sb.append("\"");
        }
        return sb.toString();

    }
}
