/*
 * Builds status events that a reader's parse reports to its listeners. The three create$ overloads
 * chain, each adding one field on top of the shorter one, so an event holds a status code and,
 * when given, the document and a slide index. The slide count is set afterwards through its
 * setter.
 */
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
	private int eventType;
	private ShowDoc showDoc;
	private int slideIndex;
	/**
	 * Stays 0 until setMaxSlideCount is called, since no create$ overload sets it; slideIndex
	 * likewise stays 0 for events made without a slide.
	 */
	private int maxSlideCount;

	protected ShowParserEvent() {
	}

	public static ShowParserEvent create$(int nEventType) {
		ShowParserEvent event = new ShowParserEvent();
		event.eventType = nEventType;
		return event;
	}

	public static ShowParserEvent create$(int nEventType, ShowDoc aShowDoc) {
		ShowParserEvent event = create$(nEventType);
		event.showDoc = aShowDoc;
		return event;
	}

	/**
	 * Carries the slide index for per-slide events.
	 */
	public static ShowParserEvent create$(int nEventType, Slide slide, int nSlideIndex) {
		// A null slide still yields an event with the index but no document; otherwise the
		// document comes from the slide's doc field.
		ShowParserEvent event = create$(nEventType, slide != null ? slide.doc : null);
		event.slideIndex = nSlideIndex;
		return event;
	}

	public int getEventType() {
		return eventType;
	}

	public int getMaxSlideCount() {
		return maxSlideCount;
	}

	public ShowDoc getShowDoc() {
		return showDoc;
	}

	public int getSlideIndex() {
		return slideIndex;
	}

	public void setMaxSlideCount(int nMax) {
		maxSlideCount = nMax;
	}
}
