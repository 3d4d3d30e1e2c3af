package com.tf.cvcalc.filter.util;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.filter.crypto.OleEncryptedDocument;
import com.tf.common.util.FileTypeDetector;
import com.tf.cvcalc.doc.CVAutoShape;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CommentInfo2;
import com.tf.cvcalc.doc.CommentManager;
import com.tf.cvcalc.doc.BoundsRect;
import com.tf.cvcalc.doc.RangeUtils;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.cvcalc.doc.SizeRangeTable;
import com.tf.drawing.DrawingContext;
import com.tf.drawing.IShape;
import com.tf.drawing.PictureStore;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.filter.DrawingRecordUtil;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.record.MsofbtBSE;
import com.tf.spreadsheet.doc.CellIterator3;
import com.tf.spreadsheet.doc.OutlineRange;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.spreadsheet.filter.ImportUtils;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.RoBinary;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class CVFilterUtility {

    private CVFilterUtility() {
    }

    /** What zipFileTest found in a file. */
    public enum ZIPTYPE { NOT_ZIP, ORDINARY_ZIP, OOXML_ZIP, MACRO_CONTAINED_ZIP }

    public static final void linkCommentWithShape(CVSheet sheet) {
        CommentInfo2 comment;
        IShape shape;
        // The comment manager is obtained from the sheet view. Nothing is done if it holds no
        // comments.
        CommentManager mgr = sheet.getSheetView();
        if (mgr.size2() > 0) {
            List commentList = new ArrayList();
            Iterator iter = mgr.commentIterator();
            while (iter.hasNext()) {
                commentList.add(iter.next());
            }
            // find the linked comment
            ShapeCollection shapes = sheet.getShapes();
            // Shapes are scanned from last to first. Each comment is matched to the first shape
            // reached whose resolved id equals its commentId.
            int i = shapes.size() - 1;
            while (i >= 0) {
                shape = shapes.getShape(i);

                long shapeId = ImportUtils.resolveShapeId(sheet.getWorkbook(), shape);
                for (int j = 0; j < commentList.size(); j++) {
                    comment = (CommentInfo2) commentList.get(j);
                    if (comment.commentId == shapeId) {
                        ((CVAutoShape) shape).setComment(comment);
                        comment.shape = shape;
                        // The note shape is shown only when the comment is flagged dirty, and
                        // hidden otherwise.
                        shape.setHidden(!comment.dirty);
                        // A matched comment is removed so that later shapes cannot claim it. The
                        // scan ends early once no comments remain.
                        commentList.remove(j);
                        break;
                    }
                }
                if (commentList.size() == 0) {
                    break;
                }
                --i;
            }
            // drop comments that have no shape
            if (!commentList.isEmpty()) {
                for (int j = 0; j < commentList.size(); ++j) {
                    comment = (CommentInfo2) commentList.get(j);
                    if (comment.shape == null) {
                        // Comments left without a shape are unkeyed from the manager, so that no
                        // comment remains without a drawing.
                        mgr.unkey(comment);
                    }
                }
            }
        }
    }

    public static final void initBlips(MContainer groupRoot_, DrawingContext ctx_) {
        // BStore container
        MContainer bstc = (MContainer) groupRoot_.findChildByType(0xF001);
        if (bstc != null) {
            PictureStore store = ctx_.getPictureTable();
            MRecord bseRec[] = bstc.getChildren();
            for (int i = 0; i < bstc.getChildCount(); i++) {
                if ((bseRec[i] instanceof MsofbtBSE)) {
                    MsofbtBSE bse = (MsofbtBSE) bseRec[i];
                    // Picture slots are numbered from 1 by child position, so a non-BSE child
                    // still takes up a number.
                    store.readPicture(i + 1,
                            DrawingRecordUtil.mapShapeType(bse.btWin32),
                            bse._blip != null ? bse._blip.getImageData() : null, (int) bse.cRef);
                }
            }
        }
    }
    /**
     * Checks whether the contents start with an old XLS BOF record.
     *
     * @param rb the binary contents.
     *
     * @return boolean
     */
    public static boolean isLowerXls(RoBinary rb) {
        // The first byte must be 0x09, followed by 0x00, 0x02 or 0x04, in the form of the BIFF2,
        // BIFF3 and BIFF4 BOF record types.
        return rb.byteAt(0) == 0x09 && (rb.byteAt(1) == 0x00 || rb.byteAt(1) == 0x02 || rb.byteAt(1) == 0x04);
    }

    /**
     * Determines the filter ID of a document from its name and contents.
     * @param documentName the document name
     * @param contents the document contents, may be null
     * @param session the document session
     * @return filter ID, or -1 if the contents are not supported
     */
    public static int getFilterID(String documentName, RoBinary contents, DocumentSession session) {
        int type;
        String extName = documentName;
        // The .cbf suffix is stripped so the extension beneath it decides the starting format.
        if (extName.endsWith(".cbf")) {
            extName = RangeUtils.stripExtension(extName);
        }

        // 1. check by extension
        type = ImportUtils.getFileFormat(extName);

        // 2. check by content
        if (contents != null) {
            try {
                // OLE File
                boolean isOLEFile;
                InputStream is = contents.createInputStream();
                isOLEFile = FileTypeDetector.isCompoundFile(is);
                is.close();
                if (isOLEFile) {
                    // An OLE file keeps type 202. Any other OLE file is reclassified by encryption
                    // and by name.
                    if (type != 202) {
                        if (OleEncryptedDocument.isEncrypted(contents, session)) {
                            // An encrypted compound file keeps 205 if the name gave 205; otherwise
                            // it becomes 203.
                            type = type == 205 ? 205 : 203;
                        } else if (extName.toLowerCase(Locale.US).endsWith(".cell")) {
                            type = 206;
                        } else {
                            type = 201;
                        }
                    }
                } else if (isLowerXls(contents)) {
                    // Lower XLS
                    type = 206;
                } else {
                    switch (type) {
                    case 203:
                    case 204:
                    case 205: {
                        // Check by ZIP format
                        CVFilterUtility.ZIPTYPE ret = CVFilterUtility.zipFileTest(contents, documentName);
                        switch (ret) {
                            case OOXML_ZIP: {
                                // A plain OOXML package keeps 204 or 205 from the extension; only
                                // other types become 203.
                                if (type != 205 && type != 204) {
                                    type = 203;
                                }
                                break;
                            }
                            case MACRO_CONTAINED_ZIP: {
                                type = 205;
                                break;
                            }
                            case ORDINARY_ZIP:
                            default: {
                                type = -1;
                                break;
                            }
                        }
                        break;
                    }
                    case 201:
                    case 214: {
                        // 1. Check by HTML format
                        if (FileTypeDetector.isHtmlFile(contents)) {
                            type = 214;
                            break;
                        }
                        // 2. Check by XML format
                        if (FileTypeDetector.isXmlFile(contents, "")) {
                            type = 213;
                            break;
                        }
                        // 3. Check by ZIP format
                        CVFilterUtility.ZIPTYPE ret = CVFilterUtility.zipFileTest(contents, documentName);
                        switch (ret) {
                            case OOXML_ZIP: {
                                type = 203;
                                break;
                            }
                            case MACRO_CONTAINED_ZIP: {
                                type = 205;
                                break;
                            }
                            case ORDINARY_ZIP:
                            default: {
                                type = -1;
                                break;
                            }
                        }
                        break;
                    }
                    case 213: {
                        // 1. Check by XML format
                        if (FileTypeDetector.isXmlFile(contents, "")) {
                            type = 213;
                            break;
                        }
                        // 2. Check by ZIP format
                        CVFilterUtility.ZIPTYPE ret = CVFilterUtility.zipFileTest(contents, documentName);
                        switch (ret) {
                            case OOXML_ZIP: {
                                type = 203;
                                break;
                            }
                            case MACRO_CONTAINED_ZIP: {
                                type = 205;
                                break;
                            }
                            case ORDINARY_ZIP:
                            default: {
                                type = -1;
                                break;
                            }
                        }
                        break;
                    }
                    }
                }
            } catch (Exception e1) {
                TFLog.error(Category.CALC, e1.getMessage(), e1);
            }
        }
        return type;
    }

    public static CVFilterUtility.ZIPTYPE zipFileTest(RoBinary fContents, String filename) {
        // Check as zip file magic number
        try {
            InputStream pis = fContents.createInputStream();
            byte buf[] = new byte[4];
            // A short stream leaves trailing zeros in the buffer, which do not match the
            // signature, so the result is NOT_ZIP.
            pis.read(buf, 0, 4);
            pis.close();
            for (int i = 0; i < 4; i++) {
                if (buf[i] != ZIP_SIG[i])
                    return CVFilterUtility.ZIPTYPE.NOT_ZIP;
            }
        } catch (IOException e) {
            return CVFilterUtility.ZIPTYPE.NOT_ZIP;
        }
        boolean hasContentType = false;
        boolean hasWorkbook = false;
        ZipFile zipFile = null;
        try {
            if (fContents instanceof FileRoBinary) {
                zipFile = new ZipFile(((FileRoBinary) fContents).srcFile.getAbsolutePath());
            } else {
                // For contents not backed by a file, the document name is opened as a path on
                // disk.
                zipFile = new ZipFile(filename);
            }
            Enumeration<? extends ZipEntry> ef = zipFile.entries();
            for (; ef.hasMoreElements();) {
                ZipEntry entry = ef.nextElement();
                String entryName = entry.getName();
                if (entryName != null) {
                    // A VBA project entry wins at once, whatever other entries the archive holds.
                    if (entryName.endsWith("vbaProject.bin")) {
                        return CVFilterUtility.ZIPTYPE.MACRO_CONTAINED_ZIP;
                    } else if (entryName.endsWith("[Content_Types].xml")) {
                        hasContentType = true;
                    } else if (entryName.endsWith("workbook.xml")) {
                        hasWorkbook = true;
                    }
                }
            }
        } catch (ZipException ze) {
            TFLog.warn(Category.CALC, "ZipFile일을 생성 할 수 없습니다.");
        } catch (IOException ie) {
            TFLog.warn(Category.CALC, "ZipFile 생성에서 예상치 못한 io exception 발생");
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e1) {
                }
            }
        }
        // An archive counts as OOXML only when it has both a content-types part and a workbook
        // part. An archive that could not be opened also ends up here as ORDINARY_ZIP.
        return (hasContentType && hasWorkbook) ? CVFilterUtility.ZIPTYPE.OOXML_ZIP : CVFilterUtility.ZIPTYPE.ORDINARY_ZIP;
    }

    private static final byte[] ZIP_SIG = {
        (byte) 0x50, // P
        (byte) 0x4b, // K
        (byte) 0x03, // 0x03
        (byte) 0x04, // 0x04
    };

    public static boolean isTemplateFile(String path) {
        return path.startsWith(PREFIX_TEMPLATE_PATH);
    }

    public static final String PREFIX_TEMPLATE_PATH = "template://";

    /**
     * Convert the model coordinates to the sheet coordinates.<br>
     *
     * @param   shapeBounds     the model coordinates.
     */
    public static Rectangle modelToSheet(CVSheet sheet, ShapeBounds shapeBounds) {
        BoundsRect bnds = shapeBounds.anchor;
        int startRowIndx = bnds.startRow;
        int startColIndx = bnds.startCol;
        int endRowIndx = bnds.endRow;
        int endColIndx = bnds.endCol;
        int startRowX = getXOnSheet(sheet, startColIndx);
        int startRowY = getYOnSheet(sheet, startRowIndx);
        int startColWidth = getColWidth(sheet, startColIndx, true);
        int startRowHeight = getRowHeight(sheet, startRowIndx);
        // dx1 is in 1024ths of the start column width, so the shift by 10 scales it back to
        // pixels; a 64-pixel column with dx1 = 512 adds 32.
        startRowX = startRowX + ((startColWidth * bnds.startColOffset) >> 10);
        // dy1 is in 256ths of the row height; a 20-pixel row with dy1 = 128 adds 10.
        startRowY = startRowY + ((startRowHeight * bnds.startRowOffset) >> 8);
        int endRowX = getXOnSheet(sheet, endColIndx);
        int endRowY = getYOnSheet(sheet, endRowIndx);
        int endColWidth = getColWidth(sheet, endColIndx, true);
        int endRowHeight = getRowHeight(sheet, endRowIndx);
        // The end point is turned into a width by subtracting the start x, so the rectangle
        // carries width and height rather than a second corner.
        endRowX = endRowX + ((endColWidth * bnds.endColOffset) >> 10) - startRowX;
        endRowY = endRowY + ((endRowHeight * bnds.endRowOffset) >> 8) - startRowY;
        return new Rectangle(startRowX, startRowY, endRowX, endRowY);
    }

    /**
     * Get the start x coordinate of the col index.<br>
     * @param sheet the sheet.
     * @param colIndex the col index.
     * @return the start x coordinate of the col index.
     */
    public static int getXOnSheet(CVSheet sheet, int colIndex) {
        // 뷰의 맨좌측에 위치하는 col을 0번째라고 했을경우 그 왼쪽 col들의 width를 구한다.
        return colIndex <= 0 ? sheet.getCellDataModel().defaultColumnWidth * colIndex : getColsWidth(sheet, 0, colIndex - 1, true);
    }

    /**
     * Get the start y coordinate of the row index.<br>
     * @param sheet the sheet.
     * @param rowIndex the row index.
     * @return the start y coordinate of the row index.
     */
    public static int getYOnSheet(CVSheet sheet, int rowIndex) {
        return rowIndex <= 0 ? UnitConverter.twipsToPixels((int) sheet.getDefaultRowHeight()) * rowIndex : getRowsHeight(sheet, 0, rowIndex - 1, true);
    }

    public static ShapeBounds sheetToModel(CVSheet sheet, Rectangle rc) {
        return sheetToModel(sheet, rc, 0, 0);
    }

    /**
     * Convert the sheet coordinates to the model coordinates.<br>
     *
     * @param   rc  the sheet coordinates.
     */
    public static ShapeBounds sheetToModel(CVSheet sheet, Rectangle rc, int offRI, int offCI) {
        // Both lookups return null when the default size is not positive, and the field reads
        // below would then throw.
        CVCoordinate coordinateX = getCVCoordinateX(sheet, rc.x, offCI);
        CVCoordinate coordinateY = getCVCoordinateY(sheet, rc.y, offRI);
        int startColIndx = coordinateX.index + offCI;
        int startRowIndx = coordinateY.index + offRI;
        int startColWidth = getColWidth(sheet, startColIndx, true);
        int startRowHeight = getRowHeight(sheet, startRowIndx);
        int startDeltaX1024 = coordinateX.offset;
        // This is the inverse of modelToSheet: an offset of 32 in a 64-pixel column becomes
        // 512/1024. A zero-width column, such as a hidden one, gives 0 instead of dividing by
        // zero.
        startDeltaX1024 = startColWidth > 0 ? ((startDeltaX1024 << 10) / startColWidth) : 0;
        int startDeltaY256 = coordinateY.offset;
        // An offset of 10 in a 20-pixel row becomes 128/256; a zero-height row gives 0.
        startDeltaY256 = startRowHeight > 0 ? ((startDeltaY256 << 8) / startRowHeight) : 0;
        coordinateX = getCVCoordinateX(sheet, rc.x + (int) rc.getWidth(), offCI);
        coordinateY = getCVCoordinateY(sheet, rc.y + (int) rc.getHeight(), offRI);
        int endColIndx = coordinateX.index + offCI;
        int endRowIndx = coordinateY.index + offRI;
        int endColWidth = getColWidth(sheet, endColIndx, true);
        int endRowHeight = getRowHeight(sheet, endRowIndx);
        int endDeltaX1024 = coordinateX.offset;
        endDeltaX1024 = endColWidth > 0 ? ((endDeltaX1024 << 10) / endColWidth) : 0;
        int endDeltaY256 = coordinateY.offset;
        endDeltaY256 = endRowHeight > 0 ? ((endDeltaY256 << 8) / endRowHeight) : 0;
        return new ShapeBounds(new BoundsRect(startRowIndx, startDeltaY256, startColIndx, startDeltaX1024,
                endRowIndx, endDeltaY256, endColIndx, endDeltaX1024));
    }

    /**
     * Finds the column index and the offset within that column at the given x coordinate.
     * @param sheet the sheet.
     * @param x the x coordinate.
     * @param offCI the column index to start from.
     * @return the coordinate, or null if the default column width is not positive.
     */
    public static CVCoordinate getCVCoordinateX(CVSheet sheet, int x, int offCI) {
        CVCoordinate cv = new CVCoordinate();
        SizeRangeTable cellDataModel = sheet.getCellDataModel();
        int defaultColWidth = cellDataModel.defaultColumnWidth;
        if (defaultColWidth <= 0) {
            return null;
        }
        if (x < 0) {
            // For negative x the index counts back from -1 and the offset is measured from that
            // column's left edge. With width 64 and x = -10 this gives index -1 and offset 54.
            // Java division truncates toward zero, so an exact multiple such as x = -64 gives
            // index -2 and offset 64.
            cv.index = x / defaultColWidth - 1;
            cv.offset = (defaultColWidth - -x % defaultColWidth);
        } else if (x == 0) {
            cv.index = 0;
            cv.offset = 0;
        } else { // x > 0
            int cnt = cellDataModel.getRangeCount();
            if (cnt > 0) {
                int firstIndex = offCI; // 시작 column index
                int maxColIndex = 0; // the maximum column index of the current sheet
                if (defaultColWidth > 0) {
                    maxColIndex = sheet.getDocument().getMaxColumn();
                } else {
                    maxColIndex = cellDataModel.getMaxIndex();
                }
                int curX = 0;
                int i = 0;
                for (; i < cnt; i++) {
                    if (firstIndex > maxColIndex) {
                        break;
                    }
                    OutlineRange range = cellDataModel.getRange(i);
                    int rangeFirstIndex = range.getFirstIndex();
                    int delta;
                    if (rangeFirstIndex > firstIndex) {
                        // Columns in the gap before this range have no entry and take the default
                        // width. If the target falls inside the gap, the loop stops and the
                        // default-width arithmetic after it places the column.
                        delta = (rangeFirstIndex - firstIndex) * defaultColWidth;
                        curX += delta;
                        if (curX > x) {
                            curX -= delta;
                            break;
                        }
                    } else {
                        // A range that started before the current index is counted only from the
                        // current index, so its earlier columns are not added twice.
                        rangeFirstIndex = firstIndex;
                    }
                    // range 번위 만큼 col index 이동
                    firstIndex = range.getLastIndex();
                    if (firstIndex > maxColIndex) {
                        // Clamp to the sheet's last column so a range reaching past the sheet does
                        // not add width beyond it.
                        firstIndex = maxColIndex;
                    }
                    int colWidth = getColWidth(sheet, range, true);
                    delta = (firstIndex - rangeFirstIndex + 1) * colWidth;
                    curX += delta;
                    if (curX > x) {
                        int offset = x - (curX - delta);
                        // All columns in a range share one width, so the column inside the range
                        // is found by division and the remainder is the offset.
                        cv.index = offset / colWidth + rangeFirstIndex;
                        cv.offset = offset % colWidth;
                        return cv;
                    }
                    // Move past the range end, so the next gap is measured from the first column
                    // after it.
                    firstIndex++;
                }
                // firstIndex already points one past the last counted column. stdIndex + 1 is
                // where the default-width columns beyond the table begin.
                int stdIndex = firstIndex - 1;
                if (defaultColWidth > 0) {
                    int offset = x - curX;
                    cv.index = offset / defaultColWidth + stdIndex + 1;
                    cv.offset = offset % defaultColWidth;
                } else {
                    cv.index = maxColIndex + 1;
                    cv.offset = 0;
                }
            } else {
                if (defaultColWidth > 0) {
                    cv.index = x / defaultColWidth;
                    cv.offset = x % defaultColWidth;
                }
            }
        }
        return cv;
    }

    /**
     * Finds the row index and the offset within that row at the given y coordinate.
     * @param sheet the sheet.
     * @param delta the y coordinate.
     * @param curIndex the row index to start iterating existing rows from.
     * @return the coordinate, or null if the default row height is not positive.
     */
    public static CVCoordinate getCVCoordinateY(CVSheet sheet, int delta, int curIndex) {
        CVCoordinate coord = null;
        int defaultRowHeight = UnitConverter.twipsToPixels((int) sheet.getDefaultRowHeight());
        if (defaultRowHeight <= 0) {
            return coord;
        }
        coord = new CVCoordinate();
        if (delta < 0) {
            coord.index = delta / defaultRowHeight - 1;
            // This follows the same negative-coordinate rule as the x axis: with height 20 and
            // delta = -5 the result is index -1 and offset 15.
            coord.offset = defaultRowHeight - -delta % defaultRowHeight;
        } else if (delta == 0) {
            coord.index = 0;
            coord.offset = 0;
        } else {
            int deltaY = delta;
            int height = 0;
            // far from the top: walk only the existing rows
            if ((deltaY / defaultRowHeight) > 1000) {
                CellIterator3 iter = sheet.getRowIterator(curIndex, sheet.getDocument().getMaxRow());
                int preRowIndx = -1;
                while (iter.hasNext()) {
                    int row = iter.next();
                    // This counts the rows skipped between two existing rows. preRowIndx starts at
                    // -1, so rows before the first one returned are counted from row 0.
                    int ignoredRowCount = row - preRowIndx - 1;
                    if (ignoredRowCount > 0) {
                        int h = ignoredRowCount * defaultRowHeight;
                        height += h;
                        if (height > deltaY) {
                            height -= h;
                            break;
                        }
                    }
                    int rowHeight = getRowHeight(sheet, row);
                    height += rowHeight;
                    if (height > deltaY) {
                        coord.index = row;
                        // The offset is taken from delta, which equals deltaY here, minus the
                        // height above this row.
                        coord.offset = delta - (height - rowHeight);
                        return coord;
                    }
                    preRowIndx = row;
                }
                // Past the last existing row, every further row has the default height. The +1 is
                // needed because preRowIndx is the last row already counted.
                int offY = (deltaY - height) / defaultRowHeight + 1;
                coord.index = preRowIndx + offY;
                coord.offset = (deltaY - height) % defaultRowHeight;
            } else {
                int rowIndex = 0;
                // This loop ends only once the accumulated height exceeds deltaY, so it relies on
                // getRowHeight returning positive heights for rows that are reached.
                while (true) {
                    int rowHeight = getRowHeight(sheet, rowIndex);
                    height += rowHeight;
                    if (height > deltaY) {
                        coord.index = rowIndex;
                        coord.offset = delta - (height - rowHeight);
                        break;
                    }
                    rowIndex++;
                }
            }
        }
        return coord;
    }

    /**
     * Gets the col width of the specified col index.<br>
     * @param sheet the sheet.
     * @param index the col index.
     * @param isScaled the flag whether the width is scaled.
     * @return Gets the col width of the specified col index.
     */
    public static int getColWidth(CVSheet sheet, int index, boolean isScaled) {
        SizeRangeTable sizeRanges = sheet.getCellDataModel();
        OutlineRange range = sizeRanges.findRange(index);
        return getColWidth(sheet, range, isScaled);
    }

    /**
     * Gets the col width of the specified range.<br>
     * @param sheet the sheet.
     * @param range the range, or null for the default width.
     * @param isScaled when false, a hidden range has no width.
     * @return the col width of the range.
     */
    public static int getColWidth(CVSheet sheet, OutlineRange range, boolean isScaled) {
        int width;
        if (range == null) {
            width = sheet.getCellDataModel().defaultColumnWidth;
        } else if (range.isHidden() && !isScaled) {
            width = 0;
        } else {
            width = range.getSize();
        }
        // A double-scaled sheet doubles every column width, including the default width used for
        // ranges with no entry.
        return sheet.isDoubleScale() ? width << 1 : width;
    }

    /**
     * Gets the row height of the specified row index.<br>
     * @param sheet
     * @param index the row index.
     * @return the row height of the specified row index.
     */
    public static int getRowHeight(CVSheet sheet, int index) {
        return sheet.getRowHeight(index);
    }

    /**
     * Gets the total width of col from start to end.
     * @param sheet the sheet.
     * @param start the start col index.
     * @param end the end col index.
     * @param isScaled the flat whether the width should be scaled.
     * @return the total width of col from start to end.
     */
    public static int getColsWidth(CVSheet sheet, int start, int end, boolean isScaled) {
        if (start > end) {
            return 0;
        }
        if (start == end) {
            return getColWidth(sheet, start, isScaled);
        }
        int width = 0;
        int id;
        int columnWidth;
        int s;
        int e;
        int defaultWidth = sheet.getCellDataModel().defaultColumnWidth;
        SizeRangeTable dataModel = sheet.getCellDataModel();
        int size = dataModel.getRangeCount();
        // With no size ranges, or with an end index at or before 0, every column in the span is
        // treated as having the default width.
        if (end <= 0 || size == 0) {
            return defaultWidth * (end - start + 1);
        }
        s = start;
        if (start < 0) {
            s = 0;
            // Columns at negative indices lie left of the sheet and take the default width.
            // Counting then resumes from column 0.
            width += (-start) * defaultWidth;
        }
        // skip the ranges that end before the start index
        for (id = 0; id < size; id++) {
            OutlineRange range = dataModel.getRange(id);
            e = range.getLastIndex();
            if (e >= s) {
                break;
            }
        }
        for (int i = id; i < size; i++) {
            if (s <= end) {
                OutlineRange range = dataModel.getRange(i);
                int firstIndex = range.getFirstIndex();
                if (firstIndex > end) {
                    break;
                }
                if (firstIndex > s) {
                    width += (firstIndex - s) * defaultWidth;
                } else {
                    firstIndex = s;
                }
                e = range.getLastIndex();
                e = e > end ? end : e;
                columnWidth = getColWidth(sheet, range, isScaled);
                width += (e - firstIndex + 1) * columnWidth;
                // After each range, s points to the first column not yet counted. Any tail after
                // the last range is added at the default width below.
                s = e + 1;
            }
        }
        if (s <= end) {
            width += (end - s + 1) * defaultWidth;
        }
        return width;
    }

    /**
     * Gets the total height of rows from start index to end index.
     * @param sheet
     * @param start the start index.
     * @param end the end index.
     * @param presentOnly whether the present rows only.
     * @return the total height of the rows.
     */
    public static int getRowsHeight(CVSheet sheet, int start, int end, boolean presentOnly) {
        int height = 0;
        if (start > end) {
            return 0;
        }
        // 하나인 경우.
        if (start == end) {
            int rowHeight = getRowHeight(sheet, start);
            height = rowHeight;
            return height;
        }
        int deltaY = 0;
        int i;
        int defaultHeight = UnitConverter.twipsToPixels((int) sheet.getDefaultRowHeight());
        int s = start;
        int e = end;
        if (e <= 0) {
            height = (e - s + 1) * defaultHeight;
            return height;
        }
        if (s < 0) {
            deltaY = (-s) * defaultHeight;
            s = 0;
        }
        // large indices: walk only the existing rows
        if (s > 1000 || e > 1000) {
            CellIterator3 iter = sheet.getRowIterator(s, end);
            i = s - 1;
            while (iter.hasNext()) {
                int row = iter.next();
                if (row > end) {
                    break;
                }
                int ignoredRowCount = row - i - 1;
                if (ignoredRowCount > 0) {
                    int iHeight = ignoredRowCount * defaultHeight;
                    deltaY += iHeight;
                }
                int iHeight = getRowHeight(sheet, row);
                deltaY += iHeight;
                if (row > i) {
                    i = row;
                }
            }
            if (i < end) {
                deltaY += (end - i) * defaultHeight;
            }
        } else {
            int index = s;
            int temp = s + 1;
            int nextIndex = temp;
            while (index <= end) {
                // Rows with no cell object take the default height without asking the sheet for
                // it.
                Object xls = sheet.getCell2(index);
                if (xls != null) {
                    int rowHeight = getRowHeight(sheet, index);
                    deltaY += rowHeight;
                    index = nextIndex;
                    nextIndex++;
                } else {
                    deltaY += defaultHeight;
                    index = nextIndex;
                    nextIndex++;
                }
            }
        }
        height = deltaY;
        return height;
    }
}
