/*
 * Scalar evaluator whose toNumber unboxes each value as a Double, so a value of any other type
 * throws ClassCastException.
 */
package com.tf.calc.doc.edit;

import com.tf.spreadsheet.doc.formula.ScalarEvaluator;

/**
 * Evaluator which reads values that are Doubles.
 *
 */
final class ArgEvaluator extends ScalarEvaluator
{
	final FunctionArgTable owner;

	ArgEvaluator(FunctionArgTable owner) {
		this.owner = owner;
	}

	@Override
	public final double toNumber(Object value) {
		return ((Double)value).doubleValue();
	}
}
