package com.tf.drawing.filter.record;

import com.tf.drawing.DrawingConstant;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * The shape record (0xF00A): the shape id and its flags; the instance is the shape type.
 */
public class MsofbtSp extends MAtom {

	private static final long serialVersionUID = 5553087133418294818L;

	/** Flags. */
	public static final int GROUP = 0x0001;
	public static final int CHILD = 0x0002;
	public static final int PATRIARCH = 0x0004;
	public static final int DELETED = 0x0008;
	public static final int OLE_SHAPE = 0x0010;
	public static final int HAVE_MASTER = 0x0020;
	public static final int FLIP_H = 0x0040;
	public static final int FLIP_V = 0x0080;
	public static final int CONNECTOR = 0x0100;
	public static final int HAVE_ANCHOR = 0x0200;
	public static final int BACKGROUND = 0x0400;
	public static final int HAVE_SPT = 0x0800;

	public long spid;
	public long grfPersistent;

	public MsofbtSp(MHeader header) {
		super(header);
	}

	public final int getShapeType() {
		return getInstance();
	}

	public final int getFlags() {
		return (int) grfPersistent;
	}

	public final boolean hasFlag(int flag) {
		return (grfPersistent & flag) != 0;
	}

	public final boolean isGroup() {
		return hasFlag(GROUP);
	}

	/** A shape drawn from geometry, not a picture or an OLE object. */
	public final boolean isVectorShape() {
		return !hasFlag(OLE_SHAPE) && getShapeType() != DrawingConstant.msosptPictureFrame;
	}

	/** Whether the record holds a shape that was not deleted. */
	public final boolean isValid() {
		return !hasFlag(DELETED);
	}
}
