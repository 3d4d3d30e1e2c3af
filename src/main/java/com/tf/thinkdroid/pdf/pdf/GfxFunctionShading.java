/*
 * Holds a function-based shading: a rectangular domain, a 6-element matrix and up to 32 functions,
 * all read from a shading dictionary by parse. getColor evaluates the functions at a point to
 * produce a colour, either one function filling every component or several functions giving one
 * component each. clone copies the matrix and each function so the copy can be changed
 * independently.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * Function-based shading (shading type 1).
 */
class GfxFunctionShading extends GfxShading
{

    /**
     * Defaults to x and y in 0..1; /Domain lists its values in the order x0, x1, y0, y1.
     */
    private float x0, y0, x1, y1;  // domain
    private float[] matrix;        // transform matrix
    private Function[] funcs;
    private int nFuncs;

    //------------------------------------------------------------------------

    /**
     * Constructor
     *
     */
    GfxFunctionShading()
    {
    }

    /**
     * Constructor
     *
     */
    GfxFunctionShading ( float _x0, float _y0, float _x1, float _y1, float []_matrix, Function []_funcs, int _nFuncs)
    {
        super (1);
        x0 = _x0; y0 = _y0; x1 = _x1; y1 = _y1;
        matrix = _matrix;
        funcs = _funcs;
        nFuncs = _nFuncs;
    }

    //------------------------------------------------------------------------

    /**
     * parse
     *
     */
    static GfxFunctionShading parse( PDFDict  dict)
    {
        GfxFunctionShading shading;
        float x0, y0, x1, y1;
        float []matrix = new float[6];
        Function []funcs;
        int nFuncs;
        Object   obj1;
        // Fixed capacity of 32, matching the limit checked below.
        funcs = new Function[32];

        // domain
        if ( ( obj1 = dict.lookup( "/Domain")) instanceof PDFArray
             && ((PDFArray)obj1).getLength() == 4)
        {
            Object   obj2;
            // Each non-numeric element falls back to its own default, while the other elements are
            // still read.
            if ((obj2 = ((PDFArray)obj1).get(0)) instanceof Number)
            {
                x0 = ((Number)obj2).floatValue ();
            }
            else
                x0 = 0;
            if ((obj2 = ((PDFArray)obj1).get(1)) instanceof Number)
            {
                x1 = ((Number)obj2).floatValue ();
            }
            else
                x1 = 1;
            if ((obj2 = ((PDFArray)obj1).get(2)) instanceof Number)
            {
                y0 = ((Number)obj2).floatValue ();
            }
            else
                y0 = 0;
            if ((obj2 = ((PDFArray)obj1).get(3)) instanceof Number)
            {
                y1 = ((Number)obj2).floatValue ();
            }
            else
                y1 = 1;
        }
        else
        {
            x0 = y0 = 0;
            x1 = y1 = 1;
        }

        // matrix
        matrix[0] = 1; matrix[1] = 0;
        matrix[2] = 0; matrix[3] = 1;
        matrix[4] = 0; matrix[5] = 0;
        if ( ( obj1 = dict.lookup( "/Matrix")) instanceof PDFArray
             && ((PDFArray)obj1).getLength() == 6)
        {
            for (int i = 0; i < 6; ++i)
            {
                Object   obj2;
                if ( ( obj2 =((PDFArray)obj1).get(i)) instanceof Number)
                {
                    matrix[i] =((Number) obj2).floatValue ();
                }
            }
        }

        // function(s)
        if ( ( obj1 = dict.lookup( "/Function")) instanceof PDFArray)
        {
            nFuncs = ((PDFArray)obj1).getLength();
            // More than 32 functions cannot fit the funcs array, so the shading is rejected.
            if (nFuncs > 32)
            {
                PDFError.error( -1, "Invalid Function array in shading dictionary");
                return  null;
            }
            for (int i = 0; i < nFuncs; ++i)
            {
                // One unparseable function fails the whole shading.
                if (( funcs[i] = Function.parse( ((PDFArray)obj1).get(i))) == null)
                    return  null;
            }
        }
        else
        {
            // A non-array /Function is parsed as a single function; a missing or bad entry makes
            // Function.parse return null and parse fails.
            nFuncs = 1;
            if ( (funcs[0] = Function.parse( obj1)) == null)
                return  null;
        }

        shading = new GfxFunctionShading (x0, y0, x1, y1, matrix, funcs, nFuncs);
        // The shared GfxShading init must also succeed, otherwise null is returned.
        if(!shading.init (dict))
            shading = null;
        return  shading;
    }

    /**
     * Copy
     *
     */
    @Override
    public Object clone()
    {
        GfxFunctionShading shading = new GfxFunctionShading();
        super.clone(shading);
        shading.x0 = x0;
        shading.y0 = y0;
        shading.x1 = x1;
        shading.y1 = y1;
        shading.matrix = matrix.clone();
        shading.funcs = new Function[funcs.length];
        // Copies across the full array length, leaving unused slots null.
        for( int i = funcs.length - 1; i >= 0; -- i )
        {
            if( funcs[i] != null )
                shading.funcs[i] = (Function)funcs[i].clone();
        }
        shading.nFuncs = nFuncs;
        return shading;
    }

    /**
     * getColor
     *
     */
    GfxColor getColor( double x, double y)
    {
        GfxColor color = new GfxColor();
        double []in = new double[2];
        // Sized and zeroed to 32 so components a function does not write stay 0.
        double []out = new double[32];
        int i;
        
        for(i=0; i<32; i++){
            out[i] = 0D;
        }

        in[0] = x;
        in[1] = y;

        // One function maps its outputs to components one to one; with several, component i is
        // output 0 of function i, e.g. three functions fill c[0] to c[2].
        if (nFuncs == 1)
        {
            (funcs[0]).transform( in, out);
            for(i=0; i<32; i++){
                color.c[i] = GfxColor.dblToCol( out[i]);
            }
        }
        else
        {
            for (i = 0; i < nFuncs; ++i)
            {
                (funcs[i]).transform( in, out);
                color.c[i] = GfxColor.dblToCol( out[0]);
            }
        }
        return  color;
    }

    /**
     * Return the x0
     */
    float getDomainX0()
    {
        return x0;
    }

    /**
     * Return the x1
     */
    float getDomainX1()
    {
        return x1;
    }

    /**
     * Return the y0
     */
    float getDomainY0()
    {
        return y0;
    }

    /**
     * Return the y1
     */
    float getDomainY1()
    {
        return y1;
    }

    /**
     * Return the function at index i
     */
    Function getFunc(int i)
    {
        // Indices from nFuncs up to 31 return null, not a function.
        return funcs[i];
    }

    /**
     * Return the matrix
     */
    float[] getMatrix()
    {
        // Returns the internal array itself, so changes by a caller alter this shading.
        return matrix;
    }

    /**
     * Return the number of functions
     */
    int getNFuncs()
    {
        return nFuncs;
    }
}
