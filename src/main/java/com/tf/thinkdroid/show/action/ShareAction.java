/*
 * Builds the share action's intent for the open document by reading its path and name from the
 * document context for the activity's countable, then turning the path into a file URI.
 */
package com.tf.thinkdroid.show.action;

import android.content.Intent;
import android.net.Uri;

import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.show.ShowActivity;

import java.io.File;

public final class ShareAction extends ShowAction {
	public ShareAction(final ShowActivity activity, final int titleResId) {
		super(activity, 2131492974);
	}

	/**
	 * Builds a file-properties intent for the current document, using its path on disk and its
	 * display name.
	 */
	@Override
	protected Intent createIntent() {
		final ShowActivity act = getShowActivity();
		
		// A null path makes the File constructor below throw NullPointerException, so a document
		// must be open before this runs.
		final String filePath = DocumentContext.getContext(act.getCountable()).getFilePath();
		final File file = new File(filePath);
		final String fullName = DocumentContext.getContext(act.getCountable()).getFileName();
		return IntentUtils.createFilePropertiesIntent(Uri.fromFile(file), fullName, act);
	}
}
