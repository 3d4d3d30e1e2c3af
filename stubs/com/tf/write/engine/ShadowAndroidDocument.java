package com.tf.write.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine's AndroidDocument (see ShadowDocument): its factory and its
 * selection (ViewLayer.ShadowSelection).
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
		}
		return selection;
	}
}
