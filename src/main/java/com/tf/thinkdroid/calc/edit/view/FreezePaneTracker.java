/*
 * Overlay view that routes touches on sheet shapes to a SheetDragHandler and draws a
 * CalcEditorTrackerView while a drag is in progress. setup must run before any other method: it
 * builds the tracker view, an EditorShapeHandler bound to the first sheet view and the layout
 * state, and the drag handler with a width from resources, then wires them together. handleTouch
 * refreshes the handler's items when the active sheet changed and dispatches the event. It then
 * turns tracker drawing on once a handled event leaves the handler dragging and off once dragging
 * ends, and onDraw paints the tracker only while it is on. dismiss turns drawing off, removes the
 * view from the overlay layout and reports this to the activity.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorShapeHandler;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.SheetLayout;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

public class FreezePaneTracker extends View{
	protected EditorShapeHandler controller;
	public SheetDragHandler selectionTracker;
	private BookView bookView;
	
	/**
	 * The sheet index seen at the last non-move touch, starting at 0.
	 */
	private int lastFrozenOffset;
	
	protected CalcEditorTrackerView trackerView;
	/**
	 * Records whether tracker drawing is on, so setEnableDrawTracker is called only when that
	 * state changes.
	 */
	private boolean trackerVisible;
	
	public final void setup() {
		setVisibility(View.VISIBLE);
		
		CalcEditorActivity Activity = (CalcEditorActivity)getContext();
		bookView = ((CalcEditorActivity) getContext()).getBookView();
		SheetLayout sl = bookView.layoutState;
		
		trackerView = new CalcEditorTrackerView(getContext());
		EditorSheetView ev = (EditorSheetView) Activity.getBookView().getSheetViewAt(0);

		controller = new EditorShapeHandler(ev);
		
		controller.setSheetLayout(sl);
		
		int trackerWidth = (int) Activity.getResources().getDimension(2131296314);
		selectionTracker = new SheetDragHandler(Activity, controller, trackerWidth);
		// The handler is registered as its own target-change listener.
		selectionTracker.mOnTargetChangeListener = selectionTracker;
		
		selectionTracker.setCallback(this);
		trackerView.setTracker(selectionTracker);
	}
	
	//Removes this tracker from the sheet overlayer layout.
	public final void dismiss() {
		
		CalcEditorActivity a = (CalcEditorActivity)getContext();
		CalcSheetOverlayerLayout owner = a.getSheetOverlayLayout();
		
		trackerView.setEnableDrawTracker(false);
		owner.removeView(this);
		a.propertyChange(CVMutableEvent.create(this, "viewAppendSheetOverlayer", null, Boolean.valueOf(false)));
	}
	
	public FreezePaneTracker(Context context) {
		super(context);
		// A plain View skips onDraw unless this is cleared, and the tracker would then never
		// appear.
		setWillNotDraw(false);
	}
	
	public final void resetSelection(float x, float y) {
		selectionTracker.resetTracker();
	}
	
	public final boolean handleTouch(MotionEvent event, MotionEvent subEvent) {
		if(event.getAction() == MotionEvent.ACTION_MOVE) {
			//Dont check the offset, just do regular logic
		}
		else {
			// Down and up events check for a sheet switch so the handler works on the current
			// sheet's items; after switching from sheet 0 to sheet 2, the first touch refreshes
			// once and records 2.
			if(lastFrozenOffset != bookView.getActiveSheetView().getSheetIndex()) {
				lastFrozenOffset = bookView.getActiveSheetView().getSheetIndex();
				refreshTarget();
			}
		}
		
		boolean handled = selectionTracker.dispatchTouch(this, event, subEvent);
		
		if(handled && selectionTracker.isDragging())
		{
			if(!trackerVisible)
			{
				trackerView.setEnableDrawTracker(true);
				trackerVisible = true;
			}

		}
		else if(!selectionTracker.isDragging() && trackerVisible)
		{
			trackerVisible = false;
			trackerView.setEnableDrawTracker(false);
			
		}
		
		
		invalidate();
		return handled;
	}
	
	public final IShape getTargetShape() {
		return (IShape) selectionTracker.getTarget();
	}
	
	public final void refreshTarget() {
		// The handler's target is cast to ShapeCollection here and to IShape in getTargetShape, so
		// it must be of whichever type the calling method expects.
		selectionTracker.refreshItems((ShapeCollection) selectionTracker.getTarget());
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(trackerView != null && trackerVisible) {
			trackerView.draw(canvas);
		}
	}
	public void setMultiSelectionByContextMenu(boolean b) {
		selectionTracker.multiSelectMode = b;
		
	}

	public void setShapeTarget(ShapeCollection sc) {
		selectionTracker.setTargetQuietly(sc);
		
	}

	public void setTarget(ShapeCollection sc) {
		selectionTracker.setTarget(sc);
		
	}
	
}
