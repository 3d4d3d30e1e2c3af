package com.tf.drawing.util;

import com.tf.drawing.ColorMap;
import com.tf.drawing.ColorScheme;
import com.tf.drawing.ColorSchemeKey;

import java.awt.Color;

/**
 * defines ColorScheme helper functions.
 */
public final class ColorSchemeUtil {
	/** return the array of theme colors corresponding the color map. 
	 * 
	 * @param theme An associated object.
	 * @param map A color map per theme.
	 * @return an array of colors
	 */
	public static Color[] getColors(ColorScheme theme, ColorMap map) {
		// The array order is fixed: bg1, tx1, bg2, tx2, accent1, accent2, hlink, folHlink; callers
		// index into it by position. Accents 3 to 6 are not included even though the maps define
		// them.
		return new Color[] { 
				theme.getColor(map.get(ColorSchemeKey.bg1)), 
				theme.getColor(map.get(ColorSchemeKey.tx1)),
				theme.getColor(map.get(ColorSchemeKey.bg2)),
				theme.getColor(map.get(ColorSchemeKey.tx2)), 
				theme.getColor(map.get(ColorSchemeKey.accent1)), 
				theme.getColor(map.get(ColorSchemeKey.accent2)), 
				theme.getColor(map.get(ColorSchemeKey.hlink)),
				theme.getColor(map.get(ColorSchemeKey.folHlink))};
	}

	/** 
	 * get the color map for default.
	 * @return the color map for default */
	public static ColorMap createDefaultMap() {
		ColorMap m = new ColorMap();
		// The default map pairs each background with a dark color and each text with a light
		// color, for example bg1 to dk1 and tx1 to lt1; accents and hyperlink keys map to
		// themselves.
		m.put(ColorSchemeKey.bg1, ColorSchemeKey.dk1);
		m.put(ColorSchemeKey.tx1, ColorSchemeKey.lt1);
		m.put(ColorSchemeKey.bg2, ColorSchemeKey.dk2);
		m.put(ColorSchemeKey.tx2, ColorSchemeKey.lt2);
		m.put(ColorSchemeKey.accent1, ColorSchemeKey.accent1);
		m.put(ColorSchemeKey.accent2, ColorSchemeKey.accent2);
		m.put(ColorSchemeKey.accent3, ColorSchemeKey.accent3);
		m.put(ColorSchemeKey.accent4, ColorSchemeKey.accent4);
		m.put(ColorSchemeKey.accent5, ColorSchemeKey.accent5);
		m.put(ColorSchemeKey.accent6, ColorSchemeKey.accent6);
		m.put(ColorSchemeKey.hlink, ColorSchemeKey.hlink);
		m.put(ColorSchemeKey.folHlink, ColorSchemeKey.folHlink);
		return m;
	}

	/** 
	 * get the color map for alternate.
	 * @return the color map for alternate. */
	public static ColorMap createAlternateMap() {
		ColorMap m = new ColorMap();
		// The alternate map is the reverse of the default, placing light colors behind dark text,
		// so bg1 maps to lt1 and tx1 to dk1; accents and hyperlinks are unchanged.
		m.put(ColorSchemeKey.bg1, ColorSchemeKey.lt1);
		m.put(ColorSchemeKey.tx1, ColorSchemeKey.dk1);
		m.put(ColorSchemeKey.bg2, ColorSchemeKey.lt2);
		m.put(ColorSchemeKey.tx2, ColorSchemeKey.dk2);
		m.put(ColorSchemeKey.accent1, ColorSchemeKey.accent1);
		m.put(ColorSchemeKey.accent2, ColorSchemeKey.accent2);
		m.put(ColorSchemeKey.accent3, ColorSchemeKey.accent3);
		m.put(ColorSchemeKey.accent4, ColorSchemeKey.accent4);
		m.put(ColorSchemeKey.accent5, ColorSchemeKey.accent5);
		m.put(ColorSchemeKey.accent6, ColorSchemeKey.accent6);
		m.put(ColorSchemeKey.hlink, ColorSchemeKey.hlink);
		m.put(ColorSchemeKey.folHlink, ColorSchemeKey.folHlink);
		return m;
	}
}
