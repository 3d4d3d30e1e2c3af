package com.tf.write.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The documents of the word-processing engine stand-in behind com.tf.thinkdroid.write.ni
 * .WriteInterface (see ShadowWriteInterface): each is its text, one '\n' paragraph mark per
 * paragraph, with a character format per character (bold, italic, underline, strike, size,
 * colour); a picture or a table stands in the text as one object character. It keeps a selection
 * (the caret where it is empty), a plain layout of the paragraphs in lines on letter-size pages one
 * under another, which it draws and scrolls, the page number setting, the matches of a search, and
 * the states before each edit for undo and redo. Files are read and written through RichFormats
 * (.docx, .rtf) and WordFormats (.doc, text); .doc is saved as RTF as the engine's filter does.
 */
final class WriteEngine {
	/** The file types of DocumentSessionManager. */
	static final int TXT = 0, RTF = 1, DOC = 2, DOCX = 3, UNKNOWN = 16, FILE_NOT_EXIST = 17;
	/** The save filters that the screen's save actions name: .docx, .doc, .txt and the hword format. */
	static final int SAVE_DOCX = 161, SAVE_DOC = 151, SAVE_TXT = 182, SAVE_HWORD = 211;
	static final int GAP = 16;
	/** The character that stands for a picture or a table in the text. */
	static final char OBJECT = '\uFFFC';
	static final int UNDO_LIMIT = 100;
	static int dpi = 160;
	static int viewWidth, viewHeight;
	private static int nextDocId = 1;
	private static final Map<Integer, Doc> documents = new HashMap<>();

	private WriteEngine() {
	}

	static synchronized Doc create(Object document) {
		Doc doc = new Doc(nextDocId++, document);
		documents.put(doc.id, doc);
		return doc;
	}

	static synchronized Doc get(int docId) {
		return documents.get(docId);
	}

	static synchronized void close(int docId) {
		documents.remove(docId);
	}

	/** The engine's type of the file, from its content. */
	static int fileType(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return FILE_NOT_EXIST;
		}
		try {
			byte[] data = Files.readAllBytes(file.toPath());
			switch (WordFormats.typeOf(data)) {
			case WordFormats.DOCX:
				// a zip that holds no Word document is of no type the engine reads
				return WordFormats.zipEntry(data, "word/document.xml") != null ? DOCX : UNKNOWN;
			case WordFormats.DOC:
				return DOC;
			case WordFormats.RTF:
				return RTF;
			default:
				return TXT;
			}
		} catch (IOException e) {
			return FILE_NOT_EXIST;
		}
	}

	/** The format of a character; an object character also holds its picture or table. */
	static final class Fmt {
		boolean bold, italic, underline, strike;
		/** points */
		float size = 12f;
		int color = Color.BLACK;
		Object object;

		Fmt copy() {
			Fmt f = new Fmt();
			f.bold = bold;
			f.italic = italic;
			f.underline = underline;
			f.strike = strike;
			f.size = size;
			f.color = color;
			return f;
		}

		boolean sameLook(Fmt o) {
			return o != null && bold == o.bold && italic == o.italic && underline == o.underline && strike == o.strike
					&& size == o.size && color == o.color && object == null && o.object == null;
		}
	}

	/** A picture from a file, shown at width x height points. */
	static final class Picture {
		final byte[] data;
		final float width, height;
		final String type;
		Bitmap bitmap;

		Picture(byte[] data, float width, float height, String type) {
			this.data = data;
			this.width = width;
			this.height = height;
			this.type = type;
		}

		Bitmap bitmap() {
			if (bitmap == null && data != null) {
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
			return bitmap;
		}
	}

	/** A table of rows x columns cells of text, as wide as the text column. */
	static final class Table {
		final String[][] cells;

		Table(int rows, int columns) {
			cells = new String[Math.max(1, rows)][Math.max(1, columns)];
			for (String[] row : cells) {
				java.util.Arrays.fill(row, "");
			}
		}

		Table(String[][] cells) {
			this.cells = cells;
		}

		int rows() {
			return cells.length;
		}

		int columns() {
			return cells[0].length;
		}
	}

	/** The page number: shown or not; position 0-2 in the header, 3-5 in the footer, left, centre or right. */
	static final class PageNumber {
		boolean show;
		int position = 4;
		boolean firstPage = true;
		int format;

		boolean top() {
			return position < 3;
		}

		int align() {
			return position % 3;
		}
	}

	static final class Line {
		final int start, end, page, top, height, ascent;

		Line(int start, int end, int page, int top, int height, int ascent) {
			this.start = start;
			this.end = end;
			this.page = page;
			this.top = top;
			this.height = height;
			this.ascent = ascent;
		}
	}

	/** The document before an edit, which undo brings back. */
	static final class State {
		final String text;
		final ArrayList<Fmt> attrs;
		final int selStart, selEnd;
		final boolean pageNumber;

		State(Doc doc) {
			text = doc.text.toString();
			attrs = new ArrayList<>(doc.attrs);
			selStart = doc.selStart;
			selEnd = doc.selEnd;
			pageNumber = doc.pageNumber.show;
		}
	}

	static final class Doc {
		final int id;
		final Object document;
		final StringBuilder text = new StringBuilder("\n");
		final ArrayList<Fmt> attrs = new ArrayList<>();
		int selStart, selEnd;
		/** where informPosition put the position that selectPosition takes, and the selection's anchor */
		float pendingX, pendingY;
		/** informPosition was told both ends (a double tap): selectPosition takes the word there */
		boolean pendingWord;
		int anchor;
		float x, y, zoom = 1f;
		String encoding;
		/** the format that typing at the caret takes after a format was set with no selection */
		Fmt typing;
		final List<Line> lines = new ArrayList<>();
		int pageCount = 1;
		final PageNumber pageNumber = new PageNumber();
		final ArrayList<State> undo = new ArrayList<>();
		final ArrayList<State> redo = new ArrayList<>();
		final List<int[]> matches = new ArrayList<>();
		int currentMatch = -1;
		String clip;
		ArrayList<Fmt> clipAttrs;
		private final Map<String, Paint> paints = new HashMap<>();

		Doc(int id, Object document) {
			this.id = id;
			this.document = document;
			attrs.add(new Fmt());
		}

		int pageWidth() {
			return (int) (8.5f * dpi);
		}

		int pageHeight() {
			return 11 * dpi;
		}

		int margin() {
			return dpi;
		}

		float px(float points) {
			return points * dpi / 72f;
		}

		Paint paint(Fmt f) {
			String key = f.bold + "," + f.italic + "," + f.size + "," + f.color;
			Paint paint = paints.get(key);
			if (paint == null) {
				paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setColor(f.color);
				paint.setTextSize(px(f.size));
				int style = (f.bold ? Typeface.BOLD : 0) | (f.italic ? Typeface.ITALIC : 0);
				paint.setTypeface(Typeface.create(Typeface.SERIF, style));
				paint.setFakeBoldText(f.bold);
				paint.setTextSkewX(f.italic ? -0.25f : 0f);
				paints.put(key, paint);
			}
			return paint;
		}

		Paint paint() {
			return paint(new Fmt());
		}

		int lineHeight() {
			return (int) (px(12f) * 1.2f + 0.5f);
		}

		Fmt fmt(int i) {
			return attrs.get(Math.max(0, Math.min(i, attrs.size() - 1)));
		}

		// reading and writing

		void read(String path, String encoding) throws IOException {
			byte[] data = Files.readAllBytes(new File(path).toPath());
			this.encoding = encoding;
			int type = WordFormats.typeOf(data);
			text.setLength(0);
			attrs.clear();
			if (type == WordFormats.DOCX) {
				RichFormats.readDocx(data, this);
			} else if (type == WordFormats.RTF) {
				RichFormats.readRtf(new String(data, java.nio.charset.StandardCharsets.ISO_8859_1), this);
			} else {
				for (String p : WordFormats.read(type, data, encoding)) {
					append(p.replace('\n', ' '), new Fmt());
					append("\n", new Fmt());
				}
			}
			if (text.length() == 0 || text.charAt(text.length() - 1) != '\n') {
				append("\n", new Fmt());
			}
			selStart = selEnd = anchor = 0;
			undo.clear();
			redo.clear();
		}

		void append(String s, Fmt f) {
			for (int i = 0; i < s.length(); i++) {
				text.append(s.charAt(i));
				attrs.add(f.copy());
			}
		}

		void appendObject(Object object, Fmt f) {
			text.append(OBJECT);
			Fmt o = f.copy();
			o.object = object;
			attrs.add(o);
		}

		/** Writes the document as the file type: docx, RTF (also for .doc) or plain text. */
		void write(String path, int filterType) throws IOException {
			if (filterType != SAVE_DOCX && filterType != SAVE_DOC && filterType != SAVE_TXT) {
				throw new IOException("no writer for filter " + filterType);
			}
			try (OutputStream out = new FileOutputStream(path)) {
				if (filterType == SAVE_DOCX) {
					RichFormats.writeDocx(this, out);
				} else if (filterType == SAVE_DOC) {
					RichFormats.writeRtf(this, out);
				} else {
					List<String> paragraphs = WordFormats.readText(plainText(0, text.length() - 1));
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					Charset cs = encoding == null ? Charset.defaultCharset() : Charset.forName(encoding);
					bytes.write(String.join(System.lineSeparator(), paragraphs).getBytes(cs));
					bytes.writeTo(out);
				}
			}
		}

		/** The text from start to end with the cells of a table as tab-separated lines. */
		String plainText(int start, int end) {
			StringBuilder sb = new StringBuilder();
			for (int i = start; i < end; i++) {
				char c = text.charAt(i);
				Object object = fmt(i).object;
				if (c == OBJECT && object instanceof Table) {
					String[][] cells = ((Table) object).cells;
					for (int r = 0; r < cells.length; r++) {
						sb.append(String.join("\t", cells[r]));
						if (r < cells.length - 1) {
							sb.append('\n');
						}
					}
				} else if (c != OBJECT) {
					sb.append(c);
				}
			}
			return sb.toString();
		}

		// layout

		float advance(int i) {
			char c = text.charAt(i);
			if (c == '\n') {
				return 0;
			}
			return paint(fmt(i)).measureText(text, i, i + 1);
		}

		float width(int start, int end) {
			float w = 0;
			for (int i = start; i < end; i++) {
				w += advance(i);
			}
			return w;
		}

		int columnWidth() {
			return pageWidth() - 2 * margin();
		}

		int objectHeight(Object object) {
			if (object instanceof Picture) {
				Picture p = (Picture) object;
				float w = px(p.width);
				float h = px(p.height);
				if (w > columnWidth()) {
					h = h * columnWidth() / w;
				}
				return (int) h;
			}
			Table t = (Table) object;
			return t.rows() * (lineHeight() + 4);
		}

		/** Breaks the paragraphs into lines within the page margins and the lines into pages. */
		void layout() {
			lines.clear();
			int width = columnWidth();
			int bottom = pageHeight() - margin();
			int[] pos = { 0, margin() };
			int start = 0;
			for (int i = 0; i < text.length(); i++) {
				if (text.charAt(i) != '\n') {
					continue;
				}
				int p = start;
				if (p == i) {
					Paint paint = paint(fmt(i));
					place(p, p, (int) (paint.getFontSpacing() + 0.5f), (int) -paint.ascent(), bottom, pos);
				}
				while (p < i) {
					if (text.charAt(p) == OBJECT) {
						place(p, p + 1, objectHeight(fmt(p).object), 0, bottom, pos);
						p++;
						continue;
					}
					float w = 0;
					int q = p;
					int lastSpace = -1;
					while (q < i && text.charAt(q) != OBJECT) {
						float cw = advance(q);
						if (w + cw > width && q > p) {
							break;
						}
						if (text.charAt(q) == ' ') {
							lastSpace = q;
						}
						w += cw;
						q++;
					}
					int end = q;
					if (q < i && text.charAt(q) != OBJECT && lastSpace >= p) {
						end = lastSpace + 1;
					}
					float spacing = 0;
					float ascent = 0;
					for (int k = p; k < end; k++) {
						Paint paint = paint(fmt(k));
						spacing = Math.max(spacing, paint.getFontSpacing());
						ascent = Math.max(ascent, -paint.ascent());
					}
					place(p, end, (int) (spacing + 0.5f), (int) (ascent + 0.5f), bottom, pos);
					p = end;
				}
				start = i + 1;
			}
			pageCount = pos[0] + 1;
		}

		private void place(int start, int end, int height, int ascent, int bottom, int[] pos) {
			if (pos[1] + height > bottom && pos[1] > margin()) {
				pos[0]++;
				pos[1] = margin();
			}
			lines.add(new Line(start, end, pos[0], pos[1], height, ascent));
			pos[1] += height;
		}

		float pageTop(int page) {
			return GAP + page * (pageHeight() + GAP);
		}

		float contentWidth() {
			return pageWidth() + 2 * GAP;
		}

		float contentHeight() {
			return pageTop(pageCount);
		}

		int currentPage() {
			float center = (y + viewHeight / 2f) / zoom;
			return Math.max(0, Math.min(pageCount - 1, (int) (center / (pageHeight() + GAP))));
		}

		/** Scrolls to x, y (pixels at the zoom), kept within the content; false when nothing moved. */
		boolean moveTo(float nx, float ny) {
			float maxX = Math.max(0, contentWidth() * zoom - viewWidth);
			float maxY = Math.max(0, contentHeight() * zoom - viewHeight);
			nx = Math.max(0, Math.min(nx, maxX));
			ny = Math.max(0, Math.min(ny, maxY));
			boolean moved = nx != x || ny != y;
			x = nx;
			y = ny;
			return moved;
		}

		void setZoom(float z) {
			if (z <= 0) {
				z = viewWidth > 0 ? viewWidth / contentWidth() : 1f;
			}
			zoom = z;
			moveTo(x, y);
		}

		// drawing

		/** Draws the pages and their text seen from docX, docY at the scale into the bitmap. */
		void draw(Bitmap bitmap, float docX, float docY, float scale) {
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(0xFFE5E5E5);
			canvas.translate(-docX, -docY);
			canvas.scale(scale, scale);
			drawPages(canvas, 0, pageCount);
		}

		/** Draws one page scaled to width x height into the bitmap. */
		void drawPage(Bitmap bitmap, int pageIndex, int width, int height) {
			drawPage(new Canvas(bitmap), pageIndex, width, height);
		}

		void drawPage(Canvas canvas, int pageIndex, int width, int height) {
			canvas.save();
			canvas.scale(width / (float) pageWidth(), height / (float) pageHeight());
			canvas.translate(-GAP, -pageTop(pageIndex));
			drawPages(canvas, pageIndex, pageIndex + 1);
			canvas.restore();
		}

		private void drawPages(Canvas canvas, int from, int to) {
			Paint page = new Paint();
			page.setColor(Color.WHITE);
			for (int i = from; i < to; i++) {
				canvas.drawRect(GAP, pageTop(i), GAP + pageWidth(), pageTop(i) + pageHeight(), page);
				drawPageNumber(canvas, i);
			}
			for (Line line : lines) {
				if (line.page >= from && line.page < to) {
					drawLine(canvas, line);
				}
			}
		}

		private void drawPageNumber(Canvas canvas, int page) {
			if (!pageNumber.show || (page == 0 && !pageNumber.firstPage)) {
				return;
			}
			Paint paint = paint(new Fmt());
			String number = String.valueOf(page + 1);
			float w = paint.measureText(number);
			float left = GAP + margin();
			float x = pageNumber.align() == 0 ? left
					: pageNumber.align() == 1 ? GAP + (pageWidth() - w) / 2 : GAP + pageWidth() - margin() - w;
			float base = pageNumber.top() ? pageTop(page) + margin() / 2f
					: pageTop(page) + pageHeight() - margin() / 2f;
			canvas.drawText(number, x, base, paint);
		}

		private void drawLine(Canvas canvas, Line line) {
			float left = GAP + margin();
			float top = pageTop(line.page) + line.top;
			if (line.end == line.start + 1 && text.charAt(line.start) == OBJECT) {
				drawObject(canvas, fmt(line.start).object, left, top, line.height);
				return;
			}
			float base = top + line.ascent;
			float x = left;
			int i = line.start;
			while (i < line.end) {
				int j = i + 1;
				while (j < line.end && fmt(j).sameLook(fmt(i))) {
					j++;
				}
				int visibleEnd = j;
				while (visibleEnd > i && text.charAt(visibleEnd - 1) == '\n') {
					visibleEnd--;
				}
				Fmt f = fmt(i);
				Paint paint = paint(f);
				if (visibleEnd > i) {
					canvas.drawText(text, i, visibleEnd, x, base, paint);
				}
				float w = width(i, j);
				if (f.underline) {
					canvas.drawLine(x, base + 2, x + w, base + 2, paint);
				}
				if (f.strike) {
					canvas.drawLine(x, base - px(f.size) / 3f, x + w, base - px(f.size) / 3f, paint);
				}
				x += w;
				i = j;
			}
		}

		private void drawObject(Canvas canvas, Object object, float left, float top, int height) {
			if (object instanceof Picture) {
				Picture p = (Picture) object;
				float w = Math.min(px(p.width), columnWidth());
				Bitmap bitmap = p.bitmap();
				RectF box = new RectF(left, top, left + w, top + height);
				if (bitmap != null) {
					canvas.drawBitmap(bitmap, null, box, null);
				} else {
					Paint frame = new Paint();
					frame.setStyle(Paint.Style.STROKE);
					canvas.drawRect(box, frame);
				}
				return;
			}
			Table table = (Table) object;
			Paint grid = new Paint();
			grid.setStyle(Paint.Style.STROKE);
			grid.setColor(Color.BLACK);
			Paint paint = paint(new Fmt());
			float cellWidth = columnWidth() / (float) table.columns();
			float rowHeight = height / (float) table.rows();
			for (int r = 0; r < table.rows(); r++) {
				for (int c = 0; c < table.columns(); c++) {
					float cl = left + c * cellWidth;
					float ct = top + r * rowHeight;
					canvas.drawRect(cl, ct, cl + cellWidth, ct + rowHeight, grid);
					canvas.drawText(table.cells[r][c], cl + 4, ct + 2 - paint.ascent(), paint);
				}
			}
		}

		// positions

		/** The line that shows the offset (a caret at a line's end stays on that line). */
		Line lineOf(int offset) {
			Line last = null;
			for (Line line : lines) {
				if (offset >= line.start && (offset < line.end || offset == line.start)) {
					return line;
				}
				if (offset == line.end) {
					last = line;
				}
			}
			return last != null ? last : lines.isEmpty() ? null : lines.get(lines.size() - 1);
		}

		/** The caret rectangle of the offset in document pixels (unzoomed): left, top, right, bottom. */
		float[] caretRect(int offset) {
			Line line = lineOf(offset);
			if (line == null) {
				return new float[] { GAP + margin(), GAP + margin(), GAP + margin() + 1, GAP + margin() + lineHeight() };
			}
			float left = GAP + margin() + width(line.start, Math.max(line.start, Math.min(offset, line.end)));
			float top = pageTop(line.page) + line.top;
			return new float[] { left, top, left + Math.max(1f, dpi / 80f), top + line.height };
		}

		/** The offset at the point of the view. */
		int offsetAt(float viewX, float viewY) {
			float dx = (viewX + x) / zoom;
			float dy = (viewY + y) / zoom;
			Line best = null;
			for (Line line : lines) {
				float top = pageTop(line.page) + line.top;
				if (best == null || dy >= top) {
					best = line;
				}
				if (dy < top + line.height && dy >= top) {
					break;
				}
			}
			if (best == null) {
				return 0;
			}
			float pos = GAP + margin();
			for (int i = best.start; i < best.end; i++) {
				if (text.charAt(i) == '\n') {
					return i;
				}
				float w = advance(i);
				if (dx < pos + w / 2) {
					return i;
				}
				pos += w;
			}
			return best.end > best.start && text.charAt(best.end - 1) == ' ' && best.end < text.length() - 1
					? best.end - 1 : best.end;
		}

		/** The rectangles of the selection in view pixels, one per line it touches. */
		List<float[]> selectionRects() {
			List<float[]> rects = new ArrayList<>();
			int s = Math.min(selStart, selEnd);
			int e = Math.max(selStart, selEnd);
			if (s == e) {
				return rects;
			}
			for (Line line : lines) {
				if (line.end <= s || line.start >= e) {
					continue;
				}
				float left = GAP + margin() + width(line.start, Math.max(s, line.start));
				float right = GAP + margin() + width(line.start, Math.min(e, line.end));
				if (right <= left) {
					right = left + dpi / 20f;
				}
				float top = pageTop(line.page) + line.top;
				rects.add(new float[] { left * zoom - x, top * zoom - y, right * zoom - x, (top + line.height) * zoom - y });
			}
			return rects;
		}

		// editing

		void remember() {
			undo.add(new State(this));
			if (undo.size() > UNDO_LIMIT) {
				undo.remove(0);
			}
			redo.clear();
		}

		void restore(State state) {
			text.setLength(0);
			text.append(state.text);
			attrs.clear();
			attrs.addAll(state.attrs);
			selStart = state.selStart;
			selEnd = state.selEnd;
			anchor = selStart;
			pageNumber.show = state.pageNumber;
			typing = null;
			typedTo = -1;
			removedTo = -1;
		}

		boolean undo() {
			if (undo.isEmpty()) {
				return false;
			}
			redo.add(new State(this));
			restore(undo.remove(undo.size() - 1));
			return true;
		}

		boolean redo() {
			if (redo.isEmpty()) {
				return false;
			}
			undo.add(new State(this));
			restore(redo.remove(redo.size() - 1));
			return true;
		}

		/** The format that a character typed at the caret takes: the one set for typing, else the one before. */
		Fmt insertFormat(int at) {
			if (typing != null) {
				return typing;
			}
			Fmt f = fmt(at > 0 && text.charAt(at - 1) != '\n' ? at - 1 : at);
			return f;
		}

		/** Where the last typing left the caret, or -1: typing on from there is one step for undo. */
		int typedTo = -1;

		/** Where the last deletion left the caret, or -1: deleting on from there is one step for undo. */
		int removedTo = -1;

		/** Remembers the state for undo before the text is typed, unless this goes on with a word. */
		void beforeTyping(String s) {
			int start = Math.min(selStart, selEnd);
			boolean goesOn = selStart == selEnd && start == typedTo && s.indexOf('\n') < 0 && !s.contains(" ");
			if (!goesOn) {
				remember();
			}
		}

		/** Replaces the selection with the text; the caret goes after it. */
		void insert(String s) {
			s = s.replace("\r\n", "\n").replace('\r', '\n');
			int start = Math.min(selStart, selEnd);
			Fmt f = insertFormat(start);
			replaceRange(s, f, null);
			typing = null;
			typedTo = s.indexOf('\n') < 0 ? selEnd : -1;
		}

		void replaceRange(String s, Fmt f, List<Fmt> formats) {
			int start = Math.min(selStart, selEnd);
			int end = Math.min(Math.max(selStart, selEnd), text.length() - 1);
			text.replace(start, end, s);
			attrs.subList(start, end).clear();
			List<Fmt> added = new ArrayList<>();
			for (int i = 0; i < s.length(); i++) {
				Fmt c = formats != null && i < formats.size() ? formats.get(i) : f.copy();
				if (formats == null) {
					c.object = null;
				}
				added.add(c);
			}
			attrs.addAll(start, added);
			selStart = selEnd = anchor = start + s.length();
			removedTo = -1;
		}

		/** Puts an object (picture, table) at the caret, as a paragraph of its own for a table. */
		void insertObject(Object object) {
			int start = Math.min(selStart, selEnd);
			Fmt f = insertFormat(start);
			StringBuilder s = new StringBuilder();
			List<Fmt> formats = new ArrayList<>();
			if (object instanceof Table && start > 0 && text.charAt(start - 1) != '\n') {
				s.append('\n');
				formats.add(f.copy());
			}
			s.append(OBJECT);
			Fmt o = f.copy();
			o.object = object;
			formats.add(o);
			if (object instanceof Table && text.charAt(start) != '\n') {
				s.append('\n');
				formats.add(f.copy());
			}
			replaceRange(s.toString(), f, formats);
		}

		/** Removes the selection, or the character before the caret. */
		void remove() {
			int start = Math.min(selStart, selEnd);
			int end = Math.min(Math.max(selStart, selEnd), text.length() - 1);
			if (start == end) {
				if (start == 0) {
					return;
				}
				start--;
			}
			text.delete(start, end);
			attrs.subList(start, end).clear();
			selStart = selEnd = anchor = start;
			typedTo = -1;
			removedTo = start;
		}

		void select(int start, int end) {
			int last = text.length() - 1;
			selStart = Math.max(0, Math.min(start, last));
			selEnd = Math.max(0, Math.min(end, last));
			anchor = selStart;
			removedTo = -1;
			typing = null;
		}

		/** Selects the word at the caret. */
		void selectWord() {
			int s = Math.min(selStart, selEnd);
			int e = s;
			while (s > 0 && Character.isLetterOrDigit(text.charAt(s - 1))) {
				s--;
			}
			while (e < text.length() - 1 && Character.isLetterOrDigit(text.charAt(e))) {
				e++;
			}
			select(s, e);
		}

		/** Changes the format of the selected characters, or the format that typing takes at the caret. */
		void format(java.util.function.Consumer<Fmt> change) {
			int s = Math.min(selStart, selEnd);
			int e = Math.max(selStart, selEnd);
			if (s == e) {
				Fmt f = insertFormat(s).copy();
				change.accept(f);
				typing = f;
				return;
			}
			remember();
			for (int i = s; i < e; i++) {
				Fmt f = attrs.get(i).copy();
				f.object = attrs.get(i).object;
				change.accept(f);
				attrs.set(i, f);
			}
		}

		/** The format of the selection's first character, or the one typing takes at the caret. */
		Fmt currentFormat() {
			int s = Math.min(selStart, selEnd);
			return s == Math.max(selStart, selEnd) ? insertFormat(s) : fmt(s);
		}

		// find and replace

		/** Finds every match of what; the current one is the first at or after the caret (mode 3),
		 * the next (1) or the previous (2), going round. It is selected. */
		void find(String what, boolean matchCase, boolean wholeWord, int mode) {
			if (mode == 3 || matches.isEmpty()) {
				matches.clear();
				currentMatch = -1;
				if (what != null && !what.isEmpty()) {
					String hay = matchCase ? text.toString() : text.toString().toLowerCase();
					String needle = matchCase ? what : what.toLowerCase();
					for (int i = hay.indexOf(needle); i >= 0; i = hay.indexOf(needle, i + 1)) {
						int end = i + needle.length();
						if (wholeWord && ((i > 0 && Character.isLetterOrDigit(hay.charAt(i - 1)))
								|| (end < hay.length() && Character.isLetterOrDigit(hay.charAt(end))))) {
							continue;
						}
						matches.add(new int[] { i, end });
					}
				}
				if (matches.isEmpty()) {
					return;
				}
				int caret = Math.min(selStart, selEnd);
				currentMatch = 0;
				for (int k = 0; k < matches.size(); k++) {
					if (matches.get(k)[0] >= caret) {
						currentMatch = k;
						break;
					}
				}
			} else if (mode == 2) {
				currentMatch = (currentMatch - 1 + matches.size()) % matches.size();
			} else {
				currentMatch = (currentMatch + 1) % matches.size();
			}
			int[] m = matches.get(currentMatch);
			selStart = anchor = m[0];
			selEnd = m[1];
		}

		/** Puts the text in place of the current match; the matches are looked for again. */
		boolean replaceCurrent(String with) {
			if (currentMatch < 0 || currentMatch >= matches.size()) {
				return false;
			}
			int[] m = matches.get(currentMatch);
			remember();
			selStart = m[0];
			selEnd = m[1];
			Fmt f = fmt(m[0]);
			replaceRange(with == null ? "" : with, f, null);
			matches.clear();
			currentMatch = -1;
			return true;
		}
	}
}
