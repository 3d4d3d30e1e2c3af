package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * (Blip Image Container)
 * 
 * ELEMENT NAME : a:blip, pic:blip
 */
public class DrawingMLCTBlip extends DrawingMLObject {

	/**
	 * Raw list holding the blip's effect children in document order; element types are not checked
	 * at compile time.
	 */
	public ArrayList _CT_BlipSequenceChoices = new ArrayList();

	/**
	 * Null unless an extension list was attached.
	 */
	public DrawingMLCTOfficeArtExtensionList extLst = null;
	
	public String cstate = null; 
	
	/** relationship id actually referring to the location of the image */
	public String embed = null;
	
	/**
	 * Private with no setter in this class, so it stays null unless a subclass or reflection
	 * assigns it.
	 */
	private String link = null;
	
	/**
	 * Private and never written here, so getBlipIndex on this class always returns -1; the theme
	 * subclass replaces it with its own field.
	 */
	private int blipIndex = -1;
	
	/**
	 * @return the iterateBlipSequenceChoices
	 */
	public Iterator iterateBlipSequenceChoices() {
		// Live iterator over the choice list; adding to the list while iterating will fail fast.
		return _CT_BlipSequenceChoices.iterator();
	}

	/**
	 * @return the extLst
	 */
	public DrawingMLCTOfficeArtExtensionList getExtLst() {
		return extLst;
	}

	/**
	 * @return the cstate
	 */
	public String getCstate() {
		return cstate;
	}

	/**
	 * @return the embed
	 */
	public String getEmbed() {
		return embed;
	}

	/**
	 * @return the link
	 */
	public String getLink() {
		// Always null unless a subclass or reflection sets link, since this class never writes it.
		return link;
	}

	/**
	 * @return the blipIndex
	 */
	public int getBlipIndex() {
		return blipIndex;
	}
	
	
}
