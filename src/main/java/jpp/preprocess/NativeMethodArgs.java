package jpp.preprocess;

/**
 * The argument types in the native signature of this method.
 */
public @interface NativeMethodArgs
{
    /**
     * Native argument types for the method's native signature.
     */
    String value();
}
