package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * The drawing record (0xF008): the number of shapes and the last shape id of one drawing; the
 * instance is the drawing id.
 */
public class MsofbtDg extends MAtom {

	private static final long serialVersionUID = -4926016063751306432L;

	public long csp;
	public long spidCur;

	public MsofbtDg(MHeader header) {
		super(header);
	}

	public final int getDrawingId() {
		return getInstance();
	}

	public final void setDrawingId(int version, int drawingId) {
		setVersionAndInstance(version, drawingId);
	}
}
