/*
 * Native paragraph formatting holder, made by create$ and filled through setters. The setters
 * cover alignment, spacing before, after and between lines, line rule, style id, keep flags, list
 * settings, outline level and a ParaBorder. Its clone narrows the return type to
 * ParagraphProperties, so callers need no cast.
 */
package com.tf.write.model.properties;

import com.tf.write.model.struct.ParaBorder;

public class ParagraphProperties extends Properties
{
	protected ParagraphProperties() {}

	@Override
	public native ParagraphProperties clone();

	public native void setAlign(int pAlign);

	public native void setSpacingAfter(int pSpacingAfter);

	public native void setSpacingBefore(int pSpacingBefore);
	
	public native void setSpacingLine(int pSpacingLine);
	
	public native void setStyle(int pStyleID);
	
	public native void setKeepLines(boolean pKeepLines);
	
	public native void setKeepNext(boolean pKeepNext);

	public native void setListPr(ListProperties pListPr);
	
	public native void setOutlineLvl(int pOutlineLvl);
	
	public native void setBorder(ParaBorder pBorder);
	
	public native void setLineRule(int pLineRule);
	
	public static native ParagraphProperties create$();
}
