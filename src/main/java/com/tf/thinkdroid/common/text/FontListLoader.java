package com.tf.thinkdroid.common.text;

import android.content.Context;

import com.tf.common.font.AndroidFontExtracter;
import com.tf.common.font.AndroidFontManager;
import com.tf.common.font.FontInfo;
import com.tf.common.font.FontManager;
import com.tf.thinkdroid.common.util.FileUtils;

import java.util.Set;
import java.util.TreeSet;

/**
 * Loads the fonts the program has (the font registry of its files folder, the bundled, downloaded
 * and system font files) into the font manager and the typeface mapper, and tells which languages
 * they cover.
 */
public class FontListLoader {

	/** The language tags of the {@link FontInfo#charsets} bits, in bit order. */
	private static final int[] CHARSETS = { FontInfo.ENGLISH, FontInfo.KOREAN, FontInfo.JAPANESE,
			FontInfo.SIMPLIFIED_CHINESE, FontInfo.TRADITIONAL_CHINESE, FontInfo.GREEK, FontInfo.RUSSIAN,
			FontInfo.ARABIC, FontInfo.HEBREW, FontInfo.THAI };
	private static final String[] LANGUAGES = { "en", "ko", "ja", "zh-CN", "zh-TW", "el", "ru", "ar", "he",
			"th" };

	/**
	 * Reads the font registry of the files folder into the font manager (building it first when the
	 * folder has none) and registers the typefaces of the local font files.
	 *
	 * @return the names of the local fonts that have a typeface
	 */
	public static Set<String> loadFonts(Context context) {
		String path = FileUtils.getFilesDirPath(context) + "/";
		if (!AndroidFontManager.initialize(path)) {
			if (AndroidFontExtracter.getInstance() == null) {
				AndroidFontExtracter.setInstance(new AndroidFontExtracter(context));
			}
			AndroidFontManager.build(path);
			AndroidFontManager.initialize(path);
		}
		return FontNameUpdater.getFontNameListFromLocal(context);
	}

	/**
	 * The languages the fonts of the font manager cover, as tags ("en", "ko", "zh-CN"...); the fonts
	 * are loaded first when the manager holds none.
	 */
	public static Set<String> loadLanguages(Context context) {
		String[] names = FontManager.getAvailableFontFamilyNames();
		if (names.length == 0) {
			loadFonts(context);
			names = FontManager.getAvailableFontFamilyNames();
		}
		Set<String> languages = new TreeSet<String>();
		for (String name : names) {
			int charsets = FontManager.getFontInfo(name).charsets;
			for (int i = 0; i < CHARSETS.length; i++) {
				if ((charsets & CHARSETS[i]) != 0) {
					languages.add(LANGUAGES[i]);
				}
			}
		}
		return languages;
	}
}
