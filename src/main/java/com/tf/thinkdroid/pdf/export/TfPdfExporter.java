/*
 * Draws text and shapes into PDF pages and saves the result, taking one of two paths by API level.
 * On KitKat or later it uses the platform PrintedPdfDocument held in pdfDocument. On earlier
 * versions it delegates page creation, font choice and saving to TfPdfWriter. Static fields
 * (fontName, suppressed, fontManagerStatus, context) are shared by all instances and reset by the
 * constructor. Callers construct an instance, call appendPage for each page and finish with
 * saveAsPdf, which clears suppressed.
 */
package com.tf.thinkdroid.pdf.export;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.print.pdf.PrintedPdfDocument;
import android.util.Log;

import com.tf.base.DebugFlags;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.print.PrintCanvasHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class TfPdfExporter {

	/**
	 * Font name used by applyFont; the constructor sets it to null, and while it is null applyFont
	 * does nothing in fallback-font mode.
	 */
	private static String fontName;
	
	public PdfDocument.Page page;

	public PrintedPdfDocument pdfDocument;
    
    public PdfDocument.Page currentPage = null;
    
    public Canvas pageCanvas = null;
    
    public int pageIndex;
    /**
     * Default page size passed with initialPages to TfPdfWriter.createPdfDocument on the
     * pre-KitKat path.
     */
    public int pageWidth = 1000;
    public int pageHeight = 1000;

    private int initialPages = 1;
    public int pageCount = 0;

    public int errorCode;

    public PdfRecordCanvas recordCanvas;

    /**
     * While true, canUseNativeText and canUseNativeShapes return false; the constructor and a
     * completed saveAsPdf reset it to false.
     */
    private static boolean suppressed;
    
    /**
     * Result of TfPdfWriter.initFontManager; zero means usesFallbackFont returns true. On KitKat
     * or later it stays at the constructor's zero, but the font methods return before reading it.
     */
    private static int fontManagerStatus;

    public static Context context = null;

	public static void setFontName(String strFontName)
	{
		fontName = strFontName;
	}
	
	public static void setSuppressed(boolean suppress)
	{
		suppressed = suppress;
	}
	
	public static boolean isSuppressed() 
	{
		return suppressed;
	}
	
	/** Shape 및 Text를 PDF로 내보내기 위한 설정.
	 * 
	 * <p> Always <code>false</code> while export is suppressed; otherwise the
	 * check is delegated to {@link PrintCanvasHelper}.
	 * 
	 * @param canvas <code>Canvas</code> Target Canvas for features to be applied
	 * @return <code>true</code> if the canvas supports it. <code>false</code> otherwise
	 */
	public static boolean canUseNativeText(Canvas canvas) {
		return suppressed == true ? false : PrintCanvasHelper.isTextSupported(canvas);
	}

    public static boolean canUseNativeShapes(Canvas canvas) {
        return suppressed == true ? false : PrintCanvasHelper.isShapeSupported(canvas);
    }

	/**
	 * Returns the suppressed flag, the same value as isSuppressed.
	 */
	public static boolean isExportActive()
	{
		return suppressed;
	}

	/**
	 * In fallback mode it looks up strFontName, replaces any Hangul text with placeholderChar,
	 * asks the writer for a font index that can show that text and applies it to the paint.
	 * Otherwise only Hangul text changes the paint, to the default typeface.
	 */
	public static void applyFontForText(String strFontName, String text, Paint p)
	{
        if (TfPdfExporter.isKitKatOrLater() == true)
        {
            return;
        }
		if( usesFallbackFont() == true) {
			TfPdfWriter.getFontIndex(strFontName);
			String usedText	= containsHangul(text) == true ?
				placeholderChar : text;
			int fontIndex = TfPdfWriter.confirmVisibleChar(usedText);
			TfPdfWriter.setFontByIndex(fontIndex, p);
		} else {
			if(containsHangul(text) == true) {
				p.setTypeface(Typeface.DEFAULT);
			}
		}
	}

	public static void setContext(Context context) 
	{
		TfPdfExporter.context = context;
	}

	/**
	 * Same steps as applyFontForText, but uses the static fontName and returns early when it is
	 * null.
	 */
	public static void applyFont(String text, Paint p) 
	{
        if (TfPdfExporter.isKitKatOrLater() == true)
        {
            return;
        }
		if( usesFallbackFont() == true){
			if(fontName == null){
				return ;
			}
			String usedText	= containsHangul(text) == true ?
				placeholderChar : text;
			TfPdfWriter.getFontIndex(fontName);
			int fontIndex = TfPdfWriter.confirmVisibleChar(usedText);
			TfPdfWriter.setFontByIndex(fontIndex, p);
		} else {
			if(containsHangul(text) == true) {
				p.setTypeface(Typeface.DEFAULT);
			}
		}
	}
	
	
	
	/**
	 * Resets every shared static, so creating a new exporter discards the font name and
	 * suppression set for an earlier one.
	 */
	public TfPdfExporter() {
        fontName = null;
        page = null;
		suppressed = false;
		fontManagerStatus	= 0;

        if(TfPdfExporter.isKitKatOrLater() == false)
        {
            //PDF 생성
            TfPdfWriter.initialize();
            TfPdfWriter.createPdfDocument(this.initialPages, this.pageWidth, this.pageHeight);
        }

		// The cache root path is passed to the writer before initFontManager, whose result decides
		// usesFallbackFont for later font calls.
		if( pageIndex == 0 && TfPdfExporter.isKitKatOrLater() == false ) {
			TfPdfWriter.setFileStoragePath(FileUtils.getCacheRootPath());
			fontManagerStatus	= TfPdfWriter.initFontManager();
		}
	}	
	
	private static boolean usesFallbackFont() {
		return fontManagerStatus == 0;
	}

	/**
	 * Return true if characters in String str contains Hangul character.
	 * @param str String to test
	 * @return <code>true</code> if String str contains
	 * 			Hangul character. <code>false</code> otherwise.
	 */
	private static boolean containsHangul(final String str) {
		Character.UnicodeBlock unicodeBlock = null;
		boolean hangul = false;
		// Stops at the first character in any of the three Hangul blocks. An empty string returns
		// false, and a null string throws NullPointerException.
		for(int i = 0; i < str.length(); i++) {
			unicodeBlock = Character.UnicodeBlock.of(str.charAt(i));
			if(Character.UnicodeBlock.HANGUL_SYLLABLES.equals(unicodeBlock) 
					|| Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO.equals(unicodeBlock)
					|| Character.UnicodeBlock.HANGUL_JAMO.equals(unicodeBlock)) {
				hangul = true;
				break;
			}
		}
		return hangul;
	}
	
	/**
	 * Return true if String str contains characters outside the Hangul and Latin blocks
	 * @param str String to test
	 * @return <code>true</code> if String str contains some, <code>false</code> otherwise
	 */
	public static boolean containsUnsupportedChars(final String str) {
		Character.UnicodeBlock unicodeBlock = null;
		
		final Character.UnicodeBlock HANGUL_CHARACTERS[] = {
			Character.UnicodeBlock.HANGUL_SYLLABLES, 
			Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO, 
			Character.UnicodeBlock.HANGUL_JAMO
		};
		
		final Character.UnicodeBlock EUROPE_CHARACTERS[] = {
			Character.UnicodeBlock.BASIC_LATIN,			//영문 소문자
			Character.UnicodeBlock.LATIN_EXTENDED_A,
			Character.UnicodeBlock.LATIN_1_SUPPLEMENT,	//Ä
			Character.UnicodeBlock.LATIN_EXTENDED_B
		};		

		boolean unsupported = false;
		// Returns true at the first character outside both lists. For example, "A가" gives false,
		// and "A中" gives true because 中 is in the CJK block. An empty string gives false.
		for(int i = 0; i < str.length(); i++) {
			boolean isHangul = false;
			boolean isEurope = false;
			unicodeBlock = Character.UnicodeBlock.of(str.charAt(i));
			for(Character.UnicodeBlock hangul : HANGUL_CHARACTERS) {
				if(hangul.equals(unicodeBlock)) {
					isHangul = true;
					break;
				}
			}
			
			for(Character.UnicodeBlock europe : EUROPE_CHARACTERS) {
				if(europe.equals(unicodeBlock)) {
					isEurope = true;
					break;
				}
			}
			
			if(isHangul == false && isEurope == false) {
				unsupported = true;
				break;
			} 
		}
		return unsupported;
	}
	

	/**
	 * Check whether the given string contains any Latin character
	 * @param str The string to be checked
	 * @return Return true if the string contains Latin characters
	 */
	private static boolean isLatinText(final String str) {
		Character.UnicodeBlock unicodeBlock = null;
		
		final Character.UnicodeBlock LATIN_CHARACTERS[] = {
			Character.UnicodeBlock.BASIC_LATIN,			//영문 소문자
			Character.UnicodeBlock.LATIN_EXTENDED_A,
			Character.UnicodeBlock.LATIN_1_SUPPLEMENT,	//Ä
			Character.UnicodeBlock.LATIN_EXTENDED_B
		};
		
		boolean isLatin = false;
		// Any one Latin character makes the result true; drawText calls this with single-character
		// strings.
		for(int i = 0; i < str.length(); i++)
		{
			unicodeBlock = Character.UnicodeBlock.of(str.charAt(i));
			
			for(Character.UnicodeBlock latin : LATIN_CHARACTERS)
			{
				if(latin.equals(unicodeBlock))
				{
					isLatin = true;
					break;
				}
			}
		}
		return isLatin;
	}	

	
	private static final int[] placeholderCodes = {0xB0A1, 0xB0A1};
	/**
	 * Built from the first code point only, since the count is 1.
	 */
	private static final String placeholderChar  = new String(placeholderCodes, 0, 1);

	/**
	 * Before KitKat it draws one character at a time, so each character can get its own typeface.
	 * On KitKat or later it draws the whole string in one call.
	 */
	public static void drawText(Canvas renderCanvas, String strFontName, String text, float positionX, float positionY, Paint p) 
	{
		int[] retArr = new int[1];
		retArr[0] = 0;
	
		float[] f = new float[1];
		f[0] = 0;

		if (isKitKatOrLater() == true)
		{
			renderCanvas.drawText(text, positionX, positionY, p);			
		}
		else
		{		
			Paint.Align alignMode = p.getTextAlign();
	        
	        // Alignment is converted to a left start point. For example, text 40 wide at x = 100
	        // starts at 80 when centered and at 60 when right-aligned. The paint is set to LEFT
	        // while drawing and restored afterwards.
	        if(alignMode == Paint.Align.CENTER)
	        {
	            positionX -= (p.measureText(text, 0, text.length()) / 2);
	            p.setTextAlign(Paint.Align.LEFT);
	        }
	        else if(alignMode == Paint.Align.RIGHT)
	        {
	        	positionX -= p.measureText(text, 0, text.length());
	            p.setTextAlign(Paint.Align.LEFT);        	
	        }	  
	        
			// Iterates UTF-16 chars, so a surrogate pair is drawn as two separate characters.
			for(int i = 0; i < text.length(); i++)
			{
				char ch = text.charAt(i);
				retArr[0] = ch;
				String chText = new String(retArr, 0, 1);
				
				Character.UnicodeBlock ub = Character.UnicodeBlock.of((int) ch);
				
				Log.e("FONT", Build.MANUFACTURER);
				
				// Letterlike symbols use the default typeface on Samsung devices.
				if(Character.UnicodeBlock.LETTERLIKE_SYMBOLS.equals(ub) && isSamsungDevice()) {
					p.setTypeface(Typeface.DEFAULT);

				// Full-width digits and Latin letters use the default typeface on Samsung devices.
				} else if((((ch >= '\uFF10') && (ch <= '\uFF19')) ||
						((ch >= '\uFF21') && (ch <= '\uFF3A')) ||
						((ch >= '\uFF41') && (ch <= '\uFF5A'))) &&
						isSamsungDevice())
				{
					p.setTypeface(Typeface.DEFAULT);

				} else if(isLatinText(chText))
				{
					p.setTypeface(Typeface.DEFAULT);
				}
				else if(strFontName == null)
				{
					applyFont(chText, p);
				}
				else
				{
					applyFontForText(strFontName, chText, p);
				}
			
				renderCanvas.drawText(chText, positionX, positionY, p);
				
				// Advances x by the width of this character in the typeface just chosen, so the
				// next character starts where this one ends.
				p.getTextWidths(chText, 0, 1, f);
				positionX += f[0];
			}
			// Restores the caller's alignment, which was changed to LEFT for centered or right
			// text.
			p.setTextAlign(alignMode);
		}
	}

	private static boolean isSamsungDevice() {
		// Exact, case-sensitive comparison with "samsung".
		return Build.MANUFACTURER.compareTo("samsung") == 0;
	}

	public static boolean isNativePdfSupported()
	{
		return isKitKatOrLater();
	}

	public static boolean isKitKatOrLater()
	{
		// True for API level 19 (KitKat) and above.
		if (Build.VERSION_CODES.KITKAT <= android.os.Build.VERSION.SDK_INT)
		{
			return true;
		}
		
		return false;
	}

	/**
	 * Before KitKat, pageIndex is updated from the writer's append call. On KitKat or later,
	 * currentPage must be the page currently started in pdfDocument; it is finished there and
	 * pageIndex is left unchanged.
	 */
	public int appendPage() 
	{
		if(TfPdfExporter.isKitKatOrLater() == false)
		{
		    this.pageIndex = TfPdfWriter.pdfAppendPage();
		    currentPage = null;
		}
		else
		{
			this.pdfDocument.finishPage(currentPage);

			pageCanvas = null;
			currentPage = null;
		}
		return this.pageIndex;
	}

	/**
	 * Returns pageIndex. On the pre-KitKat path it is replaced by the value returned from
	 * TfPdfWriter.saveAsPDF.
	 */
	public int saveAsPdf(String strPDFPath) throws IOException
	{
		if(DebugFlags.isDebug()) 
		{
			Log.e("TfPdfDocument", "TfPdfDocument.saveAsPdf Path : " + strPDFPath);
		}
		
		File file = new File(strPDFPath);
		if (TfPdfExporter.isKitKatOrLater() == true)
		{
			FileOutputStream fos = null;

			try 
			{
				fos = new FileOutputStream(file);
				
				if(DebugFlags.isDebug()) 
				{
					Log.e("TfPdfDocument", "pdfDocument : " + pdfDocument);
				}

		        pdfDocument.writeTo(fos);

			} 
			catch (Exception e) 
			{
				// Any failure is logged and rethrown as a new IOException with no message or
				// cause. The finally block still closes the stream and ignores any error from
				// close.
				Log.e("SaveAsPdf", e.getMessage());
				throw new IOException();
			} 
			finally 
			{
				try 
				{
					if (fos != null) {
						fos.close();
					}
				} 
				catch (IOException ignored) 
				{
					/* ignored */
				}	
			}
			
			// Reached only when writeTo succeeded, because a failure throws out of the catch block
			// first.
			suppressed = false;
		}
		else
		{		
			this.pageIndex = TfPdfWriter.saveAsPDF(strPDFPath);
			suppressed	= false;
		}
		return this.pageIndex;
	}

}
