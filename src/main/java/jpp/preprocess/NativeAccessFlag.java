package jpp.preprocess;

/**
 * Native access flags for the annotated item.
 */
public @interface NativeAccessFlag
{
	/**
	 * The access flags, combined with vertical lines for more than one.
	 */
	String value();
}
