package com.tf.spreadsheet.doc.func.standard.logical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaHolder;
import com.tf.spreadsheet.doc.formula.NamedToken;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.BooleanArgument;
import com.tf.spreadsheet.doc.func.FunctionException;

/**
 * IF(condition, value_if_true, [value_if_false]): the second argument when the condition holds,
 * else the third (FALSE when it is left out, 0 when it is empty). An error in the condition is
 * the result. The evaluator takes the branch itself through the IF attribute where it can; this
 * is the call inside other expressions.
 */
public class IF extends AbstractFunction {

    private static final int[] paramTypes = { 1, 1, 1 };

    public IF() {
        argCategory = 1;
        variant = 12;
    }

    public final int[] getArgTypes() {
        return paramTypes;
    }

    public final int getMinArgs() {
        return 1;
    }

    protected final Object calculate(SheetDocument doc, Object[] args, int sheetIndex, int row, int col,
            int refRow, int refCol, byte resultClass, boolean arrayFormula) {
        try {
            if (args[0] instanceof NamedToken) {
                return args[0];
            }
            BooleanArgument condition = getFormulaInfo(doc);
            condition.setContext(sheetIndex, col, row);
            Object chosen;
            if (condition.evaluateValue(args[0])) {
                chosen = args[1];
            } else {
                chosen = args.length > 2 ? args[2] : Boolean.FALSE;
            }
            return chosen == null || chosen instanceof FormulaHolder ? ZERO : chosen;
        } catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } catch (Throwable t) {
            TFLog.error(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }
}
