/*
 * Turns a shape's spreadsheet anchor into VML style values and points its image, fill and stroke
 * elements at client URLs. getBounds resolves a shape to a pixel rectangle. Sheet-anchored shapes
 * go through modelToSheet, while grouped shapes map their child bounds into the parent's
 * rectangle. setStyle then writes that rectangle either in points or in hundredths of an EMU.
 * isVMLSupportedShape picks out the shapes that take a client image instead of native geometry.
 */
package com.tf.calc.filter.vml;

import com.tf.calc.filter.xlsx.write.XlsxWriteUtil;
import com.tf.cvcalc.doc.BoundsRect;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.filter.util.CVFilterUtility;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.IShapeContainer;
import com.tf.drawing.openxml.vml.im.CSS2UnitValue;
import com.tf.drawing.util.ShapeUtil;
import com.tf.drawing.vml.model.Fill;
import com.tf.drawing.vml.model.ImageData;
import com.tf.drawing.vml.model.Stroke;
import com.tf.drawing.vml.model.Style;
import com.tf.drawing.vml.model.VmlShapeUtil;
import com.tf.drawing.vml.model.ShapeObject;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.LineStore;
import com.tf.spreadsheet.doc.util.UnitConverter;

import java.awt.Rectangle;

public class CalcVmlExportUtils {

    /**
     * Climbs the container chain until it reaches the sheet. Each container below the sheet must
     * be a GroupShape, because of the cast.
     */
    private static CVSheet getSheet(IShape shape) {
        while (true) {
            IShapeContainer shapeContext = shape.getContainer();
            if (shapeContext instanceof CVSheet) {
                return (CVSheet)shapeContext;
            } else {
                shape = (GroupShape)shapeContext;
            }
        }
    }

    public static void setStyle(IShape shape, Style style, boolean forHtmlRangeExport) {
        CVSheet sheet = getSheet(shape);
        style.position = "absolute";

        ShapeBounds bounds = shape.getBounds();
        Rectangle rect = getBounds(shape, sheet, forHtmlRangeExport);
        if (bounds instanceof com.tf.cvcalc.doc.ShapeBounds) {
            float marginLeft = UnitConverter.pixelsToPoints(
                    rect.x, false);
            float marginTop = UnitConverter.pixelsToPoints(
                    rect.y, false);

            style.marginLeft = marginLeft;
            style.marginTop = marginTop;
            style.widthPt = UnitConverter.pixelsToPoints(rect.width, false);
            style.heightPt = UnitConverter.pixelsToPoints(rect.height, false);
        } else if (bounds instanceof ChildBounds) {
            style.left = (int) CSS2UnitValue.toEmu(
                    Double.toString(rect.x), CSS2UnitValue.Unit.PX) / 100;
            style.top = (int) CSS2UnitValue.toEmu(
                    Double.toString(rect.y), CSS2UnitValue.Unit.PX) / 100;
            style.width = (int) (CSS2UnitValue.toEmu(
                    Double.toString(rect.width), CSS2UnitValue.Unit.PX) / 100F);
            style.height = (int) (CSS2UnitValue.toEmu(
                    Double.toString(rect.height), CSS2UnitValue.Unit.PX) / 100F);
        }
        style.visibility = XlsxWriteUtil.getVisibilityStr(!shape.isHidden()); // This is vml style.
    }

    /**
     * A child with ChildBounds is mapped into its container's rectangle, which is resolved first
     * by recursion. Any other shape must carry sheet ShapeBounds, or the cast fails.
     */
    private static Rectangle getBounds(IShape shape, CVSheet sheet, boolean forHtmlRangeExport) {
        if (shape.isChild()) {
            Rectangle rect = getBounds((IShape) shape.getContainer(), sheet, forHtmlRangeExport);
            if (shape.getBounds() instanceof ChildBounds) {
                return ((ChildBounds) shape.getBounds()).mapToRectangle(rect);
            }
        }
        return modelToSheet(sheet, (com.tf.cvcalc.doc.ShapeBounds) shape.getBounds(),
                forHtmlRangeExport);
    }

    private static Rectangle modelToSheet(CVSheet sheet, com.tf.cvcalc.doc.ShapeBounds shapeBounds,
            boolean forHtmlRangeExport) {
        int startColn = 0;
        int startRown = 0;
        // For HTML range export the origin moves from column 0 and row 0 to the start of the
        // active selection, so positions become relative to the exported range.
        if (forHtmlRangeExport) {
            CellRange selection = sheet.getSelection().getActiveRange();
            startRown = selection.startRow;
            startColn = selection.startCol;
        }

        BoundsRect rect = shapeBounds.anchor;
        int rowb = rect.startRow;
        int coll = rect.startCol;
        int rowe = rect.endRow;
        int cole = rect.endCol;

        int left = getXOnSheet(sheet, coll, startColn);
        int top = getYOnSheet(sheet, rowb, startRown);
        int width = CVFilterUtility.getColWidth(sheet, coll, true);
        int height = CVFilterUtility.getRowHeight(sheet, rowb);

        // Column offsets count 1/1024 of the anchor column's width and row offsets count 1/256 of
        // the row's height. For example, a 64 px column with offset 512 adds 32 px, and a 20 px
        // row with offset 128 adds 10 px.
        left += (width * rect.startColOffset) >> 10;
        top += (height * rect.startRowOffset) >> 8;

        // The far corner uses the end cell's own width and height.
        int right = getXOnSheet(sheet, cole, startColn);
        int bottom = getYOnSheet(sheet, rowe, startRown);
        width = CVFilterUtility.getColWidth(sheet, cole, true);
        height = CVFilterUtility.getRowHeight(sheet, rowe);

        right += (width * rect.endColOffset) >> 10;
        bottom += (height * rect.endRowOffset) >> 8;

        return new Rectangle(left, top, right - left, bottom - top);
    }

    private static int getXOnSheet(CVSheet sheet, int column, int startColumn) {
        // Columns at or before 0 use the default width times the index, so column 0 gives 0. Other
        // columns sum the widths from startColumn to column - 1.
        if (column <= 0) {
            return ((LineStore)sheet.getCellDataModel()).defaultColumnWidth * column;
        } else {
            return CVFilterUtility.getColsWidth(sheet, startColumn, column - 1, true);
        }
    }

    private static int getYOnSheet(CVSheet sheet, int row, int startRow) {
        // Rows follow the same rule, with the default height converted from twips to pixels first.
        if (row <= 0) {
            return UnitConverter.twipsToPixels((int) sheet.getDefaultRowHeight()) * row;
        } else {
            return CVFilterUtility.getRowsHeight(sheet, startRow, row - 1, true);
        }
    }

    /**
     * Points image, fill and stroke sources at client URLs; fill and stroke use their own
     * indices.
     */
    public static void initElement(IShape shape, ShapeObject vmlShape,
            CalcVmlExportClient client) {

        int picIndex = VmlShapeUtil.getPictureIndex(shape);
        // An index of -1 skips this step; otherwise an existing image element gets its source by
        // that index.
        if (picIndex != -1) {
            ImageData vmlImage = vmlShape.getImageData();
            if(vmlImage != null) {
                vmlImage.src = client.getVMLImageSrc(picIndex);
            }
        }

        // This runs after the picture step, so for an unsupported shape the per-shape source
        // replaces any picture source. An image element is added when one is missing.
        if (!isVMLSupportedShape(shape)) {
            ImageData vmlImage = vmlShape.getImageData();
            if(vmlImage == null) {
                vmlImage = new ImageData(shape);
                vmlShape.addShapeElement(vmlImage);
            }
            vmlImage.src = client.getVMLImageSrc(shape);
        }
        // Fill and stroke only get a source when the shape has an index and the object already
        // holds that element.
        if (VmlShapeUtil.getFillIndex(shape) != -1) {
            Fill fill = vmlShape.getFill();
            if(fill != null) {
                fill.src = client.getVMLImageSrc(VmlShapeUtil.getFillIndex(shape));
            }
        }
        if (VmlShapeUtil.getLineIndex(shape) != -1) {
            Stroke stroke = vmlShape.getStroke();
            if(stroke != null) {
                stroke.src = client.getVMLImageSrc(VmlShapeUtil.getLineIndex(shape));
            }
        }
    }

    public static boolean isVMLSupportedShape(IShape shape) {
        return isVMLSupportedShape(shape, shape.getShapeType());
    }

    /**
     * Returns false for WordArt, link, arrow and none types, for type 201, and for any shape with
     * a client textbox. CalcVmlExporter builds those shapes as CalcVmlShape.
     */
    public static boolean isVMLSupportedShape(IShape shape, int shapeType) {
        return ! (
                ShapeUtil.isWordArtType(shapeType) ||
                ShapeUtil.isLinkType(shapeType) ||
                shape.getClientTextbox() != null ||
                ShapeUtil.isArrowType(shapeType) ||
                ShapeUtil.isNoneType(shapeType) ||
                shapeType == 201);
    }
}
