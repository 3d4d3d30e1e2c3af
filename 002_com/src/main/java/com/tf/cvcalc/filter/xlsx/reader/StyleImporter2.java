package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.format.ByteFormat;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.ColorFormat;
import com.tf.spreadsheet.doc.format.DifferentialCellFormat;
import com.tf.spreadsheet.doc.format.ShortFormat;
import com.tf.spreadsheet.doc.util.ColorInfo;
import com.seltatec.io.DocumentSession;

import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 * Reads the style part ("xl/styles.xml"): the number formats of the cell formats (cellXfs) and
 * their alignment and wrapping. Each cell format becomes a style of the book, and the worksheets
 * map a cell's "s" index to it through getStyleIndex. The differential formats (dxfs: font weight,
 * slant, strikeout, underline and color, fill color) become the book's format settings, which
 * conditional format rules refer to through getDxfIndex.
 */
public class StyleImporter2 extends XMLPartImporter {

	/** The first built-in number format id that the book does not hold. */
	private static final int BUILTIN_FORMATS = 61;

	private final SheetDocument book;
	private final HashMap<String, String> numFmts = new HashMap<String, String>();
	private short[] styles = new short[16];
	private int count;
	private CellFormat format;
	/** The book's format settings index of each dxf, in part order. */
	private int[] dxfs = new int[4];
	private int dxfCount;
	private DifferentialCellFormat dxf;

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
		actions.put("dxf", new TagAction() {
			@Override
			public void start(String name, Attributes attrs) {
				dxf = new DifferentialCellFormat();
			}

			@Override
			public void end(String name) {
				if (dxfCount == dxfs.length) {
					int[] larger = new int[dxfCount * 2];
					System.arraycopy(dxfs, 0, larger, 0, dxfCount);
					dxfs = larger;
				}
				dxfs[dxfCount++] = book.formatSettings.indexOf(dxf);
				dxf = null;
			}
		});
		TagAction fontFlag = new TagAction() {
			@Override
			public void start(String name, Attributes attrs) {
				if (dxf == null || "0".equals(attrs.getValue("val")) || "false".equals(attrs.getValue("val"))) {
					return;
				}
				if (name.equals("b")) {
					dxf.add(new ShortFormat((byte) 25, (short) 700));
				} else if (name.equals("i")) {
					dxf.add(new ByteFormat((byte) 28, (byte) 1));
				} else if (name.equals("strike")) {
					dxf.add(new ByteFormat((byte) 29, (byte) 1));
				} else {
					dxf.add(new ShortFormat((byte) 26, ConditionalFormattingImporterUtil.parseUnderline(attrs.getValue("val"))));
				}
			}
		};
		actions.put("b", fontFlag);
		actions.put("i", fontFlag);
		actions.put("strike", fontFlag);
		actions.put("u", fontFlag);
		actions.put("color", new TagAction() {
			@Override
			public void start(String name, Attributes attrs) {
				if (dxf != null && "font".equals(getParent())) {
					dxf.add(new ColorFormat((byte) 5, new ColorInfo(1, XlsxReadUtil.getColorIndex(attrs, book))));
				}
			}
		});
		TagAction fillColor = new TagAction() {
			@Override
			public void start(String name, Attributes attrs) {
				String rgb = attrs.getValue("rgb");
				if (dxf == null || rgb == null) {
					return;
				}
				// a dxf's solid fill gives its color as the background color
				dxf.add(new ByteFormat((byte) 0, (byte) 1));
				dxf.add(new ColorFormat(name.equals("bgColor") ? (byte) 1 : (byte) 2,
						new ColorInfo(2, XlsxReadUtil.getARGBColor(rgb).getRGB())));
			}
		};
		actions.put("bgColor", fillColor);
		actions.put("fgColor", fillColor);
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

	/** The book's format settings index of a dxfs index; -1 for one the part does not hold. */
	public int getDxfIndex(int dxfId) {
		return dxfId >= 0 && dxfId < dxfCount ? dxfs[dxfId] : -1;
	}

	/** The book's style of a cellXfs index; 0 (the default) for one the part does not hold. */
	public short getStyleIndex(int xf) {
		return xf >= 0 && xf < count ? styles[xf] : 0;
	}
}
