/*
 * Connects the write activity to the shared PrintAction used for platform printing. The page count
 * comes from the activity, media preparation and per-page drawing do nothing, and canExportPdf
 * returns true. The selected pages are exported to a PDF through the native interface, with the
 * save-for-print flag set for the duration of that export.
 */
package com.tf.thinkdroid.write.ni.action;

import android.graphics.Canvas;
import android.os.CancellationSignal;
import android.print.PrintAttributes;

import com.tf.thinkdroid.common.action.PrintAction;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.util.Iterator;
import java.util.TreeSet;

class WriteViewerActionManager$WriteKitkatPrintAction extends PrintAction {
	/**
	 * Outer manager that supplies the activity and the native interface.
	 */
	final WriteViewerActionManager actionManager;

	public WriteViewerActionManager$WriteKitkatPrintAction(WriteViewerActionManager manager, AbstractWriteActivity activity, int printMode) {
		super(activity, 0);
		actionManager = manager;
	}
	
	@Override
	public int getTotalPage(PrintAttributes.MediaSize mediaSize) {
		return actionManager.mWriteActivity.getTotalPageCount();
	}

	@Override
	public PrintAttributes.MediaSize getPreparedMediaSize() {
		return null;
	}

	@Override
	public boolean isSameDirectionWithMedia(int pageIndex, boolean isLandscape) {
		return false;
	};

	@Override
	public void draw(int pageIndex, Canvas canvas, PrintAttributes attributes) {
	}

	@Override
	public boolean canExportPdf() {
		return true;
	}

	@Override
	public void exportPdfFile(TreeSet pages, String document, CancellationSignal signal) {
		actionManager.mWriteActivity.setSaveForPrint(true);
		int[] pageRangeCarrier = new int[pages.size()];
		int i=0;
		for(Iterator iterator = pages.iterator();iterator.hasNext();) {
			pageRangeCarrier[i] = (Integer) iterator.next();
			i++;
		}
		
		int ret = actionManager.mNativeInterface.savePDFPages(actionManager.mWriteActivity.getDocType(), actionManager.mWriteActivity.getDocId(), document, pageRangeCarrier, false, signal);
		// A return code of 12 is reported to the user with a toast; other codes pass silently.
		if(ret == 12) {
			actionManager.mWriteActivity.getWriteUIManager().showToastMessage(actionManager.mWriteActivity.getString(2131165541));
		}
		
		actionManager.mWriteActivity.setSaveForPrint(false);
	}
}
