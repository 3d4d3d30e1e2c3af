/*
 * Eases a linear progress ratio with the left half of a normal density: getRatio maps the ratio
 * onto x in [-2.7, 0], evaluates gaussian there and divides the result by max_h.
 */
package com.lordedor.pansy3d.engine.smooth;

public class Gaussian {

    static final float round = 0.8f;
    static final float double_round = round * round * 2;
    static final float max_h = 0.5f;
    static final float range_x = 2.7f;
    
    static final float bottom = ((float)Math.sqrt(Math.PI * 2) * round);
        
    protected static float gaussian(float x)
    {
        // e ^(-(x*x) / (2 * round * round)) / (round * sqrt(PI * 2))
        float up = (float)Math.pow( Math.E, -(x*x) / (double_round) );
        
        return up / bottom;
    }
    
    public static float getRatio(float ratio)
    {
        float res = 1;
        
        if( ratio >= 1 )
            res = 1;
        else if( ratio <= 0 )
            res = 0;
        else
        {
            // For ratio 0.5, x is -1.35, gaussian gives about 0.120 and the result is about 0.240;
            // outputs run from about 0.003 just above 0 to about 0.997 just below 1.
            float x = -(1 - ratio) * range_x;
            res = gaussian(x)/max_h;
            if (res > 1) res = 1f;
            if (res < 0) res = 0f;            
        }
        
        return res;
    }
}
