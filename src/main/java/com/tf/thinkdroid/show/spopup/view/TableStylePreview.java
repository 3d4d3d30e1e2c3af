/*
 * Draws a small five-by-five table preview of one table style inside a style-picking popup, sized
 * from the popup's image dimensions and offset by its padding. The constructor derives the cell
 * size and builds the grid-line and cell-mark paths once. Each draw then paints a white margin, a
 * selection ring when the popup's selected id equals this view's id, the shape's table background,
 * per-cell fills, a short centred mark per cell coloured to contrast with its cell, and finally
 * the outer, inside and band border lines read from the style. The table shape's flags (first/last
 * row and column, banded rows or columns) decide which style element each cell and line uses. The
 * row and column index helpers test only against the fixed preview grid size, not the shape's real
 * row or column count.
 */
package com.tf.thinkdroid.show.spopup.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.ImageView;

import com.tf.drawing.FillFormat;
import com.tf.drawing.RectangularBounds;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableProperties;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.context.TableLineContext;
import com.tf.show.doc.table.style.TableStyleContext;
import com.tf.show.doc.table.style.TableStyleElement;
import com.tf.show.doc.table.style.factory.TableStyleCategory;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.show.doc.text.MasterStyleContext;
import com.tf.show.doc.text.TextAttributes;
import com.tf.thinkdroid.common.util.DensityUtils;
import com.tf.thinkdroid.drawing.view.PaintFactory;
import com.tf.thinkdroid.show.graphics.TableShapeRenderer;
import com.tf.thinkdroid.show.table.util.TableStyleIds;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 테이블 스타일 환경설정에서 프리뷰를 그려주는 클래스
 */
final class TableStylePreview extends ImageView {
    /**
     * Owning popup; supplies image size and padding at construction, padding and the selected
     * style id on every draw, and the measured size in onMeasure.
     */
    final TableStylePopup popup;

    /**
     * Fixed preview grid size: five rows by five columns, independent of how many rows or cells
     * the table shape holds.
     */
    private static final int COLUMN_COUNT = 5;
    private static final int ROW_COUNT = 5;
    /**
     * Paths built once by buildPaths: ROW_COUNT + 1 horizontal lines and COLUMN_COUNT + 1 vertical
     * lines, stored top-to-bottom and left-to-right so their list index is the line's position.
     */
    private ArrayList horizontalLines = new ArrayList();
    private ArrayList verticalLines = new ArrayList();
    /**
     * One short mark path per cell, stored row by row, so the mark for (row, col) sits at index
     * col + row * COLUMN_COUNT.
     */
    private ArrayList cellMarks = new ArrayList();

    /** 프리뷰에 적용되는 테이블 스타일 id */
    TableStyleIDList styleId;
    /** 프리뷰에 적용되는 테이블 스타일 */
    DefaultTableStyle tableStyle = null;
    /**
     * Size of one preview cell in pixels, as a float so the five cells split the popup's image
     * size without rounding each cell.
     */
    private float cellWidth;
    private float cellHeight;
    /**
     * Whole grid size, rounded from cellWidth/cellHeight times the counts; it equals the image
     * size up to rounding, e.g. imageWidth 62 gives cellWidth 12.4 and viewWidth 62.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Margin kept around the grid, in pixels from 4dp; both the white backing and the selection
     * ring extend this far outside the grid.
     */
    private final int borderWidth = (int) DensityUtils.dpToPx(4);
    /**
     * Shared paint: onDraw uses it as a white fill for the backing, then switches it back to
     * stroke, and the border methods set its colour before each line.
     */
    private final Paint gridPaint = new Paint();
    private final Paint selectionPaint = new Paint();
    private final Paint markPaint = new Paint();
    /**
     * Shape whose table properties and row/cell list decide which style elements apply; also
     * passed when resolving theme colours.
     */
    private ShowTableShape tableShape;

    /**
     * Sizes and paths must be computed before buildPaths runs, because the paths use cellWidth,
     * cellHeight, viewWidth and viewHeight.
     */
    public TableStylePreview(TableStylePopup parent, Context context, TableStyleIDList styleId, DefaultTableStyle style, ShowTableShape showTableShape) {
        super(context);
        this.popup = parent;
        this.styleId = styleId;
        this.tableStyle = style;

        this.tableShape = showTableShape;

        // Float division keeps the fractional part, so 5 * cellWidth returns the full image width
        // instead of losing up to four pixels.
        this.cellWidth = popup.imageWidth / (float) COLUMN_COUNT;
        this.cellHeight = popup.imageHeight / (float) ROW_COUNT;
        this.viewWidth = Math.round(cellWidth * COLUMN_COUNT);
        this.viewHeight = Math.round(cellHeight * ROW_COUNT);

        gridPaint.setColor(0xFF888888);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(1);

        // Selection ring paint: a light blue stroke as thick as the margin, with alpha 179 of 255
        // so it is partly transparent.
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setColor(0xFFBBF1FF);
        selectionPaint.setStrokeWidth(borderWidth);
        selectionPaint.setAlpha(179);
        selectionPaint.setAntiAlias(true);

        // Paths depend only on the sizes fixed above, so they are built once here rather than on
        // every draw.
        buildPaths();
    }

    /**
     * 테두리선과 셀 표시를 그리기 위한 도형을 생성한다.
     */
    private void buildPaths() {
        Path path;

        // 세로줄
        for (int i = 0; i <= COLUMN_COUNT; i++) {
            path = new Path();
            path.moveTo(i * cellWidth, 0);
            path.lineTo(i * cellWidth, viewHeight);
            verticalLines.add(path);
        }

        // 가로줄
        for (int i = 0; i <= ROW_COUNT; i++) {
            path = new Path();
            path.moveTo(0, i * cellHeight);
            path.lineTo(viewWidth, i * cellHeight);
            horizontalLines.add(path);
        }

        // 셀 가운데의 짧은 가로 표시
        for (int i = 0; i < ROW_COUNT; i++) {
            // Marks are vertically centred in the cell; e.g. cellHeight 12 puts row 1's mark at y
            // = 12 + 6 = 18.
            float y = i * cellHeight + cellHeight / 2;

            for (int j = 0; j < COLUMN_COUNT; j++) {
                path = new Path();
                // Starts 3px left of the cell centre and runs 6px, so the mark is a 6px dash
                // centred horizontally.
                float x = j * cellWidth + cellWidth / 2 - 3;
                path.moveTo(x, y);
                path.lineTo(x + 6, y);

                cellMarks.add(path);
            }
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // All later coordinates are relative to the grid's top-left corner; the popup padding
        // leaves room for the margin drawn at negative coordinates.
        canvas.translate(popup.paddingHorizontal, popup.paddingVertical);

        // White backing covers the grid plus borderWidth on every side, so the selection ring and
        // transparent cells sit on white.
        gridPaint.setColor(0xFFFFFFFF);
        gridPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(-borderWidth, -borderWidth, viewWidth + borderWidth, viewHeight + borderWidth, gridPaint);
        gridPaint.setStyle(Paint.Style.STROKE);

        // 선택된 상태일 경우에 외각선 그림
        if (popup.selectedStyleId != null && popup.selectedStyleId.equals(styleId)) {
            // A stroke of width borderWidth is centred on its rectangle, so offsetting by half the
            // width places the ring exactly in the margin from -borderWidth to 0, outside the
            // grid.
            int halfBorderWidth = borderWidth / 2;
            canvas.drawRect(-halfBorderWidth, -halfBorderWidth, viewWidth + halfBorderWidth, viewHeight + halfBorderWidth, selectionPaint);
        }

        DefaultTableStyle style = tableStyle;
        ShowTableShape shape = this.tableShape;
        TableCell cell = null;
        TableRow tableRow = null;
        // Bounds for the whole preview grid, used only for the table background pass below.
        RectangularBounds bound = new RectangularBounds(new Rectangle(viewWidth, viewHeight));

        // Background is painted before the cell loop so per-cell fills and marks draw over it.
        TableShapeRenderer.drawTableBackground(canvas, shape, style, bound, null);

        //테이블 셀을 그려준다.
        TableProperties properties = shape.getTableProperties();
        // Flags read once here are used only for choosing each cell mark's colour; the fill choice
        // below re-reads the same flags from the shape.
        Boolean isFirstRow = properties.isFirstRow();
        Boolean isFirstCol = properties.isFirstColumn();
        Boolean isBandedRows = properties.isBandedRows();
        Boolean isBandedColumns = properties.isBandedColumns();
        Boolean isLastRow = properties.isLastRow();
        Boolean isLastColumn = properties.isLastColumn();
        TableStyleIDList styleIds = this.styleId;
        // Set only for styles in the Light category; it makes the cell mark black when the style
        // gives neither a text colour nor a background colour for that cell.
        boolean dark = false;

        boolean lightTable = TableStyleIds.getStyleIds(TableStyleCategory.Light).contains(styleIds);
        if (lightTable == true) {
            dark = true;
        }

        // canvas 의 상태를 저장한다.
        canvas.save();

        // 테이블적용
        TableElementList rows = shape.getTableRowList();
        // When the shape has fewer rows than the preview, tableRow keeps the last row fetched, so
        // that row's cells are reused for the remaining preview rows; cells beyond the row's cell
        // count behave the same way.
        for (int row = 0; row < ROW_COUNT; row++) {
            if (row < rows.size()) {
                tableRow = (TableRow) rows.get(row);
            }
            TableElementList cells = tableRow.getTableCellList();

            for (int col = 0; col < COLUMN_COUNT; col++) {
                // Cell rectangle in grid coordinates; e.g. with 12.4 x 12 cells, row 2 col 3
                // starts at (37.2, 24).
                Rectangle2D rectBounds = new Rectangle2D.Float(cellWidth * col, cellHeight * row, cellWidth, cellHeight);

                if (col < cells.size()) {
                    cell = (TableCell) cells.get(col);
                }

                //강제로 설정한 색상이 있을경우
                Paint aPaint = null;
                ShowTableShape shape2 = this.tableShape;
                DefaultTableStyle style2 = this.tableStyle;
                // A fill is computed only when the cell carries a fill context; otherwise paint
                // stays null and the cell shows the table background.
                if (cell.getTableCellProperties().getFillContext() != null) {
                    aPaint = null;
                    TableStyleContext tableStyleContext = null;

                    TableProperties tableProperties = shape2.getTableProperties();
                    // Column elements are chosen first, then the row checks below may overwrite
                    // them, so a first or last row wins over a first or last column at a corner
                    // cell.
                    if (tableProperties.isFirstColumn() && isFirstColumnIndex(col)) {
                        tableStyleContext = style2.getTableStyleContext(TableStyleElement.First_Colume);
                    } else if (tableProperties.isLastColumn() && isLastColumnIndex(col)) {
                        tableStyleContext = style2.getTableStyleContext(TableStyleElement.Last_Colume);
                    }

                    if (tableProperties.isFirstRow() && isFirstRowIndex(row)) {
                        tableStyleContext = style2.getTableStyleContext(TableStyleElement.First_Row);
                    } else if (tableProperties.isLastRow() && isLastRowIndex(row)) {
                        tableStyleContext = style2.getTableStyleContext(TableStyleElement.Last_Row);
                    }

                    // Banding is consulted only when no first/last row or column element applied.
                    if (tableStyleContext == null) {
                        if (tableProperties.isBandedRows()) {
                            tableStyleContext = style2.getTableStyleContext(TableStyleElement.Band_1_Horizontal);
                            // Offset so that the band pattern starts after the header row: with a
                            // first row, row 1 gives tmp 1 (Band 1) and row 2 gives tmp 2 (Band
                            // 2); without one, row 0 gives tmp 1 (Band 1).
                            int tmp = tableProperties.isFirstRow() ? row : (row + 1);
                            if ((tmp % 2) == 0) {
                                tableStyleContext = style2.getTableStyleContext(TableStyleElement.Band_2_Horizontal);
                            }
                        } else if (tableProperties.isBandedColumns()) {
                            tableStyleContext = style2.getTableStyleContext(TableStyleElement.Band_1_Vertical);
                            int tmp = tableProperties.isFirstColumn() ? col : (col + 1);
                            if ((tmp % 2) == 0) {
                                tableStyleContext = style2.getTableStyleContext(TableStyleElement.Band_2_Vertical);
                            }
                        }

                        // With both banding kinds on, columns with an odd tmp switch to the
                        // vertical Band 1 element over whichever row band was picked; even columns
                        // keep the row band.
                        if (tableProperties.isBandedRows() && tableProperties.isBandedColumns()) {
                            int tmp = (tableProperties.isFirstColumn()) ? col : (col + 1);
                            if ((tmp % 2) != 0) {
                                tableStyleContext = style2.getTableStyleContext(TableStyleElement.Band_1_Vertical);
                            }
                        }

                    }

                    // Whole_Table is the last resort for a cell with no special or band element.
                    if (tableStyleContext == null) {
                        tableStyleContext = style2.getTableStyleContext(TableStyleElement.Whole_Table);
                    }

                    // Gradient styles build a FillFormat scaled to one cell's size; solid styles
                    // resolve a single background colour instead.
                    if (tableStyleContext.isGradientFillStyle()) {
                        // Gradient Style
                        FillFormat format = new FillFormat();
                        format.setGradient(tableStyleContext.getGradientProperty(shape2));
                        aPaint = PaintFactory.createFillPaint(canvas, shape2, format, (int) rectBounds.getWidth(), (int) rectBounds.getHeight(), null);
                        if (aPaint == null) {
                            aPaint = null;
                        }
                    } else {
                        Color color = tableStyleContext.getBackgroundColor(shape2);
                        // A missing colour in the last row, when the shape marks a last row, is
                        // first taken from the Last_Row element.
                        if ((color == null) && (isLastRowIndex(row)) && (shape2.getTableProperties().isLastRow())) {
                            TableStyleContext lastColStyleCtx = style2.getTableStyleContext(TableStyleElement.Last_Row);
                            if (lastColStyleCtx != null) {
                                color = lastColStyleCtx.getBackgroundColor(shape2);
                            }
                        }

                        // Still no colour: pick a band element again with a rule that leaves the
                        // flagged last row on Whole_Table, then fall back to Whole_Table if the
                        // band element has no colour.
                        if (color == null) {
                            TableProperties tableProperties2 = shape2.getTableProperties();

                            if (tableProperties2.isBandedRows()) {
                                // With a first row, odd rows 1 and 3 get Band 1 and row 2 gets
                                // Band 2; row 4 goes to Whole_Table when a last row is flagged.
                                if ((row % 2) == (tableProperties2.isFirstRow() ? 1 : 0) && (!tableProperties2.isLastRow() || !isLastRowIndex(row))) {
                                    tableStyleContext = style2.getTableStyleContext(TableStyleElement.Band_1_Horizontal);
                                } else if ((row % 2) == (tableProperties2.isFirstRow() ? 0 : 1) && (!tableProperties2.isLastRow() || !isLastRowIndex(row))) {
                                    tableStyleContext = style2.getTableStyleContext(TableStyleElement.Band_2_Horizontal);
                                } else {
                                    tableStyleContext = style2.getTableStyleContext(TableStyleElement.Whole_Table);
                                }
                            } else if (tableProperties2.isBandedColumns()) {
                                // In the top row, a flagged first row selects vertical Band 2;
                                // otherwise the column parity rule below applies to it as it does
                                // to other rows.
                                if (isFirstRowIndex(row)) {
                                    if (tableProperties2.isFirstRow()) {
                                        tableStyleContext = style2.getTableStyleContext(TableStyleElement.Band_2_Vertical);
                                    } else if ((col % 2) == (tableProperties2.isFirstColumn() ? 1 : 0) && (!tableProperties2.isLastColumn() || !isLastColumnIndex(col))) {
                                        tableStyleContext = style2.getTableStyleContext(TableStyleElement.Band_1_Vertical);
                                    } else if ((col % 2) == (tableProperties2.isFirstColumn() ? 0 : 1) && (!tableProperties2.isLastColumn() || !isLastColumnIndex(col))) {
                                        tableStyleContext = style2.getTableStyleContext(TableStyleElement.Band_2_Vertical);
                                    } else {
                                        tableStyleContext = style2.getTableStyleContext(TableStyleElement.Whole_Table);
                                    }
                                } else if ((col % 2) == (tableProperties2.isFirstColumn() ? 1 : 0) && (!tableProperties2.isLastColumn() || !isLastColumnIndex(col))) {
                                    tableStyleContext = style2.getTableStyleContext(TableStyleElement.Band_1_Vertical);
                                } else if ((col % 2) == (tableProperties2.isFirstColumn() ? 0 : 1) && (!tableProperties2.isLastColumn() || !isLastColumnIndex(col))) {
                                    tableStyleContext = style2.getTableStyleContext(TableStyleElement.Band_2_Vertical);
                                } else {
                                    tableStyleContext = style2.getTableStyleContext(TableStyleElement.Whole_Table);
                                }
                            }

                            // Guarantees a context with a colour where the style has one, since
                            // the band element chosen above may be absent or uncoloured.
                            if ((tableStyleContext == null) || (tableStyleContext.getBackgroundColor(shape2) == null)) {
                                tableStyleContext = style2.getTableStyleContext(TableStyleElement.Whole_Table);
                            }

                            color = tableStyleContext.getBackgroundColor(shape2);
                        }
                        // The resolved colour's alpha is kept, so a partly transparent style
                        // colour blends with the table background.
                        if (color != null) {
                            aPaint = new Paint();
                            aPaint.setARGB(color.getAlpha(), color.getRed(),
                                    color.getGreen(),
                                    color.getBlue());
                        } else {
                            aPaint = null;
                        }
                    }
                }
                Paint paint = aPaint;

                if (paint != null) {
                    // The canvas is moved to the cell corner and restored right after, so each
                    // cell's fill is drawn at (0, 0) without moving later cells.
                    canvas.save();
                    canvas.translate((float) rectBounds.getX(), (float) rectBounds.getY());

                    canvas.drawRect(0, 0, (float) rectBounds.getWidth(), (float) rectBounds.getHeight(), paint);
                    canvas.restore();
                }

                // Mark colour defaults to white and is replaced below by the text colour or a
                // contrast choice.
                int ccolor = Color.WHITE.getRGB();

                /* 글자색 */
                Color con = null;
                Color coff = null;

                // Element order for the mark colour differs from the fill choice: first column
                // wins over first row, banding comes next, and last row or column only apply where
                // no band matched.
                if (col == 0 && isFirstCol) {
                    con = backgroundColorOf(this.tableShape, this.tableStyle, TableStyleElement.First_Colume);
                    coff = textColorOf(this.tableShape, this.tableStyle, TableStyleElement.First_Colume);
                } else if (row == 0 && isFirstRow) {
                    con = backgroundColorOf(this.tableShape, this.tableStyle, TableStyleElement.First_Row);
                    coff = textColorOf(this.tableShape, this.tableStyle, TableStyleElement.First_Row);
                } else if ((isBandedRows && isFirstRow && row % 2 != 0) || (isBandedRows && !isFirstRow && row % 2 == 0)) {
                    con = backgroundColorOf(this.tableShape, this.tableStyle, TableStyleElement.Band_1_Horizontal);
                    coff = textColorOf(this.tableShape, this.tableStyle, TableStyleElement.Band_1_Horizontal);
                } else if ((isBandedRows && isFirstRow && row % 2 == 0) || (isBandedRows && !isFirstRow && row % 2 != 0)) {
                    con = backgroundColorOf(this.tableShape, this.tableStyle, TableStyleElement.Band_2_Horizontal);
                    coff = textColorOf(this.tableShape, this.tableStyle, TableStyleElement.Band_2_Horizontal);
                } else if ((isBandedColumns && isFirstCol && col % 2 != 0) || (isBandedColumns && !isFirstCol && col % 2 == 0)) {
                    con = backgroundColorOf(this.tableShape, this.tableStyle, TableStyleElement.Band_1_Vertical);
                    coff = textColorOf(this.tableShape, this.tableStyle, TableStyleElement.Band_1_Vertical);
                } else if ((isBandedColumns && isFirstCol && col % 2 == 0) || (isBandedColumns && !isFirstCol && col % 2 != 0)) {
                    con = backgroundColorOf(this.tableShape, this.tableStyle, TableStyleElement.Band_2_Vertical);
                    coff = textColorOf(this.tableShape, this.tableStyle, TableStyleElement.Band_2_Vertical);
                } else if (row == 4 && isLastRow) {
                    // The literal 4 is the last index of the five-row and five-column grid.
                    con = backgroundColorOf(this.tableShape, this.tableStyle, TableStyleElement.Last_Row);
                    coff = textColorOf(this.tableShape, this.tableStyle, TableStyleElement.Last_Row);
                } else if (col == 4 && isLastColumn) {
                    con = backgroundColorOf(this.tableShape, this.tableStyle, TableStyleElement.Last_Colume);
                    coff = textColorOf(this.tableShape, this.tableStyle, TableStyleElement.Last_Colume);
                } else {
                    con = backgroundColorOf(this.tableShape, this.tableStyle, TableStyleElement.Whole_Table);
                    coff = textColorOf(this.tableShape, this.tableStyle, TableStyleElement.Whole_Table);
                }

                if (coff == null) {
                    ccolor = Color.WHITE.getRGB();
                }

                // An explicit text colour always wins; only without one does the background colour
                // decide between black and white.
                if (coff != null) {
                    ccolor = coff.getRGB();
                } else if (con != null) {
                    // Start from alpha: an opaque enough background (alpha above 200) defaults to
                    // white, a more transparent one to black.
                    ccolor = con.getAlpha() > 200 ? Color.WHITE.getRGB() : Color.BLACK.getRGB();

                    int argb = con.getRGB();

                    int a = (argb >>> 24) & 0xff;
                    int red = (argb >> 16) & 0xff;
                    int green = (argb >> 8) & 0xff;
                    int blue = (argb >> 0) & 0xff;

                    // Weighted luminance with rounding; e.g. opaque pure white gives 255*0.3 +
                    // 255*0.59 + 255*0.11 + 0.5 = 255.5, truncated to 255.
                    int gray = (int) (red * 0.3 + green * 0.59 + blue * 0.11 + .5);

                    // Clamps keep gray within one byte so the shifts below cannot spill into other
                    // channels.
                    if (gray < 0) {
                        gray = 0;
                    }

                    if (gray > 0xff) {
                        gray = 0xff;
                    }

                    // All three channels equal gray, so r + g + b is 3 * gray and the test below
                    // holds only for gray of 234 or more.
                    Color bgColor = new Color(a << 24 | gray << 16 | gray << 8 | gray << 0);
                    int r = bgColor.getRed();
                    int g = bgColor.getGreen();
                    int b = bgColor.getBlue();

                    // Very light backgrounds force a black mark; e.g. white gives 765 > 700 and so
                    // black, while dark blue (0, 0, 128) gives gray 14, sum 42, and stays white.
                    if (r + g + b > 700) {
                        ccolor = Color.BLACK.getRGB();
                    }
                } else if (dark) {
                    ccolor = Color.BLACK.getRGB();
                }

                markPaint.setColor(ccolor);
                markPaint.setStyle(Paint.Style.STROKE);
                // Index col + row * COLUMN_COUNT matches the row-by-row order buildPaths used for
                // the marks.
                canvas.drawPath((Path) this.cellMarks.get(col + row * COLUMN_COUNT), markPaint);
            }
        }
        // Restores the state saved before the cell loop; the grid translation from the popup
        // padding stays in effect for the borders.
        canvas.restore();

        // TABLE BORDERLINE
        // canvas 의 상태를 저장한다.
        canvas.save();
        // Outer and inside border colours all come from the Whole_Table element; any of them may
        // be null when the element or its line is absent.
        TableStyleContext context = tableStyle.getTableStyleContext(TableStyleElement.Whole_Table);

        Color leftColor = this.getBorderColor(context, TableStyleContext.TableStyleBorderType.LeftBorder);
        Color rightColor = this.getBorderColor(context, TableStyleContext.TableStyleBorderType.RightBorder);
        Color topColor = this.getBorderColor(context, TableStyleContext.TableStyleBorderType.TopBorder);
        Color bottomColor = this.getBorderColor(context, TableStyleContext.TableStyleBorderType.BottomBorder);
        Color insideHColor = this.getBorderColor(context, TableStyleContext.TableStyleBorderType.InsideHorizontalBorder);
        Color insideVColor = this.getBorderColor(context, TableStyleContext.TableStyleBorderType.InsideVerticalBorder);
        // Band lines use the bottom border of horizontal Band 1 and the left border of vertical
        // Band 1.
        Color bandHColor = this.getBorderColor(tableStyle.getTableStyleContext(TableStyleElement.Band_1_Horizontal), TableStyleContext.TableStyleBorderType.BottomBorder);
        Color bandVColor = this.getBorderColor(tableStyle.getTableStyleContext(TableStyleElement.Band_1_Vertical), TableStyleContext.TableStyleBorderType.LeftBorder);

        // Border drawing reads the shape's own flags again; the first row and first column flags
        // play no part in the lines.
        TableProperties tableProperties = this.tableShape.getTableProperties();
        Boolean hasLastRow = tableProperties.isLastRow();
        Boolean hasBandedRows = tableProperties.isBandedRows();
        Boolean hasBandedColumns = tableProperties.isBandedColumns();
        // Horizontal 선을 그린다.
        drawHorizontalBorders(canvas, topColor, bottomColor, insideHColor, bandHColor, hasBandedRows, hasLastRow);
        // Vertical 선을 그린다.
        drawVerticalBorders(canvas, leftColor, rightColor, insideVColor, bandVColor, hasBandedColumns);
        canvas.restore();

    }

    /**
     * 스타일에서 가로방향의 테두리를 그려준다.
     *
     * @param canvas
     * @param topColor    상단 테두리에 그려질 선의 색
     * @param bottomColor 하단 테두리에 그려질 선의 색
     * @param insideHColor 표의 내부 가로 방향 테두리선의 색
     * @param bandHColor 가로방향 밴드 테두리선의 색
     * @param isBandedRows 가로방향 밴드 설정여부
     * @param isLastRow 마지막 로우설정 여부
     */
    private void drawHorizontalBorders(Canvas canvas, Color topColor, Color bottomColor, Color insideHColor, Color bandHColor, Boolean isBandedRows, Boolean isLastRow) {
        // Counts lines from the top, 0 to ROW_COUNT, matching the order in horizontalLines.
        int index = 0;
        int insideColor = 3;

        // A null inside colour keeps the preset value instead of a style colour.
        if (insideHColor == null) {
            insideColor = 3;
        } else {
            insideColor = insideHColor.getRGB();
        }

        Iterator iter = this.horizontalLines.iterator();
        while (iter.hasNext()) {
            //상단
            //하단
            //마지막 스타일 설정
            //밴드
            //내부
            if ((index == 0) && (topColor != null)) {
                // Each case falls through when its colour is null, so a missing top or bottom
                // colour lets that outer line take the band or inside colour.
                gridPaint.setColor(topColor.getRGB());
            } else if ((index == 5) && (bottomColor != null)) {
                gridPaint.setColor(bottomColor.getRGB());
            } else if ((index == ROW_COUNT - 1) && (isLastRow)) {
                // Index ROW_COUNT - 1 is the line above the last row, drawn gray when the shape
                // marks a last row, setting it apart from the body.
                gridPaint.setColor(Color.GRAY.getRGB());
            } else if ((bandHColor != null) && (isBandedRows)) {
                // With banding on, every remaining inside line takes the band colour rather than
                // only the lines between bands.
                gridPaint.setColor(bandHColor.getRGB());
            } else {
                gridPaint.setColor(insideColor);
            }
            // gridPaint was set to stroke in onDraw before this is called, so each path draws as a
            // 1px line.
            canvas.drawPath((Path) (iter.next()), gridPaint);
            index += 1;
        }
    }

    /**
     * 스타일에서 세로방향의 테두리를 그려준다.
     *
     * @param canvas
     * @param leftColor    왼쪽 테두리에 그려질 선의 색
     * @param rightColor   오른쪽 테두리에 그려질 선의 색
     * @param insideVColor 표의 내부 세로 방향 테두리선의 색
     * @param bandVColor 세로방향 밴드 테두리선의 색
     * @param isBandedColumns 세로방향 밴드 설정여부
     */
    private void drawVerticalBorders(Canvas canvas, Color leftColor, Color rightColor, Color insideVColor, Color bandVColor, Boolean isBandedColumns) {
        // Counts lines from the left, 0 to COLUMN_COUNT, matching the order in verticalLines.
        int index = 0;
        int insideColor = 3;

        if (insideVColor == null) {
            insideColor = 3;
        } else {
            insideColor = insideVColor.getRGB();
        }

        Iterator iter = this.verticalLines.iterator();
        while (iter.hasNext()) {
            //좌측
            //우측
            //밴드
            //내부
            if ((index == 0) && (leftColor != null)) {
                // Same priority as the horizontal lines, without a last-column case: left, right,
                // band, then inside.
                gridPaint.setColor(leftColor.getRGB());
            } else if ((index == 5) && (rightColor != null)) {
                gridPaint.setColor(rightColor.getRGB());
            } else if ((bandVColor != null) && (isBandedColumns)) {
                gridPaint.setColor(bandVColor.getRGB());
            } else {
                gridPaint.setColor(insideColor);
            }
            canvas.drawPath((Path) (iter.next()), gridPaint);
            index += 1;
        }
    }

    /**
     * Returns null when the context, or its line for this border type, is missing; otherwise the
     * line colour resolved against the table shape.
     */
    private Color getBorderColor(TableStyleContext aCtx, TableStyleContext.TableStyleBorderType borderType) {

        Color color = null;

        if (aCtx != null) {
            TableLineContext tableLineContext = aCtx.getLineContext(borderType);
            if (tableLineContext != null) {
                color = tableLineContext.getLineColor(this.tableShape);
            }
        }

        return color;
    }

    /**
     * 테이블 배경색을 구한다.
     *
     * @param aShape
     * @param aStyle
     * @param aTableStyleElement
     * @return 테이블 배경색
     */
    private static Color backgroundColorOf(ShowTableShape aShape, DefaultTableStyle aStyle, TableStyleElement aTableStyleElement) {
        // White is returned only when no style is given; otherwise the result is whatever the
        // element's context resolves, which callers check for null.
        Color bgColor = Color.WHITE;
        if (aStyle == null) {
            bgColor = Color.WHITE;
        } else {
            // A style lacking this element falls back to Whole_Table.
            TableStyleContext tableStyleContext = aStyle.getTableStyleContext(aTableStyleElement);

            if (tableStyleContext == null) {
                tableStyleContext = aStyle.getTableStyleContext(TableStyleElement.Whole_Table);
            }

            bgColor = tableStyleContext.getBackgroundColor(aShape);
        }
        return bgColor;
    }

    /**
     * 테이블 글자색을 구한다.
     *
     * @param aShape
     * @param aStyle
     * @param aTableStyleElement
     * @return 테이블 글자색
     */
    private static Color textColorOf(ShowTableShape aShape, DefaultTableStyle aStyle, TableStyleElement aTableStyleElement) {
        // Black is returned only when no style is given; the fallbacks below may return white or
        // the style's text colour.
        Color toColor = Color.BLACK;

        if (aStyle == null) {
            toColor = Color.BLACK;
        } else {
            TableStyleContext tableStyleContext = aStyle.getTableStyleContext(aTableStyleElement);
            if (tableStyleContext == null) {
                tableStyleContext = aStyle.getTableStyleContext(TableStyleElement.Whole_Table);
            }

            // Text colour comes from the element's master text style, falling back to
            // Whole_Table's, and to white if that has none either.
            MasterStyleContext masterContext = tableStyleContext.style;

            if (masterContext == null) {
                masterContext = aStyle.getTableStyleContext(TableStyleElement.Whole_Table).style;
                if (masterContext == null) {
                    return Color.WHITE;
                }
            }

            // Uses the text attributes at index 0 and resolves their fill colour against the
            // shape.
            toColor = TextAttributes.getTextFillFormat(masterContext.getTextAttributes(0)).getColor().resolve(aShape);
        }

        return toColor;
    }

    /**
     * 현재 테이블 style 타입이 FirstRow 이면 true 를 반환
     *
     * @param aRowIndex
     * @return aRowIndex 가 FirstRow 이면 true 반환
     */
    private static boolean isFirstRowIndex(int aRowIndex) {
        // Tests the preview grid position, so row 0 counts as first whatever the shape's flags
        // say.
        boolean on = false;
        if (0 == aRowIndex) {
            on = true;
        }

        return on;
    }

    /**
     * 현재 테이블 style 타입이 LastRow 이면 true 를 반환
     *
     * @param aRowIndex
     * @return aRowIndex 가 LastRow 이면 true 반환
     */
    private static boolean isLastRowIndex(int aRowIndex) {
        boolean on = false;
        // The last preview row is index ROW_COUNT - 1, i.e. 4.
        if ((ROW_COUNT - 1) == aRowIndex) {
            on = true;
        }

        return on;
    }

    /**
     * 현재 테이블 style 타입이 FirstColumn 이면 true 를 반환
     *
     * @param aColumnIndex
     * @return aColumnIndex 가 FirstColumn 이면 true 반환
     */
    private static boolean isFirstColumnIndex(int aColumnIndex) {
        boolean on = false;
        if (0 == aColumnIndex) {
            on = true;
        }

        return on;
    }

    /**
     * 현재 테이블 style 타입이 LastColumn 이면 true 를 반환
     *
     * @param aColumnIndex
     * @return aColumnIndex 가 LastColumn 이면 true 반환
     */
    private static boolean isLastColumnIndex(int aColumnIndex) {
        boolean on = false;
        // The last preview column is index COLUMN_COUNT - 1, i.e. 4.
        if ((COLUMN_COUNT - 1) == aColumnIndex) {
            on = true;
        }

        return on;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Overrides the measured size with the popup's cell size, ignoring the size the parent
        // offers in the measure specs.
        setMeasuredDimension(this.popup.cellWidth, this.popup.cellHeight);
    }
}
