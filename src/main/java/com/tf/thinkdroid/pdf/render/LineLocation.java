/*
 * Holds one located region, given as begin and end coordinates, together with its kind (text line,
 * graphic or table) and its block and line indexes.
 */
package com.tf.thinkdroid.pdf.render;

public class LineLocation {
    public static final int LOCTYPETEXTLINE = 0;
    public static final int LOCTYPEGRAPHIC = 1;
    public static final int LOCTYPETABLE = 2;
    
    public int xBegin, yBegin, xEnd, yEnd;
    public int type, blockNumber, lineNumber;
    
    /**
     * Package-private, so only classes in this package create instances.
     */
    LineLocation(int xBegin, int yBegin, int xEnd, int yEnd,
		int type, int blockNumber, int lineNumber)
    {
	this.xBegin = xBegin;
	this.yBegin = yBegin;
	this.xEnd = xEnd;
	this.yEnd = yEnd;
	this.type = type;
	this.blockNumber = blockNumber;
	this.lineNumber = lineNumber;
    }
    
}
