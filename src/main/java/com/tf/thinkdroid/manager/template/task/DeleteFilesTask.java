/*
 * Deletes, on a background thread, each template's source file, its target file and the target's
 * parent folder, with a progress dialog shown from onPreExecute until onPostExecute. The listener,
 * if set, receives the same array that was passed in, whether or not each deletion succeeded.
 */
package com.tf.thinkdroid.manager.template.task;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.AsyncTask;

import com.tf.thinkdroid.manager.dialog.ProgressDialogFragment;

import java.io.File;

public final class DeleteFilesTask extends AsyncTask<TemplateInfo, Void, TemplateInfo[]> {
    
    public FilesDeletedListener listener;
    private Activity activity;
    
    public DeleteFilesTask(Activity activity) {
        this.activity = activity;
    }
    
    @Override
    protected void onPreExecute() {
        FragmentManager fm = activity.getFragmentManager();
        ProgressDialogFragment.showMessage(fm, null, activity.getString(2131166511));
    }
    
    @Override
    protected TemplateInfo[] doInBackground(TemplateInfo... templates) {
        // Each step checks existence first and ignores the boolean from delete, so a missing or
        // undeletable file is skipped silently.
        for (int i = 0; i < templates.length; i++) {
            TemplateInfo template = templates[i];
            
            // delete source
            File sourceFile = new File(template.sourcePath);
            if (sourceFile.exists()) {
                sourceFile.delete();
            }
            
            // delete target
            File targetFile = new File(template.targetPath);
            if (targetFile.exists()) {
                targetFile.delete();
            }
            
            // delete containing directory
            File targetDir = targetFile.getParentFile();
            if (targetDir.exists()) {
                targetDir.delete();
            }
        }
        
        return templates;
    }
    
    @Override
    protected void onPostExecute(TemplateInfo[] templates) {
        // The listener runs before the dialog is dismissed.
        if (listener != null) {
            listener.onFilesDeleted(templates);
        }
        
        FragmentManager fm = activity.getFragmentManager();
        ProgressDialogFragment.dismissProgress(fm);
    }
    
}
