package jpp.preprocess;

/**
 * Marks a field whose native layout is shared with a JNI array.
 */
public @interface SharedJniArray {

}
