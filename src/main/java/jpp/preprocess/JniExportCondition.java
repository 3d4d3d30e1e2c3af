package jpp.preprocess;

/**
 * Export a JNI entry only if the macro passed into the
 * @JniExportCondition is enabled.
 */
public @interface JniExportCondition
{
    /**
	 * The name of the build option (as a preprocessor constant) needed to
	 * enable the JNI entry.
	 */
	String value();
}
