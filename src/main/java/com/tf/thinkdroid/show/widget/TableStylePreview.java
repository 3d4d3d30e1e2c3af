/*
 * Draws one selectable thumbnail of a table style as a 5×5 grid inside a view whose size comes
 * from the owning chooser. The constructor derives cell and grid sizes from the chooser and
 * prebuilds the grid lines and one short centre stroke per cell. onDraw then paints, in order, a
 * white backing, a highlight when the chooser's selected style ids equal this preview's, the table
 * background, each cell's fill and stroke, and finally the borders. Each cell's fill and stroke
 * colour come from the style context for its role (header, total, band or whole table), chosen
 * from the shape's table properties. The style, shape, paints and paths are set once and reused on
 * every draw.
 */
package com.tf.thinkdroid.show.widget;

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
import com.tf.show.doc.table.style.TableStyleContext.TableStyleBorderType;
import com.tf.show.doc.table.style.TableStyleElement;
import com.tf.show.doc.table.style.factory.TableStyleCategory;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.show.doc.text.MasterStyleContext;
import com.tf.show.doc.text.TextAttributes;
import com.tf.thinkdroid.drawing.view.PaintFactory;
import com.tf.thinkdroid.show.graphics.TableShapeRenderer;
import com.tf.thinkdroid.show.table.util.TableStyleIds;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;

/** 테이블 아이콘 미리보기 컬러셋을 뽑아준다 */
final class TableStylePreview extends ImageView {

	/**
	 * Supplies the grid size, margins, measured size and the currently selected style ids, all
	 * read on each draw.
	 */
	final TableStyleChooser chooser;
	
	/**
	 * Six full-width lines, from the top edge (index 0) to the bottom edge (index 5); the border
	 * loop picks each colour by that index.
	 */
	private ArrayList horizontalPaths = new ArrayList();
	/**
	 * Six full-height lines, from the left edge (index 0) to the right edge (index 5).
	 */
	private ArrayList verticalPaths = new ArrayList();
	/**
	 * Twenty-five 6-pixel strokes, one per cell, stored row by row so cell (i, j) is at i * 5 + j.
	 */
	private ArrayList cellPaths = new ArrayList();
	/**
	 * Shared by the white backing fill in onDraw and every border line, so its colour and style
	 * are reset before each use.
	 */
	private Paint borderPaint;
	private Paint highlightPaint;
	private Paint cellPaint;
	/**
	 * Compared with the chooser's selected ids to decide the highlight, and looked up in the Light
	 * category to choose a dark stroke colour.
	 */
	TableStyleIDList styleId;

	DefaultTableStyle tableStyle = null;
	private ShowTableShape tableShape;
	private int gridWidth, gridHeight;
	private float cellWidth, cellHeight;

	public TableStylePreview(TableStyleChooser chooser, Context context, TableStyleIDList pId, DefaultTableStyle pTableStyle, ShowTableShape pTableShape) {
		super(context);
		this.chooser = chooser;

		borderPaint = new Paint();
		borderPaint.setColor(0xFF888888);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(1.0f);

		highlightPaint = new Paint();
		highlightPaint.setStyle(Paint.Style.STROKE);
		highlightPaint.setColor(0xFFE08227);
		highlightPaint.setStrokeWidth(4.0f);
		highlightPaint.setAlpha(179);
		highlightPaint.setAntiAlias(true);

		cellPaint = new Paint();
		styleId = pId;
		
		this.tableStyle = pTableStyle;
		this.tableShape = pTableShape;
		
		// Each preview cell is a fifth of the chooser's cell size, and the grid is five such
		// cells, rounded; e.g. a chooser cellWidth of 52 gives cells 10.4 wide and a gridWidth of
		// 52.
		this.cellWidth = chooser.cellWidth / 5f;
	    this.cellHeight = chooser.cellHeight / 5f;
	    this.gridWidth = Math.round(cellWidth * 5);
	    this.gridHeight = Math.round(cellHeight * 5);
	    
		// The paths use the sizes just computed, so they must be built after them.
		buildPaths();
	}
	
	/**
	 * Returns null when the style context is absent or defines no line of that type, so the border
	 * loops fall back to other colours.
	 */
	private Color getBorderColor(TableStyleContext style, TableStyleBorderType lineType) {
		if(style != null) {
			TableLineContext border = style.getLineContext(lineType);
			if(border != null) {
				return border.getLineColor(tableShape);
			}
		}
		return null;
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		// All later coordinates are relative to the grid's top-left corner after this shift by the
		// chooser's margins.
		canvas.translate(chooser.cellMarginX, chooser.cellMarginY);
		
	    borderPaint.setColor(0xffffffff);
	    borderPaint.setStyle(Paint.Style.FILL);
	    // The white backing reaches 4 pixels past the grid on each side, so the 4-pixel highlight
	    // stroke centred 2 pixels out (covering −4 to 0) lies on white.
	    canvas.drawRect(-4, -4, gridWidth + 4, gridHeight + 4, borderPaint);
	    borderPaint.setStyle(Paint.Style.STROKE);
	    
	    // Only the preview whose ids equal the chooser's selection is highlighted; a null
	    // selection highlights none.
	    if ((chooser.styleIds != null) && chooser.styleIds.equals(styleId)) {
	      canvas.drawRect(-2, -2, gridWidth + 2, gridHeight + 2, highlightPaint);
	    }
		
		RectangularBounds bounds = new RectangularBounds( new Rectangle(gridWidth, gridHeight) );
	    
	    // style shape paint
	    TableShapeRenderer.drawTableBackground(canvas,tableShape, this.tableStyle, bounds,null);
		
		DefaultTableStyle tableContext = this.tableStyle;
		
		// draw cells
		TableProperties tableProperties = tableShape.getTableProperties();
		// These header, total and banding flags drive the stroke colour choice further down; the
		// fill choice reads the same flags from the properties again.
		Boolean firstRow = tableProperties.isFirstRow();
		Boolean firstColumn = tableProperties.isFirstColumn();
		Boolean bandedRows = tableProperties.isBandedRows();
		Boolean bandedColumns = tableProperties.isBandedColumns();
		
		Boolean lastRow = tableProperties.isLastRow();
		Boolean lastColumn = tableProperties.isLastColumn();
		
		final java.util.List<TableStyleIDList> lightBgTableStyleIDs = TableStyleIds.getStyleIds(TableStyleCategory.Light);
		// Light-category styles get black strokes when the cell's role resolves neither a font nor
		// a background colour.
		final boolean isLightBgTableStyle = lightBgTableStyleIDs.contains(this.styleId);
		
		canvas.save();
		
		TableElementList rowList = tableShape.getTableRowList();
		
		TableRow row = null;
		TableCell cell = null;
		// Always draws 5×5 cells; when the shape has fewer rows or cells, row and cell keep the
		// last ones read, so those repeat. The shape needs at least one row, and its first row at
		// least one cell.
		for(int i = 0; i < 5; i++)
		{
			if(i < rowList.size())
			{
				row = (TableRow)rowList.get(i);
			}
			
			TableElementList list = row.getTableCellList();
			for(int j = 0; j < 5; j++)
			{
				// Cell rectangle in grid coordinates; e.g. with 10.4-pixel cells, cell (1, 2)
				// starts at x 20.8, y 10.4.
				Rectangle2D cellOffset = new Rectangle2D.Float(cellWidth * j, cellHeight * i, cellWidth, cellHeight);
				
				if(j < list.size())
				{
					cell = (TableCell)list.get(j);
				}
				
				// draw Fill
				ShowTableShape tableShape = this.tableShape;
				DefaultTableStyle tableStyle = tableContext; 
				Paint paint = null;
			    // A cell only gets a fill when its own properties carry a fill context; otherwise
			    // only the table background shows.
			    if (cell.getTableCellProperties().getFillContext() != null) {
			    	TableStyleContext context = null;
			    	TableProperties tableProperties1 = tableShape.getTableProperties();
			    	
			    	// Column roles are tested first and row roles second, so a header or total row
			    	// overrides the first or last column in corner cells; only preview index 4
			    	// counts as last.
			    	if (tableProperties1.isFirstColumn() && isFirstIndex(j)) {
			    		context = tableStyle.getTableStyleContext(TableStyleElement.First_Colume);
			    	} else if (tableProperties1.isLastColumn() && 4 == j) {
			    		context = tableStyle.getTableStyleContext(TableStyleElement.Last_Colume);
			    	}

			    	if (tableProperties1.isFirstRow() && isFirstIndex(i)) {
			    		context = tableStyle.getTableStyleContext(TableStyleElement.First_Row);
			    	} else if (tableProperties1.isLastRow() && 4 == i) {
			    		context = tableStyle.getTableStyleContext(TableStyleElement.Last_Row);
			    	}
			    	
			    	// Records whether a header or total role was found; the solid-fill branch
			    	// keeps that choice only if it yields a colour.
			    	boolean headerContext = context != null;
			    	if (context == null) {
			    		if (tableProperties1.isBandedRows()) {
			    			context = tableStyle.getTableStyleContext(TableStyleElement.Band_1_Horizontal);
			    			// Shifts the parity when there is no header row so the first band row
			    			// is Band 1: with a header, i = 1 gives n = 1 (Band 1); without one, i
			    			// = 0 gives n = 1 (Band 1) and i = 1 gives n = 2 (Band 2).
			    			int n = i;
			    			if (!tableProperties1.isFirstRow()) {
			    				n++;
			    			}
			    			if (n % 2 == 0) {
			    				context = tableStyle.getTableStyleContext(TableStyleElement.Band_2_Horizontal);
			    			}
			    		} else if (tableProperties1.isBandedColumns()) {
			    			context = tableStyle.getTableStyleContext(TableStyleElement.Band_1_Vertical);
			    			int n = j;
			    			if (!tableProperties1.isFirstColumn()) {
			    				n++;
			    			}
			    			if (n % 2 == 0) {
			    				context = tableStyle.getTableStyleContext(TableStyleElement.Band_2_Vertical);
			    			}
			    		}
			    		// With both banding kinds on, columns with an odd shifted count switch to
			    		// the vertical Band 1 context, overriding the row band.
			    		if (tableProperties1.isBandedRows() && tableProperties1.isBandedColumns()) {
			    			int n = j;
    				    	if(!tableProperties1.isFirstColumn()) {
    				    		n++;
    				    	}
			    			if( (n % 2) != 0 ) {
	    			    		context = tableStyle.getTableStyleContext(TableStyleElement.Band_1_Vertical);
			    			}
			    		}
			    	}
			    	
			    	// Whole_Table is the last fallback and is dereferenced next, so the style must
			    	// define it.
			    	if (context == null) {
			    		context = tableStyle.getTableStyleContext(TableStyleElement.Whole_Table);
			    	}

			    	// Gradient contexts get a paint sized to one cell; when the factory returns
			    	// null the cell stays unfilled.
			    	if (context.isGradientFillStyle()){
	    			    FillFormat fillFormat = new FillFormat();
	    			    fillFormat.setGradient(context.getGradientProperty(tableShape));
	    			    Paint tempPaint = new Paint();
	    			    tempPaint = com.tf.thinkdroid.drawing.view.PaintFactory.createFillPaint(canvas, tableShape, fillFormat, (int)cellOffset.getWidth(), (int)cellOffset.getHeight(), null);
	    			    if(tempPaint != null){
	    			    	paint = tempPaint;
	    			    }
	    			} else {
	    		        Color color = context.getBackgroundColor(tableShape);
	    		        TableProperties tableProperties2 = tableShape.getTableProperties();
	    		        
	    		        // For cells without a header or total context, or whose one has no colour, the
	    		        // solid-fill branch picks the band context again, this time using the real row
	    		        // and column count of the shape. The band chosen above is only kept when banding
	    		        // is off.
	    		        if ((!headerContext || color == null) && tableProperties2.isBandedRows()) {
	    		          // Band 1 takes odd rows when there is a header row and even rows
	    		          // otherwise, Band 2 the other parity; with a total row on, the shape's
	    		          // real last row falls to Whole_Table. E.g. header and total on, 3-row
	    		          // shape: i = 1 is Band 1, i = 2 is Whole_Table.
	    		          if ((i % 2 == (tableProperties2.isFirstRow() ? 1 : 0)) && ((!tableProperties2.isLastRow()) || (i != tableShape.getRowSize().intValue() - 1)))
	    		          {
	    		            context = tableStyle.getTableStyleContext(TableStyleElement.Band_1_Horizontal);
	    		          } else if ((i % 2 == (tableProperties2.isFirstRow() ? 0 : 1)) && ((!tableProperties2.isLastRow()) || (i != tableShape.getRowSize().intValue() - 1)))
	    		          {
	    		            context = tableStyle.getTableStyleContext(TableStyleElement.Band_2_Horizontal);
	    		          } else {
	    		            context = tableStyle.getTableStyleContext(TableStyleElement.Whole_Table);
	    		          }
	    		        } else if ((!headerContext || color == null) && tableProperties2.isBandedColumns())
	    		        {
	    		          // Under column banding, header-row cells that reach here take the
	    		          // vertical Band 2 context; other cells follow the row rule's parity,
	    		          // applied to columns and the shape's real column count.
	    		          if (isFirstIndex(i) && tableProperties2.isFirstRow()) {
	    		            context = tableStyle.getTableStyleContext(TableStyleElement.Band_2_Vertical);
	    		          } else if ((j % 2 == (tableProperties2.isFirstColumn() ? 1 : 0)) && ((!tableProperties2.isLastColumn()) || (j != tableShape.getColumnSize().intValue() - 1)))
	    		          {
	    		            context = tableStyle.getTableStyleContext(TableStyleElement.Band_1_Vertical);
	    		          } else if ((j % 2 == (tableProperties2.isFirstColumn() ? 0 : 1)) && ((!tableProperties2.isLastColumn()) || (j != tableShape.getColumnSize().intValue() - 1)))
	    		          {
	    		            context = tableStyle.getTableStyleContext(TableStyleElement.Band_2_Vertical);
	    		          } else {
	    		            context = tableStyle.getTableStyleContext(TableStyleElement.Whole_Table);
	    		          }
	    		        }
	    		        // A context without a background colour is replaced by Whole_Table; if
	    		        // that has none either, paint stays null and nothing is filled.
	    		        if ((context == null) || (context.getBackgroundColor(tableShape) == null)) {
	    		          context = tableStyle.getTableStyleContext(TableStyleElement.Whole_Table);
	    		        }
	    		        color = context.getBackgroundColor(tableShape);

	    		        if(color != null) {
	    		        	paint = new Paint();
	    		        	// Copies the colour's channels, alpha included, into a new paint.
	    		        	paint.setARGB(color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue());
	    		        	
	    		        }
	    		    }
			    }
			    
			    if(paint != null) {
				      // The save/restore pair keeps the translation to this one cell.
				      canvas.save();
				      
				      canvas.translate( (float)cellOffset.getX(), (float)cellOffset.getY() );
				      canvas.drawRect(0f, 0f, (float)cellOffset.getWidth(), (float)cellOffset.getHeight(), paint);
				      
				      canvas.restore();
			    }
				
				// draw text
				
				int targetColorHex = Color.WHITE.getRGB();
		    	// Stroke colour uses its own role order: first column, first row, row bands,
		    	// column bands, last row, last column, then whole table, so here the first column
		    	// wins in the corner cell.
		    	Color elementBgColor = null;
		    	Color elementFontColor;
	    		if(j == 0 && firstColumn) { // First_Column
	    			elementBgColor = getElementBackground(this.tableShape, this.tableStyle, TableStyleElement.First_Colume);
		    		elementFontColor = getElementFontColor(this.tableShape, this.tableStyle, TableStyleElement.First_Colume);
		    	} else if(i == 0 && firstRow) { // First_Row
	    			elementBgColor = getElementBackground(this.tableShape, this.tableStyle, TableStyleElement.First_Row);
	    			elementFontColor = getElementFontColor(this.tableShape, this.tableStyle, TableStyleElement.First_Row);
	    		} else if ((bandedRows && firstRow && i%2 != 0) || (bandedRows && !firstRow && i%2 == 0)){ // Odd_1_Horizontal
	    			elementBgColor = getElementBackground(this.tableShape, this.tableStyle, TableStyleElement.Band_1_Horizontal);
	    			elementFontColor = getElementFontColor(this.tableShape, this.tableStyle, TableStyleElement.Band_1_Horizontal);
	    		} else if ((bandedRows && firstRow && i%2 == 0) || (bandedRows && !firstRow && i%2 != 0)){ // Even_1_Horizontal
	    			elementBgColor = getElementBackground(this.tableShape,this.tableStyle, TableStyleElement.Band_2_Horizontal);
	    			elementFontColor = getElementFontColor(this.tableShape, this.tableStyle, TableStyleElement.Band_2_Horizontal);
	    		} else if ((bandedColumns && firstColumn && j%2 != 0) || (bandedColumns && !firstColumn && j%2 == 0)){ // Odd_1_Vertical
	    			elementBgColor = getElementBackground(this.tableShape, this.tableStyle, TableStyleElement.Band_1_Vertical);
	    			elementFontColor = getElementFontColor(this.tableShape, this.tableStyle, TableStyleElement.Band_1_Vertical);
	    		} else if ((bandedColumns && firstColumn && j%2 == 0) || (bandedColumns && !firstColumn && j%2 != 0)){ // Even_1_Vertical
	    			elementBgColor = getElementBackground(this.tableShape, this.tableStyle, TableStyleElement.Band_2_Vertical);
	    			elementFontColor = getElementFontColor(this.tableShape, this.tableStyle, TableStyleElement.Band_2_Vertical);
	    		} else if(i == 4 && lastRow) { // Last_Row
	    			elementBgColor = getElementBackground(this.tableShape, this.tableStyle, TableStyleElement.Last_Row);
	    			elementFontColor = getElementFontColor(this.tableShape, this.tableStyle, TableStyleElement.Last_Row);
	    		} else if(j == 4 && lastColumn) { // Last_Colume
	    			elementBgColor = getElementBackground(this.tableShape, this.tableStyle, TableStyleElement.Last_Colume);
	    			elementFontColor = getElementFontColor(this.tableShape, this.tableStyle, TableStyleElement.Last_Colume);
	    		} else {
	    			elementBgColor = getElementBackground(this.tableShape, this.tableStyle, TableStyleElement.Whole_Table);
	    			elementFontColor = getElementFontColor(this.tableShape, this.tableStyle, TableStyleElement.Whole_Table);
	    		}
		    	
		    	if (elementFontColor == null) {
    	            targetColorHex = Color.WHITE.getRGB();
    	        }
		    	
		    	// A font colour, when the role resolves one, decides the colour outright; the
		    	// background rules below apply only when it is null.
		    	if (elementFontColor != null) {
		    		targetColorHex = elementFontColor.getRGB();
		    	} else {
		    		if (elementBgColor != null) {
		    			// Starts from white for nearly opaque backgrounds and black otherwise,
		    			// then forces black for very light ones.
		    			if(elementBgColor.getAlpha() > 200) {
	    		            targetColorHex = Color.WHITE.getRGB();
			    		} else {
			    			targetColorHex = Color.BLACK.getRGB();
			    		}
		    			
		    			int color = elementBgColor.getRGB();
		    		    int r = (color >> 16) & 0xff;
		    		    int g = (color >> 8) & 0xff;
		    		    int b = color & 0xff;
		    		    
		    		    // gray level of the background color
		    		    int _y = (int) (0.3 * r + 0.59 * g + 0.11 * b + 0.5);
		    		    int alpha = color & 0xff000000;
		    		    if ( _y < 0 ) _y = 0;
		    		    if ( _y > 255 ) _y = 255;
		    		    Color calcColor = new Color(alpha | (_y << 16) | (_y << 8) | (_y << 0));
		    		    r = calcColor.getRed();
		    		    g = calcColor.getGreen();
		    		    b = calcColor.getBlue();
		    		    
		    		    // The grey level fills all three channels, so the sum is three times it;
		    		    // above 700 means a level of 234 or more, e.g. pure white gives 255 and a
		    		    // sum of 765, so the stroke turns black.
		    		    int sum = r+g+b;

		    		    if(sum > 700) {
		    		    	targetColorHex = Color.BLACK.getRGB();
		    		    }
		    		} else {
		    			// With neither colour resolved, light styles get black and all others keep
		    			// white.
		    			if (isLightBgTableStyle) {
				        	targetColorHex = Color.BLACK.getRGB();
		    		    }	
		    		}
		    	}
				cellPaint.setColor(targetColorHex);
			    cellPaint.setStyle(Paint.Style.STROKE);
			
				// Draws this cell's centre stroke, looked up row by row in the path list.
				canvas.drawPath((Path)cellPaths.get(i * 5 + j), cellPaint);
			
			}
		}
		canvas.restore();
		
		
		//draw Border
		canvas.save();
		// Outer and inside border colours come only from the Whole_Table context; the bands supply
		// just the Band 1 bottom and left lines.
		TableStyleContext tableStyleContext = tableContext.getTableStyleContext(TableStyleElement.Whole_Table);
		Color left = getBorderColor(tableStyleContext, TableStyleBorderType.LeftBorder);
		Color right = getBorderColor(tableStyleContext, TableStyleBorderType.RightBorder);
		Color top = getBorderColor(tableStyleContext, TableStyleBorderType.TopBorder);
		Color bottom = getBorderColor(tableStyleContext, TableStyleBorderType.BottomBorder);
		Color hor = getBorderColor(tableStyleContext, TableStyleBorderType.InsideHorizontalBorder);
		Color ver = getBorderColor(tableStyleContext, TableStyleBorderType.InsideVerticalBorder);
		
		Color oddBottom = getBorderColor(tableContext.getTableStyleContext(TableStyleElement.Band_1_Horizontal), TableStyleBorderType.BottomBorder);
		Color oddleft = getBorderColor(tableContext.getTableStyleContext(TableStyleElement.Band_1_Vertical), TableStyleBorderType.LeftBorder);
		
		TableProperties tableProperties3 = tableShape.getTableProperties();
		Boolean lastRow3 = tableProperties3.isLastRow();
		Boolean bandedRows3 = tableProperties3.isBandedRows();
		Boolean bandedColumns3 = tableProperties3.isBandedColumns();
		
		// Horizontal lines go first, so vertical lines are drawn over them where they cross.
		drawHorizontalBorders(canvas, top, bottom, hor, oddBottom, bandedRows3, lastRow3);
		drawVerticalBorders(canvas, left, right, ver, oddleft, bandedColumns3);
		
		canvas.restore();
	}
	
	/**
	   * Retrieve element's fill color
	   */
	private static Color getElementBackground(ShowTableShape tableShape, DefaultTableStyle tableStyle, TableStyleElement element) {
		// White without a style; an element the style lacks falls back to Whole_Table, and the
		// result can still be null when that context has no background colour.
		Color color = Color.WHITE;
		if (tableStyle == null) 
			return color;

		TableStyleContext tableStyleContext = tableStyle.getTableStyleContext(element);
		
	      TableStyleContext style = tableStyleContext != null ? tableStyleContext : tableStyle.getTableStyleContext(TableStyleElement.Whole_Table);
	      return style.getBackgroundColor(tableShape);
	}
	
	
	/**
	   * Retrieve element's font color 
	   */
	private static Color getElementFontColor(ShowTableShape tableShape, DefaultTableStyle tableStyle, TableStyleElement element) {
		// Black without a style; otherwise the element's context, or Whole_Table when the element
		// is missing. A context with no text style borrows Whole_Table's, and white is returned
		// when neither has one.
		Color fontBlack = Color.BLACK;
		if (tableStyle == null) 
			return fontBlack;
		
		TableStyleContext tableStyleContext = tableStyle.getTableStyleContext(element);
		
	      TableStyleContext style = tableStyleContext != null ? tableStyleContext : tableStyle.getTableStyleContext(TableStyleElement.Whole_Table);

		  MasterStyleContext context = style.style;
	      if (context == null) {
	        context = tableStyle.getTableStyleContext(TableStyleElement.Whole_Table).style;
	        if (context == null) {
	        	return Color.WHITE;
	        }
	      }
	      // Only text level 0 is read, and its fill colour is resolved against the shape.
	      com.tf.show.doc.text.TextStyle textContext = context.getTextAttributes(0);

	    	  return TextAttributes.getFill(textContext).getColor().resolve(tableShape);
	}


	/**
	 * Builds six vertical and six horizontal grid lines at multiples of the cell size, then one
	 * 6-pixel stroke centred in each cell, row by row to match the i * 5 + j lookup in onDraw.
	 */
	private void buildPaths() {
		for (int i = 0; i <= 5; i++) {
			Path path = new Path();
			path.moveTo(cellWidth * i, 0.0F);
			path.lineTo(cellWidth * i, gridHeight);
			verticalPaths.add(path);
		}

		for (int i = 0; i <= 5; i++) {
			Path path = new Path();
			path.moveTo(0.0F, cellHeight * i);
			path.lineTo(gridWidth, cellHeight * i);
			horizontalPaths.add(path);
		}

		for (int i = 0; i < 5; i++) {
			float initY = cellHeight * i;

			initY += cellHeight / 2.0F;

			for (int j = 0; j < 5; j++) {
				Path path = new Path();
				float initX = cellWidth * j + cellWidth / 2.0F;

				// Starting 3 pixels left of centre and drawing 6 pixels centres the stroke; e.g. a
				// 10.4-pixel cell in column 0 runs from x 2.2 to 8.2.
				initX -= 3.0F;
				path.moveTo(initX, initY);
				path.lineTo(initX + 6.0F, initY);
				cellPaths.add(path);
			}
		}
	}

	/**
	 * onDraw passes the inside vertical border colour as hor. Index 0 uses the left colour and
	 * index 5 the right when they exist; otherwise, with column banding on and a Band 1 left
	 * colour, each remaining line uses that, else the inside colour, or 0x00000003 (a zero alpha
	 * byte) when there is none.
	 */
	private void drawVerticalBorders(Canvas canvas, Color left, Color right,
			Color hor, Color oodleft, Boolean bandedColumns) {
		
		int cnt = 0;
		int leftColor = 0x00000003;
		
		if (hor == null) {
			leftColor = 0x00000003;
		} else {
			leftColor = hor.getRGB();
		}
		
	      Iterator it = this.verticalPaths.iterator();
	      while (it.hasNext()) {
	        if (cnt == 0 && left != null)
	        	borderPaint.setColor(left.getRGB());
	        else if (cnt == 5 && right != null)
	        	borderPaint.setColor(right.getRGB());
	        else if ((oodleft != null) && bandedColumns.booleanValue()) {
	        	borderPaint.setColor(oodleft.getRGB());
	        } else
	        	borderPaint.setColor(leftColor);
	        canvas.drawPath((Path)it.next(), borderPaint);
	        cnt++;
	      }
	}

  /**
   * Index 0 uses the top colour and 5 the bottom when they exist; with a total row, index 4 (above
   * the last preview row) is grey; then the Band 1 bottom colour under row banding, else the
   * inside colour or 0x00000003.
   */
  private void drawHorizontalBorders(Canvas canvas, Color top, Color bottom, Color hor, Color oodBottom, Boolean bandedRows, Boolean lastRow) {
	
	  int cnt = 0;
	  int leftColor = 0x00000003;
	  
	  if (hor == null) {
		  leftColor = 0x00000003;
	  } else {
		  leftColor = hor.getRGB();
	  }
	  
	      Iterator it = this.horizontalPaths.iterator();
	      while (it.hasNext()) {
	        if (cnt == 0 && top != null)
	        	borderPaint.setColor(top.getRGB());
	        else if (cnt == 5 && bottom != null)
	        	borderPaint.setColor(bottom.getRGB());
	        else if (cnt == 4 && lastRow) {
	        	borderPaint.setColor(Color.GRAY.getRGB());
	        }
	        else if ((oodBottom != null) && bandedRows) {
	        	borderPaint.setColor(oodBottom.getRGB());
	        } else {
	        	borderPaint.setColor(leftColor);
	        }
	        canvas.drawPath((Path)it.next(), borderPaint);
	        cnt++;
	      }
	}
	
	/**
	   * Returns whether the index is the first one.
	   */
	  private static boolean isFirstIndex(int index) {
	    // True only for index 0.
	    boolean isFirst = false;

	    if (index != 0)
	      isFirst = false;
	    else {
	      isFirst = true;
	    }

	    return isFirst;
	  }


	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Overrides whatever the parent's specs produced with the chooser's fixed item size.
		setMeasuredDimension(chooser.itemWidth, chooser.itemHeight);
	}
	
}
