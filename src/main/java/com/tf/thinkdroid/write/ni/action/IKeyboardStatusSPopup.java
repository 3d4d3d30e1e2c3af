/*
 * Declares a keyboard-showing query and a getter/setter pair for one boolean flag.
 */
package com.tf.thinkdroid.write.ni.action;

public interface IKeyboardStatusSPopup {
    boolean getShowingKeyboard();
	boolean getKeyboardIsClosedOpenSpopup();
	void setKeyboardIsClosedOpenSpopup(boolean bIsClose);
}
