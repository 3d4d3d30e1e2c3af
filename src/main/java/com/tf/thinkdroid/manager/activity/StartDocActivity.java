/*
 * Passes a document-opening intent on to whichever activity handles it, after checking that the
 * file named by its data URI exists on disk. A launch from the recents list restarts StartActivity
 * instead of reopening the document. For a missing file, an alert is shown, and both its OK button
 * and cancelling it finish the activity.
 */
package com.tf.thinkdroid.manager.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.ProductUtils;

import java.io.File;

public class StartDocActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		TFActivity.initZenrefen(this);

		super.onCreate(savedInstanceState);
		
		Intent i = getIntent();
		Log.i(getPackageName(), "StartDocActivity intent : " + i);
		
		int flags = i.getFlags();
		if ((flags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) { // In case of starting from recents list, restart Manager.
			Intent restartIntent = new Intent(this, StartActivity.class);
			startActivity(restartIntent);
			
			finish();
			return;
		}
				
        Uri uri = i.getData();
        
        Log.i(getPackageName(), "StartDocActivity uri : " + uri);
        
        // Only the URI's path is used, so the document is looked up as a local file.
        String filePath = uri.getPath();
        
    	File file = new File(filePath);
    	
    	// The incoming intent is reused: its component is cleared so that it resolves afresh, and
    	// the category is added only for supported extensions.
    	if (file.exists()) {
            
    		// Set the category as default.
    		i.setComponent(null);
    		String ext = FileUtils.getExtension(file);
    		if (ProductUtils.isSupportedExtension(ext)) {
    			i.addCategory("com.tf.intent.category.DEFAULT");
    		}

            // If no activity accepts the intent, the error is only logged and this activity still
            // finishes.
            try {
				startActivity(i);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
            // Close self
            finish();
    	} else {
            String format = getString(R.string.msg_file_not_found);
            // The format string gets the file name, without its directory.
            String msg = String.format(format, file.getName());
            
                AlertDialog.Builder b = new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(msg)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                    	
                    	StartDocActivity.this.finish();
                    }
                })
                .setPositiveButton(R.string.ok, new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    	StartDocActivity.this.finish();
                    }
                })
                ;
                b.show();

    	}
    	
	}


}
