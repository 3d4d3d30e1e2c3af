/*
 * Holds an enabled flag, false by default, and an open Hashtable of properties; Key names three
 * sound-related entries.
 */
package com.tf.show.editor.filter.slidetiming;

import java.util.Hashtable;
import java.util.Map;

public final class AnimationSubInfo {
	
	public boolean enabled = false;
	
	public Map properties = new Hashtable();

	public enum Key {
		Sound_ID,
		Sound_Volume,
		Stop_Sound,
	}

}
