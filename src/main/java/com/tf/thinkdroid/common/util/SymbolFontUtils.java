package com.tf.thinkdroid.common.util;

/**
 * This is an utility class about the symbol font handling.
 */
public final class SymbolFontUtils{

	/**
	 * checks if the font is Symbol font.
	 * 
	 * @param font the font to check
	 * 
	 * @return true if and font is a Symbol font, false otherwise.
	 */
	public static boolean isSymbolFont(String font){
		// Names are compared exactly, so case or spacing differences do not match.
		if(font != null
				&&( font.equals("Symbol") || font.equals("Webdings") || font.equals("Wingdings")
						|| font.equals("Wingdings 2") || font.equals("Wingdings 3"))){
			return true;
		}
		return false;		
	}	
	
	/**
	 * Returns a copy, leaving the input untouched; only the range start to start+length is
	 * changed.
	 */
	public static char[] toPrivateUseChars(char[] chars, int start, int length) {
        chars = chars.clone();
        for(int i = start; i < start + length; i++) {
            // ORing with 0xf000 moves each char into the Unicode private use range, e.g. 0x41
            // becomes 0xf041.
            chars[i] = (char) (0xf000 | chars[i]);
        }
        return chars;
	}
}
