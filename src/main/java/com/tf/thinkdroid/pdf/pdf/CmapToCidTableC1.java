/*
 * Hands out character tables by encoding name: a chain of name comparisons picks one branch, which
 * builds one or two char arrays from string literals. A name that matches no branch gives null.
 * Nothing is cached, so every call makes new arrays.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * 이 Table은 Prepared Cmap으로 얻어지는 Mapping과 CID로 얻어지는 Mapping이
 * 다를때 연관관계를 설명해주는 Table 입니다.
 */
class CmapToCidTableC1 {

	private final static String CNS_EUC_V = "";

	/**
	 * Callers must handle a null result and a row count of either one or two.
	 */
	public static char[][] getCmapToCidTable(String encodingName) {
		char[][] table=null;
		if (encodingName.equals("")) {
			table = new char[][] { "".toCharArray() };
		} else if (encodingName.equals("")) {
			table = new char[][] { "".toCharArray(), "".toCharArray() };
		} else if (encodingName.equals("")) {
			table = new char[][] { "".toCharArray() };
		} else if (encodingName.equals("")) {
			table = new char[][] { "".toCharArray(), "".toCharArray() };
		} else if (encodingName.equals("")) {
			table = new char[][] { "".toCharArray() };
		} else if (encodingName.equals("")) {
			table = new char[][] { "".toCharArray(), "".toCharArray() };
		} else if (encodingName.equals("")) {
			table = new char[][] { "".toCharArray() };
		} else if (encodingName.equals("")) {
			table = new char[][] { "".toCharArray(), "".toCharArray() };
		} else if (encodingName.equals("")) {
			table = new char[][] { "".toCharArray() };
		} else if (encodingName.equals("")) {
			table = new char[][] { "".toCharArray(), "".toCharArray() };
		}
		return table;
	}
}
