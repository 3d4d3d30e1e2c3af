package com.tf.thinkdroid.show.comment;

/**
 * A listener for receiving the position change event.
 *
 */
public interface CommentPositionListener {
	/**
	 * Called upon the position change event.
	 *
	 * @param old_col Previous cell column value.
	 * @param old_row Previous cell row number
	 */
	public void onOffsetChanged(int old_col, int old_row);
}
