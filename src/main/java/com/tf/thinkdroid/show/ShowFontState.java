/*
 * Summarizes the character and paragraph formatting over a text range of a styled document, so
 * callers can tell whether each property is uniform or mixed. The constructor walks the character
 * runs and then the paragraphs. It folds each attribute into its field through the getValue
 * overloads: the first run sets the value, and any later run that differs turns it into ABNORMAL,
 * or ABNORMAL_COLOR for color. The getters report these folded values and treat a mixed flag as
 * false.
 */
package com.tf.thinkdroid.show;

import com.tf.drawing.FillFormat;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.text.AttributeSet;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.Element;
import com.tf.show.doc.text.ShowStyleConstants;
import com.tf.show.util.ShowTextUtils;

public class ShowFontState {
	/**
	 * Marks a property that differs across the range; INITVALUE (-2) marks one not yet seen.
	 */
	public static final int ABNORMAL = -1;
	
	private static final long ABNORMAL_COLOR = Long.MAX_VALUE;
	private static final int INITVALUE = -2;
	private static final long INITVALUE_COLOR = Long.MIN_VALUE;
	
	private int bold = INITVALUE;
	private int italic = INITVALUE;
	private int subScript = INITVALUE;
	private int superScript = INITVALUE;
	private int size = INITVALUE;
	private long color = INITVALUE_COLOR;
	private int index = INITVALUE;
	private String name = "";
	private int bullet = INITVALUE;
	private int align = INITVALUE;
	private int level = INITVALUE;
	
	public ShowFontState(DefaultStyledDocument doc, int start, int end){
		int offset = start;
		
		int len = doc.getLength();
		
	    // With start == end the loop runs once, for the run holding the caret; otherwise it covers
	    // offsets start up to but not including end, so start 5 and end 9 reads the runs covering
	    // offsets 5 to 8.
	    while (offset <= end && (start == end || offset != end)) {
	         Element e = doc.getCharacterElement(offset);
	          AttributeSet	attr = e.getAttributes();
	        bold = getValue(ShowStyleConstants.isBold(attr), bold);
	        italic = getValue(ShowStyleConstants.isItalic(attr), italic);
	        subScript = getValue(ShowStyleConstants.isSubscript(attr), subScript);
	        superScript = getValue(ShowStyleConstants.isSuperscript(attr), superScript);
	        size = getValue(ShowStyleConstants.getFontSize(attr), size);
	        FillFormat fill = ShowStyleConstants.getFillFormat(attr);
			// Only runs that carry a fill format take part in the color check; if none do, color
			// stays INITVALUE_COLOR.
			if(fill != null) {
				int rgb = fill.getColor().toRGBColor(doc.getShapeObject()).getRGB();
				this.color =  getValue(rgb , this.color);
			}
	        
	        index = getValue(ShowStyleConstants.getFontIndex(attr), index);
	        // The name comes from the first run that yields a non-empty one and is never checked
	        // for mixing.
	        if (name == null || name.length() == 0) {
	            name = ShowTextUtils.getFontName(attr, doc.getFontCollection(), (ShowAutoShape)doc.getShapeObject());
	        }
	        
	        offset = e.getEndOffset();
	        if (offset >= len) break;
	    }
	    
	    offset = start;
	    
	    // Unlike the character loop, this one also reads the paragraph at end itself.
	    while (offset <= end) {
	        Element e = doc.getParagraphElement(offset);
	       	AttributeSet	attr = e.getAttributes();
	       	bullet = getValue(ShowStyleConstants.isBulletOn(attr), bullet);
	        align = getValue(ShowStyleConstants.getAlignment(attr), align);
	        level = getValue(ShowStyleConstants.getLevel(attr), level);
	        offset = e.getEndOffset();
	        if (offset >= len) break;
	    }
	    
	    color = color == Long.MAX_VALUE ? 0 : color;
	}
	
	/**
	 * Booleans fold as 1 or 0; once a field is ABNORMAL it stays so, since -1 never equals 0 or 1.
	 */
	private int getValue(boolean value, int prev) {
		int current = value ? 1 : 0;
		
		if (prev != INITVALUE) {
			if (prev != current) {
				current = ABNORMAL;
			}
		}
		return current;
	}
	
	private int getValue(int value, int prev) {
		int current = value;
			
		if (prev != INITVALUE) {
			if (prev != current) {
				current = ABNORMAL;
			}
		}
		return current;
	}
	
	private long getValue(int value, long prev) {
		long current = value;
			
		if (prev != INITVALUE_COLOR) {
			if (prev != current) {
				current = ABNORMAL_COLOR;
			}
		}
		return current;
	}
	
	/**
	 * Sizes are compared after rounding, so 10.6 and 11.4 both count as 11 and are not mixed.
	 */
	private int getValue(float value, int prev) {
		int current = Math.round(value);
			
		if (prev != INITVALUE) {
			if (prev != current) {
				current = ABNORMAL;
			}
		}
		return current;
	}

	/**
	 * A mixed level (-1) allows an increase but not a decrease.
	 */
	public boolean increaseLevelable() {
		return level < 8;
	}
	
	public boolean decreaseLevelable() {
		return level > 0;
	}
	
	public String getFontSize() {
		return size == ABNORMAL ? "-" : String.valueOf(size);
	}
	
	/**
	 * The cast keeps the low 32 bits, so an unset INITVALUE_COLOR (Long.MIN_VALUE) also comes out
	 * as 0.
	 */
	public Integer getFontColor() {
		return (int)color;
	}
	
	public int getFontIndex() {
		return index;
	}
	
	public String getFontName() {
		return name;
	}
		
	public boolean isBold() {
		return bold != ABNORMAL && bold == 1;
	}
	
	public boolean isItalic() {
		return italic != ABNORMAL && italic == 1;
	}
	
	public boolean isSubscript() {
		return subScript != ABNORMAL && subScript == 1;
	}
	
	public boolean isSuperscript() {
		return superScript != ABNORMAL && superScript == 1;
	}
	
	public boolean isBullet() {
		return bullet != ABNORMAL && bullet == 1;
	}
	
	public int getAlignment() {
		return align;
	}
}
