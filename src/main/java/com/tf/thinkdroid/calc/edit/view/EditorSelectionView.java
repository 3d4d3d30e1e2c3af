/*
 * Draws the editor's selection overlay for the active sheet: a hatched fill over the selected
 * range, its border, circular drag handles, a dashed outline around a pending copy area and a
 * dashed outline around the auto-fill source. drawSelection decides whether to draw anything from
 * the sheet's selection-model flags, viewer mode and the document lock. It turns cell ranges into
 * screen rectangles through the book view's layout state and mirrors them for right-to-left
 * sheets. It then hands fills to drawRange and handles to drawRangeHandles and drawHandle.
 * setCopyArea and setFillSource store ranges in fields that the next drawSelection call reads, and
 * drawRangeHandles relies on the cachedRect that drawSelection sets first.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.DocumentFlags;
import com.tf.spreadsheet.doc.AbsoluteCellArea;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.util.AutoFillHelper;
import com.tf.thinkdroid.calc.view.SelectionView;
import com.tf.thinkdroid.calc.view.SheetLayout;
import com.tf.thinkdroid.common.util.DensityUtils;
import com.tf.thinkdroid.drawing.view.PaintFactory;

public class EditorSelectionView extends SelectionView
{
	/**
	 * Keeps the constructor argument typed as EditorBookView so editor-only members such as
	 * layoutState, the handle drag flags and activeSheet can be reached without casting the
	 * inherited bookView.
	 */
	private final EditorBookView bookView2;
	
	private Rect copyAreaRect;
	
	/**
	 * A single instance that setFillSource overwrites; its contents are only drawn while
	 * hasFillSource is true.
	 */
	IndexedRange fillSource;
	private Rect fillSourceRect;
	
	private Paint autoFillPaint;
	private Paint copyAreaPaint;
	private float density;
	
	/**
	 * A single instance that setCopyArea overwrites; it is outlined only while hasCopyArea is true
	 * and copyAreaDocument is the very object the book view holds as its active sheet.
	 */
	private CellRange copyArea;
	private CVSheet copyAreaDocument;
	private boolean hasCopyArea;
	
	private boolean hasFillSource;

	public EditorSelectionView(EditorBookView bookView, Context context)
	{
		super(bookView, context);
		bookView2 = bookView;
		density = context.getResources().getDisplayMetrics().density;
		// Dash pattern shared by the auto-fill and copy-area outlines: 4 density-scaled pixels
		// drawn, then 2 skipped, so at density 2 that is an 8 px dash and a 4 px gap.
		float[] intervals = {density * 4, density * 2};
		Resources res = getResources();

		// Hatched tile used as the fill pattern of selected ranges
		Paint paint = PaintFactory.createPaint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(res.getColor(2131427691));
		paint.setStrokeWidth(1.0f * context.getResources().getDisplayMetrics().density);
		
		// A 10 by 10 tile with both diagonals drawn; the shader repeats it in both directions,
		// giving a cross-hatch over any rectangle filled with fillPaint.
		Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawLine(0, 0, canvas.getWidth() - 1, canvas.getHeight() - 1, paint);
		canvas.drawLine(canvas.getWidth() - 1, 0, 0, canvas.getHeight() - 1, paint);
		
		BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT,
                Shader.TileMode.REPEAT);
		fillPaint.setShader(bitmapShader);
		borderPaint.setColor(res.getColor(2131427690));
		handlePaint.setColor(res.getColor(2131427690));
		handleAltPaint.setColor(res.getColor(2131427689));
		autoFillPaint = PaintFactory.createPaint();
		autoFillPaint.setStyle(Paint.Style.STROKE);
        autoFillPaint.setStrokeWidth(density * 2);
        autoFillPaint.setColor(res.getColor(2131427689));
        autoFillPaint.setPathEffect(new DashPathEffect(intervals, 0));

        copyAreaPaint = PaintFactory.createPaint();
        copyAreaPaint.setStyle(Paint.Style.STROKE);
        // Unlike the auto-fill stroke, this width is 3 raw pixels and is not scaled by density.
        copyAreaPaint.setStrokeWidth(3);
        copyAreaPaint.setColor(-7776351);
        copyAreaPaint.setPathEffect(new DashPathEffect(intervals, 0));
        
        copyArea = new CellRange();
        copyAreaRect = new Rect();
        
        fillSource = new IndexedRange();
        fillSourceRect = new Rect();
	}
	
	
	/**
	 * Returns false only for an empty rectangle and otherwise fills it with the hatched paint. On
	 * right-to-left sheets the caller's Rect is mirrored in place about the width left after the
	 * header: with view width 1000 and header 40, a rect spanning 100..300 becomes 660..860. The
	 * fill extends one pixel past right and bottom. With copy set, the alpha drops to 40 percent
	 * (255 becomes 102) and is restored afterwards, so later fills with the shared paint keep full
	 * opacity.
	 */
	@Override
	public final boolean drawRange(Canvas canvas, Rect boundingRect, boolean copy)
	{
		if(boundingRect.isEmpty())
		{
			return false;
		}
		else
		{
			if(bookView.getActiveSheet().isRightToLeft())
			{
				int tmp = boundingRect.left;
				boundingRect.left = 0 + bookView.getWidth() - bookView.getHeaderWidth() - boundingRect.right;
				boundingRect.right = 0 + bookView.getWidth() - bookView.getHeaderWidth() - tmp;
			}
			
			if(copy)
			{
				int alpha = fillPaint.getAlpha();
				fillPaint.setAlpha((int)(0.4*alpha));
				canvas.drawRect(boundingRect.left, boundingRect.top, boundingRect.right + 1, boundingRect.bottom + 1, fillPaint);
				fillPaint.setAlpha(alpha);
			}
			else
				canvas.drawRect(boundingRect.left, boundingRect.top, boundingRect.right + 1, boundingRect.bottom + 1, fillPaint);
			
			return true;
		}
	}
	

	/**
	 * In edit mode it returns whether a copy-area or auto-fill outline was drawn. In viewer mode
	 * or on a locked document it returns whether the plain range fill was drawn. It returns false
	 * early when the selection model is enabled and flag 16384 is clear, or flag 1024 is clear and
	 * the active cell lies in a merged range larger than one cell, and also when the sheet's base
	 * kind is 2.
	 */
	@Override
	public final boolean drawSelection(Canvas canvas, Rect cullRect, boolean copy)
	{
		final EditorBookView bookView = bookView2;
		CVSheet cvSheet = bookView.getBook2().getActiveSheet2();
		
		DocumentFlags selectionModel = cvSheet.selectionModel;
        
        if(selectionModel != null && selectionModel.isEnabled())
        {
            if(!selectionModel.isSet(16384))
            {
                return false;
            }
            
            if(!selectionModel.isSet(1024))
            {
                Selection2 selection2 = cvSheet.getSelection();
                
                if(!cvSheet.getMergedRange(selection2.getActiveRow(), selection2.getActiveCol()).isSingleCell())
                {
                    return false;
                }
            }
        }
		
		if(cvSheet.getBaseKind() == 2)
			return false;
		
		// The copy is taken before cullRect is mirrored below, so drawRangeHandles compares the
		// unmirrored edges with the sheet's width and height.
		cachedRect = new Rect(cullRect.left, cullRect.top, cullRect.right, cullRect.bottom);
		
		if(bookView.viewerMode)
			return drawRange(canvas, cullRect, false);
		
		if(!bookView.viewerMode && !((CalcViewerActivity) getContext()).isDocumentLocked())
		{
			
			Selection2 autoFillSelection = ((EditorSheetView) bookView.getActiveSheetView()).autoFillSelection;

			// shrinkLeft is true when the first selected range spans every row and shrinkRight
			// when it spans every column; they make drawRangeHandles place side handles instead of
			// the corner handle.
			boolean shrinkLeft = bookView.getSheet().getSelection().getRange(0).coversAllRows(bookView.getSheet().getLimits());
			boolean shrinkRight = bookView.getSheet().getSelection().getRange(0).coversAllColumns(bookView.getSheet().getLimits());
			
			// The fill and border are drawn only for a non-empty cull rect, when no chart is being
			// edited, and when formula selection mode is off or its cell is on the active sheet.
			if(!cullRect.isEmpty() && !bookView.isEditingChart() 
					&& (!bookView.formulaSelectionMode || bookView.formulaCellState.sheetIndex == bookView.getBook2().getActiveSheetIndex()))
			{
				Rect activeRect = scratchRect;

				bookView.layoutState.computeRangeRect(activeRange, activeRect);
				activeRect.offset(-1, -1);
		
				int saveCount = -1;
				if(!activeRect.isEmpty())
				{
					// This save pairs with restoreToCount further down; saveCount stays -1 when
					// activeRect is empty, which skips the restore.
					saveCount = canvas.save(Canvas.CLIP_SAVE_FLAG);
					drawRange(canvas, activeRect, false);
				}
			
				int tmp;
				if(this.bookView.getActiveSheet().isRightToLeft())
				{
					tmp = cullRect.left;
					cullRect.left = 0 + this.bookView.getWidth() - this.bookView.getHeaderWidth() - cullRect.right;
					cullRect.right = 0 + this.bookView.getWidth() - this.bookView.getHeaderWidth() - tmp;
				}
	
				// Published on the book view on every draw, so other code sees auto-fill mode
				// exactly while the active sheet view holds an auto-fill selection.
				bookView.autoFillMode = autoFillSelection != null;
				if(bookView.autoFillMode)
				{
					CellRange autoFillRange = range;
					CellRange focusRange = autoFillSelection.getActiveRange();
					int endRow = focusRange.endRow;

					int endColumn = focusRange.endCol;
					int autoFillEndRow = autoFillRange.endRow;
					int autoFillEndColumn = autoFillRange.endCol;

					// Shade the part of the focus range that lies beyond the fill range
					if((autoFillEndRow != endRow || autoFillEndColumn != endColumn)
							&& autoFillEndRow <= endRow && autoFillEndColumn <= endColumn)
					{
						int autoFillStartRow = autoFillRange.startRow;
						int autoFillStartColumn = autoFillRange.startCol;
						// Example: the fill range ends at row 5, column 3 and the focus range ends
						// at row 9, column 3. The end rows differ, so shading starts at row 6; the
						// end columns match, so it starts at the fill range's first column. Rows 6
						// to 9 up to column 3 are then filled at reduced alpha.
						int relativeStartRow = autoFillEndRow < endRow ? autoFillEndRow + 1 : autoFillStartRow;
						int relativeStartColumn = autoFillEndColumn < endColumn ? autoFillEndColumn + 1 : autoFillStartColumn;
						
						CellRange relativeRange = new CellRange();
						relativeRange.setBounds(relativeStartRow, relativeStartColumn,
								focusRange.endRow, focusRange.endCol);

						Rect relativeRect = new Rect();
						bookView.layoutState.computeRangeRect(relativeRange, relativeRect);
						
						drawRange(canvas, relativeRect, true);
					}
				}
				
				if(saveCount >=0 )
				{
					canvas.restoreToCount(saveCount);
				}
				
				bookView.getSheet().isRightToLeft();
				canvas.drawRect(cullRect, borderPaint);
			}
			
			boolean hasCopyFocus = false;
			// The copy rect is inset by density on every side, so the dashed stroke sits inside
			// the cells; at density 2 a 100 px wide rect shrinks to 96 px.
			if(hasCopyArea && copyAreaDocument == bookView2.activeSheet)
			{
				Rect copyRect = copyAreaRect;
				
				bookView.layoutState.computeRangeRect(copyArea, copyRect);	
				copyRect.offset(-1, -1);
							
				if(!copyRect.isEmpty())
				{
					copyRect.left += density;
					copyRect.top += density;
					copyRect.right -= density;
					copyRect.bottom -= density;
					
					boolean mirror = bookView.getSheet().isRightToLeft();
					
					canvas.drawRect(mirror ? mirrorRect(copyRect) : copyRect, copyAreaPaint);
					hasCopyFocus = true;
				}
			}

			boolean hasAutofillFocus = false;
			Rect rect2 = null;
			if(hasFillSource)
			{
				// With a fill source, the shrink flags are recomputed from its coverage, and both
				// sets of handles drawn below use the new values.
				shrinkLeft = fillSource.coversAllRows(bookView.getSheet().getLimits());
				shrinkRight = fillSource.coversAllColumns(bookView.getSheet().getLimits());
				
				IndexedRange fs = fillSource;
				
				//Only draw the autofill focus if it is on the same sheet as we're drawing
				int index = fillSource.getSheetIndex(bookView2.getBook2());
				if(index == bookView.getBook2().getActiveSheetIndex())
				{
					Rect rect = fillSourceRect;
					bookView.layoutState.computeRangeRect(fs, rect);	
					rect.offset(-1, -1);
								
					if(!rect.isEmpty())
					{
						boolean mirror = bookView.getSheet().isRightToLeft();
						
						rect2 = mirror ? mirrorRect(rect) : rect;
						canvas.drawRect(rect2, autoFillPaint);
						hasAutofillFocus = true;
					}
				}
				
			}
			
			// The selection handles use the same visibility condition as the border. The
			// fill-source handles follow at the outline drawn above with fillHandle set, so they
			// take the formula handle types.
			if(!cullRect.isEmpty() && !bookView.isEditingChart() && 
					(!bookView.formulaSelectionMode || bookView.formulaCellState.sheetIndex == bookView.getBook2().getActiveSheetIndex()))
				drawRangeHandles(canvas, cullRect, shrinkLeft, shrinkRight, false);
			
			if(hasAutofillFocus)
				drawRangeHandles(canvas, rect2, shrinkLeft, shrinkRight, true);
			
			return hasCopyFocus || hasAutofillFocus;
		}
		else
		{
			// Reached only for a locked document, since viewer mode has already returned above.
			boolean dr = drawRange(canvas, cullRect, false);
			return dr;
		}
	}

	/**
	 * Modifies the passed rect in place. With no frozen ranges and the cached selection reaching
	 * the sheet's last pixel column (or else last row), right (or bottom) moves out by 8 px. Whole
	 * columns get handles at left and right at half of rect.bottom; whole rows get top and bottom
	 * at half of rect.right; both together get none. Otherwise one corner handle sits at
	 * bottom-right, or bottom-left on right-to-left sheets. A selected or dragging state switches
	 * to the larger types.
	 */
	private void drawRangeHandles(Canvas canvas, Rect rect, boolean shrinkLeft, boolean shrinkRight, boolean fillHandle)
	{
		if(bookView2.getBook2().getActiveSheet2().getHasFrozenRanges() == false
				&& cachedRect.right == bookView2.getSheetWidth(bookView2.getActiveSheetView().getSheetIndex()) - 1)
			rect.right += 8;
		else if(bookView2.getBook2().getActiveSheet2().getHasFrozenRanges() == false
				&& cachedRect.bottom == bookView2.getSheetHeight(bookView2.getActiveSheetView().getSheetIndex()) - 1)
			rect.bottom += 8;
		
		SheetLayout sl = bookView2.layoutState;
		SelectionType type;
		if(shrinkLeft && shrinkRight)
		{
			//Don't need to draw handles
		}
		else if(shrinkLeft)
		{
			if(!bookView2.columnHandleSelected && !bookView2.columnHandleDragging)
			{
				//Draw regular handle
				type = fillHandle ? SelectionType.FORMULA_NORMAL : SelectionType.NORMAL;
				drawHandle(canvas, rect.right, rect.bottom/2f, type);
				//Skip the left handle when it would be cut off at the sheet edge
				if(rect.left - handleRadiusLarge > 0 || sl.firstColumn() == 0)
					drawHandle(canvas, rect.left, rect.bottom/2f, type);
			}
			else
			{
				//Draw a selected handle
				type = fillHandle ? SelectionType.FORMULA_SELECTED : SelectionType.SELECTED;
				drawHandle(canvas, rect.right, rect.bottom/2f, type);
				//Skip the left handle when it would be cut off at the sheet edge
				if(rect.left - handleRadiusLarge > 0 || sl.firstColumn() == 0)
					drawHandle(canvas, rect.left, rect.bottom/2f, type);
			}
		}
		else if(shrinkRight)
		{
			if(!bookView2.rowHandleSelected && !bookView2.rowHandleDragging)
			{
				//Draw regular handle
				type = fillHandle ? SelectionType.FORMULA_NORMAL : SelectionType.NORMAL;
				//Skip the top handle when it would be cut off at the sheet edge
				if(rect.top - handleRadiusLarge > 0 || sl.firstRow() == 0) {
					drawHandle(canvas, rect.right/2f, rect.top, type);
				}
				
				drawHandle(canvas, rect.right/2f, rect.bottom, type);
			}
			else
			{
				//Draw a selected handle	
				type = fillHandle ? SelectionType.FORMULA_SELECTED : SelectionType.SELECTED;
				
				//Skip the top handle when it would be cut off at the sheet edge
				if(rect.top - handleRadiusLarge > 0 || sl.firstRow() == 0) {
					drawHandle(canvas, rect.right/2f, rect.top, type);
				}
				
				drawHandle(canvas, rect.right/2f, rect.bottom, type);
			}
		}
		else
		{
			//Corner handle
			if(bookView2.cornerHandleDragging)
			{
				// While dragging, a fill handle is FORMULA_SELECTED. Otherwise a movable selection
				// shows the auto-fill indicator, and a plain NORMAL handle appears while a fill
				// source exists, else SELECTED.
				type = fillHandle ? 
					SelectionType.FORMULA_SELECTED : (AutoFillHelper.isSelectionMovable(bookView2.activeSheet)) 
					? SelectionType.AUTO_FILL_INDICATOR : hasFillSource 
					? SelectionType.NORMAL : SelectionType.SELECTED;
					

				if(bookView2.getSheet().isRightToLeft())
					drawHandle(canvas, rect.left, rect.bottom, type);
				else
					drawHandle(canvas, rect.right, rect.bottom, type);
			}
			else
			{
				//Draw regular handles
				type = fillHandle ? SelectionType.FORMULA_NORMAL : (AutoFillHelper.isSelectionMovable(bookView2.activeSheet)) 
							? SelectionType.AUTO_FILL_INDICATOR : SelectionType.NORMAL;


				if(bookView2.getSheet().isRightToLeft())
					drawHandle(canvas, rect.left, rect.bottom, type);
				else
					drawHandle(canvas, rect.right, rect.bottom, type);
			}
		}
	}
	
	/**
	 * The five handle styles; the FORMULA variants paint with handleAltPaint and the SELECTED
	 * variants add an inner circle.
	 */
	enum SelectionType {
		NORMAL,
		SELECTED,

		FORMULA_NORMAL,
		FORMULA_SELECTED,
		
		AUTO_FILL_INDICATOR
	}

	/**
	 * SELECTED styles draw a large circle with an inner circle in handleCenterPaint, and NORMAL
	 * styles draw one small circle. AUTO_FILL_INDICATOR adds a plus sign centred on x, y: a
	 * vertical bar 2 dp wide by 8 dp tall and a horizontal bar 8 dp wide by 2 dp tall.
	 */
	private void drawHandle(Canvas canvas, float x, float y, SelectionType type)
	{
		if(type == SelectionType.NORMAL)
		{	
			canvas.drawCircle(x, y, handleRadius, handlePaint);
		}
		else if(type == SelectionType.SELECTED)
		{
			canvas.drawCircle(x, y, handleRadiusLarge, handlePaint);
			canvas.drawCircle(x, y, handleRadiusInner, handleCenterPaint);
		}
		else if(type == SelectionType.FORMULA_NORMAL)
		{
			canvas.drawCircle(x, y, handleRadius, handleAltPaint);
		}
		else if(type == SelectionType.FORMULA_SELECTED)
		{
			canvas.drawCircle(x, y, handleRadiusLarge, handleAltPaint);
			canvas.drawCircle(x, y, handleRadiusInner, handleCenterPaint);
		}
		else if(type == SelectionType.AUTO_FILL_INDICATOR)
		{
			// draw default handle 
			canvas.drawCircle(x, y, handleRadius, handlePaint);
			final float CROSS_WIDTH = DensityUtils.dpToPx(2.0f);
			final float CROSS_HEIGHT = DensityUtils.dpToPx(8.0f);
			
			// draw cross
			canvas.drawRect(x - CROSS_WIDTH / 2,  y - CROSS_HEIGHT / 2, x + CROSS_WIDTH / 2, y + CROSS_HEIGHT / 2, handleCenterPaint);
			canvas.drawRect(x - CROSS_HEIGHT / 2,  y - CROSS_WIDTH / 2, x + CROSS_HEIGHT / 2, y + CROSS_WIDTH / 2, handleCenterPaint);
		}
	}
	
	/**
	 * Set the indexed fill range to that specified, or reset it for null.
	 */
	protected final void setFillSource(IndexedRange fillSource)
	{
		// Null only clears the flag; the old bounds stay in the field, but drawSelection ignores
		// them.
		if(fillSource == null)
			hasFillSource = false;
		else
		{
			hasFillSource = true;
			this.fillSource.copyFrom((AbsoluteCellArea) fillSource);
			this.fillSource.setIndex(fillSource.getType());
		}
	}
	
	public void setCopyArea(CellRange copyArea, CVSheet document)
	{
		// The document is recorded even when clearing; a non-null range's bounds are taken into
		// this view's own CellRange through copyFrom.
		if(copyArea == null)
		{
			hasCopyArea = false;
			copyAreaDocument = document;
		}
		else
		{
			hasCopyArea = true;
			copyAreaDocument = document;
			this.copyArea.copyFrom((AbsoluteCellArea) copyArea);
		}
	}
}
