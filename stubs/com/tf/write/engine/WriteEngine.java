package com.tf.write.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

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
 * paragraph, a selection (the caret where it is empty), and a plain layout of the paragraphs in
 * lines on letter-size pages one under another, which it draws and scrolls. Files are read and
 * written through WordFormats, .doc being saved as RTF as the engine's filter does.
 */
final class WriteEngine {
	/** The file types of DocumentSessionManager. */
	static final int TXT = 0, RTF = 1, DOC = 2, DOCX = 3, FILE_NOT_EXIST = 17;
	/** The save filters that the screen's save actions name: .docx, .doc, .txt and the hword format. */
	static final int SAVE_DOCX = 161, SAVE_DOC = 151, SAVE_TXT = 182, SAVE_HWORD = 211;
	static final int GAP = 16;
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
			switch (WordFormats.typeOf(Files.readAllBytes(file.toPath()))) {
			case WordFormats.DOCX:
				return DOCX;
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

	static final class Doc {
		final int id;
		final Object document;
		final StringBuilder text = new StringBuilder("\n");
		int selStart, selEnd;
		float x, y, zoom = 1f;
		String encoding;
		/** {start, end, page, top within the page} of each line */
		final List<int[]> lines = new ArrayList<>();
		int pageCount = 1;

		Doc(int id, Object document) {
			this.id = id;
			this.document = document;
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

		Paint paint() {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.BLACK);
			paint.setTextSize(12f * dpi / 72f);
			return paint;
		}

		int lineHeight() {
			return (int) (12f * dpi / 72f * 1.2f + 0.5f);
		}

		void read(String path, String encoding) throws IOException {
			byte[] data = Files.readAllBytes(new File(path).toPath());
			this.encoding = encoding;
			List<String> paragraphs = WordFormats.read(WordFormats.typeOf(data), data, encoding);
			text.setLength(0);
			for (String p : paragraphs) {
				text.append(p.replace('\n', ' ')).append('\n');
			}
			if (text.length() == 0) {
				text.append('\n');
			}
			selStart = selEnd = 0;
		}

		/** Writes the paragraphs as the file type: docx, RTF (also for .doc) or plain text. */
		void write(String path, int filterType) throws IOException {
			if (filterType != SAVE_DOCX && filterType != SAVE_DOC && filterType != SAVE_TXT) {
				throw new IOException("no writer for filter " + filterType);
			}
			List<String> paragraphs = WordFormats.readText(text.substring(0, text.length() - 1));
			try (OutputStream out = new FileOutputStream(path)) {
				if (filterType == SAVE_DOCX) {
					WordFormats.writeDocx(paragraphs, out);
				} else if (filterType == SAVE_DOC) {
					WordFormats.writeRtf(paragraphs, out);
				} else {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					Charset cs = encoding == null ? Charset.defaultCharset() : Charset.forName(encoding);
					bytes.write(String.join(System.lineSeparator(), paragraphs).getBytes(cs));
					bytes.writeTo(out);
				}
			}
		}

		/** Breaks the paragraphs into lines within the page margins and the lines into pages. */
		void layout() {
			lines.clear();
			Paint paint = paint();
			int width = pageWidth() - 2 * margin();
			int bottom = pageHeight() - margin();
			int page = 0;
			int top = margin();
			int start = 0;
			for (int i = 0; i < text.length(); i++) {
				if (text.charAt(i) != '\n') {
					continue;
				}
				int p = start;
				do {
					int n = paint.breakText(text, p, i, true, width, null);
					int end = p + Math.max(1, n);
					if (end < i) {
						int space = text.lastIndexOf(" ", end);
						if (space > p) {
							end = space + 1;
						}
					}
					end = Math.min(end, i);
					if (top + lineHeight() > bottom) {
						page++;
						top = margin();
					}
					lines.add(new int[] { p, end, page, top });
					top += lineHeight();
					p = end;
				} while (p < i);
				start = i + 1;
			}
			pageCount = page + 1;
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
			Canvas canvas = new Canvas(bitmap);
			canvas.scale(width / (float) pageWidth(), height / (float) pageHeight());
			canvas.translate(-GAP, -pageTop(pageIndex));
			drawPages(canvas, pageIndex, pageIndex + 1);
		}

		private void drawPages(Canvas canvas, int from, int to) {
			Paint page = new Paint();
			page.setColor(Color.WHITE);
			for (int i = from; i < to; i++) {
				canvas.drawRect(GAP, pageTop(i), GAP + pageWidth(), pageTop(i) + pageHeight(), page);
			}
			Paint paint = paint();
			float ascent = -paint.ascent();
			for (int[] line : lines) {
				if (line[2] >= from && line[2] < to && line[1] > line[0]) {
					canvas.drawText(text, line[0], line[1], GAP + margin(), pageTop(line[2]) + line[3] + ascent, paint);
				}
			}
		}

		/** Replaces the selection with the text; the caret goes after it. */
		void insert(String s) {
			s = s.replace("\r\n", "\n").replace('\r', '\n');
			int start = Math.min(selStart, selEnd);
			int end = Math.min(Math.max(selStart, selEnd), text.length() - 1);
			text.replace(start, end, s);
			selStart = selEnd = start + s.length();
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
			selStart = selEnd = start;
		}

		void select(int start, int end) {
			int last = text.length() - 1;
			selStart = Math.max(0, Math.min(start, last));
			selEnd = Math.max(0, Math.min(end, last));
		}
	}
}
