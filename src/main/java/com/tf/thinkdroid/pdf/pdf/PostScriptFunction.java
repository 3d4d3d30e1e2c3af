/*
 * Compiles a type 4 function's stream into a nested list of numbers, operator names and branch
 * pairs, then runs that list on a fresh double stack each time transform is called. parse reads
 * the whole stream as characters and pads braces with spaces so they split as tokens of their own.
 * It hands the tokens after the opening brace to parseBlock, which recurses on each inner brace.
 * transform pushes the m inputs, calls exec and pops n results from the top, so the last value
 * left becomes the last output.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.Vector;

//------------------------------------------------------------------------
// PostScriptFunction
//------------------------------------------------------------------------

/**
 * A type 4 function: a program in the PostScript calculator language, run on a stack with the
 * inputs pushed in order; the values left on the stack are the outputs, clipped to the range.
 */
class PostScriptFunction extends Function {
	// the program: Double operands, String operators, and Object[] {then, else} blocks for if
	// and ifelse
	private Vector<Object> code;

	/**
	 * Returns null, after reporting through PDFError, when Function's init rejects the dictionary,
	 * /Range is absent or the object is not a stream; the range is required because transform
	 * clips every output to it.
	 */
	static PostScriptFunction parse(Object funcObj, PDFDict dict) {
		PostScriptFunction func = new PostScriptFunction();
		if (!func.init(dict)) {
			return null;
		}
		if (!func.hasRange) {
			PDFError.error(-1, "Type 4 function is missing range");
			return null;
		}
		if (!(funcObj instanceof PDFStream)) {
			PDFError.error(-1, "Type 4 function isn't a stream");
			return null;
		}
		PDFStream str = (PDFStream) funcObj;
		// Reset so the program is read from the start of the decoded data, whatever was read from
		// the stream before.
		str.reset();
		StringBuffer sb = new StringBuffer();
		int c;
		while ((c = str.getChar()) != -1) {
			sb.append((char) c);
		}
		str.close();
		// For example "{2 copy}" becomes "{ 2 copy }" after trimming, which splits into the tokens
		// {, 2, copy and }; the trim keeps split from yielding a leading empty token.
		String[] toks = sb.toString().replace("{", " { ").replace("}", " } ").trim().split("\\s+");
		// A one-element array, so the recursive parseBlock calls share and advance a single token
		// cursor.
		int[] pos = { 0 };
		if (toks.length == 0 || !toks[0].equals("{")) {
			PDFError.error(-1, "Expected '{' at start of PostScript function");
			return null;
		}
		// Parsing starts after the outer brace; parseBlock consumes through the matching closing
		// brace, and any tokens after it are ignored.
		pos[0] = 1;
		func.code = parseBlock(toks, pos);
		return func.code == null ? null : func;
	}

	/**
	 * Reads tokens up to the closing brace; blocks before if and ifelse become branches.
	 */
	private static Vector<Object> parseBlock(String[] toks, int[] pos) {
		Vector<Object> ops = new Vector<Object>();
		// Inner blocks wait here until an if or ifelse claims them; a block that no if or ifelse
		// follows is dropped when the method returns.
		Vector<Vector<Object>> blocks = new Vector<Vector<Object>>();
		while (pos[0] < toks.length) {
			String t = toks[pos[0]++];
			if (t.equals("}")) {
				return ops;
			} else if (t.equals("{")) {
				Vector<Object> b = parseBlock(toks, pos);
				if (b == null) {
					return null;
				}
				blocks.add(b);
			} else if (t.equals("if")) {
				if (blocks.size() < 1) {
					PDFError.error(-1, "Got 'if' without a block in PostScript function");
					return null;
				}
				// if takes the latest block as its then branch with a null else, so at run time a
				// false condition does nothing.
				ops.add(new Object[] { blocks.remove(blocks.size() - 1), null });
			} else if (t.equals("ifelse")) {
				if (blocks.size() < 2) {
					PDFError.error(-1, "Got 'ifelse' without two blocks in PostScript function");
					return null;
				}
				// In "{A} {B} ifelse" B was pushed last, so it is removed first as the else branch
				// and A becomes the then branch.
				Vector<Object> elseB = blocks.remove(blocks.size() - 1);
				ops.add(new Object[] { blocks.remove(blocks.size() - 1), elseB });
			} else if (t.length() > 0 && (Character.isDigit(t.charAt(0)) || t.charAt(0) == '-'
					|| t.charAt(0) == '.' || t.charAt(0) == '+')) {
				// Every number is stored as a Double, integers included; a token that starts like
				// a number but doesn't parse makes the whole parse return null.
				try {
					ops.add(Double.valueOf(t));
				} catch (NumberFormatException e) {
					PDFError.error(-1, "Bad number '" + t + "' in PostScript function");
					return null;
				}
			} else if (t.equals("true") || t.equals("false")) {
				// Booleans become 1 and 0, the same values the comparison operators push, so if
				// and ifelse treat them as nonzero or zero.
				ops.add(Double.valueOf(t.equals("true") ? 1 : 0));
			} else {
				// Interned so exec can compare operator names with == against string literals.
				ops.add(t.intern());
			}
		}
		// Tokens ran out before the closing brace of this block.
		PDFError.error(-1, "Missing '}' in PostScript function");
		return null;
	}

	int getType() {
		return 4;
	}

	public Object clone() {
		PostScriptFunction f = new PostScriptFunction();
		clone(f);
		// The parsed program is shared with the clone; exec only reads it.
		f.code = code;
		return f;
	}

	void transform(double[] in, double[] out) {
		// A new stack on each call, so calls keep no state between them.
		double[] stack = new double[100];
		int[] sp = { 0 };
		for (int i = 0; i < m; ++i) {
			stack[sp[0]++] = in[i];
		}
		// When exec throws, the error is reported and the outputs are read below using the stack
		// depth last stored in sp.
		try {
			exec(code, stack, sp);
		} catch (RuntimeException e) {
			PDFError.error(-1, "Error in PostScript function: " + e);
		}
		// Results are popped from the top into out[n-1] down to out[0]; missing values count as 0,
		// then each output is clipped, so with range [0 1] 1.4 gives 1 and -0.2 gives 0.
		for (int i = n - 1; i >= 0; --i) {
			double v = sp[0] > 0 ? stack[--sp[0]] : 0;
			out[i] = Math.max(range[i][0], Math.min(range[i][1], v));
		}
	}

	@SuppressWarnings("unchecked")
	private static void exec(Vector<Object> ops, double[] s, int[] spA) {
		int sp = spA[0];
		for (Object op : ops) {
			if (op instanceof Double) {
				s[sp++] = (Double) op;
				continue;
			}
			if (op instanceof Object[]) {
				Object[] br = (Object[]) op;
				// The condition is popped before the branch runs, so the branch sees only the
				// values below it.
				boolean cond = s[--sp] != 0;
				spA[0] = sp;
				if (cond) {
					exec((Vector<Object>) br[0], s, spA);
				} else if (br[1] != null) {
					exec((Vector<Object>) br[1], s, spA);
				}
				sp = spA[0];
				continue;
			}
			String o = (String) op;
			double a, b;
			// Operators work in place on the top values: binary ones pop the second operand into b
			// and overwrite the first with the result, so 7 2 sub leaves 5; sin, cos and atan work
			// in degrees, atan giving 0 to 360, and idiv, mod and the bit operators truncate to
			// long first.
			if (o == "abs") { s[sp - 1] = Math.abs(s[sp - 1]); }
			else if (o == "add") { b = s[--sp]; s[sp - 1] += b; }
			else if (o == "sub") { b = s[--sp]; s[sp - 1] -= b; }
			else if (o == "mul") { b = s[--sp]; s[sp - 1] *= b; }
			else if (o == "div") { b = s[--sp]; s[sp - 1] /= b; }
			else if (o == "idiv") { b = s[--sp]; s[sp - 1] = (long) s[sp - 1] / (long) b; }
			else if (o == "mod") { b = s[--sp]; s[sp - 1] = (long) s[sp - 1] % (long) b; }
			else if (o == "neg") { s[sp - 1] = -s[sp - 1]; }
			else if (o == "ceiling") { s[sp - 1] = Math.ceil(s[sp - 1]); }
			else if (o == "floor") { s[sp - 1] = Math.floor(s[sp - 1]); }
			else if (o == "round") { s[sp - 1] = Math.floor(s[sp - 1] + 0.5); }
			else if (o == "truncate") { s[sp - 1] = (long) s[sp - 1]; }
			else if (o == "cvi") { s[sp - 1] = (long) s[sp - 1]; }
			else if (o == "cvr") { /* already real */ }
			else if (o == "sqrt") { s[sp - 1] = Math.sqrt(s[sp - 1]); }
			else if (o == "sin") { s[sp - 1] = Math.sin(Math.toRadians(s[sp - 1])); }
			else if (o == "cos") { s[sp - 1] = Math.cos(Math.toRadians(s[sp - 1])); }
			else if (o == "atan") { b = s[--sp]; a = Math.toDegrees(Math.atan2(s[sp - 1], b)); s[sp - 1] = a < 0 ? a + 360 : a; }
			else if (o == "exp") { b = s[--sp]; s[sp - 1] = Math.pow(s[sp - 1], b); }
			else if (o == "ln") { s[sp - 1] = Math.log(s[sp - 1]); }
			else if (o == "log") { s[sp - 1] = Math.log10(s[sp - 1]); }
			else if (o == "eq") { b = s[--sp]; s[sp - 1] = s[sp - 1] == b ? 1 : 0; }
			else if (o == "ne") { b = s[--sp]; s[sp - 1] = s[sp - 1] != b ? 1 : 0; }
			else if (o == "gt") { b = s[--sp]; s[sp - 1] = s[sp - 1] > b ? 1 : 0; }
			else if (o == "ge") { b = s[--sp]; s[sp - 1] = s[sp - 1] >= b ? 1 : 0; }
			else if (o == "lt") { b = s[--sp]; s[sp - 1] = s[sp - 1] < b ? 1 : 0; }
			else if (o == "le") { b = s[--sp]; s[sp - 1] = s[sp - 1] <= b ? 1 : 0; }
			else if (o == "and") { b = s[--sp]; s[sp - 1] = (long) s[sp - 1] & (long) b; }
			else if (o == "or") { b = s[--sp]; s[sp - 1] = (long) s[sp - 1] | (long) b; }
			else if (o == "xor") { b = s[--sp]; s[sp - 1] = (long) s[sp - 1] ^ (long) b; }
			else if (o == "not") { s[sp - 1] = s[sp - 1] == 0 ? 1 : s[sp - 1] == 1 ? 0 : ~(long) s[sp - 1]; }
			else if (o == "bitshift") { b = s[--sp]; s[sp - 1] = b >= 0 ? (long) s[sp - 1] << (int) b : (long) s[sp - 1] >> (int) -b; }
			else if (o == "pop") { --sp; }
			else if (o == "dup") { s[sp] = s[sp - 1]; ++sp; }
			else if (o == "exch") { b = s[sp - 1]; s[sp - 1] = s[sp - 2]; s[sp - 2] = b; }
			else if (o == "copy") { int k = (int) s[--sp]; System.arraycopy(s, sp - k, s, sp, k); sp += k; }
			else if (o == "index") { int k = (int) s[--sp]; s[sp] = s[sp - 1 - k]; ++sp; }
			else if (o == "roll") {
				// roll pops the shift j and then the count k and rotates the top k values j places
				// toward the top; with a b c on the stack, 3 1 roll gives c a b.
				int j = (int) s[--sp], k = (int) s[--sp];
				if (k > 0) {
					// Folding j into 0 to k-1 handles negative shifts: with k 3, j -1 becomes 2,
					// so a b c gives b c a.
					j = ((j % k) + k) % k;
					double[] t = new double[k];
					for (int i = 0; i < k; ++i) {
						t[(i + j) % k] = s[sp - k + i];
					}
					System.arraycopy(t, 0, s, sp - k, k);
				}
			}
			else { PDFError.error(-1, "Unknown operator '" + o + "' in PostScript function"); }
		}
		// Hands the final depth back to the caller, either transform or an enclosing exec running
		// a branch.
		spA[0] = sp;
	}
}
