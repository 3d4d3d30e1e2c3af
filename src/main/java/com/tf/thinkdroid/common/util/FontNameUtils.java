package com.tf.thinkdroid.common.util;

import com.tf.common.font.AndroidFontMappingTable;
import com.tf.common.font.FontManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public final class FontNameUtils {
    /**
     * Returns true if the name is the symbol font. 
     * @param name The given font name.
     * @return true if the name is the symbol font. 
     */
    public static boolean isSymbolFont(String name) {
    	// Only a charsets value of exactly 4 counts. A font with the symbol bit plus any other bit
    	// is not a symbol font.
    	return (FontManager.getFontInfo(name).charsets == 4);
    }
    
	/**
	 * Removes duplicated entries from a String array, sort the array, and
	 * returns a new array
	 * 
	 * @param input given String Array
	 * @return a new sorted String Array without entries that are equal
	 *         ignoring case.
	 */
	public static String[] uniqueSorted(String[] input) {
		
		ArrayList<String> tmpArray = new ArrayList<String>();
		
		// The duplicate check is quadratic. The first spelling of each case-insensitive name is
		// the one kept.
		for (int i = 0; i < input.length; i++) {
			
			//search exist font in the tmp array
			boolean exists = false;
			for (int j = 0; j < tmpArray.size(); j++) {
				if (tmpArray.get(j).equalsIgnoreCase( input[i])) {
					exists = true;
					break;
				}
			}
			//add font to tmp array if font is not exist
			if( !exists){
				tmpArray.add(input[i]);
			}
		}
		
		//sort font
		Collections.sort(tmpArray);
		
		String[] retnArray = new String[tmpArray.size()];
		retnArray = tmpArray.toArray(retnArray);
		
		return retnArray;
	}

    /**
     * Returns a new sorted array of the fonts in aFonts that are not in fontList.
     * The entries of aFonts are replaced with their mapped names.
     * @param fontList font list
     * @param aFonts fonts
     * @return a new sorted array of the fonts in aFonts that are not in fontList.
     */
	public static String[] fontsNotIn(String[] fontList, String[] aFonts) {
		// Overwrites the caller's aFonts array with the mapped names.
		for (int i = 0; i < aFonts.length; ++i) {
			aFonts[i] = AndroidFontMappingTable.getFontName(aFonts[i]);
		}

		aFonts = normalizeNames(aFonts);

		ArrayList<String> fonts = new ArrayList<String>();

		for (int i = 0; i < aFonts.length; i++) {

			// search exist font in the tmp array
			boolean exists = false;
			for (int j = 0; j < fontList.length; j++) {
				if (fontList[j].equalsIgnoreCase(aFonts[i])) {
					exists = true;
					break;
				}
			}
			//add font to tmp array if font is not exist
			if( !exists){
				fonts.add(aFonts[i]);
			}
		}

		//sort for auto-suggestion.
		Collections.sort(fonts);
		
		String[] retnArray = new String[fonts.size()];
		retnArray = fonts.toArray(retnArray);
		
		return retnArray;
	}

	/**
	 * 1. Convert Windows font names to Linux font names
	 * 2. Removes duplicated entries from the font array
	 * 3. Sort the array
	 * 
	 * @param aFonts Font list to be converted. It should contains Windows font names only
	 * @return the converted, unique and sorted font names
	 */
	public static String[] normalizeNames(String[] aFonts) {
		// Changes the caller's array in place before uniqueSorted builds the new one.
		for (int i = 0; i < aFonts.length; ++i) {
			aFonts[i] = toLiberationName(aFonts[i]);
		}
		return uniqueSorted(aFonts);
	}

	/**
	 * Converts Windows font name to Linux name
	 * 
	 * @param aWindowsFontName font to be converted
	 * @return Converted Linux font name
	 */
	public static String toLiberationName(String aWindowsFontName) {
		// Maps a name to its Liberation or Serif equivalent only when the fallback checker says
		// so. Otherwise the name is returned unchanged.
		String liberationFontName;
	
		// Matches any name that contains "Arial", not only an exact match, so variants such as
		// "Arial Black" also map to Liberation Sans.
		if (aWindowsFontName.contains("Arial")) {
			liberationFontName = aWindowsFontName;
	        // if fallback is true, use linux font. otherwise use it's own font.
	        boolean fallback = AndroidFontMappingTable.getFallbackfontChecker(liberationFontName);
	
	        if (fallback) {
	            liberationFontName = "Liberation Sans";
	        } else {
	            liberationFontName = aWindowsFontName;
	        }
	    } else if (aWindowsFontName.equalsIgnoreCase("Times New Roman")) {
	    	liberationFontName = aWindowsFontName;
	    	// if fallback is true, use linux font. otherwise use it's own font.
	        boolean fallback = AndroidFontMappingTable.getFallbackfontChecker(liberationFontName);
	
	        if (fallback) {
	            liberationFontName = "Liberation Serif";
	        } else {
	            liberationFontName = aWindowsFontName;
	        }
	    } else if (aWindowsFontName.equalsIgnoreCase("Courier New")) {
	    	liberationFontName = aWindowsFontName;
	    	// if fallback is true, use linux font. otherwise use it's own font.
	        boolean fallback = AndroidFontMappingTable.getFallbackfontChecker(liberationFontName);
	
	        if (fallback) {
	            liberationFontName = "Liberation Mono";
	        } else {
	            liberationFontName = aWindowsFontName;
	        }
	    } else if (aWindowsFontName.equalsIgnoreCase("바탕")) {
	    	liberationFontName = aWindowsFontName;
	    	// if fallback is true, use linux font. otherwise use it's own font.
	        boolean fallback = AndroidFontMappingTable.getFallbackfontChecker(liberationFontName);
	
	        if (fallback) {
	            liberationFontName = "Serif";
	        } else {
	            liberationFontName = aWindowsFontName;
	        }
	    } else if (aWindowsFontName.equalsIgnoreCase("Batang")) {
	    	liberationFontName = aWindowsFontName;
	    	// if fallback is true, use linux font. otherwise use it's own font.
	        boolean fallback = AndroidFontMappingTable.getFallbackfontChecker(liberationFontName);
	
	        if (fallback) {
	            liberationFontName = "Serif";
	        } else {
	            liberationFontName = aWindowsFontName;
	        }
	    } else {
	    	liberationFontName = aWindowsFontName;
	    }
	
	    return liberationFontName;
	}

	/**
	 * Converts Linux font name to Windows name.
	 * 
	 * @param aLinuxFontName font to be converted
	 * @return Converted Windows font name
	 */
	public static String toWindowsFontName(String aLinuxFontName){
		String wndFontName;
		
	    if(aLinuxFontName.equalsIgnoreCase("Liberation Serif")){
	    	wndFontName = "Times New Roman";
	    }else if(aLinuxFontName.equalsIgnoreCase("Liberation Sans")){
	    	wndFontName = "Arial";
	    }else if(aLinuxFontName.equalsIgnoreCase("Liberation Mono")){
	    	wndFontName = "Courier New";
		}else if(aLinuxFontName.equalsIgnoreCase("Serif")){
			// The inverse of the Serif mapping; the Korean name is used only under the Korea
			// locale.
			if (Locale.getDefault().equals(Locale.KOREA)) {
				wndFontName = "바탕";
			} else {
				wndFontName = "Batang";
			}
	    }else {
	    	wndFontName = aLinuxFontName;
		}
	    
	    return wndFontName;
	}
}
