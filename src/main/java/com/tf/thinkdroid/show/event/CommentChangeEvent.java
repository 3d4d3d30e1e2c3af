/*
 * Carries a changed slide comment, a change type code and an optional selected comment to
 * listeners, keeping the source object supplied by the caller.
 */
package com.tf.thinkdroid.show.event;

import com.tf.show.doc.ShowComment;

import java.util.EventObject;

/**
 * 批注发生改变时，将触发此事件。
 */
public class CommentChangeEvent extends EventObject {

	/** 
	 * 改变的批注
	 */
	public ShowComment comment;

	/**
	 * 改变的类型
	 */
	public int type;

	/**
	 * 选中的批注
	 */
	public ShowComment selected;

	/**
	 * Creates the specified CommentChangeEvent.
	 * @param source
	 */
	public CommentChangeEvent(Object source, int type, ShowComment comment) {
		// Leaves the selected comment null.
		this(source, type, comment, null);
	}

	public CommentChangeEvent(Object source, int type, ShowComment comment, ShowComment selected) {
		super(source);
		this.type = type;
		this.comment = comment;
		this.selected = selected;
	}
}
