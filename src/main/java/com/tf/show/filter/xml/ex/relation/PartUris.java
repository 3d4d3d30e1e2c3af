/*
 * Builds the package URIs of PPTX parts: fixed relative URIs for the presentation-level parts, and
 * helpers that join a base path and a file name and parse the result through ThemeUri.
 */
package com.tf.show.filter.xml.ex.relation;

import com.tf.base.TFLog;
import com.tf.show.util.ThemeUri;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Class for the URI of PPTX parts
 *
 */

public final class PartUris {

	/**
	 * Paths carry no leading slash, so each constant is a relative URI; a constant is null if
	 * toUri could not parse its path.
	 */
	public final static URI presentationRelsUri = toUri("ppt/_rels/presentation.xml.rels");
	public final static URI presentationUri = toUri("ppt/presentation.xml");
	public final static URI presPropsUri = toUri("ppt/presProps.xml");
	public final static URI tableStylesUri = toUri("ppt/tableStyles.xml");
	public final static URI viewPropsUri = toUri("ppt/viewProps.xml");	
	public final static URI commentAuthorsUri = toUri("ppt/commentAuthors.xml");	

	/**
	 * Logs a URISyntaxException and returns null instead of throwing, so an unparsable path cannot
	 * fail class initialization.
	 */
	private final static URI toUri(String path) {
    	URI uri = null;
    	try {
			uri = new URI(path);
		} catch (URISyntaxException e1) {
			TFLog.warn(TFLog.Category.SHOW, e1.getMessage(), e1);
		}
		
		return uri;
    }
    
	public static URI relsPartUri(String basePath, String filename) {
		// For example, base "ppt/slides" and file "slide1" give
		// "ppt/slides/_rels/slide1.xml.rels".
		return ThemeUri.parse(basePath + "/_rels/" + filename + ".xml.rels");
	}

	public static URI xmlPartUri(String basePath, String filename) {
		return ThemeUri.parse(basePath + "/" + filename + ".xml");
	}
	
	public static URI partUri(String basePath, String filename) {
		return ThemeUri.parse(basePath + "/" + filename);
	}
	
	/**
	 * Builds the same string as partUri: the name is used as given, with no extension added.
	 */
	public static URI plainPartUri(String basePath, String filename) {
		return ThemeUri.parse(basePath + "/" + filename);
	}
	
	public static URI vmlPartUri(String basePath, String filename) {
		return ThemeUri.parse(basePath + "/" + filename + ".vml");
	}
	
}
