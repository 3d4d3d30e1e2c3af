package com.tf.thinkdroid.spopup.v2;

/**
 * PopupListener<br/><br/>
 * The interface for client response<br/>
 */
public interface PopupListener extends ItemSelectionListener, PopupStateListener, TabListener, ValueListener {
	
	
}
