/*
 * Turns a chosen template into a new file in the app cache and opens it for editing.
 * doInBackground picks a localized base name and an extension from the template type and finds a
 * free numbered path. It then copies the content from a bundled raw resource, an asset or a file
 * on disk, chosen by sourceType. onPostExecute sends an ACTION_EDIT intent for the result, or
 * shows an error toast when the copy failed and null came back. sourceType is kept in a field
 * because onPostExecute does not receive the template.
 */
package com.tf.thinkdroid.manager.template.task;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.tf.base.DebugFlags;
import com.tf.thinkdroid.common.provider.TFFileProvider;
import com.tf.thinkdroid.common.util.FileProviderAuthority;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.MimeTypes;
import com.tf.thinkdroid.manager.dialog.ProgressDialogFragment;
import com.seltatec.io.IoUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class OpenTemplateTask extends AsyncTask<TemplateInfo, Void, File> {
    
    private Activity activity;
    private int sourceType;
    
    public OpenTemplateTask(Activity activity) {
        this.activity = activity;
    }
    
    @Override
    protected void onPreExecute() {
        FragmentManager fm = activity.getFragmentManager();
        ProgressDialogFragment.showMessage(fm, null, activity.getString(2131165274));
    }
    
    @Override
    protected File doInBackground(TemplateInfo... params) {
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;
        File targetFile = null;
        String targetDir = null;
        
        TemplateInfo template = params[0];
        sourceType = template.sourceType;
        // Files go under the cache's provider_files folder; debug builds switch to the shared
        // cache root after that folder is created.
        targetDir = activity.getCacheDir().getAbsolutePath() + "/provider_files/";
        
        // ensure output directory
        FileUtils.ensureDirectory(targetDir);
        
        if (DebugFlags.isDebug()) {
            targetDir = FileUtils.getCacheRootPath();
        }

        if (!targetDir.endsWith("/")) {
            targetDir += "/";
        }
        
        String fileName = "";
        String templateType = template.type;
        String templateExt = "";

        // sourceType 0 is a blank new document with a fixed docx, xlsx or pptx extension; any
        // other source keeps the extension of the template's own file name. An unrecognized type
        // leaves both the name and the extension empty.
        if (templateType.equalsIgnoreCase("write")) {
            templateExt = template.sourceType == 0 ? "docx" : FileUtils.getExtension(template.fileName);
            fileName = activity.getString(2131166553) + "." + templateExt;
        } else if (templateType.equalsIgnoreCase("calc")) {
            templateExt = template.sourceType == 0 ? "xlsx" : FileUtils.getExtension(template.fileName);
            fileName = activity.getString(2131166554) + "." + templateExt;
        } else if (templateType.equalsIgnoreCase("show")) {
            templateExt = template.sourceType == 0 ? "pptx" : FileUtils.getExtension(template.fileName);
            fileName = activity.getString(2131166555) + "." + templateExt;
        }
        
        // create unique filename
        int seq = 1;
        String tmpPath;
        // Example: with base name "Name" and extension "docx", the first try is targetDir +
        // "Name1.docx"; if that file exists but can be deleted, the name is reused, otherwise seq
        // becomes 2 and "Name2.docx" is tried.
        while (true) {
            tmpPath = targetDir + fileName;
            tmpPath = tmpPath.replace('\n', ' ');

            String ext = FileUtils.getExtension(tmpPath);
            boolean hasExt = false;
            if (ext.length() > 0) {
                hasExt = true;
            }
            
            // The extension is cut off and added back so the counter can go just before the final
            // dot.
            int idx = tmpPath.lastIndexOf('.');
            if (idx > 0) {
                tmpPath = tmpPath.substring(0, idx);
            }
            
            tmpPath.trim();
            tmpPath = tmpPath + (hasExt ? "." + ext : "");
            
            idx = tmpPath.lastIndexOf(".");
            StringBuilder tmpBuilder = new StringBuilder(tmpPath.length() + 3);
            tmpBuilder.append(tmpPath.substring(0, idx));
            tmpBuilder.append(String.valueOf(seq));
            tmpBuilder.append(tmpPath.substring(idx, tmpPath.length()));
            tmpPath = tmpBuilder.toString();
            
            File tmpFile = new File(tmpPath);
            if (!tmpFile.exists()) {
                break;
            }

            // An existing file is deleted and its name reused; seq grows only while deletion
            // fails.
            if (tmpFile.delete()) {
                break;
            }

            seq++;
        }
        
        targetFile = new File(tmpPath);
        
        // create file
        try {
            // 0 copies the bundled blank document for the type, 1 an asset at sourcePath and 2 a
            // plain file at sourcePath; the file is created only once a source is known.
            if (template.sourceType == 0) {
                int resourceId = -1;
                if (templateType.equalsIgnoreCase("write")) {
                    resourceId = 2131099654;
                } else if (templateType.equalsIgnoreCase("calc")) {
                    resourceId = R.raw.blank_xls;
                } else if (templateType.equalsIgnoreCase("show")) {
                    resourceId = R.raw.blank_ppt;
                }
                
                if (resourceId > 0) {
                    targetFile.createNewFile();
                    inputStream = activity.getResources().openRawResource(resourceId);
                }
            } else if (template.sourceType == 1) {
                targetFile.createNewFile();
                inputStream = activity.getResources().getAssets().open(template.sourcePath);
            } else if (template.sourceType == 2) {
                targetFile.createNewFile();
                inputStream = new FileInputStream(template.sourcePath);
            }
            
            if (inputStream != null) {
                fileOutputStream = new FileOutputStream(targetFile);
                IoUtil.copy(inputStream, fileOutputStream);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (targetFile.exists()) {
                targetFile.delete();
            }
            targetFile = null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return targetFile;
    }
    
    @Override
    protected void onPostExecute(File result) {
        FragmentManager fm = activity.getFragmentManager();
        ProgressDialogFragment.dismissProgress(fm);

        if (result == null) {
            Toast.makeText(activity, 2131166466, Toast.LENGTH_SHORT).show();
        } else {
            String mimeType;
            Intent intent;

            mimeType = FileUtils.getExtension(result.getName());
            mimeType = MimeTypes.getMimeType(mimeType);

            intent = new Intent(Intent.ACTION_EDIT);
            // The extra tells the editor whether this is a new blank document or a copy of a
            // template.
            if (sourceType == 0) {
                intent.putExtra("newfile", true);
            } else {
                intent.putExtra("templatefile", true);
            }

            Uri fileUri = Uri.fromFile(result);
            intent.setDataAndType(fileUri, mimeType);

            try {
                if (!DebugFlags.isDebug()) {
                    // Outside debug builds the intent is limited to this app's own package, so no
                    // other app can receive it.
                    intent.setPackage(activity.getPackageName());
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    final String fileProviderAuthority = FileProviderAuthority.getAuthority(activity);
                    Uri uriForFile = TFFileProvider.getUriForFile(activity, fileProviderAuthority, result);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uriForFile, mimeType);
                }
                
                // Request code 100 marks this edit when the result comes back to the activity.
                this.activity.startActivityForResult(intent, 100);
            } catch (ActivityNotFoundException ex) {
                // A missing editor is reported only in debug builds; otherwise nothing is shown.
                if (DebugFlags.isDebug()) {
                    Toast.makeText(activity, "Activity not found", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

}
