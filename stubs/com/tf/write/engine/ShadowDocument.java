package com.tf.write.engine;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the native word-processing engine behind com.tf.write.model.Document (GUIDE "Native
 * methods"): the main story is plain text in which every paragraph ends with a paragraph mark '\n',
 * each character with its character format (only bold is set, by the older editor: EditLayer); the
 * engine's other formatting, styles, tables and drawings are not modelled (those natives give their
 * defaults). The importers and exporters of this stand-in (Importers, ShadowFilters, WordFormats)
 * read and write the paragraphs.
 */
@Implements(className = "com.tf.write.model.Document")
public class ShadowDocument {
	static final int MAIN_STORY = 0;

	@RealObject
	Object realDocument;
	final StringBuilder text = new StringBuilder("\n");
	/** the character format of each character of the text */
	final List<WriteEngine.Fmt> formats = new ArrayList<>(List.of(new WriteEngine.Fmt()));
	/** the format that typing takes after a format was set with no selection, until the caret moves */
	WriteEngine.Fmt typing;
	private Object undoManager;
	private final List<Object> modifiedListeners = new ArrayList<>();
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
		formats.clear();
		for (int i = 0; i < text.length(); i++) {
			formats.add(new WriteEngine.Fmt());
		}
	}

	/** Takes the character formats a reader found for the same text (a .docx's runs). */
	void takeFormats(WriteEngine.Doc read) {
		if (read.text.toString().equals(text.toString())) {
			formats.clear();
			formats.addAll(read.attrs);
		}
	}

	/** The text with its formats, as the engine's .docx writer takes them. */
	WriteEngine.Doc rich() {
		WriteEngine.Doc doc = new WriteEngine.Doc(0, null);
		doc.text.setLength(0);
		doc.text.append(text);
		doc.attrs.clear();
		doc.attrs.addAll(formats);
		return doc;
	}

	/** Sets bold on the characters from start to end. */
	void setBold(int start, int end, boolean bold) {
		for (int i = Math.max(0, start); i < Math.min(end, formats.size()); i++) {
			formats.get(i).bold = bold;
		}
		changed();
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
		String inserted = str.replace("\r\n", "\n").replace('\r', '\n');
		// the new text takes the typing format, else the format of the character before it
		WriteEngine.Fmt format = typing != null ? typing : formats.get(Math.max(0, offset - 1));
		for (int i = 0; i < inserted.length(); i++) {
			formats.add(offset, format.copy());
		}
		text.insert(offset, inserted);
		changed();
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
		formats.subList(start, end).clear();
		changed();
	}

	/** The range the engine removes for a range: the same range (no fields or objects to keep whole). */
	@Implementation
	protected Object getRemovableRange(@ClassName("com.tf.write.model.Range") Object range) {
		return range;
	}

	@Implementation
	protected Object getUndoManager() {
		if (undoManager == null) {
			undoManager = Engine.create("com.tf.write.model.undo.WriteUndoManager");
		}
		return undoManager;
	}

	static Throwable badLocation() {
		return Engine.create("com.tf.write.model.BadLocationException");
	}

	/**
	 * The document's modified flag, kept in step with its context's, which the editor's save reads.
	 */
	@Implementation
	protected void setModified(boolean modified) {
		this.modified = modified;
		Object context = ReflectionHelpers.callStaticMethod(Engine.type("com.tf.common.framework.context.DocumentContext"),
				"getContext", ClassParameter.from(Object.class, realDocument));
		if (context != null) {
			ReflectionHelpers.callInstanceMethod(context, "setModified", ClassParameter.from(boolean.class, modified));
		}
	}

	@Implementation
	protected void addDocumentModifiedListener(
			@ClassName("com.tf.write.model.event.jproxy.DocumentModifiedListener") Object listener) {
		modifiedListeners.add(listener);
	}

	/** The text or its formats changed: the document is modified and its listeners are told. */
	void changed() {
		setModified(true);
		for (Object listener : new ArrayList<>(modifiedListeners)) {
			ReflectionHelpers.callInstanceMethod(listener, "documentModified",
					ClassParameter.from(Engine.type("com.tf.write.model.event.DocumentModifiedEvent"),
							Engine.create("com.tf.write.model.event.DocumentModifiedEvent")));
		}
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
