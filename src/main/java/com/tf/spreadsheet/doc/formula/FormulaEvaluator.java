/*
 * Evaluates a formula stored as a binary postfix token stream and returns its value, a reference,
 * an array or an error. load and createState split the postfix into the expression bytes and any
 * trailing array data, and point two readers at them. runTokens then walks the expression on the
 * operand stack: literals and references are pushed, operators pop and combine, and function
 * tokens reach the library through callLibrary and invokeWithArrays. A defined name met on the way
 * is evaluated by evaluateSubFormula, which pushes the current ParseState, runs the name's own
 * formula on the same operand stack, and restores the state afterwards. All evaluation state lives
 * in instance fields, so evaluateInternal is synchronized and every public entry point goes
 * through it.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.ComparableRange;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.ExternSheetRef;
import com.tf.spreadsheet.doc.ExternalName;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.SheetData;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.TypedIndexedRange;
import com.tf.spreadsheet.doc.extend.ExtensionData;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionArgument;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.FunctionRegistry;
import com.tf.spreadsheet.doc.util.CoordinateUtil;
import com.tf.spreadsheet.doc.util.RangeUtil;

import lombok.SneakyThrows;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Holds the readers, stacks and positions of one evaluation at a time; load resets them before
 * each run, and nested name formulas swap them through ParseState objects.
 */
public class FormulaEvaluator implements FunctionArgument {

	public SheetDocument m_book;
	protected FunctionRegistry m_functions;
	/**
	 * Reads the expression bytes of the current state, including the two-byte length header at
	 * offset 0.
	 */
	public ByteWriter m_reader;
	/**
	 * Reads the trailing data after the expression: constant array values and mem-area range
	 * lists, consumed in the order their tokens appear.
	 */
	protected ByteWriter m_arrayReader;
	/**
	 * Operand stack shared by the top-level formula and every nested name formula; a nested run
	 * leaves its single result on top for the caller to pop.
	 */
	public Stack m_stack;
	/**
	 * Saved outer states; each push in evaluateSubFormula is matched by the pop in restoreState.
	 */
	protected Stack m_stateStack;

	public int m_column;
	public int m_baseRow;
	/**
	 * A negative override means the base row or column is used; see getCurrentRow and
	 * getCurrentColumn.
	 */
	protected int m_overrideRow;
	protected int m_overrideColumn;
	/**
	 * Mode of the state being read; it changes to 105 inside a name formula and back on restore,
	 * unlike m_origin.
	 */
	protected int m_parseType;
	/**
	 * When not null, isTopLevel is false and coerceArguments converts with mode 102 instead of
	 * 100.
	 */
	protected CellRange m_arrayContext;
	/**
	 * Sheet position of the current state's owner; a name formula uses the name's sheet index.
	 */
	protected int m_position;
	protected int m_row;
	// set when an IF attribute jump was taken at the top level
	protected boolean m_pending1;
	// set when a CHOOSE attribute jump was taken at the top level
	protected boolean m_pending2;

	/**
	 * Once set by an IF or CHOOSE attribute or by an already resolved IF or CHOOSE token,
	 * isTopLevel reports false; load and applyState do not touch it.
	 */
	protected boolean m_returning;

	/**
	 * Mode the whole evaluation was started with; applyState never changes it, so operator results
	 * and function results are converted with it even inside a name formula.
	 */
	protected int m_origin;
	/**
	 * Name being evaluated; evaluateReference returns an error for a name token with this same
	 * name.
	 */
	public String m_sheetName;
	/**
	 * Names already evaluated in this run, keyed by name text; cleared by load.
	 */
	protected Map m_referenceCache;

	/**
	 * Saved into and restored from each ParseState together with the pending flags.
	 */
	public boolean m_volatile;

	protected ParseState m_state;

	/**
	 * The function library is fetched once here; both readers start without data until applyState
	 * gives them some.
	 */
	public FormulaEvaluator(SheetDocument book) {
		m_book = book;
		m_functions = m_book.getFunctionLibrary();

		m_reader = new ByteWriter(m_book, 0);
		m_arrayReader = new ByteWriter(m_book, 0);
		m_stack = new Stack();
		m_stateStack = new Stack();

		m_referenceCache = new HashMap();
	}

	/**
	 * Creates a parse state from the caller's parameters. The given buffer is not tested.
	 * 
	 * @param type The operational mode.
	 * @param position The position of the formula's owner.
	 * @param postfix A postfix, possibly followed by array data.
	 */
	private static ParseState createState(int type, int position, byte[] postfix) {
		ParseState state = new ParseState();
		state.type = type;
		state.position = position;
		// The first two bytes are a little-endian length: bytes 0x05 0x00 give 5.
		int expressionLength = (postfix[1] & 0xff) << 8 | postfix[0] & 0xff;
		// A length equal to the bytes after the header means no array data follows; array and its
		// offset are then left unassigned.
		if (expressionLength == postfix.length - 2) { // just a postfix
			state.expression = postfix;
			state.expressionOffset = 0;
		} else { // a postfix followed by an array
			// For a 10-byte postfix with length 5, the expression keeps its header and is the
			// first 7 bytes, and the array data is the last 3.
			byte[] expression = new byte[expressionLength + 2];
			System.arraycopy(postfix, 0, expression, 0, expression.length);
			state.expression = expression;
			state.expressionOffset = 0;
			byte[] array = new byte[postfix.length - (expressionLength + 2)];
			System.arraycopy(postfix, expressionLength + 2, array, 0, array.length);
			state.array = array;
			state.arrayOffset = 0;
		}

		return state;
	}

	/**
	 * @param type The operational mode.
	 * @param name The name being evaluated.
	 * @param postfix The formula.
	 * @param position Origin position for reference resolution.
	 * @param baseRow The formula's base row.
	 * @param baseColumn The formula's base column.
	 * @param overrideRow The row that replaces the base row when not negative.
	 * @param overrideColumn The column that replaces the base column when not negative.
	 */
	public void load(int type, String name, byte[] postfix, int position, int baseRow, int baseColumn, int overrideRow, int overrideColumn,
			CellRange arrayContext) {
		// Fewer than two bytes cannot hold the length header.
		if (postfix.length < 2) {
			throw new IllegalArgumentException();
		}

		m_parseType = type;
		// Both modes start equal; only m_parseType later follows nested name states.
		m_origin = type;
		m_baseRow = baseRow;
		m_column = baseColumn;
		m_overrideRow = overrideRow;
		m_overrideColumn = overrideColumn;
		m_arrayContext = arrayContext;

		m_sheetName = name;
		// Leftovers from an earlier run, including one that ended in an exception, are discarded
		// here.
		m_stack.clear();
		m_stateStack.clear();
		m_referenceCache.clear();

		m_state = createState(type, position, postfix);

		applyState(m_state);
	}

	/**
	 * Restore a formula evaluation to a previous parse state.
	 */
	private void restoreState() {
		// Only valid after evaluateSubFormula pushed a state; an empty stack throws
		// EmptyStackException.
		m_state = (ParseState) m_stateStack.pop();

		applyState(m_state);
	}

	/**
	 * Restore parser state and input streams from a parse state object.
	 */
	private void applyState(ParseState s) {
		m_parseType = s.type;
		m_position = s.position;
		// Reader offsets come from the state, so a restored outer state resumes exactly where
		// evaluateSubFormula saved it.
		m_reader.setData(s.expression);
		m_reader.pos = s.expressionOffset;
		m_arrayReader.setData(s.array);
		m_arrayReader.pos = s.arrayOffset;
		m_volatile = s.isVolatile;
		m_pending1 = s.pending1;
		m_pending2 = s.pending2;
	}

	/**
	 * The ranges a mem-area token keeps in the formula's extra data (a count, then the first row,
	 * last row, first column and last column of each): one range, or a region of several.
	 */
	public static Object evaluate(SheetDocument book, byte type, com.tf.spreadsheet.doc.Sheet sheet, ByteWriter data) {
		int count = data.readUnsignedShort();
		CellRange[] ranges = new CellRange[count];
		for (int i = 0; i < count; i++) {
			int firstRow = data.readUnsignedShort();
			int lastRow = data.readUnsignedShort();
			int firstCol = data.readUnsignedShort();
			int lastCol = data.readUnsignedShort();
			// The data holds first row, last row, first column, last column, while CellRange takes
			// first row, first column, last row, last column, hence the reordering.
			ranges[i] = new CellRange(firstRow, firstCol, lastRow, lastCol);
		}
		if (count == 1) {
			return ranges[0];
		}
		// Several ranges are wrapped in a region tied to a sheet reference whose first and last
		// entries are both the selected sheet; a count of 0 also ends here, with no ranges.
		int xti = book.cellRefs.addSheetRef(book.getSelectedIndex(), book.getSelectedIndex());
		return new CellRegion(xti, ranges);
	}

	public final Object evaluate(byte[] postfix) {
		// The selected sheet serves as the owner position.
		return evaluateAt(postfix, m_book.getSelectedIndex());
	}

	public final Object evaluateAt(byte[] postfix, int position) {
		Object value;
		try {
			// Mode 106 with base row and column 0 and no overrides.
			value = evaluateOperation(106, null, postfix, position, 0, 0);

			if (value instanceof CellRange) {
				// A 3D reference takes its own sheet; anything else falls back to the given
				// position.
				int tab = resolveSheetIndex(value, position);
				int dimension = CoordinateUtil.getDimension(m_book.getSheet(tab));

				CellRegion temp = new CellRegion(dimension);
				temp.add((CellRange) value);

				resolveArrayRefs(temp);
				value = temp;
			} else if (value instanceof CellRegion) {
				resolveArrayRefs((CellRegion) value);
			}
		} catch (LabelFormulaException e1) {
			value = null;
		}
		return value;
	}

	public final Object evaluateNamed(String name, byte[] postfix, int position) {
		Object value;
		try {
			// Mode 105 is also the mode nested name formulas run in.
			value = evaluateOperation(105, name, postfix, position, 0, 0);

			if (value instanceof CellRegion) {
				CellRegion temp = (CellRegion) value;
				value = temp;
				temp.setDerived(true);

				resolveArrayRefs(temp);
			} else if (value instanceof CellRange) {
				// A single range is wrapped using the dimension of its sheet: a 3D reference names
				// its own, others take the owning sheet of the name.
				CellRegion temp = new CellRegion(CoordinateUtil.getDimension(m_book.getSheet(resolveSheetIndex(value, position))), (CellRange) value);
				temp.setDerived(true);

				resolveArrayRefs(temp);

				value = temp;
			}
		} catch (LabelFormulaException e) {
			value = null;
		}
		return value;
	}

	/**
	 * Evaluates in mode 103, in which 2D ref and area tokens are passed through
	 * RangeUtil.retreatRange with the given base row and column; a label token yields null.
	 */
	public final Object evaluateRange(byte[] postfix, int position, int baseRow, int baseColumn) {
		Object range = null;
		try {
			range = evaluateOperation(103, null, postfix, position, baseRow, baseColumn);
		} catch (LabelFormulaException e1) {
		}

		return range;
	}

	private void resolveArrayRefs(CellRegion region) {
		// Replaces items that point at a deleted sheet by their typed copies and takes the
		// region's sheet index from the first 3D item when it is still -1.
		for (int i = 0; i < region.getItemCount(); i++) {
			CellRange r = region.getItem(i);
			// NamedToken items are skipped even when they are also IndexedRange.
			if (!(r instanceof NamedToken) && r instanceof IndexedRange) {
				IndexedRange ir = (IndexedRange) r;
				if (isInvalidRef(ir)) {
					region.set(i, (CellRange) ir.copyAsTyped());
				}

				if (region.sheetIndex == -1) {
					region.sheetIndex = ir.getType();
				}
			}
		}
	}

	private boolean isInvalidRef(IndexedRange ir) {
		// a deleted sheet reference points to 65535
		return ((ExternSheetRef) m_book.cellRefs.get(ir.getType())).firstTab == 65535;
	}

	public final Object evaluateToken(int opcode, byte[] postfix, int position) {
		return evaluateOperation(opcode, null, postfix, position, 0, 0);
	}

	public final Object evaluateOperation(int opcode, String name, byte[] postfix, int position, int baseRow, int baseColumn) {
		// Overrides of -1 make getCurrentRow and getCurrentColumn fall back to the base values,
		// and no array context is given.
		return evaluateInternal(opcode, name, postfix, position, baseRow, baseColumn, -1, -1, null);
	}

	public static Object unwrapValue(Object value) {
		Object result;
		// A DefinedName is replaced by its stored value; any other input is returned as it is.
		if (value instanceof DefinedName) {
			DefinedName name = (DefinedName) value;
			result = name.value;

			if (result instanceof ClassifiedValue) {
				// A region of one item is reduced to that range before its state is changed.
				if (result instanceof CellRegion && ((CellRegion) result).getItemCount() == 1) {
					result = ((CellRegion) result).getItem(0);
				}
				// The state call acts on the object held by the name, or on its single range: a
				// reference-class name resets it, a value-class name clears it, any other marks it
				// dirty.
				if (name.isReferenceClass()) {
					((ClassifiedValue) result).resetState();
				} else if (name.isValueClass()) {
					((ClassifiedValue) result).clearState();
				} else {
					((ClassifiedValue) result).markDirty();
				}
			}
		} else {
			result = value;
		}

		return result;
	}

	/**
	 * Runs a whole formula: load resets all fields, runTokens consumes the expression, and the top
	 * of the stack becomes the result. Lombok's SneakyThrows lets checked exceptions such as
	 * LabelFormulaException pass without a throws clause.
	 */
	@SneakyThrows
	public final synchronized Object evaluateInternal(int opcode, String name, byte[] postfix, int position, int baseRow, int baseColumn, int overrideRow, int overrideColumn, CellRange arrayContext) {
		// Must come first: it sets the readers that the length read below consumes.
		load(opcode, name, postfix, position, baseRow, baseColumn, overrideRow, overrideColumn, arrayContext);

		// the expression starts with its two byte length
		int terminal = m_reader.readUnsignedShort() + 2;
		Object value;
		try {
			// The terminal offset counts the header, so a length of 7 stops the loop at offset 9.
			runTokens(m_stack, terminal, false);

			Object top = m_stack.pop();
			// Mode 102 returns the raw top value; any other mode first converts it through
			// FormulaUtils.evaluateOperand at the current row and column.
			value = opcode == 102 ? unwrapValue(top)
					: unwrapValue(FormulaUtils.evaluateOperand(opcode, m_book, position, top, getCurrentRow(), getCurrentColumn()));
		} catch (LabelFormulaException e1) {
			// Rethrown so the public entry points can map a label formula to null.
			throw e1;
		} catch (FunctionException e1) {
			value = new ErrorValue(e1.m_error);
		} catch (Throwable e1) {
			// Any other failure switches off automatic calculation for the book, is logged, and
			// yields null.
			m_book.autoCalc = false;

			TFLog.error(TFLog.Category.CALC, e1.getMessage(), e1);
			value = null;
		}

		return value;
	}

	/**
	 * Converts an operand for the given mode at the current row and column; a FunctionException
	 * becomes an ErrorValue carrying its code instead of propagating.
	 */
	public Object callFunction(int type, SheetDocument sb, int position, Object value) {
		Object result;
		try {
			result = FormulaUtils.evaluateOperand(type, sb, position, value, getCurrentRow(), getCurrentColumn());
		} catch (FunctionException e) {
			result = new ErrorValue(e.m_error);
		}
		return result;
	}

	/**
	 * Same conversion as callFunction with mode 100, used to reduce IF and CHOOSE selectors to one
	 * value.
	 */
	public Object applyIntersection(SheetDocument book, int position, Object value) {
		Object result;
		try {
			result = FormulaUtils.evaluateOperand(100, book, position, value, getCurrentRow(), getCurrentColumn());
		} catch (FunctionException e) {
			result = new ErrorValue(e.m_error);
		}
		return result;
	}

	private void pushStack(Object value) {
		m_stack.push(value);
	}

	/**
	 * The library result first gets the value class of the token's opcode, then is converted with
	 * m_origin before being pushed.
	 */
	private void invokeFunction(AbstractFunction func, byte defaultType, boolean indirect, Object[] arguments) {
		Object result = FormulaUtils.applyValueClass(callLibrary(func, defaultType, true, arguments), defaultType);
		m_stack.push(callFunction(m_origin, m_book, m_position, result));
	}

	public void pushDefaultValue(Stack s) {
		// Reads the one-byte error code that follows the token in the expression.
		s.push(new ErrorValue(ErrorValue.mapCode(m_reader.readByte())));
	}

	/**
	 * Evaluates the formula of a defined name, saving the current parse state on a stack.
	 */
	public final Object evaluateSubFormula(byte defaultType, DefinedName name) {
		// The live reader offsets and flags are copied into the current state object before it is
		// pushed, because restoreState only reads them back from there.
		ParseState priorState = m_state;
		priorState.position = m_position;
		priorState.type = m_parseType;
		priorState.expressionOffset = m_reader.pos;
		// Without array data there is no array offset to keep.
		if (priorState.array != null) {
			priorState.arrayOffset = m_arrayReader.pos;
		}
		priorState.isVolatile = m_volatile;
		priorState.pending1 = m_pending1;
		priorState.pending2 = m_pending2;
		// The name formula runs on the same operand stack; only reader state is swapped.
		m_stateStack.push(m_state);

		byte[] postfix = name.getFormula();
		// A name formula always runs in mode 105, positioned at the name's sheet index.
		m_state = createState(105, name.getSheetIndex(), postfix);
		applyState(m_state);

		Object value;

		try {
			int terminal = m_reader.readUnsignedShort() + 2;
			// The name's own header gives its terminal, so the loop stops at the end of the name
			// formula.
			runTokens(m_stack, terminal, false);
			value = m_stack.pop();
		} catch (Exception e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
			value = new ErrorValue((byte) 2);
		} finally {
			// Restoring in finally lets the outer formula resume at its saved offset even after a
			// failure, which instead yields ErrorValue 2.
			restoreState();
		}

		if (value instanceof ClassifiedValue) {
			if (value instanceof CellRegion && ((CellRegion) value).getItemCount() == 1) {
				value = ((CellRegion) value).getItem(0);
			}
			ClassifiedValue classedValue = (ClassifiedValue) value;
			// The token's class bits choose the state change: opcode 67 (0x43) gives 0x40 and
			// clears, 99 (0x63) gives 0x60 and marks dirty, 35 (0x23) gives 0x20 and resets.
			if ((defaultType & 0x60) == 0x40) {
				classedValue.clearState();
			} else if ((defaultType & 0x60) == 0x60) {
				classedValue.markDirty();
			} else {
				classedValue.resetState();
			}
		}

		return value;
	}

	/**
	 * Resolves a name token to a value: a missing name, a name without a formula, or the name
	 * currently being evaluated gives ErrorValue 4. Otherwise the name is evaluated, or returned
	 * itself when its saved value can be used.
	 */
	public Object evaluateReference(byte defaultType, DefinedName name) {
		Object value = name;
		// a name that refers to itself yields an error
		if (name != null && name.getFormula() != null && !name.getName().equals(m_sheetName)) {
			if (m_referenceCache.get(name.getName()) != null) {
				// a name met before in this evaluation is evaluated on a copy
				name = name.duplicate();
				value = name;
			} else {
				m_referenceCache.put(name.getName(), name);
			}

			// The token's class is recorded on the name object, or on its duplicate when the name
			// was met before.
			name.setBuiltinType(defaultType);

			// An unsaved name is always evaluated; a saved one only when a value class (0x40) is
			// requested.
			if (!name.saved || (defaultType & 0x60) == 0x40) {
				if (name.saved) {
					CellRegion conversionRange = name.toExpression();
					// A saved name is re-evaluated only when its expression exists and is not both
					// static and constant; otherwise the name object itself is returned.
					if (conversionRange != null && (!conversionRange.isStatic() || !conversionRange.isConstant())) {
						value = evaluateSubFormula(defaultType, name);
					}
				} else {
					value = evaluateSubFormula(defaultType, name);
				}
			}
		} else {
			// ErrorValue 4 is the same code used for unknown functions and external names.
			value = new ErrorValue((byte) 4);
		}
		return value;
	}

	/**
	 * Called for the marker token of a shared or array formula.
	 */
	public void onMarker(int aOffset, int aCol) {
	}

	/**
	 * Executes tokens until the expression reader reaches the terminal offset. Base opcodes 0x20
	 * to 0x3F repeat at +0x20 and +0x40 with another class, so 36, 68 and 100 are all ref tokens.
	 * Literals push onto mstack while operators use m_stack; each call in this class passes
	 * m_stack. With trap set, mem tokens evaluate their enclosed subexpression instead of skipping
	 * it.
	 */
	@SneakyThrows
	public final void runTokens(Stack mstack, int terminal, boolean trap) {
		// A token whose operand reads run past the terminal still completes; the check comes only
		// before the next opcode.
		while (m_reader.pos < terminal) {
			byte opcode = m_reader.readByte();
			switch (opcode) {
			case 1: // ptgExp
				// Both shorts are consumed here whether or not onMarker uses them.
				onMarker(m_reader.readShort(), m_reader.readShort());
				break;

			case 2: // ptgTbl
				// Row and column of the table are read and dropped; 0 is pushed as the operand.
				m_reader.readShort();
				m_reader.readShort();
				mstack.push(new Double(0.0));
				break;

			// binary operators
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14: {
				Object operand1 = m_stack.pop();
				Object operand0 = m_stack.pop();
				// A convertible operand is given value class 64 and converted with m_origin before
				// use.
				if (operand0 instanceof ClassifiedValue && ((ClassifiedValue) operand0).isConvertible()) {
					((ClassifiedValue) operand0).setValueClass((byte) 64);
					operand0 = callFunction(m_origin, m_book, m_position, operand0);
				}
				if (operand1 instanceof ClassifiedValue && ((ClassifiedValue) operand1).isConvertible()) {
					((ClassifiedValue) operand1).setValueClass((byte) 64);
					operand1 = callFunction(m_origin, m_book, m_position, operand1);
				}

				// One-element arrays become plain values, so 1x1 arrays combine as scalars.
				Object left = normalizeSingleValue(operand0);
				Object right = normalizeSingleValue(operand1);

				// An ArrayValue on either side goes through applyRangeBinary; other array-like
				// values through applyArrayBinary, and two scalars through applyBinary.
				if (!(left instanceof ArrayValue) && !(right instanceof ArrayValue)) {
					if (!isArrayLike(left) && !isArrayLike(right)) {
						m_stack.push(applyBinary(opcode, left, right));
					} else {
						m_stack.push(applyArrayBinary(opcode, FormulaUtils.toArray(left), FormulaUtils.toArray(right)));
					}
				} else {
					m_stack.push(applyRangeBinary(opcode, FormulaUtils.toResultWrapper(left), FormulaUtils.toResultWrapper(right)));
				}
				break;
			}

			// intersection, union and range operators
			case 15:
			case 16:
			case 17: {
				// Both sides are converted with m_origin; a FunctionException thrown by
				// applyRangeOperator is not caught here and ends the whole formula in
				// evaluateInternal.
				Object operand1 = callFunction(m_origin, m_book, m_position, m_stack.pop());
				Object operand0 = callFunction(m_origin, m_book, m_position, m_stack.pop());
				m_stack.push(applyRangeOperator(opcode, operand0, operand1));
				break;
			}

			// unary plus, minus and percent
			case 18:
			case 19:
			case 20: {
				// Unlike the binary case, the operand is converted even when it is not
				// convertible.
				Object operand0 = m_stack.pop();
				if (operand0 instanceof ClassifiedValue && ((ClassifiedValue) operand0).isConvertible()) {
					((ClassifiedValue) operand0).setValueClass((byte) 64);
				}
				// The converted value is reduced to a scalar when it holds one element.
				Object value = normalizeSingleValue(callFunction(m_origin, m_book, m_position, operand0));
				if (isArrayLike(value)) {
					m_stack.push(applyArrayElements(opcode, FormulaUtils.toResultWrapper(value)));
				} else {
					m_stack.push(applyUnary(opcode, value));
				}
				break;
			}

			case 22: // ptgMissArg
				// A placeholder for an omitted argument, counted by popArguments like any other
				// operand.
				mstack.push(new FormulaHolder());
				break;

			case 23: { // ptgStr
				int strlen = m_reader.readUnsignedShort();
				try {
					// UnicodeLittleUnmarked is Java's UTF-16LE charset without a byte order mark.
					mstack.push(m_reader.readString(strlen, "UnicodeLittleUnmarked"));
				} catch (UnsupportedEncodingException e) {
					TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
					mstack.push(new ErrorValue((byte) 2));
				}
				break;
			}

			case 24:
				// A label token stops the run; the public entry points map it to null.
				throw new LabelFormulaException();

			case 25: { // ptgAttr
				// The sub-opcode byte selects the attribute.
				switch (m_reader.readByte()) {
				case 1:
					// Sub-opcode 1 carries two bytes that are skipped.
					m_reader.skip(2);
					break;

				case 2: { // IF
					m_returning = true;
					// Outside the top level the jump offset is skipped and the IF function token
					// evaluates its arguments normally.
					if (!isTopLevel()) {
						m_reader.skip(2);
						break;
					}
					m_pending1 = true;
					// The condition is popped, reduced to one value, and its first element used
					// when it is an array.
					Object condition = applyIntersection(m_book, m_position, m_stack.pop());
					if (condition instanceof Object[][]) {
						condition = ((Object[][]) condition)[0][0];
					} else if (condition instanceof ArrayValue) {
						condition = ((ArrayValue) condition).get(0, 0);
					}
					boolean bBoolean = FormulaValueConverter.toBoolean(false, condition);
					int off = m_reader.readUnsignedShort();
					// A false condition skips the offset bytes over the true branch; a true one
					// reads on into it.
					if (!bBoolean) {
						m_reader.skip(off);
					}
					break;
				}

				case 4: { // CHOOSE
					// Number of choices; the jump table after it holds one more entry, so its size
					// is length * 2 + 2.
					int length = m_reader.readUnsignedShort();
					int size = length * 2 + 2;
					m_returning = true;
					// Outside the top level the whole jump table is skipped.
					if (!isTopLevel()) {
						m_reader.skip(size);
						break;
					}
					m_pending2 = true;
					Object index = applyIntersection(m_book, m_position, m_stack.pop());
					if (index instanceof Object[][]) {
						index = ((Object[][]) index)[0][0];
					} else if (index instanceof ArrayValue) {
						index = ((ArrayValue) index).get(0, 0);
					}
					int off = AbstractFunction.toIntRounded(Double.valueOf(FormulaValueConverter.toNumber(m_book, m_book.getFunctions().getDateSystem(),
							false, index)));

					// With 3 choices (table size 8) and index 2: skip 2 bytes, read entry 2, skip
					// 4, then jump by that entry minus 8, measured from the table start.
					if (off > 0 && off <= length) {
						m_reader.skip((off - 1) * 2);
						int absolute = m_reader.readUnsignedShort();
						m_reader.skip((length - off + 1) * 2);
						m_reader.skip(absolute - size);
					} else {
						// An index outside 1..length reads the last table entry and jumps by it
						// instead.
						m_reader.skip(length * 2);
						int absolute = m_reader.readUnsignedShort();
						m_reader.skip(absolute - size);
					}
					break;
				}

				case 16: // SUM with a single argument
					m_reader.skip(2);
					// Function number 4 is called on one popped argument with value class 64.
					pushStack(FormulaUtils.applyValueClass(callLibrary(m_functions.getFunctionByNumber(4), (byte) 64, true, popArguments(mstack, 1)),
							(byte) 64));
					break;

				// These sub-opcodes carry two bytes that are skipped.
				case 32:
				case 64:
				case 65:
					m_reader.skip(2);
					break;

				default: // jump
					// Other attributes are treated as jumps, followed only at the top level.
					if (!isTopLevel()) {
						m_reader.skip(2);
						break;
					}
					// The stored offset plus one is skipped: an offset of 5 skips 6 bytes.
					int size2 = m_reader.readUnsignedShort() + 1;
					m_reader.skip(size2);
					break;
				}
				break;
			}

			case 28: // ptgErr
				// Error literal; the code byte is mapped by ErrorValue.mapCode.
				pushDefaultValue(mstack);
				break;

			case 29: // ptgBool
				mstack.push(m_reader.readBoolean());
				break;

			case 30: // ptgInt
				// The integer is unsigned, so 0 to 65535, pushed as a Double.
				mstack.push(new Double(m_reader.readUnsignedShort()));
				break;

			case 31: // ptgNum
				mstack.push(new Double(m_reader.readDouble()));
				break;

			case 32: // ptgArray
			case 64:
			case 96: {
				// The 7 bytes after the token are skipped; the values come from the array data, in
				// token order.
				m_reader.skip(7);
				// The token's opcode becomes the class of the resulting MatrixValue.
				Object out = readConstantArray(opcode);
				mstack.push(callFunction(m_origin, m_book, m_position, out));
				break;
			}

			case 33: // ptgFunc
			case 65:
			case 97: {
				// Fixed-argument function: the count to pop comes from the registry's
				// getReturnType for the index.
				int idx = m_reader.readUnsignedShort();
				invokeFunction(m_functions.getFunctionByNumber(idx), opcode, true, popArguments(mstack, m_functions.getReturnType(idx, null)));
				break;
			}

			case 34: // ptgFuncVar
			case 66:
			case 98: {
				// Argument count byte, then the function index.
				byte numberOfArguments = m_reader.readByte();
				int idx = m_reader.readUnsignedShort();
				// Index 255 calls a function named by its first argument, which is reduced to a
				// single element when it is an array.
				if (idx == 255) {
					// the function is named by the first argument
					Object[] arguments = popArguments(mstack, numberOfArguments);
					Object argument;
					if (arguments[0] instanceof Object[][]) {
						argument = ((Object[][]) arguments[0])[0][0];
					} else if (arguments[0] instanceof ArrayValue) {
						argument = ((ArrayValue) arguments[0]).get(0, 0);
					} else {
						argument = arguments[0];
					}
					AbstractFunction func;
					Object[] functionArguments;
					// An external name is looked up by name in the library and the remaining
					// arguments are passed on.
					if (argument instanceof ExternalName) {
						String functionName = ((ExternalName) argument).name;
						func = m_functions.getFunctionByName(functionName);
						functionArguments = new Object[arguments.length - 1];
						System.arraycopy(arguments, 1, functionArguments, 0, functionArguments.length);
					} else if (argument instanceof DefinedName) {
						DefinedName ptgName = (DefinedName) argument;
						if (ptgName.isComplex()) {
							ExtensionData extensionData = m_book.extensionData;
							if (extensionData != null) {
								Object[] temp = new Object[arguments.length - 1];
								System.arraycopy(arguments, 1, temp, 0, temp.length);
								Object value;
								try {
									ptgName.getName();
									// A complex name is handled by the book's extension data, and
									// its result is pushed directly without going through
									// invokeFunction.
									value = FormulaUtils.applyValueClass(extensionData.invoke(), opcode);
								} catch (Exception e1) {
									e1.printStackTrace();
									value = new ErrorValue((byte) 2);
								}
								mstack.push(callFunction(m_origin, m_book, m_position, value));
								break;
							}
							// A complex name without extension data, or any other first argument,
							// leaves no function, so callLibrary yields ErrorValue 4.
							func = null;
							functionArguments = arguments;
						} else if (ptgName.isCommand()) {
							// A command name is looked up by name, like an external name.
							func = m_functions.getFunctionByName(ptgName.getName());
							functionArguments = new Object[arguments.length - 1];
							System.arraycopy(arguments, 1, functionArguments, 0, functionArguments.length);
						} else {
							func = null;
							functionArguments = arguments;
						}
					} else {
						func = null;
						functionArguments = arguments;
					}
					invokeFunction(func, opcode, true, functionArguments);
					break;
				}

				AbstractFunction func = m_functions.getFunctionByNumber(idx);
				// An IF token met while m_pending1 is set is not called; its flag is cleared and
				// FALSE is pushed in its place.
				if (idx == 1 && m_pending1) { // IF already resolved by its attribute
					m_pending1 = false;
					m_returning = true;
					pushStack(Boolean.FALSE);
					break;
				}
				// A CHOOSE token met while m_pending2 is set is likewise not called, and
				// ErrorValue 2 is pushed.
				if (idx == 100 && m_pending2) { // CHOOSE already resolved by its attribute
					m_pending2 = false;
					m_returning = true;
					pushStack(new ErrorValue((byte) 2));
					break;
				}
				invokeFunction(func, opcode, true, popArguments(mstack, numberOfArguments));
				break;
			}

			case 35: // ptgName
			case 67:
			case 99: {
				// The stored index is one-based into the calc chain; an index that fails lookup
				// leaves the name null, which evaluateReference turns into ErrorValue 4.
				int idx = m_reader.readUnsignedShort();
				DefinedName ptgdef = null;
				try {
					ptgdef = m_book.getCalcChain().get(idx - 1);
				} catch (Exception e) {
					// an unknown index leaves the name undefined
				}
				// A complex name is pushed unevaluated, so a following FuncVar token with index
				// 255 can take it as the function name.
				if (ptgdef != null && ptgdef.isComplex()) {
					m_stack.push(ptgdef);
					break;
				}
				// The token's opcode carries the class used by evaluateReference.
				Object value = evaluateReference(opcode, ptgdef);
				m_stack.push(callFunction(m_origin, m_book, m_position, value));
				break;
			}

			case 36: // ptgRef
			case 68:
			case 100: {
				CellRange ref = new CellRange();
				m_reader.readRef(ref);
				ref.setValueClass(opcode);
				// Only in mode 103 are 2D references shifted by RangeUtil.retreatRange against the
				// base row and column.
				if (m_parseType == 103) {
					RangeUtil.retreatRange(m_book, ref, m_baseRow, m_column);
				}
				// Reference tokens are converted with m_parseType, which is 105 inside a name
				// formula.
				mstack.push(callFunction(m_parseType, m_book, m_position, ref));
				break;
			}

			case 37: // ptgArea
			case 69:
			case 101: {
				CellRange range = new CellRange();
				m_reader.readArea(range);
				range.setValueClass(opcode);
				if (m_parseType == 103) {
					RangeUtil.retreatRange(m_book, range, m_baseRow, m_column);
				}
				mstack.push(callFunction(m_parseType, m_book, m_position, range));
				break;
			}

			case 38: // ptgMemArea
			case 70:
			case 102: {
				// 4 reserved bytes, then the size of the enclosed subexpression.
				m_reader.skip(4);
				int size = m_reader.readUnsignedShort();
				// With trap set the enclosed tokens are evaluated up to the subexpression end; the
				// result's deleted-sheet references are fixed by evaluateStackTop.
				if (trap) {
					Object value = FormulaUtils.applyValueClass(evaluateStackTop(size + m_reader.pos, trap), opcode);
					mstack.push(callFunction(m_parseType, m_book, m_position, value));
					break;
				}
				// Otherwise the subexpression is skipped and the ranges are read from the array
				// data.
				m_reader.skip(size);
				Object value = readChildOperand(opcode);
				mstack.push(callFunction(m_parseType, m_book, m_position, value));
				break;
			}

			case 39: // ptgMemErr
			case 71:
			case 103: {
				// Error code byte, 3 reserved bytes, then the subexpression size.
				byte code = m_reader.readByte();
				m_reader.skip(3);
				int size = m_reader.readUnsignedShort();
				if (trap) {
					Object value = FormulaUtils.applyValueClass(evaluateStackTop(m_reader.pos + size, trap), opcode);
					mstack.push(callFunction(m_parseType, m_book, m_position, value));
					break;
				}
				m_reader.skip(size);
				ErrorValue error = ErrorValue.fromCode(code);
				mstack.push(callFunction(m_parseType, m_book, m_position, error));
				break;
			}

			case 40: // ptgMemNoMem
			case 72:
			case 104: {
				m_reader.skip(4);
				// A positive size reads ranges from the array data; 0 gives an empty
				// ComparableRange.
				Object value = FormulaUtils.applyValueClass(m_reader.readUnsignedShort() > 0 ? readChildOperand(opcode) : new ComparableRange(), opcode);
				mstack.push(callFunction(m_parseType, m_book, m_position, value));
				break;
			}

			case 41: // ptgMemFunc
			case 73:
			case 105: {
				// The enclosed subexpression is evaluated whatever trap is; the flag is passed
				// through to nested mem tokens.
				Object value = FormulaUtils.applyValueClass(evaluateStackTop(m_reader.readUnsignedShort() + m_reader.pos, trap), opcode);
				mstack.push(callFunction(m_parseType, m_book, m_position, value));
				break;
			}

			case 42: // ptgRefErr
			case 74:
			case 106: {
				// ComparableRange is read in the same ref layout; no retreat is applied.
				ComparableRange rangex = new ComparableRange();
				m_reader.readRef(rangex);
				rangex.setValueClass(opcode);
				mstack.push(callFunction(m_parseType, m_book, m_position, rangex));
				break;
			}

			case 43: // ptgAreaErr
			case 75:
			case 107: {
				ComparableRange rangex = new ComparableRange();
				m_reader.readArea(rangex);
				rangex.setValueClass(opcode);
				mstack.push(callFunction(m_parseType, m_book, m_position, rangex));
				break;
			}

			case 44: // ptgRefN
			case 76:
			case 108: {
				CellRange ref = new CellRange();
				// RefN and AreaN coordinates are read relative to the base row and column, with
				// the book's largeGrid flag.
				m_reader.readRefN(ref, m_baseRow, m_column, m_book.largeGrid);
				ref.setValueClass(opcode);
				mstack.push(callFunction(m_parseType, m_book, m_position, ref));
				break;
			}

			case 45: // ptgAreaN
			case 77:
			case 109: {
				CellRange range = new CellRange();
				m_reader.readAreaN(range, m_baseRow, m_column, m_book.largeGrid);
				range.setValueClass(opcode);
				mstack.push(callFunction(m_parseType, m_book, m_position, range));
				break;
			}

			case 46: // ptgMemAreaN
			case 78:
			case 110: {
				// Unlike ptgMemArea, no reserved bytes come before the size.
				int size = m_reader.readUnsignedShort();
				if (trap) {
					Object value = FormulaUtils.applyValueClass(evaluateStackTop(size + m_reader.pos, trap), opcode);
					mstack.push(callFunction(m_parseType, m_book, m_position, value));
					break;
				}
				m_reader.skip(size);
				Object value = readChildOperand(opcode);
				mstack.push(callFunction(m_parseType, m_book, m_position, value));
				break;
			}

			case 47: // ptgMemNoMemN
			case 79:
			case 111: {
				Object value = FormulaUtils.applyValueClass(m_reader.readUnsignedShort() > 0 ? readChildOperand(opcode) : new ComparableRange(), opcode);
				mstack.push(callFunction(m_parseType, m_book, m_position, value));
				break;
			}

			case 57: // ptgNameX
			case 89:
			case 121: {
				// Extern sheet index, then the name index.
				int extrn = m_reader.readUnsignedShort();
				int idx = m_reader.readUnsignedShort();
				ExternSheetRef sheetRef = (ExternSheetRef) m_book.cellRefs.get(extrn);
				Object value;
				// For an external supporting book the index is used directly into the calc chain,
				// without the minus one ptgName applies.
				if (((SheetData) m_book.sheetTable.get(sheetRef.supBookIndex)).external && idx < m_book.getCalcChain().size()) {
					value = evaluateReference(opcode, m_book.getCalcChain().get(idx));
				} else {
					// Otherwise the name is looked up as an external name of the book.
					ExternalName cell = m_book.getCellItem(extrn, idx);
					value = cell;
					if (value != null) {
						String functionName = cell.name;
						// When the library has no function of that name, ErrorValue 4 is stored on
						// the name object on first use and returned from then on.
						if (m_functions.getFunctionByName(functionName) == null) {
							if (cell.error == null) {
								cell.error = new ErrorValue((byte) 4);
							}
							value = cell.error;
						}
					} else {
						value = new ErrorValue((byte) 4);
					}
				}
				mstack.push(callFunction(m_parseType, m_book, m_position, value));
				break;
			}

			case 58: // ptgRef3d
			case 90:
			case 122: {
				IndexedRange ref3d = new IndexedRange();
				m_reader.readRef3d(ref3d);
				// A start or end index of -1 replaces the reference with its typed copy.
				if (ref3d.startIndex == -1 || ref3d.endIndex == -1) {
					ref3d = (IndexedRange) ref3d.copyAsTyped();
				}
				ref3d.setValueClass(opcode);
				// 3D references are retreated in mode 105, where 2D ones are in mode 103.
				if (m_parseType == 105) {
					RangeUtil.retreatRange(m_book, ref3d, m_baseRow, m_column);
				}
				// pushReference converts with m_origin, not m_parseType.
				pushReference(ref3d);
				break;
			}

			case 59: // ptgArea3d
			case 91:
			case 123: {
				IndexedRange area3d = new IndexedRange();
				m_reader.readArea3d(area3d);
				if (area3d.startIndex == -1 || area3d.endIndex == -1) {
					area3d = (IndexedRange) area3d.copyAsTyped();
				}
				area3d.setValueClass(opcode);
				if (m_parseType == 105) {
					RangeUtil.retreatRange(m_book, area3d, m_baseRow, m_column);
				}
				pushReference(area3d);
				break;
			}

			case 60: // ptgRefErr3d
			case 92:
			case 124: {
				// The error variants are always read into a TypedIndexedRange.
				TypedIndexedRange ref3d = new TypedIndexedRange();
				m_reader.readRef3d(ref3d);
				ref3d.setValueClass(opcode);
				if (m_parseType == 105) {
					RangeUtil.retreatRange(m_book, ref3d, m_baseRow, m_column);
				}
				pushReference(ref3d);
				break;
			}

			case 61: // ptgAreaErr3d
			case 93:
			case 125: {
				TypedIndexedRange ref3d = new TypedIndexedRange();
				m_reader.readArea3d(ref3d);
				ref3d.setValueClass(opcode);
				if (m_parseType == 105) {
					RangeUtil.retreatRange(m_book, ref3d, m_baseRow, m_column);
				}
				pushReference(ref3d);
				break;
			}

			// An unknown opcode consumes no operand bytes.
			default:
				break;
			}
		}
	}

	/**
	 * Runs the enclosed tokens up to end and pops their single result; a region has its items
	 * fixed, and a 3D reference to a deleted sheet becomes its typed copy.
	 */
	private Object evaluateStackTop(int end, boolean trap) {
		runTokens(m_stack, end, trap);
		Object value = m_stack.pop();
		if (value instanceof CellRegion) {
			resolveArrayRefs((CellRegion) value);
		} else if (value instanceof IndexedRange) {
			IndexedRange ir = (IndexedRange) value;
			if (isInvalidRef(ir)) {
				value = ir.copyAsTyped();
			}
		}
		return value;
	}

	/**
	 * Pops size operands and returns them left to right: with [a, b, c] on the stack and size 2, c
	 * then b are popped and reversed to [b, c]. Too few operands raise FunctionException 2; a size
	 * of 0 or less gives an empty array.
	 */
	private static Object[] popArguments(Stack mstack, int size) throws FunctionException {
		List tmp = new ArrayList(size);
		int i = 0;
		while (i < size) {
			try {
				tmp.add(mstack.pop());
				i++;
			} catch (EmptyStackException e) {
				throw new FunctionException((byte) 2);
			}
		}
		// Reversing restores source order, since the last argument was on top.
		Collections.reverse(tmp);
		return tmp.toArray();
	}

	public Object callLibrary(AbstractFunction func, byte type, boolean isM9Document, Object[] arr) {
		// An unknown function yields ErrorValue 4 instead of a call.
		if (func == null) {
			return new ErrorValue((byte) 4);
		} else {
			return invokeWithArrays(m_book, func, arr, m_position, m_baseRow, m_column, m_overrideRow, m_overrideColumn, type, m_arrayContext);
		}
	}

	/**
	 * Applies a unary operator to each element of an array.
	 */
	private MatrixValue applyArrayElements(byte unaryOpcode, ArrayValue operand) {
		// The result grid takes the operand's shape; each cell's failure becomes that cell's
		// ErrorValue.
		Object[][] result = FormulaUtils.createArrayFor(operand);

		for (int y = 0; y < result.length; y++) {
			for (int x = 0; x < result[y].length; x++) {
				try {
					result[y][x] = applyUnary(unaryOpcode, FormulaUtils.getWrapperCell(operand, y, x));
				} catch (FunctionException e) {
					result[y][x] = new ErrorValue(e.m_error);
				}
			}
		}
		return new MatrixValue((byte) 96, result);
	}

	public Object applyUnary(byte unaryOpcode, Object operand) throws FunctionException {
		// A non-error NamedToken becomes an error of its getType2 code; an ErrorValue passes
		// through unchanged.
		if (operand instanceof NamedToken) {
			if (!(operand instanceof ErrorValue)) {
				operand = new ErrorValue(((NamedToken) operand).getType2());
			}
		} else if (unaryOpcode == 19) { // minus
			double value = FormulaValueConverter.toNumber(m_book, m_book.getFunctions().getDateSystem(), false, operand);
			operand = new Double(-value);
		} else if (unaryOpcode == 20) { // percent
			double value = FormulaValueConverter.toNumber(m_book, m_book.getFunctions().getDateSystem(), false, operand);
			// Unary plus (18) leaves the operand untouched; percent turns 50 into 0.5.
			operand = new Double(value * 0.01);
		}
		return operand;
	}

	/**
	 * Applies a binary operator element by element to two arrays.
	 */
	private MatrixValue applyArrayBinary(byte binaryOpcode, Object[][] s1, Object[][] s2) {
		// The shape comes from FormulaUtils.createArrayForPair; a cell missing from a smaller
		// operand gives ErrorValue 6.
		Object[][] result = FormulaUtils.createArrayForPair(s1, s2);

		for (int i = 0; i < result.length; i++) {
			for (int k = 0; k < result[i].length; k++) {
				try {
					result[i][k] = applyBinary(binaryOpcode, FormulaUtils.getArrayCell(s1, i, k), FormulaUtils.getArrayCell(s2, i, k));
				} catch (ArrayIndexOutOfBoundsException e) {
					result[i][k] = new ErrorValue((byte) 6);
				} catch (FunctionException e) {
					result[i][k] = new ErrorValue(e.m_error);
				}
			}
		}
		return new MatrixValue((byte) 96, result);
	}

	/**
	 * Applies a binary operator element by element to two array values.
	 */
	private MatrixValue applyRangeBinary(byte binaryOpcode, ArrayValue s1, ArrayValue s2) {
		// Same per-cell rules as applyArrayBinary, reading cells through getWrapperCell.
		Object[][] result = FormulaUtils.createArrayForPair(s1, s2);

		for (int row = 0; row < result.length; row++) {
			for (int column = 0; column < result[row].length; column++) {
				try {
					result[row][column] = applyBinary(binaryOpcode, FormulaUtils.getWrapperCell(s1, row, column), FormulaUtils.getWrapperCell(s2, row, column));
				} catch (ArrayIndexOutOfBoundsException e) {
					result[row][column] = new ErrorValue((byte) 6);
				} catch (FunctionException e) {
					result[row][column] = new ErrorValue(e.m_error);
				}
			}
		}
		return new MatrixValue((byte) 96, result);
	}

	/**
	 * Combines two scalars. An error on the left wins over one on the right, and any other
	 * NamedToken becomes an error of its getType2 code. Opcodes 3 to 7 are arithmetic, 8
	 * concatenation, 9 to 14 comparisons; any other opcode gives null.
	 */
	public Object applyBinary(byte binaryOpcode, Object v1, Object v2) throws FunctionException {
		if (v1 instanceof NamedToken) {
			if (!(v1 instanceof ErrorValue)) {
				v1 = new ErrorValue(((NamedToken) v1).getType2());
			}
		} else if (v2 instanceof NamedToken) {
			if (v2 instanceof ErrorValue) {
				v1 = v2;
			} else {
				v1 = new ErrorValue(((NamedToken) v2).getType2());
			}
		} else if (binaryOpcode >= 3 && binaryOpcode <= 7) { // arithmetic
			double dval;

			double d1;
			double d2;
			try {
				// An empty operand counts as 0.
				if (v1 == null) {
					d1 = 0.0;
				} else {
					d1 = FormulaValueConverter.toNumber(m_book, m_book.getFunctions().getDateSystem(), false, v1);
				}
				if (v2 == null) {
					d2 = 0.0;
				} else {
					d2 = FormulaValueConverter.toNumber(m_book, m_book.getFunctions().getDateSystem(), false, v2);
				}
			} catch (Exception e) {
				// A value that cannot become a number gives ErrorValue 2.
				return new ErrorValue((byte) 2);
			}

			if (binaryOpcode == 3) {
				dval = d1 + d2;
			} else if (binaryOpcode == 4) {
				dval = d1 - d2;
			} else if (binaryOpcode == 5) {
				dval = d1 * d2;
			} else if (binaryOpcode == 6) {
				// Dividing by zero gives ErrorValue 1 before the division is done.
				if (d2 == 0.0) {
					return new ErrorValue((byte) 1);
				}
				dval = d1 / d2;
			} else if (binaryOpcode == 7) {
				dval = Math.pow(d1, d2);
			} else {
				return null;
			}
			// An infinite result, such as 10 ^ 400, gives ErrorValue 5.
			if (Double.isInfinite(dval)) {
				return new ErrorValue((byte) 5);
			}

			return new Double(dval);

		} else if (binaryOpcode == 8) { // concatenation
			// Empty operands join as "", so empty & "a" gives "a".
			String str1 = v1 == null ? "" : FormulaValueConverter.toText(v1);
			String str2 = v2 == null ? "" : FormulaValueConverter.toText(v2);
			v1 = str1 + str2;

		} else if (binaryOpcode >= 9 && binaryOpcode <= 14) { // comparison
			// Text operands go through parseNumberOrText before their types are compared.
			if (v1 instanceof String) {
				v1 = FormulaValueConverter.parseNumberOrText(m_book, (String) v1);
			}
			if (v2 instanceof String) {
				v2 = FormulaValueConverter.parseNumberOrText(m_book, (String) v2);
			}
			int t1 = typeCodeOf(v1);
			int t2 = typeCodeOf(v2);

			boolean bval;
			// Equal types compare directly: numbers by value, text ignoring case, booleans through
			// fromBoolean.
			if (t1 == t2) {
				if (t1 == 1) {
					bval = compareNumbers(binaryOpcode, ((Number) v1).doubleValue(), ((Number) v2).doubleValue());
				} else if (t1 == 2) {
					String s1 = (String) v1, s2 = (String) v2;
					switch (binaryOpcode) {
					case 9:
						bval = s1.compareToIgnoreCase(s2) < 0;
						break;
					case 10:
						bval = s1.compareToIgnoreCase(s2) <= 0;
						break;
					case 11:
						// Equality and the ordering comparisons both ignore case.
						bval = s1.equalsIgnoreCase(s2);
						break;
					case 12:
						bval = s1.compareToIgnoreCase(s2) >= 0;
						break;
					case 13:
						bval = s1.compareToIgnoreCase(s2) > 0;
						break;
					case 14:
						bval = !s1.equalsIgnoreCase(s2);
						break;
					default:
						bval = true;
						break;
					}
				} else if (t1 == 3) {
					boolean b1 = (Boolean) v1;
					boolean b2 = (Boolean) v2;
					bval = compareNumbers(binaryOpcode, FormulaValueConverter.fromBoolean(b1), FormulaValueConverter.fromBoolean(b2));
				} else {
					// Two empty operands compare as 0 against 0, so empty = empty is TRUE.
					bval = compareNumbers(binaryOpcode, 0.0, 0.0);
				}
			} else {
				// When the types differ, an empty operand is compared as 0 against a number and
				// counts as equal to "" or FALSE, and otherwise the type codes themselves are
				// compared, which makes numbers less than text and text less than booleans.
				if (t1 == 0 && t2 == 1) {
					bval = compareNumbers(binaryOpcode, 0.0, ((Number) v2).doubleValue());
				} else if (t2 == 0 && t1 == 1) {
					bval = compareNumbers(binaryOpcode, ((Number) v1).doubleValue(), 0.0);
				} else {
					if (t1 == 0) {
						t2 = isTnowReally0(t2, v2);
					} else if (t2 == 0) {
						t1 = isTnowReally0(t1, v1);
					}
					bval = compareNumbers(binaryOpcode, t1, t2);
				}
			}

			v1 = bval;

		} else {
			v1 = null;
		}
		return v1;
	}

	/**
	 * Returns the empty type code when the value equals the empty value of its type.
	 */
	private static int isTnowReally0(int type, Object value) {
		// With opcode 11, empty against "": t2 becomes 0, and compareNumbers(11, 0, 0) gives TRUE.
		return type == 1 && ((Number) value).doubleValue() == 0.0 || type == 2 && value.equals("")
				|| type == 3 && !((Boolean) value).booleanValue() ? 0 : type;
	}

	/**
	 * Maps comparison opcodes 9 to 14 to <, <=, ==, >=, >, !=; any other opcode gives true.
	 */
	private static boolean compareNumbers(byte binaryOpcode, double left, double right) {
		boolean result = true;
		switch (binaryOpcode) {
		case 9:
			result = left < right;
			break;
		case 10:
			result = left <= right;
			break;
		case 11:
			result = left == right;
			break;
		case 12:
			result = left >= right;
			break;
		case 13:
			result = left > right;
			break;
		case 14:
			result = left != right;
			break;
		default:
			break;
		}

		return result;
	}

	/**
	 * @return 0 for empty, 1 for numbers, 2 for text and 3 for booleans
	 */
	private static int typeCodeOf(Object v) throws FunctionException {
		// Values of any other type raise a FunctionException, which applyBinary passes on to its
		// caller.
		int t;
		if (v == null) {
			t = 0;
		} else if (v instanceof Number) {
			t = 1;
		} else if (v instanceof String) {
			t = 2;
		} else if (v instanceof Boolean) {
			t = 3;
		} else if (v instanceof NamedToken) {
			// A NamedToken raises its getCategory code.
			throw new FunctionException(((NamedToken) v).getCategory());
		} else {
			throw new FunctionException((byte) 2);
		}
		return t;
	}

	/**
	 * @return the sheet index of a reference value, or the given default.
	 */
	private int resolveSheetIndex(Object value, int a) {
		// A 3D reference gives its start index, with 65535 mapped to -1; a region asks the book;
		// anything else gives the default.
		if (value instanceof IndexedRange) {
			a = ((IndexedRange) value).startIndex;
			if (a == 65535) {
				a = -1;
			}
		} else if (value instanceof CellRegion) {
			a = ((CellRegion) value).getSheetIndex(m_book);
		}
		return a;
	}

	/**
	 * Applies the intersection (15), union (16) or range (17) operator.
	 */
	public Object applyRangeOperator(byte rangeOpcode, Object v1, Object v2) throws FunctionException {
		// A name is replaced by its expression, reduced to the single range when it holds one.
		if (v1 instanceof DefinedName) {
			CellRegion expr = ((DefinedName) v1).toExpression();
			if (expr != null && expr.getItemCount() == 1) {
				v1 = expr.getItem(0);
			} else {
				v1 = expr;
			}
		}
		if (v2 instanceof DefinedName) {
			CellRegion expr = ((DefinedName) v2).toExpression();
			if (expr != null && expr.getItemCount() == 1) {
				v2 = expr.getItem(0);
			} else {
				v2 = expr;
			}
		}

		// An error operand is returned rather than thrown; the left one wins.
		if (v1 instanceof NamedToken) {
			if (!(v1 instanceof ErrorValue)) {
				v1 = new ErrorValue(((NamedToken) v1).getCategory());
			}
		} else if (v2 instanceof NamedToken) {
			if (v2 instanceof ErrorValue) {
				v1 = v2;
			} else {
				v1 = new ErrorValue(((NamedToken) v2).getCategory());
			}
		} else {
			// Operands on different sheets give ErrorValue 2, which is returned without being
			// thrown.
			int tab1 = resolveSheetIndex(v1, m_position);
			if (tab1 != resolveSheetIndex(v2, m_position)) {
				v1 = new ErrorValue((byte) 2);
			} else {
				if (rangeOpcode == 15) { // intersection
					if (v1 instanceof NamedToken) {
						return v1;
					} else if (v2 instanceof NamedToken) {
						return v2;
					}
					int tab2 = resolveSheetIndex(v2, tab1);

					// Two plain ranges intersect into one range; no overlap gives ErrorValue 0.
					if (v1 instanceof CellRange && v2 instanceof CellRange) {
						CellRange r1 = (CellRange) v1;
						CellRange r2 = (CellRange) v2;
						if (r1.intersects(r2)) {
							CellRange fix = new CellRange();
							fix.setIntersection(r1, r2);
							// A result on a sheet other than the owner is wrapped as an
							// IndexedRange on that sheet.
							if (tab2 != m_position) {
								short fixedIndex = (short) m_book.indexOfCellInSheet(tab2, tab2);
								v1 = new IndexedRange(fixedIndex, fix);
								((IndexedRange) v1).setSheetIndex(tab2);
								((IndexedRange) v1).setDerived(true);
							} else {
								fix.setDerived(true);
								v1 = fix;
							}
						} else {
							// ErrorValue 0 is also the code for an empty intersection of regions.
							v1 = new ErrorValue((byte) 0);
						}
					} else {
						// Otherwise each side becomes a region and every pair of overlapping
						// ranges adds its intersection.
						int dim = CoordinateUtil.getDimension(m_book.getSheet(tab2));

						CellRegion temp1;
						CellRegion temp2;
						if (v1 instanceof CellRange) {
							temp1 = new CellRegion(dim);
							temp1.append((CellRange) v1);
						} else {
							temp1 = (CellRegion) v1;
						}

						if (v2 instanceof CellRange) {
							temp2 = new CellRegion(dim);
							temp2.append((CellRange) v2);
						} else {
							temp2 = (CellRegion) v2;
						}

						CellRegion ret = new CellRegion(dim);
						for (int i = 0; i < temp1.getRangeCount(); i++) {
							CellRange r1 = temp1.getRange(i);
							for (int j = 0; j < temp2.getRangeCount(); j++) {
								CellRange r2 = temp2.getRange(j);
								if (r1.intersects(r2)) {
									CellRange r = new CellRange();
									r.setIntersection(r1, r2);

									int tab = resolveSheetIndex(v2, resolveSheetIndex(v1, m_position));
									if (tab != m_position) {
										short fixed = (short) m_book.indexOfCellInSheet(tab, tab);
										IndexedRange rr = new IndexedRange(fixed, r);
										rr.setSheetIndex(tab);
										ret.append(rr);
									} else {
										ret.append(r);
									}
								}
							}
						}
						// At least one overlap is needed; the result is marked derived.
						if (ret.getRangeCount() > 0) {
							ret.setDerived(true);
							v1 = ret;
						} else {
							v1 = new ErrorValue((byte) 0);
						}
					}
				} else if (rangeOpcode == 16) { // union
					if (v1 instanceof NamedToken) {
						return v1;
					} else if (v2 instanceof NamedToken) {
						return v2;
					}

					// Union appends both sides' ranges into one region sized for the first
					// operand's sheet.
					int dim = CoordinateUtil.getDimension(m_book.getSheet(tab1));
					CellRegion ret = new CellRegion(dim);
					if (v1 instanceof CellRegion) {
						ret.addAll((CellRegion) v1);
					} else if (v1 instanceof CellRange) {
						ret.append((CellRange) v1);
					}
					if (v2 instanceof CellRegion) {
						ret.addAll((CellRegion) v2);
					} else if (v2 instanceof CellRange) {
						ret.append((CellRange) v2);
					}
					v1 = ret;
				} else { // range
					if (v1 instanceof NamedToken) {
						return v1;
					} else if (v2 instanceof NamedToken) {
						return v2;
					}

					// The range operator takes the bounds of each side and joins them with
					// RangeUtil.boundingRange.
					int tab = resolveSheetIndex(v1, m_position);
					CellRange r1;
					if (v1 instanceof CellRegion) {
						r1 = ((CellRegion) v1).getBounds();
					} else if (v1 instanceof CellRange) {
						r1 = (CellRange) v1;
					} else {
						r1 = null;
					}
					int tab2 = resolveSheetIndex(v2, tab);
					CellRange r2;
					if (v2 instanceof CellRegion) {
						r2 = ((CellRegion) v2).getBounds();
					} else if (v2 instanceof CellRange) {
						r2 = (CellRange) v2;
					} else {
						r2 = null;
					}
					if (r1 != null && r2 != null) {
						CellRange bounds = RangeUtil.boundingRange(r1, r2);
						if (tab2 != m_position) {
							short fixed = (short) m_book.indexOfCellInSheet(tab2, tab2);
							IndexedRange rr = new IndexedRange(fixed, bounds);
							v1 = rr;
							rr.setSheetIndex(tab2);
						} else {
							v1 = bounds;
						}
					} else {
						// A side that is neither a range nor a region gives ErrorValue 3.
						v1 = new ErrorValue((byte) 3);
					}
				}

				// Errors produced by the operator itself are thrown, unlike operand errors, so the
				// token loop does not catch them.
				if (v1 instanceof NamedToken) {
					throw new FunctionException(((NamedToken) v1).getCategory());
				}
			}
		}

		return v1;
	}

	// Constant arrays do not yield error values if uninitialized.
	private Object readConstantArray(byte opcode) {
		Object value;
		try {
			// Columns are stored minus one in a byte and rows minus one in a short: stored 2 and 1
			// give 3 columns and 2 rows.
			int cols = m_arrayReader.readUnsignedByte() + 1;
			int rows = m_arrayReader.readUnsignedShort() + 1;
			Object[][] a = (Object[][]) Array.newInstance(Object.class, new int[] { rows, cols });
			// Element codes: 1 number, 2 string, 4 boolean, 16 error; booleans and errors are
			// followed by 7 filler bytes.
			read: for (int y = 0; y < rows; y++) {
				for (int x = 0; x < cols; x++) {
					byte subOpcode = m_arrayReader.readByte();
					if (subOpcode == 1) {
						a[y][x] = new Double(m_arrayReader.readDouble());
					} else if (subOpcode == 2) {
						int slen = m_arrayReader.readUnsignedShort();
						a[y][x] = m_arrayReader.readString(slen, "UnicodeLittleUnmarked");
					} else if (subOpcode == 4) {
						a[y][x] = m_arrayReader.readBoolean();
						m_arrayReader.skip(7); // skip filler data
					} else if (subOpcode == 16) {
						a[y][x] = ErrorValue.fromCode(m_arrayReader.readByte());
						m_arrayReader.skip(7);
					} else {
						// An unknown element code stops reading, leaving the remaining cells null.
						break read;
					}
				}
			}
			return new MatrixValue(opcode, a);
		} catch (Exception e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
			value = new ErrorValue((byte) 6);
		}

		return value;
	}

	/**
	 * Reads a count and that many areas from the reader: a count of 1 gives one CellRange, any
	 * other count a CellRegion sized for the sheet at position; the token's opcode becomes the
	 * value class.
	 */
	public static final Object readOperand(SheetDocument book, byte opcode, int position, ByteWriter reader) {
		Object value;
		int size = reader.readUnsignedShort();
		if (size == 1) {
			CellRange ref = new CellRange();
			value = ref;
			reader.readArea(ref);
			ref.setValueClass(opcode);
		} else {
			// A count of 0 also ends here, with an empty region.
			CellRegion range = new CellRegion(CoordinateUtil.getDimension(book.getSheet(position)));
			value = range;
			for (int i = 0; i < size; i++) {
				CellRange ref = new CellRange();
				reader.readArea(ref);
				range.add(ref);
			}
			range.setValueClass(opcode);
		}
		return value;
	}

	private Object readChildOperand(byte opcode) {
		// Mem-area ranges come from the trailing array data at the array reader's current offset.
		return readOperand(m_book, opcode, m_position, m_arrayReader);
	}

	public void pushOperand(CellRange ref) {
		// Converted with m_origin before being pushed.
		pushStack(callFunction(m_origin, m_book, m_position, ref));
	}

	public void pushReference(IndexedRange ref) {
		pushOperand((CellRange) ref);
	}

	/**
	 * @return the override row when set, else the base row
	 */
	public final int getCurrentRow() {
		return m_overrideRow >= 0 ? m_overrideRow : m_baseRow;
	}

	/**
	 * @return the override column when set, else the base column
	 */
	public final int getCurrentColumn() {
		return m_overrideColumn >= 0 ? m_overrideColumn : m_column;
	}

	/**
	 * Reduces a single-element array to its element.
	 */
	private static Object normalizeSingleValue(Object value) {
		// An ArrayValue reporting 0 rows and 0 columns returns its element at 0, 0.
		if (value instanceof ArrayValue) {
			ArrayValue array = (ArrayValue) value;
			if (array.getRows() == 0 && array.getColumns() == 0) {
				return array.get(0, 0);
			}
		}
		// A MatrixValue is unwrapped to its Object[][] values, so a larger matrix comes back as a
		// bare array.
		if (value instanceof MatrixValue) {
			value = ((MatrixValue) value).values;
		}

		// A 1x1 array becomes its element.
		if (value instanceof Object[][]) {
			if (((Object[][]) value).length == 1 && ((Object[][]) value)[0].length == 1) {
				value = ((Object[][]) value)[0][0];
			}
		} else if (value instanceof ArrayValue) {
			ArrayValue array = (ArrayValue) value;
			if (array.getRowCount() == 1 && array.getColumnCount() == 1) {
				value = array.get(0, 0);
			}
		}
		return value;
	}

	/**
	 * Arrays of any of these three forms take the array paths in runTokens.
	 */
	private static boolean isArrayLike(Object value) {
		return value instanceof MatrixValue || value instanceof Object[][] || value instanceof ArrayValue;
	}

	/**
	 * Invokes a library function, once or element by element when array arguments or an array class require it.
	 */
	private Object invokeWithArrays(SheetDocument m_book, AbstractFunction fun, Object[] arguments, int position, int baseRow, int column, int overrideRow, int overrideColumn, byte defaultType, CellRange arrayContext) {
		// Checks the argument count, decides between one call and a call per array element, and
		// builds the result. Array mode comes from the token's class, from array arguments to
		// parameters of type 1, from a reference array given to an array-aware function, or in
		// mode 102 from a multi-cell range given to a delegating function.
		int length = arguments.length;
		Object res;
		// The count must lie between the function's variant limit and getResultType, else
		// ErrorValue 6.
		if (!(length >= AbstractFunction.argumentLimits[fun.variant][1] && length <= fun.getResultType())) {
			res = new ErrorValue((byte) 6);
		} else {
			// An array-class token forces array mode from the start.
			boolean array = FormulaUtils.isArrayClass(defaultType);
			if (!array && fun.isArrayAware() && hasArrayArgument(fun, arguments)) {
				array = true;
			}

			if (!array) {
				// An error value, Object[][] or ArrayValue given to a parameter of type 1 also
				// switches to array mode.
				for (int i = 0; i < arguments.length; i++) {
					if (fun.getParamType(i) == 1) {
						if (arguments[i] instanceof ClassifiedValue && ((ClassifiedValue) arguments[i]).isError()) {
							array = true;
							break;
						} else if (arguments[i] instanceof Object[][]) {
							array = true;
							break;
						} else if (arguments[i] instanceof ArrayValue) {
							array = true;
							break;
						}
					}
				}
				// Only in mode 102, for a delegating function whose getMinArgs is 1, a multi-cell
				// range for a parameter of type 3 switches to array mode.
				if (!array && m_origin == 102 && fun.isDelegating() && fun.getMinArgs() == 1) {
					Object[] p = arguments;
					for (int i = 0; i < p.length; i++) {
						if (fun.getParamType(i) == 3 && p[i] instanceof CellRange && !((CellRange) p[i]).isSingleCell()) {
							array = true;
							break;
						}
					}
				}
			}

			if (array) {
				try {
					// The override row and column take precedence when not negative.
					int row = selectIndex(baseRow, overrideRow);
					int col = selectIndex(column, overrideColumn);

					// An array-aware, non-delegating function without a reference array argument
					// is called once; an Object[][] result becomes a MatrixValue of the token's
					// class.
					if (fun.isArrayAware() && !fun.isDelegating() && !hasArrayArgument(fun, arguments)) {
						res = invokeScalar(m_book, fun, arguments, position, row, col, baseRow, column, defaultType, arrayContext);

						if (res instanceof Object[][]) {
							res = new MatrixValue(defaultType, (Object[][]) res);
						} else if (res instanceof ClassifiedValue) {
							((ClassifiedValue) res).setValueClass(defaultType);
						}
					} else {
						// prepareArgs gives the grid of results; arguments are coerced once,
						// before the per-cell loop.
						Object[][] data = fun.prepareArgs(arguments);
						Object[] operands = coerceArguments(arrayContext != null, m_book, fun, arguments, position);
						boolean intersect = arrayContext != null;
						for (int y = 0; y < data.length; y++) {
							for (int x = 0; x < data[y].length; x++) {
								Object[] args = new Object[operands.length];
								for (int i = 0; i < args.length; i++) {
									int type = fun.getParamType(i);
									boolean include = false;
									// An array operand is split per cell for a type 1 parameter,
									// or when its first element is a CellRange, or for an
									// array-aware, delegating, reference-aware function; otherwise
									// the whole operand goes to every call.
									if (operands[i] instanceof Object[][]) {
										if (type == 1) {
											include = true;
										} else {
											Object[][] param = (Object[][]) operands[i];
											include = param.length > 0 && param[0].length > 0 && param[0][0] instanceof CellRange
													|| fun.isArrayAware() && fun.isDelegating() && fun.isReferenceAware();
										}
									} else if (operands[i] instanceof ArrayValue) {
										if (type == 1) {
											include = true;
										} else {
											ArrayValue param = (ArrayValue) operands[i];
											include = param.getRowCount() > 0 && param.getColumnCount() > 0 && param.get(0, 0) instanceof CellRange
													|| fun.isArrayAware() && fun.isDelegating() && fun.isReferenceAware();
										}
									}

									if (include) {
										if (operands[i] instanceof Object[][]) {
											args[i] = FormulaUtils.getArrayCell((Object[][]) operands[i], y, x);
										} else {
											args[i] = FormulaUtils.getWrapperCell((ArrayValue) operands[i], y, x);
										}
									} else {
										args[i] = operands[i];
									}
								}
								Object currentArg = invokeCell(m_book, fun, args, position, y, x, baseRow, column, defaultType, intersect);
								// A range result is read as a value unless getMinArgs is 3 or the
								// token is of reference class (0x20).
								if (currentArg instanceof CellRange && fun.getMinArgs() != 3 && (defaultType & 0x60) != 0x20) {
									currentArg = FormulaUtils.dereferenceValue(m_book, position, currentArg, y, x);
								}

								data[y][x] = currentArg;
							}
						}
						// Per-cell results are returned with class 96.
						res = new MatrixValue((byte) 96, data);
					}
				} catch (FunctionException e) {
					res = new ErrorValue(e.m_error);
				}
			} else {
				// Scalar path: one call at the override or base position.
				res = invokeScalar(m_book, fun, arguments, position, selectIndex(baseRow, overrideRow), selectIndex(column, overrideColumn), baseRow, column,
						defaultType, arrayContext);
			}
		}
		return res;
	}

	private static boolean hasArrayArgument(AbstractFunction func, Object[] args) {
		// True only when the function declares exactly one argument type, equal to 6, and the
		// first argument is a non-empty array whose first element is a CellRange.
		int codes[] = func.getArgTypes();
		if (codes.length == 1 && codes[0] == 6 && args.length > 0) {
			if (args[0] instanceof Object[][]) {
				Object[][] p00 = (Object[][]) args[0];
				if (p00.length > 0 && p00[0].length > 0 && p00[0][0] instanceof CellRange) {
					return true;
				}
			} else if (args[0] instanceof ArrayValue) {
				ArrayValue p00 = (ArrayValue) args[0];
				if (p00.getRowCount() > 0 && p00.getColumnCount() > 0 && p00.get(0, 0) instanceof CellRange) {
					return true;
				}
			}
		}

		return false;
	}

	private Object invokeScalar(SheetDocument m_book, AbstractFunction fun, Object[] arguments, int position, int row, int column, int baseRow, int baseColumn, byte defaultType, CellRange arrayContext) {
		// Coerces the arguments, calls once without array intersection, and gives the result the
		// token's class.
		return FormulaUtils.applyValueClass(invokeCell(m_book, fun, coerceArguments(arrayContext != null, m_book, fun, arguments, position), position, row, column, baseRow, baseColumn, defaultType, false), defaultType);
	}

	private static int selectIndex(int value1, int value2) {
		// A negative second value selects the first: (5, -1) gives 5, (5, 2) gives 2.
		return value2 < 0 ? value1 : value2;
	}

	private Object[] coerceArguments(boolean async, SheetDocument m_book, AbstractFunction fun, Object[] arguments, int position) {
		Object args[] = new Object[arguments.length];
		// Arguments are converted with mode 102 under an array context, else 100.
		int type = 100;
		if (async) {
			type = 102;
		}
		for (int i = 0; i < arguments.length; i++) {
			if (arguments[i] instanceof ClassifiedValue) {
				try {
					ClassifiedValue value = (ClassifiedValue) arguments[i];
					// A convertible argument is cleared for a parameter of type 1, marked dirty
					// for any type other than 3, and left as it is for type 3.
					if (value.isConvertible()) {
						int paramType = fun.getArgType(i);
						if (paramType != 3) {
							if (paramType == 1) {
								value.clearState();
							} else {
								value.markDirty();
							}
						}
					}

					// Each classified argument is converted at the current row and column, then
					// any name is unwrapped.
					args[i] = unwrapValue(FormulaUtils.evaluateOperand(type, m_book, position, arguments[i], getCurrentRow(), getCurrentColumn()));
				} catch (FunctionException e) {
					// A failing argument becomes an ErrorValue in its slot instead of failing the
					// call.
					args[i] = new ErrorValue(e.m_error);
				}
			} else {
				args[i] = arguments[i];
			}
		}
		return args;
	}

	private static Object invokeCell(SheetDocument m_book, AbstractFunction fun, Object[] arguments, int position, int row, int column, int baseRow, int baseColumn, byte defaultType, boolean arrayContext) {
		// The function receives both the cell index within the result grid and the base position.
		Object result = fun.evaluate(m_book, arguments, position, row, column, baseRow, baseColumn, defaultType, arrayContext);
		// A double[][] result is boxed into Double[][], using the first row's length for every
		// row.
		if (result instanceof double[][]) {
			double[][] aval = (double[][]) result;
			Double[][] ares = (Double[][]) Array.newInstance(Double.class, new int[] { aval.length, aval[0].length });
			for (int y = 0; y < ares.length; y++) {
				for (int x = 0; x < ares[y].length; x++) {
					ares[y][x] = new Double(aval[y][x]);
				}
			}
			result = ares;
		}
		// A Double result is replaced by a new Double of the same value.
		if (result instanceof Double) {
			result = new Double(((Double) result).doubleValue());
		} else if (result instanceof Object[][]) {
			result = new MatrixValue((Object[][]) result);
		}
		return result;
	}

	public boolean isTopLevel() {
		// IF and CHOOSE attributes jump only at the top level: before m_returning is set and
		// outside an array context.
		return !m_returning && m_arrayContext == null;
	}

	/**
	 * The mode the current run was started with.
	 */
	public final int getOrigin() {
		return this.m_origin;
	}
}
