package com.tf.cvcalc.filter.biff;

import com.seltatec.io.RoBinary;
import com.seltatec.io.BinaryOutput;

import java.io.IOException;

/**
 * Gathers drawing-group bytes into a BinaryOutput and counts them; getBinary closes the stream
 * before converting it, so call it only after the last addByte.
 */
public class MsoDrawingGroup {

	private BinaryOutput stream;

	private int size;

	public MsoDrawingGroup(BinaryOutput stream) {
		this.stream = stream;
	}

	public RoBinary getBinary() throws IOException {
		stream.close();
		return stream.toBinary();
	}

	public final void addByte(byte[] bytes, int start, int len) throws IOException {
		size += len;
		stream.write(bytes, start, len);
	}

	public final int getSize() {
		return size;
	}
}
