/*
 * Converts a slide table's cell borders into separate line shapes and writes them as drawing
 * records. The constructor works out rounded column widths, row heights and the table's outer
 * size. getCellBounds then uses these to place any cell, widening it over merged rows or columns.
 * The border-context methods pick each edge's line from the cell's own properties, from the facing
 * edge of the neighbouring cell, or from the table style part for that position. The draw methods
 * walk the grid and join adjacent edges with equal line contexts into one longer line. drawLine
 * passes each line to shapeCreator and appends the record to targetContainer, which must be
 * assigned before any draw method runs.
 */
package com.tf.show.filter.binary.export;

import com.tf.show.filter.binary.ex.ShowTextAction;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.color.operations.GroupColorOperation;
import com.tf.drawing.GroupShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.drawing.filter.record.MsofbtSp;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableGridColumn;
import com.tf.show.doc.table.TableLineProperties;
import com.tf.show.doc.table.TableProperties;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.context.TableFillContext;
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
import com.tf.show.util.BoundsUtil;
import com.tf.show.util.MasterLookupUtil;
import com.seltatec.io.DocumentSession;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Sizes are computed only in the constructor, so later changes to the table's grid or rows take
 * effect only in a new instance.
 */
public final class TableBorderShapes {

	/**
	 * Turns each ShowAutoShape built by drawLine into a record container, which drawLine then adds
	 * to targetContainer.
	 */
	public ShowTextAction shapeCreator;
    public ShowTableShape tableShape;
    /**
     * Parent of every line shape that drawLine creates; the constructor places it in the table's
     * own container.
     */
    public GroupShape groupShape;
    public DocumentSession session;
    /**
     * Receives every line record. The constructor does not set it, so callers assign it before
     * drawHorizontalBorders, drawVerticalBorders or drawDiagonalBorders.
     */
    public MContainer targetContainer;
    
    /**
     * One width per grid column, truncated to a multiple of 10; the index matches the column index
     * used by getCellBounds.
     */
    private Long[] columnWidths;
    /**
     * One height per row, truncated to a multiple of 10 and raised to at least 150.
     */
    private Long[] rowHeights;
    /**
     * The origin comes from BoundsUtil, but width and height are replaced by the sums of
     * columnWidths and rowHeights, so cell positions add up exactly to the table size.
     */
    public Rectangle tableBounds;

    /**
     * Sizes are computed right away, so the table's grid and rows must already be filled when this
     * runs.
     */
    public TableBorderShapes(ShowTextAction shapeCreator, ShowTableShape tableShape, DocumentSession session) {
    	this.shapeCreator = shapeCreator;
        this.tableShape = tableShape;
        this.session = session;
        
        // Must run before getCellBounds is used, since that method reads the arrays filled here.
        calculateSizes();

        groupShape = new GroupShape();
        groupShape.setContainer(tableShape.getContainer());
	}

	private void calculateSizes() {
        tableBounds = BoundsUtil.getBounds(tableShape);
        
        TableElementList gridColumnList = tableShape.tableGrid.getGridColumnList();
        columnWidths = new Long[gridColumnList.size()];
        Long totalWidth = 0l;
        for (int i = 0; i < gridColumnList.size(); i++) {
            TableGridColumn gridColumn = (TableGridColumn) gridColumnList.get(i);
            // Integer division drops the last digit: a width of 12347 becomes 12340.
            Long width = (gridColumn.getWidth().getValue()) / 10 * 10;
            
            columnWidths[i] = width;
            totalWidth += width;
        }

        TableElementList tableRowList = tableShape.getTableRowList();
        rowHeights = new Long[tableRowList.size()];
        // With view values, each row height is the difference between consecutive entries of the
        // row height list, so that list needs one more entry than there are rows.
        boolean hasViewValue = tableShape.hasViewValue();
        Integer[] rowHeightList = tableShape.getRowHeightList();
        Long totalHeight = 0l;
        for (int i = 0; i < tableRowList.size(); i++) {
        	Long height;
        	if (hasViewValue) {
        		// Example: entries 0, 400 and 1000 give rows of 400 and 600.
        		height = (long) (rowHeightList[i + 1] - rowHeightList[i]);
        	} else {
        		TableRow tableRow = (TableRow) tableRowList.get(i);
                height = tableRow.getRowHeight().getValue();
        	}
        	// Example: 147 rounds down to 140 and the floor below lifts it to 150; 3456 becomes
        	// 3450.
        	height = height / 10 * 10;
        	if (height < 150) {
        		height = 150l;
        	}
            rowHeights[i] = height;
            totalHeight += height;
        }

        // Only the size changes here; x and y keep BoundsUtil's values.
        tableBounds.width = totalWidth.intValue();
        tableBounds.height = totalHeight.intValue();
    }

	/**
	 * The cell's rectangle is the table origin plus the sizes of all earlier rows and columns. For
	 * a cell that starts a merge, the size grows over the merged neighbours. Example: with rows of
	 * 400 and 600 and r = 1, y is tableBounds.y + 400 and the height is 600.
	 */
	public RectangularBounds getCellBounds(int r, int c) {
		int x = tableBounds.x;
        int y = tableBounds.y;
        
        for (int i = 0; i < r; i++) {
            y += rowHeights[i];
        }
        int height = rowHeights[r].intValue();

        for (int i = 0; i < c; i++) {
            x += columnWidths[i];
        }
        int wid = columnWidths[c].intValue();
        
        TableElementList tableRowList = tableShape.getTableRowList();
		TableRow tableRow = (TableRow) tableRowList.get(r);
        TableCell cell = (TableCell) tableRow.getTableCellList().get(c);
        // Row r + 1 is always added. Further rows are added while the cell in column c of the next
        // row is flagged as vertically merged, so the extent follows those flags rather than the
        // rowSpan number.
        if (cell.getRowSpan() > 1) {
            // extend over the following rows that are merged into this cell
            int i = r + 1;
            do {
            	height += rowHeights[i].intValue();
            	i++;
            } while (i < tableShape.getRowSize().intValue()
            		&& ((TableCell) ((TableRow) tableRowList.get(i)).getTableCellList().get(c)).isVerticalMerge());
        }
        Integer columnSize = tableShape.getColumnSize();
        // The same rule applies across columns: column c + 1 is always added, then more while the
        // next cell in this row is flagged as horizontally merged.
        if (cell.getGridSpan() > 1) {
            // extend over the following columns that are merged into this cell
            int i = c + 1;
            do {
                wid += columnWidths[i].intValue();
                i++;
            } while (i < columnSize && ((TableCell) tableRow.getTableCellList().get(i)).isHorizontalMerge());
        }
        return new RectangularBounds(new Rectangle(x, y, wid, height));
    }

	/**
	 * Picks the style part for a cell's position. A first or last column part is chosen first and
	 * is then replaced by a first or last row part when one applies, so row parts win at corners.
	 * Band parts are tried only when no part was found, which includes the style returning null
	 * for the chosen part. Whole_Table is the last fallback.
	 */
	public TableStyleContext getStyleContext(ShowTableShape tableShape2, int rowIndex, int columnIndex) {
		TableStyleContext tsc = null;
        TableProperties tableProperties = tableShape2.getTableProperties();
        DefaultTableStyle tableStyle = TableStyleHandler.getTableStyle(tableShape2);
        
        if (tableProperties.isFirstColumn() && columnIndex == 0) {
            tsc =  tableStyle.getTableStyleContext(TableStyleElement.First_Colume);
        }else if (tableProperties.isLastColumn() && tableShape.getColumnSize() - 1 == columnIndex) {
            tsc =  tableStyle.getTableStyleContext(TableStyleElement.Last_Colume);
        }

        if (tableProperties.isFirstRow() && isFirstRow(rowIndex)) {
            tsc =  tableStyle.getTableStyleContext(TableStyleElement.First_Row);
        }else if (tableProperties.isLastRow() && tableShape.getRowSize() - 1 == rowIndex) {
            tsc =  tableStyle.getTableStyleContext(TableStyleElement.Last_Row);
        }

        // Row banding shifts i by one when there is no header row, so the first body row always
        // has odd i and gets Band_1_Horizontal. Example: with a header row, row 1 gives i = 1
        // (Band_1) and row 2 gives i = 2 (Band_2).
        if (tsc == null) {
            if (tableProperties.isBandedRows()) {
            	int i = rowIndex;
                if (tableProperties.isFirstRow() == false) {
                    i += 1;
                }
                if ((i % 2) == 0) {
                    tsc =  tableStyle.getTableStyleContext(TableStyleElement.Band_2_Horizontal);
                } else {
                    tsc =  tableStyle.getTableStyleContext(TableStyleElement.Band_1_Horizontal);
                }
            }else if (tableProperties.isBandedColumns()) {
            	// Banded columns are considered here only when banded rows are off; the same
            	// one-step shift applies when there is no first column.
            	int i = columnIndex;
                if (tableProperties.isFirstColumn() == false) {
                    i += 1;
                }
                if ((i % 2) == 0) {
                    tsc =  tableStyle.getTableStyleContext(TableStyleElement.Band_2_Vertical);
                } else {
                    tsc =  tableStyle.getTableStyleContext(TableStyleElement.Band_1_Vertical);
                }
            }
            // When both kinds of banding are on, columns with odd i take Band_1_Vertical, which
            // replaces whichever horizontal band was chosen above.
            if (tableProperties.isBandedRows() && tableProperties.isBandedColumns()) {
            	int i = columnIndex;
                if (tableProperties.isFirstColumn() == false) {
                    i += 1;
                }
                if ((i % 2) == 1) {
                    tsc =  tableStyle.getTableStyleContext(TableStyleElement.Band_1_Vertical);
                }
            }
        }
        if (tsc == null) {
            tsc =  tableStyle.getTableStyleContext(TableStyleElement.Whole_Table);
        }
        return tsc;
    }

    public static boolean isFirstRow(int rowIndex) {
        return 0 == rowIndex;
    }
    
	/**
	 * Builds the table background from the fill format the style refers to by index. Returns null
	 * when the style has no reference (-1) or the lookup finds no fill format.
	 */
	public TableFillContext getBackgroundFill(DefaultTableStyle tableStyle) {
		// The table's container must be a Slide, or this cast fails.
		Slide slide = (Slide) tableShape.getContainer();
        ShowDoc doc = slide.doc;
		
		int bgFillRef = tableStyle.getBackgroundFillRef();
		if (bgFillRef != -1) {
        	FillFormatContext master = MasterLookupUtil.getFillFormatContext(doc, slide, bgFillRef);
        	if (master != null) {
        		MSOColor bgFillColor = tableStyle.getBackgroundFillColor();
        		
        		// When the style also names a background color, every gradient stop is recoloured
        		// with it and keeps its position. A stop whose old color was a DrawingMLMSOColor
        		// also gets a copy of that color's operation, so the same operation is applied to
        		// the new base color.
        		if (bgFillColor != null) {
        			List gradClrs = master.gradClrs;
        			for (int i = 0; i < gradClrs.size(); i++) {
        				MSOColor color = ((GradientColorElement) gradClrs.get(i)).color;

        				DrawingMLMSOColor dmlColor;
        				if (color instanceof DrawingMLMSOColor) {
        					dmlColor = new DrawingMLMSOColor(bgFillColor);
        					dmlColor.colorOperation = (GroupColorOperation) ((DrawingMLMSOColor) color).colorOperation.copy();
        				} else {
        					dmlColor = new DrawingMLMSOColor(bgFillColor);
        				}
        				// Stops are replaced inside master.gradClrs itself, so the fill format
        				// created below already carries the new colors.
        				gradClrs.set(i, new GradientColorElement(dmlColor, ((GradientColorElement) gradClrs.get(i)).pos));
                    }
                }
				// The fill is converted whether or not the colors were replaced.
				return TableFillContext.fillFormatToFillContext(master.createFillFormat());
            }
        }
        return null;
    }

	/**
	 * True only for the six Theme2 accent style classes; both border-context methods use it for
	 * Theme2-specific exceptions.
	 */
	public boolean isTheme2Style() {
		DefaultTableStyle tableStyle = TableStyleHandler.getTableStyle(tableShape);
		
		if (tableStyle instanceof TableStyle_Theme2_Accent1 || tableStyle instanceof TableStyle_Theme2_Accent2 ||
				tableStyle instanceof TableStyle_Theme2_Accent3 || tableStyle instanceof TableStyle_Theme2_Accent4 ||
				tableStyle instanceof TableStyle_Theme2_Accent5 || tableStyle instanceof TableStyle_Theme2_Accent6) {
			return true;
		} else {
			return false;
		}
    }
	
	/**
	 * The same test against the six Theme1 accent classes.
	 */
	public boolean isTheme1Style() {
		DefaultTableStyle tableStyle = TableStyleHandler.getTableStyle(tableShape);

		if (tableStyle instanceof TableStyle_Theme1_Accent1 || tableStyle instanceof TableStyle_Theme1_Accent2 ||
				tableStyle instanceof TableStyle_Theme1_Accent3 || tableStyle instanceof TableStyle_Theme1_Accent4 ||
				tableStyle instanceof TableStyle_Theme1_Accent5 || tableStyle instanceof TableStyle_Theme1_Accent6) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Draws the top edge of every row, and for the last row also its bottom edge. Along a row,
	 * cells with equal contexts are joined: z grows over each such cell, and one line is drawn for
	 * the whole run when the context changes or the row ends. Example: contexts A, A, B in three
	 * columns give one A line across the first two cells and one B line over the third.
	 */
	public void drawHorizontalBorders() {
        TableLineProperties tableLineProperties;

        TableElementList tableRowList = tableShape.getTableRowList();
        Integer columnSize = tableShape.getColumnSize();
        Rectangle z = null;

        for (int rowIndex = 0; rowIndex < tableShape.getRowSize(); rowIndex++) {
            TableRow tableRow = (TableRow) tableRowList.get(rowIndex);
            TableElementList columnList = tableRow.getTableCellList();

            TableLineContext preLineContext = null;

            for (int columnIndex = 0; columnIndex < columnSize; columnIndex++) {
                TableCell tableCell = (TableCell) columnList.get(columnIndex);
                TableLineContext lineContext = getTopBorderContext(rowIndex, columnIndex, tableCell);

                // A cell that continues a vertical merge lies inside the merged block, so it gets
                // no top edge.
                if (tableCell.isVerticalMerge()) {
                	lineContext = null;
                }
                
                if (tableCell.isHorizontalMerge()) {
                	// For a cell that continues a horizontal merge, in the first row or where
                	// hasSameGridSpanValue holds, the edge comes from the cell to its left with
                	// gridSpan above 1, which starts the merge. The leftward scan has no lower
                	// bound and relies on such a cell existing.
                	if (rowIndex == 0 || TableCell.hasSameGridSpanValue(tableShape, rowIndex, columnIndex)) {
                		// use the border of the cell that starts the merge
                		for (int k = columnIndex - 1; ; k--) {
                            TableCell tableCell1 = (TableCell) columnList.get(k);
                            
                            if (tableCell1.getGridSpan() > 1) {
                                lineContext = getTopBorderContext(rowIndex, k, tableCell1);
                                break;
                            }
                        }
                    }
                }
                // Column 0 always starts a new run.
                if (columnIndex == 0) {
                	z = getCellBounds(rowIndex, columnIndex).toRectangle();
                } else if (preLineContext != null && preLineContext.equals(lineContext)) {
                	// The context matches the run, so the run is widened. Keeping the earlier
                	// object means later cells are compared with the run's first context.
                	z.add(getCellBounds(rowIndex, columnIndex).toRectangle());
                    lineContext = preLineContext;
                } else {
                    // The context changed, so the finished run is drawn and a new run starts at
                    // this cell; drawing a run with a null context produces nothing. A null
                    // context never joins a run, because the equality branch needs a non-null
                    // previous context.
                    drawTopBorder(preLineContext, z);
                    z = getCellBounds(rowIndex, columnIndex).toRectangle();
                }

                // The last column draws the open run, since no later cell will.
                if (columnIndex == columnSize - 1) {
                    drawTopBorder(lineContext, z);
                }
                
                preLineContext = lineContext;
            }

            // The table's bottom edge is drawn once, after the last row's top edges, from each
            // last-row cell's bottom border.
            if (rowIndex == tableShape.getRowSize() - 1) {
            	TableLineContext preLineContext0 = null;

                for (int columnIndex = 0; columnIndex < columnSize; columnIndex++) {
                    TableCell tableCell = (TableCell) columnList.get(columnIndex);

                    // Resolution order: the cell's own bottom border, then the part from
                    // getStyleContext, then Whole_Table's bottom border.
                    tableLineProperties = tableCell.getTableCellProperties().getBottomBorderLineProperties();

                    TableLineContext lineContext;
                    if (tableLineProperties != null) {
                        lineContext = tableLineProperties.lineContext;
                    } else {
                        TableStyleContext tsc = getStyleContext(tableShape, rowIndex, columnIndex);
                        lineContext = tsc != null ? tsc.getLineContext(TableStyleBorderType.BottomBorder) : null;
                        if (lineContext == null) {
                            DefaultTableStyle tableStyle = TableStyleHandler.getTableStyle(tableShape);
                            tsc = tableStyle.getTableStyleContext(TableStyleElement.Whole_Table);
                            lineContext = tsc.getLineContext(TableStyleBorderType.BottomBorder);
                        }
                    }

                    // A last-row cell inside a vertical merge is measured from the row where the
                    // merge starts, found by scanning up to the cell with rowSpan above 1. Its
                    // bounds then reach the table's bottom together with the whole merged block.
                    int val = rowIndex;
                    if (tableCell.isVerticalMerge()) {
                    	do {
                    	TableRow tableRow1 = (TableRow) tableRowList.get(--val);
                    	TableCell tableCell0 = (TableCell) tableRow1.getTableCellList().get(columnIndex);
                    	if (tableCell0.getRowSpan() > 1) {
                    		break;
                    	}
                    	} while (true);
                    }

                    // Runs are joined as for top edges; drawBottomBorder draws along the lower
                    // side of z.
                    if (columnIndex == 0) {
                    	z = getCellBounds(val, columnIndex).toRectangle();
                    } else if (preLineContext0 != null && preLineContext0.equals(lineContext)) {
                    	z.add(getCellBounds(val, columnIndex).toRectangle());
                        lineContext = preLineContext0;
                    } else {
                        drawBottomBorder(preLineContext0, z);
                        z = getCellBounds(val, columnIndex).toRectangle();
                    }

                    if (columnIndex == columnSize - 1) {
                        drawBottomBorder(lineContext, z);
                    }
                    
                    preLineContext0 = lineContext;
                }
            }
        }
    }

	/**
	 * Draws the left edge of every column, walking down each column and joining rows with equal
	 * contexts into one vertical line. After the last column it also draws the table's right edge.
	 * It works like drawHorizontalBorders with rows and columns swapped.
	 */
	public void drawVerticalBorders() {
        TableLineProperties tableLineProperties;
        TableLineContext preLineContext;
        TableElementList tableRowList = tableShape.getTableRowList();
        Integer columnSize = tableShape.getColumnSize();
        Rectangle2D z = null;

        for (int columnIndex = 0; columnIndex < columnSize; columnIndex++) {
            preLineContext = null;
            for (int rowIndex = 0; rowIndex < tableShape.getRowSize(); rowIndex++) {
                TableRow tableRow = (TableRow) tableRowList.get(rowIndex);
                TableElementList columnList = tableRow.getTableCellList();
                TableCell tableCell = (TableCell) columnList.get(columnIndex);

                TableLineContext lineContext = getLeftBorderContext(rowIndex, columnIndex, tableCell);

                // A cell that continues a horizontal merge lies inside the merged block, so it
                // gets no left edge.
                if (tableCell.isHorizontalMerge()) {
                	lineContext = null;
                }
                // For a cell that continues a vertical merge, in column 0 or where
                // hasSameRowSpanValue holds, the edge comes from the cell above with rowSpan above
                // 1, which starts the merge.
                if (tableCell.isVerticalMerge()) {
                	if (columnIndex == 0 || TableCell.hasSameRowSpanValue(tableShape, rowIndex, columnIndex)) {
                		// use the border of the cell that starts the merge
                		for (int k = rowIndex - 1; ; k--) {
                            TableRow tableRow1 = (TableRow) tableShape.getTableRowList().get(k);
                            TableCell tableCell1 = (TableCell) tableRow1.getTableCellList().get(columnIndex);
                            if (tableCell1.getRowSpan() > 1) {
                                lineContext = getLeftBorderContext(k, columnIndex, tableCell1);
                                break;
                            }
                        }
                    }
                }
                // Row 0 starts a run, equal contexts extend z downward, a change draws the
                // finished run, and the last row draws the open one.
                if (rowIndex == 0) {
                	z = getCellBounds(rowIndex, columnIndex).toRectangle();
                } else if (preLineContext != null && preLineContext.equals(lineContext)) {
                	z.add(getCellBounds(rowIndex, columnIndex).toRectangle());
                    lineContext = preLineContext;
                } else {
                    drawLeftBorder(preLineContext, z);
                    z = getCellBounds(rowIndex, columnIndex).toRectangle();
                }
                if (rowIndex == tableShape.getRowSize() - 1) {
                    drawLeftBorder(lineContext, z);
                }
                preLineContext = lineContext;
            }
            // The table's right edge uses the right borders of the last column's cells.
            if (columnIndex == columnSize - 1) {
                TableLineContext preLineContext0 = null;
                for (int rowIndex = 0; rowIndex < tableShape.getRowSize(); rowIndex++) {
                    TableRow tableRow = (TableRow) tableRowList.get(rowIndex);
                    TableElementList columnList = tableRow.getTableCellList();
                    TableCell tableCell = (TableCell) columnList.get(columnIndex);
                    // A cell that continues a horizontal merge is replaced by the merge start to
                    // its left, so its right border and bounds both come from that cell. Example:
                    // in a four-column table where column 1 spans to column 3, val becomes 1 and
                    // the bounds cover columns 1 to 3, ending at the table's right edge.
                    int val = columnIndex;
                    if (tableCell.isHorizontalMerge()) {
                        do {
                        	tableCell = (TableCell) columnList.get(--val);
                        	if (tableCell.getGridSpan() > 1) {
                        		break;
                        	}
                        } while (true);
                    }
                    
                    tableLineProperties = tableCell.getTableCellProperties().getRightBorderLineProperties();

                    TableLineContext lineContext;
                    if (tableLineProperties != null) {
                        lineContext = tableLineProperties.lineContext;
                    } else {
                        // The style part is looked up at the merge start's column, val;
                        // Whole_Table's right border is the fallback.
                        TableStyleContext tsc = getStyleContext(tableShape, rowIndex, val);
                        lineContext = tsc != null ? tsc.getLineContext(TableStyleBorderType.RightBorder) : null;
                        if (lineContext == null) {
                            DefaultTableStyle tableStyle = TableStyleHandler.getTableStyle(tableShape);
                            tsc = tableStyle.getTableStyleContext(TableStyleElement.Whole_Table);
                            lineContext = tsc.getLineContext(TableStyleBorderType.RightBorder);
                        }
                    }
                    if (rowIndex == 0) {
                    	z = getCellBounds(rowIndex, val).toRectangle();
                    } else if (preLineContext0 != null && preLineContext0.equals(lineContext)) {
                        z.add(getCellBounds(rowIndex, val).toRectangle());
                        lineContext = preLineContext0;
                    } else {
                        drawRightBorder(preLineContext0, z);
                        z = getCellBounds(rowIndex, val).toRectangle();
                    }
                    if (rowIndex == tableShape.getRowSize() - 1) {
                        drawRightBorder(lineContext, z);
                    }
                    preLineContext0 = lineContext;
                }
            }
        }
    }

	/**
	 * Draws the two diagonal lines a cell may carry. Cells that continue a merge are skipped, and
	 * a start cell's diagonal crosses its whole merged area because getCellBounds includes the
	 * span.
	 */
	public void drawDiagonalBorders() {
		TableElementList tableRowList = tableShape.getTableRowList();
        for (int rowIndex = 0; rowIndex < tableShape.getRowSize(); rowIndex++) {
            TableRow tableRow = (TableRow) tableRowList.get(rowIndex);
            TableElementList columnList = tableRow.getTableCellList();
            for (int columnIndex = 0; columnIndex < tableShape.getColumnSize(); columnIndex++) {
                TableCell tableCell = (TableCell) columnList.get(columnIndex);

                if (!tableCell.isHorizontalMerge() && !tableCell.isVerticalMerge()) {
                    TableCellProperties tableCellProperties = tableCell.getTableCellProperties();
                    
                    // Top-left to bottom-right diagonal, drawn without the flag.
                    TableLineProperties tableLineProperties = tableCellProperties.getTopLefttoBottomRightBorderLineProperties();
                    if (tableLineProperties != null && tableLineProperties.lineContext != null) {
                        RectangularBounds r = getCellBounds(rowIndex, columnIndex);
                        double x1 = r.getX();
                        double y1 = r.getY();
                        double x2 = r.getX() + r.getWidth();
                        double y2 = r.getY() + r.getHeight();
                        java.awt.Shape line = new java.awt.geom.Line2D.Double(x1, y1, x2, y2);
                        drawLine(tableLineProperties.lineContext, line, false);
                    }
                    
                    // This diagonal has the same bounding box as the other, and drawLine keeps
                    // only that box. The reverseRotation flag is therefore what marks the record
                    // for the opposite direction.
                    tableLineProperties = tableCellProperties.getBottomLefttoTopRightBorderLineProperties();
                    if (tableLineProperties != null && tableLineProperties.lineContext != null) {
                        RectangularBounds r = getCellBounds(rowIndex, columnIndex);
                        double x1 = r.getX();
                        double y1 = r.getY() + r.getHeight();
                        double x2 = r.getX() + r.getWidth();
                        double y2 = r.getY();
                        java.awt.Shape z = new java.awt.geom.Line2D.Double(x1, y1, x2, y2);
                        drawLine(tableLineProperties.lineContext, z, true);
                    }
                }
            }
        }
	}

	/**
	 * Line along the top of z, from its left end to its right end.
	 */
	private void drawTopBorder(TableLineContext lineContext, Rectangle z) {
        drawLine(lineContext, new java.awt.geom.Line2D.Double(z.x, z.y, (double) z.x + z.width, z.y), false);
	}

    /**
     * Resolves the line above a cell: its own top border, otherwise the bottom border of the cell
     * directly above. The table style is consulted only when neither is set, and an explicit
     * setting wins even when its lineContext is null.
     */
    private TableLineContext getTopBorderContext(int rowIndex, int columnIndex, TableCell tableCell) {
        TableLineProperties tableLineProperties = tableCell.getTableCellProperties().getTopBorderLineProperties();
        if (tableLineProperties == null && rowIndex > 0) {
        	tableLineProperties = ((TableCell) ((TableRow) tableShape.getTableRowList().get(rowIndex - 1)).
        			getTableCellList().get(columnIndex)).getTableCellProperties().getBottomBorderLineProperties();
        }

        TableLineContext lineContext;
        if (tableLineProperties != null) {
        	lineContext = tableLineProperties.lineContext;
        } else {
            DefaultTableStyle tableStyle = TableStyleHandler.getTableStyle(tableShape);
            TableProperties tableProperties = tableShape.getTableProperties();
            TableStyleContext tsc = null;

            boolean band = false;
            // The <= 1 tests also match column 1 and row 1, whose edges border the first column or
            // row. A row part chosen below replaces any column part.
            if (columnIndex <= 1 && tableProperties.isFirstColumn()) {
                tsc = tableStyle.getTableStyleContext(TableStyleElement.First_Colume);
            }else if (columnIndex == tableShape.getColumnSize() - 1 && tableProperties.isLastColumn()) {
                tsc = tableStyle.getTableStyleContext(TableStyleElement.Last_Colume);
            }
            
            if (rowIndex <= 1 && tableProperties.isFirstRow()) {
                tsc = tableStyle.getTableStyleContext(TableStyleElement.First_Row);
                band = true;
            }else if (rowIndex == tableShape.getRowSize() - 1 && tableProperties.isLastRow()) {
                tsc = tableStyle.getTableStyleContext(TableStyleElement.Last_Row);
                band = true;
            }
            
            // Row banding is skipped once a first or last row part was chosen, even if the style
            // returned null for it. Here the shift is applied when there is a header row, the
            // reverse of getStyleContext, and even v picks Band_1. Example: with a header row, row
            // 2 gives v = 3 and Band_2_Horizontal, or Band_1_Horizontal when the style lacks
            // Band_2.
            if (!band && tableProperties.isBandedRows()) {
            	int v = rowIndex;
                if (tableProperties.isFirstRow() == true) {
                    v += 1;
                }
                
                if ((v % 2) == 0) {
                    tsc = tableStyle.getTableStyleContext(TableStyleElement.Band_1_Horizontal);
                } else {
                    tsc = tableStyle.getTableStyleContext(TableStyleElement.Band_2_Horizontal);
                    if(tsc == null){
                        tsc = tableStyle.getTableStyleContext(TableStyleElement.Band_1_Horizontal);
                    }
                }
            }
            
            if (tsc != null) {
                // Under a header row, row 1's top edge is the header's lower line, so the
                // First_Row part's bottom border is used there.
                if (rowIndex == 1 && tableProperties.isFirstRow()) {
                    lineContext = tsc.getLineContext(TableStyleBorderType.BottomBorder);
                } else {
                    lineContext = tsc.getLineContext(TableStyleBorderType.TopBorder);
                }
            } else {
                lineContext = null;
            }

            // With no style line found, the table's top edge uses Whole_Table's top border. Inner
            // edges use its inside horizontal border, which may be absent and leave null.
            if (rowIndex == 0) {
                if (lineContext == null) {
                    lineContext = tableStyle.getTableStyleContext(TableStyleElement.Whole_Table).getLineContext(TableStyleBorderType.TopBorder);
                }
            }else if (lineContext == null) {
                tsc = tableStyle.getTableStyleContext(TableStyleElement.Whole_Table);
                if (tsc != null && tsc.getLineContext(TableStyleBorderType.InsideHorizontalBorder) != null) {
                    lineContext = tsc.getLineContext(TableStyleBorderType.InsideHorizontalBorder);
                }
            }
            
            // Theme2 styles leave three edges blank: below the header at the last column, and
            // above the last row at the first or the last column. Each applies only when the
            // matching row and column options are on, and these returns skip the merged-cell check
            // below.
            if (isTheme2Style()) {
                if (tableProperties.isFirstRow() && tableProperties.isLastColumn() && rowIndex == 1 &&
                		columnIndex == tableShape.getColumnSize() - 1) {
                	return null;
                }else if (tableProperties.isLastRow()) {
                    if (tableProperties.isFirstColumn() && rowIndex == tableShape.getRowSize() - 1 && columnIndex == 0) {
                    	return null;
                    }else if (tableProperties.isLastColumn() && rowIndex == tableShape.getRowSize() - 1 &&
                    		columnIndex == tableShape.getColumnSize() - 1) {
                    	return null;
                    }
                }
            }
        }
        
        // Unless ShowConfig.keepMergedCellBorders is set, a cell that continues a vertical merge
        // gets no top edge, even one set on the cell itself.
        if (!com.tf.show.ShowConfig.keepMergedCellBorders && tableCell.isVerticalMerge()) {
        	lineContext = null;
        }
        
        return lineContext;
    }

    /**
     * Line along the bottom of z.
     */
    private void drawBottomBorder(TableLineContext lineContext, Rectangle z) {
        java.awt.Shape line = new java.awt.geom.Line2D.Double(z.x, (double) z.y + z.height, (double) z.x + z.width, (double) z.y + z.height);
        drawLine(lineContext, line, false);
	}

	/**
	 * Line along the left side of z, from top to bottom.
	 */
	private void drawLeftBorder(TableLineContext lineContext, Rectangle2D z) {
        java.awt.Shape line = new java.awt.geom.Line2D.Double(z.getX(), z.getY(), z.getX(), z.getY() + z.getHeight());
        drawLine(lineContext, line, false);
    }

	/**
	 * Resolves the line left of a cell: its own left border, otherwise the right border of the
	 * cell to its left in the same row, and only then the table style.
	 */
	private TableLineContext getLeftBorderContext(int rowIndex, int columnIndex, TableCell tableCell) {
        TableLineProperties tableLineProperties = tableCell.getTableCellProperties().getLeftBorderLineProperties();

        if (tableLineProperties == null && columnIndex > 0) {
        	tableLineProperties = ((TableCell) ((TableRow) tableShape.getTableRowList().get(rowIndex)).
        			getTableCellList().get(columnIndex - 1)).
        			getTableCellProperties().getRightBorderLineProperties();
        }

        TableLineContext lineContext;
        if (tableLineProperties != null) {
        	lineContext = tableLineProperties.lineContext;
        } else {
            DefaultTableStyle tableStyle = TableStyleHandler.getTableStyle(tableShape);
            TableProperties tableProperties = tableShape.getTableProperties();
            TableStyleContext tsc = null;

            // Set when a first column, last column, first row or last row part supplies a line; it
            // stops the column banding below from replacing that part.
            boolean appliedhalfLineForFixable = false;
            // For column 0 a left border in the first-column part counts. Otherwise, and for
            // column 1, a right border counts, since column 1's left edge is the first column's
            // right line.
            if (columnIndex <= 1 && tableProperties.isFirstColumn()) {
                tsc = tableStyle.getTableStyleContext(TableStyleElement.First_Colume);
                if (columnIndex == 0 && tsc != null && tsc.getLineContext(TableStyleBorderType.LeftBorder) != null) {
                    appliedhalfLineForFixable = true;
                }else if (tsc != null && tsc.getLineContext(TableStyleBorderType.RightBorder) != null) {
                    appliedhalfLineForFixable = true;
                }
            }else if (columnIndex == tableShape.getColumnSize() - 1 && tableProperties.isLastColumn()) {
                tsc = tableStyle.getTableStyleContext(TableStyleElement.Last_Colume);
                if (tsc != null && tsc.getLineContext(TableStyleBorderType.LeftBorder) != null) {
                    appliedhalfLineForFixable = true;
                }
            }
            
            // For Theme2 styles with a header row, row 0 takes the First_Row part except in column
            // 1 and the last column. Whenever this test fails, the last-row part is tried instead.
            if (isTheme2Style()
                    && !((rowIndex == 0 && tableShape.getColumnSize() - 1 == columnIndex) ||
                            (rowIndex == 0 && columnIndex == 1))
                    && rowIndex == 0 && tableProperties.isFirstRow()) {
                tsc = tableStyle.getTableStyleContext(TableStyleElement.First_Row);
                appliedhalfLineForFixable = true;
            }else if (rowIndex == tableShape.getRowSize() - 1 && tableProperties.isLastRow()) {
                tsc = tableStyle.getTableStyleContext(TableStyleElement.Last_Row);
                if (tsc != null && tsc.getLineContext(TableStyleBorderType.LeftBorder) != null) {
                    appliedhalfLineForFixable = true;
                }
            }
            
            // Column banding shifts u by one when there is a first column; even u gives
            // Band_1_Vertical, and odd u gives Band_2_Vertical with Band_1 as fallback. Example:
            // with a first column, column 2 gives u = 3 and Band_2_Vertical.
            if (!appliedhalfLineForFixable && tableProperties.isBandedColumns()) {
            	int u = columnIndex;
                if (tableProperties.isFirstColumn() == true) {
                    u += 1;
                }
                
                if ((u % 2) == 0) {
                    tsc = tableStyle.getTableStyleContext(TableStyleElement.Band_1_Vertical);
                } else {
                    tsc = tableStyle.getTableStyleContext(TableStyleElement.Band_2_Vertical);
                    if (tsc == null) {
                        tsc = tableStyle.getTableStyleContext(TableStyleElement.Band_1_Vertical);
                    }
                }
            }
            
            // With both kinds of banding on, the shift is reversed and odd u picks
            // Band_1_Vertical. Example: with a first column, column 3 gives u = 4 above and u = 3
            // here, so both steps choose Band_1.
            if (!appliedhalfLineForFixable && tableProperties.isBandedRows() && tableProperties.isBandedColumns()) {
            	int u = columnIndex;
                if (tableProperties.isFirstColumn() == false) {
                    u += 1;
                }
                
                if ((u % 2) == 1) {
                    tsc = tableStyle.getTableStyleContext(TableStyleElement.Band_1_Vertical);
                }
            }
            
            if (tsc != null) {
                // The edge between the first and second columns is drawn from the first-column
                // part's right border.
                if (columnIndex == 1 && tableProperties.isFirstColumn()) {
                    lineContext = tsc.getLineContext(TableStyleBorderType.RightBorder);
                } else {
                    lineContext = tsc.getLineContext(TableStyleBorderType.LeftBorder);
                }
            } else {
                lineContext = null;
            }

            // Fallback: Whole_Table's left border on the table's edge, its inside vertical border
            // elsewhere, or null if that is absent.
            if (columnIndex == 0) {
                if (lineContext == null) {
                    lineContext = tableStyle.getTableStyleContext(TableStyleElement.Whole_Table).getLineContext(TableStyleBorderType.LeftBorder);
                }
            }else if (lineContext == null) {
                tsc = tableStyle.getTableStyleContext(TableStyleElement.Whole_Table);
                if (tsc != null && tsc.getLineContext(TableStyleBorderType.InsideVerticalBorder) != null) {
                    lineContext = tsc.getLineContext(TableStyleBorderType.InsideVerticalBorder);
                }
            }
        }
        return lineContext;
    }

    /**
     * Line along the right side of z, from top to bottom.
     */
    private void drawRightBorder(TableLineContext lineContext, Rectangle2D z) {
        java.awt.Shape line = new java.awt.geom.Line2D.Double(z.getX() + z.getWidth(), z.getY(), z.getX() + z.getWidth(), z.getY() + z.getHeight());
        drawLine(lineContext, line, false);
    }
	
	/**
	 * Builds one line shape from a context and a line geometry and appends its record to
	 * targetContainer. A null context produces nothing: the format is only marked invisible and no
	 * shape is created.
	 */
	private void drawLine(TableLineContext lineContext, java.awt.Shape cellLine, boolean reverseRotation) {
        ShowAutoShape autoShape = new ShowAutoShape(20);
        autoShape.setContainer(groupShape);
        LineFormat lineFormat = new LineFormat();

        if (lineContext != null) {
            // Compound kinds map to style codes 0 to 4; a kind not listed leaves LineFormat's
            // default compound style.
            switch (lineContext.compoundLine) {
                case DoubleLines:
                    lineFormat.setCompoundStyle(1);
                    break;
                case ThickThinDoubleLines:
                    lineFormat.setCompoundStyle(2);
                    break;
                case ThinThickDoubleLines:
                    lineFormat.setCompoundStyle(3);
                    break;
                case ThinThickThinTripleLines:
                    lineFormat.setCompoundStyle(4);
                    break;
                case SingleLine:
                    lineFormat.setCompoundStyle(0);
            }

            lineFormat.setDashStyle(lineContext.getLineDashVal().toDrawingConstantValue());
            lineFormat.setWidth(lineContext.getLineWidth(tableShape));
            lineFormat.setColor(new MSOColor(lineContext.getLineColor(tableShape)));
            autoShape.setLineFormat(lineFormat);

            // Only the integer bounding box of the line is kept. A horizontal or vertical line
            // therefore gets zero height or width, and both diagonals of a cell give the same box.
            autoShape.setBounds(new RectangularBounds(cellLine.getBounds()));
            
            MContainer spContainer = shapeCreator.createShape(autoShape);
            // Sets bit 0x80 in the shape record's persistent flags; this is all that tells the
            // bottom-left to top-right diagonal apart from the other one.
            if (reverseRotation) {
            	MsofbtSp spRecord = (MsofbtSp) spContainer.findChildByType(61450);
                spRecord.grfPersistent |= 0x80;
            }

            if (!lineFormat.getBooleanProperty(LineFormat.VISIBLE)) {
                MsofbtOPT opRecord = (MsofbtOPT) spContainer.findChildByType(61451);
                opRecord.removeProperty(511);
                opRecord.setProperty(511, 655360L);

            }
            // The shape's parent is groupShape, but its record goes to targetContainer.
            targetContainer.addChild(spContainer);

        } else {
            lineFormat.setVisible(false);
        }
    }
}
