package com.tf.thinkdroid.pdf.pdf;

// Static lookup that picks a char[][] table according to a string key.
class CmapToCidTableC1 {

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
