/*
 * Handles document lifecycle callbacks for a TFActivity: import, model load, save (export) start,
 * finish and error, and the switch to editable. The context must be a TFActivity, since most
 * callbacks cast it. The callbacks share three pieces of state. The wake lock is acquired before a
 * save and released on success, on export error or on import error. The progress dialog is built
 * by onBeforeExport and dismissed by onExported or onExportError. The static sdkSavePath holds the
 * pre-save path for the SDK broadcast. onEditable starts the idle timer that drives interval
 * autosave.
 */
package com.tf.thinkdroid.common.app;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;

import com.branonia.clientlib.BranoniaConnect;
import com.tf.base.DebugFlags;
import com.tf.base.measure.TimeChecker;
import com.tf.common.api.Countable;
import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.common.helper.AbstractALCHelper;
import com.tf.thinkdroid.common.helper.AddOnFunctionALCHelper;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.util.DocumentStateNotifier;
import com.tf.thinkdroid.common.util.MediaScanHelper;
import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.sdk.receiver.OfficeSDKBroadCastUtil;

import java.io.File;

/**
 * TFActivity의 기본 이벤트 처리기 구현.
 */
public class DocumentEventListener implements DocumentEventCallbacks {
    
    Context context;
    ProgressDialog progressDialog;
    private PowerManager.WakeLock wakeLock;
    /**
     * Static, so all listener instances share it. It holds the document's path from before a save
     * began, and onExported passes it as the old path and then clears it.
     */
    static String sdkSavePath = null;
    
    public DocumentEventListener(Context context) {
        
        this.context = context;
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The wake lock is created here but held only during a save; DeviceUtils acquires and
        // releases it around each save.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "Document open");

    }
    
    @Override
    public void onImportError(Countable countable, String path, int type, Throwable e) {
        if (DebugFlags.isDebugMode()) {
            TimeChecker.addRecord("INIT_OPEN",DocumentEventListener.class.getName() + ".onImportError");
        }
        // A failed import releases the wake lock, which matters if a save had acquired it.
        DeviceUtils.releaseWakeLock(wakeLock);
    }
    
    @Override
    public void onFirstShown(Countable countable) {
        if (DebugFlags.isDebugMode()) {
            TimeChecker.addRecord("INIT_OPEN",DocumentEventListener.class.getName() + ".onFirstShown");
        }
    }

    @Override
    public void onBeforeImport(Countable countable) {
        
        Log.d("DIEListener", "onBeforeImport-start");
        
        if (DebugFlags.isDebugMode()) {
            TimeChecker.addRecord("INIT_OPEN",DocumentEventListener.class.getName() + ".onBeforeImport-start");
        }
        
        final TFActivity activity = (TFActivity) context;
        
        // runOnUiThread runs the runnable at once when called on the UI thread and otherwise
        // queues it. When queued, prepareForImport below may run before it.
        activity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                AbstractALCHelper abstractALCHelper = activity.activityHelper;
                if (abstractALCHelper instanceof AddOnFunctionALCHelper) {
                    AddOnFunctionALCHelper addOnFunctionALCHelper = (AddOnFunctionALCHelper) abstractALCHelper;
                    
                    addOnFunctionALCHelper.getMotionProvider();
                }
            }
        });
        
        activity.prepareForImport();
        
        if (DebugFlags.isDebugMode()) {
            TimeChecker.addRecord("INIT_OPEN",DocumentEventListener.class.getName() + ".onBeforeImport-end");
        }
        
        Log.d("DIEListener", "onBeforeImport-end");
    }

    @Override
    public void onModelLoadCompleted(Countable countable) {
        
        if (DebugFlags.isDebugMode()) {
            TimeChecker.addRecord("INIT_OPEN",DocumentEventListener.class.getName() + ".onModelLoadCompleted");
        }
        
        View view = ((TFActivity) context).findViewById(android.R.id.content);
        if (view != null) {
            // Tags the content view so that code looking at the view can tell the model finished
            // loading.
            view.setTag("onModelLoadCompleted");
        }
    }

    @Override
    public final void onPreviewShown() {
        
        if (DebugFlags.isDebugMode()) {
            TimeChecker.addRecord("INIT_OPEN", DocumentEventListener.class.getName() + ".onPreviewShown");
        }
    }

    @Override
    public final void onBeforeExport(final Countable countable, final String path, final String fileName,
            final boolean useFileName) {
        
        if (DebugFlags.isDebugMode()) {
            TimeChecker.addRecord("INIT_OPEN",DocumentEventListener.class.getName() + ".onBeforeExport");
        }

        final TFActivity activity = (TFActivity) context;

        DeviceUtils.acquireWakeLock(wakeLock);
        // Records the path from before the save, so onExported can report both the old and the new
        // location in the SDK broadcast.
        if (activity.mSdkConfig.isSDKInterface) {
            sdkSavePath = DocumentContext.getContext(countable).getFilePath();
            OfficeSDKBroadCastUtil.onSaveing(context);
        }
        
        // The dialog is built on the handler's thread. onExported and onExportError post their
        // dismissal through the same getHandler() call, so on the same looper the dismissal runs
        // after the show.
        activity.getHandler().post(new Runnable() {
            public void run() {
                DocumentContext tfObject = DocumentContext.getContext(countable);
                String toastMessage = null;
                if (tfObject.isBackgroundSave()) {
                    toastMessage = activity.getString(R.string.password_ok_to_try_later);
                } else {
                    // The display name is chosen by a nested conditional. With useFileName true
                    // and fileName null, path "/sdcard/a.docx" shows as "a.docx". With useFileName
                    // true and fileName set, fileName is shown. With useFileName false, the full
                    // path is shown.
                    toastMessage = String.format(activity.getString(R.string.progress_saving),
                            (useFileName ? fileName == null ? new File(path).getName() : fileName : path));
                }
                progressDialog = new ProgressDialog(activity) {

                    // Back does not call super, so the dialog stays up while the save runs and
                    // only a cancel-failed toast appears, even though the dialog is marked
                    // cancelable.
                    @Override
                    public void onBackPressed() {
                        activity.showToast(activity.getString(R.string.progress_cancel_fail), false);
                    }

                };
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setIndeterminate(true);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(true);
                progressDialog.setMessage(toastMessage);
                
                // Only types 1, 2 and 3 get a title; any other type shows the dialog with the
                // message alone.
                if (activity.getType() == 2) {
                    progressDialog.setTitle(R.string.word_save_title_progress);
                } else if (activity.getType() == 1) {
                    progressDialog.setTitle(R.string.cell_save_title_progress);
                } else if (activity.getType() == 3) {
                    progressDialog.setTitle(R.string.show_save_title_progress);
                }
                
                progressDialog.show();
            }
        });
    }

    @Override
    public final void onExported(final DocumentContext tfObject, final String path, final String fileName, final int type,
            final boolean needRename, final boolean needSetTitle,
            final boolean hasOnBeforeExported) {
        
        Log.d("DIEListener", "start onExported");
        Log.d("DIEListener", "path is.. " + path);
        
        if (DebugFlags.isDebugMode()) {
            TimeChecker.addRecord("INIT_OPEN",DocumentEventListener.class.getName() + ".onExported-start");
        }
        
        DeviceUtils.releaseWakeLock(wakeLock);
        tfObject.getFilePath();

        // The branch decides how the saved file reaches the media store. needRename, or type 11
        // without needSetTitle, calls renameMediaTree with the same old and new path. Every other
        // case does a plain scanPath.
        if (needRename) {
            MediaScanHelper.renameMediaTree(context, path, path);
        }
        else if (!needSetTitle && type == 11) {
            MediaScanHelper.renameMediaTree(context, path, path);
        } else {
            MediaScanHelper.scanPath(context, path);
        }
        
        final TFActivity activity = (TFActivity) context;
        
        // Replaces the activity's intent with a copy whose data is the saved file's URI, so later
        // reads of getIntent() point at the new location.
        Intent intent = new Intent(activity.getIntent());
        intent.setData(Uri.fromFile(new File(path)));
        activity.setIntent(intent);
        
        activity.getHandler().post(new Runnable() {
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    // Here the dialog is dismissed, as in onExportError.
                    // The field is cleared either way, so each new save builds a new dialog.
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                
                // Catching Throwable keeps any failure of the save-completed notification,
                // including a linkage error, from skipping the SDK broadcast and the toast that
                // follow.
                try {
                    if (ProductUtils.isAmDrive(activity)) {
                        BranoniaConnect.notifySaveCompleted(activity, path);
                        Log.d("DIEListener", "sendBroadcast branonia intent..");
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                
                if (activity.mSdkConfig.isSDKInterface) {
                    OfficeSDKBroadCastUtil.onSaved(context, sdkSavePath, path);
                    sdkSavePath = null;
                }
                
                // Background saves get no success toast. Otherwise the name shown is fileName or
                // the full path, depending on the document's display setting.
                if (!tfObject.isBackgroundSave()) {
                    String baseName = null;
                    if (tfObject.useFileNameForDisplay()) {
                        baseName = fileName;
                    } else {
                        baseName = path;
                    }
                    
                    activity.showToast(String.format(activity.getString(R.string.save_ok), baseName), hasOnBeforeExported);
                }
            }
        });
        
        if (DebugFlags.isDebugMode()) {
            TimeChecker.addRecord("INIT_OPEN",DocumentEventListener.class.getName() + ".onExported-end");
        }
        
        // Runs right after posting, so listeners are notified before the dialog is dismissed and
        // before the toast appears.
        DocumentStateNotifier.notifyStateChanged();
        
        Log.d("DIEListener", "end onExported");
    }

    @Override
    public final void onExportError() {
        
        if (DebugFlags.isDebugMode()) {
            TimeChecker.addRecord("INIT_OPEN",DocumentEventListener.class.getName() + ".onExportError");
        }
        
        TFActivity activity = (TFActivity) context;
        if (activity.mSdkConfig.isSDKInterface) {
            // The SDK error broadcast is sent at once. The dialog dismissal and the failure toast
            // are queued on the handler.
            OfficeSDKBroadCastUtil.onSaveError(context);
        }
        
        activity.getHandler().post(new Runnable() {
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                
                TFActivity activity = (TFActivity) context;
                
                activity.showToast(context.getString(R.string.save_fail), false);
            }
        });
        
        // The wake lock is released after the UI work is posted, not after it runs.
        DeviceUtils.releaseWakeLock(wakeLock);
    }

    @Override
    public void onEditable(Countable countable) {

        if (DebugFlags.isDebugMode()) {
            TimeChecker.addRecord("INIT_OPEN",DocumentEventListener.class.getName() + ".onEditable");
        }

        DocumentStateNotifier.notifyStateChanged();

        final TFActivity activity = (TFActivity) context;

        // The handler names the broadcast action, the timeout and the PendingIntent the
        // application's idle timer uses. Its onTimeout performs the interval autosave.
        IdleHandler idleHandler = new IdleHandler() {

            @Override
            public String getAction() {
                return "com.tf.thinkdroid.idle.autosave.term";
            }

            @Override
            public int getIdleTimeout() {
                return activity.getIdleTimeout();
            }

            @Override
            public PendingIntent getPendingIntent() {
                Intent intent = new Intent(getAction());
                // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls return the same
                // PendingIntent for this action and update it, rather than creating a new one.
                return PendingIntent.getBroadcast(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            @Override
            public void onTimeout(Context context) {
                // Two conditions must both hold to save: the activity reports a save is due, and
                // it is the top activity of the most recent task. When no save is needed, the
                // foreground lookup is skipped entirely.
                if (activity.isAutoSaveEnabled()) {
                    if (DebugFlags.isDebugMode()) {
                        Log.d("Thinkdroid", "[AUTOSAVE] doIntervalSave start");
                    }
                    ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                    boolean needsSave = activity.needsIntervalSave(false);
                    boolean isTFActivityTop;
                    if (needsSave) {
                        // save only while this activity is in the foreground
                        isTFActivityTop = activityManager.getRunningTasks(1).get(0).topActivity
                                .getClassName().equals(activity.getClass().getName());
                        if (DebugFlags.isDebugMode()) {
                            Log.d("Thinkdroid", "[doIntervalSave()] isTFActivityTop is " + isTFActivityTop);
                        }
                    } else {
                        isTFActivityTop = false;
                    }
                    if (needsSave && isTFActivityTop) {
                        activity.doAutoSave(false);
                    }
                    if (DebugFlags.isDebugMode()) {
                        Log.d("Thinkdroid", "[AUTOSAVE] doIntervalSave end");
                    }
                }
            }

        };
        
        // Resetting the interaction time restarts the idle measurement from now.
        activity.lastInteractTime = System.currentTimeMillis();
        // If the application is not a TFApplication, no receiver is registered and no idle timer
        // starts, so interval autosave never fires.
        if (activity.getApplication() instanceof TFApplication) {
            TFApplication application = (TFApplication) activity.getApplication();
            // One TimeoutReceiver per application is created lazily and shared by all activities.
            // Each activity registers it only once, tracked by autoSaveReceiverRegistered, so
            // calling onEditable again does not register it twice.
            if (application.timeoutReceiver == null) {
                application.timeoutReceiver = new TimeoutReceiver(application);
            }
            activity.autoSaveReceiver = application.timeoutReceiver;
            if (activity.autoSaveReceiver != null && !activity.autoSaveReceiverRegistered) {
                activity.registerReceiver(activity.autoSaveReceiver, new IntentFilter(idleHandler.getAction()));
                activity.autoSaveReceiverRegistered = true;
            }
            ((TFApplication) activity.getApplication()).startIdleTimer(idleHandler);
            activity.setIdleHandler(idleHandler);
            if (DebugFlags.isDebugMode()) {
                Log.d("Thinkdroid",
                        "AUTOSAVE : setupIdleTimer(IdleHandler) - lastInteractTime : " + activity.lastInteractTime
                        + ", IdleHandlerName = " + idleHandler.getClass().getName());
            }
        }
    }
}
