package jpp.preprocess;

/**
 * Use a default implementation only if enabled as a build option.
 */
public @interface ConditionalImplementation
{
	/**
	 * The name of the build option (as a preprocessor constant) needed to
	 * enable this default implementation.
	 */
	String value();
}
