/*
 * Parses font metadata text into a map of named string fields and, for the family, style and
 * full-name fields, into per-language maps. The constructor splits the text into key:value
 * entries, then pairs each quoted language code with the quoted name at the same position and
 * stores that map under a joined key. The getters read from that one map, looking up names by a
 * locale's language code only, so "ko" from Locale.KOREA matches regardless of country.
 */
package com.tf.thinkdroid.common.font;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

public class FontInfo {

		public static final String FONT_META_KEY_FILE = "file";
		public static final String FONT_META_KEY_INDEX = "index";
		public static final String FONT_META_KEY_CAPABILITY = "capability";
		
		/**
		 * Read only by the constructor, which pairs each of these with its matching *lang key to
		 * build the joined maps.
		 */
		private static final String FONT_META_KEY_FAMILY = "family";
		private static final String FONT_META_KEY_FAMILY_LANG = "familylang";
		private static final String FONT_META_KEY_STYLE = "style";
		private static final String FONT_META_KEY_STYLE_LANG = "stylelang";
		private static final String FONT_META_KEY_FULLNAME = "fullname";
		private static final String FONT_META_KEY_FULLNAME_LANG = "fullnamelang";
		
		public static final String FONT_META_KEY_FONTVERSION = "fontversion";
		public static final String FONT_META_KEY_FOUNDRY = "foundry";
		public static final String FONT_META_KEY_LANG = "lang";
		public static final String FONT_META_KEY_SLANT = "slant";
		public static final String FONT_META_KEY_WEIGHT = "weight";
		public static final String FONT_META_KEY_WIDTH = "width";
		public static final String FONT_META_KEY_OUTLINE = "outline";
		public static final String FONT_META_KEY_SCALABLE = "scalable";
		public static final String FONT_META_KEY_DECORATIVE = "decorative";
		public static final String FONT_META_KEY_FONT_FORMAT = "fontformat";
		
		/**
		 * Stored in the same map as the parsed entries, so a parsed entry with one of these keys
		 * is overwritten.
		 */
		private static final String FONT_META_KEY_JOINED_FAMILY = "joined_family";
		private static final String FONT_META_KEY_JOINED_FULLNAME = "joined_fullname";
		private static final String FONT_META_KEY_JOINED_STYLE = "joined_style";
		
		private HashMap<String, Object> fontMetaData;
		
		public FontInfo(String meta){
			if (meta != null) {
				// Entries are separated by a newline followed by a tab, e.g.
				// "family:\"Arial\"\n\tfamilylang:\"en\"".
				String[] result = meta.split("\n\t");
				fontMetaData = new HashMap<String, Object>();
				
				for (String str : result) {
					// An entry whose value contains a colon splits into more than two parts and is
					// dropped, as is one with no colon.
					String[] value = str.split(":");
					
					if (value.length == 2)
						fontMetaData.put(value[0], value[1]);
				}
				
				// joinLocaleData never returns null, so each joined key always holds a map once
				// meta was given.
				fontMetaData.put(FONT_META_KEY_JOINED_FAMILY, joinLocaleData((String)fontMetaData.get(FONT_META_KEY_FAMILY)
								, (String)fontMetaData.get(FONT_META_KEY_FAMILY_LANG)));
				
				fontMetaData.put(FONT_META_KEY_JOINED_STYLE, joinLocaleData((String)fontMetaData.get(FONT_META_KEY_STYLE)
						, (String)fontMetaData.get(FONT_META_KEY_STYLE_LANG)));

				fontMetaData.put(FONT_META_KEY_JOINED_FULLNAME, joinLocaleData((String)fontMetaData.get(FONT_META_KEY_FULLNAME)
						, (String)fontMetaData.get(FONT_META_KEY_FULLNAME_LANG)));
			}
		}
		
		@SuppressWarnings("unchecked")
		public HashMap<String, String> getFamilyMap(){
			// The stored map itself is returned, so changes by the caller alter this FontInfo;
			// only a missing entry yields a new empty map.
			Object familyMap = fontMetaData.get(FONT_META_KEY_JOINED_FAMILY);
			if (familyMap instanceof HashMap<?, ?>)
				return (HashMap<String, String>)familyMap;
			
			return new HashMap<String, String>();
		}
		
		public Set<String> getAvailableFamilyLang() {
			return getFamilyMap().keySet();
		}
		
		public boolean isExistFamilyByLocale(Locale loc){
			// Matches on the language code alone, e.g. Locale.US looks up "en".
			return getFamilyMap().containsKey(loc.getLanguage()) ? true : false;
		}
		
		public String getFamilyByLocale(Locale loc){
			return getFamilyMap().get(loc.getLanguage());
		}
		
		@SuppressWarnings("unchecked")
		public HashMap<String, String> getStyleMap(){
			Object styleMap = fontMetaData.get(FONT_META_KEY_JOINED_STYLE);
			if (styleMap instanceof HashMap<?, ?>)
				return (HashMap<String, String>)styleMap;
			
			return new HashMap<String, String>();
		}
		
		public Set<String> getAvailableStyleLang() {
			return getStyleMap().keySet();
		}
		
		public boolean isExistStyleByLocale(Locale loc){
			return getStyleMap().containsKey(loc.getLanguage()) ? true : false;
		}
		
		public String getStyleByLocale(Locale loc){
			return getStyleMap().get(loc.getLanguage());
		}
		
		@SuppressWarnings("unchecked")
		public HashMap<String, String> getFullNameMap(){
			Object fullNameMap = fontMetaData.get(FONT_META_KEY_JOINED_FULLNAME);
			if (fullNameMap instanceof HashMap<?, ?>)
				return (HashMap<String, String>)fullNameMap;

			return new HashMap<String, String>();
		}
		
		public Set<String> getAvailableFullNameLang() {
			return getFullNameMap().keySet();
		}
		
		public boolean isExistFullNameByLocale(Locale loc){
			return getFullNameMap().containsKey(loc.getLanguage()) ? true : false;
		}
		
		public String getFullNameByLocale(Locale loc){
			return getFullNameMap().get(loc.getLanguage());
		}
		
		public String[] getAvailableLang(){
			// The value is split on '|', e.g. "en|ko" gives {"en", "ko"}; missing or empty gives
			// null.
			String returnValue = (String) fontMetaData.get(FONT_META_KEY_LANG);
			return (returnValue != null && returnValue.length() > 0) ?
					(returnValue.split("\\|")) : null;
		}
		
		public String getFontVersion(){
			return (String) fontMetaData.get(FONT_META_KEY_FONTVERSION);
		}
		
		/**
		 * Parsed values are strings, while the three joined keys hold maps rather than strings.
		 */
		public String getFontMetaDataValueByKey(String key){
			return (String) fontMetaData.get(key);
		}

		/**
		 * <p/>
		 * return HashMap<language, locale data> 
		 */
		
		@SuppressWarnings("unchecked")
		private HashMap<String, String> joinLocaleData(String data, String locale){
			// Either part missing gives an empty map, so that field reports no languages.
			if (data == null || locale == null)
				return new HashMap<String, String>();
			ArrayList<String> localeList = new ArrayList<String>();
			ArrayList<String> dataList = new ArrayList<String>();
			int startIdx = 0;
			int endIdx = 0;
			do {
				// Each pass takes the text between the next pair of double quotes; an unpaired
				// last quote ends the scan.
				startIdx = locale.indexOf("\"", endIdx);
				if (startIdx > -1) {
					endIdx = locale.indexOf("\"", startIdx + 1);
					if (endIdx > -1) {
						localeList.add(locale.substring(startIdx + 1, endIdx));
						// Steps past the closing quote so the next search starts after it rather
						// than treating it as an opening quote.
						endIdx++;
					} else {
						break;
					}
				} else {
					break;
				}
			} while (true);
			
			startIdx = 0;
			endIdx = 0;
			do {
				startIdx = data.indexOf("\"", endIdx);
				if (startIdx > -1) {
					endIdx = data.indexOf("\"", startIdx + 1);
					if (endIdx > -1) {
						dataList.add(data.substring(startIdx + 1, endIdx));
						endIdx++;
					} else {
						break;
					}
				} else {
					break;
				}
			} while (true);
			
			HashMap<String, String> joinedLocaleDataMap = new HashMap<String, String>();
			// Pairs by position, e.g. locale "\"en\",\"ko\"" with data "\"Arial\",\"Ari\"" gives
			// {en=Arial, ko=Ari}; a repeated language keeps its last name.
			for (int index = 0; index < localeList.size(); index++) {
				joinedLocaleDataMap.put(localeList.get(index), dataList.get(index));
			}
			
			return joinedLocaleDataMap;
		}
		
		public String toString(){
			// Shows the parsed entries and the three joined maps together.
			return fontMetaData.toString();
		}
	
}
