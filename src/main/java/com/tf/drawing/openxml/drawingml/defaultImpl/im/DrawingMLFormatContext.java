/*
 * Declares the source of formatting that drawing code reads when it resolves a shape's look. Fill,
 * line, effect, background fill and primary and secondary blip formats are fetched by integer
 * index. It also provides a color scheme that callers can replace, a font scheme and a style
 * matrix. String lookups are keyed by a ContextLookup category and a name, and one form of the
 * lookup also takes a default value. Implementers additionally accept adjust values by index.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im;

import com.tf.drawing.ColorScheme;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.BlipFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ContextLookup;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.EffectFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.LineFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFontScheme;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTStyleMatrix;

public interface DrawingMLFormatContext {
    public abstract FillFormatContext getFillFormat(int idx);
    public abstract LineFormatContext getLineFormat(int idx);
    public abstract EffectFormatContext getEffectFormat(int idx);
    public abstract void setAdjustValue(int idx, int value);
    
    public abstract ColorScheme getColorScheme();
    public abstract void setColorScheme(ColorScheme colorScheme);
    public abstract FillFormatContext getBackgroundFillFormat(int idx);
    public abstract BlipFormatContext getBlipFormat(int idx);
    public abstract BlipFormatContext getSecondaryBlipFormat(int idx);
    
    public DrawingMLCTFontScheme getFontScheme();
    public DrawingMLCTStyleMatrix getStyleMatrix();

    public String lookupString(ContextLookup type, String name);
    public String lookupStringWithDefault(ContextLookup type, String name, String defaultValue);

	/** A deep copy of this context. */
	public abstract DrawingMLFormatContext copy();
}
