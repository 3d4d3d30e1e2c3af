package jpp.preprocess;

/**
 * Marks a part of a file that is only included when a build option is enabled.
 */
public @interface ConditionalSection
{
	/**
	 * The name of the build option (as a preprocessor constant) needed to
	 * enable this type of region.
	 */
	String value();
}
