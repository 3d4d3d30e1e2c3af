/*
 * Holds a rectangle as four integer edges. It supports clamping to another rectangle, value
 * equality, an all-zero check, and a bracketed printout that divides each edge by 100.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * PDF Rectangle class
 * 
 */
class PDFRectangle
{
    // boundary edges
    int y2, x2, y1, x1;

    // Default constructor
    PDFRectangle()
    {
        this.x1 = this.y1 = this.x2 = this.y2 = 0;
    }
    
    // Constructor
    PDFRectangle(int x1, int y1, int x2, int y2)
    {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }
    
    // Trim existing rectangle to given rectangle
    void clipTo(PDFRectangle rect)
    {
        // Each edge is clamped on its own into the other rectangle's range, so x1=-5 against
        // 0..100 becomes 0 and x1=150 becomes 100; this expects rect.x1 <= rect.x2 and rect.y1 <=
        // rect.y2.
        if (x1 < rect.x1)
            x1 = rect.x1;
        else if (x1 > rect.x2)
            x1 = rect.x2;
        if (x2 < rect.x1)
            x2 = rect.x1;
        else if (x2 > rect.x2)
            x2 = rect.x2;
        if (y1 < rect.y1)
            y1 = rect.y1;
        else if (y1 > rect.y2)
            y1 = rect.y2;
        if (y2 < rect.y1)
            y2 = rect.y1;
        else if (y2 > rect.y2)
            y2 = rect.y2;
    }
    
    public boolean equals(Object other)
    {
        PDFRectangle that = (PDFRectangle) other;
        if(that == null) {
            return false;
        }
        return x1 == that.x1 && y1 == that.y1 && x2 == that.x2 && y2 == that.y2;
    }
    
    // Is rectangle valid
    boolean isValid()
    {
        // A rectangle whose four edges are all zero counts as unset.
        return x1!=0 || y1!=0 || x2!=0 || y2!=0;
    }

    public String  toString()
    {
        StringBuffer buf = new StringBuffer();
        
	buf.append('[');
        // When all four edges are whole multiples of 100 they print as integers, such as 200 as 2;
        // otherwise every edge prints as a float, so 150 becomes 1.5.
        if (x1%100==0 && y1%100==0 && x2%100==0 && y2%100==0) {
            buf.append(x1/100);
            buf.append(' ');
            buf.append(y1/100);
            buf.append(' ');
            buf.append(x2/100);
            buf.append(' ');
            buf.append(y2/100);
        } else {
            buf.append(x1/100.0f);
            buf.append(' ');
            buf.append(y1/100.0f);
            buf.append(' ');
            buf.append(x2/100.0f);
            buf.append(' ');
            buf.append(y2/100.0f);
        }
	buf.append(']');
        
        return buf.toString();
    }
}
