/*
 * Answers the FontInfoUtils language questions by masking FontInfo.charsets with a fixed bit for
 * each script. Each method reads only that mask and keeps no state. Only the CJK test combines
 * bits: it ORs the Korean, Japanese and both Chinese bits. So a true from any of those four single
 * tests implies a true from isCJKImpl.
 */
package com.tf.thinkdroid.common.util;

import com.tf.common.font.FontInfo;
import com.tf.common.font.FontInfoUtils;

/**
 * Language tests on the FontInfo charsets bit mask, one bit per script.
 */
public final class AndroidFontInfoUtils extends FontInfoUtils {

	/**
	 * Builds a new instance on every call; nothing is cached here.
	 */
	public static AndroidFontInfoUtils create$() {
		return new AndroidFontInfoUtils();
	}
    
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final boolean isArabicImpl(FontInfo fontInfo) {
		// Tests one bit only, so a mask such as 0x600 makes both the Arabic and the Hebrew tests
		// answer true for the same font.
		return (fontInfo.charsets & 0x200) != 0;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final boolean isCJKImpl(FontInfo fontInfo) {
		// True if any of the simplified Chinese, traditional Chinese, Japanese or Korean bits is
		// set, matching the single-language tests below.
		return ((fontInfo.charsets & 0x20) |
				(fontInfo.charsets & 0x40) |
				(fontInfo.charsets & 0x10) |
				(fontInfo.charsets & 8)) != 0;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final boolean isEnglishImpl(FontInfo fontInfo) {
		return (fontInfo.charsets & 2) != 0;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final boolean isGreekImpl(FontInfo fontInfo) {
		return (fontInfo.charsets & 0x80) != 0;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final boolean isHebrewImpl(FontInfo fontInfo) {
		return (fontInfo.charsets & 0x400) != 0;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final boolean isJapaneseImpl(FontInfo fontInfo) {
		return (fontInfo.charsets & 0x10) != 0;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final boolean isKoreanImpl(FontInfo fontInfo) {
		return (fontInfo.charsets & 8) != 0;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final boolean isRussianImpl(FontInfo fontInfo) {
		return (fontInfo.charsets & 0x100) != 0;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final boolean isSimplifiedChineseImpl(FontInfo fontInfo) {		
		return (fontInfo.charsets & 0x20) != 0;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final boolean isThaiImpl(FontInfo fontInfo) {
		return (fontInfo.charsets & 0x800) != 0;
	}
	
	/**
 	 * {@inheritDoc}
 	 */
	@Override
	protected final boolean isTraditionalChineseImpl(FontInfo fontInfo) {
		return (fontInfo.charsets & 0x40) != 0;
	}
	
	/**
 	 * {@inheritDoc}
 	 */
	@Override
	protected final boolean isLogicalImpl(FontInfo fontInfo) {
		// A font whose charsets is 0 answers false to every test in this class, this one included.
		return (fontInfo.charsets & 1) != 0;
	}
	

    /**
     * {@inheritDoc}
     */
	@Override
	protected final boolean isSymbolImpl(FontInfo fontInfo) {
		// The symbol bit is not among the CJK bits, so a font with only this bit set is not
		// reported as CJK.
		return (fontInfo.charsets & 4) != 0;
	}
}
