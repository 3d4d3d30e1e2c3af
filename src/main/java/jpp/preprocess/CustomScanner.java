package jpp.preprocess;

/**
 * Marker annotation for the preprocessor.
 */
public @interface CustomScanner {}
