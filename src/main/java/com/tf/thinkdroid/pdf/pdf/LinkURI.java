/*
 * Stores a link URI, joining it onto the base URI when it has no scheme.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * URI link action
 */
public class LinkURI extends LinkAction {

	private String uri;

	//----- constructor

	LinkURI(Object uri1, String baseURI) throws SyntaxException {
		int i;
		if (uri1 instanceof PDFString) {
			uri = ((PDFString) uri1).getString();
			if (baseURI != null && baseURI.length() > 0) {
				for (i = 0;
						i < uri.length() && uri.charAt(i) != ':' && uri.charAt(i) != '/';
						++i)
					;
				if (i == uri.length() || uri.charAt(i) == '/') {
					// Exactly one slash joins the parts: a base ending in '/' or '?' drops the
					// URI's leading slash, and any other base gets one added if it is missing.
					if (baseURI.endsWith("/") || baseURI.endsWith("?")) {
						if (uri.startsWith("/")) {
							uri = baseURI + uri.substring(1);
						} else {
							uri = baseURI + uri;
						}
					} else {
						if (uri.startsWith("/")) {
							uri = baseURI + uri;
						} else {
							uri = baseURI + "/" + uri;
						}
					}
				}
			}
		} else {
			throw new SyntaxException("Illegal URI-type link");
		}
	}

	//----- accessor

	public String getURI() { 
		return uri; 
	}

	public int getKind() { 
		return 4; 
	}
}
