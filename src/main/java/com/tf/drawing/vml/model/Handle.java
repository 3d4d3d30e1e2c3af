package com.tf.drawing.vml.model;

import com.tf.drawing.AdjustHandle;
import com.tf.drawing.Range;

import java.awt.Point;

/**
 * This is responsible for the handles.
 */
public final class Handle {
    
    /** vector-description of handle */
    public String position = null;
    
    /** polar-description of handle */
    public String polar = null;
    
    /** mapping of the values */
    public Point map = new Point(0, 1000);
    
    /** X inverted */
    public boolean invertX = false;
    
    /** Y inverted */
    public boolean invertY = false;
    
    /** switch handle */
    public boolean switching = false;
    
    /** range of the x value */
    public Range xRange = null;
    
    /** range of the y value */
    public Range yRange = null;
    
    /** radius range */
    public Point radiusRange = new Point(0, 0);
    
    /** 
     * Constructor with AdjustHandle.
     */
    public Handle(AdjustHandle ah) {
        // Types 0, 1 and 2 copy the x range, the y range, or both, and type 3 sets a polar center.
        // Any other type sets no range.
        switch (ah.handleType) {
            case 0:
                xRange = ah.xRange;
                break;
            case 1:
                yRange = ah.yRange;
                break;
            case 2:
                xRange = ah.xRange;
                yRange = ah.yRange;
                break;
            case 3:
                polar = ah.cx + "," + ah.cy;
                break;
        }

        // y is added only when x is present, so a handle with only y gets no position.
        if (ah.x != null) {
            position = ah.x.toString();
            if (ah.y != null) {
                position += "," + ah.y.toString();
            }
        }

        // map, invertX, invertY and radiusRange keep their defaults, and Handles.makeTag never
        // writes them.
        switching = ah.switching;
    }

    /**
     * Make String form of this object
     */
    public final String toString() {
        return "(Handle:" + "position=" + this.position + ",polar=" + this.polar + ",map=" + this.map + ",invx=" + this.invertX + ",invy=" + this.invertY + ",switch=" + this.switching + ",xrange=" + this.xRange + ",yrange=" + this.yRange + ",radiusrange="
                + this.radiusRange + ")";
    }
}
