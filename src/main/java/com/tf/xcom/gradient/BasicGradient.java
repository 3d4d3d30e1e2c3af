/*
 * Gradient kind codes: preset is 0, one color is 1 and two colors is 2; the private constructor
 * keeps the class from being instantiated outside itself.
 */
package com.tf.xcom.gradient;

import zenrefen.jni.ZenrefenStub;

public class BasicGradient extends ZenrefenStub
{
    //------------- Fields -------------

    public static final int ONE_COLOR = 1;

    public static final int PRESET = 0;

    public static final int TWO_COLORS = 2;

    //------------- Methods inherited by jppTransServerStubs -------------

    private BasicGradient()
    {
    }
}
