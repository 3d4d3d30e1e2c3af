/*
 * Holds int ids for XML resources, one constant per resource, with values rising by one in
 * declaration order.
 */
package com.tf.thinkdroid.common.manager;

public final class R$xml {
	public static final int file_provider = 0x7F050000;
	public static final int pref_about = 0x7F050001;
	public static final int pref_file_properties = 0x7F050002;
	public static final int pref_manage_cache = 0x7F050003;
	public static final int pref_opensource_licenses = 0x7F050004;
	public static final int preferences_manager = 0x7F050005;
	public static final int searchable = 0x7F050006;
	public static final int show_preferences = 0x7F050007;
}
