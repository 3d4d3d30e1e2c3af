package com.tf.write.model;

import zenrefen.jni.ZenrefenStub;

/**
 * Native tag of an element of a story's element tree.
 */
public class XML extends ZenrefenStub {

	protected XML() {
	}

	/**
	 * A named tag, such as the root of a header or footer story.
	 */
	public static class Tag extends XML {

		protected Tag() {
		}
	}
}
