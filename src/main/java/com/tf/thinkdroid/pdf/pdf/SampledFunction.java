/*
 * Builds a sampled (type 0) function from a PDF stream and its dictionary, then evaluates it by
 * multilinear interpolation between the stored samples. parse checks the inherited input count m
 * and output count n against the Size, BitsPerSample, Encode and Decode entries. It also
 * precomputes per-dimension multipliers and unpacks the stream's packed big-endian samples into
 * doubles between 0 and 1. transform maps each input into sample-index space and gathers the 2^m
 * corner samples of the enclosing cell into the instance's sBuf. It then collapses them one
 * dimension at a time, applies Decode and clamps to Range.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.io.IOException;
import java.lang.reflect.Array;

//------------------------------------------------------------------------
// SampledFunction
//------------------------------------------------------------------------

class SampledFunction extends Function {
    /**
     * sBuf holds 2^m doubles, so this cap limits it to 65536 entries.
     */
    static final int sampledFuncMaxInputs = 16;

    /**
     * Number of samples along each input dimension; parse rejects any value below 1.
     */
    private int[] sampleSize;
    private double[][] encode;
    private double[][] decode;
    /**
     * Per-dimension slope from domain units to encode units, filled from the encode and domain
     * arrays in parse.
     */
    private double[] inputMul;
    /**
     * Stride in samples for one step along each dimension; for example m=2, n=3 and Size [4,5]
     * give [3,12].
     */
    private int[] idxMul;
    /**
     * Normalized samples with the output index varying fastest, then dimension 0, then dimension 1
     * and so on.
     */
    private double[] samples;
    /**
     * One slot per corner of the interpolation cell; transform overwrites it on every call.
     */
    double[] sBuf; // scratch buffer

    static SampledFunction parse(Object funcObj, PDFDict f) {
	SampledFunction func;
	PDFStream str;
	double sampleMul;
	int buf, bits;
	int sample;
	int i, idx, bytePos;

	func = new SampledFunction();
	if (!func.init(f)) {
	    return null;
	}

	if (!func.hasRange) {
	    PDFError.error(-1, "Type 0 function is missing range");
	    return null;
	}

	if (func.m > sampledFuncMaxInputs) {
	    PDFError.error(-1, "Sampled functions with more than " +
			    sampledFuncMaxInputs + " inputs are unsupported");
	    return null;
	}
        func.sBuf = new double[1 << func.m];
	
	if (!(funcObj instanceof PDFStream)) {
	    PDFError.error(-1, "Type 0 function isn't a stream");
	    return null;
	}
	str = (PDFStream) funcObj;
	func.sampleSize = new int[func.m];
	Object sizeObj = f.lookup("/Size");
	if (!(sizeObj instanceof PDFArray &&
		((PDFArray) sizeObj).getLength() == func.m)) {
	    PDFError.error(-1, "Function has missing or invalid size array");
	    return null;
	}
	PDFArray size = (PDFArray) sizeObj;
	for (i = 0; i < func.m; ++i) {
	    Object num = size.get(i);
	    if (!(num instanceof Integer) || (Integer) num < 1) {
		PDFError.error(-1, "Illegal value in function size array");
		return null;
	    }
	    func.sampleSize[i] = (Integer) num;
	}
	func.idxMul = new int[func.m];
	// The n outputs of one grid point sit next to each other, so a step along dimension 0 moves n
	// slots.
	func.idxMul[0] = func.n;
	for (i = 1; i < func.m; ++i) {
	    func.idxMul[i] = func.idxMul[i - 1] * func.sampleSize[i - 1];
	}

	Object bpsObj = f.lookup("/BitsPerSample");
	if (!(bpsObj instanceof Integer)) {
	    PDFError.error(-1, "Function has missing or invalid BitsPerSample");
	    return null;
	}
	int bitsPerSample = (Integer) bpsObj;
	if (bitsPerSample < 1 || bitsPerSample > 32) {
	    PDFError.error(-1, "Function has missing or invalid BitsPerSample");
	    return null;
	}
	// Scales a raw sample by the largest value its width can hold; 8 bits gives 1/255.
	sampleMul = 1.0 / (Math.pow(2.0, bitsPerSample) - 1.0);

	func.encode = (double[][]) Array.newInstance(double.class, new int[] {func.m, 2});
	Object encodeObj = f.lookup("/Encode");
	if (encodeObj instanceof PDFArray &&
		((PDFArray) encodeObj).getLength() == 2 * func.m) {
	    PDFArray encode = (PDFArray) encodeObj;
	    for (i = 0; i < func.m; ++i) {
		Object o = encode.get(2*i);
		if (!(o instanceof Number)) {
		    PDFError.error(-1, 
			       "Illegal value in function encode array");
		    return null;
		}
		func.encode[i][0] = ((Number) o).doubleValue();
		o = encode.get(2*i+1);
		if (!(o instanceof Number)) {
		    PDFError.error(-1, "Illegal value in function encode array");
		    return null;
		}
		func.encode[i][1] = ((Number) o).doubleValue();
	    }
	} else {
	    // Without a usable Encode, the domain endpoints map onto the first and last sample index.
	    for (i = 0; i < func.m; ++i) {
		func.encode[i][0] = 0;
		func.encode[i][1] = func.sampleSize[i] - 1;
	    }
	}
	
	func.inputMul = new double[func.m];
	for (i = 0; i < func.m; ++i) {
	    // Example: domain [0,1] and encode [0,9] give 9, so input 0.5 lands at sample position
	    // 4.5.
	    func.inputMul[i] = (func.encode[i][1] - func.encode[i][0])
			       / (func.domain[i][1] - func.domain[i][0]);
	}

	func.decode = (double[][]) Array.newInstance(double.class, new int[] {func.n, 2});
	Object decodeObj = f.lookup("/Decode");
	if (decodeObj instanceof PDFArray
		&& ((PDFArray) decodeObj).getLength() == 2 * func.n) {
	    PDFArray decode = (PDFArray) decodeObj;
	    for (i = 0; i < func.n; ++i) {
		Object o = decode.get(2*i);
		if (!(o instanceof Number)) {
		    PDFError.error(-1, "Illegal value in function decode array");
		    return null;
		}
		func.decode[i][0] = ((Number) o).doubleValue();
		o = decode.get(2*i + 1);
		if (!(o instanceof Number)) {
		    PDFError.error(-1, "Illegal value in function decode array");
		    return null;
		}
		func.decode[i][1] = ((Number) o).doubleValue();
	    }
	} else {
	    for (i = 0; i < func.n; ++i) {
		// Without Decode, the normalized samples are stretched directly over Range.
		func.decode[i][0] = func.range[i][0];
		func.decode[i][1] = func.range[i][1];
	    }
	}

	// read the samples
	int nSamples = func.n;
	for (i = 0; i < func.m; ++i) {
	    // Dividing before multiplying keeps the running product inside int range.
	    if (nSamples > Integer.MAX_VALUE / func.sampleSize[i]) {
		PDFError.error(-1, "Function has too many samples");
		return null;
	    }
	    nSamples *= func.sampleSize[i];
	}
	// Rounds up to whole bytes; 10 samples of 12 bits need 120 bits, so (120+7)/8 = 15 bytes.
	long nBytes = ((long) nSamples * bitsPerSample + 7) / 8;
	if (nBytes > Integer.MAX_VALUE) {
	    PDFError.error(-1, "Function has too many samples");
	    return null;
	}
	func.samples = new double[nSamples];
	buf = 0;
	bits = 0;
	// Used only in the general branch below, which never sees widths of 8, 16 or 32.
	int mask = (1 << bitsPerSample) - 1;
	str.reset();
	// The whole packed sample block is read in one call, sized by nBytes.
	byte[] delme = new byte[(int) nBytes]; 
	try {
        	str.read(delme, 0, delme.length);
	} catch (IOException ioe) {
	    
	}
	bytePos = 0;
	for (idx = 0; idx < nSamples; ++idx) {
	    // Byte-aligned widths are assembled directly, most significant byte first.
	    if (bitsPerSample == 8) {
		sample = (delme[bytePos++]&0xFF);
	    } else if (bitsPerSample == 16) {
		int hi = (delme[bytePos++]&0xFF);
		int lo = (delme[bytePos++]&0xFF);
		sample = ((hi << 8) + lo);
	    } else if (bitsPerSample == 32) {
		int b1 = (delme[bytePos++]&0xFF);
		int b2 = (delme[bytePos++]&0xFF);
		int b3 = (delme[bytePos++]&0xFF);
		int b4 = (delme[bytePos++]&0xFF);
		sample = ((((((b1 << 8) + b2) << 8) + b3) << 8) + b4);
	    } else {
		// buf holds bits pending; bytes are appended until enough bits are pending, then the
		// highest bitsPerSample of them are taken, so 4-bit samples from byte 0xAB come out as 0xA
		// then 0xB.
		while (bits < bitsPerSample) {
		    buf = (buf << 8) | (delme[bytePos++]&0xFF);
		    bits += 8;
		}
		sample = (buf >> (bits - bitsPerSample)) & mask;
		bits -= bitsPerSample;
	    }
	    func.samples[idx] = sample * sampleMul;
	}
	str.close();

	return func;
    }

    @Override
    public Object clone() {
	SampledFunction newFunc = new SampledFunction();
        super.clone(newFunc);
    	
    	// Each array field is cloned, so the copy gets its own sBuf to overwrite.
    	newFunc.sampleSize = sampleSize.clone();
    	newFunc.encode = encode.clone();
    	newFunc.decode = decode.clone();
    	newFunc.inputMul = inputMul.clone();
    	newFunc.idxMul = idxMul.clone();
    	newFunc.samples = samples.clone();
    	newFunc.sBuf = sBuf.clone();	

	return newFunc;
    }

    double getDecodeMax(int rangeIdx) {
	return decode[rangeIdx][1];
    }

    double getDecodeMin(int rangeIdx) {
	return decode[rangeIdx][0];
    }

    double getEncodeMax(int dimIdx) {
	return encode[dimIdx][1];
    }

    double getEncodeMin(int dimIdx) {
	return encode[dimIdx][0];
    }

    int getSampleSize(int dimIdx) {
	return sampleSize[dimIdx];
    }

    /**
     * Returns the internal array itself.
     */
    double[] getSamples() {
	return samples;
    }

    @Override
    int getType() {
	return 0;
    }

    @Override
    void transform(double[] in, double[] out) {
	int[][] e;
	double x;
	int i, j, k, idx0, idx1;
	e = (int[][]) Array.newInstance(int.class, new int[] {m, 2});
	double[] efrac0_,efrac1_;
	efrac0_ = new double[m];
	efrac1_ = new double[m];
	for (i = 0; i < m; ++i) {
	    // Moves the input into sample-index space and clamps it to 0 through sampleSize-1.
	    x = (in[i] - domain[i][0]) * inputMul[i] + encode[i][0];
	    if (x < 0) {
		x = 0;
	    } else if (x > sampleSize[i] - 1) {
		x = sampleSize[i] - 1;
	    }
	    e[i][0] = (int) x;
	    // At the last sample the upper neighbour is the same index, so the fraction weight has no
	    // effect.
	    if ((e[i][1] = e[i][0] + 1) >= sampleSize[i]) {
		e[i][1] = e[i][0];
	    }
	    // Weight of the upper neighbour; x=4.5 gives e=[4,5] with weights 0.5 and 0.5.
	    efrac1_[i] = x - e[i][0];
	    efrac0_[i] = 1 - efrac1_[i];
	}
	for (k = 0; k < n; ++k) {

	    // gather the samples at all corners of the enclosing cell;
	    // bit i of j selects the lower or upper index in dimension i
	    for (j = 0; j < (1 << m); ++j) {
		for (i = 0, idx0 = k, idx1 = j; i < m;
					    ++i, idx1 >>= 1) {
		    // Starting idx0 at k selects output k; bit i of j picks the lower or upper index in
		    // dimension i.
		    idx0 += idxMul[i] * e[i][idx1 & 1];
		}
		sBuf[j] = samples[idx0];
	    }

	    // interpolate linearly, one dimension at a time
	    int sz;
	    // Each pass blends the pairs (j, j+1), which differ only in dimension i, halving the
	    // count; with m=2 the corners go 4, 2, 1.
	    for (i = 0, sz = 1 << m; i < m; ++i, sz >>= 1) {
		for (j = 0; j < sz; j += 2) {
		    sBuf[j >> 1] = efrac0_[i] * sBuf[j]
				    + efrac1_[i] * sBuf[j + 1];
		}
	    }
	    // The interpolated value is mapped through Decode, then clamped to Range.
	    out[k] = sBuf[0] * (decode[k][1] - decode[k][0]) + decode[k][0];
	    if (out[k] < range[k][0]) {
		out[k] = range[k][0];
	    } else if (out[k] > range[k][1]) {
		out[k] = range[k][1];
	    }
	}
    }
}
