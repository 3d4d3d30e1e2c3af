/*
 * Runs a license check behind a progress dialog and finishes with a result for the caller.
 * onCreate wraps this activity in a LicenseCheckListener and starts the check. The listener later
 * dismisses the progress dialog, then either finishes the activity or shows one of the managed
 * dialogs built here. Dialog ids are plain numbers: 4 is progress, 1 an error, 2 an expired
 * license, and 3 a network prompt whose retry restarts the check. errorMessage is shared with the
 * listener, which writes it before showing dialog 1.
 */
package com.tf.thinkdroid.common.license;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.tf.thinkdroid.common.app.LordedorActivity;
import com.tf.thinkdroid.common.app.TFApplication;
import com.tf.thinkdroid.common.util.ActivityLauncher;

public class LicenseCheckActivity extends LordedorActivity {

    /** 에러 메세지. */
    String errorMessage = "";
    private LicenseCheckListener licenseChecker;
    
    private TFApplication app = null;

    private DialogInterface.OnKeyListener keyListener;
    
    /**
     * Created lazily and reused by every dialog, so the back key does the same thing everywhere:
     * dismiss, report RESULT_CANCELED, clear the license-checked mark and finish. Other keys
     * return false and keep their default handling.
     */
    private DialogInterface.OnKeyListener getKeyListener() {
        if (keyListener == null) {
            keyListener = new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) { // 하드웨어 백버튼을 눌렀을때
                        dialog.dismiss();
                        setResult(RESULT_CANCELED);
                        ActivityLauncher.setLicenseChecked(LicenseCheckActivity.this, false);
                        finish();
                        return true;
                    }
                    return false;
                } 
            };
        }
        return keyListener; 
    }
    
    /**
     * The progress dialog is shown before the check starts because the listener calls
     * dismissDialog(4), which throws if that id was never shown. This matters if the check reports
     * back at once.
     */
    final void startLicenseCheck(){
        showDialog(4);
        
        app.getLicense().checkLicense(licenseChecker);
    }
    
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        // app must be set before startLicenseCheck, which reads the license from it.
        app = (TFApplication)getApplication();
        licenseChecker = new LicenseCheckListener(this);
        startLicenseCheck();
    }
    
    /**
     * 애플리케이션이 처리할 다이얼로그를 생성해서 반환.
     */
    @Override
    protected Dialog onCreateDialog(int id){
        Dialog dialog = null;
        if(id == 4){
            dialog = new ProgressDialog(this);
            dialog.setOnKeyListener(getKeyListener());
            dialog.setOwnerActivity(this);
            ProgressDialog progressDialog = (ProgressDialog) dialog;
            progressDialog.setMessage(getString(R.string.MSG_S_PLEASE_WAIT));
        }
        else if(id == 1){
            dialog = new AlertDialog.Builder(this)
                            .setTitle(R.string.MSG_S_E_LOG_ERROR_TITLE)
                            .setMessage(errorMessage) /* onPrepareDialog()에서 설정 */
                            .setNegativeButton(R.string.BTN_CLOSE,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        setResult(RESULT_CANCELED);
                                        finish();
                                    } 
                                })
                            .setOnKeyListener(getKeyListener())
                            .create();
        }
        else if ( id == 2) {
            // The expired-license message format takes the application name as its argument.
            String strMessage = String.format(getString(R.string.MSG_S_E_LICENSE_EXPIRED_1), getString(R.string.APP_NAME_CAP));
            dialog = new AlertDialog.Builder(this)
            .setTitle(R.string.MSG_S_E_LICENSE_EXPIRED_TITLE)
            .setMessage(strMessage)
            .setPositiveButton(R.string.BTN_OK,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No result is set here, so the caller receives the default
                        // RESULT_CANCELED.
                        ActivityLauncher.onLicenseExpired(LicenseCheckActivity.this);
                        finish();
                    } 
                })
            .setOnKeyListener(getKeyListener())
            .create();
        } else if (id == 3) {
            dialog = new AlertDialog.Builder(this)
                            .setTitle(R.string.PLEASE_CHECK_NETWORK_STATE_TITLE)
                            .setMessage(R.string.PLEASE_CHECK_NETWORK_STATE)
                            .setPositiveButton(R.string.BTN_HANDLED, 
                                new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Retry reuses the same listener and shows the progress dialog
                                    // again.
                                    startLicenseCheck();
                                }
                            })
                            .setNegativeButton(R.string.BTN_CLOSE, 
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                            })
                            .setOnKeyListener(getKeyListener())
                            .create();
        }
        return dialog;
    }
    
    @Override
    protected void onDestroy(){
        super.onDestroy();
    }
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Managed dialogs are created once and then reused, so the error text is refreshed here on
        // every show; otherwise a later error would still display the first message.
        switch (id) {
            case 1:
                ((AlertDialog)dialog).setMessage(errorMessage);
                break;
        }
    }
}
