/*
 * Reads and writes viewer settings as static calls over the context's default SharedPreferences;
 * no state is held between calls. Each getter reads one key and falls back to a fixed default when
 * the key is absent. Each setter stores one value and commits it at once, so the write finishes
 * before the call returns. Two keys are public so other code can read or build them directly.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Prefs
{
	/**
	 * Keys share the tfp_ prefix; a getter throws ClassCastException if its key was stored with a
	 * different type than it reads.
	 */
	private static final String KEY_BRIGHTNESS = "tfp_brightness";
	public static final String KEY_PAGE_SCROLLING = "tfp_page_scrolling";
	private static final String KEY_HIGHLIGHT_COLOR = "tfp_highlight_color";
	private static final String KEY_UNDERLINE_COLOR = "tfp_underline_color";
	private static final String KEY_CROSS_OUT_COLOR = "tfp_cross_out_color";
	private static final String KEY_NUM_RECENT_DOCS = "tfp_num_recent_docs";
	private static final String KEY_RECENT_FIND_INFO = "tfp_recent_find_info";
	private static final String KEY_DRAWING_COLOR = "tfp_drawing_color";
	private static final String KEY_DRAWING_WIDTH = "tfp_drawing_width";
	private static final String KEY_FREEHAND_COLOR = "tfp_freehand_color";
	private static final String KEY_FREEHAND_WIDTH = "tfp_freehand_width";
	private static final String KEY_STICKY_NOTE_COLOR = "tfp_sticky_note_color";
	private static final String KEY_TEXT_BOX_COLOR = "tfp_text_box_text_color";
	private static final String KEY_TEXT_BOX_FILL_COLOR = "tfp_text_box_fill_color";
	private static final String KEY_TEXT_BOX_BORDER_WIDTH = "tfp_text_box_border_width";

	/**
	 * No accessor here uses this prefix; callers form per-document keys by appending to it.
	 */
	public static final String KEY_RECENT_DOC_INFO_PREFIX = "tfp_recent_doc_info_";

	public static float getBrightness(Context context)
	{
		// Returns -1 until setBrightness has stored a value.
		return getSharedPreferences(context).getFloat(KEY_BRIGHTNESS, -1);
	}

	public static int getCrossOutColor(Context context)
	{
		// Colours are packed ARGB ints; every default here is fully opaque.
		return getSharedPreferences(context).getInt(KEY_CROSS_OUT_COLOR, 0xffff0000);
	}

	public static int getDrawingColor(Context context)
	{
		return getSharedPreferences(context).getInt(KEY_DRAWING_COLOR, 0xff0000ff);
	}

	public static float getDrawingWidth(Context context)
	{
		// Stroke widths are floats, with defaults of 3 for drawing, 2 for freehand and 5 for text
		// box borders.
		return getSharedPreferences(context).getFloat(KEY_DRAWING_WIDTH, 3);
	}

	public static int getFreehandColor(Context context)
	{
		return getSharedPreferences(context).getInt(KEY_FREEHAND_COLOR, 0xff0000ff);
	}

	public static float getFreehandWidth(Context context)
	{
		return getSharedPreferences(context).getFloat(KEY_FREEHAND_WIDTH, 2);
	}

	public static int getHighlightColor(Context context)
	{
		return getSharedPreferences(context).getInt(KEY_HIGHLIGHT_COLOR, 0xffffff00);
	}

	public static int getNumRecentDocs(Context context)
	{
		// No setter exists here; the default of 5 applies unless other code writes this key.
		return getSharedPreferences(context).getInt(KEY_NUM_RECENT_DOCS, 5);
	}

	public static String getPageScrolling(Context context)
	{
		// Defaults to "vert"; the setter stores whatever string it receives, unchecked.
		return getSharedPreferences(context).getString(KEY_PAGE_SCROLLING, "vert");
	}

	public static String getRecentFindInfo(Context context)
	{
		// Returns null when no find info has been stored.
		return getSharedPreferences(context).getString(KEY_RECENT_FIND_INFO, null);
	}

	/**
	 * Every accessor fetches the default preferences again on each call; the instance is not
	 * cached here.
	 */
	public static SharedPreferences getSharedPreferences(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static int getStickyNoteColor(Context context)
	{
		return getSharedPreferences(context).getInt(KEY_STICKY_NOTE_COLOR, 0xffffff00);
	}

	public static float getTextBoxBorderWidth(Context context)
	{
		return getSharedPreferences(context).getFloat(KEY_TEXT_BOX_BORDER_WIDTH, 5);
	}

	public static int getTextBoxColor(Context context)
	{
		return getSharedPreferences(context).getInt(KEY_TEXT_BOX_COLOR, 0xffff0000);
	}

	public static int getTextBoxFillColor(Context context)
	{
		return getSharedPreferences(context).getInt(KEY_TEXT_BOX_FILL_COLOR, 0xffffffff);
	}

	public static int getUnderlineColor(Context context)
	{
		return getSharedPreferences(context).getInt(KEY_UNDERLINE_COLOR, 0xff00ff00);
	}

	public static void setBrightness(Context context, float brightness)
	{
		// commit writes to storage on the calling thread and returns a success flag, which every
		// setter here ignores.
		getSharedPreferences(context).edit().putFloat(KEY_BRIGHTNESS, brightness).commit();
	}

	public static void setCrossOutColor(Context context, int color)
	{
		getSharedPreferences(context).edit().putInt(KEY_CROSS_OUT_COLOR, color).commit();
	}

	public static void setDrawingColor(Context context, int color)
	{
		getSharedPreferences(context).edit().putInt(KEY_DRAWING_COLOR, color).commit();
	}

	public static void setDrawingWidth(Context context, float width)
	{
		getSharedPreferences(context).edit().putFloat(KEY_DRAWING_WIDTH, width).commit();
	}

	public static void setFreehandColor(Context context, int color)
	{
		getSharedPreferences(context).edit().putInt(KEY_FREEHAND_COLOR, color).commit();
	}

	public static void setFreehandWidth(Context context, float width)
	{
		getSharedPreferences(context).edit().putFloat(KEY_FREEHAND_WIDTH, width).commit();
	}

	public static void setHighlightColor(Context context, int color)
	{
		getSharedPreferences(context).edit().putInt(KEY_HIGHLIGHT_COLOR, color).commit();
	}

	public static void setPageScrolling(Context context, String horzOrVert)
	{
		// Passing null stores null for this key.
		getSharedPreferences(context).edit().putString(KEY_PAGE_SCROLLING, horzOrVert).commit();
	}

	public static void setRecentFindInfo(Context context, String findInfo)
	{
		// Storing null makes getRecentFindInfo return null, the same result as never having stored
		// a value.
		getSharedPreferences(context).edit().putString(KEY_RECENT_FIND_INFO, findInfo).commit();
	}

	public static void setStickyNoteColor(Context context, int color)
	{
		getSharedPreferences(context).edit().putInt(KEY_STICKY_NOTE_COLOR, color).commit();
	}

	public static void setTextBoxBorderWidth(Context context, float textBoxBorderWidth)
	{
		getSharedPreferences(context).edit().putFloat(KEY_TEXT_BOX_BORDER_WIDTH, textBoxBorderWidth).commit();
	}

	public static void setTextBoxColor(Context context, int color)
	{
		getSharedPreferences(context).edit().putInt(KEY_TEXT_BOX_COLOR, color).commit();
	}

	public static void setTextBoxFillColor(Context context, int color)
	{
		getSharedPreferences(context).edit().putInt(KEY_TEXT_BOX_FILL_COLOR, color).commit();
	}

	public static void setUnderlineColor(Context context, int color)
	{
		getSharedPreferences(context).edit().putInt(KEY_UNDERLINE_COLOR, color).commit();
	}
}
