package com.tf.spreadsheet.doc;

import zenrefen.jni.ZenrefenStub;

/**
 * No constructor is declared, so the default public one applies, unlike the other stubs here.
 */
public class CalcDocumentProperties extends ZenrefenStub {
	
	native public int getRevisionNum();
	/**
	 * The modified time is taken as a long.
	 */
	native public void setModified(long time);
	native public void setLastModifiedBy(String revisor);
	native public void setCreator(String creator);
	native public void setRevisionNum(final int revisionNum);
}
