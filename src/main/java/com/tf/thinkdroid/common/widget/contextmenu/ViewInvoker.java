/*
 * Callback receiving the screen x and y that ContextMenuItem computes on click.
 */
package com.tf.thinkdroid.common.widget.contextmenu;

public interface ViewInvoker
{
	public abstract void invokeView(int i, int j);
}
