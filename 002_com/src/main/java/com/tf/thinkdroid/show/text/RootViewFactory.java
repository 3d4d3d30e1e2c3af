package com.tf.thinkdroid.show.text;

import com.tf.thinkdroid.show.text.jproxy.IRootViewFactory;

import zenrefen.jni.ZenrefenStub;

/**
 * Holds the IRootViewFactory context it was created with.
 */
public class RootViewFactory extends ZenrefenStub {
	protected RootViewFactory() {
	}

	public static native RootViewFactory create$(IRootViewFactory context);

	public native IRootViewFactory getContext();
}
