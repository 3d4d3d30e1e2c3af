/*
 * Holds one annotation border's style code, width, dash pattern and RGB colour, as set once in the
 * constructor and read through getters.
 */
package com.tf.thinkdroid.pdf.pdf;

class AnnotBorderStyle {
    static final int borderSolid = 1;
    static final int borderDashed = 2;
    static final int borderInset = 4;
    static final int borderUnderlined = 5;
    static final int borderBeveled = 3;
    
    private int type;
    private double width;
    private double[] dash;
    private double r, g, b;

    AnnotBorderStyle(int typeA, double widthA, double[] dashA, double rA, double gA,
	      double bA) {
		type = typeA;
		width = widthA;
		dash = dashA;
		r = rA;
		g = gA;
		b = bA;
		// A dashed border with no dash array gets a default pattern of a single entry, 3.
		if (type == borderDashed && dash == null) {
		    dash = new double[1];
		    dash[0] = 3;
		}
    }

    double getColorB() { return b; }

    double getColorG() { return g; }

    double getColorR() { return r; }

    double[] getDash() { return dash; }

    int getType() { return type; }

    double getWidth() { return width; }

}
