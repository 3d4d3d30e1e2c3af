/*
 * Draws one slide table onto an Android Canvas in layers: the table background, the fill of each
 * cell, the diagonal, horizontal and vertical borders, and finally the cell text. The constructor
 * builds a TableGeometry once, and every draw pass reads its column widths, row heights, cell
 * rects and per-cell text views; draw never recomputes it. Fills and borders come from a cell's
 * own properties when set, and otherwise from the DefaultTableStyle element picked by the table's
 * first/last row and column flags and its row or column banding. The border passes join
 * neighbouring cells whose line contexts are equal into one run and draw one line per run. The
 * cancel info given to setCancelInfo is passed into every PaintFactory call made while drawing,
 * and the shorter draw overloads all forward to the four-argument one with a dpiScale of 1.
 */
package com.tf.thinkdroid.show.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.common.imageutil.CancelableRenderer;
import com.tf.common.util.PathFactory;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableLineProperties;
import com.tf.show.doc.table.TableProperties;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.TableUtils;
import com.tf.show.doc.table.context.TableFillContext;
import com.tf.show.doc.table.context.TableFillContext.FillType;
import com.tf.show.doc.table.context.TableLineContext;
import com.tf.show.doc.table.style.TableStyleContext;
import com.tf.show.doc.table.style.TableStyleContext.TableStyleBorderType;
import com.tf.show.doc.table.style.TableStyleElement;
import com.tf.show.doc.table.style.TableStyleHandler;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme1_Accent1;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme1_Accent2;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme1_Accent3;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme1_Accent4;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme1_Accent5;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme1_Accent6;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme2_Accent1;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme2_Accent2;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme2_Accent3;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme2_Accent4;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme2_Accent5;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme2_Accent6;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.show.util.MasterLookupUtil;
import com.tf.thinkdroid.drawing.view.ShapePathBuilder;
import com.tf.thinkdroid.drawing.view.ShapeDrawer2;
import com.tf.thinkdroid.drawing.view.ShapeTextRenderer;
import com.tf.thinkdroid.drawing.view.PaintFactory;
import com.tf.thinkdroid.print.PrintCanvasHelper;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.text.RootView;

import java.awt.Color;
import java.awt.Insets;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Renders a single ShowTableShape through the ShapeDrawer2 interface; an instance is bound to one
 * table and to the geometry computed for it when the instance was created.
 */
public class TableShapeRenderer implements ShapeDrawer2 {
    /**
     * The context.
     */
    protected final Context context;
    /**
     * The layout is used to calculate outline of the cells.
     */
    protected TableGeometry layout;
    /**
     * This is used when rendering operation is cancelled.
     */
    protected CancelableRenderer cancelInfo;
    /**
     * Default inset.
     */
    private final Insets defaultInsets = new Insets(72, 144, 72, 144);
    /**
     * This paint is for filling the style color.
     */
    private Paint fillPaint = PaintFactory.createPaint();
    /**
     * The table shape.
     */
    final ShowTableShape tableShape;

    /**
     * Creates new TableShapeRenderer.
     * 
     * @param context
     *            the show activity
     * @param tableShape
     *            ShowTableShape
     */
    public TableShapeRenderer(Context context, ShowTableShape tableShape) {
        // Stores the context and table before the layout pass, because layoutTable below receives
        // both and the draw methods read the same table field later.
        this.context = context;
        this.tableShape = tableShape;
        // The geometry is computed only here, so a renderer shows the table's sizes and text views
        // as they were at construction time.
        this.layout = new TableGeometry();

        // The context is cast to ShowActivity for the layout pass, so building a renderer with any
        // other kind of Context throws ClassCastException.
        layout.layoutTable((ShowActivity) context, this.tableShape);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void draw(Canvas g, Rect p, RectF re, float dpiScale) {
        // The field is copied into a local of the same name; later helper calls still pass
        // this.tableShape, which is the same object.
        ShowTableShape tableShape = this.tableShape;

        // Pairs with the restore at the end of the method, so the translation below is undone for
        // the caller once all layers have been drawn.
        g.save();
        // Everything after this point is drawn in table-local coordinates with (0,0) at the
        // shape's top-left corner, which is why the background and all cell rects start from zero.
        g.translate(re.left, re.top);

        // These counts drive the border passes, which index cellList.get(col) for every col below
        // cols; the fill and text loops iterate the actual row and cell list sizes instead.
        Integer cols = tableShape.getColumnSize();
        Integer rows = tableShape.getRowSize();

        TableElementList rowList = tableShape.getTableRowList();

        // render table background
        try {
            // Background failures are printed and not rethrown, so the cell fills, borders and
            // text are still drawn over whatever the canvas already held.
            TableShapeRenderer.drawTableBackground(g, this.tableShape,
                    TableStyleHandler.getTableStyle(this.tableShape), this.layout.tableBounds, this.cancelInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // x and y accumulate the top-left corner of the current cell, while width and height keep
        // their last value when the layout arrays are shorter than the current index.
        float x = 0;
        float y = 0;
        float width = 0;
        float height = 0;
        try {
            // Both arrays come from the constructor's layout; a cell's extent is the sum of the
            // grid columns or rows it spans.
            float[] colWidths = layout.columnWidths;
            float[] rowHeights = layout.rowHeights;
            // render cell's fill
            for (int row = 0; row < rowList.size(); row++) {
                TableElementList cellList = ((TableRow) rowList.get(row)).getTableCellList();
                // x returns to the left edge at the start of every row, while y keeps growing from
                // row to row.
                x = 0;
                for (int col = 0; col < cellList.size(); col++) {
                    // Cells are read by list position, so position col is treated as grid column
                    // col in the width arrays.
                    TableCell cell = (TableCell) cellList.get(col);
                    // Example: a cell at col 1 with gridSpan 3 and widths {50, 60, 70, 80} gets 60
                    // + 70 + 80 = 210. The sum indexes colWidths directly, so a span reaching past
                    // the last column throws and the catch below ends the fill pass for all
                    // remaining cells.
                    if (cell.getGridSpan() > 1) {
                        width = 0;
                        for (int i = col; i < col + cell.getGridSpan(); i++) {
                            width += colWidths[i];
                        }
                    } else if (colWidths.length > col) {
                        width = colWidths[col];
                    }
                    // Row spans are summed the same way over rowHeights; with heights {20, 30,
                    // 40}, a cell at row 0 with rowSpan 2 is 50 high.
                    if (cell.getRowSpan() > 1) {
                        height = 0;
                        for (int i = row; i < row + cell.getRowSpan(); i++) {
                            height += rowHeights[i];
                        }
                    } else if (rowHeights.length > row) {
                        height = rowHeights[row];
                    }

                    // Cells that continue a horizontal or vertical merge lie inside the origin
                    // cell's summed rect, so they receive no fill of their own.
                    if (!cell.isHorizontalMerge() && !cell.isVerticalMerge()) {
                        Rectangle2D cellRect = new Rectangle2D.Float(x, y, width, height);

                        // paint stays null when the cell has no fill context or its fill type
                        // reaches the default case, and the fill step below is then skipped.
                        Paint paint = null;

                        TableFillContext fillContext = cell.getTableCellProperties().getFillContext();
                        if (fillContext != null) {
                            switch (fillContext.fillType) {
                                // Every explicit fill kind takes the same path: the fill context
                                // is turned into a FillFormat, and PaintFactory builds a paint
                                // sized to the cell from it.
                                case SolidFill:
                                case PictureFill:
                                case PatternFill:
                                case TextureFill:
                                case GradientFill: {
                                    Path path = null;
                                    // The shape path is built from the summed corner coordinates
                                    // and passed together with the label path into the paint
                                    // factory.
                                    path = ShapePathBuilder.buildPath(0, (int) cellRect.getX() + (int) cellRect.getWidth(),
                                            (int) cellRect.getY() + (int) cellRect.getHeight());

                                    // The GeneralPath is borrowed from PathFactory and handed back
                                    // with release straight after the paint has been created, so
                                    // it is never used after this block.
                                    java.awt.geom.GeneralPath labelPath = PathFactory.createPath(cellRect);
                                    paint = PaintFactory.createFillPaint(g, tableShape,
                                            TableFillContext.fillContextToFillFormat(fillContext), (int) cellRect.getWidth(),
                                            (int) cellRect.getHeight(), this.cancelInfo, fillPaint, labelPath, path);
                                    PathFactory.release(labelPath);
                                    if (paint == null) {
                                        break;
                                    }
                                }
                                    break;
                                // A fill that points at the table style resolves the cell's style
                                // element with getCellStyleContext, then uses either that
                                // element's gradient or its solid background colour.
                                case TableStyleFill: {
                                    TableStyleContext tablestyle = getCellStyleContext(tableShape, cols, row, col);
                                    if (tablestyle.isGradientFillStyle()) {
                                        // A new FillFormat carries only the style's gradient; this
                                        // path uses width and height alone because non-texture
                                        // fills are later drawn after translating to the cell.
                                        FillFormat fillFormat = new FillFormat();
                                        fillFormat.setGradient(tablestyle.getGradientProperty(tableShape));
                                        Path shapePath = ShapePathBuilder.buildPath(0, (int) cellRect.getWidth(),
                                                (int) cellRect.getHeight());

                                        java.awt.geom.GeneralPath labelPath = PathFactory.createPath(cellRect);
                                        paint = PaintFactory.createFillPaint(g, tableShape, fillFormat,
                                                (float) cellRect.getWidth(), (float) cellRect.getHeight(), this.cancelInfo,
                                                fillPaint, labelPath, shapePath);
                                        PathFactory.release(labelPath);
                                    } else {
                                        // set cell's fill.
                                        Color fill = tablestyle.getBackgroundColor(tableShape);
                                        // The style object is looked up once here and reused for
                                        // the last-row and banding fallbacks below.
                                        DefaultTableStyle dts = TableStyleHandler.getTableStyle(tableShape);
                                        // When the cell's own style element gives no background, a
                                        // last-row cell takes the Last_Row colour, provided the
                                        // table has the last-row flag on.
                                        if (fill == null) {
                                            if (isLastRowIndex(tableShape, row) && tableShape.getTableProperties().isLastRow()) {
                                                TableStyleContext lastRowStyle = dts.getTableStyleContext(TableStyleElement.Last_Row);
                                                if (lastRowStyle != null) {
                                                    fill = lastRowStyle.getBackgroundColor(tableShape);
                                                }
                                            }
                                        }

                                        // Still without a colour, the cell picks a band element by
                                        // row parity when rows are banded, or else by column
                                        // parity when columns are banded.
                                        if (fill == null) {
                                            TableProperties tp = tableShape.getTableProperties();
                                            if (tp.isBandedRows()) {
                                                // With the first-row flag on, odd rows take
                                                // Band_1_Horizontal and even rows Band_2_Horizontal;
                                                // with it off, the mapping flips. Example: flag on,
                                                // row 3 gives 3 % 2 == 1, so Band_1. When the
                                                // last-row flag is on, the last row matches neither
                                                // band and falls to Whole_Table.
                                                if (row % 2 == (tp.isFirstRow() ? 1 : 0) && !(tp.isLastRow() && row == rows - 1)) {
                                                    tablestyle = dts.getTableStyleContext(TableStyleElement.Band_1_Horizontal);
                                                } else if (row % 2 == (tp.isFirstRow() ? 0 : 1) && !(tp.isLastRow() && row == rows - 1)) {
                                                    tablestyle = dts.getTableStyleContext(TableStyleElement.Band_2_Horizontal);
                                                } else {
                                                    tablestyle = dts.getTableStyleContext(TableStyleElement.Whole_Table);
                                                }
                                            } else if (tp.isBandedColumns()) {
                                                // With banded columns, row 0 under the first-row
                                                // flag takes Band_2_Vertical. Other columns
                                                // alternate the same way rows do above; the last
                                                // column under the last-column flag is excluded and
                                                // takes Whole_Table.
                                                if (isFirstRowIndex(row) && tp.isFirstRow()) {
                                                    tablestyle = dts.getTableStyleContext(TableStyleElement.Band_2_Vertical);
                                                } else if (col % 2 == (tp.isFirstColumn() ? 1 : 0) && !(tp.isLastColumn() && col == cols - 1)) {
                                                    tablestyle = dts.getTableStyleContext(TableStyleElement.Band_1_Vertical);
                                                } else if (col % 2 == (tp.isFirstColumn() ? 0 : 1) && !(tp.isLastColumn() && col == cols - 1)) {
                                                    tablestyle = dts.getTableStyleContext(TableStyleElement.Band_2_Vertical);
                                                } else {
                                                    tablestyle = dts.getTableStyleContext(TableStyleElement.Whole_Table);
                                                }
                                            }

                                            // A band element that is missing or has no background
                                            // is replaced by Whole_Table. Without either banding
                                            // flag, tablestyle is still the cell's own element,
                                            // whose background was already found to be null, so it
                                            // is checked again here.
                                            if (tablestyle == null || tablestyle.getBackgroundColor(tableShape) == null) {
                                                tablestyle = dts.getTableStyleContext(TableStyleElement.Whole_Table);
                                            }
                                            // This can still be null when Whole_Table defines no
                                            // background, and the cell is then left unfilled.
                                            fill = tablestyle.getBackgroundColor(tableShape);
                                        }

                                        if (fill != null) {
                                            // The shared fillPaint is recoloured from the colour's
                                            // ARGB channels; it is reset after every cell, so no
                                            // colour carries over to the next one.
                                            this.fillPaint.setARGB(fill.getAlpha(), fill.getRed(), fill.getGreen(), fill.getBlue());
                                            paint = fillPaint;
                                        } else {
                                            // no fill.
                                            paint = null;
                                        }
                                    }
                                }
                                    break;
                                default:
                                    break;
                            }
                        }

                        // fill the cell.
                        if (paint != null) {
                            // On a print canvas the paint draws straight onto it. On screen, a
                            // copy that keeps the shader draws into an offscreen bitmap, and the
                            // original, with its shader cleared, is used only to composite that
                            // bitmap.
                            final boolean printing = PrintCanvasHelper.isPrinting(g);
                            Paint paint_orig = null;
                            if (!printing) {
                                // The copy is taken before the shader is cleared, so the bitmap is
                                // painted with the full fill while the compositing paint carries
                                // only the remaining settings, such as its alpha.
                                paint_orig = new Paint(paint);
                                paint.setShader(null);
                            }

                            // Saved per cell, so the clip or translate applied for this cell is
                            // undone before the next cell is drawn.
                            g.save();
                            // Texture fills keep table-origin coordinates. Example: a cell at
                            // (100, 40) sized 50 by 20 gets a screen bitmap of 150 by 60 in which
                            // only the 100..150 by 40..60 area is painted; when printing, the clip
                            // limits a rect starting at (0,0) to the cell.
                            if (fillContext.fillType == FillType.TextureFill) {
                                if (printing) {
                                    g.clipRect(new RectF((float)cellRect.getX(), (float)cellRect.getY(), (float)cellRect.getMaxX(), (float)cellRect.getMaxY()));
                                    g.drawRect(new RectF(0, 0, (float)cellRect.getMaxX(), (float)cellRect.getMaxY()), paint);
                                } else {
                                    // Sizes are truncated from the far corner; a cell whose far
                                    // corner truncates to 0 makes createBitmap throw, and the
                                    // outer catch then stops the fill pass.
                                    Bitmap bitmap = Bitmap.createBitmap((int)cellRect.getMaxX(), (int)cellRect.getMaxY(), Bitmap.Config.ARGB_8888);
                                    Canvas cnv = new Canvas(bitmap);
                                    cnv.drawRect(new RectF((float)cellRect.getX(), (float)cellRect.getY(), (float)cellRect.getMaxX(), (float)cellRect.getMaxY()), paint_orig);

                                    // The bitmap is drawn at the canvas origin with an identity
                                    // matrix, which places its painted area at the cell's own
                                    // coordinates.
                                    g.drawBitmap(bitmap, new Matrix(), paint);
                                }
                            } else {
                                // Other fills draw in cell-local coordinates after this translate,
                                // matching the paths that were built from width and height only.
                                g.translate((float)cellRect.getX(), (float)cellRect.getY());
                                if (printing) {
                                    g.drawRect(0, 0, (float) cellRect.getWidth(), (float) cellRect.getHeight(), paint);
                                } else {
                                    // Example: a cell 50.7 wide and 20.2 high gets a 50 by 20
                                    // bitmap, because the int casts truncate both sizes.
                                    Bitmap bitmap = Bitmap.createBitmap((int)cellRect.getWidth(), (int)cellRect.getHeight(), Bitmap.Config.ARGB_8888);
                                    Canvas cnv = new Canvas(bitmap);
                                    cnv.drawRect(0, 0, (float)cellRect.getWidth(), (float)cellRect.getHeight(), paint_orig);

                                    g.drawBitmap(bitmap, new Matrix(), paint);
                                }
                            }
                            // Undoes this cell's clip or translate, so the next cell is again
                            // placed from table coordinates.
                            g.restore();
                        }

                        // reset
                        this.fillPaint.reset();
                    }

                    // Continuation cells of a horizontal merge add no width, since their column is
                    // already included in the origin cell's span. Example: an origin at col 0 with
                    // gridSpan 2 adds widths[0] + widths[1], and col 1 adds 0.
                    x += (cell.isHorizontalMerge() ? 0 : width);
                }
                // y moves down exactly one grid row whatever the rowSpan, so rows holding
                // vertical-merge continuations stay at their grid positions.
                y += (rowHeights.length > row ? rowHeights[row] : 0.0f);
            }
        }

        catch (Exception e) {
            // A failure anywhere in the fill loop abandons the fills of the remaining cells but
            // still lets the borders and text below be drawn.
            e.printStackTrace();
        }

        // Render shape line
        try {

            // first draw the diagonal borders
            drawDiagonalBorders(g, this.tableShape, cols, rows, rowList, dpiScale);
        }

        catch (Exception e) {}
        // Each border pass sits in its own try, so a failing pass does not stop the next one;
        // these catches drop the exception without printing it. Passes that run later draw over
        // lines drawn by earlier ones.
        try {
            drawHorizontalBorders(g, this.tableShape, cols, rows, rowList, dpiScale);
        }

        catch (Exception e) {}

        // Vertical borders are drawn after horizontal ones, so where both meet, the vertical line
        // is on top.
        try {
            drawVerticalBorders(g, this.tableShape, cols, rows, rowList, dpiScale);
        }

        catch (Exception e) {}
        // Render cell's text
        try {

            // Text is drawn last, so it sits above the fills and every border line.
            drawCells(g, rowList, dpiScale);
        }

        catch (Exception e) {
            e.printStackTrace();

        }

        g.restore();
    }

    /**
     * Draw cell contents.
     * 
     * @param g
     *            Canvas
     * @param cell
     *            TableCell
     * @param cellRect
     *            Rectangle2D
     * @param dpiScale
     *            float
     * @param row
     *            row index of the cell
     * @param col
     *            column index of the cell
     */
    protected void drawCellContent(Canvas g, TableCell cell, Rectangle2D cellRect, float dpiScale, int row, int col) {
        // Render context's text
        if (cell.getTextBody().doc.getLength() == 0) {
            // An empty text document means there is nothing to draw, so the cell view is not even
            // looked up.
            return;
        }
        // Cell views are stored in the layout under a key built from row and column by
        // ShowUtils.hashPair; drawCells passes grid indices, and a missing view skips the cell.
        final int index = ShowUtils.hashPair(row, col);
        RootView tcTextView = (RootView) this.layout.cellViews.get(index);
        if (tcTextView == null) {
            return;
        }
        // Shift
        g.save();
        // After this translate, the clip and the padding below are all measured from the cell's
        // own top-left corner.
        g.translate((float) cellRect.getX(), (float) cellRect.getY());
        // Set Clip
        g.clipRect(0, 0, (float) cellRect.getWidth(), (float) cellRect.getHeight());
        // The defaults are cloned so that cell margins never change the shared defaultInsets; each
        // margin the cell defines replaces one side before scaling.
        Insets insets = (Insets) this.defaultInsets.clone();
        STCoordinate leftMargin = cell.getTableCellProperties().getLeftMargin();
        STCoordinate rightMargin = cell.getTableCellProperties().getRightMargin();
        STCoordinate topMargin = cell.getTableCellProperties().getTopMargin();
        STCoordinate bottomMargin = cell.getTableCellProperties().getBottomMargin();
        if (leftMargin != null) {
            insets.left = leftMargin.getValue().intValue();
        }
        if (rightMargin != null) {
            insets.right = rightMargin.getValue().intValue();
        }
        if (topMargin != null) {
            insets.top = topMargin.getValue().intValue();
        }
        if (bottomMargin != null) {
            insets.bottom = bottomMargin.getValue().intValue();
        }

        // Scaling happens after the overrides, so explicit margins and defaults go through the
        // same conversion, and each result is truncated to an int.
        insets.left = (int) ShowUtils.scaleDimension(insets.left);
        insets.right = (int) ShowUtils.scaleDimension(insets.right);
        insets.top = (int) ShowUtils.scaleDimension(insets.top);
        insets.bottom = (int) ShowUtils.scaleDimension(insets.bottom);

        // padding
        g.translate(insets.left, insets.top);
        // Vertical Align Content by Setting anchor
        float areaHeight = (float) (cellRect.getHeight() - (insets.top + insets.bottom));
        // Get Vertical Anchor
        int verticalAlignment = cell.getTableCellProperties().getAnchor();
        // dy is the downward offset of the text block inside the padded area; it starts at the top
        // position.
        float dy = 0.0f;

        // The text's height, for the vertical alignment.
        float contentHeight = tcTextView.getContentHeight();

        // Anchor values 2 and 5 align to the bottom, 1 and 4 to the middle, and everything else to
        // the top. Example: areaHeight 100 and contentHeight 40 give dy 60 at the bottom and
        // round(30) = 30 in the middle.
        switch (verticalAlignment) {
            case 2:
            case 5:
                dy = areaHeight - contentHeight; // Bottom
                break;
            case 1:
            case 4:
                // Middle
                dy = Math.round((areaHeight - contentHeight) * 0.5f);
                break;
            case 0:
            case 3:
            default:
                dy = 0f; // Top
                break;
        }

        // Translate the g
        dy = (dy < 0 ? 0 : dy);
        // The clamp before this keeps text that is taller than its area pinned to the top:
        // contentHeight 120 in an area of 100 gives -20 at the bottom, clamped to 0, and the cell
        // clip cuts off the overflow.
        g.translate(0f, dy);

        // The view's zoom is set to the dpiScale of this pass before drawing, so its text matches
        // the scale used for the border lines.
        tcTextView.setZoomFactor(dpiScale);
        tcTextView.draw(g);

        g.restore();
        // The view's layout is refreshed after each draw, once the canvas is back in the state the
        // caller gave.
        tcTextView.refreshLayout();
    }

    /**
     * Draw the horizontal borders between table cells.
     * 
     * @param g
     *            Canvas
     * @param tableShape
     *            ShowTableShape
     * @param cols
     *            Integer
     * @param rows
     *            Integer
     * @param rowList
     *            TableElementList
     */
    private void drawHorizontalBorders(Canvas g, ShowTableShape tableShape, Integer cols, Integer rows,
            TableElementList rowList, float dpiScale) {
        // Render shape line
        for (int row = 0; row < rows; row++) {
            // For each row this draws the top edge of every cell, and only for the last row also
            // the bottom edges, so each inner line is drawn once, from the lower row's top border.
            TableElementList cellList = ((TableRow) rowList.get(row)).getTableCellList();

            // neighbouring cells with the same top border are joined into one line
            TableLineContext curActiveLineContext = null;
            // activeRect and curActiveLineContext describe the current run of joined cells; the
            // run is drawn when the next cell's context differs or the row ends.
            Rectangle2D activeRect = null;
            for (int col = 0; col < cols; col++) {
                // Cells are indexed by grid column, so every row's cell list must hold one entry
                // per column, merge continuations included.
                TableCell cell = (TableCell) cellList.get(col);
                TableCellProperties tcp = cell.getTableCellProperties();

                // top border.
                TableLineProperties topBorder = tcp.getTopBorderLineProperties();

                // A horizontal-merge continuation uses the top border of its origin to the left
                // when TableCell.hasSameGridSpanValue holds. Otherwise, below the first row, it
                // tries the bottom border of the cell above, and it falls back to the origin's top
                // border if that is absent too.
                if (cell.isHorizontalMerge()) {
                    if (TableCell.hasSameGridSpanValue(tableShape, row, col)) {
                        topBorder = findMergedTopBorder(rowList, row, col);
                    } else if (topBorder == null && row > 0) {
                        TableCell upperCell = ((TableCell) ((TableRow) rowList.get(row - 1)).getTableCellList().get(
                                col));
                        TableCellProperties upperTcp = upperCell.getTableCellProperties();
                        topBorder = upperTcp.getBottomBorderLineProperties();
                    }

                    if (topBorder == null) {
                        topBorder = findMergedTopBorder(rowList, row, col);
                    }
                }

                TableLineContext curLineContext = null;
                // An explicit border always wins; the table style is consulted only when the cell,
                // or its merge origin, sets none.
                if (topBorder != null) {
                    curLineContext = topBorder.lineContext;
                } else {
                    // get table style.
                    DefaultTableStyle dts = TableStyleHandler.getTableStyle(tableShape);
                    TableStyleContext cellTstyle = null;
                    boolean isfirst_last_rowstyle = false;
                    TableProperties tp = tableShape.getTableProperties();
                    // Later checks overwrite earlier ones, so Last_Row beats First_Row, which
                    // beats Last_Colume and First_Colume. Both column and row checks cover indices
                    // 0 and 1, and banding replaces the column choice only when no row flag
                    // matched.
                    if (col <= 1 && tp.isFirstColumn()) {
                        cellTstyle = dts.getTableStyleContext(TableStyleElement.First_Colume);
                    }
                    if ((col == cols - 1) && tp.isLastColumn()) {
                        cellTstyle = dts.getTableStyleContext(TableStyleElement.Last_Colume);
                    }
                    if (row <= 1 && tp.isFirstRow()) {
                        cellTstyle = dts.getTableStyleContext(TableStyleElement.First_Row);
                        isfirst_last_rowstyle = true;
                    }
                    if (row == rows - 1 && tp.isLastRow()) {
                        cellTstyle = dts.getTableStyleContext(TableStyleElement.Last_Row);
                        isfirst_last_rowstyle = true;
                    }

                    if (!isfirst_last_rowstyle && tp.isBandedRows()) {
                        // even band rows use the first band style, odd ones the second.
                        int tmpRowIndex = row;
                        if (tp.isFirstRow()) {
                            tmpRowIndex += 1;
                        }
                        if (tmpRowIndex % 2 == 0) {
                            cellTstyle = dts.getTableStyleContext(TableStyleElement.Band_1_Horizontal);
                        } else {
                            cellTstyle = dts.getTableStyleContext(TableStyleElement.Band_2_Horizontal);
                            if (cellTstyle == null) {
                                cellTstyle = dts.getTableStyleContext(TableStyleElement.Band_1_Horizontal);
                            }
                        }
                    }
                    if (cellTstyle != null) {
                        // Row 1's top edge is the header row's bottom edge, so under the first-row
                        // flag it uses the element's bottom border, unless row 1 is also the last
                        // row with the last-row flag on.
                        if (row == 1 && tp.isFirstRow() && !((row == rows - 1) && tp.isLastRow())) {
                            curLineContext = cellTstyle.getLineContext(TableStyleBorderType.BottomBorder);
                        } else {
                            curLineContext = cellTstyle.getLineContext(TableStyleBorderType.TopBorder);
                        }
                    }
                    // Row 0 falls back to Whole_Table's outer top border, and its context is
                    // dereferenced without a null check; inner rows fall back to the inside
                    // horizontal border only when Whole_Table defines one.
                    if (row == 0) {
                        if (curLineContext == null) {
                            curLineContext = dts.getTableStyleContext(TableStyleElement.Whole_Table).getLineContext(
                                    TableStyleBorderType.TopBorder);
                        }
                    } else {
                        if (curLineContext == null) {
                            // inner rows fall back to the inside horizontal border of the whole table
                            TableStyleContext holeType = dts.getTableStyleContext(TableStyleElement.Whole_Table);

                            if (holeType != null && holeType.getLineContext(TableStyleBorderType.InsideHorizontalBorder) != null) {
                                curLineContext = holeType.getLineContext(TableStyleBorderType.InsideHorizontalBorder);
                            }
                        }
                    }
                    // Theme 2 styles leave some corner cells without a top border.
                    if (isTheme2Style(dts)) {
                        // These Theme 2 cases run after every fallback, so setting null here
                        // removes the line for those particular corner cells.
                        if (tp.isFirstRow() && tp.isLastColumn() && (row == 1) && (col == cols - 1)) {
                            curLineContext = null;
                        } else if (tp.isLastRow()) {
                            if (tp.isFirstColumn() && (row == (tableShape.getRowSize() - 1)) && col == 0) {
                                curLineContext = null;
                            } else if (tp.isLastColumn()) {
                                if (row == cols - 1 && rows - 1 == col) {
                                    curLineContext = null;
                                }
                            }
                        }
                    }
                }

                // Cells that continue a vertical merge sit inside the merged block, so their top
                // edge is cleared even when a border was set explicitly.
                if (cell.isVerticalMerge()) {
                    curLineContext = null;
                }

                // Example: contexts A, A, B across three columns. Col 0 opens a run with A, col 1
                // extends it, and col 2 draws A across cols 0–1, then opens a run with B, which
                // the last-column step draws.
                if (col == 0) {
                    activeRect = layout.getCellRect(cellList, row, col, false);
                    curActiveLineContext = curLineContext;
                } else {
                    // if the border differs from the active one, draw the active border and start a new one.
                    if (curActiveLineContext != null && curActiveLineContext.equals(curLineContext)) {
                        // A null active context never joins its neighbour, so each cell without a
                        // border forms its own run, and drawBorderLine draws nothing for it.
                        activeRect.add(layout.getCellRect(cellList, row, col, false));
                    } else {
                        drawBorderLine(g, curActiveLineContext, tableShape, (float) activeRect.getX(),
                                (float) activeRect.getY(), (float) activeRect.getMaxX(), (float) activeRect.getY(), dpiScale);
                        
                        activeRect = layout.getCellRect(cellList, row, col, false);
                        curActiveLineContext = curLineContext;
                    }
                }

                // close the border with the border whatever its style is
                if (col == cols - 1) {
                    // At the last column the open run is always flushed along the run's top Y,
                    // from its left to its right edge; a null context draws nothing.
                    drawBorderLine(g, curActiveLineContext, tableShape, (float) activeRect.getX(),
                            (float) activeRect.getY(), (float) activeRect.getMaxX(), (float) activeRect.getY(), dpiScale);
                }
            }

            // bottom border
            TableLineContext curActiveBottomLineContext = null;
            Rectangle2D activeBottomRect = null;
            // Only the last row draws bottom edges, along activeBottomRect's max Y, using the same
            // run joining as the top edges.
            if (row == rows - 1) {
                for (int col = 0; col < cols; col++) {
                    TableCell cell = (TableCell) cellList.get(col);
                    TableCellProperties tableCellProperties = cell.getTableCellProperties();
                    TableLineContext bottomCurLineContext = null;
                    TableLineProperties bottomBorder = tableCellProperties.getBottomBorderLineProperties();
                    // A vertical-merge continuation without its own bottom border borrows from the
                    // merge origin: walk up to the first cell with rowSpan > 1, and if that cell
                    // continues a horizontal merge, walk left to its gridSpan origin. Neither walk
                    // stops at index 0, so an origin must exist above and to the left.
                    if (bottomBorder == null && cell.isVerticalMerge()) {
                        // find the upper cell that starts the vertical merge.
                        TableCell mergedCell = null;
                        for (int mupperRow = row - 1;; mupperRow--) {
                            mergedCell = (TableCell) ((TableRow) rowList.get(mupperRow)).getTableCellList().get(col);
                            if (mergedCell.getRowSpan() > 1) {
                                if (mergedCell.isHorizontalMerge()) {
                                    TableElementList cellList_merged = ((TableRow) rowList.get(mupperRow)).getTableCellList();
                                    
                                    for (int mleftCol = col - 1;; mleftCol--) {
                                        mergedCell = (TableCell) cellList_merged.get(mleftCol);
                                        if (mergedCell.getGridSpan() > 1) {
                                            break;
                                        }
                                    }
                                }
                                
                                break;
                            }
                        }

                        // use cellProperties of the merged cell.
                        tableCellProperties = mergedCell.getTableCellProperties();
                        bottomBorder = tableCellProperties.getBottomBorderLineProperties();
                    }

                    // When there is no explicit bottom border, the cell's element from
                    // getCellStyleContext supplies it, and Whole_Table's bottom border is the last
                    // fallback.
                    if (bottomBorder != null) {
                        bottomCurLineContext = bottomBorder.lineContext;
                    } else {

                        TableStyleContext cellTstyle = getCellStyleContext(tableShape, cols, row, col);
                        if (cellTstyle != null) {
                            bottomCurLineContext = cellTstyle.getLineContext(TableStyleBorderType.BottomBorder);

                        }
                        if (bottomCurLineContext == null) {
                            bottomCurLineContext = TableStyleHandler.getTableStyle(tableShape).getTableStyleContext(
                                    TableStyleElement.Whole_Table).getLineContext(TableStyleBorderType.BottomBorder);
                        }
                    }

                    // The bottom runs open, extend and flush exactly like the top-edge runs above,
                    // but each line is drawn at the rect's max Y.
                    if (col == 0) {
                        activeBottomRect = layout.getCellRect(cellList, row, col, false);
                        curActiveBottomLineContext = bottomCurLineContext;
                    } else {
                        // if the border differs from the active one, draw the active border and start a new one.
                        if (curActiveBottomLineContext != null
                                && curActiveBottomLineContext.equals(bottomCurLineContext)) {
                            activeBottomRect.add(layout.getCellRect(cellList, row, col, false));
                        } else {
                            drawBorderLine(g, curActiveBottomLineContext, tableShape, (float) activeBottomRect.getX(),
                                    (float) activeBottomRect.getMaxY(), (float) activeBottomRect.getMaxX(),
                                    (float) activeBottomRect.getMaxY(), dpiScale);
                            activeBottomRect = layout.getCellRect(cellList, row, col, false);
                            curActiveBottomLineContext = bottomCurLineContext;
                        }
                    }

                    // close the border with the border whatever its style is
                    if (col == cols - 1) {
                        // The last bottom run is drawn unconditionally at the final column, so the
                        // table's outer bottom edge is closed.
                        drawBorderLine(g, curActiveBottomLineContext, tableShape, (float) activeBottomRect.getX(),
                                (float) activeBottomRect.getMaxY(), (float) activeBottomRect.getMaxX(), (float) activeBottomRect.getMaxY(), dpiScale);
                    }
                }
            }
        }
    }

    /**
     * Draw the vertical borders between table cells.
     * 
     * @param g
     *            Canvas
     * @param tableShape
     *            ShowTableShape
     * @param cols
     *            Integer
     * @param rows
     *            Integer
     * @param rowList
     *            TableElementList
     */
    private void drawVerticalBorders(Canvas g, ShowTableShape tableShape, Integer cols, Integer rows,
            TableElementList rowList, float dpiScale) {
        // Mirrors drawHorizontalBorders with rows and columns swapped: each column draws its left
        // edges down the rows, joining equal contexts into runs, and only the last column also
        // draws right edges.
        for (int col = 0; col < cols; col++) {
            // neighbouring cells with the same left border are joined into one line
            TableLineContext curActiveLineContext = null;
            Rectangle2D activeRect = null;
            for (int row = 0; row < rows; row++) {
                TableElementList cellList = ((TableRow) rowList.get(row)).getTableCellList();

                TableCell cell = (TableCell) cellList.get(col);
                TableCellProperties tcp = cell.getTableCellProperties();
                TableLineProperties leftBorder = tcp.getLeftBorderLineProperties();
                // A vertical-merge continuation uses the merge origin's left border when
                // TableCell.hasSameRowSpanValue holds; otherwise, right of column 0, it tries the
                // right border of the cell to its left before falling back to the origin above.
                if (cell.isVerticalMerge()) {
                    if (TableCell.hasSameRowSpanValue(tableShape, row, col)) {
                        leftBorder = findMergedLeftBorder(rowList, row, col);
                    } else if (leftBorder == null && col > 0) {
                        TableCell leftCell = ((TableCell) ((TableRow) rowList.get(row)).getTableCellList().get(col - 1));
                        TableCellProperties ltcp = leftCell.getTableCellProperties();
                        leftBorder = ltcp.getRightBorderLineProperties();
                    }

                    // If still none is found, take the left border of the upper cell that starts the merge.
                    if (leftBorder == null) {
                        leftBorder = findMergedLeftBorder(rowList, row, col);
                    }
                }

                TableLineContext curLineContext = null;
                // An explicit left border wins; only without one is the style consulted, and the
                // Theme 1 override further down applies only in that case.
                if (leftBorder != null) {
                    curLineContext = leftBorder.lineContext;
                } else {

                    DefaultTableStyle dts = TableStyleHandler.getTableStyle(tableShape);
                    TableStyleContext cellTstyle = null;
                    boolean isfirst_last_colstyle = false;
                    TableProperties tp = tableShape.getTableProperties();
                    // The first-column element covers columns 0 and 1. It blocks banding when, at
                    // column 0, it defines a left border, or in any case when it defines a right
                    // border.
                    if (col <= 1 && tp.isFirstColumn()) {
                        cellTstyle = dts.getTableStyleContext(TableStyleElement.First_Colume);
                        if (!((col == 0) && cellTstyle != null && (cellTstyle.getLineContext(TableStyleBorderType.LeftBorder) != null))) {
                            if (cellTstyle != null && (cellTstyle.getLineContext(TableStyleBorderType.RightBorder) != null)) {
                                isfirst_last_colstyle = true;
                            }
                        } else {
                            isfirst_last_colstyle = true;
                        }
                    } else if ((col == cols - 1) && tp.isLastColumn()) {
                        // The last-column element blocks banding only when it defines a left
                        // border.
                        cellTstyle = dts.getTableStyleContext(TableStyleElement.Last_Colume);
                        if (cellTstyle != null && (cellTstyle.getLineContext(TableStyleBorderType.LeftBorder) != null)) {
                            isfirst_last_colstyle = true;
                        }
                    }

                    boolean isfirst_last_rowstyle = false;
                    // In Theme 2 styles, row 0 at column 1 and at the last column skips the
                    // First_Row element and keeps the column element chosen above.
                    if (isTheme2Style(dts)) {
                        if (row == 0 && col == cols - 1) {
                            isfirst_last_rowstyle = true;
                        } else if (row == 0 && col == 1) {
                            isfirst_last_rowstyle = true;
                        }
                    }
                    // First_Row replaces the column element at row 0 and always blocks banding;
                    // Last_Row replaces it on the last row but blocks banding only when it defines
                    // a left border.
                    if ((row == 0) && tp.isFirstRow() && (!isfirst_last_rowstyle)) {
                        cellTstyle = dts.getTableStyleContext(TableStyleElement.First_Row);
                        isfirst_last_colstyle = true;
                    } else if (row == rows - 1 && tp.isLastRow()) {
                        cellTstyle = dts.getTableStyleContext(TableStyleElement.Last_Row);
                        if (cellTstyle != null && (cellTstyle.getLineContext(TableStyleBorderType.LeftBorder) != null)) {
                            isfirst_last_colstyle = true;
                        }
                    }
                    if (!isfirst_last_colstyle && tp.isBandedColumns()) {

                        // even band columns use the first band style, odd ones the second.
                        int tmpColIndex = col;
                        if (tp.isFirstColumn()) {
                            tmpColIndex += 1;
                        }

                        if (tmpColIndex % 2 == 0) {
                            cellTstyle = dts.getTableStyleContext(TableStyleElement.Band_1_Vertical);
                        } else {
                            cellTstyle = dts.getTableStyleContext(TableStyleElement.Band_2_Vertical);
                            if (cellTstyle == null) {
                                cellTstyle = dts.getTableStyleContext(TableStyleElement.Band_1_Vertical);
                            }
                        }
                    }
                    // With both banding flags on, the shift is inverted and only odd results
                    // apply, forcing Band_1_Vertical. Example: first-column flag off, col 0
                    // becomes 1, so Band_1_Vertical; flag on, col 0 stays even and the previous
                    // choice stands.
                    if (!isfirst_last_colstyle && tp.isBandedRows() && tp.isBandedColumns()) {

                        int tmpColIndex = col;
                        if (!tp.isFirstColumn()) {
                            tmpColIndex += 1;
                        }

                        if (tmpColIndex % 2 != 0) {
                            cellTstyle = dts.getTableStyleContext(TableStyleElement.Band_1_Vertical);
                        }

                    }
                    if (cellTstyle != null) {
                        // Column 1's left edge is the first column's right edge, so under the
                        // first-column flag it uses the element's right border.
                        if (col == 1 && tp.isFirstColumn()) {
                            curLineContext = cellTstyle.getLineContext(TableStyleBorderType.RightBorder);
                        } else {
                            curLineContext = cellTstyle.getLineContext(TableStyleBorderType.LeftBorder);
                        }
                    }

                    // Column 0 falls back to Whole_Table's outer left border without a null check
                    // on Whole_Table; inner columns take its inside vertical border only when one
                    // is defined.
                    if (col == 0) {
                        if (curLineContext == null) {
                            curLineContext = dts.getTableStyleContext(TableStyleElement.Whole_Table).getLineContext(
                                    TableStyleBorderType.LeftBorder);
                        }
                    } else {
                        if (curLineContext == null) {
                            // inner columns fall back to the inside vertical border of the whole table
                            TableStyleContext holeType = dts.getTableStyleContext(TableStyleElement.Whole_Table);
                            if (holeType != null && holeType.getLineContext(TableStyleBorderType.InsideVerticalBorder) != null) {
                                curLineContext = holeType.getLineContext(TableStyleBorderType.InsideVerticalBorder);
                            }
                        }
                    }

                    // Theme 1 styles draw no vertical borders in the last row.
                    if (row == tableShape.getRowSize() - 1) {
                        // This check comes after all fallbacks, so on the last row, with the
                        // last-row flag on, the six Theme 1 accent styles lose any style-derived
                        // left edge.
                        if (tp.isLastRow()) {
                            if (dts instanceof TableStyle_Theme1_Accent1) {
                                curLineContext = null;
                            } else if (dts instanceof TableStyle_Theme1_Accent2) {
                                curLineContext = null;
                            } else if (dts instanceof TableStyle_Theme1_Accent3) {
                                curLineContext = null;
                            } else if (dts instanceof TableStyle_Theme1_Accent4) {
                                curLineContext = null;
                            } else if (dts instanceof TableStyle_Theme1_Accent5) {
                                curLineContext = null;
                            } else if (dts instanceof TableStyle_Theme1_Accent6) {
                                curLineContext = null;
                            }
                        }
                    }
                }

                // Cells that continue a horizontal merge lie inside the merged block, so their
                // left edge is cleared even when a border was set explicitly.
                if (cell.isHorizontalMerge()) {
                    curLineContext = null;
                }

                // Runs here grow downward, and each is drawn as a vertical line at the run's X,
                // from its top Y to its max Y.
                if (row == 0) {
                    activeRect = layout.getCellRect(cellList, row, col, false);
                    curActiveLineContext = curLineContext;
                } else {
                    // if the border differs from the active one, draw the active border and start a new one.
                    if (curActiveLineContext != null && curActiveLineContext.equals(curLineContext)) {
                        activeRect.add(layout.getCellRect(cellList, row, col, false));
                    } else {
                        drawBorderLine(g, curActiveLineContext, tableShape, (float) activeRect.getX(),
                                (float) activeRect.getY(), (float) activeRect.getX(), (float) activeRect.getMaxY(), dpiScale);
                        activeRect = layout.getCellRect(cellList, row, col, false);
                        curActiveLineContext = curLineContext;
                    }
                }

                // At the outer left edge, the run rect at the first and last rows is stretched by
                // adjustBorderRect. Row 0 stretching happens before later rows are added, so the
                // extended top is kept as the run grows.
                if ((row == 0 || row == rows - 1) && col == 0 && curActiveLineContext != null) {
                    TableCellProperties tp = cell.getTableCellProperties();
                    adjustBorderRect(activeRect, row, rows.intValue(), tp);
                }

                // close the border with the border whatever its style is
                if (row == rows - 1) {

                    // At the last row the open run is always flushed; a null context draws
                    // nothing.
                    drawBorderLine(g, curActiveLineContext, tableShape, (float) activeRect.getX(), (float) activeRect
                            .getY(), (float) activeRect.getX(), (float) activeRect.getMaxY(), dpiScale);
                }
            }

            // right border
            TableLineContext curActiveRightLineContext = null;
            Rectangle2D activeRightRect = null;
            // Right edges are drawn only for the last column, at the run's max X, so each inner
            // vertical line comes from the right-hand cell's left border.
            if (col == cols - 1) {
                for (int row = 0; row < rows; row++) {
                    TableElementList cellList = ((TableRow) rowList.get(row)).getTableCellList();

                    TableCell cell = (TableCell) cellList.get(col);
                    TableCellProperties tableCellProperties = cell.getTableCellProperties();
                    TableLineContext rightCurLineContext = null;
                    TableLineProperties rightBorder = tableCellProperties.getRightBorderLineProperties();
                    // A horizontal-merge continuation without its own right border walks left to
                    // its gridSpan origin, and if that origin continues a vertical merge, walks up
                    // to the rowSpan origin; neither walk stops at index 0.
                    if (rightBorder == null && cell.isHorizontalMerge()) {
                        int leftCol = col - 1;
                        TableCell leftCell;
                        TableElementList cellList_merged = ((TableRow) rowList.get(row)).getTableCellList();
                        for (;; leftCol--) {
                            leftCell = (TableCell) cellList_merged.get(leftCol);
                            if (leftCell.getGridSpan() > 1) {
                                if (leftCell.isVerticalMerge()) {
                                    int upRow = row - 1;
                                    for (;; upRow--) {
                                        leftCell = (TableCell) ((TableRow) rowList.get(upRow)).getTableCellList().get(
                                                leftCol);
                                        if (leftCell.getRowSpan() > 1) {
                                            break;
                                        }
                                    }
                                }

                                break;
                            }
                        }

                        // use cellProperties of the merged cell.
                        tableCellProperties = leftCell.getTableCellProperties();
                        rightBorder = tableCellProperties.getRightBorderLineProperties();
                    }

                    if (rightBorder != null) {
                        rightCurLineContext = rightBorder.lineContext;
                    } else {
                        // Without an explicit right border, the cell's style element supplies one,
                        // with Whole_Table's right border as the last fallback.
                        TableStyleContext cellTstyle = getCellStyleContext(tableShape, cols, row, col);
                        if (cellTstyle != null) {
                            rightCurLineContext = cellTstyle.getLineContext(TableStyleBorderType.RightBorder);
                        }
                        if (rightCurLineContext == null) {
                            rightCurLineContext = TableStyleHandler.getTableStyle(tableShape).getTableStyleContext(
                                    TableStyleElement.Whole_Table).getLineContext(TableStyleBorderType.RightBorder);
                        }
                    }

                    if (row == 0) {
                        activeRightRect = layout.getCellRect(cellList, row, col, false);
                        curActiveRightLineContext = rightCurLineContext;
                    } else {
                        // if the border differs from the active one, draw the active border and start a new one.
                        if (curActiveRightLineContext != null
                                && curActiveRightLineContext.equals(rightCurLineContext)) {
                            activeRightRect.add(layout.getCellRect(cellList, row, col, false));
                        } else {
                            drawBorderLine(g, curActiveRightLineContext, tableShape, (float) activeRightRect.getMaxX(),
                                    (float) activeRightRect.getY(), (float) activeRightRect.getMaxX(), (float) activeRightRect
                                            .getMaxY(), dpiScale);
                            activeRightRect = layout.getCellRect(cellList, row, col, false);
                            curActiveRightLineContext = rightCurLineContext;
                        }
                    }

                    // As with the left edge, the first and last run rects of the outer right edge
                    // are stretched by half the widths of the cell's explicit top and bottom
                    // borders.
                    if ((row == 0 || row == rows - 1) && col == cols - 1 && curActiveRightLineContext != null) {
                        TableCellProperties tp = cell.getTableCellProperties();
                        adjustBorderRect(activeRightRect, row, rows.intValue(), tp);
                    }

                    // close the border with the border whatever its style is
                    if (row == rows - 1) {
                        // The last right-edge run is always drawn at the final row, closing the
                        // table's outer right edge.
                        drawBorderLine(g, curActiveRightLineContext, tableShape, (float) activeRightRect.getMaxX(),
                                (float) activeRightRect.getY(), (float) activeRightRect.getMaxX(), (float) activeRightRect
                                        .getMaxY(), dpiScale);
                    }
                }

            }

        }

    }

    /**
     * 
     * Method for getting the current cell's TableStyle Elment type and return the context.
     * 
     * @param tableShape
     * @param cols
     * @param row
     * @param col
     */
    private TableStyleContext getCellStyleContext(ShowTableShape tableShape, Integer cols, int row, int col) {
        // Picks one style element for a cell. First and last column apply only at columns 0 and
        // cols - 1, a first or last row match overrides them, banding is tried only when none of
        // these gave an element, and Whole_Table is the last fallback.
        TableProperties tblstype = tableShape.getTableProperties();
        DefaultTableStyle dts = TableStyleHandler.getTableStyle(tableShape);
        TableStyleContext tempContext = null;

        Boolean firstColumn = tblstype.isFirstColumn();
        if (firstColumn && (col == 0)) {
            tempContext = dts.getTableStyleContext(TableStyleElement.First_Colume);
        } else if (tblstype.isLastColumn() && 
        		(cols - 1 == col)) {
            tempContext = dts.getTableStyleContext(TableStyleElement.Last_Colume);
        }

        Boolean firstRow = tblstype.isFirstRow();
        if (firstRow && isFirstRowIndex(row)) {
            tempContext = dts.getTableStyleContext(TableStyleElement.First_Row);
        } else if (tblstype.isLastRow() && isLastRowIndex(tableShape, row)) {
            tempContext = dts.getTableStyleContext(TableStyleElement.Last_Row);
        }

        if (tempContext == null) {

            Boolean isBandedRows = tblstype.isBandedRows();
            if (isBandedRows) {
                // The shift and the parity mapping are both flipped compared with
                // drawHorizontalBorders, which gives the same band for each row. Example:
                // first-row flag on, row 2 stays even and gives Band_2_Horizontal; flag off, row 2
                // becomes 3, which is odd and gives Band_1_Horizontal.
                int tmpIndex = row;
                TableStyleElement rowStyle = null;
                if (!firstRow) {
                    tmpIndex++;
                }
                if (tmpIndex % 2 == 0) {
                    rowStyle = TableStyleElement.Band_2_Horizontal;
                } else {
                    rowStyle = TableStyleElement.Band_1_Horizontal;
                }

                tempContext = dts.getTableStyleContext(rowStyle);
            } else if (tblstype.isBandedColumns()) {
                int tmpIndex = col;
                TableStyleElement colStyle = null;
                if (!firstColumn) {
                    tmpIndex++;
                }
                if (tmpIndex % 2 == 0) {
                    colStyle = TableStyleElement.Band_2_Vertical;
                } else {
                    colStyle = TableStyleElement.Band_1_Vertical;
                }

                tempContext = dts.getTableStyleContext(colStyle);
            }
            // With both banding flags on, an odd shifted column index overrides the row band with
            // Band_1_Vertical. Example: first-column flag on, col 1 is odd, so Band_1_Vertical
            // replaces whichever row band was chosen.
            if (isBandedRows && tblstype.isBandedColumns()) {

                int tmpIndex = col;
                if (!firstColumn) {
                    tmpIndex++;
                }

                if (tmpIndex % 2 != 0) {
                    tempContext = dts.getTableStyleContext(TableStyleElement.Band_1_Vertical);;
                }

            }
        }

        // Whole_Table is the final fallback; the result is still null when the style defines no
        // such element.
        if (tempContext == null) {

            tempContext = dts.getTableStyleContext(TableStyleElement.Whole_Table);
        }

        return tempContext;
    }

    /**
     * Draw the diagonal borders of the table cells.
     * 
     * @param g
     *            Canvas
     * @param tblShape
     *            ShowTableShape
     * @param columnCount
     *            Integer
     * @param rowCount
     *            Integer
     * @param rows
     *            TableElementList
     */
    private void drawDiagonalBorders(Canvas g, ShowTableShape tblShape, Integer columnCount, Integer rowCount,
            TableElementList rows, float dpiScale) {
        // Draws both diagonals of every non-merged cell, from explicit cell properties only; the
        // table style is never consulted for diagonals.
        for (int row = 0; row < rowCount; row++) 
        {
        	TableElementList cells = ((TableRow) rows.get(row)).getTableCellList();
            for (int col = 0; col < columnCount; col++) 
            {
                TableCell cell = (TableCell) cells.get(col);
               
                if (cell.isHorizontalMerge() || cell.isVerticalMerge()) continue;
                
                TableCellProperties tcp = cell.getTableCellProperties();

                TableLineProperties tlpTL2BR = tcp.getTopLefttoBottomRightBorderLineProperties();
                
                Rectangle2D bounds = null;
                if (tlpTL2BR != null) 
                {
                    // Unlike the other passes, this asks the layout for the cell rect with the
                    // last argument true, and the rect is fetched at most once per cell.
                    bounds = this.layout.getCellRect(cells, row, col, true);
                    // The top-left to bottom-right line runs from (x, y) to (maxX, maxY); the
                    // other diagonal below goes from (x, maxY) to (maxX, y).
                    drawBorderProperties(g, tlpTL2BR, tblShape, (float) bounds.getX(), (float) bounds.getY(),
                            (float) bounds.getMaxX(), (float) bounds.getMaxY(), dpiScale);
                }
                TableLineProperties tlpBL2TR = tcp.getBottomLefttoTopRightBorderLineProperties();
                if (tlpBL2TR != null) 
                {
                	if (bounds == null)
                	{
                        bounds = this.layout.getCellRect(cells, row, col, true);
                	}
                	drawBorderProperties(g, tlpBL2TR, tblShape, (float) bounds.getX(), (float) bounds.getMaxY(),
                            (float) bounds.getMaxX(), (float) bounds.getY(), dpiScale);
                }
            }
        }
    }

    /**
     * drawBorderProperties
     * 
     * @param g
     *            Canvas
     * @param lineProperties
     *            TableLineProperties
     * @param shape
     *            ShowTableShape
     * @param x1
     *            float
     * @param y1
     *            float
     * @param x2
     *            float
     * @param y2
     *            float
     */
    private void drawBorderProperties(Canvas g, TableLineProperties lineProperties, ShowTableShape shape,
            float x1, float y1, float x2, float y2, float dpiScale) {

		// Unwraps the line context and hands it to drawBorderLine; a null property draws nothing.
		if (lineProperties != null){
        	TableLineContext lineContext = lineProperties.lineContext;
        	drawBorderLine(g, lineContext, shape, x1, y1, x2, y2, dpiScale);
		} 
    }

    /**
     * Draw the border line by calling Canvas.drawLine method based on its TableLineContext.
     * 
     * @param g
     *            Canvas
     * @param context
     *            TableLineContext
     * @param shape
     *            ShowTableShape
     * @param x1
     *            float
     * @param y1
     *            float
     * @param x2
     *            float
     * @param y2
     *            float
     */
    private void drawBorderLine(Canvas g, TableLineContext context, ShowTableShape shape, float x1,
            float y1, float x2, float y2, float dpiScale) {
        // A null context is the "no border" result of all the lookups above, and nothing is drawn
        // for it.
        if (context != null) {

            // The context is changed in place before the paint is built. A colour that is not an
            // MSOColor is replaced by a DrawingMLMSOColor of the resolved colour, and the width is
            // set to its resolved value; the context keeps these values after the call.
            if (!(context.getLineColorObject() instanceof MSOColor)) {
                context.setLineColor(new DrawingMLMSOColor(context.getLineColor(shape)));
            }
            context.setLineWidth((float) context.getLineWidth(shape));
            // A new line paint is built for every line, with the pass's dpiScale and the
            // renderer's cancel info.
            Paint linePaint = PaintFactory.createLinePaint(g, shape, TableLineContext.lineContextToLineFormat(context), dpiScale, this.cancelInfo);
        	g.drawLine(x1, y1, x2, y2, linePaint);
        }
    }

    /**
     * Extends the rectangle of an outer vertical border by half the width of the top and bottom borders.
     * 
     * @param rect
     *            Rectangle2D
     * @param row
     *            int
     * @param rowCount
     *            int
     * @param cellTcp
     *            TableCellProperties
     */
    private void adjustBorderRect(Rectangle2D rect, int row, int rowCount, TableCellProperties cellTcp) {
        // Only the cell's explicit borders count here; style borders leave the rect unchanged.
        // Example: a top border of width 3 gives round(1.5) = 2, so the rect starts 2 higher and
        // grows 2 taller. A bottom border only adds height, and a single-row table gets both
        // changes.
        if (row == 0) {
            TableLineProperties topBorder = cellTcp.getTopBorderLineProperties();
            if (topBorder != null && topBorder.lineContext != null) {
                float lineWidth = (float) topBorder.lineContext.getLineWidth(this.tableShape);
                int val = Math.round(lineWidth / 2f);
                rect.setRect(rect.getX(), rect.getY() - val, rect.getWidth(), rect.getHeight() + val);
            }
        }

        if (row == rowCount - 1) {
            TableLineProperties bottomBorder = cellTcp.getBottomBorderLineProperties();
            if (bottomBorder != null && bottomBorder.lineContext != null) {
                float lineWidth = (float) bottomBorder.lineContext.getLineWidth(this.tableShape);
                int val = Math.round(lineWidth / 2f);
                rect.setRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight() + val);
            }
        }
    }

    /**
     * Draw background of table.
     * 
     * @param ashape
     *            ShowTableShape
     */
    public static void drawTableBackground(Canvas g, ShowTableShape ashape, DefaultTableStyle dts,
            RectangularBounds bounds, CancelableRenderer cancelInfo) {
        // Static and instance-free; it fills one rect of the table's full size at the origin, so
        // the caller must already have translated the canvas to the table's top-left.
        Paint paint = null;
        Rectangle2D rect = new Rectangle2D.Float();
        rect.setRect(0, 0, bounds.getWidth(), bounds.getHeight());
        // The table's own fill context, when set, is used as it is; the style's background is
        // consulted only without one.
        TableFillContext tempContext = ashape.getTableProperties().fillContext;
        // without an own fill, use the background fill referenced by the table style
        if (tempContext == null) {
            Integer backgroundFillReferenceIndex;
            // The container is cast to Slide to reach the document, so a table in any other
            // container throws here; draw catches the exception and prints it.
            Slide seg = (Slide) ashape.getContainer();
            ShowDoc doc = seg.doc;

            // The style's background fill reference is an index, resolved for this slide and
            // document by MasterLookupUtil; without an index, no background is drawn.
            backgroundFillReferenceIndex = dts.getBackgroundFillRef();

            if (backgroundFillReferenceIndex != null) {
                FillFormatContext fillContext = MasterLookupUtil.getFillContext(doc, seg,
                        backgroundFillReferenceIndex);

                if (fillContext != null) {
                    // change the color if it has been mapped
                    MSOColor colorMap = dts.getBackgroundFillColor();
                    // When the style maps a background colour, each gradient stop is replaced by
                    // that colour at the same position. DrawingMLMSOColor stops also get a deep
                    // copy of their colour operations, while other stops take the plain mapped
                    // colour. The list is modified in place.
                    if (colorMap != null) {
                        if (fillContext.gradClrs != null) {
                            List gradClrs = fillContext.gradClrs;
                            for (int n = 0; n < gradClrs.size(); n++) {
                                MSOColor tempColor = ((GradientColorElement) gradClrs.get(n)).color;
                                if (tempColor instanceof DrawingMLMSOColor) {
                                    MSOColor newColor = new DrawingMLMSOColor(colorMap);
                                    ((DrawingMLMSOColor) newColor).colorOperation = ((DrawingMLMSOColor) tempColor).colorOperation.deepCopy();
                                    gradClrs.set(n, new GradientColorElement(newColor,
                                            ((GradientColorElement) gradClrs.get(n)).pos));
                                } else {
                                    MSOColor newColor = new DrawingMLMSOColor(colorMap);
                                    gradClrs.set(n, new GradientColorElement(newColor,
                                            ((GradientColorElement) gradClrs.get(n)).pos));
                                }
                            }
                            fillContext.gradClrs = gradClrs;
                        }
                    }

                    // Converting back to a table fill context lets the switch below handle fills
                    // from the table and from the style in the same way.
                    tempContext = TableFillContext.fillFormatToFillContext(fillContext.createFillFormat());
                }
            }
        }

        if (tempContext != null) {
            // NoFill and any unlisted type leave paint null, so nothing is drawn. Solid, picture,
            // pattern and texture fills use one factory call sized to the table, truncated to
            // ints.
            switch (tempContext.fillType) {
                case NoFill: {
                    paint = null;
                    break;
                }
                case SolidFill:
                    paint = PaintFactory.createFillPaint(g, ashape,
                            TableFillContext.fillContextToFillFormat(tempContext), (int) rect.getWidth(),
                            (int) rect.getHeight(), cancelInfo);
                    break;
                case PictureFill:
                case PatternFill:
                case TextureFill:
                    paint = PaintFactory.createFillPaint(g, ashape,
                            TableFillContext.fillContextToFillFormat(tempContext), (int) rect.getWidth(),
                            (int) rect.getHeight(), cancelInfo);
                    break;
                case GradientFill: {
                    Path shapePath;

                    shapePath = ShapePathBuilder.buildPath(0, (int) rect.getWidth(), (int) rect.getHeight());

                    java.awt.geom.GeneralPath labelPath = PathFactory.createPath(rect);
                    // A fresh paint is created for each gradient background, unlike the cell pass,
                    // which reuses its fillPaint field; the borrowed label path is released right
                    // after use.
                    Paint fillPaint = PaintFactory.createPaint();
                    paint = PaintFactory.createFillPaint(g, ashape,
                            TableFillContext.fillContextToFillFormat(tempContext),
                            (float) rect.getWidth(), (float) rect.getHeight(), 
                            cancelInfo, fillPaint, labelPath, shapePath);
                    PathFactory.release(labelPath);
                    
                    break;
                }
                default:
                    break;
            }
        }

        if (paint != null) { // fill the table shape with a background color
            // The rect spans (0,0) to the table's width and height, matching the translated canvas
            // set up in draw.
            g.drawRect(new RectF((float)rect.getX(), (float)rect.getY(), (float)rect.getMaxX(), (float)rect.getMaxY()), paint);
        }
    }

    /**
     * It can find the left border of the merged cell in the upper cells , when the cell is the end cell of the rowSpan.
     * 
     * @param rows
     *            TableElementList
     * @param curRow
     *            int
     * @param col
     *            int
     * @return TableLineProperties
     */
    private static TableLineProperties findMergedLeftBorder(TableElementList rows, int curRow, int col) {
        // Walks up from the row above curRow to the first cell in the same column whose rowSpan is
        // greater than 1 and returns that cell's left border, which may be null. There is no stop
        // at row 0, so a merge origin must exist above.
        for (int mupperRow = curRow - 1;; mupperRow--) {
            TableCell mergedCell = (TableCell) ((TableRow) rows.get(mupperRow)).getTableCellList().get(col);

            // find the upper mergedCell.
            if (mergedCell.getRowSpan() > 1) {
                return mergedCell.getTableCellProperties().getLeftBorderLineProperties();
            }
        }
    }

    /**
     * It can find the top border of the merged cell in the cells to the left, when the cell is part of a gridSpan.
     * 
     * @param rows
     *            TableElementList
     * @param curRow
     *            int
     * @param col
     *            int
     * @return TableLineProperties
     */
    private static TableLineProperties findMergedTopBorder(TableElementList rows, int curRow, int col) {
        TableCell mergedCell;
        // Walks left in the same row to the first cell whose gridSpan is greater than 1. Example:
        // an origin at col 2 with gridSpan 3; called for col 4, the walk checks col 3 (span 1),
        // then col 2, and returns col 2's top border.
        for (int mleftCol = col - 1;; mleftCol--) {
        	TableElementList cellList = (((TableRow) rows.get(curRow)).getTableCellList());
            mergedCell = (TableCell) (cellList.get(mleftCol));
            if (mergedCell.getGridSpan() > 1) {
                break;
            }
        }

        return mergedCell.getTableCellProperties().getTopBorderLineProperties();
    }

    /**
     * Draws the text of every cell that is not merged into another cell.
     * 
     * @param g
     *            Canvas
     * @param rows
     *            TableElementList
     * @param dpiScale
     *            float
     */
    
    private void drawCells(Canvas g, TableElementList rows, float dpiScale) {
        // Repeats the geometry walk of the fill loop in draw, so text rects line up with the
        // filled rects: spans are summed from the layout arrays, and merge continuations add no
        // width.
        Rectangle2D rect;
        float x, y;
        x = y = 0;
        float colspan = 0;
        float rowspan = 0;

        float[] col_widths = layout.columnWidths;
        float[] row_heights = layout.rowHeights;

        for (int i = 0; i < rows.size(); i++) {
        	TableElementList cells = ((TableRow) rows.get(i)).getTableCellList();
            x = 0;
            for (int j = 0; j < cells.size(); j++) {
                TableCell cell = (TableCell) cells.get(j);

                if (cell.getGridSpan() > 1) {
                    colspan = 0;
                    for (int m = j; m < j + cell.getGridSpan(); m++) {
                        colspan += col_widths[m];
                    }
                } else {
                    if (col_widths.length > j)
                        colspan = col_widths[j];
                }

                if (cell.getRowSpan() > 1) {
                    rowspan = 0;
                    for (int m = i; m < i + cell.getRowSpan(); m++) {
                        rowspan += row_heights[m];
                    }
                } else {
                    if (row_heights.length > i)
                        rowspan = row_heights[i];
                }

                // Only merge origins draw text, in their full spanned rect; (i, j) are grid
                // indices, the same ones drawCellContent uses to look up the cell view.
                if (!cell.isHorizontalMerge() && !cell.isVerticalMerge()) {
                    rect = new Rectangle2D.Float(x, y, colspan, rowspan);

                    drawCellContent(g, cell, rect, dpiScale, i, j);
                }

                x += (cell.isHorizontalMerge() ? 0 : colspan);
            }

            // y moves down one grid row at a time, even for rows whose cells all continue a
            // vertical merge.
            y += (row_heights.length > i ? row_heights[i] : 0.0f);
        }
    }

    /**
     * Check if the given row index is at the top of table.
     * 
     * @param rowIndex
     *            int
     * @return boolean
     */
    private static boolean isFirstRowIndex(int rowIndex) {
        // Row 0 is the top of the table whether or not the first-row flag is on; callers combine
        // the two.
        return rowIndex == 0;
    }

    /**
     * Check if the given row index is at the bottom of table.
     * 
     * @param shape
     *            ShowTableShape
     * @param rowIndex
     *            int
     * @return boolean
     */
    private static boolean isLastRowIndex(ShowTableShape shape, int rowIndex) {
        // Compares against the shape's row count, not the size of the row list being iterated.
        return shape.getRowSize() - 1 == rowIndex;
    }

    /**
     * Check if the table style is the style 'Theme 2'
     * 
     * @param dts
     *            DefaultTableStyle
     * @return boolean
     */
    private static boolean isTheme2Style(DefaultTableStyle dts) {
        // Only the six Theme 2 accent style classes match; any other style, including other
        // themes, returns false.
        return dts instanceof TableStyle_Theme2_Accent1 || dts instanceof TableStyle_Theme2_Accent2
                || dts instanceof TableStyle_Theme2_Accent3 || dts instanceof TableStyle_Theme2_Accent4
                || dts instanceof TableStyle_Theme2_Accent5 || dts instanceof TableStyle_Theme2_Accent6;
    }

    /**
     * @see ShapeDrawer2#draw(Canvas, Rect)
     */
    @Override
    public void draw(Canvas g, Rect adjustedBounds) {
        // Uses the integer bounds as the float drawing rect and a dpiScale of 1.
        draw(g, adjustedBounds, new RectF(adjustedBounds), 1.0f);
    }

    /**
     * @see ShapeDrawer2#draw(Canvas, Rect, RectF)
     */
    @Override
    public void draw(Canvas g, Rect adjustedBounds, RectF bounds) {
        // Keeps the given float bounds and uses a dpiScale of 1.
        draw(g, adjustedBounds, bounds, 1.0f);
    }

    /**
     * Stored and handed to every paint factory call made during draw; until this is called the
     * field is null, and null is what draw passes on.
     */
    @Override
    public void setCancelInfo(CancelableRenderer cancelInfo) {
        this.cancelInfo = cancelInfo;
    }

    /**
     * The given renderer is ignored; cell text is drawn through the RootView instances held in the
     * layout.
     */
    @Override
    public void setShapeTextRenderer(ShapeTextRenderer shapeTextRenderer) {
        // not used
    }
}
