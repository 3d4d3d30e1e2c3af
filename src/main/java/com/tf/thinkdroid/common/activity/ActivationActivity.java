/*
 * Runs a license activation screen. The activate button starts an ActivationTask, while the later
 * button or Back returns RESULT_OK with an activate_later extra. Whether the app counts as
 * activated depends only on a file named license in app-private storage. Dialog ids 0 to 4 and 11
 * build the cancel, server-error, unknown-error, network-failure, progress and service-error
 * dialogs. Cancelling the progress dialog cancels the running task. finishWithDelay reports the
 * outcome in a result extra about half a second later.
 */
package com.tf.thinkdroid.common.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.LordedorActivity;
import com.tf.thinkdroid.common.widget.VisibleProgressDialog;

import java.io.File;

public class ActivationActivity extends LordedorActivity implements View.OnClickListener {

    /**
     * Holds the most recently started task. The progress dialog's cancel listener reads it, so it
     * is set before the task starts.
     */
    ActivationTask activationTask;

    /**
     * Created when the activity is constructed. finishWithDelay posts its delayed finish through
     * it.
     */
    Handler handler = new Handler();

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.activation_button_activate) {
            activationTask = new ActivationTask(this);
            activationTask.start();
        } else if (v.getId() == R.id.activation_button_activate_later) {
            // The launching intent is reused as the result data, so the caller gets back its own
            // extras plus activate_later.
            Intent data = getIntent().putExtra("activate_later", true);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Returns true when a file named license exists in the app's private files directory. Its
     * contents are not read.
     */
    public static boolean isActivated(Context context) {
        final File licenseFile = context.getFileStreamPath("license");
        return licenseFile.exists();
    }

    final void finishWithDelay(final int resultCode) {
        // Finishes the activity shortly after the activation ends.
        if (!isFinishing()) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                }
            });
            // The result code is always RESULT_OK and the real outcome travels in the result
            // extra, so callers must read that extra. The 500 ms delay keeps the screen up briefly
            // after activation ends.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent data = getIntent().putExtra("result", resultCode);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }, 500);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activation);

        TextView activationTextView = (TextView) findViewById(R.id.activation_text);
        // The activation_text format takes two arguments: the tf_extra_name string and the
        // activity title.
        activationTextView.setText(String
                .format(getString(R.string.activation_text), getString(R.string.tf_extra_name), getTitle()));
        ((Button) findViewById(R.id.activation_button_activate)).setOnClickListener(this);
        ((Button) findViewById(R.id.activation_button_activate_later)).setOnClickListener(this);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Any id not listed below leaves this null.
        Dialog dialog = null;

        switch (id) {
        case 0:
            dialog = new AlertDialog.Builder(ActivationActivity.this).setTitle(getTitle())
                    .setMessage(R.string.activation_canceled_by_user).setPositiveButton(R.string.tf_ok, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // Once the user acknowledges the cancellation, the activity closes and
                            // reports ACTIVATION_CANCEL as the result.
                            finishWithDelay(ActivationTask.ACTIVATION_CANCEL);
                        }
                    }).create();
            break;
        case 1:
            dialog = new AlertDialog.Builder(ActivationActivity.this).setTitle(getTitle())
                    .setMessage(R.string.activation_server_error).setPositiveButton(R.string.tf_ok, null).create();
            break;
        case 2:
            dialog = new AlertDialog.Builder(ActivationActivity.this).setTitle(getTitle())
                    .setMessage(String.format(getString(R.string.activation_unkonwn_error), getString(R.string.tf_app_name)))
                    .setPositiveButton(R.string.tf_ok, null).create();
            break;
        case 3:
            dialog = new AlertDialog.Builder(ActivationActivity.this).setTitle(getTitle())
                    .setMessage(R.string.activation_network_failure).setPositiveButton(R.string.tf_ok, null).create();
            break;
        case 4:
            final VisibleProgressDialog progressDialog = new VisibleProgressDialog(ActivationActivity.this);
            dialog = progressDialog;
            // Cancelling the progress dialog, for example with Back, stops the activation task
            // that is running.
            dialog.setOnCancelListener(new Dialog.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    activationTask.cancel();
                }
            });
            progressDialog.setMessage(this.getText(R.string.activation_progress_activation));
            break;
        case 11:
            dialog = new AlertDialog.Builder(ActivationActivity.this).setTitle(getTitle())
                    .setMessage(R.string.activation_service_error).setPositiveButton(R.string.tf_ok, null).create();
            break;
        default:
            break;
        }
        return dialog;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

        case KeyEvent.KEYCODE_BACK: {
            // Back sets the same activate_later result as the later button, then the default key
            // handling runs.
            Intent data = getIntent().putExtra("activate_later", true);
            setResult(RESULT_OK, data);
        }
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Shows the progress dialog while the activation task runs.
     */
    static final class ActivationStarter implements Runnable {
        private final ActivationActivity activity;

        ActivationStarter(ActivationActivity activity) {
            this.activity = activity;
        }

        public void run() {
            // Dialog id 4 is the progress dialog built in onCreateDialog.
            activity.showDialog(4);
        }
    }
}
