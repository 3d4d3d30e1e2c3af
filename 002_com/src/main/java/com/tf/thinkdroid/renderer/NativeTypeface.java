package com.tf.thinkdroid.renderer;

import com.tf.drawing.ITypefaceChangeListener;

import zenrefen.jni.ZenrefenStub;

public class NativeTypeface extends ZenrefenStub {
	/**
	 * Native-backed cache that is told through typefaceChanged when a typeface file changes.
	 */
	static class TypefaceCache extends ZenrefenStub implements ITypefaceChangeListener {

		@Override
		public native void typefaceChanged(String typefacePath);
	}
}
