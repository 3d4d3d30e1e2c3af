/*
 * Static native queries about a single Story.Element. They return its vertical alignment, color
 * and size as ints, its fonts as RFonts and its whole RunProperties. They also answer bold,
 * italic, break, emboss, imprint and shadow as booleans. These take an element rather than the
 * pFromStyle flag used by RunProperties getters.
 */
package com.tf.write.model.properties;

import com.tf.write.model.Story;
import com.tf.write.model.struct.RFonts;

import zenrefen.jni.ZenrefenStub;

public class RunPropertiesResolver extends ZenrefenStub
{
	protected RunPropertiesResolver() {}

	public static native int getVertAlign(Story.Element pElement);

	public static native RFonts getFonts(Story.Element pElement);

	public static native int getColor(Story.Element pElement);

	public static native int getSize(Story.Element pElement);

	public static native RunProperties getRunProperties(Story.Element pElement);
	
	public static native boolean isBold(Story.Element pElement);
	
	public static native boolean isItalic(Story.Element pElement);
	
	public static native boolean isBreak(Story.Element pElement);
	
	public static native boolean isEmboss(Story.Element pElement);
	
	public static native boolean isImprint(Story.Element pElement);
	
	public static native boolean isShadow(Story.Element pElement);

}
