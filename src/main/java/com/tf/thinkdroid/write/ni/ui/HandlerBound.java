package com.tf.thinkdroid.write.ni.ui;

import com.tf.ni.Bounds;

/**
 * One handle of a table tracker: its kind (1 column move, 6 row move, 9 the table's own handle,
 * and so on) and where it stands on the screen.
 */
public class HandlerBound {

	public int type;
	public Bounds boundRect = new Bounds();
	/** Whether the handle is the one being dragged (drawn highlighted). */
	public boolean activate;
	/** The area of the table row or column the handle belongs to, laid out on the screen. */
	public Bounds layoutRect = new Bounds();
}
