/*
 * Parses and evaluates a stitching (type 3) function that splits a single-input domain into k
 * segments, each handled by its own subfunction. parse reads Functions, Bounds and Encode, puts
 * the domain endpoints at both ends of bounds, and precomputes one scale per segment. transform
 * clamps the input to the domain and finds its segment. It remaps the input linearly into that
 * segment's Encode interval and hands it to the segment's subfunction.
 */
package com.tf.thinkdroid.pdf.pdf;

//------------------------------------------------------------------------
// StitchingFunction
//------------------------------------------------------------------------

class StitchingFunction  extends Function {
    private int k;
    private Function[] funcs;
    private double[] bounds;
    private double[] encode;
    private double[] scale;

    static StitchingFunction parse(Object funcObj, PDFDict dict) {
	StitchingFunction func;
	Object obj1, obj2;
	int i;

	func = new StitchingFunction();
	if (!func.init(dict)) {
	    return null;
	}

	if (func.m != 1) {
	    PDFError.error(-1, "Stitching function with more than one input");
	    return null;
	}

	obj1 = dict.lookup("/Functions");
	if (!(obj1 instanceof PDFArray)) {
	    PDFError.error(-1, "Missing 'Functions' entry in stitching function");
	    return null;
	}
	// An empty Functions array fails the Bounds check below, since no array has length -1.
	func.k = ((PDFArray) obj1).getLength();
	func.funcs = new Function[func.k];
	func.bounds = new double[func.k + 1];
	func.encode = new double[2 * func.k];
	func.scale = new double[func.k];
	for (i = 0; i < func.k;  i++) {
	    if (null == (func.funcs[i] = Function.parse(
					((PDFArray) obj1).get(i)))) {
		return null;
	    }
	    // Every later subfunction must take one input and give as many outputs as the first.
	    if (i > 0 && (func.funcs[i].getInputSize() != 1 ||
			    func.funcs[i].getOutputSize() !=
				func.funcs[0].getOutputSize())) {
		PDFError.error(-1, 
			       "Incompatible subfunctions in stitching function");
		return null;
	    }
	}

	obj1 = dict.lookup("/Bounds");
	if (!(obj1 instanceof PDFArray &&
		((PDFArray) obj1).getLength() == func.k - 1)) {
	    PDFError.error(-1, "Missing or invalid 'Bounds' entry in stitching function");
	    return null;
	}
	// Example: domain [0,1] and Bounds [0.3] give bounds [0, 0.3, 1] for k=2.
	func.bounds[0] = func.domain[0][0];
	for (i = 1; i < func.k; ++i) {
	    obj2 = ((PDFArray) obj1).get(i - 1);
	    if (!(obj2 instanceof Number)) {
		PDFError.error(-1, 
			   "Invalid type in 'Bounds' array in stitching function");
		return null;
	    }
	    func.bounds[i] = ((Number) obj2).doubleValue();
	}
	func.bounds[func.k] = func.domain[0][1];

	obj1 = dict.lookup("/Encode");
	if (!(obj1 instanceof PDFArray &&
		((PDFArray) obj1).getLength() == 2 * func.k)) {
	    PDFError.error(-1, "Missing or invalid 'Encode' entry in stitching function");
	    return null;
	}
	for (i = 0; i < 2 * func.k; ++i) {
	    obj2 = ((PDFArray) obj1).get(i);
	    if (!(obj2 instanceof Number)) {
		PDFError.error(-1, 
			      "Invalid type in 'Encode' array in stitching function");
		return null;
	    }
	    func.encode[i] = ((Number) obj2).doubleValue();
	}

	// A zero-width segment gets scale 0, avoiding a division by zero and mapping every input to
	// that segment's encode start.
	for (i = 0; i < func.k; ++i) {
	    if (func.bounds[i] == func.bounds[i + 1]) {
		func.scale[i] = 0;
	    } else {
		// Example: segment [0.3,1] with Encode [0,1] gives scale 1/0.7.
		func.scale[i] = (func.encode[2 * i + 1] - func.encode[2 * i])
				/
				(func.bounds[i + 1] - func.bounds[i]);
	    }
	}

	return func;
    }

    @Override
    public Object clone() {
	StitchingFunction newFunc = new StitchingFunction();
        super.clone(newFunc);

    	newFunc.k = k;
    	
    	// Each subfunction is cloned, so the copy does not share subfunctions with the original.
    	newFunc.funcs = new Function[funcs.length];
    	for (int i = funcs.length-1; i >= 0; i--) {
    	    if(funcs[i] != null) {
    		newFunc.funcs[i] = (Function)funcs[i].clone();    	        
    	    }
    	}
    	
    	newFunc.bounds = bounds.clone();
    	newFunc.encode = encode.clone();
    	newFunc.scale = scale.clone();

    	return newFunc;
    }

    double[] getBounds() { return bounds; }

    double[] getEncode() { return encode; }

    Function getFunc(int i) { return funcs[i]; }

    int getNumFuncs() { return k; }

    double[] getScale() { return scale; }

    @Override
    int getType() { return 3; }

    @Override
    void transform(double[] in, double[] out) {
	// Only in2[0] is filled, since each subfunction takes one input.
	double[] in2 = new double[32]; // input buffer for the subfunction
	int i;

	if (in[0] < domain[0][0]) {
	    in2[0] = domain[0][0];
	} else if (in[0] > domain[0][1]) {
	    in2[0] = domain[0][1];
	} else {
	    in2[0] = in[0];
	}
	// Picks the first segment whose upper bound exceeds the input, with the last segment as
	// fallback; an input exactly on a bound goes to the higher segment.
	for (i = 0; i < k - 1; ++i) {
	    if (in2[0] < bounds[i + 1]) {
		break;
	    }
	}
	// Example with the bounds above: input 0.65 picks segment 1 and becomes 0 + (0.65-0.3)/0.7 =
	// 0.5.
	in2[0] = encode[2 * i] + (in2[0] - bounds[i]) * scale[i];
	funcs[i].transform(in2, out);
    }
}
