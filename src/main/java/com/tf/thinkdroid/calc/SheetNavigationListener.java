package com.tf.thinkdroid.calc;

import android.app.ActionBar;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.thinkdroid.calc.view.SurfaceBookView;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

final class SheetNavigationListener implements ActionBar.OnNavigationListener {

	final CalcViewerActivity activity;

	@Override
	public final boolean onNavigationItemSelected(int index, long id) {
		activity.bookView.skipNavigation = false;
		CVSheet activeSheet = activity.document.getActiveSheet2();
		// The list position is mapped through sheetIndexes to a real sheet index, since hidden
		// sheets may be left out of the list.
		index = ((Integer) activity.sheetIndexes.get(index)).intValue();
		CVSheet sheet = activity.document.getSheet2(index);
		// shown as the other pickers show a sheet: the book view, and the editor's tabs, follow
		activity.bookView.showSheet(index);
		// The sheet change is broadcast here by hand, whether or not loading is still in progress.
		{
			CVMutableEvent activeSheetEvent = CVMutableEvent.create(activity.document, "activeSheet", activeSheet,
					sheet);
			activity.propertyChange(activeSheetEvent);
			activeSheetEvent.recycle();
		}
        SurfaceBookView surfaceView = activity.surfaceView;
		return false;
	}

	SheetNavigationListener(CalcViewerActivity calcviewer) {
		super();
		activity = calcviewer;
	}
}
