package com.tf.thinkdroid.common.spopup;

/**
 * An activity that hosts the editors' popup: it hands out its popup manager and is told when the
 * popup shows, hides, folds its action bar or needs its contents built.
 */
public interface ISPopupActivity {
	ISPopupManager getSPopupManager();

	int getSPopupUIType();

	void updateSPopup();

	void hanldeSoftKeyboard(boolean show);

	void initializeSPopupContentsView(int id);

	void onPrepareShowSPopup();

	void onFinishHideSPopup();

	void foldedSPopupActionbar();

	void unFoldedSPopupActionbar();
}
