package com.tf.thinkdroid.print;

import android.graphics.Canvas;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Tells the renderers whether a canvas belongs to a print or export job. A {@link PrintPage}
 * registers the canvas of each page it starts under its page type (0 PDF, 1 image, 2 printer) and
 * unregisters it when the page is finished; a {@link PrintCanvas} is always a print canvas.
 */
public final class PrintCanvasHelper {

	public static final byte PAGE_PDF = 0;
	public static final byte PAGE_IMAGE = 1;
	public static final byte PAGE_PRINTER = 2;

	private static final Map<Canvas, Byte> pages = new WeakHashMap<Canvas, Byte>();

	private PrintCanvasHelper() {
	}

	public static void registerCanvas(byte pageType, Canvas canvas) {
		synchronized (pages) {
			pages.put(canvas, pageType);
		}
	}

	public static void unregisterCanvas(Canvas canvas) {
		synchronized (pages) {
			pages.remove(canvas);
		}
	}

	private static Byte pageTypeOf(Canvas canvas) {
		synchronized (pages) {
			return canvas == null ? null : pages.get(canvas);
		}
	}

	public static boolean isPrintCanvas(Canvas canvas) {
		return canvas instanceof PrintCanvas;
	}

	/** A canvas of a page that a print page has set up and not yet finished. */
	public static boolean isPageSetup(Canvas canvas) {
		return pageTypeOf(canvas) != null;
	}

	public static boolean isPrinting(Canvas canvas) {
		return isPrintCanvas(canvas) || isPageSetup(canvas);
	}

	/** A canvas that writes PDF: a print canvas or a page of a PDF print page. */
	public static boolean isPdfCanvas(Canvas canvas) {
		Byte type = pageTypeOf(canvas);
		return isPrintCanvas(canvas) || (type != null && type == PAGE_PDF);
	}

	/** Text can be written as text (not as a picture) only on a PDF canvas. */
	public static boolean isTextSupported(Canvas canvas) {
		return isPdfCanvas(canvas);
	}

	/** Shapes can be written as vector paths only on a PDF canvas. */
	public static boolean isShapeSupported(Canvas canvas) {
		return isPdfCanvas(canvas);
	}
}
