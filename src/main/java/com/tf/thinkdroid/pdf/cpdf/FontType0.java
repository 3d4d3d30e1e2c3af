/*
 * Writes a composite Type0 font with DroidSansFallback as its CID-keyed descendant, choosing the
 * Japanese or Korean collection and widths from the encoding name. The font spans four indirect
 * objects: the Type0 dictionary, the descendant font, its descriptor and its /W widths array.
 * makeFontDict(1) nests every part inline, while any other fontIndex places references from refs.
 * renderToStream uses index 2 so that each object points at the others.
 */
package com.tf.thinkdroid.pdf.cpdf;

import com.tf.thinkdroid.pdf.pdf.CpdfRender;
import com.tf.thinkdroid.pdf.pdf.PDFArray;
import com.tf.thinkdroid.pdf.pdf.PDFDict;
import com.tf.thinkdroid.pdf.pdf.PDFObject;
import com.tf.thinkdroid.pdf.pdf.PDFString;
import com.tf.thinkdroid.pdf.render.FontObj;

import java.io.DataOutputStream;

class FontType0 extends BaseFont {

	/**
	 * Widths in /W form: a start CID followed by a bracketed run covers consecutive CIDs, so
	 * "97[375]" gives CID 97 a width of 375. This set is used when the encoding is UniJIS-UCS2-H.
	 */
	private static String DroidSansFallbackJWidths =
	"1[261 269 402 644 550 824 703 226 300 300 550 550 250 320 269 375 550 550 550 550 550 550 550 550 550 550 269 269 550 550 550 425 867 609 621 601 683 527 492 691 703 339 269 578 492 871 730 742 578 742 589 519 519 699 566 882 546 527 539 304]"
	+ " 62[304 531 410 578 531 585 464 585 535 328 519 589 257 257 496 257 894 589 578 585 585 398 453 339 589 480 746 500 488 441 355 550 355 550]"
	+ " 97[375]"
	+ " 101[269]"
	+ " 107[550]"
	+ " 117[269]"
	+ " 126[425]"
	+ " 129[410]"
	+ " 134[207]"
	+ " 139[851 332]"
	+ " 142[742]"
	+ " 144[351 832]"
	+ " 148[578]"
	+ " 150[601 320]"
	+ " 154[832]"
	+ " 157[332 332]"
	+ " 160[332 738 738 738]"
	+ " 179[683]"
	+ " 192[578 531 531]"
	+ " 200[535 535 535]"
	+ " 204[257 257]"
	+ " 208[578]"
	+ " 210[578 578]"
	+ " 216[589 589]"
	+ " 219[589]"
	+ " 221[585]"
	+ " 645[578]"
	+ " 647[578]"
	+ " 694[550 550 550]"
	+ " 707[429]"
	+ " 720[484]"
	+ " 778[656]";

	/**
	 * Same format, used for every other encoding, which makeDescendantDict pairs with the Korea1
	 * ordering.
	 */
	private static String DroidSansFallbackKWidths =
	"1[261 269 402 644 550 824 703 226 300 300 550 550 250 320 269 375 550 550 550 550 550 550 550 550 550 550 269 269 550 550 550 425 867 609 621 601 683 527 492 691 703 339 269 578 492 871 730 742 578 742 589 519 519 699 566 882 546 527 539 304 "
	+ "375 304 531 410 578 531 585 464 585 535 328 519 589 257 257 496 257 894 589 578 585 585 398 453 339 589 480 746 500 488 441 355 550 355 550]"
	+ " 107[578]"
	+ " 130[550 550 550]"
	+ " 138[429]"
	+ " 155[484]"
	+ " 199[578]"
	+ " 206[207]"
	+ " 208[269 425]"
	+ " 214[550]"
	+ " 244[656]"
	+ " 666[851 683 332]"
	+ " 673[742]"
	+ " 675[351 578]"
	+ " 748[738]"
	+ " 751[738 738]"
	+ " 757[832]"
	+ " 759[578]"
	+ " 766[578]"
	+ " 768[601 585]"
	+ " 842[332 332 332]";

	FontType0(FontObj fontObj, CpdfRender render) {
		super(fontObj, render);
	}
	
	FontType0(String baseFont, float fontSize, int color, String encoding, CpdfRender render) {
		super(baseFont, fontSize, color, encoding, render);
	}
	
	private PDFArray makeDescendantArray(int fontIndex) {
		PDFArray array;
		
		array = new PDFArray(null);
		// With fontIndex 1 the descendant font is built inline; otherwise the array holds the
		// reference at refs position 1.
		array.add(fontIndex == 1 ? makeDescendantDict(1) : refs.get(1));
		
		return array;
	}
	
	private PDFDict makeDescendantDict(int fontIndex) {
		PDFDict descWidthsDict = new PDFDict(null);
		PDFObject obj = new PDFObject();
		
		obj.type = 5;
		obj.obj = "/Font";
		descWidthsDict.add("/Type", obj);
		
		obj.obj = "/CIDFontType0";
		descWidthsDict.add("/Subtype", obj);
		
		obj.obj = "/DroidSansFallback";
		descWidthsDict.add("/BaseFont", obj);
		
		obj.type = 1;
		// /DW 1000 is the width for any CID the /W array leaves out.
		obj.intNum = 1000;
		descWidthsDict.add("/DW", obj);
		
		PDFDict sysDict = new PDFDict(null);
		obj.intNum = 4;
		sysDict.add("/Supplement", obj);
		
		obj.type = 6;
		// The Ordering has to match the encoding's character collection: Japan1 for UniJIS-UCS2-H
		// and Korea1 for anything else.
		if (encoding.equals("UniJIS-UCS2-H"))
			obj.obj = new PDFString("Japan1");
		else
			obj.obj = new PDFString("Korea1");
		sysDict.add("/Ordering", obj);
		
		obj.obj = new PDFString("Adobe");
		sysDict.add("/Registry", obj);
		
		obj.type = 8;
		obj.obj = sysDict;
		descWidthsDict.add("/CIDSystemInfo", obj);
		
		// With fontIndex 1 the descriptor and widths are built inline; otherwise they point at
		// objects 2 and 3 in refs.
		appendToDict(descWidthsDict, "/FontDescriptor", fontIndex == 1 ? makeDescriptorDict() : refs.get(2));
		appendToDict(descWidthsDict, "/W", fontIndex == 1 ? makeWidthsArray() : refs.get(3));
		
		return descWidthsDict;
	}
	
	private PDFDict makeDescriptorDict() {
		PDFDict descriptorDict;
		PDFObject obj = new PDFObject();
		
		descriptorDict = new PDFDict(null);
		
		obj.type = 5;
		obj.obj = "/FontDescriptor";
		descriptorDict.add("/Type", obj);

		obj.obj = "/" + getBaseFontName();
		descriptorDict.add("/FontName", obj);
		
		obj.obj = "/Normal";
		descriptorDict.add("/FontStretch", obj);

		obj.type = 6;
		obj.obj = "(Droid Sans Fallback)";
		descriptorDict.add("/FontFamily", obj);
		
		obj.type = 1;
		
		obj.intNum = 60;
		descriptorDict.add("/StemV", obj);
		
		obj.intNum = 400;
		descriptorDict.add("/FontWeight", obj);
		
		obj.intNum = 32;
		descriptorDict.add("/Flags", obj);
		
		obj.intNum = -265;
		descriptorDict.add("/Descent", obj);
		
		obj.intNum = 1042;
		descriptorDict.add("/Ascent", obj);
		
		obj.intNum = 535;
		descriptorDict.add("/XHeight", obj);
		
		obj.intNum = 714;
		descriptorDict.add("/CapHeight", obj);
		
		obj.intNum = 0;
		descriptorDict.add("/ItalicAngle", obj);
		
		PDFArray array = new PDFArray(null);
		array.add(-207);
		array.add(-265);
		array.add(1218);
		array.add(1042);
		obj.type = 7;
		obj.obj = array;
		descriptorDict.add("/FontBBox", obj);

		return descriptorDict;
	}
	
	private PDFArray makeWidthsArray() {
		String widthsDef;
		PDFArray widthsArray;
		
		widthsArray = new PDFArray(null);
		
		if (encoding.equals("UniJIS-UCS2-H"))
			widthsDef = DroidSansFallbackJWidths;
		else
			widthsDef = DroidSansFallbackKWidths;
		
		int index, startIndex;
		char ch;
		// subArray is where numbers currently go: the top-level array outside brackets, or a fresh
		// array inside them. So "1[261 269] 62[304]" yields [1 [261 269] 62 [304]].
		PDFArray subArray = widthsArray;
		for (index = 0;  index < widthsDef.length();  )
		{
			ch = widthsDef.charAt(index);
			if (ch == '[')
				subArray = new PDFArray(null);
			else if (ch == ']')
			{
				widthsArray.add(subArray);
				subArray = widthsArray;
			}
			else if (ch == ' ')
			{
				++index;
				continue;
			}
			else // it's a number
			{
				// A number ends at the nearest following space, '[' or ']', or at the end of the
				// string when none follows. index then jumps there and skips the shared increment.
				int temp, endIndex = Integer.MAX_VALUE;
				
				startIndex = index;

				temp = widthsDef.indexOf(' ', index);
				if (temp != -1)
					endIndex = temp;

				temp = widthsDef.indexOf('[', index);
				if (temp != -1)
					endIndex = Math.min(endIndex, temp);

				temp = widthsDef.indexOf(']', index);
				if (temp != -1)
					endIndex = Math.min(endIndex, temp);
				if (endIndex == Integer.MAX_VALUE)
					endIndex = widthsDef.length();

				subArray.add(Integer.parseInt(widthsDef.substring(startIndex, endIndex)));
				index = endIndex;
				continue;
			}
			++index;
		}
		
		return widthsArray;
	}

	@Override
	int getLineSpacing(int pageNum) {
		// Spacing does not depend on the page; it is always the font height.
		return getFontHeight();
	}

	@Override
	public int getNumRefs() {
		return 4;
	}

	@Override
	String getRsrcName() {
		return name + "-" + encoding;
	}
	
	@Override
	protected String getSubtype() {
		return "Type0";
	}
	
	@Override
	protected PDFDict makeFontDict(int fontIndex) {
		PDFDict fontDict = new PDFDict(null);
		PDFObject obj = new PDFObject();
		
		obj.type = 5;
		obj.obj = "/Font";
		fontDict.add("/Type", obj);
		
		obj.obj = "/Type0";
		fontDict.add("/Subtype", obj);

		// BaseFont is same as descendant (CID) font
		obj.obj = "/DroidSansFallback";

		fontDict.add("/BaseFont", obj);

		obj.obj = "/" + encoding;
		fontDict.add("/Encoding", obj);
		
		appendToDict(fontDict, "/DescendantFonts", makeDescendantArray(fontIndex));
		
		return fontDict;
	}
	
	@Override
	protected void renderToStream(int objectNum, DataOutputStream os) throws Exception
	{
		// objectNum must be 0 to 3, matching getNumRefs. Each object is built with fontIndex 2 so
		// that it refers to its siblings instead of repeating them.
		Object obj = null;
		if (objectNum == 0) obj = makeFontDict(2);
		else if (objectNum == 1) obj = makeDescendantDict(2);
		else if (objectNum == 2) obj = makeDescriptorDict();
		else if (objectNum == 3) obj = makeWidthsArray();
		
		// Wraps the body as "num gen obj" ... "endobj", using the number and generation kept in
		// refs for this object.
		os.writeBytes(Integer.toString(refs.get(objectNum).getNum()));
		os.write(' ');
		os.writeBytes(Integer.toString(refs.get(objectNum).getGen()));
		os.writeBytes(" obj\n");
			
		os.writeBytes(obj.toString());
			
		os.writeBytes("\nendobj\n");
	}
}
