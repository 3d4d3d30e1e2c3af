/*
 * write sends output to a NativeOutputStream, given an encryption password and a numeric document
 * type.
 */
package com.tf.show.filter;

import com.tf.io.native_.NativeOutputStream;

import java.io.IOException;

public interface IShowWriter {
	public void write(NativeOutputStream outputStream, String encryptPassword, int nDocType) throws RuntimeException, IOException;
}
