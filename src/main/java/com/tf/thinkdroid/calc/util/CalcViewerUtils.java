package com.tf.thinkdroid.calc.util;

import android.graphics.Rect;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CVRange;
import com.tf.thinkdroid.calc.view.SheetViewGuide;

/**
 * Calc viewer에서 필요한 여러가지 유틸리티성 메소드를 제공합니다.
 */
public class CalcViewerUtils {
    /**
     * 현재 active cell 주변 편집 창의 편집 영역의 bounds를 구합니다.
     * @param viewGuide
     * @param viewId sheet view의 위치
     * @return active cell의 bounds
     */
    public static Rect getTextBounds(SheetViewGuide viewGuide, int viewId) {
        // Bounds cover only the top-left cell of the active range, not the whole range.
        Rect textBounds = new Rect();

        // active range로부터 편집영역 좌표 설정
        CVSheet sheet = viewGuide.getSheet();
        CVRange activeRange = sheet.getSelection().getActiveRange();
        int activeRow = activeRange.getRow1();
        int activeColumn = activeRange.getCol1();
        textBounds.left = viewGuide.getXOnView(viewId, activeColumn);
        textBounds.top = viewGuide.getYOnView(viewId, activeRow);

        int columnWidth = viewGuide.getColWidth(activeColumn, false);
        textBounds.right = textBounds.left + columnWidth;
        
        int rowHeight = viewGuide.getRowHeight(activeRow, false);
        textBounds.bottom = textBounds.top + rowHeight;
        
        // The range bounds computed here are not used in the result.
        Rect testRec = new Rect();
        viewGuide.getRangeBoundsOnView(activeRange, testRec);

        return textBounds;
    }

    
    /**
     * Cell types -1 and 0 both count as empty.
     */
    public static boolean isVacantCell(int celltype) {
        return celltype == -1 || celltype == 0;
    }

    /**
     * Convert int value to String value - Ex : 0 -> A
     * @param col_i int value to be converted
     * @return String convertedString
     */
    public static String toColHeaderTitle(int col_i) {
        // Bijective base-26 conversion: 0-25 → A-Z, 26-701 → AA-ZZ, and 702 onward → three
        // letters; for example 27 → value 1 → "AB", and 702 → "AAA".
        if (col_i < 26) {
            return String.valueOf(((char) (col_i + 'A')));
        }

        char[] buf; 
        int value;
        // 702 = 26 + 26*26, the number of one- and two-letter names.
        if (col_i < 702) {
            buf = new char[2];
            value = col_i - 26; 
        } else {
            buf = new char[3];
            value = col_i - 702; 
        }
        int index = buf.length - 1;
        for (; index >= 0; --index) {
            buf[index] = (char) ((value % 26) + 'A');
            value /= 26;
        }

        return new String(buf);
    }    
}
