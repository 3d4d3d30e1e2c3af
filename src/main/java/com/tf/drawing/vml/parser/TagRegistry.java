/*
 * Builds two static maps from each tag's string form to the tag object when the class loads.
 * findTag lower-cases the name and looks it up in the first map, returning a new placeholder tag
 * when nothing matches.
 */
package com.tf.drawing.vml.parser;

import java.util.HashMap;

/**
 * Vml tag registry.
 */
public final class TagRegistry {
	private static final HashMap tagsByName;// <String, Tag>
	private static final HashMap tagsByAltName;
	static {
		tagsByName = new HashMap();
		for(int i=0; i<VmlTag.TAGS.length; i++)
			tagsByName.put(VmlTag.TAGS[i].toString(), VmlTag.TAGS[i]);
		
		tagsByAltName = new HashMap();
		for(int i=0; i<VmlTagTable.TAGS.length; i++)
			tagsByAltName.put(VmlTagTable.TAGS[i].toString(), VmlTagTable.TAGS[i]);
	}
	
	public static VmlTag findTag(String name) {
		VmlTag rettag = null;
		// The name must not be null, because toLowerCase is called on it directly.
		name = name.toLowerCase();
		
		Object obj = tagsByName.get(name);
		if (obj == null) {
			// A new tag is created on every miss and never added to the map.
			rettag = new VmlTag("Unknown Tag : " + name);
		} else {
			rettag = (VmlTag)obj;
		}
		
		return rettag;
	}
}
