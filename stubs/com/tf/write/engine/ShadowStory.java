/*
 * Rebuilds elements from the document's text on each call: a root spanning the text, with one
 * child per paragraph ending past its '\n'. A paragraph lookup takes the first child ending after
 * the offset, else the last.
 */
package com.tf.write.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine's text story (see ShadowDocument): its root element holds one
 * element per paragraph, each ending after its paragraph mark.
 */
@Implements(className = "com.tf.write.model.Story")
public class ShadowStory {
	ShadowDocument document;

	@Implementation
	protected int getID() {
		return ShadowDocument.MAIN_STORY;
	}

	@Implementation
	protected int getLength() {
		return document.text.length();
	}

	@Implementation
	protected String getText(int offset, int length) {
		if (offset < 0 || length < 0 || offset + length > document.text.length()) {
			Engine.sneakyThrow(ShadowDocument.badLocation());
		}
		return document.text.substring(offset, offset + length);
	}

	@Implementation
	protected Object getRootElement() {
		Object root = element("com.tf.write.model.Story$Element", null, 0, document.text.length());
		ShadowStoryElement shadowRoot = Engine.shadow(root);
		int start = 0;
		for (int i = 0; i < document.text.length(); i++) {
			if (document.text.charAt(i) == '\n') {
				shadowRoot.children.add(element("com.tf.write.model.Story$Element", root, start, i + 1));
				start = i + 1;
			}
		}
		return root;
	}

	@Implementation
	protected Object getContentRootElement() {
		return getRootElement();
	}

	@Implementation
	protected Object getSectionElement(int offset) {
		return getRootElement();
	}

	@Implementation
	protected Object getParagraphElement(int offset) {
		ShadowStoryElement root = Engine.shadow(getRootElement());
		for (Object paragraph : root.children) {
			if (offset < ((ShadowStoryElement) Engine.shadow(paragraph)).end) {
				return offset < 0 ? root.children.get(0) : paragraph;
			}
		}
		return root.children.get(root.children.size() - 1);
	}

	@Implementation
	protected Object getLeafElement(int offset) {
		Object paragraph = getParagraphElement(offset);
		ShadowStoryElement p = Engine.shadow(paragraph);
		return element("com.tf.write.model.Story$LeafElement", paragraph, p.start, p.end);
	}

	private Object element(String className, Object parent, int start, int end) {
		Object element = Engine.create(className);
		ShadowStoryElement shadow = Engine.shadow(element);
		shadow.story = document.getStory(ShadowDocument.MAIN_STORY);
		shadow.document = document;
		shadow.parent = parent;
		shadow.start = start;
		shadow.end = end;
		return element;
	}
}
