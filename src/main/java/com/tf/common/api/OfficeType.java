/*
 * Integer type codes shared by the office applications: base types are small numbers, while
 * extension codes add an offset to a private base (100, 200 or 500) to stay apart from them.
 */
package com.tf.common.api;

/**
 * <p>모든 Office가 공유해야할 type을 정의한다.</p>
 *
 */
public class OfficeType
{
    public static final int CALC  = 1;
    public static final int WRITE = 2;
    public static final int SHOW  = 3;	
	public static final int MANAGER = 4;
	
	public static final int CHART = 5;	
	/**
	 * For example, CHART_EXT_CHART is 500 + 1 = 501.
	 */
	private static final int CHART_EXT_BASE = 500;
	public static final int CHART_EXT_CHART = CHART_EXT_BASE + 1;
	
	public static final int PDF = 6;
	public static final int TXT = 7;
    
    public static final int COMMON = 11;
	/**
	 * COMMON_EXT_UI is 101, COMMON_EXT_KONG_LAYOUT 102 and COMMON_EXT_KONG_WINDOW 103.
	 */
	private static final int COMMON_EXT_BASE = 100;
	public static final int COMMON_EXT_UI = COMMON_EXT_BASE + 1;
	public static final int COMMON_EXT_KONG_LAYOUT = COMMON_EXT_BASE + 2;
	public static final int COMMON_EXT_KONG_WINDOW = COMMON_EXT_BASE + 3;
	
	private static final int WRITE_EXT_BASE = 200;
	public static final int WRITE_EXT_HTML_WRITE = WRITE_EXT_BASE + 1;
	
	public static final int START = 12;

}
