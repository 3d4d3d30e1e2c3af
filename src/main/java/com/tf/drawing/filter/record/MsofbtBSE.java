package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * An entry of the picture store (0xF007): the picture types for Windows and Mac, the unique id
 * (md4 of the data), the size, the number of references, the offset in the delay stream and the
 * picture record itself when it is kept inside the entry.
 */
public class MsofbtBSE extends MAtom {

	private static final long serialVersionUID = -1047347359917853014L;

	public int btWin32;
	public int btMacOS;
	public byte[] rgbUid = new byte[16];
	public short tag;
	public long size;
	public long cRef;
	public long foDelay;
	public int usage;
	public int cbName;
	public int unused2;
	public int unused3;
	public MsofbtBlip _blip;

	public MsofbtBSE(MHeader header) {
		super(header);
	}

	public final byte[] getUid() {
		return rgbUid;
	}
}
