/*
 * Takes the loader's messages on the handler's thread and turns them into activity steps, ignoring
 * all of them once the activity is finishing. Message 256 carries the loaded CVDocument: each
 * filter's onEnd runs, the filter list is dropped, frozen panes that no longer apply are cleared,
 * the document is opened, "activeBook" is fired and the loader is released. Other codes end with a
 * finish dialog, show dialog 259, 260 or 262, or set the fatal-error flag.
 */
package com.tf.thinkdroid.calc;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tf.base.DebugFlags;
import com.tf.common.framework.documentloader.DocumentLoadError;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.filter.FilterListener;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.util.FrameRateMonitor;

import java.util.List;

final class LoaderMessageHandler extends Handler {
	final CalcViewerActivity activity;

	@Override
	public final void handleMessage(Message msg) {
		if (activity.isFinishing()) {
            return;
        }
        
        switch (msg.what) {
            // Code 8 ends the load with a finish dialog: the loader's buffer is freed, the load
            // context marked loaded and the password dialog removed.
            case 8: {
                activity.loadHandler.releaseBuffer();
				activity.showFinishDialog(activity.getResources().getString(2131165189), false);
                activity.markFinishedLoad();
                activity.removeDialog(259);
                ThreadSignals.notifyThread(Thread.currentThread());
            }
            break;
                
            case 256: {
            	if (DebugFlags.isEnabled()) {
                    Log.d("Calcdroid", "load completed");    
                }
                FrameRateMonitor.reportLoadingTime(activity);
            	
                // move the free temp structures
                activity.document = (CVDocument)msg.obj;
                CVDocument doc = activity.document;
                
                for ( FilterListener l: (List<FilterListener>) doc.filters ) {
                	l.onEnd();
                }
                // The filter list is dropped once its listeners have been told.
                doc.filters = null;
                
                try {
                    final CVDocument book = activity.document;
                    for (int i = 0, sheetCount = book.getSheetCount(); i < sheetCount; i++) {
                        final CVSheet sheet = book.getSheet2(i);
                        // Frozen panes stay only when, on some axis, the sheet has data beyond the
                        // split and is scrolled past it. Example: frozenRows 2, last cell row 10
                        // and rowTop 0 give no frozen row, so without a frozen column the split is
                        // cleared.
                        if (sheet.getHasFrozenRanges()) {
                            int splitRows = sheet.frozenRows;
                            int splitCols = sheet.frozenCols;
                            
                            boolean hasFrozenColumn = (splitCols > 0 && (sheet.getLastCellCol() >= splitCols && sheet.leftColumn >= splitCols));
                            boolean hasFrozenRow = (splitRows > 0 && (sheet.getLastCellRow() >= splitRows && sheet.rowTop >= splitRows));
                            
                            if (!hasFrozenColumn && !hasFrozenRow) {
                                sheet.setHasFrozenRanges(false);
                                sheet.setFrozenRows(0);
                                sheet.setFrozenCols(0);
                            }
                        }
                        
                    }
                } catch (Exception exception) {
					DocumentLoadError errorCode = activity.loadHandler.makeErrorResult(exception);
					activity.finishWithOpenError(errorCode, activity.getString(2131165189), null);
                    break;
                }
                
                activity.openDocument(activity.document);
                
                CVMutableEvent e = CVMutableEvent.create(this, "activeBook", null, activity.document);
                activity.propertyChange(e);
                e.recycle();
                
                activity.removeDialog(259);
                // releaseDocument comes last, because it drops loadHandler, which the steps above
                // and the error path use.
                activity.releaseDocument();
            }
            break;
            
			case 259:
				activity.showDialog(259);
				break;
				
			case 260:
				activity.showDialog(260);
				break;
            
            case 262:
            	activity.showDialog(262);
            	break;
            	
            // Only sets the flag; the lifecycle methods check it.
            case 512:
            	CalcViewerActivity.markFatalError(activity);
            	break;
            	
            default:
            	break;
        }
	}

	 LoaderMessageHandler(CalcViewerActivity calcvieweractivity) {
	    super();
	    activity  = calcvieweractivity;
	}
}
