package jpp.preprocess;

/**
 * Forces a method to be inlined
 */
public @interface ForceInline {}
