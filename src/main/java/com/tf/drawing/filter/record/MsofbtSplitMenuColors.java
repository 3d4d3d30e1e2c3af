package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * The colors last chosen on the fill, line, shadow and 3D menus (0xF11E).
 */
public class MsofbtSplitMenuColors extends MAtom {

	private static final long serialVersionUID = -8361244735066659025L;

	public long fillColor;
	public long lineColor;
	public long shadowColor;
	public long _3dColor;

	public MsofbtSplitMenuColors(MHeader header) {
		super(header);
	}
}
