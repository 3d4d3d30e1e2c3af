package com.tf.drawing.filter;

import java.io.Serializable;

/**
 * The eight byte header of an Office drawing record: version (low 4 bits) and instance (high 12
 * bits) in the first word, the record type in the second, then the length of the data.
 */
public class MHeader implements Serializable, Cloneable {

	private static final long serialVersionUID = -7190315541604656006L;

	private int versionAndInstance;
	private int type;
	private long length;

	/** An empty header (type 0), filled in by the record that takes it. */
	public MHeader() {
		this(0, 0, 0);
	}

	public MHeader(int version, int instance, int type, long length) {
		this((version & 0x0F) | ((instance & 0x0FFF) << 4), type, length);
	}

	public MHeader(int versionAndInstance, int type, long length) {

		this.versionAndInstance = versionAndInstance & 0xFFFF;
		this.type = type & 0xFFFF;
		this.length = length;
	}

	public final int getVersionAndInstance() {
		return versionAndInstance;
	}

	/** The first word (version and instance) as the record's options. */
	public final int getOptions() {
		return versionAndInstance;
	}

	public final void setOptions(int options) {
		versionAndInstance = options & 0xFFFF;
	}

	public final int getVersion() {

		return versionAndInstance & 0x0F;
	}

	public final void setVersion(int version) {
		versionAndInstance = (versionAndInstance & 0xFFF0) | (version & 0x0F);
	}

	public final int getInstance() {
		return (versionAndInstance >> 4) & 0x0FFF;
	}

	/**
	 * Sets the whole first word, as the record writers pass it: the instance already shifted by
	 * four bits with the version in the low bits (31 is instance 1 of a container, (8 << 4) | 3 an
	 * option record of eight properties). {@link #setVersionAndInstance} takes the two apart.
	 */
	public final void setInstance(int options) {
		versionAndInstance = options & 0xFFFF;
	}


	public final void setVersionAndInstance(int version, int instance) {
		versionAndInstance = (version & 0x0F) | ((instance & 0x0FFF) << 4);
	}

	public final int getType() {
		return type;
	}

	public final int getRecordType() {
		return type;
	}

	/** The length of the data after the header. */
	public final long getLength() {
		return length;
	}

	public final void setLength(long length) {
		this.length = length;
	}

	/** Version 0xF marks a container of records. */
	public final boolean isContainer() {
		return getVersion() == 0x0F;
	}

	@Override
	public Object clone() {
		return new MHeader(versionAndInstance, type, length);
	}

	@Override
	public String toString() {
		return "MHeader[type=0x" + Integer.toHexString(type) + ", ver=" + getVersion() + ", inst=" + getInstance()
				+ ", len=" + length + "]";
	}
}
