package com.tf.common.imageutil.mf.data;

/**
 * Plain old java Class, as similar as possible to java.awt.Rectangle
 * in private/protected usage, method and syntax.
 */
public class MFRect {
    /**
     * Edges are stored directly; width and height are derived and are negative when right<left or
     * bottom<top.
     */
    public int left, top, right, bottom;
    
    /**
     * Constructs and initializes a rect at the origin
     * (0,0) of the coordinate space.
     */
    public MFRect() {
    }

    /**
     * Constructs and initializes a rect with the specified
     * coordinates.
     * @param left, top, right, bottom the coordinates of the points
     */
    public MFRect( int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Copy constructor
     */
    public MFRect(MFRect r) {
        this.left = r.left;
        this.top = r.top;
        this.right = r.right;
        this.bottom = r.bottom;
    }

    /**
     * Determines whether or not the specified <code>Object</code> is 
     * equal to this <code>Rect</code>. The specified 
     * <code>Object</code> is equal to this <code>Rect</code> 
     * if  it is an instance of <code>Rect</code> and if its
     * location and size are the same as this <code>Rect</code>.
     *
     * @param  o an <code>Object</code> to be compared with this
     * <code>Rect</code>.
     * @return <code>true</code> if  <code>o</code> is an instance 
     * of <code>Rect</code> and has the same values; <code>false</code>
     * otherwise.
     */
    @Override
    public boolean equals( Object o ) {
        MFRect r = (MFRect) o;
        return r != null &&
                left == r.left && top == r.top && 
                right == r.right && bottom == r.bottom;
    }

    /**
     * Returns the height of this <code>Rect</code>.
     * @return the height of this <code>Rect</code>.
     */
    public final int height() {
        // Example: top=10, bottom=4 gives -6, since nothing orders the edges.
        return bottom - top;
    }

    /**
     * Translates this <code>Rect</code> the indicated distance,
     * to the right along the X coordinate axis, and
     * downward along the Y coordinate axis.
     * @param dx, dy the translation to apply to the rectangle
     */
    public void offset(int dx, int dy) {
        left += dx;
        top += dy;
        right += dx;
        bottom += dy;
    }

    /**
     * Sets the location of this <code>Rect</code> to the specified
     * <code>Rect</code>.
     */
    public void set(MFRect fromRect) {
        this.left = fromRect.left;
        this.top = fromRect.top;
        this.right = fromRect.right;
        this.bottom = fromRect.bottom;
    }

    /**
     * Returns a <code>String</code> representation of this
     * <code>Rect</code> object and its values.
     * @return  a <code>String</code> representing this
     *          <code>Rect</code> object's coordinates and size.
     */
    public String toString() {
        return "Rect" + "(" + left + ", " + top + " - " + right + ", " + bottom + ")";
    }

    /**
     * Returns the width of this <code>Rect</code>.
     * @return the width of this <code>Rect</code>.
     */
    public final int width() {
        // The subtraction can overflow int for extreme edges. Example: left=-2^31, right=1 wraps.
        return right - left;
    }

}
