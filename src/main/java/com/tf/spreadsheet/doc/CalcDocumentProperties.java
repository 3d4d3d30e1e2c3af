package com.tf.spreadsheet.doc;

import zenrefen.jni.ZenrefenStub;

/**
 * The document properties of a workbook that its editor stamps when it is saved: the author, the
 * last editor, the creator, the time of the last change and the revision number.
 */
public class CalcDocumentProperties extends ZenrefenStub {

	public String author;
	private String creator;
	private String lastModifiedBy;
	private long modified;
	private int revisionNum;

	public int getRevisionNum() {
		return revisionNum;
	}

	/**
	 * The modified time is taken as a long.
	 */
	public void setModified(long time) {
		modified = time;
	}

	public void setLastModifiedBy(String revisor) {
		lastModifiedBy = revisor;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public void setRevisionNum(final int revisionNum) {
		this.revisionNum = revisionNum;
	}
}
