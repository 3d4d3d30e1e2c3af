/*
 * Pairs an integer property identifier with an arbitrary value object.
 */
package com.tf.thinkdroid.textview;

class FileProperty {
	int name;
	Object value;

	public FileProperty(int name, Object value) {
		this.name = name;
		this.value = value;
	}
}
