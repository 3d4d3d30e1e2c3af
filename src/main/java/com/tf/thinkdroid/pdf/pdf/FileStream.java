/*
 * Reads a byte range of a RandomAccessFile through a 1024-byte buffer. bufPos is the file offset
 * of buf[0], bufPtr is the next byte and bufEnd is the count of valid bytes, so getPos is bufPos +
 * bufPtr. fillBuf moves bufPos past the consumed buffer and refills it, stopping at start + length
 * when limited. Each seek-and-read locks the shared file object, so substreams made by
 * makeSubStream over the same file do not interleave their seeks.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.io.IOException;
import java.io.RandomAccessFile;

class FileStream extends BaseStream {
	FileStream(RandomAccessFile f, int start, boolean limited, int length,
			PDFDict dict) {
		super(dict);
		this.f = f;
		this.start = start;
		this.limited = limited;
		this.length = length;
		bufEnd = bufPtr = 0;
		bufPos = start;
	}

	void reset() {
		bufEnd = bufPtr = 0;
		bufPos = start;
	}

	void close() {
	}

	int getChar() {
		return (bufPtr < bufEnd || fillBuf()) ? (buf[bufPtr++] & 0xff) : -1;
	}

	public int read(byte[] buffer, int offset, int length) {
		boolean eof = false;
		int count = 0;
		while(count < length && !eof){
			if(bufPtr >= bufEnd){
				eof = !fillBuf();
			}
			if(bufPtr < bufEnd){
				int size = Math.min(length - count, bufEnd - bufPtr);
				System.arraycopy(buf, bufPtr, buffer, offset, size);
				count += size;
				bufPtr += size;
				offset += size;
			}
		}
		
		// -1 means nothing could be copied; a zero-length request returns 0.
		return (count > 0 || length == 0) ? count : -1;
	}

	int lookChar() {
		return (bufPtr < bufEnd || fillBuf()) ? (buf[bufPtr] & 0xff) : -1;
	}

	int getPos() {
		return bufPos + bufPtr;
	}

	void setPos(int pos, int dir) {
		if (dir < 0) {
			// A negative dir counts back from the end: start 100, length 50 and pos 10 give 140,
			// never below 0.
			pos = start + length - pos;
			if (pos < 0) {
				pos = 0;
			}
		}
		// A target inside the current buffer only moves bufPtr; otherwise the next fill reads from
		// pos.
		if (pos >= bufPos && pos < bufPos + bufEnd) {
			bufPtr = pos - bufPos;
		} else {
			bufPos = pos;
			bufEnd = bufPtr = 0;
		}
	}

	int getStart() {
		return start;
	}

	void moveStart(int delta) {
		// The end offset stays fixed while the start moves, and the buffer is dropped.
		start += delta;
		length -= delta;
		bufPos = start;
		bufPtr = bufEnd = 0;
	}

	PDFStream makeSubStream(int start, boolean limited, int length,
			PDFDict dict) {
		return new FileStream(f, start, limited, length, dict);
	}
	
	/**
	 * Reads length bytes from bufPos, capped at what remains in the file, without moving bufPtr.
	 */
	byte[] readFully(){
		int l = length;
		long avail;
		try{
			avail = f.length() - bufPos;
		}
		catch(IOException e){
			throw new PDFIOException(e.getMessage());
		}
		if (l > avail) {
			l = (int) Math.max(0, avail);
		}
		if (l < 0) {
			l = 0;
		}
		byte[] bytes = new byte[l];
		synchSeekRead(bytes, 0, l);
		return bytes;
	}

	private boolean fillBuf() {
		int n;

		bufPos += bufEnd;
		bufPtr = bufEnd = 0;
		if (limited && bufPos >= start + length) {
			return false;
		}
		// Example: start 0 and length 1500 give a second fill at bufPos 1024 that reads 476 bytes.
		if (limited && bufPos + bufSize > start + length) {
			n = start + length - bufPos;
		} else {
			n = bufSize;
		}
		// -1 means the end of the file; otherwise n may be smaller than requested.
		if ((n = synchSeekRead(buf, 0, n)) == -1) {
			return false;
		} else
			bufEnd += n;
		return bufPtr < bufEnd;
	}
	

	int getLength() {
		return length;
	}

	private int synchSeekRead(byte[] buffer, int offset, int length){
		int n;
		synchronized(f){
			try{
				f.seek(bufPos);
				n = f.read(buffer, offset, length);
			}
			catch(IOException e){
				throw new PDFIOException(e.getMessage());
			}
		}
		return n;
	}

	/**
	 * Reads up to LF, CR or CR LF, consuming the line break. It stores at most chars.length
	 * characters but consumes the rest of the line. It returns the stored count, or -1 if already
	 * at the end.
	 */
	int getLine(char[] chars) {
		int c, ci;
		
		if (bufPtr < bufEnd || fillBuf()) {
			ci = 0;
			int len = chars.length;
			while ((c = (bufPtr < bufEnd || fillBuf()) ? (buf[bufPtr++] & 0xff) : -1) != -1
					&& c != 0x0a) {
				if(c == 0x0d){
					if(bufPtr < bufEnd || fillBuf() ? (buf[bufPtr] & 0xff) == 0x0a : false){
						++bufPtr;
					}
					break;
				}
				else{
					if(ci < len){
						chars[ci] = (char)c;
					}
					++ci;
				}
			}
			
			ci = ci < len ? ci : len; 
		} else {
			ci = -1;
		}

		return ci;
	}

	private RandomAccessFile f;
	private int start;
	private boolean limited;
	private int length;
	private byte[] buf = new byte[bufSize];
	private int bufPtr; // current position within buf
	private int bufEnd; // one past the last byte in buf
	private int bufPos; // file pos of first byte of buf
	private static final int bufSize = 16 * 64;
}
