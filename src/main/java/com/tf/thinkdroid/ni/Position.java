package com.tf.thinkdroid.ni;

/**
 * Position interface is abstraction of viewable area location of native document.
 *
 */
public interface Position {
	
}
