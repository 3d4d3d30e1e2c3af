/*
 * Holds the parameters of one image read: the source stream, plus an optional id, byte length,
 * source and output type codes, requested width and height, and an exact-size flag. Every shorter
 * constructor chains down to the eight-argument one and fills in whatever it leaves out: -1 for
 * dataSize, sourceType and outType, null for id, 0 for the requested width and height, and false
 * for exactSize. Every field stays mutable through its setter, and this class never reads or
 * closes the stream.
 */
package com.tf.thinkdroid.common.image;

import java.io.InputStream;

public class ImageRequest {
	private InputStream inputStream;
	/**
	 * Stays -1 unless the eight-argument constructor or setDataSize supplies a length.
	 */
	private int dataSize = -1;
	private String id;
	private int sourceType;
	private int outType;
	private int requestWidth;
	private int requestHeight;
	private boolean exactSize;
	
	public ImageRequest(InputStream inputStream) {
		// Only the stream is given, so both type codes are -1 and the requested size is 0 by 0.
		this(inputStream, -1, -1, 0, 0);
	}

	public ImageRequest(InputStream inputStream, int sourceType) {
		this(inputStream, sourceType, -1, 0, 0);
	}

	public ImageRequest(InputStream inputStream, int sourceType, int outType, int requestWidth, int requestHeight) {
		this(inputStream, sourceType, outType, requestWidth, requestHeight, false);
	}
	
	/**
	 * With three ints after the stream they mean source type, width and height; the four-int
	 * overload inserts outType second. A call with the wrong count shifts the meaning of every
	 * later argument without any error.
	 */
	public ImageRequest(InputStream inputStream, int sourceType, int requestWidth, int requestHeight) {
		this(inputStream, sourceType, -1, requestWidth, requestHeight);
	}

	public ImageRequest(InputStream inputStream, int sourceType, int outType, int requestWidth, int requestHeight, boolean exactSize) {
		this(inputStream, null, -1, sourceType, outType, requestWidth, requestHeight, exactSize);
	}
	
	/**
	 * Same as the overload above but without outType, which is left at -1.
	 */
	public ImageRequest(InputStream inputStream, int sourceType, int requestWidth, int requestHeight, boolean exactSize) {
		this(inputStream, sourceType, -1, requestWidth, requestHeight, exactSize);
	}

	/**
	 * Only the stream and id are set; dataSize, both type codes and exactSize keep their defaults.
	 */
	public ImageRequest(InputStream inputStream, String id) {
		this(inputStream, id, -1, -1, -1, 0, 0, false);
	}

	public ImageRequest(InputStream inputStream, String id, int dataSize, int sourceType, int outType,
			int requestWidth, int requestHeight, boolean exactSize) {
		this.inputStream = inputStream;
		this.id = id;
		this.dataSize = dataSize;
		this.sourceType = sourceType;
		this.outType = outType;
		this.requestWidth = requestWidth;
		this.requestHeight = requestHeight;
		this.exactSize = exactSize;
	}

	public int getDataSize() {
		return dataSize;
	}

	public String getId() {
		return id;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public int getOutType() {
		return outType;
	}

	public int getRequestHeight() {
		return requestHeight;
	}

	public int getRequestWidth() {
		return requestWidth;
	}

	public int getSourceType() {
		return sourceType;
	}

	public boolean isExactSize() {
		return exactSize;
	}

	public void setDataSize(int dataSize) {
		this.dataSize = dataSize;
	}

	public void setExactSize(boolean exactSize) {
		this.exactSize = exactSize;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	public void setOutType(int outType) {
		this.outType = outType;
	}

	public void setRequestHeight(int requestHeight) {
		this.requestHeight = requestHeight;
	}

	public void setRequestWidth(int requestWidth) {
		this.requestWidth = requestWidth;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}
}
