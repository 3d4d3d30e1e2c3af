package com.tf.ni;

/**
 * The hyperlink at the caret as the native engine reports it. type is 0 for none, 1 for a web or
 * mail address and 2 for a bookmark in the document; data is the address or the bookmark's name.
 */
public class HyperlinkInfo {

	public int type;
	public String data;
	public String text;
	/** The selection holds this one link field and nothing else. */
	public boolean single;
	/** The field's shown result is more than plain text, so its text cannot be edited. */
	public boolean resultComplex;
	public boolean valid;

	public boolean isSingle() {
		return single;
	}

	public boolean isResultComplex() {
		return resultComplex;
	}

	public boolean isValid() {
		return valid;
	}
}
