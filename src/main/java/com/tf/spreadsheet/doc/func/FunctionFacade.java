/*
 * Implements ArrayFunction as a lazily created singleton that forwards every interface method to a
 * static helper of a spreadsheet function class. LINEST builds the grid; PRODUCT, STDEV, STDEVP,
 * VAR and VARP each reduce a double array; TREND produces the range result. No state is held apart
 * from the shared instance, so callers get it through getInstance and may call the forwarding
 * methods in any order.
 */
package com.tf.spreadsheet.doc.func;

import com.tf.spreadsheet.dex.ArrayFunction;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.func.basic.statistical.STDEV;
import com.tf.spreadsheet.doc.func.basic.statistical.TREND;
import com.tf.spreadsheet.doc.func.basic.statistical.VAR;
import com.tf.spreadsheet.doc.func.standard.math.PRODUCT;
import com.tf.spreadsheet.doc.func.standard.statistical.LINEST;
import com.tf.spreadsheet.doc.func.standard.statistical.STDEVP;
import com.tf.spreadsheet.doc.func.standard.statistical.VARP;

public class FunctionFacade implements ArrayFunction {
	
	private static ArrayFunction instance;
	
	/**
	 * Private, so the only instance comes from getInstance.
	 */
	private FunctionFacade() {}
	
	public static ArrayFunction getInstance() {
		// The null check and the creation both run under the class lock, so concurrent first calls
		// still create a single instance.
		synchronized (FunctionFacade.class) {
			if (instance == null)
				instance = new FunctionFacade();		
		}
		return instance;
	}

	@Override
	public final Double[][] newValueGrid(int size) {
		return LINEST.createGrid(size);
	}

	@Override
	public final double compute(double[] values) {
		return PRODUCT.computeProduct(values);
	}

	@Override
	public final double sumValues(double[] values) {
		return STDEV.computeStdev(values);
	}

	@Override
	public final double minValue(double[] values) {
		return STDEVP.computePopulationStdev(values);
	}

	@Override
	public final Object[][] evaluateRange(ArrayValue knownVals, ArrayValue newVals, ArrayValue firstVals, boolean trendFuncType) {
		return TREND.computeTrend(knownVals, newVals, firstVals, true);
	}

	@Override
	public final double maxValue(double[] values) {
		return VAR.computeVariance(values);
	}

	@Override
	public final double averageValue(double[] values) {
		return VARP.computePopulationVariance(values);
	}

}
