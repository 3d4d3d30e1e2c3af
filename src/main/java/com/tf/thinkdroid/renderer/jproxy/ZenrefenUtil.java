/*
 * Lets NativeCanvas swap in a PDF canvas: setPdfFactory stores the factory and turns
 * NativeCanvas's PDF check on or off to match.
 */
package com.tf.thinkdroid.renderer.jproxy;

import android.graphics.Canvas;

import com.tf.thinkdroid.common.dex.pdf.jproxy.IPdfCanvas;
import com.tf.thinkdroid.common.dex.pdf.jproxy.IPdfFactory;
import com.tf.thinkdroid.renderer.NativeCanvas;

public class ZenrefenUtil {
	
	private static IPdfFactory pdfFactory;
	
	public static char[] createCharArray(int size) {
		return new char[size];
	}
	
	public static int[] createIntArray(int size) {
		return new int[size];
	};

	public static NativeCanvas createNativeCanvas(Canvas canvas) {
		if(canvas instanceof IPdfCanvas) {
			// pdfFactory is non-null whenever setPdfFactory has turned the check on, since it does
			// so only for a non-null factory.
			return pdfFactory.createCanvas((IPdfCanvas)canvas);
		}
		return null;
	}

	public static void setPdfFactory(IPdfFactory factory) {
		pdfFactory = factory;
		NativeCanvas.enablePdfCheck(factory != null);
	}

}
