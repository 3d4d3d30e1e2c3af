package jpp.preprocess;

/**
 * Gives the preprocessor a hint about the native type of a field.
 */
public @interface NativeFieldType
{
	/**
	 * The native type of the field.
	 */
	String value();
}
