/*
 * Runs a formula's tokens through the inherited FormulaEvaluator and records what the formula
 * depends on into a CalcState. calculateFormula resets the per-formula fields, binds the state's
 * three lists to values, references and referenceArgs, and then runs the tokens. While they run,
 * the overridden callbacks for function calls, operators, operand pushes and names append to those
 * lists and set flags. Some calls come back as DeferredCall objects. These are evaluated only when
 * they become an argument of an immediately evaluated function or an operand of a binary operator.
 * Afterwards the stack top decides the level and any final range, and the flags are copied into
 * the state.
 */
package com.tf.calc.doc.formula.calculation;

import com.tf.base.TFLog;
import com.tf.calc.doc.GroupNode;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.ExternSheetRef;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.SheetData;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ClassifiedValue;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaEvaluator;
import com.tf.spreadsheet.doc.formula.FormulaUtil;
import com.tf.spreadsheet.doc.formula.LabelFormulaException;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

import java.util.List;
import java.util.Stack;

/**
 * FormulaCalculator can parse formula token list and calculate it.
 */
public final class FormulaCalculator extends FormulaEvaluator {
    /**
     * A cell list for calculating.
     */
    private List values;
    /**
     * A reference name list for parsing.
     */
    private List references;
    /**
     * A reference name list of arguments for parsing.
     */
    private List referenceArgs;
    /**
     * Function call test.
     */
    private boolean hasVolatileFunc;
    /**
     * Function nesting level.
     */
    private int nestingDepth;
    /**
     * Volatile test.
     */
    private boolean hasVolatile;
    /**
     * Set by pushReference when a pushed indexed reference targets a sheet table entry that is not
     * external; published as state.modified.
     */
    private boolean hasDeferredRef = false;
    /**
     * Set only when a general reference formula ends on a recorded range, with exactly one operand
     * pushed and nothing else collected; published as state.active.
     */
    private boolean isDirectRef = false;
    /**
     * Counts pushOperand calls, including those made through pushReference, for the
     * direct-reference test in calculateFormula.
     */
    private int operandCount = 0;
    /**
     * Starts true in load. It is cleared by a relative operand under origin 105, a name evaluated
     * as a sub-formula, a function reporting isCalculated, or a relative range result under
     * spacing kind 2. Published as state.enabled.
     */
    private boolean isConstant;
    /**
     * Set when an immediately evaluated function reports isVolatileOnly; labelText then holds its
     * first argument if that is a String. Published as state.dirty and state.name.
     */
    private boolean hasLabel;
    private String labelText;
    /**
     * Set to 1 or 2 by onMarker and published as state.type; load resets it to 0, so 0 means
     * onMarker was not called.
     */
    private byte resultKind;

    public FormulaCalculator(CVDocument book) {
        super(book);
    }

    /**
     * After the superclass load, clears every per-formula field, because these fields persist
     * between calculations on the same instance. The three lists are nulled here and rebound by
     * calculateFormula.
     */
    @Override
    public final void load(final int origin, final String formulaRef, final byte[] tokenArray, final int row, final int column, final int columnNumbered, final int baseRow, final int baseColumn, final CellRange baseRef) {
        super.load(origin, formulaRef, tokenArray, row, column, columnNumbered, baseRow, baseColumn, baseRef);
        values = null;
        references = null;
        referenceArgs = null;
        hasVolatileFunc = false;
        hasDeferredRef = false;
        isDirectRef = false;
        operandCount = 0;
        isConstant = true;
        hasVolatile = false;
        resultKind = 0;
        nestingDepth = 0;
        hasLabel = false;
        labelText = null;
    }

    /**
     * Creates a fresh state and runs the tokens with origin 106, no formula reference and base row
     * -1.
     */
    public final CalcState parse(String formula, byte[] tokenArray) {
        CalcState state = new CalcState();
        calculate(state, 106, null, tokenArray, -1, 0, 0);
        return state;
    }

    /**
     * Forwards with base column and column set to 0; the column and columnNumbered arguments are
     * not passed on, and no alias range is used.
     */
    public final void calculate(CalcState state, int origin, String formulaRef, byte[] tokenArray, int row, int column, int columnNumbered) {
        calculateWithReference(state, origin, formulaRef, tokenArray, row, 0, 0, null, false);
    }

    /**
     * Calculates the token list.
     * 
     * @param state result
     * @param origin origin of the formula
     * @param formulaRef formula reference
     * @param tokenArray token list
     * @param baseRow base row
     * @param baseColumn base column
     * @param col column
     * @param alias range, not passed on
     * @param alias_ flag passed on to the token run
     */
    public final void calculateWithReference(CalcState state, int origin, String formulaRef, byte[] tokenArray, int baseRow, int baseColumn, int col, CellRange alias, boolean alias_) {
        // Leaves the anchor row and column at -1 and passes null in place of the alias range.
        calculateFormula(state, origin, formulaRef, tokenArray, baseRow, baseColumn, col, -1, -1, null, alias_);
    }

    /**
     * Synchronized because the token run and every callback share this instance's fields and the
     * superclass stack. The state is reset first and filled only after the run succeeds.
     */
    public final synchronized void calculateFormula(CalcState state, int origin, String formulaRef, byte[] tokenArray, int baseRow, int baseColumn, int col, int row, int column, CellRange alias, boolean alias_) {
        // The argument order shifts here: this method's baseRow, baseColumn and col become load's
        // row, column and columnNumbered, while its row and column become load's baseRow and
        // baseColumn.
        load(origin, formulaRef, tokenArray, baseRow, baseColumn, col, row, column, alias);

        state.reset();
        try {
            int tokenLength = m_reader.getLength();
            // The run length given to runTokens is the token reader's length plus 2.
            int calculateSize = 2 + tokenLength;
            // Binding the state's lists to these fields lets the callbacks fill the state directly
            // during runTokens. It must happen before the run, because callLibrary and the other
            // overrides dereference the fields.
            values = state.cellList;
            references = state.refList;
            referenceArgs = state.nameList;
            runTokens(m_stack, calculateSize, alias_);

            // Only spacing kind 2 can set addRef below, so only under that kind is a final range
            // or name result recorded.
            byte spacingKind = FormulaUtil.spacingKind((byte) origin);
            // The level stays 2 for an empty stack or for a result that is not a convertible
            // ClassifiedValue; a convertible one lowers it to 0.
            int value = 2;
            boolean addRef = false;
            Object top = null;
            if (m_stack.size() > 0) {

                top = m_stack.pop();

                if (top instanceof ClassifiedValue && ((ClassifiedValue) top).isConvertible()) {
                    value = 0;
                }

                // Only a formula still constant after the run can have its result recorded as a
                // range; any function that reported isCalculated ends that here.
                if (isConstant) {
                    if (hasVolatileFunc) {
                        isConstant = false;
                    }
                    // A convertible name result is added to the names list and replaced by
                    // unwrapValue's result. That result is recorded only if it is a region or a
                    // range.
                    if (spacingKind == 2 && (top instanceof GroupNode && ((GroupNode) top).isConvertible())) {
                        referenceArgs.add((GroupNode) top);
                        top = unwrapValue(top);
                        addRef = top instanceof CellRegion || top instanceof CellRange;
                    } else if (top instanceof ClassifiedValue && ((ClassifiedValue) top).isConvertible()) {
                        if (top instanceof CellRegion && top instanceof CellRegion) {
                            // A region whose range count is 1 is replaced by its item 0.
                            if (((CellRegion) top).getRangeCount() == 1) top = ((CellRegion) top).getItem(0);
                        }
                        // The else pairs with the inner if. A range under spacing kind 2 is
                        // recorded when absolute and clears isConstant when relative.
                        if (top instanceof CellRange && spacingKind == 2) if (((CellRange) top).isAbsolute()) addRef = true;
                        else
                            isConstant = false;
                    }
                } // if(isConstant)
            }// if(m_stack.size() > 0)

            if (addRef) {
                if (spacingKind == 2) {
                    // Case: General reference formula
                    if (values.size() == 0 && references.size() == 0) {
                        // For example, a formula that pushed one absolute range and collected
                        // nothing else reaches here with both lists empty and operandCount 1. It
                        // is marked as a direct reference, and the range is copied into the cell
                        // list.
                        if (operandCount == 1) isDirectRef = true;
                        ReferenceResolver.collectOperands(top, values);
                    }
                } else {
                    ReferenceResolver.collectOperands(top, values);
                }
            }
            // The level and then each flag are copied into the state. m_volatile comes from the
            // superclass and is also raised by immediately evaluated functions that accept ranges.
            state.level = (byte) value;

            state.evaluated = m_volatile;
            state.dirty = hasLabel;
            state.name = labelText;
            state.type = resultKind;
            state.circular = hasVolatile;
            state.modified = hasDeferredRef;
            state.enabled = isConstant;
            state.active = isDirectRef;

            // Trimming drops the spare capacity left after collection.
            state.cellList.trimToSize();
            state.refList.trimToSize();
            state.nameList.trimToSize();

        } catch (LabelFormulaException label) {
            // Label errors propagate to the caller, and whatever was collected so far stays in the
            // lists.
            throw label;
        } catch (Exception ex) {
            // Other failures empty the cell and reference lists and are logged. The name list is
            // not cleared, and state fields after the failure point keep their reset values.
            state.cellList.clear();
            state.refList.clear();
            TFLog.error(TFLog.Category.CALC, ex.getMessage(), ex);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * The implicit intersection and calculated cell processing.
     */
    @Override
    public final Object callLibrary(AbstractFunction function, byte macroType, boolean dispatchCall, Object[] params) {

        // Collect the referenced names and cells of the arguments
        for (int i = 0; i < params.length; i++) {
            // Every argument is recorded before the call. When the function is not null-safe, a
            // name goes to the names list if its parameter type is 3 and to the references list
            // otherwise. A non-name argument's ranges go to the cell list unless its parameter
            // type is 3. indexOf keeps each name only once.
            if (function != null && !function.isNullSafe()) {
                if (params[i] instanceof GroupNode) {
                    GroupNode gn = (GroupNode) params[i];
                    if (function.getParamType(i) == 3) {
                        if (referenceArgs.indexOf(gn) == -1) referenceArgs.add(gn);
                    } else if (references.indexOf(gn) == -1) {
                        references.add((GroupNode) params[i]);
                    }
                } else if (function.getParamType(i) != 3) {
                    ReferenceResolver.collectOperands(params[i], values);
                }
            } else if (params[i] instanceof GroupNode) {
                // With no function or a null-safe one, names are recorded as references, and other
                // arguments are recorded through collectRefOperands, which under origin 105 keeps
                // only absolute ranges.
                GroupNode grp = (GroupNode) params[i];
                if (references.indexOf(grp) == -1) references.add(grp);
            } else {
                ReferenceResolver.collectRefOperands(getOrigin(), params[i], values);
            }
        }

        Object val = null;

        try {
            // A missing function yields error 4, even though its arguments were already recorded.
            if (function == null) {
                val = new ErrorValue((byte) 4);
            } else {
                // isReference accumulates into hasVolatile, and isCalculated into hasVolatileFunc,
                // which later clears isConstant; both are set before the call is made or deferred.
                hasVolatile |= function.isReference();

                boolean errorProc = function.acceptsError();
                boolean nullSafe = function.ignoresBlank();
                hasVolatileFunc |= function.isCalculated();
                // A function that neither accepts errors nor ignores blanks is deferred as a
                // DeferredCall at nesting depth 0 or below. The exception is a function whose
                // minimum argument count is 3 and which has macro type 32 or is reference aware;
                // it runs now with the depth raised. At depth 1 every function takes the immediate
                // branch below.
                if (!errorProc && !nullSafe && nestingDepth <= 0) {
                    if (function.getMinArgs() == 3 && (macroType == 32 || function.isReferenceAware())) {
                        // Flag for calling the function for array calculation
                        nestingDepth++;
                        // The finally block restores the depth even when the function throws, so
                        // later top-level calls are deferred again.
                        try {
                            val = invokeFunction(function, macroType, dispatchCall, params);
                        } finally {
                            nestingDepth--;
                        }
                    } else {
                        // Case: the call is evaluated later
                        val = new DeferredCall(this, function, macroType, dispatchCall, params);
                    }
                } else {
                    // Case: Calculate the function right now
                    val = invokeFunction(function, macroType, dispatchCall, params);

                    // A volatile-only function marks the formula with a label; the label text is
                    // taken only when the first argument is a String.
                    if (function.isVolatileOnly()) {
                        hasLabel = true;
                        if (params[0] instanceof String) this.labelText = (String) params[0];
                    }

                    // For a function that ignores blanks, the ranges in its result are recorded as
                    // well.
                    if (nullSafe) ReferenceResolver.collectRefOperands(getOrigin(), val, values);
                    m_volatile |= function.acceptsRange();
                }
            }
        } catch (FunctionException e) {
            // A FunctionException becomes an ErrorValue carrying its code instead of propagating
            // out of the call.
            val = new ErrorValue(e.m_error);
        }
        return val;
    }

    /**
     * Before making the outer call, replaces every DeferredCall argument with the superclass
     * result of that call. The params array is changed in place.
     */
    private Object invokeFunction(AbstractFunction function, byte macroType, boolean dispatchCall, Object[] params) {
        for (int i = 0; i < params.length; i++) {
            if (params[i] instanceof DeferredCall) {
                DeferredCall aid2 = (DeferredCall) params[i];
                params[i] = super.callLibrary(aid2.function, aid2.funcType, aid2.flag, aid2.args);
            }
        }
        return super.callLibrary(function, macroType, dispatchCall, params);
    }

    /**
     * ${@inheritDoc}
     */
    @Override
    public final Object callFunction(int originSheet, SheetDocument book, int sheetIndex, Object value) {
        // Resolves an operand by its value class through ReferenceResolver against the current
        // cell, recording cells read into the cell list and names into the references list. Any
        // Throwable, including a FunctionException from resolveValue, becomes error 2.
        Object newValue;
        try {
            newValue = ReferenceResolver.resolveValue(originSheet, (CVDocument) book, sheetIndex, value, getCurrentRow(), getCurrentColumn(), values, references);
        } catch (Throwable ex) {
            newValue = new ErrorValue((byte) 2);
        }
        return newValue;
    }

    /**
     * ${@inheritDoc}
     */
    @Override
    public final Object applyIntersection(SheetDocument book, int tabIndex, Object value) {
        // Uses the same resolution with origin 100 and no names list, so read cells still go to
        // the cell list; any failure becomes error 2.
        Object newValue;
        try {
            newValue = ReferenceResolver.resolveValue(100, (CVDocument) book, tabIndex, value, getCurrentRow(), getCurrentColumn(), values, null);
        } catch (Throwable ex) {
            newValue = new ErrorValue((byte) 2);
        }
        return newValue;
    }

    @Override
    public final void onMarker(int row, int col) {
        // resultKind becomes 1 when the marker position equals m_baseRow and m_column, and 2 for
        // any other position.
        if (row == m_baseRow && col == m_column) resultKind = 1;
        else
            resultKind = 2;
    }

    /**
     * ${@inheritDoc}
     */
    @Override
    public final Object applyUnary(byte opcode, Object value) {
        Object newValue;
        try {
            // Operator failures become error values carrying their code.
            newValue = super.applyUnary(opcode, value);
        } catch (FunctionException e) {
            newValue = new ErrorValue(e.m_error);
        }
        return newValue;
    }

    /**
     * ${@inheritDoc}
     */
    @Override
    public final Object applyBinary(byte opcode, Object left, Object right) {
        Object newValue;
        try {
            // Deferred calls are evaluated here because the operator needs their values; each side
            // goes straight to the superclass callLibrary.
            if (left instanceof DeferredCall) {
                DeferredCall call = (DeferredCall) left;
                left = super.callLibrary(call.function, call.funcType, call.flag, call.args);
            }
            if (right instanceof DeferredCall) {
                DeferredCall call = (DeferredCall) right;
                right = super.callLibrary(call.function, call.funcType, call.flag, call.args);
            }
            newValue = super.applyBinary(opcode, left, right);
        } catch (FunctionException e) {
            newValue = new ErrorValue(e.m_error);
        }
        return newValue;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Object applyRangeOperator(byte optype, Object left, Object right) {
        Object object;
        try {
            // Each name on either side is added to the names list once. The depth is raised while
            // the operator runs, so any function call reached meanwhile is evaluated immediately.
            // The resulting ranges are recorded as cells.
            if (left instanceof GroupNode && referenceArgs.indexOf(left) == -1) referenceArgs.add((GroupNode) left);
            if (right instanceof GroupNode && referenceArgs.indexOf(right) == -1) referenceArgs.add((GroupNode) right);

            nestingDepth++;
            object = super.applyRangeOperator(optype, left, right);
            ReferenceResolver.collectOperands(object, values);
            nestingDepth--;
        } catch (FunctionException e) {
            // The catch undoes the increment itself, because the normal decrement was skipped.
            nestingDepth--;
            object = new ErrorValue(e.m_error);
        }
        return object;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void pushDefaultValue(Stack stack) {
        // Consumes one byte from the token reader and pushes the error value for that code.
        stack.push(new ErrorValue(ErrorValue.toErrorCode(m_reader.readByte())));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void pushOperand(CellRange param) {
        // Besides the superclass push, counts the operand and, under origin 105, makes the formula
        // non-constant for any relative range.
        super.pushOperand(param);
        operandCount++;
        if (getOrigin() == 105 && !param.isAbsolute()) isConstant = false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void pushReference(IndexedRange ref) {
        // Goes through pushOperand, so the count and the origin 105 check apply. It then looks up
        // the sheet entry by the range's sheet reference index and the sheet table row by
        // supBookIndex. A non-external row sets hasDeferredRef.
        pushOperand(ref);

        ExternSheetRef sheetRef = (ExternSheetRef) m_book.cellRefs.get(ref.getSheetRefIndex());
        if (!((SheetData) m_book.sheetTable.get(sheetRef.supBookIndex)).isExternal()) {
            hasDeferredRef = true;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean isTopLevel() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Object evaluateReference(byte cc, DefinedName node) {
        // Decides whether a defined name is only recorded, passed on as a name, or evaluated as a
        // sub-formula; the 0x60 bits of cc select the path.
        Object object = null;

        // A missing name, a name without a sheet, or a name on the current sheet is only recorded
        // and yields error 4. A cc whose 0x60 bits equal 0x20 (for example 0x25) goes to the names
        // list; any other cc goes to the references list.
        if (node == null || node.getSheet() == null || node.getSheetName().equals(m_sheetName)) {
            if ((cc & 0x60) == 0x20) {
                referenceArgs.add((GroupNode) node);
            } else {
                references.add((GroupNode) node);
            }
            object = new ErrorValue((byte) 4);
        } else if (node.saved && (cc & 0x60) != 0x40) {
            // A saved name is passed on unevaluated, tagged with cc, unless the 0x60 bits of cc
            // equal 0x40; for example 0x45 falls through to the checks below.
            node.setOperandClass(cc);
            object = node;
        } else {
            GroupNode area = (GroupNode) node;
            object = area;
            if (area.saved) {
                // Type 0 with a fully absolute, complete region is tagged and passed on as a name.
                // Otherwise the name is evaluated as a sub-formula and the formula stops being
                // constant.
                if (area.type == 0) {
                    CellRegion multi = area.getRegion();
                    if (multi != null && multi.isAllAbsolute() && multi.isComplete()) area.setOperandClass(cc);
                    else {
                        isConstant = false;
                        object = evaluateSubFormula(cc, node);
                    }
                } else {
                    // Saved names of other types are tagged, recorded as references and returned
                    // as the name.
                    area.setOperandClass(cc);
                    references.add(area);
                }
            } else {
                // An unsaved name is always evaluated as a sub-formula, which also clears
                // isConstant.
                isConstant = false;
                object = evaluateSubFormula(cc, node);
            }
        }
        return object;
    }

}
