package jpp.preprocess;

/**
 * The native return type of the method, e.g. "void", "void_p",
 * "java_lang_Object_p", "jint" or "jlong".
 */
public @interface NativeMethodType
{
    /**
     * The native return type, such as "jint" or "void_p".
     */
    String value();
}
