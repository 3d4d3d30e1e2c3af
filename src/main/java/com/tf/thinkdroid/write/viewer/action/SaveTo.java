/*
 * Copies the open document's bytes into a directory the user picked. doIt checks the activity
 * result and the chosen directory, then picks a file name that does not clash with an existing
 * file and passes it to saveTo. saveTo reads the document through the activity's DocumentSession
 * and reports success or failure with a toast.
 */
package com.tf.thinkdroid.write.viewer.action;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.write.WriteAction;
import com.tf.thinkdroid.write.WriteActivity;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SaveTo extends WriteAction {

	public SaveTo(WriteActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(TFAction.Extras extras) {

		final Integer resultCode = getExtraResultCode(extras);
		final Intent intent = getExtraIntent(extras);
		
		// Both extras must be present, or the action does nothing; any result code other than
		// RESULT_OK is also ignored.
		if (resultCode != null && intent != null) {
			
			if (resultCode == Activity.RESULT_OK) {
				
				final String path = intent.getStringExtra("selected_dir");
				File targetFile = null;
				if (path != null) {
					// Example: directory "/sdcard/Docs" and file name "report.doc" give
					// "/sdcard/Docs/report.doc". If that file exists, FileUtils.getAlternativeFile
					// is asked for another name in the same directory, and a null answer ends in
					// the failure toast.
					targetFile = new File(path +"/"+ getActivity().getFileName());
					if (targetFile.exists()) {
						targetFile = FileUtils.getAlternativeFile(new File(path), getActivity().getFileName());
					}
					
					if (targetFile != null) {
						saveTo(targetFile);
					} else {
						getActivity().showToastMessage(getActivity().getString(R.string.msg_failed));
					}
				}
			}
		}
	}
	
	private void saveTo(File path) {
		
		if (path == null) {
			return;
		}
		
		WriteActivity activity = getActivity();
		ContentResolver resolver = activity.getContentResolver();
		Uri uri = activity.getIntent().getData();
		DocumentSession ds = activity.getDocumentContext().getDocumentSession();
		RoBinary binary = IntentUtils.getRoBinary(resolver, uri, ds);
		
		OutputStream out = null;
		InputStream in = binary.createInputStream();
		
		try {
			out = new BufferedOutputStream(new FileOutputStream(path), 40960);
			byte[] buf = new byte[40960];
			// Copies in 40960-byte chunks until read returns -1; each write uses readSize, so a
			// short last chunk writes only its real bytes.
			for (int readSize = 0; (readSize = in.read(buf)) > -1;) {
				out.write(buf, 0, readSize);
			}
			out.flush();
			
			// getCanonicalPath can itself throw IOException, which lands in the failure branch
			// even though the bytes were already written.
			getActivity().showToastMessage(String.format(activity.getString(R.string.msg_saved_to), path.getCanonicalPath()));
			
		} catch (IOException e) {
			getActivity().showToastMessage(activity.getString(R.string.msg_failed));
			e.printStackTrace();
		} finally {
			
			// The two streams are closed in separate try blocks, so a failure while closing the
			// output still lets the input close.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
