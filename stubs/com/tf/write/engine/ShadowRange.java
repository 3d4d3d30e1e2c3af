/*
 * Holds a story id, dot and mark from create$. Start and end are the lesser and greater of dot and
 * mark, and the bias arguments are dropped.
 */
package com.tf.write.engine;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine's range (see ShadowDocument): a dot and a mark in one story.
 */
@Implements(className = "com.tf.write.model.Range")
public class ShadowRange {
	private int dot;
	private int mark;
	private int story;

	@Implementation
	protected static Object create$(int story, int mark, boolean markAssoc, int dot, boolean dotAssoc) {
		Object range = Engine.create("com.tf.write.model.Range");
		ShadowRange shadow = Engine.shadow(range);
		shadow.dot = dot;
		shadow.mark = mark;
		shadow.story = story;
		return range;
	}

	@Implementation
	protected static Object create$(int story, int mark, @ClassName("com.tf.write.model.Position$Bias") Object markAssoc,
			int dot, @ClassName("com.tf.write.model.Position$Bias") Object dotAssoc) {
		return create$(story, mark, true, dot, true);
	}

	@Implementation
	protected int getDot() {
		return dot;
	}

	@Implementation
	protected int getMark() {
		return mark;
	}

	@Implementation
	protected int getStory() {
		return story;
	}

	@Implementation
	protected int getStartOffset() {
		return Math.min(dot, mark);
	}

	@Implementation
	protected int getEndOffset() {
		return Math.max(dot, mark);
	}

	@Implementation
	protected int getLength() {
		return Math.abs(dot - mark);
	}

	@Implementation
	protected boolean isSelection() {
		return dot != mark;
	}

	@Implementation
	protected Object getMarkBias() {
		return Engine.create("com.tf.write.model.Position$Bias");
	}

	@Implementation
	protected Object getDotBias() {
		return Engine.create("com.tf.write.model.Position$Bias");
	}

	/** The same story, mark and dot (the biases are not modelled). */
	@Implementation
	protected boolean equals(int story, int mark, String markAssoc, int dot, String dotAssoc) {
		return this.story == story && this.mark == mark && this.dot == dot;
	}
}
