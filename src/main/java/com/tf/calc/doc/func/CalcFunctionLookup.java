/*
 * Function registry that builds function objects from class names and special-cases two names,
 * compared case-insensitively. GETPIVOTDATA is loaded by reflection under the com.tf.calc.doc.func
 * package, and SUBTOTAL is given a SubtotalFunction factory.
 */
package com.tf.calc.doc.func;

import com.tf.calc.doc.func.basic.math.SubtotalFunction;
import com.tf.common.manager.ClassLoaderManager;
import com.tf.spreadsheet.doc.formula.FormulaVisitable;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionRegistry;

public final class CalcFunctionLookup extends FunctionRegistry {

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public final AbstractFunction instantiate(String className) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
		
		AbstractFunction abstractFunction;
		if ("standard.lookup.GETPIVOTDATA".equalsIgnoreCase(className)) { //$NON-NLS-1$
			abstractFunction = (AbstractFunction) ClassLoaderManager.getInstance().loadClass("com.tf.calc.doc.func." + className).newInstance(); //$NON-NLS-1$
		} else if ("basic.math.SUBTOTAL".equalsIgnoreCase(className)) { //$NON-NLS-1$
			// Replace FunctionFactory SubtotalFunction of standard function.
			abstractFunction = super.instantiate(className);
			// Only a FormulaVisitable instance receives the SubtotalFunction; otherwise the
			// superclass instance is returned unchanged.
			if (abstractFunction instanceof FormulaVisitable) {
				((FormulaVisitable) abstractFunction).accept(new SubtotalFunction());
			}
		} else {
			abstractFunction = super.instantiate(className);
		}
		return abstractFunction;
	}

}
