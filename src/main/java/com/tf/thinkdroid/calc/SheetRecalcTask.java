/*
 * Applies the document holder's auto filter off the UI thread. It reads the filter's sheet and
 * extended range and keeps that range as the old selection. It then applies the filter with the
 * flag passed to execute and fires "cellContent" and "autofilterConditionChanged" events. With no
 * range, nothing is applied and no event is sent.
 */
package com.tf.thinkdroid.calc;

import android.os.AsyncTask;

import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.exception.NonSortableException;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.util.CoordinateUtil;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import java.lang.ref.SoftReference;

/**
 * Applies the auto filter of the document in the background.
 */
public final class SheetRecalcTask extends AsyncTask {
    CalcViewerActivity viewer;
    
    final CalcViewerActivity activity;

    private Void recalculate(Boolean... params) {
        AutoFilter autoFilter = activity.documentHolder.context;
       	CVSheet cvSheet = autoFilter.getSheet();
       	
       	CellRange range = autoFilter.getExtendedRange();
       	Selection2 oldSelection = new Selection2(CoordinateUtil.getSheetBounds(cvSheet), range);
        if (range != null) {
            try {
                // params[0] must be a non-null Boolean. A missing or null value throws inside the
                // try and ends in the out-of-memory toast through the Throwable clause.
                boolean byBuffer = params[0];
				activity.documentHolder.apply(byBuffer);
            } catch (OutOfMemoryError e) {
            	activity.showFinishDialog(
            			activity.getResources().getString(R.string.MSG_OUT_OF_MEMORY), false);

            } catch (NonSortableException e) {
            	// Only the merged-cell case gets a toast; other sort errors pass without notice.
            	// (Applying a filter recalculates nothing, so no CircularRefException can come.)
            	if (e.getMessage().equals("INVALID_MERGED_CELL")) {
            		activity.showToast(
            				activity.getString(R.string.MSG_SORT_ERROR_MERGED_CELL), false);
                } 
			} catch (Throwable t) {
				activity.showToast(
	    				activity.getResources().getString(R.string.MSG_OUT_OF_MEMORY), false);
			}
        
            // These events follow the try, so they fire even after an error, carrying the range as
            // it was before the filter was applied.
            activity.propertyChange(CVMutableEvent.create(this, "cellContent", null, oldSelection));
       		activity.propertyChange(CVMutableEvent.create(this, "autofilterConditionChanged", null, null));
        }
      	
      	return null;
    }
    
    @Override
 	protected final void onPreExecute() {
 	    
    }
    
    @Override
    protected final Object doInBackground(Object... params) {
        // The array handed to execute is cast, not copied, so it must itself be a Boolean[]; any
        // other array type throws ClassCastException.
        return recalculate((Boolean[])params);
    }
    
    @Override
    protected final void onPostExecute(Object result) {
    }
    
    public SheetRecalcTask(CalcViewerActivity activity, CalcViewerActivity viewer) {
        this.activity = activity;
        this.viewer = viewer;

        // A soft reference, so the collector may clear this buffer under memory pressure.
        bufferRef = new SoftReference(new int[1024 * 100]);
    }
    
    SoftReference bufferRef;
}
