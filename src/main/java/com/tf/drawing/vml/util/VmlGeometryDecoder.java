/*
 * Turns stored drawing geometry arrays back into VML forms: a point list and a command-word list
 * become a path string, 36-int records become AdjustHandle objects, and 8-int records become
 * Formula objects. toPathString walks the commands and pulls points from a shared iterator as each
 * command consumes them. appendPoints and formatCoordinate render those points, and opCodeToString
 * and opCodeArgCount give each opcode its letters and its points per repeat. The class keeps no
 * state, and its bit layouts match what VmlGeometryEncoder writes.
 */
package com.tf.drawing.vml.util;

import com.tf.drawing.AdjustHandle;
import com.tf.drawing.Argument;
import com.tf.drawing.Equation;
import com.tf.drawing.Formula;
import com.tf.drawing.Range;
import com.tf.drawing.filter.DrawingRecordUtil;
import com.tf.drawing.filter.ElementList;
import com.tf.drawing.filter.MsoBytesArray;

import java.awt.Point;
import java.util.Iterator;

/**
 * A VML/open xp support utility class for decoding VML geometry arrays
 *
 */
public final class VmlGeometryDecoder implements VmlConstants {

	/**
	 * Returns the path string which represents the path elements.
	 * @param points the path points.
	 * @param cmds the path commands.
	 * @return the path string.
	 */
	public static String toPathString(ElementList points, ElementList cmds) {
    	// Without points the result is empty even if commands are present.
    	if (points == null || points.isEmpty()) {
    		return "";
    	} else if (cmds == null || cmds.isEmpty()) {
    		// no commands: move to the first point, line to the rest, then close
    		Iterator ptIter = points.iterator();
    		StringBuffer buf = new StringBuffer();
    		// Example with 4 points: "m" takes 1 point, "l" takes the other 3, then "x" and "e"
    		// are appended.
    		final int count = opCodeArgCount(64);
    		buf.append(opCodeToString(64)).append(appendPoints(ptIter, count * 1));
    		
    		int ctIdx = points.size() - 1;
    		final int count2 = opCodeArgCount(0);
    		buf.append(opCodeToString(0)).append(appendPoints(ptIter, ctIdx * count2)).
    		append(opCodeToString(96)). // close
    		append(opCodeToString(128)) // end
    		;
    		return buf.toString();
		} else {
	    	// Both iterators advance together, so the points must be stored in the same order as
	    	// the commands that consume them.
	    	Iterator ptIter = points.iterator();
	    	Iterator cmdIter = cmds.iterator();
			
	    	StringBuffer buf = new StringBuffer();
	    	int lastCommand = 0;
			while (cmdIter.hasNext()) {
				Integer o = (Integer) cmdIter.next();
				// The opcode sits in bits 8-15 and the repeat count in bits 0-7, so 0x4001 gives
				// command 64 ("m") with value 1.
				final int command = (o.intValue() & 0xff00)>>8;
				int value = (o.intValue() & 0x00ff)>>0;
				
				final int count =  opCodeArgCount(command);
				// Resetting the flag means only the first close after an "ns" is dropped, and
				// later closes are written again.
				if (command == 96 && lastCommand != 0) {// close shape
					lastCommand = 0;
					continue;
				}
				// the close that follows an "ns" is skipped
				lastCommand = (command == 171) ? 1 : lastCommand;
				
				// For opcode 1 the count is lifted by 256, so a stored value of 4 consumes 260
				// line points.
				if (command == 1) value = 0x100+value;
				// A move always consumes at least one point, even when its stored count is zero.
				if (command == 64 && value <= 0) value = 1;
				
				buf.append(opCodeToString(command));
				// appendPoints stops when the iterator runs out, so a count larger than the
				// remaining points writes only what is left.
				buf.append(appendPoints(ptIter, value * count));
			}
			
			return buf.toString();
		}
	}

	/**
	 * Writes up to count points as concatenated x and y strings, and returns "" for a null
	 * iterator or a count of zero or less.
	 */
	private static String appendPoints(Iterator ptIter, int count) {
		String rstr = "";
		if (ptIter == null || count <= 0) return rstr;
		
		StringBuffer buf = new StringBuffer();
		for (int i=0; i<count && ptIter.hasNext(); ++i) {
			Point pt = (Point) ptIter.next();
			String x = formatCoordinate(pt.x);
			String y = formatCoordinate(pt.y);
			
			// the first coordinate drops its leading separator
			if (i == 0 && x.startsWith(",")) {
				x = x.substring(1);
				char c = y.charAt(0);
				// y can begin with neither a digit nor a comma only in formatCoordinate's
				// formula-reference form, so x becomes "0" to keep the first pair's x position.
				boolean isNumber = (x.length() == 0) && !Character.isDigit(c) &&
					(c != ",".charAt(0))
					;
				
				if (isNumber) {
					x = "0";
				}
			}
			
			buf.append(x);
			buf.append(y);
		}
		rstr = buf.toString();
		return rstr;
	}
	
	/**
	 * Plain values come out as a comma plus the number, for example 25 gives ",25", while 0 gives
	 * just "," with no digits.
	 */
	private static String formatCoordinate(int v) {
		String str = null;
		
		// the high bit marks a formula reference
		if ((v & 0x80000000) != 0) {
			// XOR clears the marker bit. Only indices 0-127 count as references, so 0x80000005
			// becomes FORMULA_REF followed by "5", and larger values print as their raw negative
			// int.
			int xs = v ^ 0x80000000;
			if (xs >= 0 && xs <= 0x007f)
				str = FORMULA_REF + String.valueOf(xs);
		}
		if (str == null) {
			str = ",";
			if (v != 0)
				str += String.valueOf(v);
		}
		return str;
	}

	/**
	 * Returns the char string of operator.
	 * @param opc the operator code.
	 * @return the char string.
	 */
	private static String opCodeToString(int opc) {
		// Opcodes 0 and 1 both write "l". Unknown opcodes write nothing.
		switch(opc) {
		case 169: return "qb";
		case 162: return "al";
		case 161: return "ae";
		case 0: return "l";
		case 1: return "l";
		case 32: return "c";
		case 64: return "m";
		case 96: return "x";
		case 128: return "e";
		case 163: return "at";
		case 164: return "ar";
		case 165: return "wa";
		case 166: return "wr";
		case 167: return "qx";
		case 168: return "qy";
		case 170: return "nf";
		case 171: return "ns";
		case 172: return "ha";
		case 173: return "hb";
		case 174: return "hc";
		case 175: return "hd";
		case 176: return "he";
		case 177: return "hf";
		case 178: return "hg";
		case 179: return "hh";
		default: return "";
		}
	}

	/**
	 * Gives the points used per repeat, which toPathString multiplies by the count from the
	 * command word. For example, opcode 32 with count 2 consumes 6 points, and unknown opcodes
	 * consume none.
	 */
	private static int opCodeArgCount(int opc) {
		switch(opc) {
		case 96:
		case 128:
		case 170:
		case 171:
		case 172:
		case 173:
		case 174:
		case 175:
		case 176:
		case 177:
		case 178:
		case 179: return 0;
		case 0:
		case 1:
		case 64:
		case 163:
		case 164:
		case 165:
		case 166:
		case 167:
		case 168:
			return 1;
		case 169:
			return 2;
		case 162:
		case 161:
		case 32:
			return 3;
		default: return 0;
		}
	}
	
	
	//
	// for handle
	//
	public static AdjustHandle[] readAdjustHandles(MsoBytesArray arr) {
		// A null or empty input gives null, not an empty array.
		if (arr == null || arr.isEmpty()) 
			return null;
		// An element shorter than 36 ints leaves a null slot at its index.
		AdjustHandle[] hs = new AdjustHandle[arr.size()];
		for (int i=0; i<arr.size(); ++i) {
			AdjustHandle h = null;
			int[] ahElem = (int[]) arr.get(i);

			if (ahElem != null && ahElem.length >= 36) {
				// ah 
				final int dwFlags = DrawingRecordUtil.makeInt(ahElem[0], ahElem[1], ahElem[2], ahElem[3]);
				final int posX = DrawingRecordUtil.makeInt(ahElem[4], ahElem[5], ahElem[6], ahElem[7]);
				final int posY = DrawingRecordUtil.makeInt(ahElem[8], ahElem[9], ahElem[10], ahElem[11]);
				final int scaleX = DrawingRecordUtil.makeInt(ahElem[12], ahElem[13], ahElem[14], ahElem[15]);
				final int scaleY = DrawingRecordUtil.makeInt(ahElem[16], ahElem[17], ahElem[18], ahElem[19]);
				final int gdRf1 = DrawingRecordUtil.makeInt(ahElem[20], ahElem[21], ahElem[22], ahElem[23]);
				final int gdRf2 = DrawingRecordUtil.makeInt(ahElem[24], ahElem[25], ahElem[26], ahElem[27]);
				final int gdRf3 = DrawingRecordUtil.makeInt(ahElem[28], ahElem[29], ahElem[30], ahElem[31]);
				final int gdRf4 = DrawingRecordUtil.makeInt(ahElem[32], ahElem[33], ahElem[34], ahElem[35]);
				
				// These bit positions match the flags that toAdjustBytes sets.
				final boolean switching = (dwFlags & 0x4) != 0;
				final boolean polar = (dwFlags & 0x8) != 0;
				final boolean xrange = (dwFlags & 0x20) != 0;
				final boolean gdRef1Real = (dwFlags & 0x80) != 0;
				final boolean gdRef2Real = (dwFlags & 0x100) != 0;
				final boolean gdRef3Real = (dwFlags & 0x200) != 0;
				final boolean gdRef4Real = (dwFlags & 0x400) != 0;
				final boolean circulatorRange = (dwFlags & 0x2000) != 0;
				
				Argument x = toAdjustArgument(posX, false);
				Argument y = toAdjustArgument(posY, false);
				// Scale values are always read as plain values and never as references.
				Argument px = toAdjustArgument(scaleX, true);
				Argument py = toAdjustArgument(scaleY, true);
				// a cleared flag bit means a plain value
				Argument xmin = toAdjustArgument(gdRf1, !gdRef1Real);
				Argument xmax = toAdjustArgument(gdRf2, !gdRef2Real);
				Argument ymin = toAdjustArgument(gdRf3, !gdRef3Real);
				Argument ymax = toAdjustArgument(gdRf4, !gdRef4Real);
				Range rx = new Range(xmin, xmax);
				Range ry = new Range(ymin, ymax);
				
				h = new AdjustHandle();
				
				h.switching = switching;
				
				// The encoder treats handleType 3 as polar, so the two sides agree on this value.
				h.handleType = polar ? 3 : 2;
				h.x = x;
				h.y = y;

				// A polar handle stores its x range only when bit 0x2000 is set and never gets a y
				// range. A non-polar handle always gets a y range and gets an x range only with
				// bit 0x20.
				if (polar) {
					h.cx = px;
					h.cy = py;
					
					if (circulatorRange)
						h.xRange = rx;
				} else {
					if (xrange)
						h.xRange = rx;
					h.yRange = ry;
				}
			}
			hs[i] = h;
		}
		return hs;
	}
	
	/**
	 * Decodes one handle value. When isPx is set the value is kept as it is. Bit 0x100 marks an
	 * adjust index, so 0x102 gives adjust 2. Values 0-2 are fixed anchors, and anything else is a
	 * formula index offset by 3, so 5 gives formula 2.
	 */
	private static Argument toAdjustArgument(int v, boolean isPx) {
		if (isPx) {
			// FIXME pixel 값으로 해야 하는지.. 
			Argument ret = Argument.create(21);// plain value
			ret.value = v;
			return ret;
		}
		
		if ((v & 0x100) != 0) {
			Argument ret = Argument.create(1);// adjust index
			ret.value = v ^ 0x100;
			return ret;
		}
		
		switch(v) {
		case 0: return Argument.create(4);// top left
		case 1: return Argument.create(5);// bottom right
		case 2: return Argument.create(6);// center
		default: {
			Argument ret = Argument.create(0);// formula index
			ret.value = v - 3;
			return ret;
		}
		}
	}
	
	//
	// for formula
	//
	public static Formula[] readFormulas(MsoBytesArray arr) {
		// A null or empty input gives null. Each element needs at least 8 ints, otherwise its slot
		// stays null.
		if (arr == null || arr.isEmpty()) {
			return null;
		}
		Formula[] frs = new Formula[arr.size()];
		for (int i=0; i<arr.size(); ++i) {
			Formula fr = null;
			int[] frElem = (int[]) arr.get(i);
			if (frElem != null && frElem.length >= 8) {
				fr = new Formula();
				Equation eq = null;
				if (frElem != null && frElem.length >= 8) {
					final int eqIndex = frElem[0];// 사칙연산 코드
					final int opts = frElem[1];// option arg 체크 비트들
					// Each argument is rebuilt from a pair of ints by DrawingRecordUtil.makeShort,
					// in the pair order that toFormulaBytes writes.
					final short binary1 = DrawingRecordUtil.makeShort(frElem[2], frElem[3]);// arg 1
					final short binary2 = DrawingRecordUtil.makeShort(frElem[4], frElem[5]);// arg 2
					final short binary3 = DrawingRecordUtil.makeShort(frElem[6], frElem[7]);// arg 3
					
					// Bits 0x20, 0x40 and 0x80 belong to arguments 1-3. A cleared bit means a
					// plain value, matching toFormulaBytes, which starts from 0xE0 and clears the
					// bit of each plain argument.
					final boolean isReal2 = (opts & 0x40) == 0;
					final boolean isReal3 = (opts & 0x80) == 0;
					
					Argument[] args = {
						toFormulaArgument(binary1, (opts & 0x20) == 0),
						toFormulaArgument(binary2, isReal2),
						toFormulaArgument(binary3, isReal3)
					};
					
					// The record stores a zero-based operator index, so a stored 0 becomes
					// equation type 1.
					eq = Equation.create(eqIndex + 1);
					eq.type = eqIndex + 1;
					eq.params = args;
				}
				fr.equation = eq;
			}
			frs[i] = fr;
		}
		return frs;
	}
	
	/**
	 * When bit 0x400 is set and the rest is in 0-127, the value is a formula index, for example
	 * 0x403 gives formula 3. Otherwise the listed special codes apply, such as 322 for width or
	 * 330 for adjust 3. Any value that matches none of these also falls through to a formula
	 * index.
	 */
	private static Argument toFormulaArgument(int v, boolean isPx) {
		if (isPx) {
			// FIXME pixel 값으로 해야 하는지.. 
			Argument ret = Argument.create(21);// plain value
			ret.value = v;
			return ret;
		}
		
		boolean literally = ((v & 0x400) != 0);
		if (literally) {
			int xs = v ^ 0x400;
			if (xs < 0 || xs > 0x7f) {
				literally = false;
			}
		}
		if (!literally) {
			switch(v) {
				case 1271: return Argument.create(13);
				case 1272: return Argument.create(14);
				case 1273: return Argument.create(15);
				case 508: return Argument.create(20);
				case 322: return Argument.create(2);// width
				case 323: return Argument.create(3);// height
				case 327: case 328: case 329: 
				case 330: case 331: case 332: 
				case 333: case 334: case 335: 
				case 336: 
					Argument ret = Argument.create(1);// adjust index
					ret.value = v - 327;
					return ret;
			}
		}
		Argument ret = Argument.create(0);// formula index
		ret.value = v ^ 0x400;
		return ret;
	}
}
