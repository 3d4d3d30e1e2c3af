package com.tf.show.editor.filter.slidetiming;

/**
 * Names the sound settings of an effect.
 */
public enum AnimationSubInfo$Key {
	
	Sound_ID,
	Sound_Volume,
	Stop_Sound,

}
