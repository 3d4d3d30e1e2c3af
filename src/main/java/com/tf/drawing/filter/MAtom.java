package com.tf.drawing.filter;

/**
 * A record that holds data rather than other records; data holds the bytes (0 to 255).
 */
public class MAtom extends MRecord {

	private static final long serialVersionUID = -3103858373082649447L;

	public int[] data;

	public MAtom(MHeader header) {
		super(header);
	}

	@Override
	public Object clone() {
		MAtom a = (MAtom) super.clone();
		if (data != null) a.data = data.clone();
		return a;
	}
}
