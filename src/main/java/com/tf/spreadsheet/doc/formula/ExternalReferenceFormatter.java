package com.tf.spreadsheet.doc.formula;

import com.tf.common.framework.context.DocumentContext;
import com.tf.spreadsheet.doc.CalcSession;
import com.tf.spreadsheet.doc.ExternSheetRef;
import com.tf.spreadsheet.doc.ExternSheetRefTable;
import com.tf.spreadsheet.doc.ExternalBookLoader;
import com.tf.spreadsheet.doc.LinkPath;
import com.tf.spreadsheet.doc.SheetData;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.util.CoordinateUtil;

public class ExternalReferenceFormatter {

    /** this formatter only needs the book info for accessing sheet data. */
    protected SheetDocument book;

    public boolean useCurrentBook = false;

    public int altIndex = -1;

    public ExternalReferenceFormatter(SheetDocument book) {
        this.book = book;
    }

    public final String formatLinkPath(int linkIndex) {
        String strLinkPath = null;

        String otherBookFolder="";

        int currentLinkBook = book.sheetTable.getCurrentIndex();
        SheetData sheetData = (SheetData) book.sheetTable.get(linkIndex);
        LinkPath linkPath = sheetData.info;

        if (linkPath == null) {
            if (linkIndex == currentLinkBook) {
                DocumentContext docCtx = DocumentContext.getContext(book);
                if (docCtx == null) {
                    strLinkPath = null;
                } else {
                    strLinkPath = docCtx.getFilePath();
                }
            }
        } else {
            int linkType = linkPath.type;
            strLinkPath = linkPath.path;
            char[] links = strLinkPath.toCharArray();
            strLinkPath = "";

            for (int i = 0; i < links.length; i++) {
                char ch = links[i];
                if (ch == '\u0003') {
                    strLinkPath = strLinkPath + "\\";
                } else {
                    strLinkPath = strLinkPath + ch;
                }
            }

            DocumentContext modelCtx = DocumentContext.getContext(book);

            if (modelCtx == null) {
                strLinkPath = null;
            } else {
                if (modelCtx.getFilePath() == null) {
                    otherBookFolder = CalcSession.getInstance()
                               .getWorkingDirectory() + "\\";
                } else {
                    otherBookFolder = ExternalReferenceFormatter.toBackslashes(modelCtx.getFilePath());
                    if (otherBookFolder.indexOf('\\') == -1) {
                        otherBookFolder = CalcSession.getInstance()
                                .getWorkingDirectory() + "\\";
                    }
                }

                if (linkType == 2) {
                    String drive = CoordinateUtil.getDrive(otherBookFolder);

                    if (drive == null) {
                        drive = "c:";
                    }

                    drive = drive + "\\";
                    strLinkPath = drive + strLinkPath;
                } else if (linkType == 1) {
                    String bookname = strLinkPath.charAt(0) + "";

                    if (bookname.equals("@")) {
                        bookname = "\\\\" + strLinkPath.substring(1);
                    } else {
                        bookname = bookname + ":\\" + strLinkPath.substring(1);
                    }

                    strLinkPath = bookname;
                } else if (linkType == -1) {
                    otherBookFolder = ExternalReferenceFormatter.toBackslashes(CoordinateUtil.getParentPath(otherBookFolder));
                    otherBookFolder = otherBookFolder + "\\";

                    strLinkPath = otherBookFolder + strLinkPath;
                } else if (linkType == 5) {
                    strLinkPath = strLinkPath.replace('/', '\\');
                }
            }
        }

        return strLinkPath;
    }

    public String formatReferenceText(int extRefIndex) {
        String otherBookFolder = "";
        SheetData sheetData;

        int currentLinkBook = book.sheetTable.getCurrentIndex();
        ExternSheetRefTable externRefTable = book.cellRefs;
        ExternSheetRef externRef = (ExternSheetRef) externRefTable.get(extRefIndex);
        int linkRefIndex = externRef.supBookIndex;
        int beginSheetIndex = externRef.firstTab;
        int endSheetIndex = externRef.lastTab;

        sheetData = (SheetData) book.sheetTable.get(linkRefIndex);
        LinkPath linkPath = sheetData.info;

        boolean needsNameLookup, selfRef = false;

        if ((beginSheetIndex == 65534) && (endSheetIndex == 65534)) {
            needsNameLookup = true;
        } else if(((beginSheetIndex == 65535)
                ||(beginSheetIndex == -1)
                ) && ((endSheetIndex == 65535)
                        ||(endSheetIndex == -1)
                        )){
            selfRef = true;
            needsNameLookup = false;
        } else {
            needsNameLookup = false;
        }

        if (needsNameLookup) {
            externRef = (ExternSheetRef) externRefTable.get(altIndex);
            linkRefIndex = externRef.supBookIndex;
            beginSheetIndex = externRef.firstTab;
            endSheetIndex = externRef.lastTab;
        }

        String strLinkPath = linkPath == null ? null : linkPath.path;

        if (linkPath == null) {
            if (needsNameLookup) {
                if (useCurrentBook) {
                    strLinkPath = CoordinateUtil.getBookName(DocumentContext.getContext(book)
                            .getFilePath());
                    if (CoordinateUtil.needsQuote(strLinkPath)) {
                        strLinkPath = "'" + strLinkPath + "'";
                    }
                } else {
                    strLinkPath = book.getSheet(beginSheetIndex).name;
                }
            } else if (endSheetIndex == 0) {
                strLinkPath = book.getSheet(beginSheetIndex).name;
                if (CoordinateUtil.needsQuote(strLinkPath)) {
                    strLinkPath = "'" + strLinkPath + "'";
                }
            } else {
                String strBeginSheet;
                String strEndSheet;
                if (selfRef) {
                    strBeginSheet = "#REF";
                } else if (beginSheetIndex == -1){
                    strBeginSheet = "#REF";
                } else {
                    strBeginSheet = book.getSheet(beginSheetIndex).name;
                }

                if (selfRef) {
                    strEndSheet = "#REF";
                } else if (endSheetIndex == -1){
                    strEndSheet = "#REF";
                } else {
                    strEndSheet = book.getSheet(endSheetIndex).name;
                }


                if (!strBeginSheet.equals(strEndSheet)) {
                    strLinkPath = strBeginSheet + ":" + strEndSheet;
                } else {
                    strLinkPath = strBeginSheet;
                }

                if (!selfRef && CoordinateUtil.needsQuote(strLinkPath)) {
                    strLinkPath = "'" + strLinkPath + "'";
                }

            }
        } else {
            String strBookResult = strLinkPath;
            int nBreakIndex = 0;

            if(strLinkPath.indexOf('\'') >= 0){
                strLinkPath = strLinkPath.replaceAll("'", "''");
                strBookResult = strLinkPath;
            }
            String aRefs[] = strLinkPath.split(":");
            if (aRefs.length > 2) {
                strBookResult = "";
                nBreakIndex = strLinkPath.lastIndexOf(":");
                strBookResult = strLinkPath.substring(0, nBreakIndex + 1);
                strBookResult = strBookResult + "[" + aRefs[aRefs.length - 1] + "]" + aRefs[aRefs.length - 1];

                strLinkPath = strBookResult;
            } else {
                strBookResult = null;
            }

            if (strBookResult == null) {
                int extFlag = linkPath.firstType;
                int linkType = linkPath.type;

                if ((linkRefIndex == currentLinkBook)
                        && (beginSheetIndex == endSheetIndex)) {
                    strLinkPath = sheetData.getNameAt(beginSheetIndex);
                    if (CoordinateUtil.needsQuote(strLinkPath)) {
                        strLinkPath = "'" + strLinkPath + "'";
                    }
                } else {
                    char[] links = strLinkPath.toCharArray();
                    strLinkPath = "";

                    for (int i = 0; i < links.length; i++) {
                        char ch = links[i];
                        if (ch == '\u0003') {
                            strLinkPath = strLinkPath + "\\";
                        } else {
                            strLinkPath = strLinkPath + ch;
                        }
                    }

                    if (DocumentContext.getContext(book)
                            .getFilePath() == null) {
                        otherBookFolder = CalcSession.getInstance()
                                   .getWorkingDirectory() + "\\";
                    } else {
                        otherBookFolder = ExternalReferenceFormatter.toBackslashes(DocumentContext.getContext(book)
                                .getFilePath());
                        if (otherBookFolder.indexOf('\\') == -1) {
                            otherBookFolder = CalcSession.getInstance()
                                    .getWorkingDirectory() + "\\";
                        }
                    }

                    if (linkType == 2) {
                        String drive = CoordinateUtil.getDrive(otherBookFolder);

                        if (drive == null) {
                            drive = "c:";
                        }

                        drive = drive + "\\";
                        strLinkPath = drive + strLinkPath;
                    } else if (linkType == 1) {
                        String bookname = strLinkPath.charAt(0) + "";

                        if (bookname.equals("@")) {
                            bookname = "\\\\" + strLinkPath.substring(1);
                        } else {
                            bookname = bookname + ":\\" + strLinkPath.substring(1);
                        }

                        strLinkPath = bookname;
                    } else if (linkType == -1) {
                        if ((strLinkPath.indexOf('.') >= 0) && (extFlag != -1)) {
                            otherBookFolder = ExternalReferenceFormatter.toBackslashes(CoordinateUtil.getParentPath(otherBookFolder));
                            otherBookFolder = otherBookFolder + "\\";
                        } else {
                            otherBookFolder = "";
                        }

                        strLinkPath = otherBookFolder + strLinkPath;
                    } else if (linkType == 5) {
                        strLinkPath = strLinkPath.replace('/', '\\');
                    }

                    boolean isfile = false;

                    if (ExternalBookLoader.resolveFilePath(strLinkPath) != null) {
                        isfile = true;
                    }

                    boolean numberInName = false;
                    nBreakIndex = strLinkPath.lastIndexOf('\\');

                    if (isfile && (nBreakIndex >= 0)) {
                        strLinkPath = strLinkPath.substring(nBreakIndex + 1);
                    }

                    char c = 0;
                    String sheetName2 = "";

                    boolean refToSameSheet = beginSheetIndex == endSheetIndex;
                    String strBookName = "";

                    if (!needsNameLookup) {
                        if (sheetData.names == null) {
                            strBookName = "";
                        } else if (beginSheetIndex == -1){
                            strBookName = "#REF";
                        } else {
                            strBookName = sheetData.getNameAt(beginSheetIndex);
                        }

                        int quoteIndex = strBookName.indexOf("'");
                        if (quoteIndex >= 0) {
                            strBookName = new StringBuilder(strBookName.substring(0, quoteIndex)).append("''")
                                    .append(strBookName.substring(++quoteIndex)).toString();
                        }
                        if (!strBookName.isEmpty()) {
                            c = strBookName.charAt(0);
                            numberInName = Character.isDigit(c) ? true : numberInName;
                        }
                    }

                    if (!refToSameSheet) {
                        if (sheetData.names == null) {
                            sheetName2 = "";
                        } else {
                            sheetName2 = ":" + sheetData.getNameAt(endSheetIndex);
                        }
                        int quoteIndex = sheetName2.indexOf("'");
                        if (quoteIndex >= 0) {
                            sheetName2 = new StringBuilder(sheetName2.substring(0, quoteIndex)).append("''")
                                        .append(sheetName2.substring(++quoteIndex)).toString();
                        }
                        if (!sheetName2.isEmpty()) {
                            c = sheetName2.charAt(0);
                            numberInName = Character.isDigit(c) ? true : numberInName;
                        }
                    }

                    strBookName = strBookName + sheetName2;

                    if (isfile || (nBreakIndex < 0)) {
                        if (!ExternalBookLoader.toSheetName(strLinkPath)
                                .equals(strBookName) || !refToSameSheet || isfile || (extFlag != -1)) {
                            strLinkPath = "[" + strLinkPath + "]" + strBookName;
                        }
                    } else if (!ExternalBookLoader.toSheetName(strLinkPath.substring(nBreakIndex + 1))
                            .equals(strBookName) || !refToSameSheet || isfile || (extFlag != -1)) {
                        strLinkPath =
                                strLinkPath.substring(0, nBreakIndex + 1) + "[" + strLinkPath.substring(nBreakIndex + 1) + "]" + strBookName;
                    }

                    if (linkType == 5) {
                        strLinkPath = strLinkPath.replace('\\', '/');
                    }
                    if (linkType == 1 && Character.isDigit(strLinkPath.charAt(0))) {
                        strLinkPath = strLinkPath.substring(0, 2) + strLinkPath.substring(3);
                    }

                    if ((strLinkPath.indexOf('\\') >= 0) || numberInName) {
                        strLinkPath = "'" + strLinkPath + "'";
                    } else if (needsNameLookup)
                        strLinkPath = strLinkPath.replace("[", "").replace("]", "");
                }
            }
        }
        return strLinkPath;
    }

    private static String toBackslashes(String path) {
        return (path.indexOf('/') >= 0) ? path.replace('/', '\\') : path;
    }
}
