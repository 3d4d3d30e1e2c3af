package com.tf.thinkdroid.write.ni.ui;

/**
 * Keeps the word processor's menus and tool bars in step with the document's state.
 */
public interface IWriteStatusManager {

	void updateDefaultUI();

	void updateUIStatus(int which);

	void updateUIStatus(int which, boolean boolValue);

	FormatStatus getFormatStatus();
}
