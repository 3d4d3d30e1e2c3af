/*
 * Lists the states a popup component can be notified of: docked or undocked, pinned or unpinned,
 * view shown or hidden.
 */
package com.tf.thinkdroid.spopup.v2;

public enum ComponentStates {
	DOCKED,
	UNDOCKED,
	PINNED,
	UNPINNED,
	VIEW_SHOWN,
	VIEW_HIDDEN
}
