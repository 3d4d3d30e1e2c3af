/*
 * Holds a function call that FormulaCalculator postpones: its function, call type byte, flag and
 * argument array are later passed back to the superclass callLibrary.
 */
package com.tf.calc.doc.formula.calculation;

/**
 * The function call which should be deffered.
 * 
 */
final class DeferredCall {
    final FormulaCalculator owner;
    com.tf.spreadsheet.doc.func.AbstractFunction function;
    byte funcType;
    boolean flag;
    Object[] args;

    public DeferredCall(FormulaCalculator calc, com.tf.spreadsheet.doc.func.AbstractFunction fun, byte op, boolean vol, Object[] arg) {
        owner = calc;
        function = fun;
        funcType = op;
        flag = vol;
        args = arg;
    }
}
