/*
 * Forwards a document-opening intent to a handler: once the base class finds storage permissions
 * granted, onCreateBeWraped rewrites the incoming intent and finishes. File URIs must name an
 * existing file and get a MIME type from their extension; content URIs use the resolver's type or,
 * failing that, the extension of the DATA column. The rewritten intent is fired through an
 * AlarmManager PendingIntent rather than startActivity. Any other scheme gets an alert dialog that
 * finishes the activity when dismissed.
 */
package com.tf.thinkdroid.common.app;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.tf.base.DebugFlags;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.MimeTypes;
import com.tf.thinkdroid.common.util.ProductUtils;

import java.io.File;

public class OfficeLauncherActivity extends LordedorActivity {
    /**
     * Overwritten with this app's package name at the start of each onCreateBeWraped, before any
     * read in this class.
     */
    private static String targetPackage = "com.tf.thinkdroid.pantech";
    
    @Override
    public void onCreateBeWraped(Bundle savedInstanceState) {
        super.onCreateBeWraped(savedInstanceState);
        
        targetPackage = getPackageName();

        Intent launchIntent = getIntent();
        if (launchIntent == null) {
            finish();
            return;
        }
        
        // relaunch cleanly when started from the recent tasks list
        if ((launchIntent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            // A bare intent for this activity carries no data, so the relaunched copy ends in the
            // null-data check below and finishes.
            Intent intent = new Intent(this, OfficeLauncherActivity.class);
            
            scheduleRelaunch(intent);
            finish();
            return;
        }
        
        // bypass intent flags to the product
        launchIntent.setFlags(0);
    
        Uri dataUri = launchIntent.getData();
        if (dataUri == null || dataUri.getScheme() == null) {
            finish();
            return;
        }

        String scheme = dataUri.getScheme();
        if (scheme.equals("file") == true) {
            String inputPath = dataUri.getPath();
            File inputFile = new File(inputPath);
    
            if (inputFile.exists() == false) {
                // A missing file finishes this activity without forwarding anything.
                finish();
                return;
            }
            // Without a component the intent no longer targets this activity; it is matched by
            // package, data and type instead.
            launchIntent.setComponent(null);
    
            String extName = FileUtils.getFileExtension(inputFile);
    
            // Supported extensions are pinned to this package except in debug builds; types
            // matched by isLordedorType only get a MIME type, and other extensions are forwarded
            // with their original type.
            if (ProductUtils.isSupportedExtension(extName) == true) {
                if (!DebugFlags.isDebug())
                    launchIntent.setPackage(targetPackage);
                launchIntent.setDataAndType(dataUri, MimeTypes.getMimeType(extName));
            } else if (ProductUtils.isLordedorType(extName) == true) {
                launchIntent.setDataAndType(dataUri, MimeTypes.getMimeType(extName));
            }

            scheduleRelaunch(launchIntent);
            finish();
        } else if (scheme.equals("content") == true) {
            launchIntent.setComponent(null);
            
            String mimeType = launchIntent.resolveType(getContentResolver());
            
            if (mimeType == null) {
                String path = null;
   
                // The DATA column is read from the first row only and taken as a file path.
                Cursor c = managedQuery(dataUri, new String[]{MediaStore.Files.FileColumns.DATA}, null, null, null);
                
                if (c != null) {
                    if (c.moveToFirst() == true) {
                        int colIdx = c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
                        path = c.getString(colIdx);
                    }    
                    c.close();
                }
                
                if (path != null) {
                    // Text after the last dot: /sdcard/a.report.docx gives docx; a path with no
                    // dot gives lastIndexOf -1, so the whole path is used.
                    String extName = path.substring(path.lastIndexOf(".") + 1);
                    
                    mimeType = MimeTypes.getMimeType(extName);
                }
            }

            if (mimeType == null) {
                Log.w("OfficeLauncherActivity", "Can not handle this intent.");
                finish();
            } else {
                // Every type except application/hwp is pinned to this package; hwp is left for any
                // app that matches it.
                if (!mimeType.equals("application/hwp")) {
                    launchIntent.setPackage(targetPackage);
                }
                launchIntent.setDataAndType(dataUri, mimeType);
                Log.v("ReceiveMIME", mimeType != null ? mimeType : "null");
                
                scheduleRelaunch(launchIntent);
                finish();
            }
        } else {
            // Reached for any scheme other than file or content; both cancelling and pressing the
            // button finish the activity.
            String message = String.format(getString(2131165275), "");
            new AlertDialog.Builder(this).setTitle(2131165187)
                  .setMessage(message)
                  .setOnCancelListener(new DialogInterface.OnCancelListener() {
                      public void onCancel(DialogInterface dialog) {
                          OfficeLauncherActivity.this.finish();
                      }
                  })
                  .setPositiveButton(2131165393,
                  new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int which) {
                          OfficeLauncherActivity.this.finish();
                      }
              }).show();
        }
    }

    /**
     * RTC_WAKEUP takes a wall-clock time, and 100 ms after the epoch has already passed, so the
     * alarm fires at once. Request code 0 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent
     * and replaces its extras.
     */
    private void scheduleRelaunch(final Intent launchIntent) {
        ((AlarmManager)getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, 100L,
                PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
