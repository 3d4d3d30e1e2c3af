package com.tf.thinkdroid.pdf.cpdf;

import com.tf.thinkdroid.pdf.pdf.PDFDict;

import java.io.DataOutput;
import java.io.IOException;

/**
 * This class models an appearance dictionary.
 * 
 * An appearance dictionary will have the following form:
 * <p>
 * <code>
 * &lt;&lt; /N normal_appearance /R rollover_appearance /D down_appearance &gt;&gt;
 * </code>
 * </p>
 * 
 * This class exists mainly as a collection of PDF sub-objects, but it
 * also provides some utility methods to get the information.
 */

public class Appearance {
	PDFDict apDict;			// sometimes it's handy to know the dict itself
	ParseObject normal;
	ParseObject rollover;
	ParseObject down;

	public Appearance (PDFDict apDict) {
		Object obj;
		
		// A null dictionary leaves every field null, and writePdf then emits an empty
		// dictionary.
		if (apDict != null) this.apDict = apDict;
		
		if (apDict != null)  {
			// lookupNF keeps indirect references unresolved, so the parsed objects can be written
			// back as references.
			obj = apDict.lookupNF("/N");
			if (obj!=null) normal = ParseObject.createObject(obj);
		}
		
		if (apDict != null)  {
			obj = apDict.lookupNF("/R");
			if (obj!=null) rollover = ParseObject.createObject(obj);
		}
		
		if (apDict != null)  {
			obj = apDict.lookupNF("/D");
			if (obj!=null) down = ParseObject.createObject(obj);
		}
	}

	PDFDict getAppearanceDictionary() {
		return apDict;
	}
	
	ParseObject getDown() {
		return down;
	}
	
	ParseObject getNormal() {
		return normal;
	}

	ParseObject getRollover() {
		return rollover;
	}

	/**
	 * Write the PDF contents for this structure.
	 * 
	 * @param out
	 * @param eCtx
	 * @throws java.io.IOException
	 */
	void writePdf(DataOutput out, EncryptionContext eCtx) throws IOException {
		// Both delimiters are always written, so any subset of appearances yields a balanced
		// dictionary.
		out.writeBytes("<<");
		if (normal != null) {
			out.writeBytes("/N ");
			normal.writePdf(out, eCtx);
		}
		if (rollover != null) {
			out.writeBytes(" /R ");
			rollover.writePdf(out, eCtx);
		}
		if (down != null) {
			out.writeBytes(" /D ");
			down.writePdf(out, eCtx);
		}
		out.writeBytes(" >>");
	}

}
