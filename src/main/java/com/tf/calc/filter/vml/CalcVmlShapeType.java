package com.tf.calc.filter.vml;

import com.tf.drawing.IShape;
import com.tf.drawing.vml.model.ShapeTypeObject;
import com.tf.drawing.vml.parser.VmlTagTable;

public class CalcVmlShapeType extends ShapeTypeObject {

    public CalcVmlShapeType(IShape shape) {
        super(shape);
    }

    /**
     * Export the element attributes of this element.
     * override method for VML special shape.
     * add type information.
     * @return the element attributes of this element.
     */
    public String getAttribute() {
        // The id must match the type reference written by CalcVmlShape.getAttribute.
        StringBuffer attrBuf = new StringBuffer();
        if(CalcVmlExportUtils.isVMLSupportedShape(shape)) {
            attrBuf.append("id=\"_x0000_t" + shape.getShapeType() + "\"");
        } else {
            attrBuf.append("id=\"_x0000_t75\"");
        }
        attrBuf.append(" " + String.valueOf(VmlTagTable.SPT) + "=\"" + _spt + "\"");

        // Only non-zero adjust values are joined with commas.
        String adjStr = null;
        if(_adj[0] != 0) {
            adjStr = "" + _adj[0];
        }

        for (int i = 1; i < _adj.length; i++) {
            if (_adj[i] != 0) {
                // If the first value is zero, a later non-zero value starts the string.
                adjStr = (adjStr == null ? "" : adjStr + ",") + _adj[i];
            }
        }
        if (adjStr != null) {
            attrBuf.append(" adj=\"" + adjStr + "\"");
        }

        //coordinate space.
        attrBuf.append(" coordsize=\"" + super.getCoreAttrs().coordSize.width + "," + super.getCoreAttrs().coordSize.height + "\"");

        if (_path != null && !"".equals(_path)) {
            attrBuf.append(" path=\"" + _path + "\"");
        }

        return attrBuf.toString();
    }
}
