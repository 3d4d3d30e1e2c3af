package com.tf.thinkdroid.write.ni.viewer;

import android.content.Context;


/** The document was saved: title and message name the saved file (by its shown name on a board). */
class DocumentSavedRunnable implements Runnable {
	final AbstractWriteActivity outer;
	final Context context;
	final boolean isBoard;
	final String filename;
	final String path;
	final String prevPath;

	DocumentSavedRunnable(AbstractWriteActivity outer, Context context, boolean isBoard, String filename, String path, String prevPath) {
		this.outer = outer;
		this.context = context;
		this.isBoard = isBoard;
		this.filename = filename;
		this.path = path;
		this.prevPath = prevPath;
	}

	@Override
	public void run() {
		if (filename != null) {
			outer.setTitle(filename);
		}
		outer.getWriteUIManager().showToastMessage(String.format(context.getString(R.string.saved_in), isBoard ? filename : path));
	}
}
