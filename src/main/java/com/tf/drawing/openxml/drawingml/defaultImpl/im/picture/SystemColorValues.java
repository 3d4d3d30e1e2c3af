package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture;

import java.util.HashMap;
import java.util.Map;

/**
 * The RGB values (0xRRGGBB) the DrawingML system color names stand for, those of a default
 * desktop scheme.
 */
public final class SystemColorValues {

	private static final Map<String, Integer> VALUES = new HashMap<String, Integer>();

	static {
		Object[] table = {
			"scrollBar", 0xC8C8C8, "background", 0x000000, "activeCaption", 0x99B4D1,
			"inactiveCaption", 0xBFCDDB, "menu", 0xF0F0F0, "window", 0xFFFFFF,
			"windowFrame", 0x646464, "menuText", 0x000000, "windowText", 0x000000,
			"captionText", 0x000000, "activeBorder", 0xB4B4B4, "inactiveBorder", 0xF4F7FC,
			"appWorkspace", 0xABABAB, "highlight", 0x3399FF, "highlightText", 0xFFFFFF,
			"btnFace", 0xF0F0F0, "btnShadow", 0xA0A0A0, "grayText", 0x6D6D6D,
			"btnText", 0x000000, "inactiveCaptionText", 0x434E54, "btnHighlight", 0xFFFFFF,
			"3dDkShadow", 0x696969, "3dLight", 0xE3E3E3, "infoText", 0x000000,
			"infoBk", 0xFFFFE1, "hotLight", 0x0066CC, "gradientActiveCaption", 0xB9D1EA,
			"gradientInactiveCaption", 0xD7E4F2, "menuHighlight", 0x3399FF, "menuBar", 0xF0F0F0,
		};
		for (int i = 0; i < table.length; i += 2) VALUES.put((String) table[i], (Integer) table[i + 1]);
	}

	private SystemColorValues() {
	}

	/** The 0xRRGGBB value of the system color; black for an unknown name. */
	public static int toRgb(String name) {
		Integer v = VALUES.get(name);
		return v != null ? v.intValue() : 0;
	}
}
