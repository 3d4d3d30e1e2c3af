/*
 * Converts values between numbered unit types through one intermediate unit, where type 3 is
 * screen pixels at a dpi read from AwtToolkit.
 */
package com.tf.thinkdroid.drawing.view.crop;

import com.tf.common.awt.AwtToolkit;

public final class UnitConverter {

	/**
	 * Read once when the class loads; every later pixel conversion uses it.
	 */
	private static float dpi;
	
	static {
		dpi = AwtToolkit.currentValue();
	}
	
	/**
	 * Converts a value between unit types by way of a common intermediate unit.
	 */
	public static float convert(int from, float value, int to) {
		
		// Equal types return the value untouched, skipping both float steps and their rounding.
		if(from == to) {
			return value;
		}
		
		// to the intermediate unit
        float twipValue = value;
        switch (from) {
			case 1 :
				twipValue = value * 1440;
				break;
			case 2 :
				twipValue = value * 20;
				break;
			case 3 :		//pixel on screen
				twipValue = value * 1440 / dpi;
				break;
			case 4 :
				twipValue = value * 240;
				break;
			case 5 :
			    // Type 5 is a reciprocal, so a larger value gives a smaller intermediate value,
			    // and 0 gives infinity under float division.
			    twipValue = 2400 / value;
			    break;
			case 6 :
				twipValue = value * 56.7f;
				break;
			case 7 :
				twipValue = 567f * value;
				break;
			case 8 :
				twipValue = 0.0451074f * value;
				break;
			case 9 :
                twipValue = value / 635f;
				break;
			case 10 :
				twipValue = value * 15;
				break;
			// An unlisted type such as 0 is taken as the intermediate unit itself, so convert(3,
			// v, 0) is v * 1440 / dpi and convert(0, v, 3) is its inverse, as the crop view relies
			// on.
			default :
				twipValue = value;
				break;
		}
    
    // intermediate unit to the target unit
		switch (to) {
      case 1 :
    	  value = twipValue / 1440;
    	  break;
      case 2 :
          value = twipValue / 20;
          break;
      case 3 :
          value = twipValue / 1440 * dpi;
          break;
      case 4 :
          value = twipValue / 240;
          break;
      case 5 :
          value = 2400 / twipValue;
          break;
      case 6 :
          value = twipValue / 56.7f;
          break;
      case 7 :
          value = twipValue / 567f;
          break;
      case 8 :
          value = twipValue * 22.169312f;
        break;
      case 9 :
          value = twipValue * 635f;
        break;
      case 10 :
          value = twipValue / 15;
          break;
      default :
        value = twipValue;
        break;
		}
		
		return value;
	}
}
