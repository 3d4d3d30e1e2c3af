/*
 * Adapts an Android Canvas, passed in as a PDF canvas proxy, into a native PDF canvas whose
 * inherited canvas field the factory fills in.
 */
package com.lordedor.android.pdf;

import android.graphics.Canvas;

import com.tf.thinkdroid.common.dex.pdf.INativePdfCanvas;
import com.tf.thinkdroid.common.dex.pdf.jproxy.IPdfCanvas;
import com.tf.thinkdroid.renderer.NativeCanvas;

public class NativePdfCanvas extends NativeCanvas implements INativePdfCanvas {

	/**
	 * Protected, so outside code obtains instances through create$.
	 */
	protected NativePdfCanvas() {
	}

	public static NativePdfCanvas create$(IPdfCanvas jproxy) {
		NativePdfCanvas c = new NativePdfCanvas();
		// The proxy must itself be a Canvas, or this cast throws ClassCastException; a null proxy
		// leaves the field null.
		c.canvas = (Canvas) jproxy;
		return c;
	}

}
