package com.tf.write.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine's factory of the default style set (see ShadowDocument): it hands
 * out a style set; as the stand-in's document models no styles, applying it leaves the document as
 * it is.
 */
@Implements(className = "com.tf.write.model.style.WriteDefaultStylesFactory")
public class ShadowWriteDefaultStylesFactory {
	@Implementation
	protected static Object create() {
		return Engine.create("com.tf.write.model.style.WriteDefaultStyles");
	}
}
