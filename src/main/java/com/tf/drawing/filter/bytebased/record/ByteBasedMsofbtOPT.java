/*
 * Decodes an OPT property table from little-endian bytes held in byteBasedData. parseData reads
 * getInstance() entries of 6 bytes each. It then calls parseComplexData, which reads the payloads
 * of the complex entries, in entry order, from the bytes that follow the table and stores them in
 * complexTable keyed by PID. If byteBasedData is null, parseData does nothing. updateHeader
 * rebuilds the header from opt and discards the raw bytes.
 */
package com.tf.drawing.filter.bytebased.record;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.drawing.filter.ElementList;
import com.tf.drawing.filter.Fopte;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.MsoArray;
import com.tf.drawing.filter.RecordReader;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.IoUtil;
import com.seltatec.io.RoBinary;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;

/**
 * Byte based implementation of MsofbtOPT
 */
public class ByteBasedMsofbtOPT extends MsofbtOPT
{

	/**
	 * Layout: 6 bytes per entry, then the complex payloads packed back to back.
	 */
	public byte[] byteBasedData;

	public ByteBasedMsofbtOPT(MHeader mh, DocumentSession session) {
		super(mh, session);
	}

	@Override
	public final void parseData() {

		if (null != byteBasedData) {
			int count = getInstance();

			opt = new Fopte[count];

			int pos = 0;
			for (int i = 0; i < count; i++) {
				opt[i] = new Fopte();

				// With fewer than 6 bytes left, the entry stays a default Fopte and pos does not
				// move, so every later entry is also left at its default.
				if (!isInBounds(pos, 6)) {
					continue;
				}

				// Example: bytes 0x04,0x81 give 0x8104, so fComplex is true, fBid is false and PID
				// is 0x104 (260).
				short s = readShort(byteBasedData[pos++], byteBasedData[pos++]);
				opt[i].fComplex = ((s & 0x8000) != 0); // 1 bit
				opt[i].fBid = ((s & 0x4000) != 0); // 1 bit
				opt[i].PID = s & 0x3FFF; // 14 bits

				// Built as an unsigned 32-bit value in a long, so bytes FF FF FF FF give
				// 4294967295, not -1.
				opt[i].op = ((long)(byteBasedData[pos + 0] & 0xff) << 0)
						+ ((long)(byteBasedData[pos + 1] & 0xff) << 8)
						+ ((long)(byteBasedData[pos + 2] & 0xff) << 16)
						+ ((long)(byteBasedData[pos + 3] & 0xff) << 24);
				pos += 4;
			}

			parseComplexData(pos);
		}
	}

	@Override
	protected final void parseComplexData(int ipos) {
		int pos = ipos;

		for (int i = 0; i < opt.length; i++) {
			if (false == opt[i].fComplex) {
				continue;
			}

			// An op above Integer.MAX_VALUE becomes negative here and, like 0, is skipped without
			// advancing pos.
			int complexSize = (int)opt[i].op;

			if (complexSize <= 0) {
				continue;
			}

			switch (opt[i].PID) {
				case 192:
				case 197:
				case 261:
				case 272:
				case 391:
				case 454:
				case 896:
				case 897: {

					// The last unicode NULL (2 bytes) is dropped.
					int textSize = Math.max(complexSize - 2, 0);
					if (!isInBounds(pos, textSize)) {
						// A payload that runs past the data stops all further complex parsing.
						return;
					}
					byte[] b = new byte[textSize];
					for (int inx = 0; inx < b.length; inx++) {
						b[inx] = byteBasedData[pos + inx];
					}

					String c;
					try {
						c = new String(b, "UTF-16LE");
					} catch (UnsupportedEncodingException e) {
						TFLog.warn(Category.DRAWING, e.getMessage(), e);
						c = new String(b);
					}

					complexTable.put(opt[i].PID, c);
					break;
				}
				case 260:
				case 271:
				case 390:
				case 453: { // Complex였던 recordData를 recordObject로 변환한다.
					if (!isInBounds(pos, complexSize)) {
						return;
					}
					byte[] b = new byte[complexSize];
					for (int inx = 0; inx < b.length; inx++) {
						b[inx] = byteBasedData[pos + inx];
					}
					RoBinary bin = RoBinary.ofBytes(b);
					InputStream stream = bin.createInputStream();
					RecordReader rr = new RecordReader(stream, bin, getSession());
					MRecord record = null;
					try {
						// If reading fails, nothing is stored, but pos still skips the payload.
						record = rr.readRecord();
					} catch (IOException e) {
						TFLog.error(Category.DRAWING, e.getMessage(), e);
					}
					IoUtil.closeQuietly((Closeable) stream);
					bin.clear();
					if (record != null) {
						complexTable.put(opt[i].PID, record);
					}
					break;
				}
				case 325:
				case 326:
				case 337:
				case 338:
				case 341:
				case 342:
				case 343:
				case 407:
				case 463:
				case 899:
				case 928: {
					// Array data: element count, then element size, followed by the elements.
					if (pos >= 0 && byteBasedData != null && byteBasedData.length >= pos + 6) {
						short owner = readShort(byteBasedData[pos + 0], byteBasedData[pos + 1]);
						short size = readShort(byteBasedData[pos + 4], byteBasedData[pos + 5]);
						// A negative element size is read as 4, and a negative count as 0, which
						// leaves only the 6-byte header.
						if (size < 0)
							size = 4;
						complexSize = 6 + Math.max(owner, 0) * size;
					} else
						complexSize = 0;

					if (complexSize <= 0)
						break;

					if (!isInBounds(pos, complexSize)) {
						return;
					}

					int[] b = new int[complexSize];
					for (int inx = 0; inx < b.length; inx++) {
						// The bytes are stored as unsigned values from 0 to 255.
						b[inx] = byteBasedData[pos + inx] & 0xff;
					}

					ElementList arr = MsoArray.create(opt[i].PID, b);
					complexTable.put(opt[i].PID, arr);

					break;
				}
				default: {
					if (!isInBounds(pos, complexSize)) {
						return;
					}
					byte[] b = new byte[complexSize];
					for (int inx = 0; inx < b.length; inx++) {
						b[inx] = byteBasedData[pos + inx];
					}
					complexTable.put(opt[i].PID, b);
				}
			}

			pos += complexSize;
		}
	}

	@Override
	protected final void updateHeader() {
		if (null != this.opt) {
			int optLen = Array.getLength(opt);

			// Version 3, and the instance field holds the entry count.
			setVersionAndInstance(3, optLen); // instance holds the property count
			// Example: 4 entries plus 20 complex bytes give a length of 44.
			setLength(getComplexDataSize() + optLen * 6);

			// Clearing the bytes turns a later parseData into a no-op, so stale bytes can never
			// overwrite the edited properties.
			byteBasedData = null;
		}
	}

	private boolean isInBounds(int pos, int size) {
		// Comparing size with length - pos avoids the int overflow that pos + size could cause.
		return byteBasedData != null && pos >= 0 && size >= 0 && size <= byteBasedData.length - pos;
	}

	private static short readShort(byte ch1, byte ch2) {
		return (short)(((ch1 & 0xff) << 0) + ((ch2 & 0xff) << 8));
	}

}
