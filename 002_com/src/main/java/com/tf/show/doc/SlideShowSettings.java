package com.tf.show.doc;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Slide show settings of a presentation.
 */

public class SlideShowSettings implements Serializable {
    /**
     * Only settings that differ from their key's default are kept; an empty map means every
     * setting is at its default.
     */
    private static final long serialVersionUID = 490862959128809701L;
	/**
	 * Sized to the number of keys, since each key holds at most one entry.
	 */
	public Map map = new HashMap(SlideShowSettings$Key.values().length);

    public final void setShowType(SlideShowSettings$ShowType showType){
    	putSetting(SlideShowSettings$Key.SHOW_TYPE, showType);
    }
    
    public final void setBrowseShowScrollbar(Boolean value){
    	putSetting(SlideShowSettings$Key.SHOW_TYPE_BROWSE_SHOW_SCROLLBAR, value);
    }

    public final void setSlideListChoice(SlideShowSettings$SlideListChoice choice){
    	putSetting(SlideShowSettings$Key.SLIDE_LIST_CHOICE, choice);
    }

    public final void setSlideListRangeStart(Integer rangeStart){
    	putSetting(SlideShowSettings$Key.SLIDE_LIST_CHOICE_RANGE_START, rangeStart);
    }

    public final void setSlideListRangeEnd(Integer rangeEnd){
    	putSetting(SlideShowSettings$Key.SLIDE_LIST_CHOICE_RANGE_END, rangeEnd);
    }

    public final void setSlideListCustomShowId(Integer customShowId){
    	putSetting(SlideShowSettings$Key.SLIDE_LIST_CHOICE_CUSTOMSHOW_ID, customShowId);
    }

    public final void setLoop(Boolean loop){
    	putSetting(SlideShowSettings$Key.LOOP, loop);
    }

    public final void setShowNarration(Boolean showNarration){
    	putSetting(SlideShowSettings$Key.SHOW_NARRATION, showNarration);
    }

    public final void setShowAnimation(Boolean showAnimation){
    	putSetting(SlideShowSettings$Key.SHOW_ANIMATION, showAnimation);
    }

    public final void setUseTiming(Boolean useTiming){
    	putSetting(SlideShowSettings$Key.USE_TIMING, useTiming);
    }
    
    /**
     * Never returns null for a key whose default is non-null; a missing entry reads as the key's
     * default.
     */
    public Object getSetting(SlideShowSettings$Key key){
    	Object value = map.get(key);
		return value == null ? key.defaultValue : value;
    }
        
    /**
     * Storing a value equal to the default removes the entry, so equal settings give equal maps
     * whatever order they were set in. A null value is stored as given and then read back as the
     * default.
     */
    public void putSetting(SlideShowSettings$Key key, Object value){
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
}
