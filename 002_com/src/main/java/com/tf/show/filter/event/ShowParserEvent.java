package com.tf.show.filter.event;

import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;

import zenrefen.jni.ZenrefenStub;

/**
 * Status codes from -1 to 8; only PARSE_STATUS_SLIDELIST goes to slideLoaded, every other code
 * goes to parsePPT.
 */
public class ShowParserEvent extends ZenrefenStub {
	public static final int PARSE_STATUS_ERROR = -1;
	public static final int PARSE_STATUS_PERSIST_DONE = 0;
	public static final int PARSE_STATUS_DOCUMENT_DONE = 1;
	public static final int PARSE_STATUS_MASTERLIST_DONE = 2;
	public static final int PARSE_STATUS_SLIDELIST = 3;
	public static final int PARSE_STATUS_DONE = 4;
	public static final int PARSE_STATUS_PPTX_PACKAGEREADER_CREATE_DONE = 5;
	public static final int PARSE_STATUS_PPTX_THEME_CREATE_DONE = 6;
	public static final int PARSE_STATUS_CREATEDDOC = 7;
	public static final int PARSE_STATUS_OUTOFMEMORY = 8;
	protected ShowParserEvent() {
	}
	public static native ShowParserEvent create$(int nEventType);
	public static native ShowParserEvent create$(int nEventType, ShowDoc aShowDoc);
	/**
	 * Carries the slide index for per-slide events.
	 */
	public static native ShowParserEvent create$(int nEventType, Slide slide, int nSlideIndex);
	public native int getEventType();
	public native int getMaxSlideCount();
	public native ShowDoc getShowDoc();
	public native int getSlideIndex();
	public native void setMaxSlideCount(int nMax);
}
