package com.tf.write.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine's AndroidDocument (see ShadowDocument): its factory and its
 * selection (ViewLayer.ShadowSelection) and the character format that typing takes there.
 */
@Implements(className = "com.tf.write.model.AndroidDocument")
public class ShadowAndroidDocument extends ShadowDocument {

	@Implementation
	protected static Object create$() {
		return Engine.create("com.tf.write.model.AndroidDocument");
	}

	private Object selection;

	@Implementation
	protected Object getSelection() {
		if (selection == null) {
			selection = Engine.create("com.tf.write.model.Selection");
			((ViewLayer.ShadowSelection) Engine.shadow(selection)).document = realDocument;
		}
		return selection;
	}

	/** The story of the selection: the main story (the only one modelled). */
	@Implementation
	protected Object getCurrentStory() {
		return getStory(MAIN_STORY);
	}

	/** The format at the selection: bold where every selected character is, or at the caret. */
	WriteEngine.Fmt inputFormat() {
		ShadowRange r = Engine.shadow(((ViewLayer.ShadowSelection) Engine.shadow(getSelection())).current());
		int start = r.getStartOffset();
		int end = r.getEndOffset();
		if (start == end) {
			return typing != null ? typing : formats.get(Math.max(0, Math.min(start - 1, formats.size() - 1)));
		}
		WriteEngine.Fmt format = formats.get(start).copy();
		for (int i = start; i < Math.min(end, formats.size()); i++) {
			format.bold &= formats.get(i).bold;
		}
		return format;
	}

	@Implementation
	protected Object getInputRunProperties() {
		return EditLayer.ShadowRunProperties.of(inputFormat().bold);
	}
}
