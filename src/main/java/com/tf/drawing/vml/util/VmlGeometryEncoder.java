/*
 * Turns drawing geometry into the integer arrays that VmlGeometryDecoder reads back. toPathArrays
 * collects each PathSegment's argument pairs as points and writes one or two command words per
 * segment. The result is a point array under id 325 and a command array under id 326.
 * toAdjustBytes packs each AdjustHandle into a 36-int record (id 341), and toFormulaBytes packs
 * each Formula into an 8-int record (id 342). Argument subclasses are mapped to integer codes
 * through the same offsets and marker bits the decoder tests.
 */
package com.tf.drawing.vml.util;

import com.tf.drawing.AdjustHandle;
import com.tf.drawing.Argument;
import com.tf.drawing.Equation;
import com.tf.drawing.Formula;
import com.tf.drawing.Range;
import com.tf.drawing.filter.ElementList;
import com.tf.drawing.filter.MsoArray;
import com.tf.drawing.filter.MsoBytesArray;
import com.tf.drawing.filter.MsoIntegerArray;
import com.tf.drawing.filter.MsoPointArray;
import com.tf.drawing.vml.PathSegment;

import java.awt.Point;
import java.util.ArrayList;

public final class VmlGeometryEncoder implements VmlConstants {
	/**
	 * Creates and returns the path arrays from the path segments.
	 * @param segments the path segments.
	 * @return the path arrays.
	 */
	public static ElementList[] toPathArrays(PathSegment[] segments) {
		// Slot 0 holds the points and slot 1 holds the command words.
		MsoArray[] pathArrs = new MsoArray[2];
		ArrayList pts = new ArrayList();
		ArrayList cts = new ArrayList();
		
		// segments must not be null.
		for (int i=0; i<segments.length; ++i) {
			final PathSegment segment = segments[i];
			
			// Points are collected for every segment, whether or not its command maps to an opcode
			// below.
			collectPoints(pts, segment);

			final int segment_type_cmd = segment.getEscapeType();
			
			// Escape types 0-8 become opcodes 172-180. Each is written as its own command word
			// with a count of 0, ahead of the segment's command word.
			int escapeCode = -1;
			switch(segment_type_cmd) {
			case 0: escapeCode = 172; break;
			case 1: escapeCode = 173; break;
			case 2: escapeCode = 174; break;
			case 3: escapeCode = 175; break;
			case 4: escapeCode = 176; break;
			case 5: escapeCode = 177; break;
			case 6: escapeCode = 178; break;
			case 7: escapeCode = 179; break;
			case 8: escapeCode = 180; break;
			default: escapeCode = -1;
			}

			final int command = segment.getCommand();
			int command_op = -1;
			// Command values outside this list leave command_op at -1, so no command word is
			// written for them.
			switch(command) {
			case 0: command_op = 64; break;
			case 1: command_op = 0; break;
			case 2: command_op = 32; break;
			case 3: command_op = 96; break;
			case 4: command_op = 128; break;
			case 8: command_op = 170; break;
			case 9: command_op = 171; break;
			case 10: command_op = 161; break;
			case 11: command_op = 162; break;
			case 12: command_op = 163; break;
			case 13: command_op = 164; break;
			case 14: command_op = 165; break;
			case 15: command_op = 166; break;
			case 16: command_op = 167; break;
			case 17: command_op = 168; break;
			case 18: command_op = 169; break;
			}
			
			if (escapeCode != -1) {
				cts.add(Integer.valueOf(escapeCode<<8));
			}
			if (command_op != -1) {
				final int seg_type = segment.getCommand();
				int cntArg = 0;
				// Each point uses two arguments, so this is the number of points.
				if (segment.getArguments() != null)
					cntArg = segment.getArguments().length/2;

				int ptCount = 0;
				if (seg_type == 3) {
					ptCount = 1;
				} else {
					// points per command, turned into the number of commands below
					switch (seg_type) {
					case 0:
					case 3:
					case 4:
					case 8:
					case 9: ptCount = 0; break;
					case 1:
					case 12:
					case 13:
					case 14:
					case 15:
					case 16:
					case 17: ptCount = 1; break;
					case 2:
					case 10:
					case 11: ptCount = 3; break;
					case 18: ptCount = 2; break;
					default: break;
					}
					
					if (ptCount != 0)
						ptCount = cntArg / ptCount;
				}
				// The opcode takes bits 8-15 and the count bits 0-7, as the decoder reads them.
				int temp = command_op << 8 | ptCount;
				cts.add(Integer.valueOf(temp));
			}
		}

		Point[] points = new Point[pts.size()];
		Integer[] cmds = new Integer[cts.size()];
		for (int i=0; i<pts.size(); ++i) {
			points[i] = (Point) pts.get(i);
		}
		for (int i=0; i<cts.size(); ++i) {
			cmds[i] = (Integer) cts.get(i);
		}
		pathArrs[0] = new MsoPointArray(325, points);
		pathArrs[1] = new MsoIntegerArray(326, cmds);
		return pathArrs;
	}

	/**
	 * Arguments are paired as x, y, and a trailing odd argument is ignored.
	 */
	private static void collectPoints(ArrayList pts, final PathSegment segment) {
			Argument[] ptArgs = segment.getArguments();
			if (ptArgs != null) {
				int count = ptArgs.length / 2;
				for (int i=0; i<count; ++i) {
					int x = toCoordinateValue(ptArgs[i*2]);
					int y = toCoordinateValue(ptArgs[i*2+1]);
					pts.add(new Point(x, y));
				}
			}
	}

	/**
	 * The argument must not be null. A formula index gets the high bit that formatCoordinate
	 * tests. An adjust index is offset by 327, so adjust 2 gives 329. Width and height use 322 and
	 * 323, and anything else keeps its raw value.
	 */
	private static int toCoordinateValue(Argument arg) {
		int out = 0;
		if (arg instanceof Argument.FormulaIndex) {
			out = arg.value | 0x80000000;
		} else if (arg instanceof Argument.AdjustIndex) {
			out = arg.value + 327;
		} else if (arg instanceof Argument.Width) {
			out = 322;
		} else if (arg instanceof Argument.Height) {
			out = 323;
		} else {
			out = arg.value;
		}
		return out;
	}
	
	//
	// Adjust Handle
	//
	public static ElementList toAdjustBytes(AdjustHandle[] handles) {
		// handles must not be null. Each handle becomes one 36-int record, and a null handle gives
		// an all-zero record.
		int[][] avArr = new int[handles.length][36];
		for (int i=0; i<avArr.length; ++i) {
			int[] avElem = null;
			final AdjustHandle h = handles[i];
			if (h == null) {
				avElem = new int[36];
			} else {
				final Range xRange = h.xRange;
				final Range yRange = h.yRange;
				
				final boolean switching = h.switching;
				final boolean polar = h.handleType == 3;// polar;
				final boolean xrange = xRange != null;
				boolean has_gdRf1 = false;
				boolean has_gdRf2 = false;
				boolean has_gdRf3 = false;
				boolean has_gdRf4 = false;
				if (xRange != null) {
					// Only an exact Argument is a plain value. Any subclass sets the matching
					// range-bound bit, which the decoder reads as a reference.
					has_gdRf1 = !(xRange.start.getClass().equals(Argument.class));
					has_gdRf2 = !(xRange.end.getClass().equals(Argument.class));
				}
				if (yRange != null) {
					has_gdRf3 = !(yRange.start.getClass().equals(Argument.class));
					has_gdRf4 = !(yRange.end.getClass().equals(Argument.class));
				}
				
				int dwFlags = 0;// Flags
				final int posX = encodeArgument(h.x);
				final int posY = encodeArgument(h.y);
				
				// cx and cy are written for every handle. encodeArgument turns a null into 0.
				final int scaleX = encodeArgument(h.cx);// polar
				final int scaleY = encodeArgument(h.cy);
				
				int gdRf1 = 0;
				int gdRf2 = 0;
				int gdRf3 = 0;
				int gdRf4 = 0;
				if (xRange != null) {
					gdRf1 = encodeArgument(xRange.start);
					gdRf2 = encodeArgument(xRange.end);
				}
				if (yRange != null) {
					gdRf3 = encodeArgument(yRange.start);
					gdRf4 = encodeArgument(yRange.end);
				}
				
				if (switching) 
					dwFlags |= 0x4;
				// The x-range flag is 0x2000 for polar handles and 0x20 otherwise. The y range has
				// no flag of its own.
				if (polar) {
					dwFlags |= 0x8;
					if (xrange)
						dwFlags |= 0x2000;
				} else {
					if (xrange)
						dwFlags |= 0x20;
				}
				
				if (has_gdRf1) dwFlags |= 0x80;
				if (has_gdRf2) dwFlags |= 0x100;
				if (has_gdRf3) dwFlags |= 0x200;
				if (has_gdRf4) dwFlags |= 0x400;
				
				// Each int becomes four entries, lowest byte first, giving 9 × 4 = 36 entries.
				final int[] dwBytes = splitBytes(dwFlags);
				final int[] posXBytes = splitBytes(posX);
				final int[] posYBytes = splitBytes(posY);
				final int[] scaleXBytes = splitBytes(scaleX);
				final int[] scaleYBytes = splitBytes(scaleY);
				final int[] gdRf1Bytes = splitBytes(gdRf1);
				final int[] gdRf2Bytes = splitBytes(gdRf2);
				final int[] gdRf3Bytes = splitBytes(gdRf3);
				final int[] gdRf4Bytes = splitBytes(gdRf4);
				
				avElem = new int[] {
					dwBytes[0], dwBytes[1], dwBytes[2], dwBytes[3],
					posXBytes[0], posXBytes[1], posXBytes[2], posXBytes[3],
					posYBytes[0], posYBytes[1], posYBytes[2], posYBytes[3],
					scaleXBytes[0], scaleXBytes[1], scaleXBytes[2], scaleXBytes[3],
					scaleYBytes[0], scaleYBytes[1], scaleYBytes[2], scaleYBytes[3],
					gdRf1Bytes[0], gdRf1Bytes[1], gdRf1Bytes[2], gdRf1Bytes[3],
					gdRf2Bytes[0], gdRf2Bytes[1], gdRf2Bytes[2], gdRf2Bytes[3],
					gdRf3Bytes[0], gdRf3Bytes[1], gdRf3Bytes[2], gdRf3Bytes[3],
					gdRf4Bytes[0], gdRf4Bytes[1], gdRf4Bytes[2], gdRf4Bytes[3]
				};
			}
			avArr[i] = avElem;
		}
		return new MsoBytesArray(341, avArr);
	}
	
	/**
	 * Reverses the decoder's toAdjustArgument. Adjust 1 gives 0x101, the anchors give 0-2, and
	 * formula 2 gives 5. A null argument gives 0.
	 */
	private static int encodeArgument(Argument arg) {
		int encoded = 0;
		if (arg != null) {
			int v = arg.value;
			if (arg instanceof Argument.AdjustIndex) {
				encoded = v | 0x100;// Adj
			} else if (arg instanceof Argument.TopLeft) {
				encoded = 0;
			} else if (arg instanceof Argument.BottomRight) {
				encoded = 1;
			} else if (arg instanceof Argument.Center) {
				encoded = 2;
			} else if (arg instanceof Argument.FormulaIndex) {
				encoded = v + 3;// Formula
			} else
				encoded = v;
		}
		
		return encoded;
	}
	
	//
	// Formula
	//
	public static ElementList toFormulaBytes(Formula[] fors) {
		// fors must not be null. Each record holds the operator index, the option bits, and three
		// arguments of two entries each. A null formula or a null equation gives an all-zero
		// record.
		int[][] arr = new int[fors.length][8];
		for (int i=0; i<arr.length; ++i) {
			int[] forElem = null;
			Formula formula = fors[i];
			if (formula == null) {
				forElem = new int[8];
			} else {
				Equation eq = formula.equation;
				if (eq == null) {
					forElem = new int[8];
				} else {
					// The equation type is stored one lower, so type 1 becomes operator index 0.
					final int eqIndex = eq.type - 1;
					Argument[] args = eq.params;
					int opt = 0xE0;// all three arguments start flagged as references
					int[] argINTs = new int[3];
					
					for (int i2=0; i2<argINTs.length; ++i2) {
						argINTs[i2] = 0;
					}
					
					// params must not be null and may hold at most three arguments, because
					// argINTs has only three slots.
					for (int i2=0; i2<args.length; ++i2) {
						if (args[i2] != null) {
							final int v = encodeFormulaArgument(args[i2]);
							argINTs[i2] = v;
							
							// The bit for argument i2 is 0x20 << i2. For example, a plain first
							// argument clears 0x20 and leaves opt at 0xC0.
							if (args[i2].getClass().equals(Argument.class)) {// real
								opt ^= (0x0020 << i2);
							}
						}
					}
					
					// Each argument keeps only its low 16 bits, low byte first, so 0x403 is stored
					// as 0x03, 0x04.
					forElem = new int[] {
						eqIndex,
						opt,
						argINTs[0]&0x00ff, (argINTs[0]&0xff00)>>8,
						argINTs[1]&0x00ff, (argINTs[1]&0xff00)>>8,
						argINTs[2]&0x00ff, (argINTs[2]&0xff00)>>8
					};	
				}
			}
			arr[i] = forElem;
		}
		return new MsoBytesArray(342, arr);
	}
	
	/**
	 * A formula index gets bit 0x400, so formula 3 gives 1027. An adjust index is offset by 327.
	 * Other plain values pass through unchanged.
	 */
	private static int encodeFormulaArgument(Argument arg) {
		if (arg == null)
			return 0;
		int v = arg.value;
		if (arg instanceof Argument.FormulaIndex) {
			v |= 0x400;
		} else if (arg instanceof Argument.AdjustIndex) {
			v += 327;
		} else if (arg instanceof Argument.Width) {
			v = 322;
		} else if (arg instanceof Argument.Height) {
			v = 323;
		}
		return v;
	}
	
	/**
	 * 0x12345678 gives 0x78, 0x56, 0x34, 0x12. For negative values the last shift is arithmetic,
	 * so -1 gives 255, 255, 255, -1.
	 */
	private static int[] splitBytes(int v) {
		return new int[] {
				(0x000000ff & v),
				(0x0000ff00 & v)>>8, 
				(0x00ff0000 & v)>>16, 
				(0xff000000 & v)>>24 
		};
	}
}
