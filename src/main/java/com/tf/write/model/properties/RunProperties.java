/*
 * Native character-run formatting, made by create$ and set through setters for bold, italic, size,
 * underline, color, strike, caps, spacing, kerning, vertical alignment, style, story id and run
 * type. The CS setters (setBoldCS, setItalicCS, setSizeCS) are separate methods from the plain
 * ones. A run can carry FieldProperties.
 */
package com.tf.write.model.properties;

import com.tf.write.model.struct.AutoableColor;
import com.tf.write.model.struct.Underline;

public class RunProperties extends Properties
{
	protected RunProperties() {}

	@Override
	public native RunProperties clone();

	public native RunProperties copyForInput();
	
	public native void setFieldProperties(FieldProperties pValue);

	/**
	 * Unlike the flag-taking getters here, getShape, getRunType and getFieldProperties take no
	 * pFromStyle argument.
	 */
	public native long getShape();

	public native boolean isEmboss(boolean pFromStyle);

	public native boolean isImprint(boolean pFromStyle);

	public native boolean isShadow(boolean pFromStyle);

	public native boolean isOutline(boolean pFromStyle);

	public native void setKern(long pKern);

	public native void setStoryID(int pStoryID);

	public native void setStyle(int pStyleID);

	public native void setVertAlign(int pVertAlign);

	public native void setRunType(int pRunType);

	public native FieldProperties getFieldProperties();

	public native AutoableColor getColor(boolean pFromStyle);

	public native Underline getUnderline(boolean pFromStyle);

	public native int getRunType();

	public native void setColor(AutoableColor pColor);

	/**
	 * Accepts any Properties subtype, not only RunProperties.
	 */
	public native void put(Properties pProps);

	/**
	 * The Key comes from Properties.Key.create$, which takes a key string and a pFromStyle flag.
	 */
	public native void remove(Key pKey);
	
	public native void setBold(boolean val);
	
	public native void setBoldCS(boolean val);
	
	public native void setItalic(boolean val);
	
	public native void setItalicCS(boolean val);
	
	public native void setUnderline(Underline val);
	
	public native void setSize(int val);
	
	public native void setSizeCS(int val);

	public native void setStrike(boolean val);
	
	public native void setDStrike(boolean val);

	public native void setCaps(boolean val);
	
	public native void setSmallCaps(boolean val);
	
	public native void setEmboss(boolean val);
	
	public native void setImprint(boolean val);
	
	public native void setSpacing(int val);
	
	public native void setOutline(boolean val);
	
	public native void setShadow(boolean val);
	
	public static native RunProperties create$();
}
