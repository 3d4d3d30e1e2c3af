/*
 * Hands a file to an external print app by starting an activity with a fixed print action and the
 * file's URI in EXTRA_STREAM.
 */
package com.tf.thinkdroid.write.viewer.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tf.base.TFLog;

import java.io.File;

/**
 * Utils to print Samsung Mobile Printer
 */
class PrintUtils {
    static void printForSamsungPrinter(Context context, String path) {
        // A null path throws before any intent is built; startActivity throws
        // ActivityNotFoundException when no app handles the action.
        if (path == null) {
            throw new IllegalArgumentException("Directory should be provided.");
        }
        
        TFLog.debug(TFLog.Category.WRITE, "[PRINT] Starting Samsung Mobile Printer activity with the path: " + path);
        Uri uri = Uri.fromFile(new File(path));
        Intent print = new Intent("com.sec.android.app.mobileprint.PRINT");
        print.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(print);
    }
}
