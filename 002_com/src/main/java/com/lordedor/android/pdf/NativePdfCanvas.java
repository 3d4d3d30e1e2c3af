package com.lordedor.android.pdf;

import com.tf.thinkdroid.common.dex.pdf.INativePdfCanvas;
import com.tf.thinkdroid.common.dex.pdf.jproxy.IPdfCanvas;
import com.tf.thinkdroid.renderer.NativeCanvas;

public class NativePdfCanvas extends NativeCanvas implements INativePdfCanvas {

	/**
	 * Protected, so outside code obtains instances through create$.
	 */
	protected NativePdfCanvas() {
	}

	public static native NativePdfCanvas create$(IPdfCanvas jproxy);

}
