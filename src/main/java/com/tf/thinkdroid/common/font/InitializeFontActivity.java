/*
 * Checks free storage, then shows a progress dialog that prepares fonts in the background, and
 * acts on the result. On success it opens the activity named by the caller and passes it the file
 * in the intent; on failure it shows an error and finishes. The dialog keeps references back to
 * this activity as its listener. onCreate points a dialog restored by the fragment manager at the
 * new activity instead of starting a second dialog.
 */
package com.tf.thinkdroid.common.font;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.tf.common.util.NativeLibrary;
import com.tf.thinkdroid.common.app.LordedorActivity;
import com.tf.thinkdroid.common.app.TFLauncherActivity;
import com.tf.thinkdroid.common.util.MimeTypes;

import java.io.File;

public class InitializeFontActivity extends LordedorActivity implements FontInitListener {

	private boolean canProceed = true;
	private String storagePath;
	private InitializeFontProgressDialog progressDialog;
	Class callbackClass;
	String filePath;
	static {
    	NativeLibrary.loadAuxLibraryOrRetry("tfexternal", true);
        NativeLibrary.loadAuxLibraryOrRetry("tffont2", true);
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        callbackClass = (Class) intent.getSerializableExtra("callback_package_name");
        filePath = intent.getStringExtra("callback_filePath");
        storagePath = intent.getStringExtra("storage_path");
        Bundle bundle = new Bundle();        
        // request code 120 needs less free storage
        int requireStorageByte = 15 * 1024 * 1024;
        // 15 × 1024 × 1024 is 15728640 bytes, and request code 120 lowers the requirement to
        // 11534336 bytes.
        if(getIntent().getIntExtra("requestcode", 0) == 120){
        	requireStorageByte = 11 * 1024 * 1024;
        }
		// With too little space, the activity stays open with no dialog and with canProceed set to
		// false.
		if(!TFLauncherActivity.hasEnoughStorage(this, requireStorageByte)){
			canProceed = false;
			return;
		}
        progressDialog = (InitializeFontProgressDialog) getFragmentManager().findFragmentByTag("InitializeFontProgressDialog");
        // After a configuration change, the fragment manager restores the dialog under this tag,
        // so only its references are pointed at the new activity.
        if (progressDialog != null && progressDialog.isAdded()) {
        	progressDialog.activity = this;
        	progressDialog.listener = this;
        	return;
        }
        // storagePath may be null, and the task then falls back to the files directory.
        progressDialog = new InitializeFontProgressDialog(storagePath);
        progressDialog.setArguments(bundle);
        progressDialog.show(getFragmentManager(), "InitializeFontProgressDialog");
        progressDialog.activity = this;
        progressDialog.listener = this;
      }
	
	
	@Override
	public final void onSuccess() {
		if (canProceed) {
			// The Handler is created on the thread that delivered the callback, so the work runs
			// there 100 ms after this method returns.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					try {
						// 20971520 is 20 × 1024 × 1024 bytes, above both thresholds checked in
						// onCreate; below it nothing happens and the activity stays open.
						if(TFLauncherActivity.hasEnoughStorage(InitializeFontActivity.this, 20971520)){
							
							Intent intent = new Intent();
							if (callbackClass != null) {
								intent.setClass(InitializeFontActivity.this, callbackClass);
							}
							if (filePath != null) {
								Uri uri = Uri.fromFile(new File(filePath));
								intent.setDataAndType(uri, MimeTypes.getMimeType(uri.toString()));
							}
							
							setResult(RESULT_OK, intent);
							startActivity(intent);
							finish();						
						}
					} catch (Throwable t) {
						// Any failure is followed, 100 ms later, by a second storage check. The
						// low-storage dialog appears only if space has run short, and its button
						// cancels the result and finishes.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if(TFLauncherActivity.hasEnoughStorage(InitializeFontActivity.this, 20971520) == false){
									
									new AlertDialog.Builder(
											InitializeFontActivity.this)
											.setTitle(getString(R.string.lowstorage_dialog_text1))
											.setCancelable(false)
											.setPositiveButton(
													getString(R.string.ok),
													new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int whichButton) {
															
															setResult(RESULT_CANCELED);
															finish();
														}
													}).show();
								}
							}
						}, 100);
					}
				}
			}, 100);
		}
	}

	@Override
	public final void onFailure() {
		
		if ( progressDialog != null ){
			progressDialog.dismiss();
		}
		new AlertDialog.Builder(this)
		.setTitle(getString(R.string.error_message_pdf_can_not_support))
		.setCancelable(false)
		.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			        		public void onClick(DialogInterface dialog, int whichButton) {
			        			finish();
			        		}
			        	})
			        	.show();
	}

	@Override
	protected void onDestroy() {
		// The recreated activity takes over the restored dialog, which starts a task of its own,
		// so the task started for this instance must not report success or failure here as well.
		if (progressDialog != null && !isFinishing()) {
			progressDialog.listener = null;
		}
		super.onDestroy();
	}
}
