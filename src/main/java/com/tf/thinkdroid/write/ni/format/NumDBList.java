/*
 * Holds digit tables indexed by type and tags patterns with a type; createNumDBString("yyyy", 0)
 * gives 'NumDB0'yyyy. WriteDateTimeFormat reads one digit after the prefix and skips two
 * characters, so a type must be a single digit.
 */
package com.tf.thinkdroid.write.ni.format;

public class NumDBList {
	
	/** NumDB descriptor like "'NumDB[type]'[keywordString]*/
	public static final String NUMDB_PREFIX = "'NumDB";
	public static final String NUMDB_POSTFIX = "'";
	public static final int TYPE_CHINESE_CHARACTOR = 0;
	
	/** singleton object */
	private static NumDBList instance;
	private static String[][] numDB;
	
	public static synchronized NumDBList getInstance() {
		if (instance == null) {
			instance = new NumDBList();
			init();
		}
		return instance;
	}
	
	private static void init() {
		numDB = new String[][]{ 
				// TYPE_CHINESE_CHARACTOR
				new String[]{"〇", "一", "二", "三", "四", "五", "六", "七", "八", "九"},
		};
	}
	
	
	public String createNumDBString(String format, int type) {
		return NUMDB_PREFIX + String.valueOf(type) + NUMDB_POSTFIX + format;
	}
	
	/**
	 * The type indexes the table directly, and only index 0 exists.
	 */
	public String[] getNumDB(int type) {
		return numDB[type];
	}
}
