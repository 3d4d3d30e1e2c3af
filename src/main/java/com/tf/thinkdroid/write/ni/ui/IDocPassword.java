package com.tf.thinkdroid.write.ni.ui;

/**
 * Asks the user for the password of an encrypted document while it is opened; first is true on
 * the first ask, false after a wrong password. Returns null when the user cancels.
 */
public interface IDocPassword {

	String getPassword(String msg, boolean first);
}
