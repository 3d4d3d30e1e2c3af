/*
 * Collects the data bytes of one BIFF record in memory and sends them out with a 4-byte header.
 * The write methods go into a BufferedOutputStream over a ByteArrayOutputStream. writeRecordTo
 * flushes that buffer, puts the record id and data length in front, and writes both to the target
 * stream. Every IOException is rethrown unchecked.
 */
package com.tf.chart.filter.record;

import com.tf.base.TFLog;
import com.tf.io.ByteUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 바이트 단위로 기록된 BIFF 레코드를 기록하는 BIFF 레코드 버퍼.
 */
public final class RecordOutputStream extends OutputStream {

	private BufferedOutputStream bufferedStream;
	private ByteArrayOutputStream byteStream;
	/**
	 * the header bytes of the record being written: record id and data size.
	 */
	final byte[] header = new byte[BiffRecord.RecordHeaderField.RECORD_HEADER_SIZE];
	/**
	 * Running total of the header and data bytes sent by writeRecordTo; reset leaves it unchanged.
	 */
	private int bytesWritten = 0;

	private RecordOutputStream(int capacity) {
		reset(capacity);
	}

	public RecordOutputStream() {
		this(0);
	}

	/**
	 * The flush comes first so bytes still held by the BufferedOutputStream reach byteStream
	 * before toByteArray copies them. The collected bytes are not cleared afterwards, so a second
	 * call without reset sends them again.
	 */
	public final void writeRecordTo(OutputStream os, short recordId) {
		flush();
		byte[] data = byteStream.toByteArray();

		ByteUtils.writeShort(header, 0, recordId);
		ByteUtils.writeShort(header, 2, (short) data.length);

		try {
			os.write(header);
			os.write(data);
			bytesWritten += header.length;
			bytesWritten += data.length;
		} catch (IOException ioe) {
			// Both counters are raised only after both writes succeed, so a failed record adds
			// nothing to bytesWritten.
			TFLog.error(TFLog.Category.CALC, ioe.getMessage(), ioe);
			throw new RuntimeException(ioe);
		}
	}

	public final void write(int b) {
		try {
			bufferedStream.write(b);
		} catch (IOException ioe) {
			throw new RuntimeException(ioe);
		}
	}

	public final void write(byte[] b) {
		try {
			bufferedStream.write(b);
		} catch (IOException ioe) {
			throw new RuntimeException(ioe);
		}
	}

	public final void flush() {
		try {
			bufferedStream.flush();
		} catch (IOException ioe) {
			throw new RuntimeException(ioe);
		}
	}

	public final void close() {
		try {
			bufferedStream.close();
		} catch (IOException ioe) {
			throw new RuntimeException(ioe);
		}
	}

	/**
	 * Closing the old BufferedOutputStream flushes it into the old byteStream, which is then
	 * replaced, so anything not yet sent is dropped.
	 */
	public final void reset(int size) {
		if (bufferedStream != null) {
			close();
		}
		// A size of 0, as the public constructor passes, keeps ByteArrayOutputStream's default
		// initial capacity; any other value presizes it.
		if(size!=0)
			byteStream = new ByteArrayOutputStream(size);
		else
			byteStream = new ByteArrayOutputStream();
		bufferedStream = new BufferedOutputStream(byteStream);
	}

}
