/*
 * Surface that hosts an EditorBookView for the editor. Each property change goes to the superclass
 * first. The activity then updates cell bounds after moves, freezing, sheet switches and zoom
 * changes, and the book view is laid out again on autofit when the sheet has frozen panes. Nested
 * actionStart and actionEnd events are counted, and canRender allows rendering only while no
 * action is open. Exceptions thrown during touch handling are logged and the touch is reported as
 * unhandled.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tf.base.TFLog;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.view.SurfaceBookView;

import java.beans.PropertyChangeEvent;

public class EditorSurfaceBookView extends SurfaceBookView
{
    /**
     * Rises on each actionStart and falls on each actionEnd: two starts and one end leave 1, and
     * rendering stays blocked until the matching end.
     */
    private int actionDepth = 0;
    
	public EditorSurfaceBookView(Context context)
	{
		super(context);
	}
	
	public EditorSurfaceBookView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean checkInputConnectionProxy(View view)
	{
		// CalcShapeEditTextView instances are accepted as input-connection proxies; the superclass
		// decides for every other view.
		if (view instanceof CalcShapeEditTextView)
			return true;
		else
			return super.checkInputConnectionProxy(view);
	}
	
	@Override
	public final void createBookView()
	{
		// The surface's book view is the editor variant rather than the base type.
		bookView = new EditorBookView(getContext());
	}
	
	@Override
	public final void dispatchEvent(PropertyChangeEvent event)
	{
		String prop = event.getPropertyName();
		
		super.dispatchEvent(event);

		if (prop == "movedBy" || prop == "sheetFrozen" || prop == "activeSheet" || prop == "zoom" || 
				prop == "pivotZoomAdjusting" || prop == "pivotZoomAdjusted")
			((CalcEditorActivity) getContext()).cellUpdateBounds();
		else if (prop == "autofit" && bookView.getActiveSheet().getHasFrozenRanges())
			bookView.relayout();
		else if (prop == "actionStart") {
		    ++actionDepth;
		} else if (prop == "actionEnd") {
		    --actionDepth;
		}
	}
	
	@Override
	public final boolean canRender() {
	    return actionDepth == 0;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean rv;
		// An exception from the superclass's touch handling is logged under the CALC category and
		// turned into false, so it does not leave the view.
		try {
			rv = super.onTouchEvent(ev);
		} catch (Exception e) {
			TFLog.e(TFLog.Category.CALC, e.getMessage(), e);
			rv = false;
		}
		return rv;
	}
}
