/*
 * Holds one operation type and its arguments. parse turns a VML formula into a type (its index in
 * TYPE_NAMES) and parsed Arguments. evaluate resolves the first three arguments through
 * Argument.getValue with the caller's shape, bounds and cache, then applies the operation;
 * toString writes the formula text back.
 */
package com.tf.drawing;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * One shape formula operation on up to three arguments, as in VML and the binary format. Angles
 * are in 65536ths of a degree.
 */
public class Equation implements Serializable {

	private static final long serialVersionUID = 1825430547582045593L;

	/** Operation names by type; the binary format stores the type minus one. */
	public static final String[] TYPE_NAMES = {"val", "sum", "prod", "mid", "abs", "min", "max", "if", "mod",
		"atan2", "sin", "cos", "cosatan2", "sinatan2", "sqrt", "sumangle", "ellipse", "tan"};

	/**
	 * Angle scale: 90 degrees is 90 * 65536 = 5898240 units.
	 */
	private static final double FD = 65536.0;

	public int type;
	public Argument[] params = new Argument[0];

	public Equation() {
	}

	public Equation(int type, Argument[] params) {
		this.type = type;
		this.params = params;
	}

	/** An empty equation of the type. */
	public static Equation create(int type) {
		Equation e = new Equation();
		e.type = type;
		return e;
	}

	/** Parses a VML formula such as "sum width 0 @1". */
	public static Equation parse(String text) {
		// Tokens split on spaces or commas; blank text makes nextToken throw
		// NoSuchElementException.
		StringTokenizer st = new StringTokenizer(text, " ,");
		String name = st.nextToken();
		int type = -1;
		for (int i = 0; i < TYPE_NAMES.length; i++) {
			// Matching ignores case, so "SUM" and "sum" both give type 1.
			if (TYPE_NAMES[i].equalsIgnoreCase(name)) type = i;
		}
		if (type == -1) throw new IllegalArgumentException("unknown formula: " + text);
		Argument[] args = new Argument[st.countTokens()];
		for (int i = 0; i < args.length; i++) {
			args[i] = Argument.parse(st.nextToken());
		}
		return new Equation(type, args);
	}

	private double arg(int i, IShape shape, boolean aspect, Rectangle bounds, HashMap cache) {
		// A missing or null argument counts as 0, so "val 5" reads b and c as 0.
		return i < params.length && params[i] != null ? params[i].getValue(shape, aspect, bounds, cache) : 0;
	}

	/** The result of the operation on the evaluated arguments. */
	public double evaluate(IShape shape, boolean aspect, Rectangle bounds, HashMap cache) {
		// All three arguments are evaluated before the switch, even for operations that use fewer.
		double a = arg(0, shape, aspect, bounds, cache);
		double b = arg(1, shape, aspect, bounds, cache);
		double c = arg(2, shape, aspect, bounds, cache);
		switch (type) {
		case 0: return a;
		case 1: return a + b - c;
		// A zero divisor yields 0 instead of infinity; "prod 10 3 2" gives 15.
		case 2: return c == 0 ? 0 : a * b / c;
		case 3: return (a + b) / 2;
		case 4: return Math.abs(a);
		case 5: return Math.min(a, b);
		case 6: return Math.max(a, b);
		case 7: return a > 0 ? b : c;
		// Here "mod" is the vector length: 3, 4, 0 gives 5.
		case 8: return Math.sqrt(a * a + b * b + c * c);
		// "atan2 1 1" gives 45 * 65536 = 2949120.
		case 9: return Math.toDegrees(Math.atan2(b, a)) * FD;
		case 10: return a * Math.sin(Math.toRadians(b / FD));
		case 11: return a * Math.cos(Math.toRadians(b / FD));
		case 12: return a * Math.cos(Math.atan2(c, b));
		case 13: return a * Math.sin(Math.atan2(c, b));
		case 14: return Math.sqrt(Math.max(0, a));
		case 15: return a + b * FD - c * FD;
		// Gives 0 where a lies outside -b..b, and when b is 0.
		case 16: return b == 0 ? 0 : c * Math.sqrt(Math.max(0, 1 - (a / b) * (a / b)));
		case 17: return a * Math.tan(Math.toRadians(b / FD));
		default: return 0;
		}
	}

	@Override
	public String toString() {
		// An out-of-range type prints as "?".
		StringBuilder buf = new StringBuilder(type >= 0 && type < TYPE_NAMES.length ? TYPE_NAMES[type] : "?");
		for (int i = 0; i < params.length; i++) {
			buf.append(' ').append(params[i]);
		}
		return buf.toString();
	}
}
