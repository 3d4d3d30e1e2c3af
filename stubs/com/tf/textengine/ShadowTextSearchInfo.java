package com.tf.textengine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native text engine's search match info (see ShadowNativeInterface): once
 * linkCurrentSearchMatchInfo links it to a document, it reads that document's current match, as it
 * moves with next and previous.
 */
@Implements(className = "com.tf.thinkdroid.textview.TextSearchInfo")
public class ShadowTextSearchInfo {
	ShadowNativeInterface.TextDocument document;

	private int[] match() {
		return document != null && document.currentMatch >= 0 && document.currentMatch < document.matches.size()
				? document.matches.get(document.currentMatch) : new int[] { 0, 0 };
	}

	@Implementation
	protected int getStart() {
		return match()[1];
	}

	@Implementation
	protected int getCurrentMatchIndex() {
		return document == null ? 0 : Math.max(0, document.currentMatch);
	}

	@Implementation
	protected int getParagraphIndex() {
		return match()[0];
	}

	@Implementation
	protected int getMatchCount() {
		return document == null ? 0 : document.matches.size();
	}
}
