/*
 * Reports the span, children, parent and story that ShadowStory sets; an index out of range gives
 * null.
 */
package com.tf.write.engine;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine's story element (see ShadowStory): a span of the story and its
 * child elements.
 */
@Implements(className = "com.tf.write.model.Story$Element")
public class ShadowStoryElement {
	Object story;
	ShadowDocument document;
	Object parent;
	int start;
	int end;
	final List<Object> children = new ArrayList<>();

	@Implementation
	protected int getStartOffset() {
		return start;
	}

	@Implementation
	protected int getEndOffset() {
		return end;
	}

	@Implementation
	protected int getElementCount() {
		return children.size();
	}

	@Implementation
	protected Object getElement(int index) {
		return index >= 0 && index < children.size() ? children.get(index) : null;
	}

	@Implementation
	protected Object getParentElement() {
		return parent;
	}

	@Implementation
	protected Object getStory() {
		return story;
	}

	@Implementation
	protected Object getDocument() {
		return document.realDocument;
	}
}
