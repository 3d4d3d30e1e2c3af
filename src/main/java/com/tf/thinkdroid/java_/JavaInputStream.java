/*
 * Wraps a java.io.InputStream so it can be passed where an AJavaInputStream is required. Every
 * method calls the same method on the peer and returns its result, with no buffering or extra
 * state. Mark and reset support, end-of-stream values and exceptions are therefore exactly those
 * of the wrapped stream.
 */
package com.tf.thinkdroid.java_;

import com.seltatec.io.jproxy.AJavaInputStream;

import java.io.IOException;
import java.io.InputStream;

public class JavaInputStream extends AJavaInputStream {

	/**
	 * Never null-checked, so constructing with null defers the failure to the first call.
	 */
	private InputStream peer;

	public JavaInputStream(InputStream peer) {
		this.peer = peer;
	}

	public int available() throws IOException {
		return peer.available();
	}

	public void close() throws IOException {
		peer.close();
	}

	public void mark(int readlimit) {
		peer.mark(readlimit);
	}

	public boolean markSupported() {
		return peer.markSupported();
	}

	public int read() throws IOException {
		return peer.read();
	}

	public int read(byte[] data) throws IOException {
		return peer.read(data);
	}

	public int read(byte[] data, int offset, int length) throws IOException {
		return peer.read(data, offset, length);
	}

	public void reset() throws IOException {
		peer.reset();
	}

	public long skip(long count) throws IOException {
		return peer.skip(count);
	}

}
