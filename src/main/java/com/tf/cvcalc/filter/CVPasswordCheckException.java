package com.tf.cvcalc.filter;

/** 예외를 발생시키기 위해 사용되는 Stub입니다.*/
public class CVPasswordCheckException extends zenrefen.jni.lang.RuntimeException_jni {
    /**
     * Protected so that instances come only from the native side; Java code does not construct it.
     */
    protected CVPasswordCheckException() {}
}
