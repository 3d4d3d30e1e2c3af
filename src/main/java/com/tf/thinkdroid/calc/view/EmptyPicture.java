/*
 * Picture subtype whose isEmpty override returns true, unlike BasePicture's default false.
 */
package com.tf.thinkdroid.calc.view;

/**
 * An empty picture.
 */
final class EmptyPicture extends BasePicture {
	
	@Override
	final boolean isEmpty() {
		return true;
	}
}
