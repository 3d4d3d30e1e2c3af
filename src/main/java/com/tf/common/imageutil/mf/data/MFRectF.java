package com.tf.common.imageutil.mf.data;

/**
 * Plain old java Class, as similar as possible to java.awt.Rectangle
 * in private/protected usage, method and syntax.
 */
public class MFRectF {
    /**
     * Float counterpart of MFRect, with public edges and no ordering rule.
     */
    public float left, top, right, bottom;
    
    /**
     * Constructs and initializes a rect at the origin
     * (0,0) of the coordinate space.
     */
    public MFRectF() {
    }

    /**
     * Constructs and initializes a rect with the specified
     * coordinates.
     * @param left, top, right, bottom the coordinates of the points
     */
    public MFRectF( float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Widens the int edges of an MFRect to float; very large ints may lose precision.
     */
    public MFRectF(MFRect p)
    {
        this.left = p.left;
        this.top = p.top;
        this.right = p.right;
        this.bottom = p.bottom;
    }

    /**
     * Copy constructor
     */
    public MFRectF(MFRectF r) {
        this.left = r.left;
        this.top = r.top;
        this.right = r.right;
        this.bottom = r.bottom;
    }

    /**
     * Determines whether or not the specified <code>Object</code> is 
     * equal to this <code>RectF</code>. The specified 
     * <code>Object</code> is equal to this <code>RectF</code> 
     * if  it is an instance of <code>RectF</code> and if its
     * location and size are the same as this <code>RectF</code>.
     *
     * @param  o an <code>Object</code> to be compared with this
     * <code>RectF</code>.
     * @return <code>true</code> if  <code>o</code> is an instance 
     * of <code>RectF</code> and has the same values; <code>false</code>
     * otherwise.
     */
    @Override
    public boolean equals( Object o ) {
        MFRectF r = (MFRectF) o;
        return r != null &&
                left == r.left && top == r.top && 
                right == r.right && bottom == r.bottom;
    }

    /**
     * Returns the height of this <code>RectF</code> in float precision.
     * @return the height of this <code>RectF</code>.
     */
    public final float height() {
        // Float subtraction, so large coordinates may lose precision. Example: 16777216f+1 stays
        // 16777216f.
        return bottom - top;
    }

    /**
     * Translates this <code>RectF</code> the indicated distance,
     * to the right along the X coordinate axis, and
     * downward along the Y coordinate axis.
     * @param dx, dy the translation to apply to the rectangle
     */
    public void offset(float dx, float dy) {
        left += dx;
        top += dy;
        right += dx;
        bottom += dy;
    }

    /**
     * Sets the location of this <code>RectF</code> to the specified
     * <code>RectF</code>.
     */
    public void set(MFRectF fromRect) {
        this.left = fromRect.left;
        this.top = fromRect.top;
        this.right = fromRect.right;
        this.bottom = fromRect.bottom;
    }

    /**
     * Returns a <code>String</code> representation of this
     * <code>RectF</code> object and its values.
     * @return  a <code>String</code> representing this
     *          <code>RectF</code> object's coordinates and size.
     */
    public String toString() {
        return "Rect" + "(" + left + ", " + top + " - " + right + ", " + bottom + ")";
    }

    /**
     * Returns the width of this <code>RectF</code> in float precision.
     * @return the width of this <code>RectF</code>.
     */
    public final float width() {
        return right - left;
    }

}
