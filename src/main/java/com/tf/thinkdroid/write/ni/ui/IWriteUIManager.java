/*
 * Declares what a Write screen's UI layer offers callers. This covers setting up the UI and its
 * popup contents, the finder view and a progress dialog, several toast variants, context-menu
 * support, the font list, configuration changes and the options menu. Only signatures are fixed
 * here; no call order or threading rule is stated by the interface itself.
 */
package com.tf.thinkdroid.write.ni.ui;

import android.content.res.Configuration;

import com.tf.thinkdroid.common.spopup.v2.SPopupController;
import com.tf.thinkdroid.common.widget.ActionBarController;
import com.tf.thinkdroid.common.widget.FinderView;

public interface IWriteUIManager {
	void initializeUI();
	void initializeSPopupContents(int option);
	SPopupController getSPopupManager();
	boolean isShowSPopup();
	FinderView getFinderView();
	boolean isFinderView();
	int getSPopupDepthViewId(int heightPx);
	void handleProgressDlg(int title, int msg, String filename, boolean type);
	public void handleAfterDocumentLoaded();
	public IWriteContextMenuHandler getContextMenuHandler();
	public void showToastMessage(String msg);
	public void showToastMessage(String msg, int page, int height, int maxHeight, int rotation);
	public void showToastMessage(String msg, int duration, int gravity);
	void showZoomToast(float zoom);
	void showPageToastMessage(int page, int rotation);
	void showCustomToastMessage(String string);
	void showToastMessage(String msg, int duration);
	void setSupportContextMenu(boolean supportContextMenu);
	void cancelToast();
	/** Tells that the document was saved (or transferred, merged...) in a dialog. */
	void createSaveCompleteDialogBuilder(CharSequence title, CharSequence message);
	void initFontList();
	void onConfigurationChanged(Configuration config);
	boolean onPrepareOptionsMenu(ActionBarController actionBarController);
	void setAllOptionsMenuItemEnabled();
	/**
	 * The parameter is a Boolean object, not a boolean, so a caller may pass null; what null means
	 * is left to the implementation.
	 */
	void setAllOptionsMenuItemEnabled(Boolean isEnabled);
	boolean createOptionsMenu();
}
