package com.tf.calc.doc.edit;

import com.tf.calc.doc.CalcSettings;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.util.CalcResourceUtil;
import com.tf.spreadsheet.doc.func.FunctionFacade;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.util.CoordinateUtil;

import java.util.StringTokenizer;

/**
 * Table of the user-defined lists, used to extend series of values.
 */
public final class FunctionArgTable {
	protected int mode = 1;

	private int separatorIndex = 3;

	private boolean active = false;

	private int depth = 8;

	/**
	 * The context of the sheet.
	 */
	protected CalcSheet context = null;

	private Object cachedValue = null;

	private Object cachedResult = null;

	private boolean dirty = false;

	/**
	 * The names in the user-defined list
	 */
	protected String[] names = null;

	/**
	 * Extra names
	 */
	protected String[] extraNames = null;

	/**
	 * The tokens of each list, the user-defined lists first.
	 */
	public String[][] tokens = null;

	/**
	 * Constructor
	 */
	public FunctionArgTable() {
		this.names = CalcResourceUtil.getUserDefinedListItems();
		if (this.names == null) {
			this.names = CalcResourceUtil.getUserDefinedListItems();
		}
	}

	/**
	 * Builds the token table from the user-defined lists and the given extra lists.
	 */
	public final void buildTable(String[] extraNames){
		int count;

		this.extraNames = extraNames;

		// build the table
		tokens = null;
		// Size is the user-defined lists plus the extra lists, in that order, so list indices
		// below names.length refer to user-defined lists.
		tokens = new String[(names != null ? names.length : 0)
		                    + (this.extraNames != null ? this.extraNames.length : 0)][];
		count = 0;
		// names is null-checked here, as in the size above.
		for(int index = 0; names != null && index < names.length; index++){
			tokens[count++] = tokenize(names[index]);
		}


		if (this.extraNames != null) {
			for(int index = 0; index < this.extraNames.length; index++) {
				tokens[count++] = tokenize(this.extraNames[index]);
			}
		}
	}

	/**
	 * Tokenize a comma separated list
	 * @param input
	 * @return String[]
	 */
	private static String[] tokenize(String input) {
		// The tokenizer is created before the null check, so a null input fails here rather than
		// reaching the null branch.
		StringTokenizer tokenList = new StringTokenizer(input, ",");
		String[] tokens;
		int index = 0;

		tokens = null;
		if(input == null){
			tokens = null;
		}else{
			// The result of toUpperCase is discarded, so tokens keep their case; lookupIndex
			// compares in upper case instead.
			input.toUpperCase();
			tokens = new String[tokenList.countTokens()];
			while(tokenList.hasMoreTokens()){
				tokens[index++] = tokenList.nextToken();
			}
		}

		return tokens;
	}

	/**
	 * Searches the lists, the last one first, for the specified token, ignoring case.
	 *
	 * @param token The token being searched for.
	 *
	 * @return Integer The index of the list containing the token, or -1.
	 */
	public final int lookupIndex(String token){
		int count;
		int index;

		count = -1;
		if (token != null) {
			if (tokens == null) {
				// The table is built lazily on the first lookup, with the macro list as the extra
				// lists.
				this.buildTable(CalcSettings.getCustomLists());
			}
			// Searching from the last list means an extra list wins over a user-defined list
			// holding the same token.
			for (index = tokens.length - 1; index >= 0; index--) {
				for (int tokenIndex = 0; tokenIndex < tokens[index].length; tokenIndex++) {
					// if the token is not null
					if ((tokens[index][tokenIndex] != null) &&
							(tokens[index][tokenIndex].toUpperCase().compareTo(token.toUpperCase()) == 0)) {
						return index;
					}
				}
			}
		}

		return count;
	}

	/**
	 * Fills an array of the given length by repeatedly extending the given values.
	 */
    public final Object[] evaluateArray(Object[] array, BlockValue[] blocks,
    		int count, boolean forward, boolean dateSerial, boolean isPercent, boolean padded){
        Object[] result;
        Object[] values;
        AutoFillSequence sequence;
        int index_;

        // The result must hold at least one copy of the input, so a count smaller than the input
        // length is rejected.
        if (count < array.length) {
			throw new IllegalArgumentException();
		}

        result = new Object[count];
        sequence = new AutoFillSequence(array, blocks, this, true, padded);
		sequence.compactBlocks();
		for(index_ = 0; index_ < result.length;){
			values = sequence.flatten();
			// check if the array needs to be truncated
			if(result.length - index_ >= array.length){
				System.arraycopy(values, 0, result, index_, array.length);
			}else{
				System.arraycopy(values, 0, result, index_, result.length - index_);
			}
			// Every pass advances by the full input length; the final pass copies only the
			// remaining slots, so count need not be a multiple of array.length.
			index_ += array.length;

			// Going forward, a sequence led by a date-serial number block is expanded and every
			// other sequence is trimmed; going backward the choice is reversed.
			if( forward ){
				if (!dateSerial || isPercent || sequence.getSegment(0).getElement().type != 2) {
					sequence.trim();
					continue;
				}
			}else{
				if( dateSerial && !isPercent && sequence.getSegment(0).getElement().type == 2 ){
					sequence.trim();
					continue;
				}
			}
			sequence = sequence.expand();
		}

		// Rounding runs once at the end, after the whole result has been filled.
		roundDoubles(result);

		// return
		return result;
	}

	/**
	 * Rounds the doubles in the array with CoordinateUtil.round(double);
	 * zero values are kept as they are.
	 */
	private void roundDoubles(Object[] array){
		int index;

		for (index = 0; index < array.length; index++) {
			if (array[index] != null && array[index] instanceof Double) {
				Double number = (Double)array[index];
				// A value equal to 0.0 is kept as it is and never passed to CoordinateUtil.round;
				// Double.equals tells -0.0 apart from 0.0, so -0.0 is rounded.
				Double zero = new Double(0.0);
				array[index] = number.equals(zero) ? zero : new Double(CoordinateUtil.round(number.doubleValue()));
			}
		}
	}

	/**
	 * Fills the null entries of the array so that all entries follow the pattern
	 * of the given values. A single value is counted down or up by one.
	 *
	 * @param data           The values; the first one must not be null.
	 * @param calculateIndex Whether a single value is counted down instead of up.
	 *
	 * @return The filled array, or null if it could not be filled.
	 */
	protected final Double[] fillSeries(Double[] data, boolean calculateIndex){
		ArrayValue source;
		ArrayValue target;
		ArrayValue logical;
		Object[][] result;
		int valueCount;
		int index;

		// get the number of non-null data
		valueCount = 1;
		// A null first value makes the method return null without touching the array.
		if (data[0] == null) {
			data = null;
		}else{
			for (index = 1; index < data.length; index++) {
				if (data[index] != null) {
					valueCount++;
				}
			}
			// With one value, every entry is overwritten from it by steps of one, e.g. 5 gives
			// 5,6,7 or, counting down, 5,4,3.
			if (valueCount == 1) {
				double dvalue = data[0].doubleValue();
				for (index = 0; index < data.length; index++) {
					if (calculateIndex) {
						// previous.
						data[index] = new Double(dvalue--);
					} else {
						// next.
						data[index] = new Double(dvalue++);
					}
				}
			}else{
				// Create an array for the input data.
				Double[][] sdata = new Double[valueCount][1];
				valueCount = 0;
				for (index = 0; index < data.length; index++) {
					if (data[index] != null) {
						sdata[valueCount++][0] = data[index];
					}
				}
				source = new ArrayValue(sdata);
				target = new ArrayValue(FunctionFacade.getInstance().newValueGrid(sdata.length));
				// When nulls were dropped, the trend is projected onto one index per slot of data;
				// otherwise the known indices serve as the target too.
				logical = sdata.length != data.length ?
							new ArrayValue(FunctionFacade.getInstance().newValueGrid(data.length)) : target;
				bindEvaluator(source, target, logical != target ? logical : null);
				try{
					// Create the array containing the series
					result = FunctionFacade.getInstance().evaluateRange(source, target, logical, true);
					// Fill this series appropriately
					for (index = 0; index < result.length; index++) {
						data[index] = (Double)result[index][0];
					}
				}catch(Exception exception){
					exception.printStackTrace();
					data = null;
				}
			}
		}

		// return
		 return data;
	}

	/**
	 * Binds an evaluator, which reads the Double values, to the specified arrays.
	 */
	private void bindEvaluator(ArrayValue array1, ArrayValue array2, ArrayValue array3){
		ArgEvaluator arg;

		arg = new ArgEvaluator(this);
		array1.evaluator = arg;
		array2.evaluator = arg;
		if(array3 != null){
			array3.evaluator = arg;
		}
	}
}
