package jpp.preprocess;

/**
 * Parse an inline native method invocation conditionally
 * based on a preprocessor macro.
 */
public @interface ConditionalNative
{
	/**
	 * The name of the build option (as a preprocessor constant) needed to
	 * enable this API variant.
	 */
	String value();
}
