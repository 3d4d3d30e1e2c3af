/*
 * Caches per-index font copies, format copies and palette colors of a book so repeated lookups
 * skip its managers. Each get method checks its Hashtable, builds and stores the entry on a miss,
 * and returns the stored object after that; nothing is ever evicted.
 */
package com.tf.thinkdroid.calc.view.model;

import com.tf.spreadsheet.doc.ABook;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFontMgr;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.CellFormatMgr;
import com.tf.spreadsheet.doc.format.Palette;
import com.tf.spreadsheet.doc.jproxy.ICacheMgr;

import java.util.Hashtable;

/**
 * a CalcModelCacheMgr class which includes CellFont and CellFormat cache
 */
public class CalcModelCacheMgr implements ICacheMgr {
    /** CellFont Manager */
    private CellFontMgr fontMgr;
    /** CellFormat Manager */
    private CellFormatMgr formatMgr;
    /** Palette */
    private Palette palette;

    /** CellFont Cache */
    private Hashtable<Integer, CellFontCache> fontCacheMap = new Hashtable<Integer, CellFontCache>();
    /** CellFormat Cache */
    private Hashtable<Integer, CellFormatCache> formatCacheMap = new Hashtable<Integer, CellFormatCache>();
    /** RGB cache Map */
    private Hashtable<Byte, Integer> rgbCacheMap = new Hashtable<Byte, Integer>();

    /**
     * The book's managers and palette are read once here; every later lookup uses these
     * references.
     */
    public CalcModelCacheMgr(ABook book) {
        this.fontMgr = book.getCellFontMgr();
        this.formatMgr = book.getCellFormatMgr();
        this.palette = book.getPalette();
    }

    @Override
    public float calcInitFontSize(float baseSize) {
        return CellFontCache.calcInitFontSize(baseSize);
    }

    /**
     * Pixel size is resolution * points * ratio / 72; for example, 96 * 12 * 1.0 / 72 = 16.
     */
    @Override
    public float calcScrFontSize(float baseSize, float zoomRatio) {
        return CellFontCache.calcScrFontSize(baseSize, zoomRatio);
    }

    /**
     * On a miss the manager's font is copied into a fresh CellFontCache. Callers get the same
     * cached object each time, so changing it changes what later callers see.
     */
    @Override
    public CellFontCache getCellFont(int index) {
        Integer key = index;
        CellFontCache fontCache = this.fontCacheMap.get(key);

        if (fontCache == null) {
            CellFont font = (CellFont)this.fontMgr.get(index);
            fontCache = new CellFontCache();
            font.cloneCellFont(fontCache);
            this.fontCacheMap.put(key, fontCache);
        }

        return fontCache;
    }

    @Override
    public int getCellFontCount() {
        return (this.fontMgr == null) ? 0 : this.fontMgr.getCount();
    }

    /**
     * Same lazy copy-and-store pattern as getCellFont, keyed by format index.
     */
    public CellFormatCache getCellFormat(int index) {
        Integer key = index;
        CellFormatCache formatCache = this.formatCacheMap.get(key);

        if (formatCache == null) {
            CellFormat format = (CellFormat)this.formatMgr.get(index);
            formatCache = new CellFormatCache();
            format.cloneCellFormat(formatCache);
            this.formatCacheMap.put(key, formatCache);
        }

        return formatCache;
    }

    @Override
    public int getRGB(byte index) {
        Byte key = index;
        Integer rgb = this.rgbCacheMap.get(key);

        // The palette is asked once per index; the boxed result is unboxed on return.
        if (rgb == null) {
            rgb = this.palette.getRGB(index);
            this.rgbCacheMap.put(key, rgb);
        }

        return rgb;
    }
}
