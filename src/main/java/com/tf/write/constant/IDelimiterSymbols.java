package com.tf.write.constant;

/**
 * Characters that mark places in a story's text: the paragraph mark, and the one character that
 * stands for a shape, picture or field mark in the text.
 */
public interface IDelimiterSymbols {
	char NEW_LINE = '\n';
	String NEW_LINE_STRING = String.valueOf(NEW_LINE);
	char SPECIAL_CHAR = '\uFFFC';
	String SPECIAL_STRING = String.valueOf(SPECIAL_CHAR);
}
