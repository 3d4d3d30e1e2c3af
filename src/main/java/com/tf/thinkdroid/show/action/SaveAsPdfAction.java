/*
 * Exports the open presentation to PDF in two passes through doIt. The first pass, with no result
 * code, picks a target path and starts a save-as picker for result, after a lost-password warning
 * if the document has one. The second pass, with RESULT_OK and data, reads the chosen path and
 * overwrite flag and runs a SlideImageWriter task. Its Handler listener shows mProgressDialog,
 * then reports failure or success and may finish the activity. overwriteFile is written by doIt
 * before the task starts and read by the Handler when the export is reported, so that order
 * matters.
 */
package com.tf.thinkdroid.show.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.common.app.TFAction.Extras;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.concurrent.TaskListener;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.doc.SlideImageWriter;

import java.io.File;

public class SaveAsPdfAction extends ShowAction {
    
    /**
     * These keys are used both in TFAction.Extras and as extras on the save-as intent; EXTRA_EXIT
     * is read back from the returned data in the second pass.
     */
    private static String EXTRA_SAVEAS    = "show.action.save.saveas";
    private static String EXTRA_EXIT      = "show.action.save.exit";
    
    /**
     * One dialog is built per action and reused across saves: onPreExecute shows it and
     * onPostExecute dismisses it.
     */
    private ProgressDialog mProgressDialog;
    private boolean overwriteFile = false;
    
    public SaveAsPdfAction(ShowActivity activity, int actionID) {
        super(activity, actionID);
        // Back is overridden without calling super, so the dialog stays up; the user gets a toast
        // saying the save cannot be cancelled, and the dialog is shown again.
        mProgressDialog = new ProgressDialog(activity) {
            @Override
            public void onBackPressed() {
                final ShowActivity activity = getActivity();
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        activity.showToastMessage(activity.getResources().getString(R.string.msg_cannot_cancel_save));
                        mProgressDialog.show();  // 프로그레스 다이얼로그를 다시 보여줌.
                    }
                });
            }
        };
        mProgressDialog.setTitle(R.string.tfshow);
        mProgressDialog.setCancelable(false);
    }
    
    @Override
    protected void doIt(TFAction.Extras extras) { 
        ShowActivity activity = getActivity();
        Intent data = getExtraIntent(extras);
        Integer resultCode = getExtraResultCode(extras);
        
        // A null result code means the action was not invoked from an activity result; a cancelled
        // picker ends here with nothing saved.
        if( resultCode != null) {
            if( resultCode == Activity.RESULT_CANCELED)
                return;
        }
        
        DocumentContext documentContext = activity.getDocumentContext();
        boolean isEncrypted = false;
        // Any non-null password marks the document as encrypted, which makes the first pass show a
        // warning before the picker opens.
        if (documentContext.getPassword() != null) {
            isEncrypted = true;
        }
        
        boolean isNewFile = documentContext.isNewFile();
        // First pass: no picker result yet, so a target path is proposed.
        if(data == null && resultCode == null){
            
            String targetPath = getFilePath();
            
            // A document stored under the app cache or the common cache root, or a new document,
            // is proposed in the home folder on external storage under its document name; any
            // other document keeps its current path.
            if (targetPath.startsWith(FileUtils.getCacheRootDir()) || 
                    targetPath.startsWith(activity.getCacheDir().getAbsolutePath())) {
                targetPath = FileUtils.getExtDir() + FileUtils.getHomeDir() + "/" + getFileName();  
            } else {
                if (isNewFile) {
                    targetPath = FileUtils.getExtDir() + FileUtils.getHomeDir() + "/" + getFileName();
                }
            }
            
            Intent in = IntentUtils.createForSaveAs(targetPath, "pdf", getActivity(), 3);
            in.putExtra(EXTRA_SAVEAS, true);
            // The exit flag travels on the picker intent so the second pass can read it from the
            // returned data.
            in.putExtra(EXTRA_EXIT, getExtraExit(extras));
            if (isEncrypted) {
                String msg = activity.getString(R.string.msg_lost_password);
                showAlertAndStartActivity(msg, in);
            }
            else {
                // The action ID is the request code for the picker.
                activity.startActivityForResult(in, getActionID());
            }
        }
        else if (data != null && (resultCode != null && resultCode == Activity.RESULT_OK)){
            // Must be set before save, because the Handler reads it when the export completes; it
            // defaults to false if the extra is absent.
            overwriteFile = data.getBooleanExtra("overwrited_file", false);
            // The picker's selected_dir value is the output path, and the Handler uses its file
            // name in the progress message.
            save(data.getStringExtra("selected_dir"), data.getBooleanExtra(EXTRA_EXIT, false));
        }
    }
    
    private void save(String path, boolean exit){
        final ShowActivity activity = getActivity();
        SlideImageWriter task = new SlideImageWriter();
        task.addListener(new Handler(path, exit));
        // The Handler is attached before execute, so it also receives the pre-execute callback.
        task.setFlags(32);
        task.execute(activity, path, null, null, null);
    }
    
    /**
     * Returns false when extras is null or has no entry; a stored value must be a Boolean, or the
     * cast fails.
     */
    public static boolean getExtraExit(TFAction.Extras extras) {
        if ((extras != null) && extras.containsKey(EXTRA_EXIT)) {
            return (Boolean) extras.get(EXTRA_EXIT);
        }
        return false;
    }
    
    /**
     * Unlike the getter, extras must not be null here.
     */
    public static void setExtraExit(TFAction.Extras extras, boolean exit) {
        extras.put(EXTRA_EXIT, exit);
    }
    
    public static boolean getExtraSaveAs(TFAction.Extras extras) {
        if ((extras != null) && extras.containsKey(EXTRA_SAVEAS)) {
            return (Boolean) extras.get(EXTRA_SAVEAS);
        }
        return false;
    }
    
    public static void setExtraSaveAs(TFAction.Extras extras, boolean exit) {
        extras.put(EXTRA_SAVEAS, exit);
    }
    
    public String getFilePath() {
        ShowActivity activity = getActivity();
        DocumentContext docContext = activity.getDocumentContext();
        String filePath = docContext.getFilePath();
        return filePath;
    }
    
    public String getFileName() {
        ShowActivity activity = getActivity();
        DocumentContext docContext = activity.getDocumentContext();
        String docName = docContext.getDocumentName();
        return docName;
    }
    
    /**
     * OK starts the picker with the given intent, and Cancel closes the dialog without saving; if
     * intent is null, both buttons only close it.
     */
    private final void showAlertAndStartActivity(String msg, final Intent intent) {
        final ShowActivity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        AlertDialog dlg = builder.create();
        dlg.setMessage(msg);
        
        DialogInterface.OnClickListener diaClickListener = null;
        if (intent != null) {
            diaClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.startActivityForResult(intent, getActionID());
                }
            };
        }
        
        dlg.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.ok), diaClickListener);
        dlg.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.cancel), (DialogInterface.OnClickListener)null);
        dlg.show();
    }
    
    /**
     * Returns null when the savecallback entry is missing or is not a Runnable; extras itself must
     * not be null.
     */
    public static Runnable getExtraCallback(TFAction.Extras extras) {
        Runnable callback = null;
        Object callbackRunnable = extras.get("thinkdroid.action.savecallback");
        if (callbackRunnable != null && callbackRunnable instanceof Runnable) {
            callback = (Runnable) callbackRunnable;
        }
        return callback;
    }
    
    /**
     * Task callbacks may arrive on a non-UI thread, so UI work in the pre- and post-execute
     * callbacks is posted to the activity's handler.
     */
    class Handler extends TaskListener.Adapter<Integer, Object> {
        private String path;
        private boolean exit;
        
        Handler(String path, boolean exit) {
            this.path = path;
            this.exit = exit;
        }

        @Override
        public void onPreExecute() {
            final ShowActivity activity = getActivity();
            final File file = new File(path);
            activity.getHandler().post(new Runnable() {
                public void run() {
                    // Only the last path segment is shown; for /sdcard/Docs/deck.pdf the message
                    // names deck.pdf.
                    String message = String.format(activity.getString(R.string.msg_saving), file.getName());
                    mProgressDialog.setMessage(message);
                    mProgressDialog.show();
                }
            });
        }
        
        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(final Object result) {
            final ShowActivity activity = getActivity();
            activity.getHandler().post(new Runnable() {
                public void run() {
                    mProgressDialog.dismiss();
                    // error msg
                    if (result instanceof Throwable) {
                        activity.showToastMessage(activity.getString(R.string.msg_failed_to_save));
                    }
                    else {
                        activity.showToastMessage(String.format(activity.getString(R.string.msg_saved_to), path));
                        
                        activity.getImportExportListener().onExported(activity.getDocumentContext(), path, activity.getDocumentContext().getFileName(), 12, overwriteFile, false, false);
                    }
                    // 정상저장/다른파일로저장을 모두 exit 모드로 처리.
                    if (exit) {
                        activity.finish();
                    }
                }
            });
        }

        @Override
        public void onCancelled() {
            ShowActivity activity = getActivity();
            activity.showToastMessage(activity.getString(R.string.msg_failed_to_save));
        }
    }
}
