/*
 * Inserts a picture picked from the device's images into the spreadsheet editor.
 * createRequestIntent hides any open popup content and returns the pick-image intent. When the
 * result arrives, processResult hands the extras to a background task. That task checks the size
 * limit, copies the picked content into a binary bound to the document session, and passes the
 * binary to showSizeDialog on the UI thread. getImageBinary and getImageUri read the same data URI
 * from an intent directly.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.lordedor.pansy3d.R;
import com.tf.io.native_.NativeInputStream;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.spopup.ISPopupManager;
import com.tf.thinkdroid.common.util.ActionUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.widget.SimpleProgressDialog;
import com.tf.thinkdroid.java_.JavaInputStream;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class InsertPictureFromGallery extends AbstractInsertBitmap {

	public InsertPictureFromGallery(TFActivity activity, int actionId) {
        super(activity, actionId);
    }

	@Override
	protected Intent createRequestIntent() {
		CalcEditorActivity activity = getActivity();
		ISPopupManager spopupManager = activity.getSPopupManager();
		spopupManager.setItemAutoClosable(R.id.calc_act_insert_pic_gallery, true);
		if(spopupManager.isShowSPopupContent()){
			spopupManager.hideSPopupContent();
		}
		return IntentUtils.createForPickImage();
	}

	@Override
	protected void processResult(Extras extras) {
		// The copy runs off the UI thread; only the extras are passed, and the task extracts the
		// intent from them itself.
		new DownloadAsyncTask().execute(new Extras[]{extras});
	}

	@Override
	protected RoBinary getImageBinary(Intent intent) {
		// Stays null when the intent has no data URI or the stream cannot be opened; only
		// FileNotFoundException is caught here.
		RoBinary roBinary = null;
		Uri uri = intent.getData();
		if (uri != null) {
			CalcEditorActivity activity = getActivity();
			InputStream is = null;
			try {
				is = activity.getContentResolver().openInputStream(uri);
				// The whole stream is read through the native wrapper into a binary tied to the
				// document session; the finally block closes the stream whether or not the copy
				// succeeds.
				roBinary = RoBinary.copyFrom(
						NativeInputStream.create$(new JavaInputStream(is)),
						activity.getDocumentContext().getDocumentSession(),
						null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return roBinary;
	}

	@Override
	protected Uri getImageUri(Intent intent) {
		return intent.getData();
	}
	
    /**
     * Repeats the open-and-copy of getImageBinary, but behind a progress dialog and after a size
     * check; the dialog is created with the task, shown in onPreExecute and cancelled in
     * onPostExecute.
     */
    class DownloadAsyncTask extends AsyncTask<Extras, Void, RoBinary> {
    	SimpleProgressDialog dlg = new SimpleProgressDialog(getActivity());
    	
    	@Override
		protected void onPreExecute() {
    		dlg.show();
		}
    	
		@Override
		protected RoBinary doInBackground(Extras... params) {
			CalcEditorActivity activity = getActivity();
			Intent intent = TFAction.getExtraIntent(params[0]);
			// Oversized content is rejected before any bytes are read; the message goes through
			// the UI-thread helper because this method runs on a worker thread.
			if(!ActionUtils.isWithinSizeLimit(activity, intent.getData())){
				ActionUtils.showMessageOnUiThread(activity, 1);
				return null;
			}
        	RoBinary roBinary = null;
			InputStream is = null;
			try {
				Uri uri = intent.getData();
				is = activity.getContentResolver().openInputStream(uri);
				DocumentSession docSes = activity.getDocumentContext().getDocumentSession();
				roBinary = RoBinary.copyFrom(NativeInputStream.create$(new JavaInputStream(is)), docSes, null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return roBinary;
		}
		
		@Override
		protected void onPostExecute(RoBinary result) {
			// showSizeDialog receives null when the size check failed or the stream could not be
			// opened.
			dlg.cancel();
			showSizeDialog(result);
		}
    }
}
