/*
 * Keeps one TextDocument per document object in an identity map filled by open, which reads the
 * file, splits it into paragraphs (optionally joining lines and collapsing runs of blank ones) and
 * reports start, a new id and success back to the document through reflected callbacks. Lines are
 * laid out lazily in draw for the given width less margins; onSizeChanged clears them so the next
 * draw lays out again, while font size and line-height changes lay out at once at the last width
 * and scroll back to the paragraph that was at the top. Scrolling clamps scrollY to the content
 * height and reports onMoved. search records every case-insensitive match and makes current the
 * first at or below the top paragraph; draw shades the matches, and ShadowTextSearchInfo reads the
 * current one. A document that was never opened gets a fresh empty TextDocument on each lookup, so
 * settings made on it are not kept.
 */
package com.tf.textengine;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the native text engine behind com.tf.ni.NativeInterface as the text viewer uses it
 * (GUIDE "Native methods"): opens a text file as paragraphs, lays them out in lines for the width
 * it draws at, scrolls by pixels, lines, pages and paragraphs, draws the visible lines with their
 * search matches marked, and finds a keyword. It reports to the document (com.tf.thinkdroid.ni
 * .Document) as the engine does. stubs/ is built before the main code, so the engine reaches the
 * main classes by name.
 */
@Implements(className = "com.tf.ni.NativeInterface")
public class ShadowNativeInterface {
	private static final String DOC = "com.tf.ni.NativeDocument";
	private static Object instance;
	private static int dpi = 160;
	private static int nextDocId = 1;
	private static final Map<Object, TextDocument> documents = new IdentityHashMap<>();

	/** One open document: its paragraphs, layout, position and search. */
	static final class TextDocument {
		final List<String> paragraphs = new ArrayList<>();
		int fontSize = 20;
		int fontColor = 0xff000000;
		int backgroundColor = 0xffe5e5e5;
		int lineHeightRatio = 100;
		float scrollY;
		int width;
		int height;
		/** the first line of each paragraph, and where the lines start in it */
		final List<int[]> lines = new ArrayList<>();
		int[] paragraphFirstLine = new int[0];
		String keyword;
		final List<int[]> matches = new ArrayList<>();
		int currentMatch = -1;

		Paint paint() {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTextSize(fontSize * dpi / 160f);
			paint.setColor(fontColor);
			return paint;
		}

		float lineHeight() {
			return fontSize * dpi / 160f * 1.3f * lineHeightRatio / 100f;
		}

		/** Breaks the paragraphs into lines {paragraph, start, end} for the width. */
		void layout(int width) {
			if (width == this.width && !lines.isEmpty()) {
				return;
			}
			this.width = width;
			lines.clear();
			paragraphFirstLine = new int[paragraphs.size()];
			Paint paint = paint();
			for (int p = 0; p < paragraphs.size(); p++) {
				paragraphFirstLine[p] = lines.size();
				String text = paragraphs.get(p);
				int start = 0;
				do {
					int n = width > 0 ? paint.breakText(text, start, text.length(), true, width, null) : text.length() - start;
					int end = start + Math.max(1, n);
					if (end < text.length()) {
						int space = text.lastIndexOf(' ', end);
						if (space > start) {
							end = space + 1;
						}
					}
					lines.add(new int[] { p, start, Math.min(end, text.length()) });
					start = end;
				} while (start < text.length());
			}
		}

		void relayout() {
			int top = paragraphAt(0);
			lines.clear();
			layout(width);
			scrollY = top < paragraphFirstLine.length ? paragraphFirstLine[top] * lineHeight() : 0;
		}

		float contentHeight() {
			return lines.size() * lineHeight();
		}

		void scrollTo(float y) {
			scrollY = Math.max(0, Math.min(y, contentHeight() - Math.max(height, lineHeight())));
			scrollY = Math.max(0, scrollY);
		}

		int paragraphAt(float y) {
			if (lines.isEmpty()) {
				return 0;
			}
			int line = (int) ((scrollY + y) / lineHeight());
			return lines.get(Math.max(0, Math.min(line, lines.size() - 1)))[0];
		}

		void moveToParagraph(int index) {
			if (index >= 0 && index < paragraphFirstLine.length) {
				scrollTo(paragraphFirstLine[index] * lineHeight());
			}
		}
	}

	private static TextDocument doc(Object document) {
		synchronized (documents) {
			TextDocument d = documents.get(document);
			return d != null ? d : new TextDocument();
		}
	}

	private static void tell(Object document, String callback, ClassParameter<?>... args) {
		ReflectionHelpers.callInstanceMethod(document, callback, args);
	}

	@Implementation
	protected static Object getInstance() {
		if (instance == null) {
			instance = ReflectionHelpers.callConstructor(loadClass("com.tf.thinkdroid.write.ni.WriteInterface"));
		}
		return instance;
	}

	@Implementation
	protected static void setInstance(@ClassName("com.tf.ni.NativeInterface") Object face) {
		instance = face;
	}

	private static Class<?> loadClass(String name) {
		try {
			return Class.forName(name, true, ShadowNativeInterface.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	@Implementation
	protected void load(int dpi) {
		ShadowNativeInterface.dpi = dpi;
	}

	@Implementation
	protected void onSizeChanged() {
		synchronized (documents) {
			for (TextDocument d : documents.values()) {
				d.lines.clear();
			}
		}
	}

	@Implementation
	protected int getFileType(@ClassName(DOC) Object document, String path) {
		return 0;
	}

	@Implementation
	protected void open(@ClassName(DOC) Object document, String path, int fileType, boolean joinParagraph,
			boolean combineEmptyParagraph, String encoding) {
		tell(document, "onFilterStarted");
		TextDocument d = new TextDocument();
		boolean ok;
		try {
			String text = new String(Files.readAllBytes(Paths.get(path)),
					encoding == null || encoding.isEmpty() ? StandardCharsets.UTF_8 : Charset.forName(encoding));
			if (text.startsWith("\ufeff")) {
				text = text.substring(1);
			}
			StringBuilder joined = null;
			boolean lastEmpty = false;
			for (String line : text.split("\r\n|\r|\n", -1)) {
				boolean empty = line.trim().isEmpty();
				if (joinParagraph && !empty) {
					// lines join into one paragraph up to an empty line
					joined = joined == null ? new StringBuilder(line) : joined.append(' ').append(line.trim());
					continue;
				}
				if (joined != null) {
					d.paragraphs.add(joined.toString());
					joined = null;
				}
				if (!(empty && lastEmpty && (combineEmptyParagraph || joinParagraph))) {
					d.paragraphs.add(line);
				}
				lastEmpty = empty;
			}
			if (joined != null) {
				d.paragraphs.add(joined.toString());
			}
			// a final line break ends the last paragraph and opens none
			if (d.paragraphs.size() > 1 && d.paragraphs.get(d.paragraphs.size() - 1).isEmpty() && text.endsWith("\n")) {
				d.paragraphs.remove(d.paragraphs.size() - 1);
			}
			synchronized (documents) {
				documents.put(document, d);
			}
			tell(document, "setDocId", ClassParameter.from(int.class, nextDocId++));
			ok = true;
		} catch (IOException | RuntimeException e) {
			ok = false;
		}
		tell(document, "onFilterEnded", ClassParameter.from(boolean.class, ok));
	}

	@Implementation
	protected void close(@ClassName(DOC) Object document) {
		synchronized (documents) {
			documents.remove(document);
		}
	}

	@Implementation
	protected void draw(@ClassName(DOC) Object document, Canvas canvas, int left, int top, int right, int bottom) {
		TextDocument d = doc(document);
		Paint paint = d.paint();
		float lineHeight = d.lineHeight();
		int margin = (int) (8 * dpi / 160f);
		synchronized (documents) {
			d.height = bottom - top;
			d.layout(right - left - 2 * margin);
			canvas.drawColor(d.backgroundColor);
			Paint mark = new Paint();
			mark.setColor(0x8000b0ff);
			int first = (int) (d.scrollY / lineHeight);
			for (int i = Math.max(0, first); i < d.lines.size(); i++) {
				float y = top + i * lineHeight - d.scrollY;
				if (y > bottom) {
					break;
				}
				int[] line = d.lines.get(i);
				String text = d.paragraphs.get(line[0]);
				float baseline = y + lineHeight - paint.descent();
				for (int m = 0; m < d.matches.size(); m++) {
					int[] match = d.matches.get(m);
					int s = Math.max(match[1], line[1]);
					int e = Math.min(match[1] + d.keyword.length(), line[2]);
					if (match[0] == line[0] && s < e) {
						float x = left + margin + paint.measureText(text, line[1], s);
						mark.setAlpha(m == d.currentMatch ? 0xc0 : 0x50);
						canvas.drawRect(x, y, x + paint.measureText(text, s, e), y + lineHeight, mark);
					}
				}
				canvas.drawText(text, line[1], line[2], left + margin, baseline, paint);
			}
		}
		tell(document, "onRendered");
	}

	@Implementation
	protected boolean isContentsInScreen(@ClassName(DOC) Object document) {
		TextDocument d = doc(document);
		return d.contentHeight() <= d.height;
	}

	@Implementation
	protected int getFontSize(@ClassName(DOC) Object document) {
		return doc(document).fontSize;
	}

	@Implementation
	protected void setFontSize(@ClassName(DOC) Object document, int fontSize) {
		changeFontSize(document, fontSize);
	}

	@Implementation
	protected void changeFontSize(@ClassName(DOC) Object document, int fontSize) {
		TextDocument d = doc(document);
		synchronized (documents) {
			d.fontSize = fontSize;
			d.relayout();
		}
		tell(document, "onMoved");
	}

	@Implementation
	protected void setFontColor(@ClassName(DOC) Object document, int color) {
		doc(document).fontColor = color;
	}

	@Implementation
	protected void setBackgroundColor(@ClassName(DOC) Object document, int color) {
		doc(document).backgroundColor = color;
	}

	@Implementation
	protected void setLineHeightRatio(@ClassName(DOC) Object document, int ratio) {
		TextDocument d = doc(document);
		synchronized (documents) {
			d.lineHeightRatio = ratio;
			d.relayout();
		}
	}

	@Implementation
	protected int getParagraphCount(@ClassName(DOC) Object document) {
		return doc(document).paragraphs.size();
	}

	@Implementation
	protected int getParagraphIndex(@ClassName(DOC) Object document) {
		return doc(document).paragraphAt(0);
	}

	@Implementation
	protected int getParagraphIndex(@ClassName(DOC) Object document, float y) {
		return doc(document).paragraphAt(y);
	}

	@Implementation
	protected String getParagraph(@ClassName(DOC) Object document, int index, int maxLength) {
		List<String> paragraphs = doc(document).paragraphs;
		if (index < 0 || index >= paragraphs.size()) {
			return null;
		}
		String text = paragraphs.get(index);
		return maxLength >= 0 && text.length() > maxLength ? text.substring(0, maxLength) : text;
	}

	@Implementation
	protected int getParagraphSize(@ClassName(DOC) Object document, int index) {
		String text = getParagraph(document, index, -1);
		return text == null ? 0 : text.length();
	}

	private void scroll(Object document, float dy) {
		TextDocument d = doc(document);
		synchronized (documents) {
			d.scrollTo(d.scrollY + dy);
		}
		tell(document, "onMoved");
	}

	@Implementation
	protected void moveToParagraph(@ClassName(DOC) Object document, int index) {
		TextDocument d = doc(document);
		synchronized (documents) {
			d.moveToParagraph(index);
		}
		tell(document, "onMoved");
	}

	@Implementation
	protected void moveBy(@ClassName(DOC) Object document, float dx, float dy) {
		scroll(document, dy);
	}

	@Implementation
	protected void nextPage(@ClassName(DOC) Object document, int height) {
		scroll(document, height - doc(document).lineHeight());
	}

	@Implementation
	protected void previousPage(@ClassName(DOC) Object document, int height) {
		scroll(document, -(height - doc(document).lineHeight()));
	}

	@Implementation
	protected void nextLine(@ClassName(DOC) Object document) {
		scroll(document, doc(document).lineHeight());
	}

	@Implementation
	protected void previousLine(@ClassName(DOC) Object document) {
		scroll(document, -doc(document).lineHeight());
	}

	/** Finds every place of the keyword, ignoring case; the first one from the top of the view is current. */
	@Implementation
	protected void search(@ClassName(DOC) Object document, String keyword) {
		TextDocument d = doc(document);
		synchronized (documents) {
			d.keyword = keyword;
			d.matches.clear();
			d.currentMatch = -1;
			String key = keyword.toLowerCase(Locale.ROOT);
			int top = d.paragraphAt(0);
			for (int p = 0; p < d.paragraphs.size(); p++) {
				String text = d.paragraphs.get(p).toLowerCase(Locale.ROOT);
				for (int i = text.indexOf(key); i >= 0 && !key.isEmpty(); i = text.indexOf(key, i + key.length())) {
					if (d.currentMatch < 0 && p >= top) {
						d.currentMatch = d.matches.size();
					}
					d.matches.add(new int[] { p, i });
				}
			}
			if (d.currentMatch < 0 && !d.matches.isEmpty()) {
				d.currentMatch = 0;
			}
		}
		tell(document, d.matches.isEmpty() ? "onTextSearchFailed" : "onTextSearchSucessed");
	}

	@Implementation
	protected void nextSearchItem(@ClassName(DOC) Object document) {
		TextDocument d = doc(document);
		boolean moved = d.currentMatch >= 0 && d.currentMatch < d.matches.size() - 1;
		if (moved) {
			d.currentMatch++;
		}
		tell(document, "onNextTextSearchItem", ClassParameter.from(boolean.class, moved));
	}

	@Implementation
	protected void previousSearchItem(@ClassName(DOC) Object document) {
		TextDocument d = doc(document);
		boolean moved = d.currentMatch > 0;
		if (moved) {
			d.currentMatch--;
		}
		tell(document, "onPreviousTextSearchItem", ClassParameter.from(boolean.class, moved));
	}

	@Implementation
	protected void deleteSearchResult(@ClassName(DOC) Object document) {
		TextDocument d = doc(document);
		synchronized (documents) {
			d.keyword = null;
			d.matches.clear();
			d.currentMatch = -1;
		}
	}

	@Implementation
	protected void linkCurrentSearchMatchInfo(@ClassName(DOC) Object document,
			@ClassName("com.tf.thinkdroid.textview.TextSearchInfo") Object info) {
		TextDocument d = doc(document);
		ShadowTextSearchInfo shadow = Shadow.extract(info);
		shadow.document = d;
		ReflectionHelpers.setField(info, "pointer", d.currentMatch >= 0 ? 1 : 0);
	}
}
