package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.seltatec.io.DocumentSession;

import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 * Reads the style part ("xl/styles.xml"): the number formats of the cell formats (cellXfs) and
 * their alignment and wrapping. Each cell format becomes a style of the book, and the worksheets
 * map a cell's "s" index to it through getStyleIndex.
 */
public class StyleImporter2 extends XMLPartImporter {

	/** The first built-in number format id that the book does not hold. */
	private static final int BUILTIN_FORMATS = 61;

	private final SheetDocument book;
	private final HashMap<String, String> numFmts = new HashMap<String, String>();
	private short[] styles = new short[16];
	private int count;
	private CellFormat format;

	public StyleImporter2(SheetDocument book, XMLPartImporter parent, CachedZipFile zip, String path,
			DocumentSession session) {
		super(parent, zip, path, session);
		this.book = book;
	}

	@Override
	protected void initTagActions() {
		actions.put("numFmt", new TagAction() {
			@Override
			public void start(String name, Attributes attrs) {
				numFmts.put(attrs.getValue("numFmtId"), attrs.getValue("formatCode"));
			}
		});
		actions.put("xf", new TagAction() {
			@Override
			public void start(String name, Attributes attrs) {
				if (!"cellXfs".equals(getParent())) {
					return;
				}
				format = CellFormat.createDefault().copy();
				String id = attrs.getValue("numFmtId");
				if (id != null) {
					String code = numFmts.get(id);
					int numFmtId = XlsxReadUtil.parseInt(id);
					if (code != null) {
						format.formatIndex = book.formatSet.findOrAdd(code);
					} else if (numFmtId < BUILTIN_FORMATS) {
						format.formatIndex = (short) numFmtId;
					}
				}
			}

			@Override
			public void end(String name) {
				if (format == null) {
					return;
				}
				if (count == styles.length) {
					short[] larger = new short[count * 2];
					System.arraycopy(styles, 0, larger, 0, count);
					styles = larger;
				}
				styles[count++] = (short) book.styleTable.indexFor(format);
				format = null;
			}
		});
		actions.put("alignment", new TagAction() {
			@Override
			public void start(String name, Attributes attrs) {
				if (format != null && XlsxReadUtil.isTrue(attrs.getValue("wrapText"))) {
					format.setWrapText(true);
				}
			}
		});
	}

	@Override
	protected TagAction createTagAction(String name) {
		return null;
	}

	/** The book's style of a cellXfs index; 0 (the default) for one the part does not hold. */
	public short getStyleIndex(int xf) {
		return xf >= 0 && xf < count ? styles[xf] : 0;
	}
}
