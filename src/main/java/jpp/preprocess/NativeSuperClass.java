package jpp.preprocess;

/**
 * Indication of the native superclass of the annotated item.
 */
public @interface NativeSuperClass
{
    /**
     * The native superclass name.
     */            
    String value();
}
