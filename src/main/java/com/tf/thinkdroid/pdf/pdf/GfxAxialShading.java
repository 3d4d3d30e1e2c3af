/*
 * Holds an axial shading, in which a parameter t taken from a domain is turned into a colour along
 * the line from (x0, y0) to (x1, y1). The static parse method reads /Coords, /Domain, /Function
 * and /Extend from a shading dictionary, builds the object, and then runs the inherited init on
 * the same dictionary, returning null on any failure. getColor evaluates the stored functions at a
 * given t. clone builds a copy that has its own clones of the functions.
 */
package com.tf.thinkdroid.pdf.pdf;

class GfxAxialShading extends GfxShading {
    
    /**
     * The end points of the axis, the parameter range t0 to t1, and whether the shading continues
     * beyond each end.
     */
    private float           x0, y0, x1, y1;
    private float           t0, t1;
    private Function[]      funcs;
    private int             nFuncs;
    private boolean         extend0, extend1;

    GfxAxialShading() {
        super();
    }

    GfxAxialShading(float x0A, float y0A,
                        float x1A, float y1A,
                        float t0A, float t1A,
                        Function[] funcsA, int nFuncsA,
                        boolean extend0A, boolean extend1A) {
        super(2);
        x0 = x0A;
        y0 = y0A;
        x1 = x1A;
        y1 = y1A;
        t0 = t0A;
        t1 = t1A;
        funcs = funcsA;
        nFuncs = nFuncsA;
        extend0 = extend0A;
        extend1 = extend1A;
    }

    static GfxAxialShading parse(PDFDict dict) {
        GfxAxialShading shading;
        Function[]     funcs;
        Object                 obj1, obj2;
        int                    nFuncs;
        float                  x0, y0, x1, y1;
        float                  t0, t1;
        boolean                extend0, extend1;

        // A fixed array of Function.maxInputs slots; only the first nFuncs entries are filled.
        funcs = new Function[Function.maxInputs];

        // get coords
        x0 = y0 = x1 = y1 = 0;
        obj1 = dict.lookup("/Coords");
        // /Coords must be an array of exactly four entries. A non-numeric entry is not rejected;
        // it simply leaves that coordinate at 0.
        if (!(obj1 instanceof PDFArray) || ((PDFArray)obj1).getLength() != 4) {
            PDFError.error(-1, "Missing or invalid Coords in shading dictionary");
            return null;
        }
        obj2 = ((PDFArray)obj1).get(0);
        if (obj2 instanceof Number) {
            x0 = ((Number)obj2).floatValue();
        }
        obj2 = ((PDFArray)obj1).get(1);
        if (obj2 instanceof Number) {
            y0 = ((Number)obj2).floatValue();
        }
        obj2 = ((PDFArray)obj1).get(2);
        if (obj2 instanceof Number) {
            x1 = ((Number)obj2).floatValue();
        }
        obj2 = ((PDFArray)obj1).get(3);
        if (obj2 instanceof Number) {
            y1 = ((Number)obj2).floatValue();
        }

        // get domain
        t0 = 0;
        // The default domain is 0 to 1, kept unless /Domain is a two-element array; each
        // non-numeric element keeps its own default.
        t1 = 1;
        obj1 = dict.lookup("/Domain");
        if (obj1 instanceof PDFArray && ((PDFArray)obj1).getLength() == 2) {
            obj2 = ((PDFArray)obj1).get(0);
            if (obj2 instanceof Number) {
                t0 = ((Number)obj2).floatValue();
            }
            obj2 = ((PDFArray)obj1).get(1);
            if (obj2 instanceof Number) {
                t1 = ((Number)obj2).floatValue();
            }
        }

        // get function
        obj1 = dict.lookup("/Function");
        // An array supplies one function per colour component, up to 32. The first entry that
        // fails to parse makes the whole shading fail.
        if (obj1 instanceof PDFArray) {
            nFuncs = ((PDFArray)obj1).getLength();
            if (nFuncs > Function.maxInputs) {
                PDFError.error(-1, "Invalid Function array in shading dictionary");
                return null;
            }
            for (int i = 0; i < nFuncs; ++i) {
                if ((funcs[i] = Function.parse(((PDFArray)obj1).get(i))) == null) {
                    return null;
                }
            }
        } else {
            // Anything that is not an array is parsed as a single function, so a missing /Function
            // entry fails inside Function.parse.
            nFuncs = 1;
            if ((funcs[0] = Function.parse(obj1)) == null) {
                return null;
            }
        }

        // get extend
        extend0 = extend1 = false;
        // Each end extends only when /Extend is a two-element array holding a Boolean true in that
        // position.
        obj1 = dict.lookup("/Extend");
        if (obj1 instanceof PDFArray && ((PDFArray)obj1).getLength() == 2) {
            obj2 = ((PDFArray)obj1).get(0);
            if (obj2 instanceof Boolean) {
                extend0 = ((Boolean)obj2).booleanValue();
            }
            obj2 = ((PDFArray)obj1).get(1);
            if (obj2 instanceof Boolean) {
                extend1 = ((Boolean)obj2).booleanValue();
            }
        }

        shading = new GfxAxialShading(x0, y0, x1, y1, t0, t1,
                                      funcs, nFuncs, extend0, extend1);
        // The base class init reads the rest of the dictionary. If it fails, the shading is
        // discarded.
        if (!shading.init(dict)) {
            return null;
        }
        return shading;
    }

    @Override
    public Object clone() {
        int         i;
        GfxAxialShading shading;

        shading = new GfxAxialShading();
        super.clone(shading);
        shading.x0 = this.x0;
        shading.y0 = this.y0;
        shading.x1 = this.x1;
        shading.y1 = this.y1;
        shading.t0 = this.t0;
        shading.t1 = this.t1;

        // The copy keeps the full slot count and clones each non-null function through its own
        // clone, so the two shadings do not share function objects.
        shading.funcs = new Function[this.funcs.length];
        for (i = this.funcs.length - 1; i >= 0; --i) {
            if (this.funcs[i] != null) {
                shading.funcs[i] = (Function)this.funcs[i].clone();
            }
        }
        shading.nFuncs = this.nFuncs;
        shading.extend0 = this.extend0;
        shading.extend1 = this.extend1;

        return shading;
    }

    /**
     * Builds a colour for parameter t. The value is passed to the functions unchanged, with no
     * clamping to the domain.
     */
    GfxColor getColor(double t) {
        double[] in = new double[1];
        double[] out = new double[Function.maxOutputs];
        GfxColor color = new GfxColor();
        int i;

        // Zeroing means any output slot that a function does not write turns into dblToCol(0).
        for (i = 0; i < Function.maxOutputs; ++i) {
            out[i] = 0;
        }
        in[0] = t;
        // One function fills every component from its outputs. With several functions, each one
        // contributes only its first output: for nFuncs = 3, the out[0] of funcs[1] becomes c[1].
        if (nFuncs == 1) {
            funcs[0].transform(in, out);
            for (i = 0; i < Function.maxOutputs; ++i) {
                color.c[i] = GfxColor.dblToCol(out[i]);
            }
        } else {
            for (i = 0; i < nFuncs; ++i) {
                funcs[i].transform(in, out);
                color.c[i] = GfxColor.dblToCol(out[0]);
            }
        }
        return color;
    }

    float getCoordX0() {
        return x0;
    }

    float getCoordY0() {
        return y0;
    }

    float getCoordX1() {
        return x1;
    }

    float getCoordY1() {
        return y1;
    }

    float getDomain0() {
        return t0;
    }

    float getDomain1() {
        return t1;
    }

    /**
     * i must be below the number of function slots, 32 after parse; slots from nFuncs onward are
     * null.
     */
    Function getFunc(int i) {
        return funcs[i];
    }

    int getNFuncs() {
        return nFuncs;
    }

    boolean getExtend0() {
        return extend0;
    }

    boolean getExtend1() {
        return extend1;
    }
}
