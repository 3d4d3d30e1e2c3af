/*
 * Holds a pen's stroke settings: width, cap, join, miter limit and an optional dash pattern with
 * its phase. Every shorter constructor delegates to the six-argument one with defaults. That
 * constructor clamps the width and, when a dash array is given, keeps its own copy and builds a
 * matching Android DashPathEffect at once. The getters return the stored values, with the dash
 * array returned as a fresh copy.
 */
package com.tf.common.imageutil.mf.data;

import android.graphics.DashPathEffect;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.PathEffect;

import java.util.Arrays;

/**
 * Holds stroke attributes of a pen.
 */
public class StrokeAttr {
    
    private static final String tag = "StrokeAttr";
    
    float width;
    Cap cap;
    Join join;
    float miterlimit;
    float[] dash;
    float dash_phase;
    PathEffect path_effect;
    
    /**
     * Defaults are width 1, square cap, miter join, miter limit 10, no dash and phase 0.
     */
    public StrokeAttr() {
        this(1f, Cap.SQUARE, Join.MITER, 10.f, null, 0f);
    }
    
    public StrokeAttr(float lineWidth) {
        this(lineWidth, Cap.SQUARE, Join.MITER, 10.f, null, 0f);
    }
    
    public StrokeAttr(float lineWidth, Cap cap, Join join) {
        this(lineWidth, cap, join, 10.f, null, 0f);
    }
    
    public StrokeAttr(float lineWidth, Cap cap, Join join, float miterLimit) {
        this(lineWidth, cap, join, miterLimit, null, 0f);
    }
    
    public StrokeAttr(float lineWidth, Cap cap, Join join, float miterlimit, float[] dashArray, float dash_phase) {
        // Widths below 1 are raised to 1, so 0.5f, 0f or -3f all become 1f, while 2.5f stays 2.5f.
        width = (lineWidth < 1f) ? 1f : lineWidth;
        this.cap = cap;
        this.join = join;
        this.miterlimit = miterlimit;
        this.dash_phase = dash_phase;
        if (dashArray != null) {
            // The stored array is a copy, so later changes to the caller's array do not alter dash
            // or what getDashArray returns. Without a dash array, both dash and path_effect stay
            // null.
            this.dash = dashArray.clone();
            path_effect = new DashPathEffect(dashArray, dash_phase);
        }
    }
    
    public boolean equals(Object o) {
        if (o instanceof StrokeAttr) {
            StrokeAttr stroke = (StrokeAttr)o;
            
            // Width, join, cap and miter limit must match. The phase is compared only when this
            // stroke has a dash, so two undashed strokes with different phases are equal.
            // path_effect is never compared.
            return (width == stroke.width &&
                    join == stroke.join &&
                    cap == stroke.cap &&
                    miterlimit == stroke.miterlimit &&
                    (dash != null ? dash_phase == stroke.dash_phase &&
                    Arrays.equals(dash, stroke.dash) : stroke.dash == null));
        }
        return false;
    }
    
    /**
     * @return a copy of the dash array of pen, or null if there is none.
     */
    public float[] getDashArray() {
        return (dash == null) ? null : dash.clone();
    }

    /**
     * @return dash_phase of pen.
     */
    public float getDashPhase() {
        return dash_phase;
    }

    /**
     * @return end cap of pen.
     */
    public Cap getEndCap() {
        return cap;
    }
    
    /**
     * @return line join of pen.
     */
    public Join getLineJoin() {
        return join;
    }

    /**
     * @return line width of pen.
     */
    public float getLineWidth() {
        return width;
    }

    /**
     * @return miter limit of pen.
     */
    public float getMiterLimit() {
        return miterlimit;
    }
    
    public PathEffect getPathEffect() {
        return path_effect;
    }
}
