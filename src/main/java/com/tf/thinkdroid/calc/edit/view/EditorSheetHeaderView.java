/*
 * Editor variant of the sheet header: it sets the editor's background and line colours and skips
 * drawing when the active sheet's base kind is 2. It returns false for touches while the editor
 * activity's scribble flag is set, so they go unhandled.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.SheetHeaderView;

public class EditorSheetHeaderView extends SheetHeaderView {
	public EditorSheetHeaderView(Context context, BookView bookView) {
		super(context, bookView);
		
		Resources res = getResources();

		setBackgroundColor(res.getColor(2131427685));
		linePaint.setColor(res.getColor(2131427688));
	}

	@Override
	public void onDraw(Canvas canvas) {
		if(bookView.getBook().getActiveSheet2().getBaseKind() != 2)
			super.onDraw(canvas);
	}

	/**
	 * Empty override, so a long press on the header does nothing.
	 */
	@Override
	public void onLongPress(MotionEvent e) {
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		CalcEditorActivity a = (CalcEditorActivity)getContext();
		if(a.scribbleActive) {
			return false;
		}
		return super.onTouchEvent(event);
	}
}
