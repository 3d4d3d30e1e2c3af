/*
 * Reads a launch action's file and optional parameters from its dictionary, taking /F directly or,
 * failing that, /F and /P from a /Unix sub-dictionary.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * Launch link action
 */
class LinkLaunch extends LinkAction {

	private String fileName;
	private String params = null;

	//----- constructor

	LinkLaunch(PDFDict action) throws SyntaxException {

		Object obj1;
		PDFDict obj2;

		obj1 = action.lookup("/F");
		// When /F is present the /Unix entry is never read, so params stays null; with neither /F
		// nor a /Unix dictionary the constructor throws.
		if (obj1 != null) {
			fileName = getFileSpecName(obj1);
		} else {
			obj1 = action.lookup("/Unix");
			if (obj1 instanceof PDFDict) {
				obj2 = (PDFDict) obj1;
				fileName = getFileSpecName(obj2.lookup("/F"));
				obj1 = obj2.lookup("/P");
				if (obj1 instanceof PDFString) {
					params = ((PDFString) obj1).getString();
				}
			} else {
				throw new SyntaxException("Bad launch-type link action");
			}
		}
	}

	//----- accessors

	String getFileName() { 
		return fileName; 
	}

	String getParams() { 
		return params; 
	}

	public int getKind() { 
		return 3; 
	}
}
