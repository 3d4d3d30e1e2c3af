/*
 * Stores slide show settings in a map keyed by the Key enum, where each key carries its own
 * default value. The typed setters all go through putSetting, which stores only values that differ
 * from the key's default, and getSetting falls back to that default when nothing is stored. The
 * map therefore holds only what differs from the defaults, and toString shows just those entries.
 */
package com.tf.show.doc;

import com.tf.drawing.MSOColor;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Slide show settings of a presentation.
 */

public class SlideShowSettings implements Serializable {
    private static final long serialVersionUID = 490862959128809701L;
	/**
	 * Sized for one entry per key, though it only ever holds the keys whose value differs from the
	 * default.
	 */
	public Map map = new HashMap(Key.values().length);

    public final void setShowType(ShowType showType){
    	putSetting(Key.SHOW_TYPE, showType);
    }
    
    public final void setBrowseShowScrollbar(Boolean value){
    	putSetting(Key.SHOW_TYPE_BROWSE_SHOW_SCROLLBAR, value);
    }

    public final void setSlideListChoice(SlideListChoice choice){
    	putSetting(Key.SLIDE_LIST_CHOICE, choice);
    }

    public final void setSlideListRangeStart(Integer rangeStart){
    	putSetting(Key.SLIDE_LIST_CHOICE_RANGE_START, rangeStart);
    }

    public final void setSlideListRangeEnd(Integer rangeEnd){
    	putSetting(Key.SLIDE_LIST_CHOICE_RANGE_END, rangeEnd);
    }

    public final void setSlideListCustomShowId(Integer customShowId){
    	putSetting(Key.SLIDE_LIST_CHOICE_CUSTOMSHOW_ID, customShowId);
    }

    public final void setLoop(Boolean loop){
    	putSetting(Key.LOOP, loop);
    }

    public final void setShowNarration(Boolean showNarration){
    	putSetting(Key.SHOW_NARRATION, showNarration);
    }

    public final void setShowAnimation(Boolean showAnimation){
    	putSetting(Key.SHOW_ANIMATION, showAnimation);
    }

    public final void setUseTiming(Boolean useTiming){
    	putSetting(Key.USE_TIMING, useTiming);
    }
    
    /**
     * A missing key and a key set back to its default both read as the default; for example
     * SLIDE_LIST_CHOICE_RANGE_END returns Integer.MAX_VALUE until another end is set.
     */
    public Object getSetting(Key key){
    	Object value = map.get(key);
		return value == null ? key.defaultValue : value;
    }
        
    /**
     * The check calls equals on the default, so setSlideListRangeStart(0) removes the entry, while
     * a null value never matches and is stored as null, which getSetting then reports as the
     * default.
     */
    public void putSetting(Key key, Object value){
		// default values are not stored
		if(key.defaultValue.equals(value)){
			map.remove(key);
		} else {
			map.put(key, value);
		}

    }
    
    public String toString(){
    	return map.toString();
    }

    /** How the slide show is presented: by a speaker, browsed in a window, or at a kiosk. */
    public enum ShowType {
        PRESENTER,
        BROWSED,
        KIOSK
    }

    /** Which slides the slide show shows. */
    public enum SlideListChoice {
        ALL_SLIDES,
        RANGE,
        CUSTOM_SHOW
    }

    /**
     * Each key carries the value reported when no setting is stored; integer defaults are boxed
     * Integers, so putSetting only matches Integer values against them.
     */
    public enum Key {
    	SHOW_TYPE(ShowType.PRESENTER),
    	SHOW_TYPE_BROWSE_SHOW_SCROLLBAR(Boolean.TRUE),
    	SHOW_TYPE_KIOSK_RESTART_TIME(300000),
    	SLIDE_LIST_CHOICE(SlideListChoice.ALL_SLIDES),
    	SLIDE_LIST_CHOICE_RANGE_START(0),
    	SLIDE_LIST_CHOICE_RANGE_END(Integer.MAX_VALUE),
    	SLIDE_LIST_CHOICE_CUSTOMSHOW_ID(0),
    	PEN_COLOR(new MSOColor(0x0000FF)),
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
    	private Key(Object defaultValue){
    		this.defaultValue = defaultValue;
    	}
    }
}
