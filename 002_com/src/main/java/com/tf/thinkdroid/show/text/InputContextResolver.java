package com.tf.thinkdroid.show.text;

import com.tf.drawing.IShape;
import com.tf.show.doc.text.Element;
import com.tf.thinkdroid.show.text.jproxy.IRootView;

import zenrefen.jni.ZenrefenStub;

/**
 * Reads the formatting in effect at the root view's caret or selection, used for example for
 * toolbar state.
 */
public class InputContextResolver extends ZenrefenStub {
	protected InputContextResolver() {
	}

	public static native boolean isBold(IRootView r);

	public static native boolean isItalic(IRootView r);

	public static native boolean isSubscript(IRootView r);

	public static native boolean isSuperscript(IRootView r);

	public static native int getFontIndex(IRootView r);

	/**
	 * The shape is passed along with the view.
	 */
	public static native int getFontColorIndex(IRootView r, IShape s);

	public static native String getFontName(IRootView r);

	public static native int getFontSize(IRootView r);

	public static native Element getInputContextContent(IRootView r);
}
