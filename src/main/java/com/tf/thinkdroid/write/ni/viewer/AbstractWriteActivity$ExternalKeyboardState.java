package com.tf.thinkdroid.write.ni.viewer;

/** Which external keyboards are attached: USB (by its device id), Bluetooth, a vendor USB HID or a dock. */
class AbstractWriteActivity$ExternalKeyboardState {
	boolean mUsbKeyboardAttached;
	int mUsbKeyboardId = -1;
	boolean mBluetoothKeyboardAttached;
	boolean mHidKeyboardAttached;
	boolean mDockKeyboardAttached;

	boolean hasExternalKeyboard() {
		return mUsbKeyboardAttached || mBluetoothKeyboardAttached || mHidKeyboardAttached || mDockKeyboardAttached;
	}
}
