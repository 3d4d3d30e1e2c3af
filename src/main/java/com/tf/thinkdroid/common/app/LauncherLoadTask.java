/*
 * Runs the launcher activity's intent-data resolution off the UI thread while an optional progress
 * dialog is shown. On success it continues the launch with the activity's intent; on failure it
 * shows a short toast and finishes the activity.
 */
package com.tf.thinkdroid.common.app;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

final class LauncherLoadTask extends AsyncTask
{

    private ProgressDialog progressDialog = null;
    
    private Handler handler = null;
    
    /**
     * The activity owns the resolve and launch steps; this task only orders them around the
     * background call.
     */
    final TFLauncherActivity activity;
    
    @Override
    protected final void onPreExecute()
    {
        // A null dialog is allowed; in that case no progress UI is shown or dismissed.
        if(progressDialog != null) {
            progressDialog.setMessage(activity.getString(R.string.J_WAIT));
            progressDialog.show();
        }
    }
    
    @Override
    protected final Object doInBackground(Object[] params)
    {
        // Expects two non-null Booleans (copy the file, the data is a URI); a shorter array or a
        // null second element throws here.
        Boolean[] arr = (Boolean[]) params;
        boolean result = this.activity.resolveIntentData(arr[1].booleanValue());
        // The result is returned boxed so that onPostExecute can unbox it; it is never null.
        return result ? Boolean.TRUE : Boolean.FALSE;
    }
    
    @Override
    protected final void onPostExecute(Object result)
    {
        // The cast holds because doInBackground returns only Boolean.TRUE or Boolean.FALSE.
        final Boolean success = (Boolean) result;
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
        
        if (success)
        {
            this.activity.prepareLaunch(this.activity.getIntent());
        }
        else
        {
            final String errorMsg = this.activity.getString(R.string.J_FAIL_TO_OPEN_FILE);
            Toast.makeText(this.activity, errorMsg, Toast.LENGTH_SHORT).show();
            // Finishing the activity means a failed load does not leave an empty launcher on
            // screen.
            this.activity.finish();
        }
    }

    public LauncherLoadTask(TFLauncherActivity activity, ProgressDialog dlg, Handler handler)
    {
        super();
        this.activity = activity;
        this.progressDialog = dlg;
        this.handler = handler;
    }
    
}
