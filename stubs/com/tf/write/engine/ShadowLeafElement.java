package com.tf.write.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine's leaf element (see ShadowStoryElement).
 */
@Implements(className = "com.tf.write.model.Story$LeafElement")
public class ShadowLeafElement extends ShadowStoryElement {

	@Implementation
	protected int getStartOffset() {
		return start;
	}
}
