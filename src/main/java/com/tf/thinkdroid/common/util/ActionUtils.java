/*
 * Static helpers used by document actions. One shows a string-resource message in a modal dialog
 * on the main thread. One checks content size against a fixed byte limit. One records a file as
 * recent, both through a content provider insert and through a service intent. The two steps of
 * that recording fail independently.
 */
package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.format.Formatter;
import android.util.Log;

import com.tf.base.DebugFlags;
import com.tf.thinkdroid.common.provider.RecentFilesProvider;

import java.io.File;
import java.util.Date;

public final class ActionUtils {
    
    /**
     * Utility method for showing message to user on UI thread.
     * 
     * @param position string resource id of the message
     */
    public static void showMessageOnUiThread(final Context context, final int position) {
        // On the main thread the dialog is shown at once. Otherwise it is posted through the
        // Activity. A non-Activity context off the main thread shows nothing.
        if (Looper.getMainLooper().equals(Looper.myLooper()))
            showMessageDialog(context, position);
        else if (context instanceof Activity)
            ((Activity)context).runOnUiThread(new Runnable() {
                public final void run() {
                    showMessageDialog(context, position);
                }
            });
    }
    
    
    /**
     * Utility method for determining whether the content pointed by uri is within the size limit.
     * 
     * @param uri uri pointing to the content.
     * @return true if within the limit.
     */
    public static boolean isWithinSizeLimit(Context context, Uri uri) {
        // 10485760 bytes is 10 × 1024 × 1024. The comparison is strict, so content of exactly that
        // size counts as too large.
        final long sizeLimit = 10485760L;
        return FileUtils.getContentSize(context.getContentResolver(), uri) < sizeLimit;
    }
    
    /**
     * Builds a dialog with the message resource and one positive button that has no listener, so
     * that button only dismisses the dialog.
     */
    static void showMessageDialog(Context context, int position) {
        AlertDialog message = new AlertDialog.Builder(context)
            .setMessage(context.getString(position))
            .setPositiveButton(context.getString(2131165393), null).create();
        
        // The dialog stays up until the button is pressed, not when the user touches outside it.
        message.setCanceledOnTouchOutside(false);
        message.show();
    }
    
    public static void addFileToRecent(Activity ai, String path){
        
        if(DebugFlags.isDebugMode()) Log.d("AndroidSaveAction", "processDocumentExportResult ADDTO_RECENT");
        
        File file = new File(path);
        // A path that does not exist does nothing at all: no provider row and no intent.
        if(file.exists()){
            try{
                ContentValues cv = new ContentValues();
                cv.put("state", 1);        
                cv.put("name", file.getName());
                // The description joins either a folder label (for a directory) or a formatted
                // size with the modification time, for example "1.2 MB, " followed by the date.
                cv.put("description", (file.isDirectory() ? ai.getString(2131165295) : Formatter.formatFileSize(ai, file.length())) + ", " + DeviceUtils.formatDateTime(ai, new Date(file.lastModified())));
                cv.put("file_path", file.getPath());
                cv.put("file_size", file.length());
                cv.put("modify_date", file.lastModified());
                
                ai.getContentResolver().insert(RecentFilesProvider.getRecentFilesUri(ai), cv);
                // Listeners on the recent-files URI are notified only after the insert succeeds,
                // because an exception skips this line.
                ai.getContentResolver().notifyChange(RecentFilesProvider.getRecentFilesUri(ai), null);
            }catch(Exception e){
                // Failures are logged and swallowed, so the service step below still runs.
                Log.d("ActionUtils", "no content provider found", e);
            }
            try{
                Intent recentIntent = new Intent();
                recentIntent.setAction("com.tf.intent.action.ADDTO_RECENT");
                // Outside debug mode, the intent is limited to this app's own package. In debug
                // mode, any service that matches the action may receive it.
                if(!DebugFlags.isDebugMode()){
                    recentIntent.setPackage(ai.getPackageName());
                }
                recentIntent.setData(Uri.fromFile(new File(path)));
                ai.startService(recentIntent);
            }catch(Exception e){
                Log.d("ActionUtils", "no service found", e);
            }
        }
        
    }
}
