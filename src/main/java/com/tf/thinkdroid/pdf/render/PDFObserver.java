/*
 * Callback interface for reporting document and page progress: pdfUpdate receives one of the
 * status codes with a page number, and pdfCancelled lets the observer ask for ongoing work to
 * stop.
 */
package com.tf.thinkdroid.pdf.render;

public interface PDFObserver {
	/**
	 * The codes run from 0x0001 to 0x0013, one distinct value per status.
	 */
	public static final int DOC_ERROR = 0x0001;
	public static final int DOC_LOADING = 0x0002;
	public static final int DOC_LOADED = 0x0003;
	public static final int DOC_PASSWORD = 0x0004;
	public static final int PAGE_ERROR = 0x0005;
	public static final int PAGE_LOADING = 0x0006;
	public static final int PAGE_LOADED = 0x0007;
	public static final int PAGE_OPTIMIZING = 0x0008;
	public static final int PAGE_OPTIMIZED = 0x0009;
	public static final int PAGE_BLOCKED = 0x000A;
	public static final int PAGE_RENDERING = 0x000B;
	public static final int PAGE_RENDERED = 0x000C;
	public static final int PAGE_BITMAP_UPDATED = 0x000D;
	public static final int PAGE_TOO_COMPLEX = 0x000E;
	public static final int PAGE_FINISHED = 0x000F;
	public static final int PAGE_PREVIEWED = 0x0010;
	public static final int PAGE_LINKIFIED = 0x0011;
	public static final int PAGE_LINKRECTED = 0x0012;
	public static final int PAGE_THUMBNAILED = 0x0013;
	public boolean pdfCancelled();
	public void pdfUpdate(int status, int pageNo);
}
