/*
 * Wraps a cell's link address as a Runnable that, when run, parses the string into a Uri, puts it
 * in an ACTION_VIEW intent and hands it to IntentUtils.startActivitySafely with the stored
 * activity, so any app that handles the address can open it.
 */
package com.tf.thinkdroid.calc.view;

import android.content.Intent;
import android.net.Uri;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.common.util.IntentUtils;

/**
 * Opens the hyperlink of a cell.
 */
final class HyperlinkOpenRunnable implements Runnable {

	final SheetView sheetView;
    final String url;
    final CalcViewerActivity activity;

    HyperlinkOpenRunnable(SheetView sheetView, final String url, final CalcViewerActivity activity) {
        this.sheetView = sheetView;
    	this.url = url;
        this.activity = activity;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        IntentUtils.startActivitySafely(activity, intent);
    }
}
