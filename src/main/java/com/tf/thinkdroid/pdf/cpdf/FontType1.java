/*
 * Writes a simple Type1 font as a font dictionary plus a second object from getAssociatedDict,
 * here a descriptor with fixed metrics. makeFontDict fills /BaseFont and /Name from
 * getBaseFontName and getRsrcName. It adds /Encoding only when getEncodingObject returns
 * something, which here is /WinAnsiEncoding. Subclasses override these hooks, as FontBase14 does
 * to swap the descriptor for an encoding dictionary.
 */
package com.tf.thinkdroid.pdf.cpdf;

import com.tf.thinkdroid.pdf.pdf.CpdfRender;
import com.tf.thinkdroid.pdf.pdf.PDFArray;
import com.tf.thinkdroid.pdf.pdf.PDFDict;
import com.tf.thinkdroid.pdf.pdf.PDFObject;
import com.tf.thinkdroid.pdf.render.FontObj;

import java.io.DataOutputStream;

class FontType1 extends BaseFont {

	FontType1(FontObj fontObj, CpdfRender render) {
		super(fontObj, render);
	}
	
	FontType1(String baseFont, float fontSize, int color, String encoding, CpdfRender render) {
		super(baseFont, fontSize, color, encoding, render);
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
	
	PDFDict getAssociatedDict() {
		return makeDescriptorDict();
	}
	
	/**
	 * Returned as a name string, so /Encoding names a predefined encoding rather than a
	 * dictionary; fontIndex plays no part here.
	 */
	protected Object getEncodingObject(int fontIndex) {
		return "/WinAnsiEncoding";
	}

	@Override
	public int getNumRefs() {
		return 3;
	}

	@Override
	protected PDFDict makeFontDict(int fontIndex) {
		PDFDict fontDict = new PDFDict(null);
		PDFObject obj = new PDFObject();
		
		obj.type = 5;
		obj.obj = "/Font";
		fontDict.add("/Type", obj);
		
		obj.obj = "/Type1";
		fontDict.add("/Subtype", obj);
		
		obj.obj = "/" + getBaseFontName();
		fontDict.add("/BaseFont", obj);
		
		obj.obj = "/" + getRsrcName();
		fontDict.add("/Name", obj);
		
		Object encodingObj = getEncodingObject(fontIndex);
		if (encodingObj != null)
			appendToDict(fontDict, "/Encoding", encodingObj);
		
		return fontDict;
	}
	
	@Override
	protected void renderToStream(int objectNum, DataOutputStream os) throws Exception
	{
		// Only objectNum 0 and 1 are built here. The font dictionary uses fontIndex 2, so any
		// /Encoding a subclass supplies is written as a reference rather than inline.
		PDFDict dict = null;
		if (objectNum == 0) dict = makeFontDict(2);
		else if (objectNum == 1) dict = getAssociatedDict();
		
		os.writeBytes(Integer.toString(refs.get(objectNum).getNum()));
		os.write(' ');
		os.writeBytes(Integer.toString(refs.get(objectNum).getGen()));
		os.writeBytes(" obj\n");
			
		os.writeBytes(dict.toString());
			
		os.writeBytes("\nendobj\n");
	}
}
