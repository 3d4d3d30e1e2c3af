/*
 * Receives native events through two overloads, one with float values, one all ints.
 */
package com.tf.thinkdroid.ni;

public interface NativeEventListener {
	abstract void onNativeEvent (int msgId, int engineId, float progress, float absSize);
	abstract void onNativeEvent (int msgId, int resId, int auxInfo2, int selPage);
}
