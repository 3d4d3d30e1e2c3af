package jpp.preprocess;

/**
 * Mark an interface as being used generically.
 */
public @interface GenericAPI { }
