package com.tf.drawing.filter;

import java.io.Serializable;

/**
 * One property of a shape option record: its id, whether its value is a blip id, whether its
 * data follows the property table (then op is the length of that data), and the value.
 */
public class Fopte implements Serializable, Cloneable {

	private static final long serialVersionUID = -2383005007745262722L;

	public int PID;
	public boolean fBid;
	public boolean fComplex;
	public long op;

	public Fopte() {
	}

	public Fopte(int pid, long op, boolean fComplex, boolean fBid) {
		this.PID = pid;
		this.op = op;
		this.fComplex = fComplex;
		this.fBid = fBid;
	}

	@Override
	public Object clone() {
		return new Fopte(PID, op, fComplex, fBid);
	}

	@Override
	public String toString() {
		return PID + (fComplex ? "*" : "") + (fBid ? "b" : "") + "=" + op;
	}
}
