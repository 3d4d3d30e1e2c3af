package com.tf.write.engine;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the native engine's editing calls of the older editor (com.tf.thinkdroid.write.editor;
 * GUIDE "Native methods"): typing and deleting through its spannable model, the selection its text
 * view sets, and the bold format of its format toolbar (RunProperties, the input context,
 * AbstractFontDoIt) on the characters of ShadowDocument. Other run properties are not modelled.
 */
public final class EditLayer {
	private static final String DOC = "com.tf.write.model.AndroidDocument";
	private static final String SELECTION = "com.tf.write.model.Selection";

	private EditLayer() {
	}

	/** Run properties: the bold that is set, or null where it is not. */
	@Implements(className = "com.tf.write.model.properties.RunProperties")
	public static class ShadowRunProperties {
		Boolean bold;

		@Implementation
		protected static Object create$() {
			return Engine.create("com.tf.write.model.properties.RunProperties");
		}

		@Implementation
		protected void setBold(boolean val) {
			bold = val;
		}

		@Implementation
		protected Object copyForInput() {
			return of(bold);
		}

		static Object of(Boolean bold) {
			Object properties = Engine.create("com.tf.write.model.properties.RunProperties");
			((ShadowRunProperties) Engine.shadow(properties)).bold = bold;
			return properties;
		}
	}

	/** The run properties of an element: the format of its first character. */
	@Implements(className = "com.tf.write.model.properties.RunPropertiesResolver")
	public static class ShadowRunPropertiesResolver {
		@Implementation
		protected static Object getRunProperties(@ClassName("com.tf.write.model.Story$Element") Object element) {
			ShadowStoryElement e = Engine.shadow(element);
			return ShadowRunProperties.of(e.document.formats.get(Math.min(e.start, e.document.formats.size() - 1)).bold);
		}
	}

	/** Hands the selection's changes on to its delegator. */
	@Implements(className = "com.tf.write.model.OnSelectionChangeListenerAdapter")
	public static class ShadowOnSelectionChangeListenerAdapter {
		Object delegator;

		@Implementation
		protected static Object create$(@ClassName("com.tf.write.model.jproxy.OnSelectionChangeListenerDelegator") Object delegator) {
			Object adapter = Engine.create("com.tf.write.model.OnSelectionChangeListenerAdapter");
			((ShadowOnSelectionChangeListenerAdapter) Engine.shadow(adapter)).delegator = delegator;
			return adapter;
		}
	}

	@Implements(className = "com.tf.write.model.util.InputContextResolver")
	public static class ShadowInputContextResolver {
		@Implementation
		protected static boolean isBold(@ClassName(DOC) Object document) {
			return ((ShadowAndroidDocument) Engine.shadow(document)).inputFormat().bold;
		}
	}

	@Implements(className = "com.tf.write.model.util.AndroidModelActionUtils")
	public static class ShadowAndroidModelActionUtils {
		@Implementation
		protected static void WriteSpannableModelInsert(@ClassName(DOC) Object document, int offset, String string) {
			ShadowDocument.of(document).insertString(ShadowRange.create$(ShadowDocument.MAIN_STORY, offset, true, offset, true),
					string, 0);
		}

		@Implementation
		protected static void WriteSpannableModelDelete(@ClassName(DOC) Object document, int start, int end) {
			ShadowDocument.of(document).remove(ShadowRange.create$(ShadowDocument.MAIN_STORY, start, true, end, true));
		}

		/** The text view's selection start: the range's mark; the caret moves, so typing takes its format. */
		@Implementation
		protected static void WriteSpannableStringSetSpan_1(boolean updateInputAttributes, int value,
				@ClassName(SELECTION) Object selection) {
			ShadowRange r = Engine.shadow(((ViewLayer.ShadowSelection) Engine.shadow(selection)).current());
			select(selection, value, r.getDot());
		}

		/** The text view's selection end: the range's dot. */
		@Implementation
		protected static void WriteSpannableStringSetSpan_2(boolean updateInputAttributes, int value,
				@ClassName(SELECTION) Object selection) {
			ShadowRange r = Engine.shadow(((ViewLayer.ShadowSelection) Engine.shadow(selection)).current());
			select(selection, r.getMark(), value);
		}

		/** Moves the selection and tells its listeners (the text view and its text). */
		private static void select(Object selection, int mark, int dot) {
			ViewLayer.ShadowSelection shadow = Engine.shadow(selection);
			shadow.addRange(ShadowRange.create$(ShadowDocument.MAIN_STORY, mark, true, dot, true), true);
			if (shadow.document != null) {
				ShadowDocument.of(shadow.document).typing = null;
			}
			for (Object listener : new java.util.ArrayList<>(shadow.listeners)) {
				Object delegator = ((ShadowOnSelectionChangeListenerAdapter) Engine.shadow(listener)).delegator;
				ReflectionHelpers.callInstanceMethod(delegator, "onSelectionChange",
						ClassParameter.from(Engine.type(SELECTION), selection));
			}
		}

		/** The format set on the selection, or on what is typed at the caret. */
		@Implementation
		protected static void AbstractFontDoIt(@ClassName(DOC) Object document,
				@ClassName("com.tf.write.model.properties.RunProperties") Object properties) {
			ShadowRunProperties p = Engine.shadow(properties);
			if (p.bold == null) {
				return;
			}
			ShadowAndroidDocument doc = Engine.shadow(document);
			ShadowRange r = Engine.shadow(((ViewLayer.ShadowSelection) Engine.shadow(doc.getSelection())).current());
			if (r.getStartOffset() == r.getEndOffset()) {
				doc.typing = doc.inputFormat().copy();
				doc.typing.bold = p.bold;
			} else {
				doc.setBold(r.getStartOffset(), r.getEndOffset(), p.bold);
			}
		}
	}
}
