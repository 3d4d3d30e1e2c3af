/*
 * Builds and caches the font list used by the Write editor, and checks a multi-shape selection for
 * text boxes. initAndroidFontList sets the document locale and installs an AndroidFontManager. It
 * then asks the WriteInterface for font name lists 0 and 1, filters each through
 * getEditedFontNames, and stores the result in the static mAndroidFontList. getAndroidFontList
 * builds that list on first use, and resetFontList clears it so the next call rebuilds it. Because
 * the cache is static, a list built for one document is returned for later documents until it is
 * reset.
 */
package com.tf.thinkdroid.write.ni.util;

import com.tf.common.font.AndroidFontManager;
import com.tf.common.font.FontManager;
import com.tf.common.i18n.LocaleUtil;
import com.tf.thinkdroid.common.text.FontListLoader;
import com.tf.thinkdroid.common.util.FontEntry;
import com.tf.thinkdroid.common.util.FontFamilyList;
import com.tf.thinkdroid.common.util.FontNameUtils;
import com.tf.thinkdroid.write.ni.WriteConstants;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.ui.ShapeInfo;
import com.tf.thinkdroid.write.ni.view.WriteEditorView;
import com.tf.thinkdroid.write.ni.view.WriteView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WriteEditorUtil {

	/**
	 * Shared cache filled by initAndroidFontList. Null means it has not been built yet or has been
	 * reset.
	 */
	private static FontFamilyList mAndroidFontList = null;

	public static void initAndroidFontList(AbstractWriteActivity activity) {
		WriteView writeView = activity.getWriteView();
		Locale locale = Locale.getDefault();
		String language = locale.toString();
		WriteInterface wi = (writeView).getWriteInterface();
		// The same locale string, such as en_US, is passed for all three locale arguments.
		wi.setLocale(language, language, language);
		// The font manager must be installed before getEditedFontNames runs, because that method
		// calls FontManager.isSystemFont.
		FontManager.setFontManager(new AndroidFontManager());
		String[] messageFontNames = (writeView).getWriteInterface().getFontNames(activity.getDocType(), activity.getDocId(), 0);
		String[] supportedEditFonts = getEditedFontNames(messageFontNames);

		// Fall back to default fonts when no font names are available
		if(supportedEditFonts ==null)
			supportedEditFonts = new String[] {
				"Arial","New Time Roman"
		};
		mAndroidFontList = new FontFamilyList();
		// fonts holds the deduplicated, sorted, normalized names from list 0.
		String[] allFontNames = FontNameUtils.normalizeNames(FontNameUtils.uniqueSorted(supportedEditFonts));
		// fonts holds one FontEntry per normalised name, each flagged when FontNameUtils treats
		// the name as a symbol font.
		mAndroidFontList.fonts = new FontEntry[allFontNames.length];
		for (int i = 0; i < allFontNames.length; i++) {
			mAndroidFontList.fonts[i] = new FontEntry();
			mAndroidFontList.fonts[i].name = allFontNames[i];
			mAndroidFontList.fonts[i].symbolFont = FontNameUtils.isSymbolFont(allFontNames[i]);
		}

		FontListLoader.loadFonts(activity);
		messageFontNames = (writeView).getWriteInterface().getFontNames(activity.getDocType(), activity.getDocId(), 1);
		if (mAndroidFontList != null) {
			String[] otherFontNames = getEditedFontNames(messageFontNames);
			otherFontNames = FontNameUtils.uniqueSorted(otherFontNames);
			otherFontNames = FontNameUtils.uniqueSorted(otherFontNames);

			FontFamilyList fontList = mAndroidFontList;
			if (fontList.fonts != null) {
				String[] allNames = new String[fontList.fonts.length];
				for (int i = 0; i < fontList.fonts.length; i++) {
					allNames[i] = fontList.fonts[i].name;
				}
				// extraFonts holds the names in fonts that are not in list 1.
				String[] extraFontNames = FontNameUtils.fontsNotIn(otherFontNames, allNames);
				fontList.extraFonts = new FontEntry[extraFontNames.length];
				for (int i = 0; i < extraFontNames.length; i++) {
					fontList.extraFonts[i] = new FontEntry();
					fontList.extraFonts[i].name = extraFontNames[i];
					fontList.extraFonts[i].symbolFont = FontNameUtils.isSymbolFont(extraFontNames[i]);
				}
			}
			// setFontLists receives edited list 0 as it came from getEditedFontNames, while fonts
			// above holds a sorted and normalised copy of it.
			mAndroidFontList.setFontLists(supportedEditFonts, otherFontNames);
		}
	}

	/**
	 * Not synchronised. The first caller builds the list, and later callers get the cached
	 * instance until resetFontList is called.
	 */
	public static FontFamilyList getAndroidFontList(final AbstractWriteActivity activity) {

		if (mAndroidFontList == null) {
			initAndroidFontList(activity);
		}

		return mAndroidFontList;
	}

	/**
	 * Any locale other than Korean, Japanese, simplified Chinese or traditional Chinese falls back
	 * to Malgun Gothic; for example, Locale.FRANCE returns Malgun Gothic.
	 */
	public static String getDefaultFontName(Locale locale) {
		String defaultFontName = "Malgun Gothic";

		if (LocaleUtil.matches(locale, Locale.KOREAN)) {
			defaultFontName = "\uB9D1\uC740 \uACE0\uB515";
		} else if (LocaleUtil.matches(locale, Locale.JAPANESE)) {
			defaultFontName = "\uFF2D\uFF33 \uFF30\u30B4\u30B7\u30C3\u30AF";
		} else if (LocaleUtil.matches(locale, Locale.SIMPLIFIED_CHINESE)) {
			defaultFontName = "SimSun";
		} else if (LocaleUtil.matches(locale, Locale.TRADITIONAL_CHINESE)) {
			defaultFontName = "PMingLiu";
		} 
		
		return defaultFontName;
	}

	private static String[] getEditedFontNames(String[] mobileFontNames) {
		String defaultFontName = null;

		ArrayList<String> removeBracketFontList = new ArrayList<String>();
		// Names containing droid, clock or dial in any letter case are dropped, as are names
		// containing Emoji or XITS with exactly that case.
		for (int i = 0; i < mobileFontNames.length; i++) {
			//Skip Droid, clock, dial, Emoji and XITS fonts
			String temp = mobileFontNames[i].toLowerCase();
			if(temp.contains("droid") || temp.contains("clock") || temp.contains("dial") || mobileFontNames[i].contains("Emoji") || mobileFontNames[i].contains("XITS")) {
				continue;
			}

			//Map the Haan fonts to the symbol font names
			String fontName = mobileFontNames[i];
			// Haan Symbol is tested first because it also contains Haan. It maps to Symbol, while
			// any other Haan name adds the four Webdings and Wingdings names, so two such fonts
			// add those four names twice.
			if (fontName.contains("Haan Symbol")) {
				//Symbol
				removeBracketFontList.add(new String("Symbol"));
			} else if (fontName.contains("Haan")) {
				removeBracketFontList.add(new String("Webdings"));
				removeBracketFontList.add(new String("Wingdings"));
				removeBracketFontList.add(new String("Wingdings 2"));
				removeBracketFontList.add(new String("Wingdings 3"));
			} else {
				removeBracketFontList.add(fontName);
			}
		}

		// The locale's default font and Calibri are appended only when FontManager does not report
		// them as system fonts.
		defaultFontName = getDefaultFontName(Locale.getDefault());
		if (!FontManager.isSystemFont(defaultFontName)) {
			removeBracketFontList.add(defaultFontName);
		}
		
		String defaultCalibriFont = new String("Calibri");
		if (!FontManager.isSystemFont(defaultCalibriFont)) {
			removeBracketFontList.add(defaultCalibriFont);
		}

		String[] editedFontNames = new String[removeBracketFontList.size()];
		removeBracketFontList.toArray(editedFontNames);

		return editedFontNames;
	}

	/**
	 * Check if there are Text boxes (non-grouped or grouped) in the selected multi shapes
	 * @param editorView the editor view holding the selected shapes
	 * @return true if any selected shape has a text box
	 */
	public static boolean hasTextbox(WriteEditorView editorView) {
		// Returns on the first match. A group counts when its group kind reports a text box, and a
		// plain shape counts when its type is 202 or its mHasTextbox flag is set. Null targets
		// give false.
		List<ShapeInfo> targets = editorView.getMultiShapeBoundsHandler().getTargets();
		if(targets != null)
			for(ShapeInfo shape: targets){
				if(shape.mIsGrpSp){ //group
					if(WriteConstants.KindOfGroupShape.hasTextbox(editorView.getWriteInterface().getKindOfGroupShape(editorView.getDocument().getDocId(), shape.mId))){
						return true;
					}
				}else{//shape
					if(shape.mType == 202) //textbox
						return true;
					else if(shape.mHasTextbox) //auto shape has textbox
						return true;
				}
			}
		return false;
	}
	
	public static void resetFontList(){
		// The next getAndroidFontList call rebuilds the list from the current locale and fonts.
		mAndroidFontList = null;
	}
}
