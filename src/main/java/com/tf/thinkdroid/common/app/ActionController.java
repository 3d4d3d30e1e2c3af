package com.tf.thinkdroid.common.app;

/**
 * Shows or hides groups of actions (save, save as, PDF export, share, copy and paste) and the
 * read-only mode, as an SDK caller asks for them.
 */
public interface ActionController {

	public void setReadOnlyMode(boolean readOnly);

	public boolean isReadOnlyMode();

	public void setShareVisible(boolean isVisible);

	public boolean isShareVisible();

	public void setSaveVisible(boolean isVisible);

	public boolean isSaveVisible();

	public void setSaveAsVisible(boolean isVisible);

	public boolean isSaveAsVisible();

	public void setPdfExportVisible(boolean isVisible);

	public boolean isPdfExportVisible();

	public void setCopyPastVisible(boolean isVisible);

	public boolean isCopyPastVisible();

	/**
	 * Applies the flags to the actions.
	 */
	public void actionStateRebuild();
}
