package com.tf.calc.doc.exception;

import zenrefen.jni.lang.Exception_jni;

/**
 * Circular Ref.가 생겼을 때에 throw되는 Exception
 * 
 */
public class CircularRefException extends Exception_jni
{
    //-----------------------------------------------------------------------
    // zenrefen compatible section start 
    //-----------------------------------------------------------------------
    protected CircularRefException() { }

    //-----------------------------------------------------------------------
    // zenrefen compatible section end 
    //-----------------------------------------------------------------------

    //-------------------------------------------------------------------
    // Overriding method section
    //-------------------------------------------------------------------

    @Override
    public native void printStackTrace();

}
