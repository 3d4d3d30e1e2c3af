/*
 * Lays out header and footer fields as text rows and paints them on a Canvas. splitLines must run
 * first: it breaks the fields at newlines into the lines array, with "\n" marker entries between
 * pieces. layoutRows measures each piece with its field's font, wraps pieces too wide for the
 * canvas into extra rows through wrapSegment, and totals the row heights. draw reads those rows
 * and totalHeight, places each row by the vertical and horizontal alignment, and paints its runs
 * with superscript, strikethrough and underline.
 */
package com.tf.thinkdroid.calc.action;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.HeaderFooterField;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.FontSet;
import com.tf.thinkdroid.calcchart.view.util.PaintUtils;
import com.tf.thinkdroid.calcchart.view.util.TextWidthMeasurer;
import com.tf.thinkdroid.drawing.view.PaintFactory;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Vector;

public final class TextCellRenderer {
    /** the value shown for a page number field */
    int pageNumber;

    /** the value shown for a page count field */
    int pageCount;

    /** the headerFooter strings line list */
    private HeaderFooterField[] lines = null;

    /** the horizontalAlign of this content */
    int horizontalAlign = -1;

    /** the verticalAlign of this content */
    int verticalAlign = -1;

    /** the workbook of the sheet */
    CVDocument sheet = null;
    
    /** the format set */
    transient FontSet formatSet = null;

    /** the TextRow list */
    private Vector rows = new Vector(); 

    /** the total height of this HF area */
    private int totalHeight = 0;

    /** the printing target */
    SheetPrintTask layoutMetrics = null;

    /** the max width */
    private int maxWidth = 0;

    /** the available height */
    private int availableHeight = 0;
    
    /** the graphics */
    Canvas canvas = null;

    /** the FontMetrics */
    Paint.FontMetrics fontMetrics = new Paint.FontMetrics();

    /**
     * Paint for run text in draw and for per-character measuring in wrapSegment; layoutRows
     * measures through the owner's paint taken from layoutMetrics instead.
     */
    Paint paint = PaintFactory.createPaint();

    /**
     * Constructor
     * @param sheet
     * @param pt
     */
    public TextCellRenderer(CVSheet sheet, SheetPrintTask pt) {
        // The sheet field holds the workbook, whose style set supplies the FontDescriptor for each
        // field kind.
        this.sheet = sheet.getWorkbook();
        this.formatSet = this.sheet.styleSet;
        
        this.layoutMetrics = pt;
    }

    /**
     * Split the headerFooter value with forced line changing
     * @param hfField
     */
    public final void splitLines(HeaderFooterField[] hfField) {
        // Each field becomes its text pieces separated by "\n" marker fields, all clones of the
        // original so they keep its kind. Example: a field "A\nB" yields "A", "\n", "B"; a null
        // array yields an empty lines array.
        ArrayList arr = new ArrayList();
        if (hfField != null) {
            for(int i = 0; i < hfField.length; i++) {
                HeaderFooterField hf = hfField[i];
                String str = hf.value.toString();
                int cnt = 0;
                while(true) {
                    cnt = str.indexOf("\n");
                    HeaderFooterField clone = (HeaderFooterField)hf.clone();
                    // Only String fields get their last piece as the value; other fields keep
                    // their value object, which layoutRows compares with the page number and page
                    // count markers.
                    if (cnt == -1) {
                        if (hf.value instanceof String) {//Check from HeaderFooterField's value class, not from parameterized str
                            clone.value = str;
                        }
                        arr.add(clone);
                        break;
                    }
                    
                    clone.value = str.substring(0, cnt);
                    arr.add(clone);

                    clone = (HeaderFooterField) hf.clone();
                    clone.value = "\n";
                    arr.add(clone);

                    str = str.substring(cnt + 1);
                }
            }
        }
        int size = arr.size();
        lines = new HeaderFooterField[size];
        for(int i=0;i<size;i++) {
            lines[i] = (HeaderFooterField)arr.get(i);
        }
    }

    /**
     * Layout the text rows
     */
    final void layoutRows(Canvas g) {
        int siz;

        // Rows are rebuilt on every call; lines must already be set by splitLines, or no rows are
        // built and totalHeight keeps its earlier value.
        rows.removeAllElements();

        double x1 = layoutMetrics.getLeftMargin();

        // Text width is the canvas width minus the left margin; fitting and wrapSegment both test
        // against it.
        maxWidth = (int)(g.getWidth() - x1);
        availableHeight = (int)(g.getHeight() - layoutMetrics.getTopMargin() - layoutMetrics.getBottomMargin());
        
        TextLine tl = new TextLine(this);
        if (lines != null) {
            siz = lines.length;
            boolean fitRow = false;
            for(int i = 0; i < siz; ++i) {
                // A "\n" marker closes the current row and starts a new one.
                if (lines[i].value.equals("\n")) {
                    rows.addElement(tl);
                    tl = new TextLine(this);
                    continue;
                }
                
                HeaderFooterField hf = lines[i];
                int availWidth = maxWidth;
                
                // measure the field's text with its own font
                tl.owner.fontMetrics = new Paint.FontMetrics();
                TextWidthMeasurer widthMeasurer = new TextWidthMeasurer();
                tl.owner.paint = tl.owner.layoutMetrics.paint;
                tl.descriptor = (FontDescriptor) tl.owner.formatSet.get(hf.kind);
                PaintUtils.applyFont(tl.owner.paint, tl.descriptor, (float) tl.owner.layoutMetrics.getCurrentScale());
                tl.owner.paint.getFontMetrics(tl.owner.fontMetrics);
                widthMeasurer.setPaint(tl.owner.paint);
                Object value = hf.value;
                // Page number and page count markers show the counters held in pageNumber and
                // pageCount; other non-String values are rendered by HeaderFooterField.toText.
                tl.text = value instanceof String ? value.toString()
                        : value.equals(HeaderFooterField.pageNumber) ? String.valueOf(tl.owner.pageNumber)
                        : value.equals(HeaderFooterField.pageCount) ? String.valueOf(tl.owner.pageCount)
                        : HeaderFooterField.toText(tl.owner.sheet, hf, true);
                tl.metrics = tl.owner.fontMetrics;
                widthMeasurer.setPaint(tl.owner.paint);
                tl.width = (int) widthMeasurer.measureText(tl.text);
                // A field fits when it ends within maxWidth, counted from the line's startX.
                fitRow = availWidth >= tl.startX + tl.width;
                
                if (fitRow) {
                    // directly add a run to row.
                    tl.addRun(tl.text, tl.align, tl.width, tl.descriptor,
                            tl.font, tl.metrics);
                } else {
                    // set width and wrap it!
                    wrapSegment(tl);
                    // wrapSegment appends every wrapped row, including the final partial one; that
                    // last row is taken back off rows so later fields continue on it.
                    tl = (TextLine) rows.remove(rows.size() - 1);
                    fitRow = true;
                }
            }

            // The last row is added here; after a wrap, the wrapped field's last row stays the
            // current row and is added here too.
            if (fitRow) {
                rows.addElement(tl);
            }

            // totalHeight sums the row heights; draw uses it for centred and bottom alignment.
            totalHeight = 0;
            siz = rows.size();
            for(int i = 0; i < siz; ++i) {
                totalHeight += ((TextLine)rows.elementAt(i)).height;
            }
        }
    }

    /**
     * wrap this text and add rows.
     */
    private final void wrapSegment(TextLine row) {
        Paint.FontMetrics fontMetrics = row.metrics;

        // Walks the text one character at a time: i is the running x and r the start of the
        // pending piece. Example with maxWidth 100, startX 0 and characters 30 wide: x goes 0, 30,
        // 60, 90. The fourth character would end at 120, so the first three go out as a 90-wide
        // run, a new row starts, and x restarts at 30 with that character first.
        int cntr = 0;
        TextWidthMeasurer widthMeasurer = new TextWidthMeasurer();
        int l = 0, i = 0, r = 0;
        i = row.startX;
        FontDescriptor desc = row.descriptor;
        Font font = row.font;
        byte align = row.align;
        TextLine tlInfo = row;
        
        String text = row.text;
       
        while (cntr < text.length()) {
            widthMeasurer.setPaint(paint);
            // Each character is measured with this renderer's paint, not with the font applied to
            // the row in layoutRows.
            l = (int)widthMeasurer.measureText(text.substring(cntr, cntr + 1));
            if (i + l > maxWidth) {
                String temp = text.substring(r, cntr); 
                if (temp.length() != 0) {
                    tlInfo.addRun(temp, align, i - tlInfo.startX, desc, font, fontMetrics);
                }
                
                rows.addElement(tlInfo);
                tlInfo = new TextLine(this);
                r = cntr;
            } else {
                l = i + l;
            }
            cntr++;
            i = l;
        }
        // The remaining characters form the last row, which layoutRows removes again to keep
        // adding to it.
        if (cntr != r) {
            tlInfo.addRun(text.substring(r, cntr), align, i - tlInfo.startX, desc, font, fontMetrics);
            rows.addElement(tlInfo);
        }
    }

    /**
     * Draw the content text with options
     */
    final void draw(Canvas g) {
        int l;
        int size;
        
        int y = (int)layoutMetrics.getTopMargin();
        int bottom = (int)layoutMetrics.getBottomMargin();
        int x1 = (int)layoutMetrics.getLeftMargin();

        fontMetrics = new Paint.FontMetrics();
        TextWidthMeasurer widthMeasurer = new TextWidthMeasurer();
        
        // Vertical alignment 0 centres totalHeight in the canvas height divided by scale; 1 ends
        // it at the bottom margin; any other value starts at the top margin. Example: height 200
        // at scale 1 with totalHeight 60 gives y = 70.
        switch (verticalAlign) {
            case 0 :
                y = (((int)(g.getHeight()/layoutMetrics.scale)) - totalHeight) >> 1;
                break;
            case 1 :
                y = (int)(g.getHeight()/layoutMetrics.scale - bottom - totalHeight);
                break;
            default :
                break;
        }

        TextLine tl = null;
        String str;
        size = rows.size();

        if (size == 0)
            return;

        int x2 = 0;
        
        for(int i = 0; i < size; ++i) {
            tl = (TextLine)rows.elementAt(i);

            // horizontalAlign -1 starts each row at the left margin, and 0 and 1 derive x from the
            // canvas width over scale and the row's startX. Any other value leaves x2 where the
            // previous row's runs ended.
            switch (horizontalAlign) {
                case -1 :
                    x2 = x1;
                    break;
                case 0 :
                    x2 = ((int)(g.getWidth() / layoutMetrics.scale) - tl.startX) >> 1;
                    break;
                case 1 :
                    x2 = (int)(g.getWidth() / layoutMetrics.scale - x1 - tl.startX);
                    break;
                default :
                    break;
            }
            // Adding the row height first puts the baseline at the bottom of the row.
            y += tl.height;
            int sz = tl.runs.size();

            for(int j = 0; j < sz; ++j) {
                TextRun run = (TextRun)tl.runs.elementAt(j);
                FontDescriptor desc = run.descriptor;
                // Each run's own font is applied to the shared paint, and x2 advances by the run
                // width measured during layout.
                PaintUtils.applyFont(paint, desc, (float)layoutMetrics.getCurrentScale());
                paint.getFontMetrics(fontMetrics);

                widthMeasurer.setPaint(paint);
                
                str = run.text;
                // Superscript lifts the baseline by one full line height for this run only.
                int shift = 0;
                if (desc.isSuperscript()) {
                	shift = (int) (fontMetrics.descent - fontMetrics.ascent + fontMetrics.leading) ;
                	y -= shift;
                }
                g.drawText(str, x2, y, paint);

                l = run.width;
                Paint.FontMetrics fm = fontMetrics;

                // The strike line is offset from the baseline by ascent/2.5, moved by a further
                // third of the ascent for superscript runs; decorations use layoutMetrics.paint,
                // not the text paint.
                if (desc.isStrikethrough()) {
                    int z = -(int) ((fm.ascent)/2.5);
                    z += y;
                    if (desc.isSuperscript()) {
                        z = (int)(z - fm.ascent * 0.3333);
                    }
                    g.drawLine(x2, z, x2 + l, z, layoutMetrics.paint);
                }

                // Underline codes 1 and 33 draw one line at the descent below the baseline, 2 and
                // 34 add a second line on the baseline itself, and other codes draw none.
                switch (desc.getUnderline()) {
                case 1:
                case 33: {
                	int z = (int)(y + fm.descent);
                	g.drawLine(x2, z, x2 + l, z, layoutMetrics.paint);
                    break;
                }
				case 2:
				case 34: {
					int z = (int)(y + fm.descent);
					g.drawLine(x2, z, x2 + l, z, layoutMetrics.paint);
			        z = y;
					g.drawLine(x2, z, x2 + l, z, layoutMetrics.paint);
			        break;
				}
				default:
					break;
                }
                // Undoes the superscript shift so the next run draws on the row's baseline.
                y += shift;
                x2 += run.width;
            }
        }
    }
}
