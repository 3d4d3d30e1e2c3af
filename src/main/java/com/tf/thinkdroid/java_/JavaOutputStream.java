/*
 * Wraps a java.io.OutputStream so it can be passed where an AJavaOutputStream is required. Writes,
 * flush and close go straight to the peer. equals, hashCode and toString also delegate, so the
 * wrapper reports the peer's identity rather than its own.
 */
package com.tf.thinkdroid.java_;

import com.seltatec.io.jproxy.AJavaOutputStream;

import java.io.IOException;
import java.io.OutputStream;

public class JavaOutputStream extends AJavaOutputStream {

	private OutputStream peer;

	public JavaOutputStream(OutputStream peer) {
		this.peer = peer;
	}

	public void close() throws IOException {
		peer.close();
	}

	public boolean equals(Object obj) {
		// The argument is compared against the peer, not against this wrapper, so passing the peer
		// itself gives true when the peer uses default equality.
		return peer.equals(obj);
	}

	public void flush() throws IOException {
		peer.flush();
	}

	public int hashCode() {
		return peer.hashCode();
	}

	public String toString() {
		return peer.toString();
	}

	public void write(byte[] data) throws IOException {
		peer.write(data);
	}

	public void write(byte[] data, int offset, int count) throws IOException {
		peer.write(data, offset, count);
	}

	public void write(int oneByte) throws IOException {
		peer.write(oneByte);
	}

}
