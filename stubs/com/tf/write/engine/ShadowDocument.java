package com.tf.write.engine;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the native word-processing engine behind com.tf.write.model.Document (GUIDE "Native
 * methods"): the main story is plain text in which every paragraph ends with a paragraph mark '\n';
 * the engine's formatting, styles, tables and drawings are not modelled (those natives give their
 * defaults). The importers and exporters of this stand-in (Importers, ShadowFilters, WordFormats)
 * read and write the paragraphs.
 */
@Implements(className = "com.tf.write.model.Document")
public class ShadowDocument {
	static final int MAIN_STORY = 0;

	@RealObject
	Object realDocument;
	final StringBuilder text = new StringBuilder("\n");
	private Object story;
	private Object pool;
	private boolean modified;
	private boolean plainText;

	public static ShadowDocument of(Object doc) {
		return Engine.shadow(doc);
	}

	/** The paragraphs of the main story, without their marks. */
	public List<String> getParagraphs() {
		List<String> paragraphs = new ArrayList<>();
		int start = 0;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '\n') {
				paragraphs.add(text.substring(start, i));
				start = i + 1;
			}
		}
		return paragraphs;
	}

	/** Replaces the main story with the paragraphs, as an importer does. */
	public void setParagraphs(List<String> paragraphs) {
		text.setLength(0);
		for (String p : paragraphs) {
			text.append(p.replace('\n', ' ')).append('\n');
		}
		if (text.length() == 0) {
			text.append('\n');
		}
	}

	public boolean isModified() {
		return modified;
	}

	@Implementation
	protected int getMainStory() {
		return MAIN_STORY;
	}

	@Implementation
	protected Object getStory(int storyID) {
		if (storyID != MAIN_STORY) {
			return null;
		}
		if (story == null) {
			story = Engine.create("com.tf.write.model.Story");
			((ShadowStory) Engine.shadow(story)).document = this;
		}
		return story;
	}

	@Implementation
	protected Object getPropertiesPool() {
		if (pool == null) {
			pool = Engine.create("com.tf.write.model.PropertiesPool");
		}
		return pool;
	}

	@Implementation
	protected void insertString(@ClassName("com.tf.write.model.Range") Object range, String str, int attributes) {
		int offset = ((ShadowRange) Engine.shadow(range)).getStartOffset();
		// the last paragraph mark stays last: nothing is inserted after it
		if (offset < 0 || offset >= text.length()) {
			Engine.sneakyThrow(badLocation());
		}
		text.insert(offset, str.replace("\r\n", "\n").replace('\r', '\n'));
		modified = true;
	}

	@Implementation
	protected void remove(@ClassName("com.tf.write.model.Range") Object range) {
		ShadowRange r = Engine.shadow(range);
		int start = r.getStartOffset();
		int end = Math.min(r.getEndOffset(), text.length() - 1);
		if (start < 0 || start > end) {
			Engine.sneakyThrow(badLocation());
		}
		text.delete(start, end);
		modified = true;
	}

	static Throwable badLocation() {
		return Engine.create("com.tf.write.model.BadLocationException");
	}

	@Implementation
	protected void setModified(boolean modified) {
		this.modified = modified;
	}

	@Implementation
	protected void setPlainText(boolean plainText) {
		this.plainText = plainText;
	}

	@Implementation
	protected boolean isPlainText() {
		return plainText;
	}
}
