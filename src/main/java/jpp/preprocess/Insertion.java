package jpp.preprocess;

/**
 * Text to be inserted into native API code
 */
public class Insertion
{
	/**
	 * Inserts the given text into the generated native code.
	 */
	public native static void insert(String s);

	/**
	 * Declared native, so its result comes from the native side rather than any Java body.
	 */
	public native static boolean check();
	/**
	 * The leading tab in this and RETURN_REFERENT is part of the inserted text.
	 */
	public final static String CLEAR_REFERENT = "	m_referent = (int)ZENREFEN_NULL;";
	public final static String ELSE = "#else";
	public final static String END_IF = "#endif";
	public final static String IF_0 =   "#if 0";
	public final static String IF_I18N_ENABLED = "#if JPP_I18N_ENABLED";
	public final static String IF_NIO_ENABLED = "#if JPP_NIO_ENABLED";
	public final static String IF_SECURITY_ENABLED = "#if JPP_SECURITY_ENABLED";
	public final static String IF_UPON_CDC = "#if JPP_JDK_VERSION >= JPP_JDK_CDC";
	public final static String RETURN_REFERENT = "	return (java_lang_Object_p)m_referent;";
}
