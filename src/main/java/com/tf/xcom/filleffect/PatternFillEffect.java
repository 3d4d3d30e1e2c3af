/*
 * Extends ZenrefenStub with only a protected no-argument constructor and no members of its own.
 */
package com.tf.xcom.filleffect;

import zenrefen.jni.ZenrefenStub;

public class PatternFillEffect extends ZenrefenStub
{
    //------------- Methods inherited by jppTransServerStubs -------------

    protected PatternFillEffect()
    {
    }
}
