package com.tf.show.editor.filter.slidetiming;

/**
 * Keys for the values map in AnimationInfo; copy walks every constant, so a new key is copied
 * automatically.
 */
public enum AnimationInfo$Key {
	presetClass,

	presetID,

	presetSubtype,

	advancedSubtype,
	
	advancedValue,

	effectProperty,
	
	nodeType,
	
	delayTime,
	
	speed,
	
	repeat,
	
	rewindOption,
	
	shapeID,
	
	triggerShape,
		
	SubInfo,
	
	groupID,
	
	paragraphTextRange,
	
	characterRange,
	
	iterateType,
	
	iterateDeley;

}
