/*
 * Base for pattern objects. parse reads /PatternType from a dictionary or from a stream's
 * dictionary. Type 1 goes to the tiling parser and type 2 to the shading parser; any other value
 * or object type gives null. This class's clone() returns null; clone(GfxPattern) copies the
 * shared type into a new subclass instance.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * Base class for Patterns.
 *
 */
abstract class GfxPattern implements Cloneable {
	private int type;

	//------------------------------------------------------------------------
	// GfxPattern
	//------------------------------------------------------------------------

	GfxPattern() {
	}

	GfxPattern(int typeA) {
		type = typeA;
	}

	static GfxPattern parse(Object obj) {
		Object obj1 = null;
		if (obj instanceof PDFDict) {
			obj1 = ((PDFDict)obj).lookup("/PatternType");
		} else if (obj instanceof PDFStream) {
			obj1 = ((PDFStream)obj).getDict().lookup("/PatternType");
		} else {
			return null;
		}
		if ( (obj1 instanceof Integer) == true && ((Integer)obj1).intValue() == 1)
			return GfxTilingPattern.parse2(obj);
		else if ( (obj1 instanceof Integer) == true && ((Integer)obj1).intValue() == 2)
			return GfxShadingPattern.parse2(obj);
		return null;
	}

	@Override
	public Object clone() {
		return null;
	}

	protected void clone(GfxPattern pattern) {
		pattern.type = this.type;
	}

	int getType() {
		return type;
	}
}
