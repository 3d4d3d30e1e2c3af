/*
 * Static helpers used by the spreadsheet filter: a file copy into a backup file, a whole-book
 * scope test, a mapping from shapes to object type codes, pivot cache synchronisation, a
 * conversion from a date-time string to a serial number, and a lookup from image format to file
 * extension. The methods share no state, and each works only on its arguments.
 */
package com.tf.calc.filter;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.pivot.PivotBaseField;
import com.tf.calc.doc.pivot.PivotField;
import com.tf.calc.doc.pivot.PivotField2;
import com.tf.calc.doc.pivot.PivotField3;
import com.tf.calc.doc.pivot.PivotFieldCounter;
import com.tf.calc.doc.pivot.PivotFieldItem;
import com.tf.calc.doc.pivot.PivotTable;
import com.tf.calc.doc.pivot.PivotTableList;
import com.tf.cvcalc.doc.AutoFilterColumn;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CVSheetDataSource;
import com.tf.cvcalc.doc.CommentInfo2;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.io.FileUtils;
import com.tf.io.BackupFile;
import com.tf.spreadsheet.doc.format.DecimalDigits;
import com.tf.spreadsheet.doc.format.DateUtil;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.util.CoordinateUtil;

import lombok.SneakyThrows;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;

/**
 * Utility class for Calc. 
 *
 */
public class FilterUtility {

    /**
     * Copies the given file.
     * 
     * @param file  A file to copy.
     * @param destFile  A file to writ the given file is copied.
     */
    @SneakyThrows
    static public final void copyFileTo(File file, BackupFile destFile) {

        // destFile is overwritten and saved
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        try {
            // Copies in 4096-byte chunks until read returns -1, writing only cnt bytes each time
            // so the last partial chunk adds no stray bytes; @SneakyThrows lets IOExceptions
            // propagate without a throws clause.
            byte[] b = new byte[4096];
            int cnt;
            bis = new BufferedInputStream(new FileInputStream(file));
            bos = new BufferedOutputStream(FileUtils.openOutputStream(destFile));
            while ((cnt = bis.read(b)) != -1) {
                bos.write(b, 0, cnt);
            }
            bos.flush();
        } finally {
            // Both streams are closed in finally, each only if it was opened, so a failure while
            // opening the source leaves nothing to close.
            if (bis != null) {
                bis.close();
            }

            if (bos != null) {
                bos.close();
            }
        }
    }

    /**
     * Returns scope of the given document according to its contents.
     * 
     * @param doc  A document to be read.
     */
    public static final int getScope(CVDocument doc) {
        // Returns 1 for a whole book and 0 otherwise. A single-sheet document is always whole.
        // With three sheets, the book is whole only when the first sheet is not of type 2 and is
        // dirty, and the second and third are clean and keep the names Sheet2 and Sheet3. Any
        // other sheet count gives 0.
        boolean wholeBook = true;

        // if this is only three sheet
        if (doc.getSheetCount() == 3) {
            if (doc.getSheet2(0).getSheetType() != 2) {
                // whole book only if the first sheet has content and the other two are untouched
                if (!isSheetDirty(doc.getSheet2(0), 1) || isSheetDirty(doc.getSheet2(1), 2)
                        || isSheetDirty(doc.getSheet2(2), 3)) {
                    wholeBook = false;
                }
            } else {
                wholeBook = false;
            }
        } else if (doc.getSheetCount() != 1) {
            wholeBook = false;
        }

        return (wholeBook ? 1 : 0);
    }

    /**
     * check whether the sheet is dirty or not.
     */
    private static boolean isSheetDirty(CVSheet sheet, int index) {
        // A sheet is dirty if findFirstRow returns 0 or more, if it has any shape or comment, or
        // if its name differs from Sheet followed by index; the checks stop at the first hit.
        boolean isDirty = (sheet.findFirstRow(0, Integer.MAX_VALUE, false) >= 0);

        if (isDirty) {
            return true;
        }

        isDirty = (sheet.getShapes().size() > 0);

        if (isDirty) {
            return true;
        }

        isDirty = (sheet.getCommentManager().size2() > 0);

        if (isDirty) {
            return true;
        }

        // check the sheet name
        isDirty = !(((Sheet) sheet).name.equals("Sheet" + index));

        return isDirty;
    }

    /**
     * Converts the given shape into byte type in BIFF8 specification. 
     * 
     * @param shape  A shape to be converted.
     */
    public static byte convertToObjType(IShape shape) {
        // Group shapes give 0, and a comment attached to any other shape gives 25 before the shape
        // type is examined; types not listed give 30.
        byte ret = 0;

        if (shape instanceof GroupShape) {
            ret = 0;
        } else {
            int type = shape.getShapeType();
            CommentInfo2 ci = (CommentInfo2) shape.get(IShape.COMMENT);

            if (ci != null) {
                ret = 25; // comment object
            } else {
                Boolean boo = (Boolean) shape.get(IShape.OLE_SHAPE);

                switch (type) {
                    case 1:
                    case 2:
                        ret = 2;
                        break;

                    case 3:
                        ret = 3;
                        break;

                    case 19:
                        ret = 4;
                        break;

                    case 20:
                        ret = 1;
                        break;

                    case 75:
                        ret = 8;
                        break;

                    case 201: // control
                        // For controls the checks run in order: a sheet data source gives 5, then
                        // the OLE shape flag gives 8, then an autofilter data source gives 20. A
                        // control with none of these, or one that is not a CVHostControlShape,
                        // falls through to 30.
                        if (shape instanceof CVHostControlShape) {
                            boolean dataSourceNull = ((CVHostControlShape) shape).getDataSource() instanceof CVSheetDataSource;
                            boolean filterSource = ((CVHostControlShape) shape).getDataSource() instanceof AutoFilterColumn; // filter ctrl
                            // A missing OLE flag counts as false.
                            boolean isShape = (boo == null) ? false : boo.booleanValue();
                            if (dataSourceNull) {
                                ret = 5;
                                break;
                            }
                            if (isShape) {
                                ret = 8;
                                break;
                            }
                            if (filterSource) {
                                ret = 20;
                                break;
                            }
                        }
                        ret = 30;
                        break;

                    case 202:
                        ret = 6;
                        break;

                    default:
                        ret = 30;
                        break;
                }
            }
        }

        return ret;
    }
    
    /**
     * Synchronize PivotTable and PivotField with model data of workbook.
     * @param workbook  the workbook to synchronize.
     */
    public static void syncWithModel(CalcWorkbook workbook) {
        
        // First pass: for each cache field, only the first table found across all sheets that uses
        // it as source and has at least one field is updated, and only through field 0; the
        // labelled break then moves on to the next cache field.
        PivotFieldCounter allFieldCount = workbook.pivotCaches;

        for (int i = 0; i < allFieldCount.size(); i++) {
            PivotField field = allFieldCount.getField(i);

            InnerLoop:

            for (int j = 0; j < workbook.getSheetCount(); j++) {
                Object sheet = workbook.getSheet2(j);
                PivotTableList pivotTableList = ((CalcSheet) sheet).pivotManager;

                for (int k = 0; k < pivotTableList.getPivotTableCount(); k++) {
                    PivotTable pivotTable = pivotTableList.getPivotTable(k);

                    if (pivotTable.source != field) {
                        continue;
                    }

                    if (pivotTable.getFieldCount() <= 0) {
                        continue;
                    }

                    PivotField2 pivotTableField = pivotTable.getField(0);
                    PivotBaseField cacheFieldForPivotTableField = pivotTable.source.getItem(0);
                    updateUsedCacheFieldItemCount(pivotTableField, cacheFieldForPivotTableField);

                    break InnerLoop;
                }
            }
        }

        // connect pivot cache with table 
        for (int j = 0; j < workbook.getSheetCount(); j++) {
            // Second pass: field k of every table is linked to item k of its source, and the
            // number format is copied from the table field onto the cache field, so the table's
            // format wins.
            PivotTableList pivotTableList = ((CalcSheet) (Object) workbook.getSheet2(j)).pivotManager;

            for (int i = 0; i < pivotTableList.getPivotTableCount(); i++) {
                PivotTable pivotTable = pivotTableList.getPivotTable(i);

                for (int k = 0; k < pivotTable.getFieldCount(); k++) {
                    PivotField2 pivotTableField = pivotTable.getField(k);
                    PivotBaseField cacheFieldForPivotTableField = pivotTable.source.getItem(k);
                    pivotTableField.setCacheSource(cacheFieldForPivotTableField, true);
                    cacheFieldForPivotTableField.numberFormat = pivotTableField.numberFormat;
                }
            }
        }
    }
    
    public static void updateUsedCacheFieldItemCount(PivotField2 pivotTableField, PivotBaseField cacheField) {
        // Acts only on cache fields of type 0, which are cast to PivotField3; a null or empty item
        // list changes nothing. The index of the first missing item is stored as missingItemIndex,
        // and the scan stops there.
        if (cacheField.getType() == 0) {
            PivotField3 temporalField = (PivotField3) cacheField;

            List pivotTableFieldItems = pivotTableField.items;

            if (pivotTableFieldItems == null || pivotTableFieldItems.size() <= 0) {
                return;
            }

            for (int i = 0; i < pivotTableFieldItems.size(); i++) {
                PivotFieldItem item = (PivotFieldItem) pivotTableFieldItems.get(i);

                if (item.isMissing()) {
                    temporalField.items.missingItemIndex = item.index;

                    return;
                }
            }
        }
    }
    
    public static double convertDateItemToDouble(CalcWorkbook workbook, String date) {
        // Expects a date and a time joined by T, with the date split on hyphens and the time on
        // colons. A string without T makes dtArr[1] throw ArrayIndexOutOfBoundsException, and
        // non-numeric parts throw NumberFormatException.
        String[] dtArr = date.split("T");
        String[] d = dtArr[0].split("-");
        String[] t = dtArr[1].split(":");
        
        int year = Integer.parseInt(d[0]);
        int month = Integer.parseInt(d[1]);
        int day = Integer.parseInt(d[2]);

        int hour = Integer.parseInt(t[0]);
        int minute = Integer.parseInt(t[1]);
        // Seconds may be fractional but are truncated: 45.9 becomes 45.
        int second = (int)Double.parseDouble(t[2]);
        
        // The day serial follows the workbook's 1904 setting; the time value is computed
        // separately and added after rounding.
        double dv = DateUtil.toSerial(workbook.getFunctions().isDate1904(), year, month, day);
        double tv = DateUtil.toSerial(hour, minute, second, 0);

        
        // Precision keeps 18 significant digits in total: a day serial whose integer part has 5
        // digits leaves 13 digits for the time value.
        int precision =  18 - String.valueOf((int)dv).length();
        DecimalDigits dd = new DecimalDigits( tv, precision);

        tv = dd.getValue();

        double newvalue  = dv + tv;
        
        // A NaN sum is returned unchanged; any other sum is normalized.
        if (!Double.isNaN(newvalue)) {
            newvalue = CoordinateUtil.normalize(newvalue);
        }
        
        return newvalue;
    }

    /**
     * Gets image extension name.
     * 
     * @param format  Image format.
     */
    public static final String getImageExt(int format) {
        String extStr = null;

        // Format codes without a case return null; 8 and 10 both map to pict, and 3 and 6 both map
        // to bmp.
        switch (format) {
            case 4:
                extStr = "png";
                break;

            case 0:
                extStr = "gif";
                break;

            case 1:
                extStr = "jpeg";
                break;

            case 9:
                extStr = "tiff";
                break;

            case 8:
            case 10:
                extStr = "pict";
                break;

            case 3:
            case 6:
                extStr = "bmp";
                break;

            case 7:
                extStr = "emf";
                break;

            case 2:
                extStr = "wmf";
                break;

            default:
                break;
        }

        return extStr;
    }
}
