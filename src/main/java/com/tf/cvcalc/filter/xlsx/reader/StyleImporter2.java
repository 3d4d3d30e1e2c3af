package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.calc.filter.xlsx.write.WorkbookExporter;
import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.format.ByteFormat;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.ColorFormat;
import com.tf.spreadsheet.doc.format.DifferentialCellFormat;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.ShortFormat;
import com.tf.spreadsheet.doc.util.ColorInfo;
import com.tf.spreadsheet.filter.FormatTables;
import com.seltatec.io.DocumentSession;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 * Reads the style part ("xl/styles.xml"): the fonts (into the book's font set), fills and borders,
 * and the cell formats (cellXfs) with their number format, font, fill, border and alignment. Each
 * cell format becomes a style of the book, and the worksheets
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
	/** The book's font index of each font, in part order; the fills and borders in part order. */
	private final ArrayList<Short> fonts = new ArrayList<Short>();
	private final ArrayList<byte[]> fills = new ArrayList<byte[]>();
	private final ArrayList<byte[]> borders = new ArrayList<byte[]>();
	private FontDescriptor font;
	/** The fill read: pattern, fore and back color; the border: each side's style and color, the diagonal flags. */
	private byte[] fill;
	private byte[] border;
	/** The place of the border side being read in border; -1 outside a side. */
	private int side = -1;

	/** The border sides of the part; the patterns, line styles and alignments are the writer's tables. */
	private static final String[] SIDES = { "left", "right", "top", "bottom", "diagonal" };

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
				int fontId = idOf(attrs.getValue("fontId"));
				if (fontId > 0 && fontId < fonts.size()) {
					format.fontIndex = fonts.get(fontId).shortValue();
				}
				int fillId = idOf(attrs.getValue("fillId"));
				if (fillId > 0 && fillId < fills.size()) {
					byte[] f = fills.get(fillId);
					format.fillGreen = f[0];
					format.fillBlue = f[1];
					format.fillRed = f[2];
				}
				int borderId = idOf(attrs.getValue("borderId"));
				if (borderId > 0 && borderId < borders.size()) {
					byte[] b = borders.get(borderId);
					format.setBorders(b[0], b[1], b[2], b[3], b[4], b[5], b[6], b[7], b[8], b[9], b[10]);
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
				if ("0".equals(attrs.getValue("val")) || "false".equals(attrs.getValue("val"))) {
					return;
				}
				if (dxf == null) {
					if (font == null) {
						return;
					} else if (name.equals("b")) {
						font.setBold(true);
					} else if (name.equals("i")) {
						font.setItalic(true);
					} else if (name.equals("strike")) {
						font.setStrikethrough(true);
					} else {
						font.setUnderline(ConditionalFormattingImporterUtil.parseUnderline(attrs.getValue("val")));
					}
				} else if (name.equals("b")) {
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
				} else if (font != null) {
					font.color = XlsxReadUtil.getColorIndex(attrs, book);
				} else if (border != null && side >= 0) {
					border[side + 1] = XlsxReadUtil.getColorIndex(attrs, book);
				}
			}
		});
		actions.put("font", new TagAction() {
			@Override
			public void start(String name, Attributes attrs) {
				if ("fonts".equals(getParent())) {
					font = new FontDescriptor(book.styleSet.defaultFontName, 11f, (byte) 0, false, false, (byte) 0, false,
							(byte) 0);
				}
			}

			@Override
			public void end(String name) {
				if (font != null) {
					fonts.add(Short.valueOf((short) book.styleSet.addFont(font)));
					font = null;
				}
			}
		});
		actions.put("sz", new TagAction() {
			@Override
			public void start(String name, Attributes attrs) {
				if (font != null && attrs.getValue("val") != null) {
					font.setFontSize(Float.parseFloat(attrs.getValue("val")));
				}
			}
		});
		actions.put("name", new TagAction() {
			@Override
			public void start(String name, Attributes attrs) {
				if (font != null && attrs.getValue("val") != null) {
					font.setFontName(attrs.getValue("val"));
				}
			}
		});
		actions.put("vertAlign", new TagAction() {
			@Override
			public void start(String name, Attributes attrs) {
				if (font != null) {
					font.setSuperscript("superscript".equals(attrs.getValue("val")));
					font.setSubscript("subscript".equals(attrs.getValue("val")));
				}
			}
		});
		actions.put("fill", new TagAction() {
			@Override
			public void start(String name, Attributes attrs) {
				if ("fills".equals(getParent())) {
					fill = new byte[] { 0, 56, 57 };
				}
			}

			@Override
			public void end(String name) {
				if (fill != null) {
					fills.add(fill);
					fill = null;
				}
			}
		});
		actions.put("patternFill", new TagAction() {
			@Override
			public void start(String name, Attributes attrs) {
				if (fill != null) {
					int pattern = indexOf(WorkbookExporter.PATTERNS, attrs.getValue("patternType"));
					fill[0] = (byte) (pattern < 0 ? 0 : FormatTables.PATTERN_TYPE[pattern]);
				}
			}
		});
		actions.put("border", new TagAction() {
			@Override
			public void start(String name, Attributes attrs) {
				if ("borders".equals(getParent())) {
					border = new byte[11];
					border[10] = (byte) ((XlsxReadUtil.isTrue(attrs.getValue("diagonalDown")) ? 1 : 0)
							| (XlsxReadUtil.isTrue(attrs.getValue("diagonalUp")) ? 2 : 0));
				}
			}

			@Override
			public void end(String name) {
				if (border != null) {
					borders.add(border);
					border = null;
				}
			}
		});
		TagAction borderSide = new TagAction() {
			@Override
			public void start(String name, Attributes attrs) {
				side = border == null ? -1 : 2 * indexOf(SIDES, name);
				if (side >= 0) {
					int line = indexOf(WorkbookExporter.LINES, attrs.getValue("style"));
					border[side] = (byte) (line < 0 ? 0 : FormatTables.BORDER_TYPE[line]);
				}
			}

			@Override
			public void end(String name) {
				side = -1;
			}
		};
		for (String name : SIDES) {
			actions.put(name, borderSide);
		}
		TagAction fillColor = new TagAction() {
			@Override
			public void start(String name, Attributes attrs) {
				if (fill != null) {
					fill[name.equals("fgColor") ? 1 : 2] = XlsxReadUtil.getColorIndex(attrs, book);
					return;
				}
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
				if (format == null) {
					return;
				}
				if (XlsxReadUtil.isTrue(attrs.getValue("wrapText"))) {
					format.setWrapText(true);
				}
				int horizontal = indexOf(WorkbookExporter.HORIZONTAL, attrs.getValue("horizontal"));
				if (horizontal >= 0) {
					format.setPatternBits(FormatTables.HORZ_ALIGN[horizontal]);
				}
				int vertical = indexOf(WorkbookExporter.VERTICAL, attrs.getValue("vertical"));
				if (vertical >= 0) {
					format.setAttributeBits(FormatTables.VERT_ALIGN[vertical]);
				}
				if (attrs.getValue("indent") != null) {
					format.flags = format.flags & ~0x1F | XlsxReadUtil.parseInt(attrs.getValue("indent")) & 0x1F;
				}
				if (attrs.getValue("textRotation") != null) {
					format.setRotation(XlsxReadUtil.parseInt(attrs.getValue("textRotation")) & 0xFF);
				}
				if (XlsxReadUtil.isTrue(attrs.getValue("shrinkToFit"))) {
					format.setShrinkToFit(true);
				}
			}
		});
	}

	/** An id attribute's number; 0 where it is not given. */
	private static int idOf(String value) {
		return value == null ? 0 : XlsxReadUtil.parseInt(value);
	}

	/** The place of a name in a list of the part's names; -1 for none. */
	private static int indexOf(String[] names, String name) {
		for (int i = 0; name != null && i < names.length; i++) {
			if (names[i].equals(name)) {
				return i;
			}
		}
		return -1;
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
