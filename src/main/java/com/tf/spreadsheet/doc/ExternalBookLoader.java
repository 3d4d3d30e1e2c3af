package com.tf.spreadsheet.doc;

import com.tf.common.framework.context.DocumentContext;
import com.tf.spreadsheet.doc.util.GrowableArray;
import com.tf.spreadsheet.filter.ImportUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * List of external book data that finds or loads the referenced external workbooks.
 */
public final class ExternalBookLoader extends GrowableArray {

    // names of external books that failed to load
    public transient ArrayList failedNames; // List of String
    
    /**
     * Index of the own-book entry, -1 until getDefaultIndex first adds it.
     */
    private int cachedIndex;
    
    // 이 목록을 가진 문서
    SheetDocument book;

    public ExternalBookLoader(SheetDocument doc) {
        book = doc;
        cachedIndex = -1;
        failedNames = new ArrayList();
    }

    /**
     * The own book is entered once as external data with no name list, so its sheet names come
     * from the document.
     */
    public final int getDefaultIndex() {
        if (cachedIndex == -1) {
            SheetData defdata = new SheetData(book);
            defdata.external = true;
            cachedIndex = indexOrAdd(defdata);
        }
        return cachedIndex;
    }
    
    public final int getCurrentIndex() {
        return getDefaultIndex();
    }

    public final int getSelfIndex() {
        return getDefaultIndex();
    }

    public final int getCurrentKey() {
        return getDefaultIndex();
    }

    /** The number of entries (the book itself and the external books), as getLinkItems holds them. */
    public final int getExternalLinkCount() {
        return size();
    }

    /** The entries by their supporting-book index. */
    public final com.tf.spreadsheet.doc.util.LinkItem[] getLinkItems() {
        com.tf.spreadsheet.doc.util.LinkItem[] links = new com.tf.spreadsheet.doc.util.LinkItem[size()];
        for (int i = 0; i < links.length; i++) {
            links[i] = (SheetData) get(i);
        }
        return links;
    }

    public final SheetData getSheetAt(int index) {
        return (SheetData) get(index);
    }

    public final SheetData getSupBook(int index) {
        return (SheetData) get(index);
    }

    public final SheetData getSheetData(int index) {
        return (SheetData) get(index);
    }

    /** The index of an equal entry, or of the data added at the end. */
    public final int addSheetData(SheetData data) {
        return indexOrAdd(data);
    }

    public final int addSheet(SheetData data) {
        return indexOrAdd(data);
    }

    /** Puts the data in the place of the entry at index; with append it goes at the end instead. */
    public final int addSheetData(SheetData data, int index, boolean append) {
        if (append || index < 0 || index >= size()) {
            return add(data);
        }
        set(index, data);
        return index;
    }

    /** The name after the last path separator. */
    public static String toSheetName(String path) {
        int p = Math.max(path.lastIndexOf('\\'), path.lastIndexOf('/'));
        return p < 0 ? path : path.substring(p + 1);
    }

    public static String resolveFilePath(String bookName) {
        return findPath(bookName);
    }

    public static SheetDocument loadBook(String bookName) {
        return findRegisteredType(bookName);
    }

    public static boolean isSameBook(String path, String bookName) {
        return pathMatches(path, bookName);
    }

    /**
     * 열려 있는 문서 중 주어진 이름과 일치하는 문서를 찾는다. 없으면 null 을 리턴한다.
     */
    public static SheetDocument findRegisteredType(String fullName) {
        // Finds the first open path that matches, then the session holding that path; only the
        // first matching path is tried.
        List registeredBookNames = listPaths();
        for (int i = 0; i < registeredBookNames.size(); i++) {
            String thePath = (String) registeredBookNames.get(i);
            if (pathMatches(thePath, fullName)) {
                CalcSession sessions = CalcSession.getCurrent();
                for (int j = 0; j < sessions.getSheetCount(); j++) {
                    Sheet session = sessions.getSheet(j);
                    DocumentContext docInfo = DocumentContext.forBook(session.getDocument());
                    if (thePath.equals(docInfo.getPath())) {
                        return session.getDocument();
                    }
                }
                // Stops after the first matching path even if no session was found for it.
                break;
            }
        }
        return null;
    }

    /**
     * 열려 있는 세션 문서들의 경로 목록.
     */
    private static List/*String*/ listPaths() {
        // Collects paths in session order; the initial capacity of 3 is only a sizing hint.
        List paths = new ArrayList(3);
        CalcSession sessions = CalcSession.getCurrent();
        for (int i = 0; i < sessions.getSheetCount(); i++) {
            Sheet se = sessions.getSheet(i);
            DocumentContext docInfo = DocumentContext.forBook(se.getDocument());
            paths.add(docInfo.getPath());
        }
        return paths;
    }

    /**
     * 문서 경로와 외부 workbook 의 이름을 비교한다. 확장자가 없는 경로는 현재 세션 이름을 앞에 붙인다.
     */
    public static boolean pathMatches(String previousName, String bookName) {
        if (previousName != null) {
            // A path with no dot is taken to have no extension and is prefixed with the session
            // name and a backslash.
            if (!(previousName.indexOf('.') >= 0)) {
                previousName =
                        CalcSession.getCurrent().getName() + "\\"
                                + previousName;
            }

            // bookName must be non-empty or charAt(0) throws; it counts as absolute if it starts
            // with a backslash, has a drive "X:\", or has no backslash at all.
            if (bookName.charAt(0) == '\\'
                    || bookName.indexOf(":\\") >= 0
                    || bookName.indexOf('\\') == -1) { // absolute matching
                if (endsWithName(previousName, bookName)) {
                    return true;
                }
                // "[book]" 형식의 이름은 대괄호를 뺀 경로와 비교한다.
                if (bookName.indexOf('[') >= 0
                        && previousName.equals(bookName.substring(0, bookName
                                .indexOf('['))
                                + bookName
                                        .substring(bookName.indexOf('[') + 1,
                                                bookName.indexOf(']')))) {
                    return true;
                }
            } else { // relative matching
                if (endsWithName(previousName, bookName)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean endsWithName(String path, String name) {
        if (!path.endsWith(name)) {
            return false;
        }
        int p = path.length() - name.length();
        if (p == 0 || name.charAt(0) == '\\' || name.charAt(0) == '/') {
            return true;
        }
        char c = path.charAt(p - 1);
        return c == '\\' || c == '/';
    }

    public static String normalizePath(String name) {
        return name;
    }

    /**
     * 주어진 북 이름과 일치하는 열린 문서의 경로를 리턴한다. 경로에 '\' 가 없으면 "" 를,
     * 일치하는 문서가 없으면 null 을 리턴한다.
     */
    public static String findPath(String bookName) {
        List paths = listPaths();
        for (int i = 0; i < paths.size(); i++) {
            String thePath = (String) paths.get(i);
            if (pathMatches(thePath, bookName)) {
                // A matching path without a backslash is reported as "" instead of the path
                // itself.
                int p = thePath.indexOf('\\');
                if (p != -1) {
                    return thePath;
                }
                return "";
            }
        }
        return null;
    }

    // 외부 book 을 찾거나 불러온다. 불러오지 못한 이름은 다시 시도하지 않는다.
    public SheetDocument loadSheet(SheetData externalBook, int bookindex,
            boolean variableOnly) {
        final String name = book.getRefFormatter().formatLinkPath(bookindex);
        
        // Names that failed before are skipped so a broken link is not loaded again on every
        // lookup.
        if (failedNames.size() > 0 && failedNames.indexOf(name) >= 0) {
            return null;
        }
        
        // An open document with a matching path is used first; loading from the data source
        // happens only when none is open.
        SheetDocument externBook = ExternalBookLoader.findRegisteredType(name);
        // With variableOnly, only open documents are used and nothing is loaded.
        if (externBook == null && !variableOnly) {
            try {
                externBook = ImportUtils.loadWorkbook(book.getDataSource(), externalBook);
            } catch (Throwable ex) {
                ex.printStackTrace();
                failedNames.add(name);
            }
        }
        return externBook;
    }

    // Copies the values of the given range of an external sheet into a local sheet.
    public final Sheet buildRangeData(SheetData data, SheetDocument externBook, int sheetIndex, CellRange range) {
        // -1 means no sheet and returns null.
        if (sheetIndex == -1) {
            return null;
        }
        // The existing sheet comes from externBook when data is external, otherwise from the local
        // map.
        Sheet sheet = data.getObject(sheetIndex, externBook);
        // Copying only happens for non-external data with a loaded book and a sheet index within
        // its sheet count; otherwise the looked-up sheet, possibly null, is returned as is.
        if (!data.external && externBook != null && sheetIndex < externBook.getSheetCount()) {
            if (sheet == null) {
                sheet = new Sheet(book, sheetIndex);
                data.putObject(sheetIndex, sheet);
            }
            
            CellIterator2 ci = externBook.getSheet(sheetIndex).cellIterator((byte) 126, range.startRow, range.startCol, range.endRow, range.endCol);
          
            while (ci.hasNext()) {
                CellValue2 value = ci.iterator.current();
                int r = ci.getRow();
                // Columns are narrowed to short when stored; the row is passed as int.
                int c = ci.iterator.position;
           
                if (value.isBoolean()) {
                    sheet.setBooleanAt(r, (short) c, value.getBoolean(), (short) 0);
                } else if (value.isNumber()) {
                    sheet.setDoubleAt(r, (short) c, value.getNumber(), (short) 0);
                } else if (value.isText()) {
                    // Text is stored as its display text interned in this book, so formatting runs
                    // are not copied.
                    String rawString = value.getDisplayText(externBook);
                    sheet.setValueAt(r, (short) c, book.addNameIndex(rawString), (short) 0);
                } else if (value.isError()) {
                    sheet.setByteAt(r, (short) c, value.getByte(), (short) 0);
                }
            }
        }
       
        return sheet;
    }
}
