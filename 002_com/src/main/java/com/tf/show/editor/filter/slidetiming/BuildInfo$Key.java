package com.tf.show.editor.filter.slidetiming;

/**
 * Keys for the values map in BuildInfo; copy walks every constant.
 */
public enum BuildInfo$Key {
	shapeID,

	groupID,

	paraBuildType,

	buildLevel,

	autoAdvanceTime,

	animateAttachedShapeOption;
}
