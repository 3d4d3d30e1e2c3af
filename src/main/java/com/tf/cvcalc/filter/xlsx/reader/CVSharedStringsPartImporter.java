package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.doc.SheetDocument;
import com.seltatec.io.DocumentSession;

import org.xml.sax.Attributes;

/**
 * Reads the shared string table ("xl/sharedStrings.xml"). Each string item (its plain text, or
 * the text of its runs without the phonetic runs) is added to the book's strings, and the
 * worksheets turn a cell's table index into the book's index through getIndex.
 */
public class CVSharedStringsPartImporter extends XMLPartImporter {

	private final SheetDocument book;
	private int[] indexes = new int[16];
	private int count;
	private StringBuilder text;

	public CVSharedStringsPartImporter(SheetDocument book, XMLPartImporter parent, CachedZipFile zip, String path,
			DocumentSession session) {
		super(parent, zip, path, session);
		this.book = book;
	}

	@Override
	protected void initTagActions() {
		actions.put("si", new TagAction() {
			@Override
			public void start(String name, Attributes attrs) {
				text = new StringBuilder();
			}

			@Override
			public void end(String name) {
				if (count == indexes.length) {
					int[] larger = new int[count * 2];
					System.arraycopy(indexes, 0, larger, 0, count);
					indexes = larger;
				}
				indexes[count++] = book.addNameIndex(XlsxReadUtil.convertUnvisibleChar(text.toString()));
				text = null;
			}
		});
		actions.put("t", new TagAction() {
			@Override
			public void characters(char[] ch, int start, int length) {
				// The reading (rPh) of East Asian text is not part of the string.
				if (text != null && !"rPh".equals(getParent())) {
					text.append(ch, start, length);
				}
			}
		});
	}

	@Override
	protected TagAction createTagAction(String name) {
		return null;
	}

	/** The book's index of the text of that table index. */
	public int getIndex(int sstIndex) {
		return sstIndex >= 0 && sstIndex < count ? indexes[sstIndex] : book.addNameIndex("");
	}

	/** The sheets are read: the table is let go. */
	public void finish() {
		indexes = new int[0];
		count = 0;
	}
}
