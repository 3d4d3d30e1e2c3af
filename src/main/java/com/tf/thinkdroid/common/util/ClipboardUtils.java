package com.tf.thinkdroid.common.util;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Annotation;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.Log;

import com.tf.common.api.ContextOwner;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Clipboard helpers that use the extended "clipboardEx" service when the device provides it, else
 * the platform clipboard.
 */
public final class ClipboardUtils {

	/**
	 * marker key
	 */
	private static final String CLIPBOARD_KEY = "com.tf.thinkdroid.clipboard.key";
	
	/**
	 * marker value
	 */
	private static final String CLIPBOARD_VALUE = "com.tf.thinkdroid.clipboard.value";
	
	/**
	 * Mark as a clipboard span
	 */
	public static void markClipboardSpan(Spannable span) {
	    // Covers the whole span so the text can later be recognised as clipboard content.
	    span.setSpan(new Annotation(CLIPBOARD_KEY, CLIPBOARD_VALUE), 0, 
	    		span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	}

	
	/**
	 * Makes the text the program's own clipboard text (marked, see isTFClipboardText), before it
	 * goes to the clipboard, so that pasting it keeps its styles.
	 */
	public static void setTFClipboardText(Spannable text) {
		markClipboardSpan(text);
	}

	/**
	 * Whether the text was put on the clipboard by this program (see markClipboardSpan), so its
	 * styles can be read back from its spans.
	 */
	public static boolean isTFClipboardText(CharSequence text) {
		if (!(text instanceof Spanned)) {
			return false;
		}
		Annotation[] marks = ((Spanned) text).getSpans(0, text.length(), Annotation.class);
		for (Annotation mark : marks) {
			if (CLIPBOARD_KEY.equals(mark.getKey()) && CLIPBOARD_VALUE.equals(mark.getValue())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Breaks styled text into runs of one text appearance each.
	 */
	public static RunBreaker createRunBreak(Spanned text) {
		return new RunBreaker(text);
	}

	/**
	 * A piece of styled text with one text appearance (or none): its start and end in the text.
	 */
	public static final class Run {
		private final TextAppearanceSpan span;
		private final int start;
		private final int end;

		Run(TextAppearanceSpan span, int start, int end) {
			this.span = span;
			this.start = start;
			this.end = end;
		}

		/** The appearance of the run, or null when the text has none there. */
		public TextAppearanceSpan getSpan() {
			return span;
		}

		public int getStart() {
			return start;
		}

		public int getEnd() {
			return end;
		}
	}

	/**
	 * The runs of styled text, in order: a run ends where a text appearance starts or ends.
	 */
	public static final class RunBreaker implements Iterable<Run> {
		private final ArrayList<Run> runs = new ArrayList<Run>();

		RunBreaker(Spanned text) {
			int length = text.length();
			int start = 0;
			while (start < length) {
				int end = text.nextSpanTransition(start, length, TextAppearanceSpan.class);
				TextAppearanceSpan[] spans = text.getSpans(start, end, TextAppearanceSpan.class);
				runs.add(new Run(spans.length > 0 ? spans[spans.length - 1] : null, start, end));
				start = end;
			}
		}

		@Override
		public Iterator<Run> iterator() {
			return runs.iterator();
		}
	}

	/**
	 * <p>
	 * Return whether the clipboard data contains a text or not.
	 * </p>
	 */
	public static boolean hasClipboardText(Context ctx) {
		// extended (unified) clipboard service
		boolean bReturn = false;
		String sMimeType = null;

		Object clipObj = ctx.getSystemService("clipboardEx");

		if (clipObj != null) {
			try {
				Method m = null;
				Integer nRet = 0;

				// The size query goes through reflection because the extended service type is not
				// known at compile time; reflection failures leave the result false.
				m = clipObj.getClass().getDeclaredMethod("getDataListSize", new Class[] {});
				if(m == null) {
					Log.d("Thinkdroid.ClipboardUtils", "could not found method = getDataListSize");
				}
				nRet = (Integer)m.invoke(clipObj, new Object[] {});
				if(nRet == null) {
					Log.d("Thinkdroid.ClipboardUtils", "getDataListSize return null. illegalstate.");
				}

				if (nRet > 0) bReturn = true;

			} catch(NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}

			if (bReturn) {
				try {
					// A non-empty list still counts as no text when the clip data or its
					// description cannot be read.
					ClipData clipData = SamsungUtils.getClipData(ctx);

					if (clipData == null) {
						Log.d("Thinkdroid.ClipboardUtils", "SamsungUtils.getClipData return null. illegalstate.");
						bReturn = false;
					} else {
						ClipDescription desc = clipData.getDescription();
						if (desc == null) {
							Log.d("Thinkdroid.ClipboardUtils", "SamsungUtils.clipData.getDescrpition is null.");
							bReturn = false;
						} else {
							sMimeType = desc.getMimeType(0);
						}
					}

				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		} else {
			// Default Behavior.
			ClipboardManager clipboard = (ClipboardManager)ctx.getSystemService(Context.CLIPBOARD_SERVICE);
			bReturn = clipboard.hasPrimaryClip();
			if (bReturn) {
				ClipData clipData = clipboard.getPrimaryClip();
				if (clipData != null) {
					// A plain-text item with no text makes the whole clip count as absent.
					for (int idx=0; idx<clipData.getItemCount(); idx++) {
						sMimeType = idx < clipData.getDescription().getMimeTypeCount() ? clipData.getDescription().getMimeType(idx) : sMimeType;
						if (ClipDescription.MIMETYPE_TEXT_PLAIN.equals(sMimeType)) {
							ClipData.Item item = clipData.getItemAt(idx);
							if (item != null && item.getText() == null) {
								bReturn = false;
								break;
							}
						}
					}
				}
			}
		}

		// type 3 contexts accept plain text only
		if (bReturn && sMimeType != null && ctx instanceof ContextOwner && ((ContextOwner)ctx).getType() == 3) {
			if (!new String("text/plain").equals(sMimeType)) {
				bReturn = false;
			}
		}

		return bReturn;
	}

	
	/**
	 * <p>
	 * Get ClipData from the System.
	 * </p>
	 */
	public static ClipData getClipData(Context ctx) {
		// With the extended service, the primary clip is used only when every plain-text item has
		// text; otherwise the extended data is used.
		Object clipObj = ctx.getSystemService("clipboardEx");
		ClipData clipData;

		if(clipObj != null) {
			// Returns null when hasClipboardText reports no text, even if a primary clip exists.
			if (hasClipboardText(ctx)) {
				ClipboardManager clipboard = (ClipboardManager)ctx.getSystemService(Context.CLIPBOARD_SERVICE);

				// use the extended clipboard when a plain-text item of the primary clip has no text
				clipData = clipboard.getPrimaryClip();
				if (clipData != null) {
					ClipData clipdata = clipboard.getPrimaryClip();
					if(clipdata != null) {
						String mimetype = null;
						for (int i=0; i<clipdata.getItemCount(); i++) {
							mimetype = i < clipdata.getDescription().getMimeTypeCount() ? clipdata.getDescription().getMimeType(i) : mimetype;
							if (ClipDescription.MIMETYPE_TEXT_PLAIN.equals(mimetype)) {
								ClipData.Item item = clipdata.getItemAt(i);
								if(item.getText() == null) {
									clipData = null;
									break;
								}
							}
						} 
					}
				}

				if (clipData == null) {
					clipData = SamsungUtils.getClipData(ctx);
				}
			} else {
				clipData = null;
			}
		} else {
			// Default behavior
			ClipboardManager clipboard = (ClipboardManager)ctx.getSystemService(Context.CLIPBOARD_SERVICE);
			clipData = clipboard.getPrimaryClip();
		}
		return clipData;
	}

}
