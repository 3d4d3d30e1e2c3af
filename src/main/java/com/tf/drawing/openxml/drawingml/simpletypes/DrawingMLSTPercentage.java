package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

public class DrawingMLSTPercentage implements Serializable
{
    private static final long serialVersionUID = 2647799397969652390L;
    
    public Integer value = null;

    /**
     * Gets the value in the unit of fraction (100000 translates to 1.0).
     * 
     */
    public final float getFraction()
    {
        // For example 50000 gives 0.5; a null value throws.
        return value / 100000.0f;
    }

    /**
     * Same as {@link #getFraction()}.
     */
    public final float toFraction()
    {
        return getFraction();
    }

    public final float toRatio()
    {
        return getFraction();
    }

    /**
     * Sets the value in the unit of fraction.
     * 
     */
    public final void setFraction(float fraceion)
    {
        value = (int) (100000.0f * fraceion);
    }

   
    /**
     * Returns an instance of ST_Percentage.
     * 
     * @param s
     *            ST_Percentage ("_%" / _) - 1 or more digits followed by a '%' The unit of the
     *            numerical part (1~n digits) is fraction (percentage/100).
     */
    public static DrawingMLSTPercentage parse(String s)
    {
        DrawingMLSTPercentage o = new DrawingMLSTPercentage();
        
        try {
            
            // Plain integers are taken as the raw value; text such as "50%" fails here and goes to
            // the percent branch.
            o.value = Integer.parseInt(s);
            
        } catch (NumberFormatException e) {
            
            int i = s.indexOf("%");
            // Text with no '%' gives index -1, so substring throws StringIndexOutOfBoundsException
            // to the caller.
            s = s.substring(0, i);
            float percent = Float.valueOf(s); // ST_Percentage
            // "50%" gives 0.5 as a fraction and is stored as 50000.
            o.setFraction(percent / 100);
        }
       
        return o;
    }
}
