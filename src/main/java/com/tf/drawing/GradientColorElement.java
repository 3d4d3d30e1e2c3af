/*
 * One gradient stop: a color and a position, with value equality and a clone.
 */
package com.tf.drawing;

import java.io.Serializable;

/**
 * One stop of a gradient: its color and its position from 0 to 1.
 */
public class GradientColorElement implements Serializable, Cloneable {

	private static final long serialVersionUID = -3437722151327346224L;

	public MSOColor color;
	public double pos;

	public GradientColorElement(MSOColor color, double pos) {
		this.color = color;
		this.pos = pos;
	}

	public final MSOColor getColor() {
		return color;
	}

	public final double getPostion() {
		return pos;
	}

	@Override
	public Object clone() {
		// The color is passed through duplicate(), and a null color stays null.
		return new GradientColorElement(color != null ? color.duplicate() : null, pos);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof GradientColorElement)) return false;
		GradientColorElement o = (GradientColorElement) obj;
		return pos == o.pos && (color == null ? o.color == null : color.equals(o.color));
	}

	@Override
	public int hashCode() {
		// Hashes as colorHash * 31 + the Double hash of pos, where a null color counts as 0.
		return (color != null ? color.hashCode() : 0) * 31 + Double.valueOf(pos).hashCode();
	}

	@Override
	public String toString() {
		// Prints the color's text, then @ and the position, e.g. ending in @0.5 for a stop
		// halfway.
		return color + "@" + pos;
	}
}
