package com.tf.show.doc;

import com.tf.drawing.MSOColor;

/**
 * Possible keys for the slide show settings.
 */ 
public enum SlideShowSettings$Key {
	/**
	 * Each constant carries the value reported by getSetting when nothing is stored for it;
	 * putSetting calls equals on it, so none may be null.
	 */
	SHOW_TYPE(SlideShowSettings$ShowType.PRESENTER),
	SHOW_TYPE_BROWSE_SHOW_SCROLLBAR(Boolean.TRUE),
	SHOW_TYPE_KIOSK_RESTART_TIME(300000),
	SLIDE_LIST_CHOICE(SlideShowSettings$SlideListChoice.ALL_SLIDES),
	SLIDE_LIST_CHOICE_RANGE_START(0),
	/**
	 * Integer.MAX_VALUE as the end leaves the range open, so the default range runs from 0 to the
	 * last slide.
	 */
	SLIDE_LIST_CHOICE_RANGE_END(Integer.MAX_VALUE),
	SLIDE_LIST_CHOICE_CUSTOMSHOW_ID(0),
	PEN_COLOR(MSOColor.b),
	LOOP(Boolean.FALSE),
	SHOW_NARRATION(Boolean.FALSE),
	SHOW_ANIMATION(Boolean.TRUE),
	USE_TIMING(Boolean.TRUE),
	SHOW_DEVICE(0);
	  
	//================================
	//  fields
	//================================
    
	/**
	 * The default value for this key.
	 */
	public final Object defaultValue;

	//================================
	//  constructor
	//================================
    /**
     * Creates a key and sets the default value.
     * 
     * @param defaultValue 
     *           the default value for this key
     */
	private SlideShowSettings$Key(Object defaultValue){
		this.defaultValue = defaultValue;
	}
}
