/*
 * Resizes a table shape by writing new row heights and grid column widths, converted with
 * ShowUtils.pixelToTwip, into the table model. The two table-level methods read the current row
 * heights, column widths and overall size from a ShowTableBounds built for the shape. They then
 * give each row and column the same share of the new size that it had of the old one. resizeCell
 * handles dragging a single cell edge: it converts the pixel drag distance to twips and passes it
 * to resizeRowHeight or resizeColumnWidth. When the first row or column is dragged from its front
 * side, those helpers also move the table's own bounds.
 */
package com.tf.thinkdroid.show.table;

import android.content.Context;
import android.graphics.RectF;

import com.tf.drawing.IClientBounds;
import com.tf.drawing.RectangularBounds;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableGridColumn;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.thinkdroid.common.util.Dip;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.graphics.ShowTableBounds;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class TableBoundsChanger {

	/** 디폴트 최소공간. */
	private static final int MINSPACE = Math.round(Dip.px2dip(0));


	/**
	 * 도형의 바운드를 가지고 테이블의 바운드를 수정한다.
	 * @param activity - 편집 액티비티
	 * @param targetBounds - 조정할 바운드
	 * @param table - 바운드를 수정할 테이블
	 * @param scale - 표시 배율
	 */
	public static void resizeTableWithShapeBounds(ShowEditorActivity activity,
		IClientBounds targetBounds, ShowTableShape table, float scale) {
		// 1. 로케이션을 가져오자
		
		float left = 0.0f;
		float top = 0.0f;
		float right = 0.0f;
		float bottom = 0.0f;

		// Only RectangularBounds are handled; any other bounds type returns without touching the
		// table.
		if (targetBounds instanceof RectangularBounds) {
			
			Rectangle rectangle = ((RectangularBounds)targetBounds).getBounds();   
			left = (float)rectangle.getX();
			top = (float)rectangle.getY();
		    right = (float) rectangle.getMaxX();
			bottom = (float) rectangle.getMaxY();
		}
		else {
			return;
		}

		
		//2. 로우와 컬럼을 얻자
		Integer rowCount = table.getRowSize();
		Integer colCount = table.getColumnSize();
		
		// When the row or column count is unknown, the method returns and leaves every row and
		// column unchanged.
		if (rowCount == null || colCount == null) {
			return;
		}
		
		//3. 기존 테이블의 로우 하이트와 컬럼 위드를 얻자
		ShowTableBounds bounds = ShowTableBounds.create$(activity.getRootViewFactory(), table);
		float[] rowHeight = bounds.getRowHeight();
		float[] colWidth = bounds.getColumnWidth();
		
		//기존의 각 cell의 bounds에 변경된 사이즈를 비율값으로 나눠서 값을 만든 후 각 cell의 width, height setting!
		int originWidth = bounds.getBounds().getWidth();
		int originHeight = bounds.getBounds().getHeight();
		
		// The target bounds are in scaled screen units, so dividing by scale brings them back to
		// the units of the unscaled ShowTableBounds size.
		float currentTableWidth = (right - left) / scale;
		float currentTableHeight = (bottom - top) / scale;
		
		// The int sizes are compared against the float target sizes; if both are equal nothing is
		// resized.
		if (originWidth == currentTableWidth && originHeight == currentTableHeight) {
			return;
		}        
		
		TableRow[] rows = table.getTableRowListToArray();
		for (int row = 0; row < rowCount; ++row) {
			TableRow rowObj = rows[row];
			float cRowHeight = rowHeight[row]; 
			// The row keeps its fraction of the old height. For example, a row of 20 in a table
			// 100 high is given 0.2 × 150 = 30 when the table becomes 150 high, then converted to
			// twips and rounded.
			float rowSeq = cRowHeight / originHeight ;
			rowObj.setRowHeight(STCoordinate.valueOf(Math.round(ShowUtils.pixelToTwip(rowSeq * currentTableHeight))));
			
			TableGridColumn[] gridColumn = table.getTableGrid().getGridColumnListToArray();
			for (int col = 0; col < colCount; ++col) {
				TableGridColumn colObj = gridColumn[col];
				
				float cColWidth = colWidth[col];                				
				// The same proportional rule applies to widths. colWidth and currentTableWidth do
				// not change inside the row loop, so every pass writes the same widths.
				float colSeq = cColWidth / originWidth;
				colObj.setWidth(STCoordinate.valueOf(Math.round(ShowUtils.pixelToTwip(colSeq * currentTableWidth))));                				
			}
		}
	}
	
	/**
	 * 테이블 크기 변경 버튼의 바운드를 기준으로 테이블의 사이즈를 변경한다.
	 * @param context - 액티비티
	 * @param tableTrackerBounds - 변경할 테이블의 바운드
	 * @param tableShape - 변경할 테이블 도형
	 * @param scale - 배율
	 */
	public static void resizeTableWithTrackerBounds(Context context,
			RectF tableTrackerBounds, ShowTableShape tableShape, float scale) {
		// 1. 로케이션을 가져오자
		float left = tableTrackerBounds.left;
		float top = tableTrackerBounds.top;
		float right = tableTrackerBounds.right;
		float bottom = tableTrackerBounds.bottom;

		//2. 로우와 컬럼을 얻자
		Integer rowCount = tableShape.getRowSize();
		Integer colCount = tableShape.getColumnSize();
		
		if (rowCount == null || colCount == null) {
			return;
		}
		
		//3. 기존 테이블의 로우 하이트와 컬럼 위드 등을 얻자
		final ShowTableBounds bounds = ShowTableBounds.create$(((ShowActivity) context).getRootViewFactory(), tableShape);
		final float[] rowHeight = bounds.getRowHeight();
		final float[] colWidth = bounds.getColumnWidth();

		final int originWidth = bounds.getBounds().getWidth();
		final int originHeight = bounds.getBounds().getHeight();

		final float currentTableWidth = (right - left) / scale;
		final float currentTableHeight = (bottom - top) / scale;

		// The rows and columns are rescaled only when the width or the height differs from the
		// current table size.
		if ((originWidth != currentTableWidth) || (originHeight != currentTableHeight)) {
			final TableRow[] rows = tableShape.getTableRowListToArray();
			for (int row = 0; row < rowCount; ++row) {
				final TableRow rowObj = rows[row];
				final float cRowHeight = rowHeight[row]; 
				final float rowSeq = cRowHeight / originHeight ;
				STCoordinate valueOf = STCoordinate.valueOf(Math.round(ShowUtils.pixelToTwip(rowSeq * currentTableHeight)));
				rowObj.setRowHeight(valueOf);

				final TableGridColumn[] gridColumn = tableShape.getTableGrid().getGridColumnListToArray();
				for (int col = 0; col < colCount; ++col) {
					final TableGridColumn colObj = gridColumn[col];

					final float cColWidth = colWidth[col];
					final float colSeq = cColWidth / originWidth;
					colObj.setWidth(STCoordinate.valueOf(Math.round(ShowUtils.pixelToTwip(colSeq * currentTableWidth))));
				}
			}
		}        
	}

	/**
	 * 선택된 셀영역을 기준으로 셀의 사이즈를 변경한다.
	 * @param table - 대상 테이블
	 * @param cellInfo - 선택된 셀 정보
	 * @param scale - 배율
	 * @param locationGapValue - 이동한 거리(픽셀)
	 * @param isFrontButton - 좌, 상 버튼 선택 여부
	 * @param isColWidth - 가로 여부
	 * @return - 변경여부
	 */
	public static boolean resizeCell(ShowTableShape table, CellInfo cellInfo, float scale,
		float locationGapValue, boolean isFrontButton, Boolean isColWidth) {
		
		// A selected line of -1 means no edge is being dragged, so there is nothing to resize.
		if (cellInfo == null || cellInfo.getSelectedLine() == -1 ) {
			return false;
		}
		
		// The gap is converted from screen pixels to unscaled pixels and then to twips, which are
		// the units the row and column models store.
		float gap = ShowUtils.pixelToTwip(locationGapValue / scale);
        
        // The method reports a change whenever the raw pixel drag distance is nonzero.
        if (locationGapValue != 0) {
        	//cell width
        	if (isColWidth) {
        		resizeColumnWidth(cellInfo, table, gap, isFrontButton, locationGapValue, scale);
        	}
        	//cell height
        	else {
        		resizeRowHeight(cellInfo, table, gap, isFrontButton);
        	}
        	
        	return true;
        }
        
        return false;
	}
	
	/**
	 * 선택된 셀 기준으로 로우 높이를 gap(twip)만큼 변경한다.
	 */
	private static void resizeRowHeight(CellInfo cellInfo, ShowTableShape table,
		float gap, boolean isFrontButton) {
		
		if (gap == 0) {
			return;
		}
		
		int rowIndex = cellInfo.getRowIndex();
		int colIndex = cellInfo.getColIndex();
		
		//wrapping mode
		TableRow tableRow = table.getTableRowListToArray()[rowIndex];
		TableCell tableCell = tableRow.getTableCellListToArray()[colIndex];
		Integer rowSpan = tableCell.getRowSpan();
		
		
		// By default the target is the last row covered by the cell's row span. For example,
		// rowIndex 2 with rowSpan 2 gives row 3.
		int rowSpanIndex = rowIndex + rowSpan;
		// For a front (top) drag on a row other than the first, the row above the cell is resized
		// instead. For example, rowIndex 2 gives rowSpanIndex 2, which is row 1.
		if (isFrontButton && rowIndex - 1 != -1 ) {
			rowSpanIndex = rowIndex;
		}
		
		TableRow[] rowList = table.getTableRowListToArray();
		TableRow targetRow = rowList[rowSpanIndex - 1];
		
		float currentHeight = targetRow.getRowHeight().getValue();
        
        // When the top edge of the first row is dragged, the height changes in the opposite
        // direction. A positive gap shrinks the row while the table's top moves down by the same
        // gap.
        if (cellInfo.getRowIndex() == 0 && isFrontButton == true) {
        	float newHeight = currentHeight - gap;
        	
        	// A non-positive height is clamped to MINSPACE instead of being stored.
        	if (newHeight <= 0) {
        		targetRow.setRowHeight(STCoordinate.valueOf(MINSPACE));
        	}
        	else {        	
        		targetRow.setRowHeight(STCoordinate.valueOf(Math.round(newHeight)));
        	}
        	
        	
        	ShowTableShape tableShape = table;
        	Rectangle traSpaceBound = new Rectangle(((RectangularBounds)tableShape.getBounds()).getBounds());
        	traSpaceBound.y =
        			(int)traSpaceBound.getY() + (int)gap;
        	traSpaceBound.setBounds(
        			(int)traSpaceBound.getX(),
        			(int)traSpaceBound.getY(), 
        			(int)traSpaceBound.getWidth(),
        			(int)traSpaceBound.getHeight());
        	RectangularBounds bounds = new RectangularBounds(traSpaceBound);
        	tableShape.setBounds(bounds);
        	
        	
        } else {
        	float newHeight = currentHeight + gap;
        	
        	if (newHeight <= 0) {
        		targetRow.setRowHeight(STCoordinate.valueOf(MINSPACE));
        	}
        	else {        	
        		targetRow.setRowHeight(STCoordinate.valueOf(Math.round(newHeight)));
        	}
        }
        
	}

	/**
	 * 선택된 셀 기준으로 컬럼 너비를 gap(twip)만큼 변경하고, 다음 컬럼에서 그만큼 뺀다.
	 */
	private static void resizeColumnWidth(CellInfo cellInfo, ShowTableShape table,
		float gap, boolean isFrontButton, float locationGapValue, float scale) {
        TableGridColumn[] gridColumn = table.getTableGrid().getGridColumnListToArray();
        int colIndex = cellInfo.getColIndex();
        
        int rowIndex = cellInfo.getRowIndex();
        // A front (left) drag on any column except the first resizes the column to the left of the
        // selected cell.
        if (isFrontButton && colIndex - 1 != -1) {
        	colIndex = colIndex - 1;        	
        }
        
        //wrapping mode
        TableRow tableRow = table.getTableRowListToArray()[rowIndex];
        
        TableCell tableCell = tableRow.getTableCellListToArray()[colIndex];
        
        Integer gridSpan = tableCell.getGridSpan();
     
        // Adding the grid span makes the target the last grid column spanned by the chosen cell.
        // After this step, colIndex points just past the target column.
        colIndex = colIndex + gridSpan;
        TableGridColumn targetCol = gridColumn[colIndex - 1];
     
        float currentWidth = targetCol.getWidth().getValue();
        
        //first col. + front
        //handle cell이 top-left cell에 걸린 경우도 포함
        
        if (cellInfo.getColIndex() == 0 && isFrontButton == true) {
        	float newWidth = currentWidth - gap;
        	//최소 width까지 줄어든 경우
        	if (newWidth <= 0) {
        		targetCol.setWidth(STCoordinate.valueOf(MINSPACE));
        	}
        	else
        	targetCol.setWidth(STCoordinate.valueOf(Math.round(newWidth)));
            
            ShowTableShape tableShape = table;
        	Rectangle traSpaceBound = new Rectangle(((RectangularBounds)tableShape.getBounds()).getBounds());
        	traSpaceBound.x =
        			(int)traSpaceBound.getX() + (int)gap;
            
        	traSpaceBound.setBounds(
        			(int)traSpaceBound.getX(),
        			(int)traSpaceBound.getY(), 
        			(int)traSpaceBound.getWidth(),
        			(int)traSpaceBound.getHeight());
        	RectangularBounds bounds = new RectangularBounds(traSpaceBound);
        	tableShape.setBounds(bounds);
        }
        //not handle cell
        else {
            // An inner edge drag widens the target column by gap and then narrows the next column
            // by the same gap.
            float newWidth = currentWidth + gap;
            
            if (newWidth <= 0) {
            	// When the target column would become non-positive, gap is reset to minus its old
            	// width. For example, a width of 500 with a gap of -700 gives a gap of -500, so
            	// the next column gains 500 instead of 700.
            	gap = -currentWidth;
            	targetCol.setWidth(STCoordinate.valueOf(MINSPACE));
            	
            	//cellBounds의 width도 변경
        		Rectangle2D rect = cellInfo.getCellBounds();
        		rect.setRect(rect.getX(), rect.getY(), MINSPACE, rect.getHeight());
            }
            else {
            	targetCol.setWidth(STCoordinate.valueOf(Math.round(newWidth)));
            	
            	//cellBounds의 width도 변경
        		Rectangle2D rect = cellInfo.getCellBounds();
        		// The selected cell's bounds are kept in step with the model by converting the new
        		// twip width back to pixels and applying the display scale.
        		rect.setRect(rect.getX(), rect.getY(), ShowUtils.twipToPixel(newWidth)*scale, rect.getHeight());
            }
            
            // colIndex already points at the right-hand neighbour, so it is adjusted only when
            // such a column exists.
            if (colIndex < table.getColumnSize()) {
            	TableGridColumn afterCol = gridColumn[colIndex];
                if (afterCol != null) {
                	currentWidth = afterCol.getWidth().getValue();
                	newWidth = currentWidth - gap;
                	
                	if (newWidth <= 0) {
                		afterCol.setWidth(STCoordinate.valueOf(MINSPACE));
                	}
                	else
                		afterCol.setWidth(STCoordinate.valueOf(Math.round(newWidth)));
                }
            }
        }
	}
}
