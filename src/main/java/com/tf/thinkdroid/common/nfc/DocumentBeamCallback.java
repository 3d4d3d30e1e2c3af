package com.tf.thinkdroid.common.nfc;

import android.net.Uri;

import com.tf.common.framework.context.DocumentContext;

import java.io.File;

/**
 * Sends the file of a document; a new document or a template has no file to send yet.
 */
public class DocumentBeamCallback implements BeamListener {

	private final DocumentContext docContext;

	public DocumentBeamCallback(DocumentContext docContext) {
		this.docContext = docContext;
	}

	@Override
	public Uri[] createBeamUris() {
		if (docContext.isNewFile() || docContext.isTemplate() || docContext.getFilePath() == null) {
			return null;
		}
		File file = new File(docContext.getFilePath());
		return file.exists() ? new Uri[] { Uri.fromFile(file) } : null;
	}
}
