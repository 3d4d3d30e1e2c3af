/*
 * Receives the encoding picked in the text encoding dialog. The name "cancel" finishes the
 * activity. Any other name resets the session manager's read-only binary and stores the encoding
 * on the activity and on the session manager. It then reopens the raw file in that encoding,
 * writes the encoding file for the session, and writes the document info.
 */
package com.tf.thinkdroid.write.ni.viewer;

import com.seltatec.io.FileRoBinary;
import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.util.WriteMaintainEncodingUtils;
import com.tf.thinkdroid.write.ni.widget.WriteTextEncodingDialog;

/**
 * The encoding chosen for a plain-text file: the file opens in it and the choice is kept for the
 * session; "cancel" closes the screen.
 */
class TextEncodingDialogCallback implements WriteTextEncodingDialog.Callback {
	final AbstractWriteActivity outer;
	final FileRoBinary binaryFile;
	final WriteDocument writeDocument;

	TextEncodingDialogCallback(AbstractWriteActivity outer, FileRoBinary binaryFile, WriteDocument writeDocument) {
		this.outer = outer;
		this.binaryFile = binaryFile;
		this.writeDocument = writeDocument;
	}

	@Override
	public void open(String encodingName, boolean include) {
		if ("cancel".equals(encodingName)) {
			outer.finish();
			return;
		}
		DocumentSessionManager dm = outer.getDocumentSessionManager();
		// Without a session manager nothing is opened, and the activity stays open.
		if (dm == null) {
			return;
		}
		dm.resetRoBinary();
		outer.setEncoding(encodingName);
		dm.setEncoding(encodingName);
		// The file path comes from the session's "rawFilePath" attribute, and the root path is
		// passed with a trailing slash added.
		outer.getWriteInterface().open(writeDocument, (String) outer.session.getAttribute("rawFilePath"), null,
				dm.getFileType(), encodingName, outer.session.getRootPath() + "/", true);
		WriteMaintainEncodingUtils.writeEncodingFile(outer.session, encodingName);
		dm.writeDocumentInfo();
	}
}
