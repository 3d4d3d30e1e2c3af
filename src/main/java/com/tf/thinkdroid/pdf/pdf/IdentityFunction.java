/*
 * Implements a 32-input, 32-output function that copies its inputs to its outputs unchanged, with
 * each domain set to [0, 1] and no range.
 */
package com.tf.thinkdroid.pdf.pdf;

class IdentityFunction extends Function {
	   IdentityFunction() {
			int i;
			m = n = 32;
			double[][] tmp = new double[32][2];
			this.domain = tmp;
		    for (i = 0; i < 32; ++i) {
		      this.domain[i][0] = 0;
		      this.domain[i][1] = 1;
		    }
		    this.hasRange = false;
		  }

		  @Override
		  void transform(double[] in, double[] out) {
		    int i;

		    // Both arrays must hold at least 32 entries, and no clipping to the domain is applied.
		    for (i = 0; i < 32; ++i) {
		      out[i] = in[i];
		    }
		  }

		  @Override
		  int getType() { return -1; }

		  @Override
		  public Object clone() {
		    IdentityFunction func = new IdentityFunction();
		    super.clone(func);
		    return func;
		  }
	}
