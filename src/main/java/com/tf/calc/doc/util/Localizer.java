package com.tf.calc.doc.util;

import zenrefen.jni.ZenrefenStub;

/**
 * Application의 Localization을 총괄하는 유틸리티 클래스
 *
 */
public class Localizer extends ZenrefenStub
{
    //-----------------------------------------------------------------------
    // zenrefen compatible section start 
    //-----------------------------------------------------------------------
    protected Localizer() { }

    //-----------------------------------------------------------------------
    // zenrefen compatible section end 
    //-----------------------------------------------------------------------
    

    public static native String getMessage(String key);
}
