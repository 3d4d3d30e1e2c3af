/*
 * Builds the set of font names the app can render and registers a Typeface for each of them with
 * AndroidTypefaceMapper. getFontNameListFromLocal first takes the bundled symbol fonts and the
 * fonts recorded in the FontProvider database, registers them right away and puts their names in a
 * name-to-file map with a null file. It then scans /system/fonts, turns each file into a display
 * name and keeps one file per name through updatePhysicalFont. Last, it creates typefaces for the
 * entries that still hold a file and returns the map's key set. Downloaded fonts are also given a
 * charset bitmask and added to FontManager.
 */
package com.tf.thinkdroid.common.text;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import com.tf.base.TFLog;
import com.tf.common.font.FontManager;
import com.tf.thinkdroid.common.font.FontFile;
import com.tf.thinkdroid.common.font.FontInfo;
import com.tf.thinkdroid.common.provider.FontProvider;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 에셋 및 로컬에 있는 폰트 정보를 읽어 폰트 리스트를 작성한다.
 */
public class FontNameUpdater {

	private static final String TAG = "TF-FontNameUpdater";
	
	/**
	 * 기본 폰트 이름 목록을 반환함.
	 * 
	 * @return
	 */
	public static String[] updateFontNameListDefault()
	{
		return new String[] {
				"Times New Roman", "Arial", "Courier New"
		};
        
	}
	
	/**
	 * 로컬 및 에셋 폰트명 리스트를 가져오는데, 리스트에서의 이름은 Android에서 Typeface를 사용할 수 있는 
	 * 폰트이름임.
	 * 
	 * @param context
	 * @return
	 */
	public static Set<String> getFontNameListFromLocal(Context context)
	{
		// Keys are display names. A null value marks a font already registered from assets or the
		// database, and the final loop skips it; a system file with the same name still replaces
		// the null, because updatePhysicalFont treats a null value like a missing one.
		final HashMap<String, File> fontMap = new HashMap<String, File>();

		if (context != null) {
			initAssetFonts(context, fontMap);
			initDownloadedFonts(context, fontMap);
		}

		
		File fontDir = new File("/system/fonts");
		if (fontDir.exists()) {
			// Keeps names ending in "ttf" or "otf" in any case and drops any whose name contains
			// "clock" or "droid".
			File[] fontFileArray = fontDir.listFiles(new FilenameFilter() {
				public boolean accept(File dir, String filename) {
					return (filename.toLowerCase().endsWith("ttf") || filename.toLowerCase().endsWith("otf"))
							&& !filename.toLowerCase().contains("clock") && !filename.toLowerCase().contains("droid");
				}
			});
			// Sorting fixes the order in which files reach updatePhysicalFont, which decides the
			// winner when two paths for one name are equally long.
			Arrays.sort(fontFileArray);

			for (File eachFile : fontFileArray) {
				String fontFilePath = eachFile.getAbsolutePath();
				String eachLowerCaseFilePath = fontFilePath.toLowerCase();
				// The keyword checks run in order and the first match ends the iteration, so a
				// path containing both "comic" and "symbol" is mapped only to Comic Sans MS.
				if (eachLowerCaseFilePath.contains("times")) {
					updatePhysicalFont(fontMap, eachFile, eachLowerCaseFilePath, "times", "Times New Roman");
					continue;
				}
				if (eachLowerCaseFilePath.contains("helvetica")) {
					
					updatePhysicalFont(fontMap, eachFile, eachLowerCaseFilePath, "helvetica", "Helvetica");
					continue;
				}
				if (eachLowerCaseFilePath.contains("verdana")) {
					String fontName = "Verdana";
					
					updatePhysicalFont(fontMap, eachFile, eachLowerCaseFilePath, "verdana", fontName);
					continue;
				}
				if (eachLowerCaseFilePath.contains("georgia")) {
					updatePhysicalFont(fontMap, eachFile, eachLowerCaseFilePath, "georgia", "Georgia");
					continue;
				}
				if (eachLowerCaseFilePath.contains("nanummy")) {
					updatePhysicalFont(fontMap, eachFile, eachLowerCaseFilePath, "nanummy", "나눔 명조");
					continue;
				}
				if (eachLowerCaseFilePath.contains("applemint")) {
					String fontName = "Apple Mint";
					
					updatePhysicalFont(fontMap, eachFile, eachLowerCaseFilePath, "applemint", fontName);
					continue;
				}

				if (eachLowerCaseFilePath.contains("comic")) {
					String fontName = "Comic Sans MS";
					
					updatePhysicalFont(fontMap, eachFile, eachLowerCaseFilePath, "comic", fontName);
					continue;
				}
				if (eachLowerCaseFilePath.contains("windings")) {
					String fontName = "Windings";
					
					updatePhysicalFont(fontMap, eachFile, eachLowerCaseFilePath, "windings", fontName);
					continue;
				}
				if (eachLowerCaseFilePath.contains("webdings")) {
					String fontName = "Webdings";
					
					updatePhysicalFont(fontMap, eachFile, eachLowerCaseFilePath, "webdings", fontName);
					continue;
				}
				if (eachLowerCaseFilePath.contains("symbol")) {
					String fontName = "Symbol";
					
					updatePhysicalFont(fontMap, eachFile, eachLowerCaseFilePath, "symbol", fontName);
					continue;
				}
				if (eachLowerCaseFilePath.contains("rosemary")) {
					String fontName = "Rosemary";
					
					updatePhysicalFont(fontMap, eachFile, eachLowerCaseFilePath, "rosemary", fontName);
					continue;
				}
				
				// Only Roboto paths containing "regular" are mapped; the other Roboto files are
				// skipped rather than sent to the generic naming below.
				if(eachLowerCaseFilePath.contains("roboto")){
					if(eachLowerCaseFilePath.contains("regular")){
						
						updatePhysicalFont(fontMap, eachFile, eachLowerCaseFilePath, "roboto", "Roboto");
					}
					continue;
				}
				if (eachLowerCaseFilePath.contains("sandol_myungjo")) {
					// The same file is mapped under two display names so that either name resolves
					// to it.
					updatePhysicalFont(fontMap, eachFile, eachLowerCaseFilePath, "sandol_myungjo", "명조");
					updatePhysicalFont(fontMap, eachFile, eachLowerCaseFilePath, "sandol_myungjo", "명조체");
					continue;
				}
				
				// Generic case: the display name is the file name without its extension, with only
				// the first character upper-cased, e.g. "myfont.ttf" becomes "Myfont"; a file name
				// with no dot is skipped.
				String fileName = eachFile.getName();
				int extIndex = fileName.lastIndexOf(".");
				if (extIndex == -1) {
					continue;
				}
				String lowerFontName = fileName.substring(0, extIndex);
				char[] fileNameChars = lowerFontName.toCharArray();
				StringBuilder sb = new StringBuilder();
				boolean isFirstChar = true;
				for (char eachChar : fileNameChars) {
					if (isFirstChar) {
						isFirstChar = false;
						String tempUpperCase = new String(new char[] {eachChar}).toUpperCase();
						sb.append(tempUpperCase);
					} else {
						sb.append(eachChar);
					}
				}

				String fontName = sb.toString();
				
				updatePhysicalFont(fontMap, eachFile, eachLowerCaseFilePath, lowerFontName, fontName);
			}
		}
		
		// Typefaces are created here only for entries that hold a file; a failing file throws a
		// RuntimeException, which is logged so the remaining fonts are still registered.
		for (Map.Entry<String, File> eachEntry : fontMap.entrySet()) {
			String eachFontName = eachEntry.getKey();
			File eachFontFile = eachEntry.getValue();

			if (eachFontFile != null) {
				try {
					Typeface typeface = Typeface.createFromFile(eachFontFile.getAbsolutePath());
					AndroidTypefaceMapper.setTypeface(eachFontName, typeface, true);
				} catch (RuntimeException re) {
					Log.d(TAG, "could not create typeface. file path = " + eachFontFile.getAbsolutePath(), re);
				}
			}
		}
		
		// The returned set is the map's key view, so it includes names registered from assets and
		// the database as well as system fonts.
		Set<String> fontPathSet = fontMap.keySet();
		
		return fontPathSet;
	}

	/**
	 * Recognizes five fixed asset file names in the "fonts" asset folder. Each one is loaded,
	 * registered at once under a fixed display name and stored with a null file so the final loop
	 * does not load it again. An IOException while listing the folder is logged and leaves the map
	 * as it was.
	 */
	private static void initAssetFonts(Context context, HashMap<String, File> fontMap) {
		try {
			Log.d(TAG, "start initAssetFonts");
			String[] fontsFileNameArray = context.getAssets().list("fonts");
			for (String eachFontFileName : fontsFileNameArray) {
				if (eachFontFileName.equals("HANSymbol.ttf")) {
					Typeface symbolTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/HANSymbol.ttf");
					if (symbolTypeface != null) {
						fontMap.put("Symbol", null);
						AndroidTypefaceMapper.setTypeface("Symbol", symbolTypeface, true);
					}
				} else if (eachFontFileName.equals("HANWebdng.ttf")) {
					Typeface webdingsTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/HANWebdng.ttf");
					if (webdingsTypeface != null) {
						fontMap.put("Webdings", null);
						AndroidTypefaceMapper.setTypeface("Webdings", webdingsTypeface, true);
					}
				} else if (eachFontFileName.equals("HANWingdng.ttf")) {
					Typeface wingdingsTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/HANWingdng.ttf");
					if (wingdingsTypeface != null) {
						fontMap.put("Wingdings", null);
						AndroidTypefaceMapper.setTypeface("Wingdings", wingdingsTypeface, true);
					}
				} else if (eachFontFileName.equals("HANWingdng2.ttf")) {
					Typeface wingdings2Typeface = Typeface.createFromAsset(context.getAssets(), "fonts/HANWingdng2.ttf");
					if (wingdings2Typeface != null) {
						fontMap.put("Wingdings 2", null);
						AndroidTypefaceMapper.setTypeface("Wingdings 2", wingdings2Typeface, true);
					}
				} else if (eachFontFileName.equals("HANWingdng3.ttf")) {
					Typeface wingdings3Typeface = Typeface.createFromAsset(context.getAssets(), "fonts/HANWingdng3.ttf");
					if (wingdings3Typeface != null) {
						fontMap.put("Wingdings 3", null);
						AndroidTypefaceMapper.setTypeface("Wingdings 3", wingdings3Typeface, true);
					}
				}
			}
		} catch (IOException e) {
			TFLog.debug(TFLog.Category.COMMON, "exception on initAssetFonts", e);
		}

		Log.d(TAG, "end initAssetFonts");
	}

	/**
	 * For each database font whose file exists, the family name comes from the default locale, or
	 * from English when that is null or blank, and is stored with a null file. The typeface is
	 * then registered under every localized name in the font's family map, and each name is also
	 * added to FontManager with the derived charset and ANY_FAMILY. Any Throwable stops the
	 * remaining fonts and is logged.
	 */
	private static void initDownloadedFonts(Context context, HashMap<String, File> fontMap) {
		Log.d(TAG, "start initAssetFonts");
		try {
			ArrayList<FontFile> fontList = FontProvider.getFontListFromDB(context);
			
			Log.d(TAG, "Found Fonts : " + fontList.size());
		    for (FontFile eachFontFile : fontList) {
		    	String eachFontFilePath = eachFontFile.getFilePath();
				Log.d(TAG, "Font's Local Path : " + eachFontFilePath);
				File eachFile = new File(eachFontFilePath);
				if (!eachFile.exists()) {
					Log.d(TAG, "Font not found.");
					continue;
				}
				FontInfo eachFontInfo = eachFontFile.getFontInfo();
				Log.d(TAG, "Font Info : " + eachFontInfo);
				String fontFamilyName = eachFontInfo.getFamilyByLocale(Locale.getDefault());
				Log.d(TAG, "Font FamilyName By Locale's Language : " + fontFamilyName);
				if (fontFamilyName == null || fontFamilyName.trim().equals("")) {
					fontFamilyName = eachFontInfo.getFamilyByLocale(Locale.ENGLISH);
					Log.d(TAG, "Font FamilyName in English : " + fontFamilyName);
				}
				fontMap.put(fontFamilyName, null);
				Typeface typeface = Typeface.createFromFile(eachFile);
				String[] supportedLangs = eachFontInfo.getAvailableLang();
				int charset = getCharsetBySupportedLang(supportedLangs);
				// A font with no recognized language gets 2, the bit that
				// getCharsetBySupportedLang sets for "en".
				if (charset == 0) {
					Log.d(TAG, "Could not found support language. set to support english.");
					charset = 2; // set to support English
				}

				// Family names containing one of the listed markers get bit 8, the bit used for
				// "ko", added even when the font's language list lacks Korean; each check runs
				// only while no earlier marker has matched.
				boolean mightSupportKorean = false;
				String lowerCaseFamilyName = fontFamilyName.toLowerCase();
				boolean supportVariableWidth = false;
				if (supportVariableWidth && (fontFamilyName.contains("안상수") || lowerCaseFamilyName.contains("ahn2006"))) {
					mightSupportKorean = true;
				}
				if (!mightSupportKorean) {
					mightSupportKorean |= fontFamilyName.contains("HY울릉도");
				}
				if (!mightSupportKorean) {
					mightSupportKorean |= fontFamilyName.contains("HYwulB");
				}
				if (!mightSupportKorean) {
					mightSupportKorean |= fontFamilyName.contains("문체부");
				}
				if (!mightSupportKorean) {
					mightSupportKorean |= fontFamilyName.contains("MBatang");
				}
				if (!mightSupportKorean) {
					mightSupportKorean |= fontFamilyName.contains("MDotum");
				}
				if (!mightSupportKorean) {
					mightSupportKorean |= fontFamilyName.contains("MGungHeulim");
				}
				if (!mightSupportKorean) {
					mightSupportKorean |= fontFamilyName.contains("MGungJeong");
				}
				if (!mightSupportKorean) {
					mightSupportKorean |= fontFamilyName.contains("MHunmin");
				}
				if (!mightSupportKorean) {
					mightSupportKorean |= fontFamilyName.contains("MJemokBatang");
				}
				if (!mightSupportKorean) {
					mightSupportKorean |= fontFamilyName.contains("MJemokGothic");
				}
				if (!mightSupportKorean) {
					mightSupportKorean |= fontFamilyName.contains("MSugiHeulim");
				}
				if (!mightSupportKorean) {
					mightSupportKorean |= fontFamilyName.contains("MSugiJeong");
				}
				if (mightSupportKorean) {
					charset = charset | 8;	
				}
				
				int genericFamily = com.tf.common.font.FontInfo.ANY_FAMILY;
				HashMap<String, String> familymap = eachFontInfo.getFamilyMap();
				Collection<String> names = familymap.values();
				
				Iterator<String> nameIter = names.iterator();
				while(nameIter.hasNext()){
					String familyNameAppliedLocale = nameIter.next();
					Log.d(TAG, "Locale applied Font FamilyName : " + familyNameAppliedLocale);
					AndroidTypefaceMapper.setTypeface(familyNameAppliedLocale, typeface, true);
					FontManager.addFontInfo(familyNameAppliedLocale, charset, genericFamily);
				}
			}
		} catch (Throwable t) {
			TFLog.debug(TFLog.Category.COMMON, "exception on initDownloadedFonts", t);
		}

		Log.d(TAG, "start initAssetFonts");
	}

	/**
	 * ORs one bit per recognized language tag, e.g. {"en", "ja", "zh-TW"} gives 2|0x10|0x40 =
	 * 0x52, and an empty array gives 0. Most languages match by prefix, but Chinese tags must
	 * match whole, so "zh-Hans" adds 0x20 while "zh_CN" adds nothing.
	 */
	private static int getCharsetBySupportedLang(String[] supportedLangs) {
		int charset = 0;
		for (String eachSupportLang : supportedLangs) {
    		Log.d(TAG, "Supported Lang : " + eachSupportLang);
    		if (eachSupportLang.startsWith("en")) {
				charset |= 2;
			} else if (eachSupportLang.startsWith("ko")) {
				charset |= 8;
			} else if (eachSupportLang.startsWith("ja")) {
				charset |= 0x10;
			} else if (eachSupportLang.equals("zh")) {
				charset |= 0x20;
			} else if (eachSupportLang.equalsIgnoreCase("zh-hans")) {
				charset |= 0x20;
			} else if (eachSupportLang.equalsIgnoreCase("zh-cn")) {
				charset |= 0x20;
			} else if (eachSupportLang.equalsIgnoreCase("zh-sg")) {
				charset |= 0x20;
			} else if (eachSupportLang.equalsIgnoreCase("zh-hant")) {
				charset |= 0x40;
			} else if (eachSupportLang.equalsIgnoreCase("zh-hk")) {
				charset |= 0x40;
			} else if (eachSupportLang.equalsIgnoreCase("zh-mo")) {
				charset |= 0x40;
			} else if (eachSupportLang.equalsIgnoreCase("zh-tw")) {
				charset |= 0x40;
			} else if (eachSupportLang.startsWith("el")) {
				charset |= 0x80;
			} else if (eachSupportLang.startsWith("ru")) {
				charset |= 0x100;
			} else if (eachSupportLang.startsWith("ar")) {
				charset |= 0x200;
			} else if (eachSupportLang.startsWith("he")) {
				charset |= 0x400;
			} else if (eachSupportLang.startsWith("th")) {
				charset |= 0x800;
			}
		}
		return charset;
	}
	
	/**
	 * 시스템 폰트 디렉토리에서 읽어온 폰트 명을 집합 형태로 반환함.
	 * 
	 * @return
	 */
	@Deprecated
	public static Set<String> getFontNameListFromLocal()
	{
		// Passing null skips the asset and database fonts, so only /system/fonts is scanned.
		Set<String> res = getFontNameListFromLocal(null);
        return res ;
	}
	
	/**
	 * Keeps one file per display name. An absent or null slot takes the new file; otherwise the
	 * new file wins if its path ends with lowerFontName plus ".ttf", or else if the saved file
	 * looks like a variant and the new one doesn't, or else if the new path is shorter. Example:
	 * saved ".../times_bold.ttf" and new ".../times.ttf" with "times" lets the new one win on its
	 * exact ending.
	 */
	private static void updatePhysicalFont(final HashMap<String, File> fontMap,
			File eachFile, String eachLowerCaseFilePath, String lowerFontName, String fontNameForView) {
		if( fontMap.get(fontNameForView) == null )
		{
			fontMap.put(fontNameForView, eachFile);
		}
		else
		{
			File savedFontFile = fontMap.get(fontNameForView);
			String savedFontFilePath = savedFontFile.getAbsolutePath();
			String savedLowerFontFilePath = savedFontFilePath.toLowerCase();
			if(eachLowerCaseFilePath.endsWith(lowerFontName+".ttf")) {
				fontMap.put(fontNameForView, eachFile);
			} else {
				boolean savedMinorFont = guessMinorFont(savedLowerFontFilePath);
				boolean eachMinorFont = guessMinorFont(eachLowerCaseFilePath);
				if(savedMinorFont && !eachMinorFont) {
					fontMap.put(fontNameForView, eachFile);
				} else {
					if(eachLowerCaseFilePath.length() < savedLowerFontFilePath.length()) {
						fontMap.put(fontNameForView, eachFile);
					}
				}
			}
		}
	}

	/**
	 * 굵기, 기울임 등 변형 폰트 파일로 보이는지 판단함.
	 * @param fontName
	 * @return
	 */
	private static boolean guessMinorFont(String fontName)
	{
		// The test runs on the whole lower-case path, so any "-", "_" or "ul" anywhere counts;
		// "roboto-regular.ttf" is judged a variant both for its "-" and for the "ul" inside
		// "regular".
		return (fontName.contains("-") || fontName.contains("_") || fontName.contains("italic") 
				|| fontName.contains("bold") || fontName.contains("ul")|| fontName.contains("thin")
				 || fontName.contains("subset") || fontName.contains("iris")
				   || fontName.contains("medium") || fontName.contains("light"));
	}
}
