/*
 * Builds the attributes of the v:shapetype definition that a comment shape refers to. getAttribute
 * writes an id derived from the shape type, the spt value, the non-zero adjust values, the
 * coordinate size and any path, all taken from state set up by ShapeTypeObject.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.drawing.IShape;
import com.tf.drawing.vml.model.ShapeTypeObject;
import com.tf.drawing.vml.parser.VmlTagTable;

public class CommentVmlShapeType extends ShapeTypeObject {

    public CommentVmlShapeType(IShape shape) {
        super(shape);
    }

    public String getAttribute() {
        StringBuffer sb = new StringBuffer();
        // The id matches the "#_x0000_t" reference written by CommentVmlShape.getAttribute for the
        // same shape type.
        sb.append("id=\"_x0000_t" + shape.getShapeType() + "\"");
        sb.append(" " + VmlTagTable.SPT + "=\"" + this._spt + "\"");

        // Only non-zero adjust values are joined by commas: {0, 5400, 0, 21600} gives
        // "5400,21600", and an all-zero array omits adj.
        String adj = this._adj[0] != 0 ? ("" + this._adj[0]) : null;
        for (int i = 1; i < this._adj.length; i++) {
            if (this._adj[i] != 0) {
                if (adj != null)
                        adj += "," + this._adj[i];
                else adj = "" + this._adj[i];
            }
        }
        if (adj != null) sb.append(" adj=\"" + adj + "\"");

        sb.append(" coordsize=\"" + super.getCoreAttrs().coordSize.width + ","
                + super.getCoreAttrs().coordSize.height + "\"");
        // An empty or null path writes no path attribute.
        if (this._path != null && !"".equals(this._path))
                sb.append(" path=\"" + this._path + "\"");
        return sb.toString();
    }
}
