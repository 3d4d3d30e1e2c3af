/*
 * Builds the x:ClientData child of a VML comment shape. The constructor copies the shape's cell
 * anchor, its text box alignment and the comment's cell position and dirty flag into fields, and
 * toVml serializes them in a fixed element order. Anchor offsets are scaled by the sheet's row
 * heights and column widths when the object is built, so later size changes are not picked up.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.cvcalc.doc.BoundsRect;
import com.tf.cvcalc.doc.CommentInfo2;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.drawing.ClientTextbox;
import com.tf.drawing.IShape;
import com.tf.drawing.vml.model.VmlElement2;
import com.tf.spreadsheet.doc.FormattedText;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.filter.FormatMapper;

public class ClientData implements VmlElement2 {
    /**
     * @return the objectType
     */
    public String getObjectType() {
        return objectType;
    }

    /**
     * Does nothing; the object type stays fixed.
     */
    public void setObjectType(String objectType) {
    }

    /**
     * Only read by toVml, so the ObjectType attribute always comes out as "Note".
     */
    private String objectType = "Note";
    public boolean moveWithCells;
    public boolean sizeWithCells;
    // Anchor
    public int leftColumn;
    public int leftOffset;
    public int topRow;
    public int topOffset;
    public int rightColumn;
    public int rightOffset;
    public int bottomRow;
    public int bottomOffset;
    // Text
    private String textHAlign;
    private String textVAlign;
    public boolean autoFill;

    // Common
    public int row, col;
    public boolean isVisible;

    public ClientData(final IShape shape, final CommentInfo2 commentinInfo) {
        setValue(shape, commentinInfo);
    }

    /**
     * Both MoveWithCells and SizeWithCells are forced on, so toVml writes their empty-element
     * form.
     */
    private void setValue(final IShape shape, final CommentInfo2 commentinInfo) {
        moveWithCells = true;
        sizeWithCells = true;
        // for anchor
        BoundsRect bounds = ((ShapeBounds) shape.getBounds()).anchor;
        CVSheet sheet = (CVSheet) shape.getContainer();
        this.leftColumn = bounds.startCol;
        // The stored column offset is a fraction out of 1024 of the column width; for a 64-wide
        // column and an offset of 512 this gives 64 * 512 / 1024 = 32, truncated by integer
        // division after the multiply.
        leftOffset = getRowColSize(sheet, leftColumn, false) * bounds.startColOffset / 1024;
        this.topRow = bounds.startRow;
        // Row offsets are fractions out of 256 of the row height: a row of height 20 with an
        // offset of 128 gives 20 * 128 / 256 = 10.
        topOffset = getRowColSize(sheet, topRow, true) * bounds.startRowOffset / 256;

        // The end corner is scaled the same way, each offset against its own column or row rather
        // than the start one.
        this.rightColumn = bounds.endCol;
        rightOffset = getRowColSize(sheet, rightColumn, false) * bounds.endColOffset / 1024;
        this.bottomRow = bounds.endRow;
        bottomOffset = getRowColSize(sheet, bottomRow, true) * bounds.endRowOffset / 256;

        // for Text Align
        ClientTextbox ctb = shape.getClientTextbox();
        if (ctb != null) {
            // The cast goes through Object, so a client text box that is not a FormattedText
            // throws ClassCastException here.
            FormattedText fText = (FormattedText) (Object) ctb;
            // The color field holds the horizontal alignment flag, alignment the vertical one.
            this.textHAlign = XlsxWriteUtil.getHAlignStr(FormatMapper.horzAlignIndex(fText.color));
            this.textVAlign = XlsxWriteUtil.getVAlignStr(FormatMapper.vertAlignIndex(fText.alignment));
        }
        // AutoFill
        this.autoFill = false;

        // Hidden property
        this.row = commentinInfo.row;
        this.col = commentinInfo.column;
        // The Visible element is written only when the comment's dirty flag is set.
        this.isVisible = commentinInfo.dirty;

    }

    @Override
    public String toVml() {
        StringBuffer sb = new StringBuffer();
        // <x:ClientData ObjectType="Note">
        sb.append("<x:ClientData");
        sb.append(" ObjectType=\"" + this.objectType + "\"");
        sb.append(">\n");

        if (this.moveWithCells) {
            sb.append("<x:MoveWithCells/>\n");
        } else {
            sb.append("<x:MoveWithCells>False</x:MoveWithCells>\n");
        }
        if (this.sizeWithCells) {
            sb.append("<x:sizeWithCells/>\n");
        } else {
            sb.append("<x:sizeWithCells>False</x:sizeWithCells>\n");
        }

        sb.append("<x:Anchor>");
        sb.append(leftColumn + ", " + leftOffset + ", " + topRow + ", " + topOffset + ", " + rightColumn + ", "
                + rightOffset + ", " + bottomRow + ", " + bottomOffset);
        sb.append("</x:Anchor>\n");

        // Alignment elements are written only when a text box was present and the value differs
        // from left or top.
        if (textHAlign != null && !textHAlign.equalsIgnoreCase("left")) sb.append("<x:TextHAlign>" + textHAlign + "</x:TextHAlign>");
        if (textVAlign != null && !textVAlign.equalsIgnoreCase("top")) sb.append("<x:TextVAlign>" + textVAlign + "</x:TextVAlign>\n");

        if (this.autoFill) {
            sb.append("<x:AutoFill/>\n");
        } else {
            sb.append("<x:AutoFill>False</x:AutoFill>\n");
        }

        sb.append("<x:Row>" + row + "</x:Row>\n");
        sb.append("<x:Column>" + col + "</x:Column>\n");

        if (this.isVisible) {
            sb.append("<x:Visible/>");
        }
        sb.append("</x:ClientData>");
        if (sb.toString().equals("<x:ClientData/>")) return null;
        return sb.toString();
    }

    /**
     * Returns the row height or the column width of the sheet at the given index.
     */
    private int getRowColSize(CVSheet sheet, int index, boolean isRow) {
        // Column width is measured as the span from index to index + 1 at scale 1.0, which keeps
        // both cases returning a single row or column size.
        return isRow ? sheet.getRowHeight(index) : sheet.getTotalColumnWidth(index, index + 1, 1.0F);
    }
}
