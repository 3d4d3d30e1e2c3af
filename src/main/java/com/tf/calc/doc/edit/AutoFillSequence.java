package com.tf.calc.doc.edit;

import com.tf.base.TFLog;
import com.tf.calc.doc.FormulaCell;

import java.util.List;
import java.util.Vector;

/**
 * Splits a run of autofill source cells into typed blocks, one block per run of equal BlockValues.
 */
public final class AutoFillSequence {
	// segments of the sequence, in order
	private Block[] segments = null;
	
	// table of known lists used to recognize list entries
	private FunctionArgTable context = null;
	

	AutoFillSequence(Object[] contents, BlockValue[] stuff,
	FunctionArgTable tbl, boolean doX, boolean doY) {
		context = tbl;
		parse(contents, stuff, doY);
	}
	
	public final String toString() {
	    String info = new String("");
	    for( int n = 0; n < segments.length; n++)
	        info += segments[n].toString();
	    return info;
	}
	
	/**
	 * Folds runs of SpaceBlocks that follow a DoubleListEdit into one pending group, which is
	 * flushed when the next non-space block arrives.
	 */
	final void compactBlocks() {
		int space_start = -1, seg_start = 0;
		List segms = new Vector();
		for (int i = 0; i < segments.length; i++) {
			if (segments[i] instanceof DoubleListEdit) {
				// if we never aggregated the current DoubleListEdit then save
				// contents to begin the space area
				if (space_start < 0) {
					// Flushes everything before the DoubleListEdit so the space group starts at
					// it.
					for (int k = seg_start; k <= i-1; k++)
						segms.add(segments[k]);
					seg_start = space_start = i;
				}
			} else if (!(segments[i] instanceof SpaceBlock)) {
				// SpaceBlocks are saved together with the next other segment;
				// reset space pointer and save segments up to here
				space_start = -1;
				for (int k = seg_start; k <= i; k++)
					segms.add(segments[k]);
				seg_start = i + 1;
			}
		}
		
		// copy remaining contents to segms
		if (seg_start < segments.length) {
			for (int n = seg_start; n < segments.length; n++ )
				segms.add(segments[n]);
		}
		
		// put migrated segments into the array
		segments = new Block[segms.size()];
		for (int k = 0; k < segms.size(); k++)
			segments[k] = (Block) segms.get(k);
	}
	
	// forces array of values out of all the series/patterns
	final Object[] flatten() {
		Object[] source;
		int sz = 0;
		
		for (int i = 0; i < segments.length; i++)
		{
			sz += segments[i].getCount();
		}
		source = new Object[sz];
		for (int i=0, kk=0; i < segments.length; i++)
			for (int j=0; j < segments[i].getCount(); j++, kk++)
				source[kk] = segments[i].getValue(j);
		return source;
	}
	
	/**
	 * vals[k] gives the block type of cells[k]; a new segment starts whenever the value differs
	 * from the previous one, so both arrays must have the same length.
	 */
	private void parse(Object[] cells, BlockValue[] vals, boolean verticalAxis) {
		Block curSection = null;
		BlockValue prevVal = null;
		
		for (int k = 0; k < cells.length; k++) {
			BlockValue curVal = vals[k];
			// does this entry belong to the current segment?
			if ((curVal.equals(prevVal)) == false) {
				
				// type has changed to close the current section 
				if (curSection != null)
					addSegment(curSection);
				
				// add a new segment to the list
				switch (curVal.type) {
				case 1:
					curSection = 
					    new ListIndexEdit(curVal, verticalAxis);
					break;
					
				case 2:
					curSection = 
						new DoubleListEdit(curVal, context, verticalAxis);
					break;
					
				case 3:
					curSection = new PatternSeriesFill(curVal, verticalAxis);
					break;
					
				case 4:
					curSection = new StringSeriesFill(curVal);
					break;

				case 5:
					curSection = new BooleanSeriesFill(curVal);
					break;

				case 6:
					curSection = new ObjectSeriesFill(curVal);
					break;
					
				case 7:
					curSection = 
						new NumericSeriesFill(curVal, verticalAxis);
					break;
					
				case 8:
					curSection = 
						new SeriesBlock(curVal, verticalAxis);
					break;
					
				case 9:
					curSection = new SpaceBlock(curVal);
					break;
					
				default:
					TFLog.error(TFLog.Category.CALC, "ERROR : no such block type in Segment::parse at AutoFill");
					// An unknown type leaves curSection null, so the setValue just below fails.
					curSection = null;
					break;
				}
			} // end new section defined
			
			// send the current value to this segment regardless of whether we created
			// its parent or have added it already
			if(cells[k] instanceof FillCell) {
				curSection.setValue(((FillCell)cells[k]).value);
			}
			else
				curSection.setValue(cells[k]);
			prevVal = curVal;
		} // end for loop
		
		// add final segment to the list
		addSegment(curSection);
	}

	// this routine will also examine types to defer to the correct type
	public static BlockValue toBlock(FunctionArgTable tbl, Object val) 
	{
		Object data = null;
		// 2 is the default type, used for numbers
		int type = 2;
		String def_string = null;
		String[] tokens = null;
		
		if (val == null)
			type = 9; // empty cell
		else {
			if (val instanceof FillCell)
				return new FillContextWithRange(toBlock(tbl,((FillCell)val).value),
						((FillCell)val).range);
			
			if (val instanceof StyledText || val instanceof String) {
				if(val instanceof StyledText)
					def_string = ((StyledText)val).text;
				else
					def_string = (String) val;
				
				int index = tbl.lookupIndex(def_string);
				
				// vital to maintain case as we expand with autofill
				if (index  != -1) {
					data = new Object[]
					   {
						new Integer(index) ,
						tbl.tokens[index]
					   };
					
					// The list tokens are recased to follow the case of the typed text.
					tokens = matchCase(((String[]) ((Object[]) data)[1]).clone(), def_string);
					((Object[]) data)[1] = tokens;
					
					type = 1; // entry of a known list
				}
				else if ((data = PatternSeriesFill.splitNumericSuffix(def_string)) != null)
					type = 3; // text with numeric pattern
				else {
					type = 4; // plain text
					data = null;
				}
			}
			else if (val instanceof Double)
				data = null;
			else if (val instanceof Boolean)
				type = 5;
			else if (val instanceof FormulaCell)
				type = 6;
			else
				type = -1;
		}
	
		return new BlockValue(type, data);
	}
	
	/**
	 * Lowercase first letter lowercases all tokens; two leading capitals uppercase all; a single
	 * capital capitalises only each token's first letter. The buffer is changed in place, and an
	 * empty orig would fail on test[0].
	 */
	private static String[] matchCase(String[] buffer, String orig) {
		char[] test = orig.toCharArray();
		if (Character.isLowerCase(test[0]))
			buffer = changeCase(buffer, false);
		else if (Character.isUpperCase(test[0])) {
			if (test.length >= 2 && Character.isUpperCase(test[1]))
				buffer = changeCase(buffer, true);
			else {
				for (int k = 0; k < buffer.length; k++) {
					test = buffer[k].toCharArray();
					test[0] = Character.toUpperCase(test[0]);
					buffer[k] = String.valueOf(test);
				}
			}
		}

		return buffer;
	}
	
	private static String[] changeCase(String[] buffer, boolean flag) {
		int i;
		if(flag) {
			for (i = 0; i < buffer.length; i++)
				buffer[i] = buffer[i].toUpperCase();
		}
		else {
			for (i = 0; i < buffer.length; i++)
				buffer[i] = buffer[i].toLowerCase();
		}
		
		return buffer;
	}

	// expands every segment in place
	final AutoFillSequence expand() {
		// Each segment may return a replacement object for itself.
		for (int i = 0; i < segments.length; i++)
			segments[i] = segments[i].getPrevious();
		return this;
	}
	
	// trims every segment in place, stopping at the first missing segment
	final AutoFillSequence trim() {
		// A null segment stops the loop, leaving later segments untouched.
		for (int i = 0; i < segments.length; i++) {
			Block clone = segments[i];
			if (clone != null)
				segments[i] = clone.getNext();
			else
				return this;
		}
		
		return this;
	}
	
	final Block getSegment(int which) {
		// Out of range indexes give null instead of throwing.
		return (which < 0  || which >= segments.length) ? null : segments[which];
	}
	
	/**
	 * Grows the array by one per segment.
	 */
	private void addSegment(Block e) {
		if (segments == null) {
			segments = new Block[1];
			segments[0] = e;
		} else {
			Block[] newList = new Block[segments.length + 1];
			System.arraycopy(segments, 0, newList, 0, segments.length);
			newList[segments.length] = e;
			segments = newList;
		}
	}
}
