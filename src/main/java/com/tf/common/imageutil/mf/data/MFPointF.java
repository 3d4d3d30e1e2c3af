package com.tf.common.imageutil.mf.data;

/**
 * Plain old java Class, as similar as possible to {@link java.awt.Point}
 * in private/protected usage, method and syntax.
 */
public class MFPointF {
    /**
     * Float counterpart of MFPoint with the same public mutable fields.
     */
    public float x, y;

    /**
     * Constructs and initializes a point at the origin
     * (0,0) of the coordinate space.
     */
    public MFPointF() {
    }

    /**
     * Constructs and initializes a point with the specified
     * coordinates.
     * @param x, y the coordinates of the point 
     */
    public MFPointF( float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Copy constructor
     */
    public MFPointF(MFPointF p) {
        this.x = p.x;
        this.y = p.y;
    }

    /**
     * Determines whether this <code>Point</code> lies at the
     * specified coordinates.
     *
     * @param x,y the coordinates in the form (x,y) 
     * @return <code>true</code> if <code>x</code> and <code>y</code> of this
     * <code>Point</code> equal the given values; <code>false</code> otherwise.
     */
    public final boolean equals(float x, float y) {
        // Exact float comparison, so values that differ by rounding are not equal.
        return this.x == x && this.y == y;
    }

    /**
     * Determines whether or not this <code>Point</code> and the
     * specified <code>Object</code> are equal. The two object are equal 
     * if <code>o</code> is an instace of <code>Point</code>,
     * and when <code>x</code> of this <code>Point</code> equals to 
     * <code>x</code> of <code>o</code> and <code>y</code> of this 
     * <code>Point</code> equals to <code>y</code> of <code>o</code>.
     *
     * @param obj the specified Object to be tested
     * @return <code>true</code> if the object to be tested is a 
     * <code>Point</code> that has the same values for <code>x</code> and
     * <code>y</code>; <code>false</code> otherwise.
     */
    public boolean equals(Object obj) {
        boolean res = false;

        if (obj instanceof MFPointF) {
            MFPointF pt = (MFPointF) obj;
            if (x == pt.x && y == pt.y) {
                res = true;
            }
        }

        return res;
    }

    /**
     * Sets the location of this <code>Point</code> to the 
     * specified <code>float</code> coordinates.
     *
     * @param x , y the coordinates of the point
     */
    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Returns a <code>String</code> representation of this
     * <code>Point</code> and its location in the (x,y) coordinate space.
     *
     * @return the string representation of this <code>Point</code>.
     */
    public String toString() {
        return "Point" + "(" + x + ", " + y + ")";
    }

}
