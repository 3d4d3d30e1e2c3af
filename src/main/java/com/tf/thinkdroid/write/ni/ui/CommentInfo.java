package com.tf.thinkdroid.write.ni.ui;

/**
 * A comment of the document as the native engine fills it in: its text, its author and the
 * author's initials, its index and the number of comments.
 */
public class CommentInfo {

	public String data;
	public String author;
	public String initial;
	public int index;
	public int total;
}
