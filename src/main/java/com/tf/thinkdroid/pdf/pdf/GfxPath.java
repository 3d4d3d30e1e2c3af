/*
 * Wraps an Android Path and keeps extra state for the renderer: the current and subpath start
 * points, a segment count, whether the shape is still an axis-aligned rectangle, and a fill type.
 * moveTo only records a pending start point; the next lineTo, curveTo or close emits it, so a bare
 * moveTo adds nothing to the native path. Shapes are built untransformed. finalize then applies a
 * six-value affine transform once, and getBBox and getNativePath both call it before reading the
 * path. clear resets everything for reuse.
 */
package com.tf.thinkdroid.pdf.pdf;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.tf.thinkdroid.pdf.render.XYRect;

/**
 * Path.
 *
 */
class GfxPath implements Cloneable {
    // path type
    static final int PATHMOVETO = 0x1;
    static final int PATHLINETO = 0x2;
    static final int PATHCURVETO = 0x3;
    static final int PATHCLOSE = 0x4;
    
    private int type;
    /**
     * True while a moveTo point is recorded but not yet written to the native path.
     */
    private boolean justMoved;
    public Path path;
    private RectF rectF;
    private float lastY; 
    private float lastX;
    private float firstY;
    private float firstX;
    /**
     * Set after a line whose x is unchanged and cleared after a line whose y is unchanged; the
     * rectangle test needs it to flip on every edge.
     */
    private boolean bLastLineHor;
    /**
     * Once set, later finalize calls do nothing, even when given a different transform.
     */
    private boolean bFinalized;
    /**
     * A line counts as 1 and a cubic curve as 3. moveTo resets neither this count nor bIsRect, so
     * both cover the whole path.
     */
    private int numSegments;
    private boolean bIsRect;
    private boolean bClosed;
    

    
    //------------------------------------------------------------------------
    // GfxPath
    //------------------------------------------------------------------------
    
    GfxPath() {
        type = 0;
        justMoved = false;
        path = new Path();
        rectF = new RectF();
        lastX = lastY = 0.0f;
        firstX = firstY = 0.0f;
        bLastLineHor = false;
        bFinalized = false;
        numSegments = 0;
        bIsRect = true;
        bClosed = true;
    }
    
    /**
     * rewind empties the native path. rectF is left as it is, but clearing bFinalized makes the
     * next finalize recompute it.
     */
    void clear() { 
        type = 0;
        justMoved = false;
        path.rewind();
        lastX = lastY = 0.0f;
        firstX = firstY = 0.0f;
        bLastLineHor = false;
        bFinalized = false;
        numSegments = 0;
        bIsRect = true;
        bClosed = true;
    }
    
    @Override
    public Object clone() {
        GfxPath ret = new GfxPath();
        ret.justMoved = this.justMoved;
        // set copies the contours into the clone's own Path, so editing one path leaves the other
        // unchanged.
        ret.path.set(this.path);
        ret.rectF.set(this.rectF);
        ret.firstX = this.firstX;
        ret.firstY = this.firstY;
        ret.lastX = this.lastX;
        ret.lastY = this.lastY;
        ret.bLastLineHor = this.bLastLineHor;
        ret.bFinalized = this.bFinalized;
        ret.numSegments = this.numSegments;
        ret.bIsRect = this.bIsRect;
        ret.bClosed = this.bClosed;
        ret.type = this.type;

        return ret;
    }
    
    void close() {
    	// A close straight after a moveTo, with no segments yet, first emits the pending point so
    	// the close has a contour to act on.
    	if(justMoved && numSegments == 0) {
    		path.moveTo(firstX, firstY);
    	}
        path.close();
        // Fewer than three edges before close cannot form a rectangle; close supplies the fourth
        // edge.
        if (numSegments < 3) {
            bIsRect = false;
        }
        justMoved = false;
        // After a close, the current point goes back to the subpath start.
        lastX = firstX;
        lastY = firstY;
    }
    
    void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
    	if(justMoved) {
    		path.moveTo(firstX, firstY);
    	}
        path.cubicTo(x1, y1, x2, y2, x3, y3);
        bIsRect = false;
        // Counting a curve as three segments also pushes the count past the rectangle thresholds
        // used in lineTo and close.
        numSegments += 3;
        justMoved = false;
        lastX = x3;
        lastY = y3;
    }
    
    /**
     * tf is [a b c d e f]: a and d are the x and y scales, b is the y skew, c is the x skew, and e
     * and f translate. The transform is applied to the path in place.
     */
    public void finalize(float tf[]) {
        if (!bFinalized) {
            float [] mv = new float[9];
            mv[Matrix.MSCALE_X] = tf[0];
            mv[Matrix.MSKEW_Y] = tf[1];
            mv[Matrix.MSKEW_X] = tf[2];
            mv[Matrix.MSCALE_Y] = tf[3];
            mv[Matrix.MTRANS_X] = tf[4];
            mv[Matrix.MTRANS_Y] = tf[5];
            mv[Matrix.MPERSP_2] = 1;
            
            Matrix matrix = new Matrix();
            matrix.setValues(mv);
            path.transform(matrix);
            path.computeBounds(rectF, false);
            if (rectF.bottom < rectF.top) {
                float temp = rectF.bottom;
                rectF.bottom = rectF.top;
                rectF.top = temp;
            }
            if (rectF.right < rectF.left) {
                float temp = rectF.right;
                rectF.right = rectF.left;
                rectF.left = temp;
            }
            bFinalized = true;
        }
    }
    
    /**
     * The box is padded by the line width, halved when it exceeds 2. The int cast truncates the
     * origin, and adding 0.9999 rounds the far edge up. Each side is at least 1. For example, left
     * 10.2, right 20.5 and width 1 give x = 9 and width (int)(21.5 + 0.9999 - 9) = 13.
     */
    XYRect getBBox(float tf[], float dLineWidth) {
        XYRect xyRect;
        
        finalize(tf);
        xyRect = new XYRect();
        // pad the box by the line width, halved for wide lines
        if (dLineWidth > 2)
            dLineWidth /= 2.0F;
        xyRect.x = (int)(rectF.left - dLineWidth);
        xyRect.y = (int)(rectF.top - dLineWidth);
        xyRect.width = (int)(rectF.right + dLineWidth
                    + 0.9999F - xyRect.x); // for ceil
        if (xyRect.width <= 0) 
            xyRect.width = 1;
        xyRect.height = (int)(rectF.bottom + dLineWidth
                    + 0.9999F - xyRect.y); // for ceil
        if (xyRect.height <= 0) 
            xyRect.height = 1;
        return xyRect;
    }
    
    float getLastX() {
        return lastX;
    }
    
    float getLastY() {
        return lastY;
    }
    
    Path getNativePath(float tf[]) {
    	finalize(tf);
    	// Returns a copy, so the caller's changes do not touch this path.
    	return new Path(path);
    }

    public int getNumSegments() {
        return numSegments;
    }

    public int getType() {
        return type;
    }

    public boolean isClosed() {
        return bClosed;
    }
    
    boolean isCurPt() { 
    	return (numSegments > 0 || justMoved); 
    }
    
    boolean isPath() {
    	return (numSegments > 0);
    }

    public boolean isRect() {
        return bIsRect;
    }

    /**
     * The shape stays a rectangle only if it has at most four lines that switch between horizontal
     * and vertical, with the fourth ending at the subpath start. For moveTo(0,0) then lines to
     * (10,0), (10,5), (0,5) and (0,0), each step passes and the flag goes false, true, false,
     * true. A fifth line clears bIsRect.
     */
    void lineTo(float x, float y) {
    	if(justMoved) {
    		path.moveTo(firstX, firstY);
    	}
        path.lineTo(x, y);
        if(bIsRect) {
        	if(numSegments >= 4) {
        		bIsRect = false;
        	}
        	else if(x != lastX) {
        		if(y != lastY) {
        			bIsRect = false;
        		} 
        		else {
        			if(numSegments > 0) {
        				if(!bLastLineHor) {
        					bIsRect = false;
        				}
        				else if(numSegments == 3 && (x != firstX || y != firstY)) {
        					bIsRect = false;
        				}
        			}
        			bLastLineHor = false;
        		}
        	}
        	else {
        		// A line that does not change x, including a zero-length one, is treated as the
        		// vertical edge in this test.
        		if(numSegments > 0) {
        			if(bLastLineHor) {
        				bIsRect = false;
        			}
        			else if(numSegments == 3 && (x != firstX || y != firstY)) {
        				bIsRect = false;
        			}
        		}
        		bLastLineHor = true;
        	}
        }
        numSegments++;
        justMoved = false;
        lastX = x;
        lastY = y;
    }
    
    void moveTo(float x, float y) {
        justMoved = true;
        firstX = lastX = x;
        firstY = lastY = y;
    }

    /**
     * Bit 0x1 switches fill-type handling on: with PATHCLOSE also set the fill is even-odd,
     * otherwise winding. So 0x5 gives even-odd, 0x1 and 0x3 give winding, and 0x2 leaves the fill
     * type as it is.
     */
    public void setType(int type) {
        this.type = type;
        if((this.type & 1) != 0) {
        	if((this.type & PATHCLOSE) != 0) {
        		path.setFillType(Path.FillType.EVEN_ODD);
        	}
            else {
        		path.setFillType(Path.FillType.WINDING);
            }
        }
    }
}
