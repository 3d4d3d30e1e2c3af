package com.tf.thinkdroid.spopup.v2;

/**
 * ItemSelectionListener
 * <br/><br/>
 * The interface for item selection event<br/>
 */
public interface ItemSelectionListener extends PopupEventListener {
    /**
     * Receives the tab id and the id of the selected object.
     */
    public void onItemSelected(int tabId, int objectId);
}
