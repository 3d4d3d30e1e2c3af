/*
 * Paints the sheet header strip and turns a long press on it into selecting the whole active
 * sheet. Touches go to a GestureDetector that calls back into this view, and onLongPress is the
 * only callback that acts. It writes the selection, sends two events through eventNotifier and
 * then starts selection mode on the activity.
 */
package com.tf.thinkdroid.calc.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.drawing.view.PaintFactory;

public class SheetHeaderView extends View implements GestureDetector.OnGestureListener{
	
	public Paint linePaint;
	public BookView bookView;
	
	// Touch Gesture 처리
	private GestureDetector gestureDetector;
	protected com.tf.thinkdroid.calcchart.ChartPropertyListener eventNotifier;
	
	public SheetHeaderView(Context val_view, BookView sheet) {
		super(val_view);
		
		this.bookView = sheet;		
		
		Resources bundles = super.getResources();
		super.setDrawingCacheEnabled(true);
		super.setBackgroundColor(bundles.getColor(R.color.calc_sheet_header_background));
		this.linePaint = PaintFactory.createPaint();
		this.linePaint.setColor(bundles.getColor(R.color.calc_sheet_header_line));
		
		gestureDetector = new GestureDetector(val_view, this);
	}
	
	@Override
	public void onDraw(final Canvas canvas) {
		// The background from super.onDraw is skipped for base kind 2, but the border lines are
		// drawn either way.
		if (this.bookView.getBook().getActiveSheet2().getBaseKind() != 2) {
			super.onDraw(canvas);
		}
		
		int right = super.getWidth() - 1;
		int bottom = super.getHeight() - 1;
		if(((CalcViewerActivity)getContext()).getDocument().getActiveSheet2().isRightToLeft()) {
			canvas.drawLine(0, 0, 0, bottom, linePaint);
		}
		// right + 1 because drawLine leaves out its end point, so the bottom line reaches the last
		// pixel column; the left edge is drawn only on right-to-left sheets.
		canvas.drawLine(0, bottom, right + 1, bottom, linePaint);
		canvas.drawLine(right, 0, right, bottom, linePaint);
		canvas.drawLine(0, 0, right, 0, linePaint);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		gestureDetector.onTouchEvent(e);
		// Always true, so the view keeps getting the rest of a gesture after ACTION_DOWN, which
		// the detector needs to see a long press.
		return true;
	}
	
	public void setEventNotifier(com.tf.thinkdroid.calcchart.ChartPropertyListener eventNotifier) {
        this.eventNotifier = eventNotifier;
    }

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		CalcViewerActivity ctx = (CalcViewerActivity)getContext();
		// Ignored while search is expanded or a selection handle is being dragged.
		if(ctx.isSearchExpanded() == false && !ctx.getBookView().handleDragging ) {
			// select the whole sheet
			CVSheet sheet = ctx.getBookView().getActiveSheet();
			Selection2 selection = sheet.getSelection();
			// Spans row 0, column 0 to the sheet limits' maximum row and column, and puts the
			// active cell at 0,0.
			selection.setRangeAndReset(0, 0, sheet.getSheetLimits().getMaxRow(), sheet.getSheetLimits().getMaxColumn());
			selection.moveActiveCell(0, 0);
			// eventNotifier must have been set through setEventNotifier first. Each event is
			// recycled right after the listener returns, so listeners must not keep it.
			CVMutableEvent event = CVMutableEvent.obtain(sheet, "selction", null, selection);
			eventNotifier.onPropertyChange(event);
			event.recycle();
            event = CVMutableEvent.obtain(this, "selectionMode", null, Boolean.TRUE);
            eventNotifier.onPropertyChange(event);
            event.recycle();
		
		    ctx.startSelectionMode(); 
		    }
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
