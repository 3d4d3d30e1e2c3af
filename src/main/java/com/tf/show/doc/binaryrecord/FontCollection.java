package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ContextLookup;
import com.tf.show.util.RecordFactory;

import java.lang.reflect.Array;

public class FontCollection extends MContainer {
	
	/** Creates new FontCollection */
	public FontCollection(MHeader header){
		super(header);
	}

	// ///////////////////////////////////////////////////////////////////////////////////////
	// for Show
	// ///////////////////////////////////////////////////////////////////////////////////////
	/**
	 * get the font name for the index
	 * @param index font index to get the font name.
	 * if ContextLookup reports the index as a default font, the font name is Dialog.
	 * otherwise use the font id and search the font var which has the id for it's index(font id).
	 * if there's no font which has the same index(font id), use the first font with a non-empty name.
	 * if there's no such font, the font name is unknown.
	 * @return font name which has index for it's index(font id)
	 */
	public final String getFontName(int index) {
		if(ContextLookup.isDefaultFont(index)){
			return "Dialog";
		}
		// The lookup runs twice: first over all children with the raw index, then, for an index of
		// 128 or more, with 128 taken off and only from child 128 on. For example, index 130 looks
		// for instance 2 from child 128 onward.
		String fontName = findFontName(index, 0 , childCount);
		if(fontName == null && index>=128){
			fontName = findFontName(index - 128, 128 , childCount);
		}
		
		// A font found with an empty name counts as missing, so it falls back to the first named
		// font.
		if(fontName == null || fontName.equals("")){
			// use the first font in the fontCollection
			for(int i=0; i<childCount; i++){
				if(children[i] instanceof FontEntityAtom	){
					FontEntityAtom font  = (FontEntityAtom) children[i];
					if(font.fontName != null && !font.fontName.equals(""))
						return font.fontName;
				}
			}
			
			// no font has a name
			return "unknown";
		}
		
		return fontName;
	}

	/**
	 * find the fontname from the font collection.
	 * @return font's name which has same index (font id)
	 * it means that child[x]'s getHeader().getInstance() is same as index.
	 */
	private String findFontName(int index, int from , int toExclusive){
		for (int i=from ; i<toExclusive; i++){
			if(children[i] instanceof FontEntityAtom	){
				FontEntityAtom font  = (FontEntityAtom) children[i];
				if(font.getHeader().getInstance() == index)
					return font.fontName;
			}
		}
		return null;
	}
	
	public final int getFontIndex(String fontName){
		for(int i=0; i<childCount; i++){
			MRecord child = children[i];
			
			if(child instanceof FontEntityAtom	){
				FontEntityAtom font  = (FontEntityAtom) child;
				// A font atom with a null fontName throws here; getFontName checks for null but
				// this loop does not.
				if(font.fontName.equals(fontName))
					return font.getHeader().getInstance();
			} 
		}		
		return -1;
	}
	
	public final int getOrAddFontIndex(String fontName){
		// A known font gives its header instance, the same as the add path below.
		int index = getFontIndex(fontName);
		if(index != -1)
			return index;
		
		FontEntityAtom newFont = (FontEntityAtom)RecordFactory.createRecord(4023);
		// The 68-entry buffer holds two entries per character, low byte then high byte, and the
		// last four hold the charset, clip, quality and pitch, so only the first 32 characters of a
		// name are written.
		int[] data= new int[68];
		newFont.fontName = fontName;
		// The instance is childCount shifted left by four, so the new font with 3 children present
		// gets instance 48.
		newFont.getHeader().setInstance(childCount<<4);
		
		// init writing buffer, data.
        newFont.data = data;

        char []chars = newFont.fontName.toCharArray();
        // write the text to the buffer.
        int ii = 0;
        for(int jj = 0 ; jj < Array.getLength(chars) && ii < 64 ; jj++, ii += 2){
            data[ii] = chars[jj] & 0x000000FF;
            data[ii+1] = chars[jj] >> 8;
        }
        
		newFont.setLength(68L);
		addChild(newFont);
		// The container length grows by the 68-byte body plus an 8-byte record header.
		setLength(getLength()+68L+8L);
		return newFont.getHeader().getInstance();
	}

    /**
     * Copies this collection and its children.
     * When the system property tfo.ignore.document.embedded.font is "true",
     * the embedded font atoms (type 4024) are left out of the copy.
     */
	@Override
	public Object clone(){
		FontCollection cloned = new FontCollection((MHeader)getHeader().clone());
		
		// The property is read on every clone, and any letter case of "true" turns the filter on.
		boolean ignoreEmbedded = System.getProperty(
			"tfo.ignore.document.embedded.font", //$NON-NLS-1$
			"false").toLowerCase().equals("true"); //$NON-NLS-1$ //$NON-NLS-2$
		
		for(int i=0; i<childCount;i++){
			MRecord cloneChild;
			if(children[i].getHeader().isContainer()){
				cloneChild = (MContainer)((MContainer)children[i]).clone();
			}
			else{
				cloneChild = (MAtom)((MAtom)children[i]).clone();
				// Only atoms are filtered; a container of type 4024 would still be copied.
				if(ignoreEmbedded && cloneChild.getType() == 4024){
					continue;
				}
			}
			
			cloned.addChild(cloneChild);
		}
		
		return cloned;
	}
}
