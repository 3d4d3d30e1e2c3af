/*
 * Keeps the print and page setup of one sheet. It holds a bit set for options such as headings,
 * centering, gridlines, orientation, draft and comments; margins that are held at per-edge
 * minimums; a paper choice stored as an index into PAPER_SIZES; and two preview zoom factors read
 * from a bundled text resource, matched on the workbook's default font. The generically named
 * PropertySetter methods are mapped onto these fields. Changing orientation reloads the zoom
 * factors and fires a paperChanged event on the workbook. copyFor makes a copy bound to another
 * sheet, registering header and footer names again in that sheet's data model.
 */
package com.tf.cvcalc.doc;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.font.FontManager;
import com.tf.common.util.FeatureFlags;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.util.UnitConverter;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.StringTokenizer;

public class PrintInfo implements PropertySetter, Cloneable {

    public static final double DEFAULT_MARGIN = UnitConverter.pointsToMillimeters(19.0);
    /**
     * The first argument of each entry is its position in PAPER_SIZES, which paperIndex relies on;
     * the second is the code that setStyle matches against.
     */
    public static final PaperSize PAPER_B5 = new PaperSize(0, 13, "B5", "iso-b5",
            UnitConverter.pointsToMillimeters(176.0), UnitConverter.pointsToMillimeters(250.0));
    public static final PaperSize PAPER_A4 = new PaperSize(1, 9, "A4", "iso-a4",
            UnitConverter.pointsToMillimeters(210.0), UnitConverter.pointsToMillimeters(297.0));
    public static final PaperSize PAPER_B4 = new PaperSize(2, 12, "B4", "iso-b4",
            UnitConverter.pointsToMillimeters(250.0), UnitConverter.pointsToMillimeters(353.0));
    public static final PaperSize PAPER_A3 = new PaperSize(3, 8, "A3", "iso-a3",
            UnitConverter.pointsToMillimeters(297.0), UnitConverter.pointsToMillimeters(420.0));
    public static final PaperSize PAPER_LETTER = new PaperSize(4, 1, "Letter", "na-letter",
            UnitConverter.inchesToPoints(8.5), UnitConverter.inchesToPoints(11.0));
    public static final PaperSize PAPER_A5 = new PaperSize(5, 11, "A5", "iso-a5",
            UnitConverter.pointsToMillimeters(148.0), UnitConverter.pointsToMillimeters(210.0));
    public static final PaperSize PAPER_LEGAL = new PaperSize(6, 5, "Legal", "na-legal",
            UnitConverter.inchesToPoints(8.5), UnitConverter.inchesToPoints(14.0));
    /**
     * The order must follow each entry's index, because getPaperCode reads PAPER_SIZES[paperIndex]
     * directly.
     */
    public static final PaperSize PAPER_SIZES[] = { PAPER_B5, PAPER_A4, PAPER_B4, PAPER_A3,
            PAPER_LETTER, PAPER_A5, PAPER_LEGAL };
    /**
     * These are single-bit masks into flags, each read by an is... method. OVER_THEN_DOWN and
     * BLACK_AND_WHITE have no setter of their own and are set only through addFlags or the public
     * field.
     */
    private static final int FLAG_HEADINGS_PRINTED = 0x01;
    private static final int FLAG_HPRINT_CENTERED = 0x04;
    private static final int FLAG_VPRINT_CENTERED = 0x08;
    private static final int FLAG_GRIDLINES_PRINTED = 0x10;
    private static final int FLAG_LANDSCAPE = 0x20;
    private static final int FLAG_DRAFT_MODE = 0x80;
    private static final int FLAG_PRINT_COMMENTS = 0x100;
    private static final int FLAG_OVER_THEN_DOWN = 0x02;
    private static final int FLAG_BLACK_AND_WHITE = 0x40;
    /**
     * Besides the FLAG_ masks, this holds the bit groups read by getPageOrder and getPrintQuality.
     * It is a short, so setters cast the int result of applyFlag back to short.
     */
    public short flags;
    public short pagesAcross = 1;
    /**
     * Written by setType.
     */
    public short pagesDown = 1;
    /**
     * firstRow, lastRow and firstColumn are written by setBaseUnit, setLevel and setTickType in
     * that order.
     */
    public short firstRow;
    public short lastRow;
    public short firstColumn;
    /** The number of copies printed. */
    public short lastColumn = 1;
    public short firstPageNumber = 1;
    /**
     * Written by setLabels.
     */
    public boolean fitToPage;
    /**
     * In copyFor these are registered again in the target sheet's data model instead of being
     * shared with the copy.
     */
    public DefinedName header;
    public DefinedName footer;
    /**
     * Written by setCount, with no range check.
     */
    public short copies = 1;
    /**
     * These start at the defaults. The margin setters raise any value below the matching minimum
     * up to that minimum and record the raise in a ...Clamped flag.
     */
    public double topMargin = DEFAULT_MARGIN;
    public double bottomMargin = DEFAULT_MARGIN;
    public double leftMargin = UnitConverter.pointsToMillimeters(25.0);
    public double rightMargin = UnitConverter.pointsToMillimeters(25.0);
    public double headerMargin = UnitConverter.pointsToMillimeters(13.0);
    public double footerMargin = UnitConverter.pointsToMillimeters(13.0);
    /**
     * Null means none is set; copyFor clones it only when it is non-null.
     */
    public HeaderFooter headerFooter = null;
    public HeaderFooter evenHeaderFooter = null;
    public ItemList headerStyle = new ItemList();
    public ItemList footerStyle = new ItemList();
    /**
     * Default 100; written by setIndex.
     */
    public int scale = 100;
    public boolean printEnabled = true;
    public boolean skipBlankPages;
    /**
     * copyFor clones this, so the copy does not share the Dimension.
     */
    private Dimension paperSize = new Dimension();
    /**
     * getPageBounds overwrites this on every call and returns this same instance.
     */
    private Rectangle printArea = new Rectangle();

    /** The page breaks set between rows and between columns ({@link ElasticRange}s). */
    public ItemList rowItems = new ItemList();
    /**
     * copyFor builds new row and column lists but adds the same element references, so the entries
     * are shared between the original and the copy.
     */
    public ItemList columnItems = new ItemList();
    public CVSheet sheet = null;
    /**
     * These are the lower bounds for the margin setters: minTopMargin for top, minBottomMargin for
     * bottom, minSideMargin for left and header, minEdgeMargin for right and footer.
     */
    private double minTopMargin = UnitConverter.pointsToMillimeters(5.0);
    private double minBottomMargin = UnitConverter.pointsToMillimeters(5.0);
    private double minSideMargin = UnitConverter.pointsToMillimeters(5.0);
    private double minEdgeMargin = UnitConverter.pointsToMillimeters(5.0);
    public float horizontalSpacing = 0f;
    public float verticalSpacing = 0f;
    /**
     * loadPreviewZoomList fills these from the third and fourth tokens of a matching resource
     * line. They keep their earlier values (at first 1) when nothing matches, the feature flag is
     * on, or reading fails.
     */
    public float[] previewZoom = { 1f, 1f };
    /**
     * This is a position in PAPER_SIZES and is used as an array index with no bounds check.
     */
    public short paperIndex;
    /**
     * Each is true when the last value passed to the matching setter was below its minimum.
     */
    private boolean topClamped = false;
    private boolean bottomClamped = false;
    private boolean leftClamped = false;
    private boolean rightClamped = false;
    public boolean headerClamped = false;
    public boolean footerClamped = false;

    /**
     * The sheet must be non-null and have a workbook with a style set, because loadPreviewZoomList
     * reads the first font unless the feature flag is on.
     */
    public PrintInfo(CVSheet sheet) {
        this.sheet = sheet;
        // Default selected paper is A4.
        this.paperIndex = (short) PrintInfo.PAPER_A4.index;
        loadPreviewZoomList();
    }

    // PrintInfo Methods**************************************************
    public final boolean isHeadingsPrinted() {
        // Each is... test masks a single bit and compares, so other bits in flags do not change
        // the result.
        return ((this.flags & FLAG_HEADINGS_PRINTED) == FLAG_HEADINGS_PRINTED);
    }

    public final boolean isCenteredHorizontally() {
        return ((this.flags & FLAG_HPRINT_CENTERED) == FLAG_HPRINT_CENTERED);
    }

    public final boolean isCenteredVertically() {
        return ((this.flags & FLAG_VPRINT_CENTERED) == FLAG_VPRINT_CENTERED);
    }

    public final boolean isGridlinesPrinted() {
        return ((this.flags & FLAG_GRIDLINES_PRINTED) == FLAG_GRIDLINES_PRINTED);
    }

    /**
     * Returns True if the paper orientation is landscape.
     * @return True, if the paper orientation is landscape.
     */
    public final boolean isLandscape() {
        return (flags & FLAG_LANDSCAPE) == FLAG_LANDSCAPE;
    }

    public final boolean isDraft() {
        return (flags & FLAG_DRAFT_MODE) == FLAG_DRAFT_MODE;
    }

    public final boolean isBlackAndWhite() {
        return (flags & FLAG_BLACK_AND_WHITE) == FLAG_BLACK_AND_WHITE;
    }

    public final boolean isOverThenDown() {
        return (flags & FLAG_OVER_THEN_DOWN) == FLAG_OVER_THEN_DOWN;
    }

    public final boolean isPrintComments() {
        return (flags & FLAG_PRINT_COMMENTS) == FLAG_PRINT_COMMENTS;
    }

    // Get and Set ******************************************************
    @Override
    public final void setEnabled(boolean b) {
        // The inherited setters setEnabled, setStacked, setSmooth, setReversed and setGridlines
        // here switch the headings, horizontal centering, vertical centering, draft and comments
        // bits in that order.
        this.flags = (short) applyFlag(b, flags, FLAG_HEADINGS_PRINTED);
    }

    @Override
    public final void setStacked(boolean b) {
        this.flags = (short) applyFlag(b, flags, FLAG_HPRINT_CENTERED);
    }

    @Override
    public final void setSmooth(boolean b) {
        this.flags = (short) applyFlag(b, flags, FLAG_VPRINT_CENTERED);
    }

    /**
     * Set if gridlines are printed.
     * @param b Set if gridlines are printed.
     */
    public final void setGridlinesPrinted(boolean b) {
        this.flags = (short) applyFlag(b, flags, FLAG_GRIDLINES_PRINTED);
    }

    @Override
    public final void setVisible(boolean b) {
        // setPaperIndex is given the current index, so it changes nothing and fires nothing. The
        // zoom list is reloaded because landscape uses a different resource, and then paperChanged
        // is fired every time.
        this.flags = (short) applyFlag(b, flags, FLAG_LANDSCAPE);
        setPaperIndex(paperIndex);
        loadPreviewZoomList();
        sheet.getWorkbook().fireChangeEvent(sheet, "paperChanged", null, null);
    }

    @Override
    public final void setReversed(boolean b) {
        this.flags = (short) applyFlag(b, flags, FLAG_DRAFT_MODE);
    }

    @Override
    public final void setGridlines(boolean b) {
        this.flags = (short) applyFlag(b, flags, FLAG_PRINT_COMMENTS);
    }

    private void setPaperIndex(short index) {
        // The event fires only when the index really changes, so repeated calls with the same
        // index stay silent.
        if (index != paperIndex) {
            this.paperIndex = index;
            sheet.getWorkbook().fireChangeEvent(sheet, "paperChanged", null, null);
        }
    }

    @Override
    public final void setStyle(short style) {
        // sync paper size.
        PaperSize[] papers = PrintInfo.PAPER_SIZES;
        // The style is narrowed to a byte and compared with each paper code. For example, style 9,
        // or 265 since (byte) 265 is 9, selects A4 at index 1. A code with no match leaves the
        // selection as it was.
        for (int i = 0; i < papers.length; i++) {
            if (papers[i].paperCode == (byte) style) {
                setPaperIndex((short) papers[i].index);
            }
        }
    }

    public final short getPaperCode() {
        // paperIndex must be from 0 to 6, or the lookup throws ArrayIndexOutOfBoundsException.
        return (short) PAPER_SIZES[paperIndex].paperCode;
    }

    /**
     * Returns the print area bounds of the sheet.
     * @return the print area bounds
     */
    public final Rectangle getPageBounds() {
        // The sheet's cell cache supplies the padding and the inner size.
        int left = sheet.cellCache.paddingLeft;
        int top = sheet.cellCache.paddingTop;
        int width = sheet.cellCache.innerWidth;
        int height = sheet.cellCache.innerHeight;
        printArea.setBounds(left, top, width, height);
        return printArea;
    }

    @Override
    public final void setType(short what) {
        // These PropertySetter methods assign fields directly, with no range or consistency
        // checks.
        this.pagesDown = what;
    }

    @Override
    public final void setCount(short i) {
        this.copies = i;
    }

    @Override
    public final void setBaseUnit(short firstrow) {
        this.firstRow = firstrow;
    }

    @Override
    public final void setLevel(short lastrow) {
        this.lastRow = lastrow;
    }

    @Override
    public final void setTickType(short firstcol) {
        this.firstColumn = firstcol;
    }

    @Override
    public final void setScale(double topmargin) {
        // If topmargin is 0, the stored value is minTopMargin and topClamped becomes true. A value
        // equal to the minimum or above it is stored as given and clears the flag.
        if (minTopMargin > topmargin) {
            this.topMargin = minTopMargin;
            topClamped = true;
        } else {
            this.topMargin = topmargin;
            topClamped = false;
        }
    }

    @Override
    public final void setMinimum(double bottommargin) {
        if (minBottomMargin > bottommargin) {
            this.bottomMargin = minBottomMargin;
            bottomClamped = true;
        } else {
            this.bottomMargin = bottommargin;
            bottomClamped = false;
        }
    }

    @Override
    public final void setMaximum(double leftmargin) {
        if (minSideMargin > leftmargin) {
            this.leftMargin = minSideMargin;
            leftClamped = true;
        } else {
            this.leftMargin = leftmargin;
            leftClamped = false;
        }
    }

    @Override
    public final void setMajorUnit(double rightmargin) {
        if (minEdgeMargin > rightmargin) {
            this.rightMargin = minEdgeMargin;
            rightClamped = true;
        } else {
            this.rightMargin = rightmargin;
            rightClamped = false;
        }
    }

    @Override
    public final void setMinorUnit(double headermargin) {
        // The header margin is checked against minSideMargin and the footer margin against
        // minEdgeMargin, not against the top and bottom minimums.
        if (minSideMargin > headermargin) {
            this.headerMargin = minSideMargin;
            headerClamped = true;
        } else {
            this.headerMargin = headermargin;
            headerClamped = false;
        }
    }

    @Override
    public final void setCrossAt(double footermargin) {
        if (minEdgeMargin > footermargin) {
            this.footerMargin = minEdgeMargin;
            footerClamped = true;
        } else {
            this.footerMargin = footermargin;
            footerClamped = false;
        }
    }

    public final short getPageOrder() {
        // The bits are returned unshifted, so the result is 0, 0x400, 0x800 or 0xC00.
        return (short) (flags & 0xC00);
    }

    public final short getPrintQuality() {
        // The bits are returned unshifted, so the result is 0, 0x1000, 0x2000 or 0x3000.
        return (short) (flags & 0x3000);
    }

    /**
     * Adds the specified bits to the flags.
     * @param flag the bits to add
     */
    public final void addFlags(short flag) {
        // Bits are only ORed in, never cleared; applyFlag through the setters clears a single bit.
        this.flags |= flag;
    }

    private static int applyFlag(boolean val, int orgFlag, int newFlag) {
        // With val true, 0x01 and 0x20 give 0x21; with val false, 0x21 and 0x20 give 0x01.
        return val ? (orgFlag | newFlag) : (orgFlag & ~newFlag);
    }

    @Override
    public final void setIndex(int i) {
        // setIndex writes scale and setLabels writes fitToPage, both without checks.
        this.scale = i;
    }

    @Override
    public final void setLabels(boolean b) {
        this.fitToPage = b;
    }

    // Returns a copy of this bound to the given sheet.
    public final Object copyFor(CVSheet newSheet) {
        PrintInfo ppi = null;
        try {
            // super.clone makes a shallow copy, so the mutable fields the copy must not share are
            // replaced below; primitives and the flag bits are carried over as they are.
            ppi = (PrintInfo) super.clone();

            // This keeps a later loadPreviewZoomList on one object from changing the other's
            // factors.
            ppi.previewZoom = previewZoom.clone();

            // Set the sheet which is affected.
            ppi.sheet = newSheet;
            // Update the values on the newly cloned PPI object...

            if (paperSize != null) {
                ppi.paperSize = (Dimension) paperSize.clone();
            }

            if (printArea != null) {
                ppi.printArea = (Rectangle) printArea.clone();
            }

            ppi.rowItems = new ItemList();
            ppi.rowItems.items.addAll(rowItems.items);
            ppi.columnItems = new ItemList();
            ppi.columnItems.items.addAll(columnItems.items);

            // newSheet must belong to a workbook. Its data model adds new defined names under
            // newSheet's index, and the copy points to those names.
            CvSheetAdapter dataModel = newSheet.getWorkbook().getDataModel();

            // Header and Footer.
            if (header != null) {
                ppi.header = dataModel.getDefinedName(dataModel.addFunctionRef(header.getName(),
                        header.getFormula(), newSheet.getSheetIndex(), header.options, false));
            }
            if (footer != null) {
                ppi.footer = dataModel.getDefinedName(dataModel.addFunctionRef(footer.getName(),
                        footer.getFormula(), newSheet.getSheetIndex(), footer.options, false));
            }

            if (headerFooter != null) {
                ppi.headerFooter = (HeaderFooter) headerFooter.clone();
            }
            if (evenHeaderFooter != null) {
                ppi.evenHeaderFooter = (HeaderFooter) evenHeaderFooter.clone();
            }
            if (headerStyle != null) {
                ppi.headerStyle = (ItemList) headerStyle.clone();
            }
            if (footerStyle != null) {
                ppi.footerStyle = (ItemList) footerStyle.clone();
            }
        } catch (CloneNotSupportedException ex) {
            // The method logs and returns ppi as far as it got, which is null when super.clone
            // itself threw.
            TFLog.warn(Category.CALC, "[CVPrintInfo::clone()] Clone Failed");
        }
        return ppi;
    }

    private void loadPreviewZoomList() {
        // With the feature flag on, previewZoom keeps its current values.
        if (FeatureFlags.isEnabled()) {
            return;
        }
        Locale locale = new Locale("en", "US");
        // The family name of font 0, resolved for the en-US locale, and its size truncated to int
        // are compared with the first two tokens of each line.
        FontDescriptor fd = sheet.getWorkbook().styleSet.getFont(0);
        String fontName = fd.fontName;
        int fontSize = (int) fd.fontSize;

        String listFile = "/com/tf/cvcalc/doc/resources/PreviewZoomList";
        if (isLandscape()) {
            listFile = "/com/tf/cvcalc/doc/resources/PreviewZoomListLand";
        }
        InputStream is = null;
        try {
            is = PrintInfo.class.getResourceAsStream(listFile + ".txt");
            // A missing resource leaves is null, so building the reader throws; the catch logs it
            // and the zoom values stay as they were.
            InputStreamReader isr = new InputStreamReader(is, "UTF-8");
            BufferedReader br = new BufferedReader(isr);

            String line;
            // Blank lines and lines starting with # are skipped. Other lines are split on | into
            // trimmed tokens. For example, a matching line with factors 1.0 and 1.2 stores 0.99
            // and 1.188.
            while ((line = br.readLine()) != null) {
                if (line.length() == 0 || line.startsWith("#"))
                    continue;
                StringTokenizer st = new StringTokenizer(line, "|");
                // The inner for loop takes every token, so this runs once per line, and a later
                // matching line overrides an earlier one. A short matching line indexes past the
                // array and ends the whole read in the catch.
                while (st.hasMoreTokens()) {
                    String token[] = new String[st.countTokens()];
                    for (int i = 0; st.hasMoreTokens(); i++) {
                        token[i] = st.nextToken().trim();
                    }
                    if (FontManager.getFamilyName(locale, fontName)
                            .equals(token[0])
                            && token[1].equals("" + fontSize)) {
                        previewZoom[0] = Float.parseFloat(token[2]) * 0.99f;
                        previewZoom[1] = Float.parseFloat(token[3]) * 0.99f;
                    }
                }
            }
        } catch (Exception e) {
            TFLog.e(TFLog.Category.CALC, e.getMessage(), e);
        } finally {
            // Close errors are ignored, since the factors have already been read by then.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e2) {
                }
            }
        }
    }

}
