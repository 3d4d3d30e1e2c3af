/*
 * Integer codes for events the native engine reports: the document open lifecycle, rendering,
 * movement, frame resize, zoom and sheet changes, calculation, and text-search results.
 */
package com.tf.thinkdroid.ni;

public interface NativeEvent {
	/**
	 * Codes run from 0 to 16 with no gaps or repeats, so each names exactly one event.
	 */
	final public static int EVENT_DOCUMENT_BEGIN_OPENING = 0; 
	final public static int EVENT_DOCUMENT_OPENING = 1; 
	final public static int EVENT_DOCUMENT_OPENED = 2; 
	final public static int EVENT_DOCUMENT_CLOSED = 3;
	final public static int EVENT_DOCUMENT_RENDERED = 4;
	final public static int EVENT_DOCUMENT_MOVED_BY = 5;
	final public static int EVENT_DOCUMENT_MOVED_TO = 6;
	final public static int EVENT_FRAME_RESIZED = 7;
	final public static int EVENT_ZOOM_CHANGED = 8;
	final public static int EVENT_SHEET_CHANGED = 9;
	final public static int EVENT_DOCUMENT_CALCULATING = 10;
	final public static int EVENT_DOCUMENT_CALCULATED = 11;
	final public static int EVENT_DOCUMENT_MOVED = 12;
	final public static int EVENT_DOCUMENT_TEXT_SEARCH_SUCCEED = 13;
	final public static int EVENT_DOCUMENT_TEXT_SEARCH_FAILED = 14;
	final public static int EVENT_DOCUMENT_NEXT_SEARCH_ITEM = 15;
	final public static int EVENT_DOCUMENT_PREVIOUS_SEARCH_ITEM = 16;
}
