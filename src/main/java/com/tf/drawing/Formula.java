package com.tf.drawing;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.HashMap;

/**
 * A formula of a shape's geometry: its result is referred to as @n by paths, handles and other
 * formulas.
 */
public class Formula implements Serializable {

	private static final long serialVersionUID = -5405059302289233208L;

	public Equation equation;

	public Formula() {
	}

	public Formula(Equation equation) {
		this.equation = equation;
	}

	/** A formula from its VML text, such as "prod @0 2929 10000". */
	public static Formula parseEquation(String text) {
		return new Formula(Equation.parse(text));
	}

	public double evaluate(IShape shape, boolean aspect, Rectangle bounds, HashMap cache) {
		return equation != null ? equation.evaluate(shape, aspect, bounds, cache) : 0;
	}

	@Override
	public String toString() {
		return String.valueOf(equation);
	}
}
