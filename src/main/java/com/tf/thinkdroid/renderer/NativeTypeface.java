package com.tf.thinkdroid.renderer;

import android.graphics.Typeface;

import com.tf.drawing.ITypefaceChangeListener;

import zenrefen.jni.ZenrefenStub;

import java.util.HashMap;
import java.util.Map;

public class NativeTypeface extends ZenrefenStub {
	/**
	 * Cache of the typefaces loaded from font files, told through typefaceChanged when a
	 * typeface file changes: the changed file is loaded again when it is next asked for.
	 */
	static class TypefaceCache extends ZenrefenStub implements ITypefaceChangeListener {

		private final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

		synchronized Typeface get(String typefacePath) {
			Typeface typeface = typefaces.get(typefacePath);
			if (typeface == null) {
				typeface = Typeface.createFromFile(typefacePath);
				typefaces.put(typefacePath, typeface);
			}
			return typeface;
		}

		@Override
		public synchronized void typefaceChanged(String typefacePath) {
			typefaces.remove(typefacePath);
		}
	}
}
