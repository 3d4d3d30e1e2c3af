package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.func.FunctionException;

/**
 * A function argument over values collected beforehand (SUBTOTAL's visible cells of a filtered
 * range); its converter turns each value into a number.
 */
public final class ValueListArgument implements FunctionArgument {

    private final Object[] values;
    private NumberConverter converter;
    private int fixedSize = -1;

    public ValueListArgument(Object[] values) {
        this.values = values;
    }

    public void setEvaluator(NumberConverter evaluator) {
        setConverter(evaluator);
    }

    @Override
    public int getCount() {
        return values.length;
    }

    @Override
    public Object getValue(int index) {
        return index < values.length ? values[index] : null;
    }

    @Override
    public void setConverter(NumberConverter converter) {
        this.converter = converter;
    }

    /** The values are fixed: nothing to evaluate again. */
    @Override
    public void setVolatile(boolean flag) {
    }

    @Override
    public int getIndex() {
        return fixedSize < 0 ? getCount() : fixedSize;
    }

    @Override
    public void setIndex(int index) {
        fixedSize = index;
    }

    @Override
    public double evaluateAt(int index) throws SkipException, FunctionException {
        return converter.toNumber(values[index]);
    }

    @Override
    public ValueCursor iterator() {
        return new ElementCursor(this);
    }
}
