package com.tf.textengine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native text engine's search match info (see ShadowNativeInterface), filled by
 * linkCurrentSearchMatchInfo.
 */
@Implements(className = "com.tf.thinkdroid.textview.TextSearchInfo")
public class ShadowTextSearchInfo {
	int start;
	int currentMatchIndex;
	int paragraphIndex;
	int matchCount;

	@Implementation
	protected int getStart() {
		return start;
	}

	@Implementation
	protected int getCurrentMatchIndex() {
		return currentMatchIndex;
	}

	@Implementation
	protected int getParagraphIndex() {
		return paragraphIndex;
	}

	@Implementation
	protected int getMatchCount() {
		return matchCount;
	}
}
