/*
 * Reads the function objects of a PDF document and maps input values to output values. The static
 * parse method accepts a stream, a dictionary or the identity name, reads the integer
 * /FunctionType and hands the object to the matching subclass parser. The protected init method
 * reads the /Domain and /Range pairs that every function type shares. Subclasses supply transform,
 * and callers read the input count, output count and bounds through the accessors.
 */
package com.tf.thinkdroid.pdf.pdf;

abstract class Function implements Cloneable {
    
    /**
     * The caps on input and output counts; init allocates domain, and range when it is present,
     * with this many rows whatever the dictionary declares.
     */
    static final int maxInputs = 32;
    static final int maxOutputs = 32;

    /**
     * Input count, which init sets to half the /Domain array length.
     */
    protected int m;
    /**
     * Output count, which comes only from /Range and stays 0 when the dictionary has no /Range.
     */
    protected int n;

    protected double domain[][];
    protected double range[][];
    protected boolean hasRange;   // set if Range is defined

    /**
     * Returns null after reporting an error when the object is of the wrong kind, lacks an integer
     * /FunctionType, has an unknown type, or when the subclass parser itself returns null.
     */
    protected static Function parse(Object obj) {
        Function                func;
        PDFDict  funcDict;
        Object                  obj1;
        int                     nType;

        if (obj instanceof PDFStream) {
            funcDict = ((PDFStream)obj).getDict();
        } else if (obj instanceof PDFDict) {
            funcDict = (PDFDict)obj;
        } else if (obj == "/Identity") {
            return new IdentityFunction();
        } else {
            PDFError.error(-1, "Expected function dictionary or stream");
            return null;
        }

        obj1 = funcDict.lookup("/FunctionType");
        if (! (obj1 instanceof Integer)) {
            PDFError.error(-1, "Function type is missing or wrong type");
            return null;
        }
        nType = ((Integer)obj1).intValue();
        // Only types 0, 2, 3 and 4 have parsers here, so any other number, type 1 included, falls
        // to the default branch and yields null.
        switch (nType) {
        case 0:
            func = SampledFunction.parse(obj, funcDict);
            break;
        case 2:
            func = ExponentialFunction.parse(obj, funcDict);
            break;
        case 3:
            func = StitchingFunction.parse(obj, funcDict);
            break;
        case 4:
            func = PostScriptFunction.parse(obj, funcDict);
            break;
        default:
            PDFError.error(-1, "Unimplemented function type (" + nType + ")");
            return null;
        }
        return func;
    }

    protected boolean init(PDFDict dict) {
        PDFArray domainArray;
        PDFArray rangeArray;
        Object obj1;
        int i;

        // get domain
        domain = new double[maxInputs][2];
        obj1 = dict.lookup("/Domain");
        if (! (obj1 instanceof PDFArray)) {
            PDFError.error(-1, "Function is missing domain");
            return false;
        }
        domainArray = (PDFArray)obj1;
        // Integer division drops an unpaired last element: a /Domain of length 5 gives m = 2 and
        // ignores the fifth number.
        m = domainArray.getLength() / 2;
        if (m > maxInputs) {
            PDFError.error(-1, "Functions with more than " + maxInputs + " inputs are unsupported");
            return false;
        }
        for (i = 0; i < m; ++i) {
            obj1 = domainArray.get(2 * i);
            if (obj1 instanceof Number) {
                domain[i][0] = ((Number)obj1).doubleValue();
            } else {
                PDFError.error(-1, "Illegal value in function domain array");
                return false;
            }
            obj1 = domainArray.get(2 * i + 1);
            if (obj1 instanceof Number) {
                domain[i][1] = ((Number)obj1).doubleValue();
            } else {
                PDFError.error(-1, "Illegal value in function domain array");
                return false;
            }
        }

        // get range
        hasRange = false;
        // Reset before the lookup so that a dictionary without /Range leaves hasRange false and
        // the output count at 0.
        n = 0;
        obj1 = dict.lookup("/Range");
        if (obj1 instanceof PDFArray) {
            hasRange = true;
            // The range array is allocated only on this path, so it stays unset when /Range is
            // absent.
            range = new double[maxOutputs][2];
            rangeArray = (PDFArray)obj1;
            n = rangeArray.getLength() / 2;
            if (n > maxOutputs) {
                PDFError.error(-1, "Functions with more than " + maxOutputs + " outputs are unsupported");
                return false;
            }
            for (i = 0; i < n; ++i) {
                obj1 = rangeArray.get(2 * i);
                if (obj1 instanceof Number) {
                    range[i][0] = ((Number)obj1).doubleValue();
                } else {
                    PDFError.error(-1, "Illegal value in function range array");
                    return false;
                }
                obj1 = rangeArray.get(2 * i + 1);
                if (obj1 instanceof Number) {
                    range[i][1] = ((Number)obj1).doubleValue();
                } else {
                    PDFError.error(-1, "Illegal value in function range array");
                    return false;
                }
            }
        }

        return true;
    }

    abstract int getType();

    @Override
    public Object clone() {
        return null;
    }

    /**
     * Copies the shared fields into a subclass instance. Array clone copies only the outer array,
     * so dest shares the inner [min, max] rows with this function.
     */
    protected void clone(Function dest) {
        dest.m = this.m;
        dest.n = this.n;
        if (this.domain != null) {
            dest.domain = this.domain.clone();
        }
        if (this.range != null) {
            dest.range = this.range.clone();
        }
        dest.hasRange = this.hasRange;
    }

    abstract void transform(double[] in, double[] out);

    int getInputSize() {
        return m;
    }

    int getOutputSize() {
        return n;
    }

    double getDomainMin(int i) {
        return domain[i][0];
    }

    double getDomainMax(int i) {
        return domain[i][1];
    }

    boolean getHasRange() {
        return hasRange;
    }

    /**
     * Callers should check getHasRange first, because range is only filled when /Range exists; i
     * must be below getOutputSize.
     */
    double getRangeMin(int i) {
        return range[i][0];
    }

    double getRangeMax(int i) {
        return range[i][1];
    }
}
