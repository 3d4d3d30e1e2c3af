/*
 * Parses and evaluates a one-input function that blends the output vectors C0 and C1 by the input
 * raised to the power N. parse runs func.init(dict) first, then fills c0 (default a single 0), c1
 * (default a single 1) and e. It reports through PDFError and returns null on any malformed entry.
 * transform clamps the input to the domain, computes each output and clamps it to the range when
 * one is present.
 */
package com.tf.thinkdroid.pdf.pdf;

//------------------------------------------------------------------------
// ExponentialFunction
//------------------------------------------------------------------------

class ExponentialFunction extends Function {
	static ExponentialFunction parse(Object funcObj, PDFDict dict) {
		ExponentialFunction func;
		Object obj1, obj2;
		PDFArray pdfArray;
		int i;

		func = new ExponentialFunction();
		if (!func.init(dict)) {
			return null;
		}

		// check input and output dimensions
		if (func.m != 1) {
			PDFError.error(-1, "Exponential function with more than one input");
			return null;
		}

		// get C0
		obj1 = dict.lookup("/C0");
		if (obj1 instanceof PDFArray) {
			pdfArray = (PDFArray) obj1;
			// With a range, n is already fixed and C0 must match it; without one, the length of C0
			// sets n.
			if (func.hasRange && pdfArray.getLength() != func.n) {
				PDFError.error(-1, "Function's C0 array is wrong length");
				return null;
			}
			func.n = pdfArray.getLength();
			func.c0 = new double[func.n];
			for (i = 0; i < func.n; ++i) {
				obj2 = pdfArray.get(i);
				if (!(obj2 instanceof Number)) {
					PDFError.error(-1, "Illegal value in function C0 array");
					return null;
				}
				func.c0[i] = ((Number) obj2).doubleValue();
			}
		} else {
			// A missing C0 is only allowed when the output count is 1.
			if (func.hasRange && func.n != 1) {
				PDFError.error(-1, "Function's C0 array is wrong length");
				return null;
			}
			func.n = 1;
			func.c0 = new double[1];
			func.c0[0] = 0;
		}

		// get C1
		func.c1 = new double[func.n];
		obj1 = dict.lookup("/C1");
		if (obj1 instanceof PDFArray) {
			pdfArray = (PDFArray) obj1;
			// C1 must always have exactly n entries, whether n came from C0 or from the default.
			if (pdfArray.getLength() != func.n) {
				PDFError.error(-1, "Function's C1 array is wrong length");
				return null;
			}
			for (i = 0; i < func.n; ++i) {
				obj2 = pdfArray.get(i);
				if (!(obj2 instanceof Number)) {
					PDFError.error(-1, "Illegal value in function C1 array");
					return null;
				}
				func.c1[i] = ((Number) obj2).doubleValue();
			}
		} else {
			if (func.n != 1) {
				PDFError.error(-1, "Function's C1 array is wrong length");
				return null;
			}
			func.c1[0] = 1;
		}

		// get exponent
		obj1 = dict.lookup("/N");
		if (!(obj1 instanceof Number)) {
			PDFError.error(-1, "Function has missing or invalid N");
			return null;
		}
		func.e = ((Number) obj1).doubleValue();

		return func;
	}

	ExponentialFunction() {
	}

	/**
	 * The coefficient arrays are cloned, so changing the copy leaves this function unchanged.
	 */
	public Object clone() {
		ExponentialFunction copy;

		copy = new ExponentialFunction();
		super.clone(copy);
		copy.c0 = c0.clone();
		copy.c1 = c1.clone();
		copy.e = e;
		return copy;
	}

	int getType() {
		return 2;
	}

	void transform(double[] in, double[] out) {
		double x;
		int i;

		x = in[0];
		if (x < domain[0][0]) {
			x = domain[0][0];
		} else if (x > domain[0][1]) {
			x = domain[0][1];
		}
		for (i = 0; i < n; ++i) {
			// Example: c0 = [1], c1 = [3], e = 1 and x = 0.5 give 2; with e = 2 they give 1.5. A
			// negative x with a fractional e makes Math.pow return NaN, which the range checks do
			// not clamp.
			out[i] = c0[i] + Math.pow(x, e) * (c1[i] - c0[i]);
			if (hasRange) {
				if (out[i] < range[i][0]) {
					out[i] = range[i][0];
				} else if (out[i] > range[i][1]) {
					out[i] = range[i][1];
				}
			}
		}
	}

	/**
	 * Returns the internal array itself, not a copy.
	 */
	double[] getC0() {
		return c0;
	}

	double[] getC1() {
		return c1;
	}

	double getE() {
		return e;
	}

	private double[] c0;
	private double[] c1;
	private double e;
}
