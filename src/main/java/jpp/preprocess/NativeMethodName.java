package jpp.preprocess;

/**
 * Marks a method whose name is used bare in its native form.
 */
public @interface NativeMethodName
{

}
