package com.tf.drawing.filter;

import java.io.Serializable;

/**
 * A record of an Office drawing stream: its header and the container it is in.
 */
public class MRecord implements Serializable, Cloneable {

	private static final long serialVersionUID = 2612009389880553562L;

	private MHeader header;
	private transient MRecord parent;

	public MRecord(MHeader header) {
		this.header = header;
	}

	public MHeader getHeader() {
		return header;
	}

	public MRecord getParent() {
		return parent;
	}

	public void setParent(MRecord parent) {
		this.parent = parent;
	}

	public int getType() {
		return header.getType();
	}

	public int getRecordType() {
		return getType();
	}

	public int getInstance() {
		return header.getInstance();
	}

	public void setVersionAndInstance(int version, int instance) {
		header.setVersionAndInstance(version, instance);
	}

	/**
	 * The length of the data after the header; for a container that holds children, the sum of its
	 * children's records (header and data), so a container built in memory writes its true length.
	 */
	public long getLength() {
		if (this instanceof MContainer && ((MContainer) this).getChildCount() > 0) {
			MContainer c = (MContainer) this;
			long length = 0;
			for (int i = 0; i < c.getChildCount(); i++) length += 8 + c.getChildren()[i].getLength();
			return length;
		}
		return header.getLength();
	}

	public final long getDataLength() {
		return getLength();
	}

	public int getSize() {
		return (int) getLength();
	}

	public final int getRecordLength() {
		return (int) getLength();
	}

	public void setLength(long length) {
		header.setLength(length);
	}

	public final void setSize(long length) {
		setLength(length);
	}

	public final void setDataSize(long length) {
		setLength(length);
	}

	public final void setRecordLength(int length) {
		setLength(length);
	}

	@Override
	public Object clone() {
		try {
			MRecord r = (MRecord) super.clone();
			r.header = (MHeader) header.clone();
			r.parent = null;
			return r;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + header;
	}
}
