package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * A record placing a shape: the raw anchor bytes, and the rectangle read from them (left, top,
 * right, bottom).
 */
public class MsofbtAnchor extends MAtom {

	private static final long serialVersionUID = -5346116049998521716L;

	public byte[] m_anchor = new byte[0];
	public int x1;
	public int y1;
	public int x2;
	public int y2;
	/** Whether the anchor is written back as read, for shapes of a master. */
	public boolean masterShape;

	public MsofbtAnchor(MHeader header) {
		super(header);
	}

	/** The four 32 bit values of a 16 byte anchor, little endian, at the index. */
	public final int getAnchorValue(int index) {
		int at = index * 4;
		if (m_anchor == null || m_anchor.length < at + 4) return 0;
		return (m_anchor[at] & 0xFF) | ((m_anchor[at + 1] & 0xFF) << 8) | ((m_anchor[at + 2] & 0xFF) << 16)
				| ((m_anchor[at + 3] & 0xFF) << 24);
	}

	/** Sets the rectangle as a 16 byte anchor: left, top, right, bottom. */
	public final void setAnchor(int left, int top, int right, int bottom) {
		x1 = left;
		y1 = top;
		x2 = right;
		y2 = bottom;
		int[] v = {left, top, right, bottom};
		m_anchor = new byte[16];
		for (int i = 0; i < 4; i++) {
			m_anchor[i * 4] = (byte) v[i];
			m_anchor[i * 4 + 1] = (byte) (v[i] >> 8);
			m_anchor[i * 4 + 2] = (byte) (v[i] >> 16);
			m_anchor[i * 4 + 3] = (byte) (v[i] >> 24);
		}
		setLength(16);
	}
}
