/*
 * Describes one of the fourteen standard PDF fonts for output. It accepts either the full font
 * name or its short resource alias, and it builds an Encoding of StandardEncoding plus a fixed
 * Differences list. Symbol and ZapfDingbats get no encoding and reserve one object. The other
 * twelve reserve a second object for the encoding dictionary, which getEncodingObject either
 * inlines or refers to through refs.get(1).
 */
package com.tf.thinkdroid.pdf.cpdf;

import com.tf.thinkdroid.pdf.pdf.CpdfRender;
import com.tf.thinkdroid.pdf.pdf.PDFArray;
import com.tf.thinkdroid.pdf.pdf.PDFDict;
import com.tf.thinkdroid.pdf.pdf.PDFObject;
import com.tf.thinkdroid.pdf.render.FontObj;
import com.tf.thinkdroid.pdf.render.RgxFont;
import com.tf.thinkdroid.pdf.render.XYRect;

class FontBase14 extends FontType1 {
	/**
	 * Position i here pairs with position i in rsrcNames; base14Index relies on both tables
	 * holding 14 entries in the same order.
	 */
	private static String[] fontNames = new String[] {
		"Courier",
		"Courier-Bold",
		"Courier-Oblique",
		"Courier-BoldOblique",
		"Helvetica",
		"Helvetica-Bold",
		"Helvetica-Oblique",
		"Helvetica-BoldOblique",
		"Times",
		"Times-Bold",
		"Times-Italic",
		"Times-BoldItalic",
		"Symbol",
		"ZapfDingbats"
	};

	public static String[] rsrcNames = new String[] {
		"Cour",
		"CoBl",
		"CoOb",
		"CoBO",
		"Helv",
		"HeBl",
		"HeOb",
		"HeBO",
		"Times",
		"TiBl",
		"TiIt",
		"TiBI",
		"Symb",
		"ZaDb"
	};
	
	/**
	 * Flat /Differences operands. A digit-led entry is a character code, and each name after it
	 * takes that code and the next ones in turn. So "24", "/breve", "/caron" puts breve at 24 and
	 * caron at 25.
	 */
	private static String[] differences = new String[] {
		"24", "/breve", "/caron", "/circumflex", "/dotaccent", "/hungarumlaut", "/ogonek", "/ring", "/tilde",
		"39", "/quotesingle", "96", "/grave", "128", "/bullet", "/dagger", "/daggerdbl", "/ellipsis", "/emdash",
		"/endash", "/florin", "/fraction", "/guilsinglleft", "/guilsinglright", "/minus", "/perthousand",
		"/quotedblbase", "/quotedblleft", "/quotedblright", "/quoteleft", "/quoteright", "/quotesinglbase",
		"/trademark", "/fi", "/fl", "/Lslash", "/OE", "/Scaron", "/Ydieresis", "/Zcaron", "/dotlessi",
		"/lslash", "/oe", "/scaron", "/zcaron", "160", "/Euro", "164", "/currency", "166", "/brokenbar",
		"168", "/dieresis", "/copyright", "/ordfeminine", "172", "/logicalnot", "/.notdef", "/registered",
		"/macron", "/degree", "/plusminus", "/twosuperior", "/threesuperior", "/acute", "/mu", "183",
		"/periodcentered", "/cedilla", "/onesuperior", "/ordmasculine", "188", "/onequarter", "/onehalf",
		"/threequarters", "192", "/Agrave", "/Aacute", "/Acircumflex", "/Atilde", "/Adieresis", "/Aring",
		"/AE", "/Ccedilla", "/Egrave", "/Eacute", "/Ecircumflex", "/Edieresis", "/Igrave", "/Iacute",
		"/Icircumflex", "/Idieresis", "/Eth", "/Ntilde", "/Ograve", "/Oacute", "/Ocircumflex", "/Otilde",
		"/Odieresis", "/multiply", "/Oslash", "/Ugrave", "/Uacute", "/Ucircumflex", "/Udieresis", "/Yacute",
		"/Thorn", "/germandbls", "/agrave", "/aacute", "/acircumflex", "/atilde", "/adieresis", "/aring",
		"/ae", "/ccedilla", "/egrave", "/eacute", "/ecircumflex", "/edieresis", "/igrave", "/iacute",
		"/icircumflex", "/idieresis", "/eth", "/ntilde", "/ograve", "/oacute", "/ocircumflex", "/otilde",
		"/odieresis", "/divide", "/oslash", "/ugrave", "/uacute", "/ucircumflex", "/udieresis", "/yacute",
		"/thorn", "/ydieresis"
	};

	FontBase14(FontObj fontObj, CpdfRender render) {
		super(fontObj, render);
	}
	
	FontBase14(String baseFont, float fontSize, int color, String encoding, CpdfRender render) {
		super(baseFont, fontSize, color, null, render);
	}
	
	/**
	 * Scans both tables together and returns the index of the first match, or -1 when all 14 pass
	 * without a break.
	 */
	private static int base14Index(String fontName) {
		int i;
		
		for (i = 0;  i < 14;  ++i)
			if (fontName.equals(fontNames[i]) || fontName.equals(rsrcNames[i]))
				break;
		if (i == 14)
			i = -1;
		return i;
	}
	
	static boolean isBase14Font(String name) {
		return base14Index(name) != -1;
	}

	@Override
	PDFDict getAssociatedDict() {
		return makeEncodingDict();
	}
	
	@Override
	protected String getBaseEncoding() {
		return "StandardEncoding";
	}
	
	@Override
	String getBaseFontName() {
		// name must be one of the 14 full names or aliases; otherwise base14Index gives -1 and
		// this array access throws.
		return fontNames[base14Index(name)];
	}
	
	PDFArray getDifferencesArray() {
		PDFArray array = null;

		// 'Symbol' and 'ZapfDingbats' have an implicit encoding, and no differences.
		if (!name.equals("Symbol") && !name.equals("ZapfDingbats"))
		{
			array = new PDFArray(null);
			String val;
			int i;

			for (i = 0;  i < differences.length;  ++i)
			{
				val = differences[i];
				// Codes become Integer elements and glyph names stay strings, which keeps the
				// code-then-names pattern of the table.
				if (Character.isDigit(val.charAt(0)))
					array.add(new Integer(val));
				else
					array.add(val);
			}
		}
		return array;
	}
	
	@Override
	protected Object getEncodingObject(int fontIndex) {
		// fontIndex 1 asks for the encoding dictionary inline. Any other value returns the
		// reference at refs position 1, the object FontType1.renderToStream writes from
		// getAssociatedDict.
		if (name.equals("Symbol") || name.equals("ZapfDingbats"))
			return null;
		else if (fontIndex == 1)
			return makeEncodingDict();
		else
			return refs.get(1);
	}
	
    XYRect getGlyphRect(char uniChar)
	{
		XYRect bounds = new XYRect();
		// uniChar indexes Ws and Hs directly, so it must be within their length. For example, a Ws
		// entry of 500 at size 12 gives 500 * 12 / 250 = 24.
		RgxFont rgxFont = fontObj.gfxFont.rgxFont;
		// edge-set metrics scaled by the font size
		bounds.width = rgxFont.edgeSet.Ws[uniChar] * fontObj.fontSize / 250;
		bounds.height = rgxFont.edgeSet.Hs[uniChar] * fontObj.fontSize / 250;
		return bounds;
	}

	@Override
	public int getNumRefs() {
		return name.equals("Symbol")  ||  name.equals("ZapfDingbats") ? 1 : 2;
	}

	@Override
    String getRsrcName()
	{
		return rsrcNames[base14Index(name)];
	}
	
	protected PDFDict makeEncodingDict()
	{
		PDFObject obj;
		PDFDict encodingDict = null;
		PDFArray differencesArray = getDifferencesArray();
		
		// For Symbol and ZapfDingbats this returns null; getNumRefs reserves them no object 1 for
		// it.
		if (differencesArray != null)
		{
			encodingDict = new PDFDict(null);

			obj = new PDFObject();
			obj.obj = "/Encoding";
			encodingDict.add("/Type", obj);

			obj.type = 7;
			obj.obj = differencesArray;
			encodingDict.add("/Differences", obj);
			obj.type = 8;
		}
		return encodingDict;
	}
}
