package com.tf.thinkdroid.calc;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.tf.cvcalc.doc.CVDocument;
import com.tf.thinkdroid.calc.view.CalcPanelView;
import com.tf.thinkdroid.common.widget.FinderView;

/**
 * A superclass of calc panel controllers.
 */
public class CalcPanelController {

	/**
	 * The activity that this panel controller works on. 
	 * */
	public CalcViewerActivity activity;

	/**
	 *  The view for this controller.
	 *  It is set by {@link #ensureView()} method.
	 * */
	private CalcPanelView viewPanel;
    
	/**
	 * A finder view used to show a finder view.
	 * */
	public FinderView finderView;
	
	/**
	 * A current document.
	 * */
	public CVDocument document;
	
	/**
	 * The view is created in the constructor, so viewPanel is set before any other call.
	 */
	public CalcPanelController(CalcViewerActivity activity) {
		this.activity = activity;
		ensureView();
	}
	
	/**
	 * Checks and creates a view for this controller.
	 */
	public void ensureView() {
		// Makes a view only once; later calls keep the same one.
		if (viewPanel == null) {
			viewPanel =  new CalcPanelView(activity);
		}
	}
	
	public void onSelectionChanged(boolean cellSet) {
		
	}
	
	/**
	 * An access method for a current document.
	 * */
    public void setDocument(CVDocument document) {
    	this.document = document;
	}
    
    public void onOptionChanged(int value) {
    }
    
	public void onStateChanged(boolean con, int state) {
	}
	
	public void onRecycle() {
	}

	/** Told when the book view shows another sheet; like the hooks above, the viewer's panel keeps nothing per sheet. */
	public void setSelectedSheet(int index) {
	}

	/**
	 * To show find menu itmes
	 * */
	public void showFindMenuItems() {
		// The find items are only shown once the options menu exists; missing items are skipped.
		Menu menu = activity.optionsMenu;
        MenuItem item;
        if (menu != null) {
            item = menu.findItem(R.id.findNext);
            if (item != null) {
                item.setVisible(true);
            }
            item = menu.findItem(R.id.findPrevious);
            if (item != null) {
                item.setVisible(true);
            }
        }
	}
	
	public boolean canHandleBack() {
	    return false;
	}

	/** Whether the finder is open over the sheet, so that the book view keeps clear of it. */
	public boolean isFinderActive() {
		return finderView != null && finderView.getVisibility() == View.VISIBLE;
	}
}
