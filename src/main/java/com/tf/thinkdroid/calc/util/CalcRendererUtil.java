package com.tf.thinkdroid.calc.util;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.format.AlignmentValues;
import com.tf.thinkdroid.calc.view.model.CalcModelCacheMgr;
import com.tf.thinkdroid.calc.view.model.CellFormatCache;

import java.util.HashMap;

/**
 * Static per-cell border cache; setClearBorderMap must be called before the first lookup, because
 * the map starts out null.
 */
public class CalcRendererUtil implements AlignmentValues {

    // 각 셀의 border format을 caching하고 있음
    // 즉 각 셀에 대한 조사를 끝낸 뒤에 format이 필요한 경우 cache된 format을 return해 주도록 함.
    private static HashMap<RCKey, CellFormatCache> borderFormats;

    private static RCKey getKey(int row, int col) {
        return new RCKey(row, col);
    }

    /**
     * 셀의 border format을 cache하고, 요청된 쪽(왼쪽/오른쪽)의 border를 제거합니다.
     * @param row
     * @param col
     * @param cf cache된 format이 없을 때 복사할 format
     * @param checkLeft 왼쪽 border를 제거할지 여부
     * @param checkRight 오른쪽 border를 제거할지 여부
     */
    public static void cacheSideOpenBorderFormat(int row, int col, CellFormatCache cf, boolean checkLeft, boolean checkRight) {
        // RCKey is built fresh for every call, so lookups depend on RCKey comparing equal by row
        // and column.
        RCKey key = getKey(row, col);
        CellFormatCache cacheCF = getModifiedBorderFormat(key);
        if (cacheCF == null) {
            // The first request for a cell copies the caller's format, so clearing sides edits the
            // cached copy and not the shared format.
            cacheCF = cf.copy();
            putModifiedBorderFormat(key, cacheCF);
        }

        if (checkLeft) {
            // A side whose style is already 0 is left alone; clearing a side zeroes its style and
            // its color together.
            if (cacheCF.getLeftStyle() != 0) {
                cacheCF.setLeftStyle((byte) 0);
                cacheCF.setLeftColor((byte) 0);
            }
        }

        if (checkRight) {
            if (cacheCF.getRightStyle() != 0) {
                cacheCF.setRightStyle((byte) 0);
                cacheCF.setRightColor((byte) 0);
            }
        }
    }

    /**
     * cache된 border format을 얻어냅니다.
     * cache된 format이 없으면 CellInfoCache가 valid한 경우 그로부터 cell format index를 얻고,
     * 그렇지 않으면 core engine으로 부터 cell format index를 구해서 해당 CellFormatCache를 return합니다.
     * @param modelCacheMgr
     * @param cellInfoCache
     * @param sheet
     * @param row
     * @param col
     * @return
     */
    public static CellFormatCache getCachedBorderFormat(CalcModelCacheMgr modelCacheMgr, CellInfoCache cellInfoCache, CVSheet sheet, int row, int col) {
        // A format modified by cacheSideOpenBorderFormat takes priority over the engine's format
        // for the same cell.
        RCKey key = getKey(row, col);
        CellFormatCache cf_ = getModifiedBorderFormat(key);
        if (cf_ == null) {
            // core engine에서 cell format을 구해 낸다.
            int cfIndex;
            // The cached index is used only inside the cache bounds; cells outside them go to the
            // native engine.
            if (cellInfoCache.existCacheInfo(row, col)) {
                cfIndex = cellInfoCache.getCellFormatIndex(row, col, true);
            } else {
                cfIndex = CalcUtils.getProperCellFormatIndex(sheet, row, col);
            }
            // cell manager에서 cf index에 대한 cell format을 구해 냅니다.
            cf_ = modelCacheMgr.getCellFormat(cfIndex);
        }

        return cf_;
    }

    /**
     * border cache를 관리하는 map을 초기화합니다.
     */
    public static void setClearBorderMap() {
        // Lazily creates the map and then empties it, so the same call both initializes and resets
        // the cache.
        if (borderFormats == null) {
            borderFormats = new HashMap<RCKey, CellFormatCache>();
        }
        borderFormats.clear();
    }

    private static void putModifiedBorderFormat(RCKey cell, CellFormatCache format) {
        borderFormats.put(cell, format);
    }

    private static CellFormatCache getModifiedBorderFormat(RCKey cell) {
        return borderFormats.get(cell);
    }

    /** 이 셀의 내용이 오른쪽 셀로 span될 수 있는지 체크합니다.<br>
     * merge된 셀은 span될 수 없습니다.
     * @return
     */
    public static boolean isRightSpannable(CellFormatCache cf, int cellType) {
        boolean spannable = false;
        if (!cf.isMerged()) {
            int hAlign = cf.getHAlign();
            // 268435456 is 0x10000000; that alignment spans in both directions whatever the cell
            // type or wrap setting.
            if (hAlign == 268435456) {
                spannable = true;
            } else if ((cellType == 2) && (cf.iswrap() == false)) {
                // 기본 정렬이거나 0x1800000 mask에 해당하는 정렬일 때
                if ((hAlign == 0) || ((hAlign & 0x1800000) != 0)) {
                    spannable = true;
                }
            }
        }

        return spannable;
    }

    /** 이 셀의 내용이 왼쪽 셀로 span될 수 있는지 체크합니다.<br>
     * merge된 셀은 span될 수 없습니다.
     * @return
     */
    public static boolean isLeftSpannable(CellFormatCache cf, int cellType) {
        // Same as isRightSpannable, except that alignment 0 does not span left and the mask is
        // 0x3000000 rather than 0x1800000.
        boolean spannable = false;
        if (!cf.isMerged()) {
            int hAlign = cf.getHAlign();
            if (hAlign == 268435456)
                spannable = true;
            else if ((cellType == 2) && (cf.iswrap() == false)) {
                // 0x3000000 mask에 해당하는 정렬일 때
                if ((hAlign & 0x3000000) != 0) {
                    spannable = true;
                }
            }
        }

        return spannable;
    }

    /**
     * Builds a format for the range from oriCF; its bottom and right borders are kept only when
     * every edge cell has the same border as the bottom-right cell.
     */
    public static CellFormatCache getCombinedBorderFormat(CalcModelCacheMgr modelCacheMgr, CellInfoCache cellInfoCache, CVSheet sheet,
        CellFormatCache oriCF, int startRow, int startCol, int endRow, int endCol) {

        // find bottom and right most border format.
        int cfIndex;
        if (cellInfoCache.existCacheInfo(endRow, endCol)) {
            cfIndex = cellInfoCache.getCellFormatIndex(endRow, endCol, true);
        } else {
            cfIndex = CalcUtils.getProperCellFormatIndex(sheet, endRow, endCol);
        }

        CellFormatCache BRCF = modelCacheMgr.getCellFormat(cfIndex);
        byte bottomStyle = BRCF.getBottomStyle();
        byte bottomColor = BRCF.getBottomColor();
        byte rightStyle = BRCF.getRightStyle();
        byte rightColor = BRCF.getRightColor();

        CellFormatCache cf_ = oriCF.copy();

        // Checks the right column above endRow; the first cell whose right style or color differs
        // drops the right border to 0.
        for (int row = startRow; row < endRow; row++) {
            if (cellInfoCache.existCacheInfo(row, endCol)) {
                cfIndex = cellInfoCache.getCellFormatIndex(row, endCol, true);
            } else {
                cfIndex = CalcUtils.getProperCellFormatIndex(sheet, row, endCol);
            }
            CellFormatCache probe = modelCacheMgr.getCellFormat(cfIndex);
            if (rightStyle != probe.getRightStyle() || rightColor != probe.getRightColor()) {
                rightStyle = 0;
                rightColor = 0;
                break;
            }
        }

        // Checks the bottom row left of endCol in the same way for the bottom border.
        for (int col = startCol; col < endCol; col++) {
            if (cellInfoCache.existCacheInfo(endRow, col)) {
                cfIndex = cellInfoCache.getCellFormatIndex(endRow, col, true);
            } else {
                cfIndex = CalcUtils.getProperCellFormatIndex(sheet, endRow, col);
            }
            CellFormatCache probe = modelCacheMgr.getCellFormat(cfIndex);

            if (bottomStyle != probe.getBottomStyle() || bottomColor != probe.getBottomColor()) {
                bottomStyle = 0;
                bottomColor = 0;
                break;
            }
        }

        cf_.setBottomStyle(bottomStyle);
        cf_.setBottomColor(bottomColor);
        cf_.setRightStyle(rightStyle);
        cf_.setRightColor(rightColor);

        return cf_;
    }
}
