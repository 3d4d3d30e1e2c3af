package com.tf.thinkdroid.common.text;

import android.text.Spannable;
import android.text.method.MetaKeyKeyListener;

/**
 * The meta key (shift, alt) states of an editor's text: after a key has moved the caret, the
 * one-time states are released and the locked ones cleared.
 */
public abstract class TFMetaKeyKeyListener extends MetaKeyKeyListener {

	/** Clears the locked meta states (a shift that was locked by pressing it twice). */
	public static void resetLockedMeta(Spannable content) {
		MetaKeyKeyListener.resetLockedMeta(content);
	}
}
