/*
 * Runs a license check as soon as it is created, shows a progress dialog while waiting, and
 * finishes with a result once the outcome is known. onCreate builds TFLicenseCheckerCallback and
 * calls doCheck, which passes that callback to the application's license manager. Callback methods
 * post their work to mHandler, and each posted Runnable does nothing if the activity is already
 * finishing. allow, and dontAllow without a network, both finish with RESULT_OK and store a
 * licensed state. dontAllow with a network shows the unlicensed dialog, and applicationError shows
 * the coded error dialog. Pressing back on any of these dialogs cancels with RESULT_CANCELED and
 * stores an unlicensed state.
 */
package com.tf.thinkdroid.common.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.android.vending.licensing.LicenseCheckerCallback;
import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.app.BaseTFApplication;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.MarketUtils;

import java.lang.ref.WeakReference;

public class LicenseCheckActivity extends Activity {

    static class BaseInfo {
        // You must enter your account public key
        static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
        static final byte[] SALT = new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    }

    public static final String tag = "LicenseCheckActivity";
    /**
     * Dialog ids passed to showDialog and matched in onCreateDialog and onPrepareDialog.
     */
    private static final int ID_LICENSE_PROGRESS = 4;
    private static final int ID_DIALOG_APPERROR = 1;
    private static final int ID_DIALOG_DISALLOW = 2;
    private static final int ID_DIALOG_NOCONNECTION = 3;

    /**
     * Set by reportAppError before showDialog; onPrepareDialog copies it into the dialog because
     * onCreateDialog runs only once per id.
     */
    private String errorMessage = "";
    /**
     * Created in onCreate, so posted Runnables run on the main thread, where dialogs and finish
     * are handled.
     */
    private Handler mHandler = null;
    private TFLicenseCheckerCallback mLicenseCheckerCallback;
    private OnKeyListener mBackKeyListener;

    private BaseTFApplication application = null;
    /**
     * Holds the most recently created dialog of any id. closeProgress uses only the fact that it
     * is non-null.
     */
    private WeakReference<Dialog> processDialog = null;

    /**
     * Numeric codes shown to the user in the application-error message; getDebugErrorCode maps
     * each ApplicationErrorCode to one of them.
     */
    final class ErrorCode {
        public static final int INVALID_PACKAGE_NAME = 0x500;
        public static final int NON_MATCHING_UID = 0x502;
        public static final int NOT_MARKET_MANAGED = 0x503;
        public static final int CHECK_IN_PROGRESS = 0x504;
        public static final int INVALID_PUBLIC_KEY = 0x505;
        public static final int MISSING_PERMISSION = 0x506;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TFActivity.initZenrefen(this);
        mHandler = new Handler();
        application = (BaseTFApplication)getApplication();
        mLicenseCheckerCallback = new TFLicenseCheckerCallback();
        // The check runs asynchronously; its outcome arrives later through
        // mLicenseCheckerCallback.
        doCheck();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case ID_DIALOG_APPERROR:
                // Close finishes without setResult here, so the caller receives the default
                // RESULT_CANCELED and the stored license state is left as it was.
                dialog = (new AlertDialog.Builder(this)).setTitle(R.string.title_application_error).setMessage(this.errorMessage).setNegativeButton(R.string.close,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        }).setOnKeyListener(getBackKeyListener()).create();
                break;

            case ID_DIALOG_DISALLOW:
                String mktName = getString(R.string.market_android);
                String msg = String.format(getString(R.string.msg_unlicensed), mktName);
                // The market name fills the format in msg_unlicensed. OK opens the purchase page
                // and finishes, again without setting a result.
                dialog = (new AlertDialog.Builder(this).setTitle(R.string.title_unlicensed)).setMessage(msg).setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                goMarket();
                                finish();
                            }
                        }).setOnKeyListener(getBackKeyListener()).create();
                break;

            case ID_DIALOG_NOCONNECTION:
                dialog = (new AlertDialog.Builder(this)).setTitle(R.string.title_no_network_connection).setMessage(R.string.msg_no_network_connection).setPositiveButton(
                        R.string.retry, new DialogInterface.OnClickListener() {
                            // Retry calls doCheck again, which first shows the progress dialog.
                            public void onClick(DialogInterface dialog, int id) {
                                doCheck();
                            }
                        }).setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                }).setOnKeyListener(getBackKeyListener()).create();
                break;

            case ID_LICENSE_PROGRESS:
                dialog = new ProgressDialog(this);
                dialog.setOnKeyListener(getBackKeyListener());
                dialog.setOwnerActivity(this);
                ((ProgressDialog)dialog).setMessage(getString(R.string.msg_checking_license));
                break;
        }

        // Any created dialog replaces this reference, not only the progress dialog.
        this.processDialog = new WeakReference<Dialog>(dialog);

        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case ID_DIALOG_APPERROR:
                ((AlertDialog)dialog).setMessage(this.errorMessage);
                break;
        }
    }

    private void cancelAndFinish() {
        setResult(Activity.RESULT_CANCELED);
        MarketUtils.updateLicenseDBState(this, false);
        finish();
    }

    private OnKeyListener getBackKeyListener() {
        // Created lazily once and shared by every dialog.
        if (this.mBackKeyListener == null) {
            this.mBackKeyListener = new OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean ret = false;
                    // Only the back key is consumed; other keys return false and keep their
                    // default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        cancelAndFinish();
                        ret = true;
                    }

                    return ret;
                }
            };
        }
        return mBackKeyListener;
    }

    void closeProgress() {
        if (processDialog != null) {
            dismissDialog(ID_LICENSE_PROGRESS);
        }
    }

    private void doCheck() {
        showDialog(ID_LICENSE_PROGRESS);
        this.application.getLicenseManager().doCheck(this.mLicenseCheckerCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void goMarket() {
        MarketUtils.goPurchaseMarket(this);
    }

    boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, which counts as not connected.
        return info == null ? false : info.isConnected();
    }

    void licensed() {
        setResult(Activity.RESULT_OK);
        MarketUtils.updateLicenseDBState(this, true);
        finish();
    }

    /**
     * Gives the same outcome as licensed: RESULT_OK and a stored licensed state.
     */
    void licenseUnknown() {
        setResult(Activity.RESULT_OK);
        MarketUtils.updateLicenseDBState(this, true);
        finish();
    }

    void reportAppError(String msg) {
        this.errorMessage = msg;
        showDialog(ID_DIALOG_APPERROR);
    }

    void unlicensed() {
        showDialog(ID_DIALOG_DISALLOW);
    }

    class TFLicenseCheckerCallback implements LicenseCheckerCallback {
        @Override
        public void allow() {
            mHandler.post(new Runnable() {
                public void run() {
                    // Skips the work if a back-key cancel or another path has already begun
                    // finishing the activity.
                    if (isFinishing()) return;
                    closeProgress();
                    licensed();
                }
            });
        }

        @Override
        public void applicationError(ApplicationErrorCode errorCode) {
            // Computed before posting so the Runnable captures a final int.
            final int error = getDebugErrorCode(errorCode);
            mHandler.post(new Runnable() {
                public void run() {
                    if (isFinishing()) return;
                    closeProgress();
                    String msgAppError = getString(R.string.msg_application_error);
                    // For example, NOT_MARKET_MANAGED becomes 0x503 (1283) and is formatted into
                    // msg_application_error.
                    String msg = String.format(msgAppError, error);
                    reportAppError(msg);
                }
            });
        }

        @Override
        public void dontAllow() {
            mHandler.post(new Runnable() {
                public void run() {
                    if (isFinishing()) return;
                    closeProgress();

                    // A refusal without a network is treated as an unknown license and let
                    // through.
                    if (isNetworkConnected()) {
                        unlicensed();
                    } else {
                        licenseUnknown();
                    }

                }
            });
        }

        private int getDebugErrorCode(ApplicationErrorCode code) {
            // Stays -1 for any code not listed below.
            int errorCode = -1;
            switch (code) {
                case INVALID_PACKAGE_NAME:
                    errorCode = ErrorCode.INVALID_PACKAGE_NAME;
                    break;
                case NON_MATCHING_UID:
                    errorCode = ErrorCode.NON_MATCHING_UID;
                    break;
                case NOT_MARKET_MANAGED:
                    errorCode = ErrorCode.NOT_MARKET_MANAGED;
                    break;
                case CHECK_IN_PROGRESS:
                    errorCode = ErrorCode.CHECK_IN_PROGRESS;
                    break;
                case INVALID_PUBLIC_KEY:
                    errorCode = ErrorCode.INVALID_PUBLIC_KEY;
                    break;
                case MISSING_PERMISSION:
                    errorCode = ErrorCode.MISSING_PERMISSION;
            }

            return errorCode;
        }
    }
}
