/*
 * Draws the selection of the active sheet on top of the book view. It draws a crosshatched fill
 * over the active cell or the merged area around it, a border around the selected range, and drag
 * handles while the activity is in selection mode. setRange stores the range and the active area.
 * onDraw turns the range into pixels through the book view's layout state and hands them to
 * drawSelection. drawSelection checks the sheet's flags, picks the handles, and uses drawRange for
 * the fill and mirrorRect for right-to-left sheets.
 */
package com.tf.thinkdroid.calc.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.DisplayMetrics;
import android.view.View;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.DocumentFlags;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.SheetLimits;
import com.tf.thinkdroid.calc.CalcViewerActivity;

public class SelectionView extends View {
	
	public final BookView bookView;
	
	public Paint fillPaint;
	
	public Paint borderPaint;	
	
	/**
	 * Copies the bounds into the view's own range instead of keeping the caller's object; a null
	 * range collapses the selection to the single cell at row 0, column 0.
	 */
	public void setRange(com.tf.spreadsheet.doc.CellRange newRange) {
		if (newRange == null) {
			this.range.setCell(0, 0);
		}
		else {
			this.range.setBounds(newRange.startRow, newRange.startCol, newRange.endRow, newRange.endCol);
		}
	}
	
	/**
	 * Also sets activeRange, the area that gets the hatch fill: the first merged region
	 * overlapping the active cell, or the active cell itself when none overlaps or the lookup
	 * throws NullPointerException. Without a book view, document or active sheet, activeRange is
	 * left as it was.
	 */
	public void setRange(com.tf.spreadsheet.doc.Selection2 selection) {
		setRange(selection.getActiveRange());
		
		com.tf.cvcalc.doc.CVDocument doc = (bookView == null) ? null : bookView.book;
		CVSheet sheet = (doc == null) ? null : doc.getActiveSheet2();
		if (bookView == null || doc == null || sheet == null) {
            return;
        }
		com.tf.spreadsheet.doc.MergedCells mergedCells = sheet.mergedCells;
		com.tf.spreadsheet.doc.CellRange selectionRange = selection.activeCell;
		com.tf.spreadsheet.doc.CellRange overlapping = null;
		try {
			overlapping = mergedCells.findFirstOverlap(selectionRange);
		}
		catch (NullPointerException e) {
		}
		if (overlapping == null) {
			overlapping = selectionRange;
		}
		activeRange.copyFrom(overlapping);
	}
	
	protected Rect selectionRect;

	/**
	 * Cell area filled with the hatch; set by setRange(Selection2) and converted to pixels inside
	 * drawSelection.
	 */
	public com.tf.spreadsheet.doc.CellRange activeRange;
	
	public Rect scratchRect;

	/**
	 * Radii in dp; the constructor multiplies them by display density, so density 2 gives 14, 16
	 * and 12 pixels. The large and inner radii together draw a ring with a contrasting center
	 * while a handle is pressed or dragged.
	 */
	public float handleRadius = 7;
	public float handleRadiusLarge = 8;
	public float handleRadiusInner = 6;
	
	public android.graphics.Paint handlePaint = null;
	public android.graphics.Paint handleAltPaint = null;
	public android.graphics.Paint handleCenterPaint = null;

	public SelectionView(BookView bookView, Context context) {
		super(context);
		this.bookView = bookView;

		Resources res = getResources();
		Paint borderPaint = com.tf.thinkdroid.drawing.view.PaintFactory.createPaint();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(res.getColor(R.color.calc_selection_paint));
		// This local paint only draws the 1 dp hatch lines; the field of the same name, set below,
		// is the 2 dp border.
		float fd = context.getResources().getDisplayMetrics().density;
        borderPaint.setStrokeWidth(1 * fd);
        // hatch pattern used to fill the selected range
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The two diagonals make an X in the 10 by 10 bitmap, and the REPEAT shader tiles it both
        // ways, so the fill is a crosshatch with a 10 pixel pitch.
        canvas.drawLine(0, 0, canvas.getWidth() - 1, canvas.getHeight() - 1, borderPaint);
        canvas.drawLine(canvas.getWidth() - 1, 0, 0, canvas.getHeight() - 1, borderPaint);
        Shader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT,  Shader.TileMode.REPEAT); 
		
		this.fillPaint = com.tf.thinkdroid.drawing.view.PaintFactory.createPaint();
		this.fillPaint.setStyle(Paint.Style.FILL);
		this.fillPaint.setShader(shader);	
		
		this.borderPaint = com.tf.thinkdroid.drawing.view.PaintFactory.createPaint();
		this.borderPaint.setStyle(Paint.Style.STROKE);
		this.borderPaint.setColor(res.getColor(R.color.calc_selection_border));
		this.borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
		
		this.range = new CellRange();
		this.selectionRect = new Rect();
		this.activeRange = new com.tf.spreadsheet.doc.CellRange();
		this.scratchRect = new Rect();
		
		// The context must be an Activity here, and drawSelection later casts it to
		// CalcViewerActivity.
		DisplayMetrics metrics = new DisplayMetrics();
	    ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics( metrics );	    
	    handleRadius *= metrics.density;
	    handleRadiusLarge *= metrics.density;
	    handleRadiusInner *= metrics.density;
	    
		this.handlePaint = com.tf.thinkdroid.drawing.view.PaintFactory.createPaint();
		this.handlePaint.setStyle(Paint.Style.FILL);
		this.handlePaint.setColor(res.getColor(R.color.calc_selection_border));
		this.handlePaint.setAntiAlias(true);
		
		this.handleAltPaint = com.tf.thinkdroid.drawing.view.PaintFactory.createPaint();
		this.handleAltPaint.setStyle(Paint.Style.FILL);
		this.handleAltPaint.setColor(res.getColor(R.color.actionbar_background));
		this.handleAltPaint.setAntiAlias(true);
		
		this.handleCenterPaint = com.tf.thinkdroid.drawing.view.PaintFactory.createPaint();
		this.handleCenterPaint.setStyle(Paint.Style.FILL);
		this.handleCenterPaint.setColor(res.getColor(R.color.calc_selection_handle_center));
		this.handleCenterPaint.setAntiAlias(true);
	}

	/**
	 * Copy of rect taken before the handle code shifts its edges, so the last-column and last-row
	 * tests compare the original values.
	 */
	public Rect cachedRect = new Rect();
	
	/**
	 * Returns false without drawing when the sheet's selection flags are enabled and flag 16384 is
	 * missing, when flag 1024 is missing and the active cell is locked, or for base kind 2.
	 * Outside selection mode it returns drawRange's result; otherwise false.
	 */
	public boolean drawSelection(Canvas canvas, Rect rect, boolean handleMoving) {
		CVSheet sheet = bookView.getBook().getActiveSheet2();
		DocumentFlags flag = sheet.selectionModel;
		if (flag != null && flag.isEnabled()) {
			if (!flag.hasFlag(16384)) {
				return false;
			}
			if (!flag.hasFlag(1024)) {
				Selection2 selection = sheet.getSelection();
				int r = selection.getActiveRow();
				int c = selection.getActiveCol();
				if (sheet.getCellFormat(r, c).isLocked()) {
					return false;
				}
			}
		}
		
		if (sheet.getBaseKind() == 2) {
			return false;
		}
		
		cachedRect.set(rect);
		
		// Outside selection mode, or with handles hidden, only the fill is drawn: no border, no
		// handles.
		if(!((CalcViewerActivity)getContext()).isInSelectionMode() || !bookView.selectionHandleVisible) {
			return drawRange(canvas, rect, false);
		}	
		
		boolean drawLeft = false;
		boolean drawTop = false;		
		
		// drawLeft means the first range spans whole columns, drawTop whole rows; when both hold,
		// as for the whole sheet, no handle is drawn.
		drawLeft = bookView.getActiveSheet().getSelection().getRange(0).isEntireColumns(bookView.getActiveSheet().getLimits());
		drawTop = bookView.getActiveSheet().getSelection().getRange(0).isEntireRows(bookView.getActiveSheet().getLimits());
		
		if (!rect.isEmpty()) {		
			
			Rect activeRect = scratchRect;
			bookView.layoutState.computeRangeRect(activeRange, activeRect);
			
			// Same one-pixel shift onDraw applies to the selection, so fill and border line up.
			activeRect.offset(-1, -1);
			
			int oldClipRegion = -1;
			if (!activeRect.isEmpty()) {
				oldClipRegion = canvas.save(Canvas.CLIP_SAVE_FLAG);
				drawRange(canvas, activeRect, false);
			}
			
			if(bookView.getActiveSheet().isRightToLeft()) mirrorRect(rect);
			
			if (oldClipRegion >= 0) {
				canvas.restoreToCount(oldClipRegion);
			}
			
			bookView.getActiveSheet().isRightToLeft();
			
			canvas.drawRect(rect, borderPaint);	
		}

		if (!rect.isEmpty()) {	
			// widen the border when the selection reaches the last column or row
			if (!bookView.getBook().getActiveSheet2().getHasFrozenRanges() && cachedRect.right == bookView.getSheetWidth(bookView.getActiveSheetView().viewState.getSheetIndex()) - 1) {
				// Only one of right or bottom is widened per draw, and cachedRect keeps the
				// unshifted edges.
				rect.right += 8;
			} 
			else if (!bookView.getBook().getActiveSheet2().getHasFrozenRanges() && cachedRect.bottom == bookView.getSheetHeight(bookView.getActiveSheetView().viewState.getSheetIndex()) - 1) {
				rect.bottom += 8;
			}
			
			SheetLayout layout = bookView.layoutState;
			
			// Whole columns put circles on the left and right edges at half of rect.bottom; whole
			// rows put them on the top and bottom edges at half of rect.right; otherwise one
			// corner circle goes bottom-right, or bottom-left on right-to-left sheets.
			if (!drawLeft || !drawTop) {
				if (drawLeft) {
					if(!bookView.columnHandleDragging && !bookView.columnHandlePressed) {
						canvas.drawCircle(rect.right, rect.bottom / 2, handleRadius, handlePaint);
						// The left circle is skipped when it would cross the view edge, unless the
						// first visible column is 0: with radius 14 and rect.left 10, 10 - 14 < 0
						// hides it.
						if ((rect.left - handleRadius > 0) || layout.firstColumn() == 0) {
							canvas.drawCircle(rect.left, rect.bottom / 2, handleRadius, handlePaint);
						}
					}
					else {
						canvas.drawCircle(rect.right, rect.bottom / 2, handleRadiusLarge, handlePaint);
						canvas.drawCircle(rect.right, rect.bottom / 2, handleRadiusInner, handleCenterPaint);
						if ((rect.left - handleRadiusLarge > 0) || layout.firstColumn() == 0) {
							canvas.drawCircle(rect.left, rect.bottom / 2, handleRadiusLarge, handlePaint);
							canvas.drawCircle(rect.left, rect.bottom / 2, handleRadiusInner, handleCenterPaint);
						}
					}
				}
				else if (drawTop) {
					if(bookView.rowHandleDragging || bookView.rowHandlePressed) {
						if ((rect.top - handleRadiusLarge > 0) || layout.firstRow() == 0) {
							canvas.drawCircle(rect.right / 2, rect.top , handleRadiusLarge, handlePaint);
							canvas.drawCircle(rect.right / 2, rect.top , handleRadiusInner, handleCenterPaint);
						}
						canvas.drawCircle(rect.right / 2, rect.bottom , handleRadiusLarge, handlePaint);
						canvas.drawCircle(rect.right / 2, rect.bottom , handleRadiusInner, handleCenterPaint);
					}
					else {
						if ((rect.top - handleRadius > 0) || layout.firstRow() == 0) {
							canvas.drawCircle(rect.right / 2, rect.top , handleRadius, handlePaint);
						}
						canvas.drawCircle(rect.right / 2, rect.bottom , handleRadius, handlePaint);
					}
				}
				else if (bookView.cornerHandleDragging) {
					if (bookView.getActiveSheet().isRightToLeft()) {
						canvas.drawCircle(rect.left, rect.bottom, handleRadius, handlePaint);
					}
					else {
						canvas.drawCircle(rect.right, rect.bottom, handleRadius, handlePaint);
					}
				}
				else if (bookView.getActiveSheet().isRightToLeft()) {
					canvas.drawCircle(rect.left , rect.bottom , handleRadius, handlePaint);
				}
				else {
					canvas.drawCircle(rect.right, rect.bottom, handleRadius, handlePaint);
				}
			}
		}
		
		return false;
	}
	
	/**
	 * On right-to-left sheets rect is mirrored in place, so the caller keeps the mirrored values.
	 * The +1 makes the fill cover the pixel column and row at rect.right and rect.bottom.
	 */
	public boolean drawRange(Canvas canvas, Rect rect, boolean isLast) {
		if (!rect.isEmpty()) {
			if(bookView.getActiveSheet().isRightToLeft()) mirrorRect(rect);
			
			canvas.drawRect(rect.left, rect.top, rect.right + 1, rect.bottom + 1, fillPaint);	
			return true;
		}
		return false;
	}
	
	// mirrors the rectangle horizontally for right-to-left sheets
	public final Rect mirrorRect(Rect rect) {
		int left = rect.left;
		int right = rect.right;
		// With view width 800 and header width 40, left 10 and right 110 become 650 and 750;
		// swapping the source edges keeps left below right.
		rect.left = bookView.getWidth() - bookView.getHeaderWidth() - (right + 0);
		rect.right = bookView.getWidth() - bookView.getHeaderWidth() - (left + 0);
		return rect;
	}
	
	/**
	 * Returns the live range, not a copy.
	 */
	public final CellRange getRange() {
		return range;
	}
	
	public CellRange range;
	
	@Override
	protected final void onDraw(Canvas canvas) {
		Rect selectionRect = this.selectionRect;
		SheetLayout layout = bookView.layoutState;

		layout.computeRangeRect(range, selectionRect);

		selectionRect.offset(-1, -1);
		
		// Whole-column selections stretch bottom to the sum of sheet heights 3 and 1; whole-row
		// selections stretch right to the sum of sheet widths 3 and 2.
		if (bookView.getActiveSheet().getSelection().getRange(0).isEntireColumns(bookView.getActiveSheet().getLimits())) {
			selectionRect.bottom = bookView.getSheetHeight(3) + bookView.getSheetHeight(1);
		}
		if (bookView.getActiveSheet().getSelection().getRange(0).isEntireRows(bookView.getActiveSheet().getLimits())) {
			selectionRect.right = bookView.getSheetWidth(3) + bookView.getSheetWidth(2);
		}
		
		drawSelection(canvas, selectionRect, false);
	}
}
