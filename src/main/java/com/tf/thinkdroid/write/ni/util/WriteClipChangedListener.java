package com.tf.thinkdroid.write.ni.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.io.File;

import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * Removes the word processor's clip files once the system clipboard holds a clip that is not the
 * word processor's, so that they are not pasted in its place.
 */
public class WriteClipChangedListener implements ClipboardManager.OnPrimaryClipChangedListener {

	private final AbstractWriteActivity activity;

	public WriteClipChangedListener(AbstractWriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPrimaryClipChanged() {
		ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = cm.getPrimaryClip();
		CharSequence label = clip == null || clip.getDescription() == null ? null : clip.getDescription().getLabel();
		if (WriteClipboardUtils.isWriteClipboard(label)) {
			return;
		}
		File[] files = new File(WriteClipboardUtils.getClipFolderPath(activity)).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
