package com.tf.spreadsheet.doc.formula;

import com.tf.base.TFLog;
import com.tf.common.framework.context.DocumentContext;
import com.tf.io.BackupFile;
import com.tf.spreadsheet.doc.CalcSession;
import com.tf.spreadsheet.doc.ExternSheetRef;
import com.tf.spreadsheet.doc.ExternalBookLoader;
import com.tf.spreadsheet.doc.LinkPath;
import com.tf.spreadsheet.doc.SheetData;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.util.CoordinateUtil;
import com.tf.spreadsheet.filter.ImportUtils;
import com.seltatec.io.DocumentSession;

import java.io.IOException;

public class ExternalReferenceParser {

    /** the file name that contains the sheet. */
    public String fileName = null;

    /** the sheet name to parse. */
    private String sheetName = null;

    /** 2nd sheet name to parse. only used when parsing range. */
    private String secondSheetName = null;

    private String directory = null;

    private int sheetIndex = -1;

    /** the external ref index which contains the external path. */
    protected int refIndex = -1;

    /** book contains the external reference. */
    protected SheetDocument book = null;

    boolean needsNameLookup = false;

    private SheetDocument externalBook;

    boolean externalFlag;

    public ExternalReferenceParser(SheetDocument book) {
        this.book = book;
    }

    /**
     * assort the reference and sheet name.
     */
    private void splitPath(String ref) {
        int index1 = ref.lastIndexOf('\\');
        int index2 = ref.lastIndexOf('/');
        secondSheetName = null;

        if (index1 >= 0) {
            directory = ref.substring(0, index1);
            fileName = ref.substring(index1 + 1);
        } else if (index2 >= 0) {
            directory = ref.substring(0, index2);
            fileName = ref.substring(index2 + 1);
        } else {
            directory = null;
            fileName = ref;
        }

        int sheetBegin = fileName.indexOf('[');
        if (sheetBegin >= 0) {
            int sheetEnd = fileName.indexOf(']');
            sheetName = ExternalBookLoader.toSheetName(fileName.substring(sheetEnd + 1));
            fileName = fileName.substring(sheetBegin + 1, sheetEnd);
        } else {
            sheetName = ExternalBookLoader.toSheetName(fileName);
        }
    }

    public final LinkPath resolveReference(String externalRef) {
        splitPath(externalRef);
        LinkPath path;

        if (isSameWorkbook()) {
            path = null;
        } else if (findSheetIndex(externalRef) >= 0) {
            sheetIndex = findSheetIndex(externalRef);
            path = ((SheetData) book.sheetTable.get(this.sheetIndex)).info;
        } else {
            String externalFile = null;

            if (directory == null) {
                externalFile = fileName;
            } else {
                externalFile = directory + "\\" + fileName;
            }

            String externalPath = ExternalBookLoader.resolveFilePath(externalFile);

            if (externalPath != null && externalPath.length() > 0) {
                String extBookFolder = (externalPath.indexOf('\\') == -1) ? externalPath
                        : externalPath.substring(0, externalPath.lastIndexOf('\\'));
                path = this.buildLinkPath(extBookFolder, null);
            } else {
                path = this.buildLinkPath(directory, null);
            }
        }

        return path;
    }

    protected int parseExternalReference(String ref) {
        int sheetBegin;
        int sheetEnd;
        boolean needRange = false;

        needsNameLookup = false;

        sheetBegin = ref.indexOf('\'');
        if (sheetBegin >= 0) {
            sheetEnd = ref.lastIndexOf('\'');
            StringBuilder str = new StringBuilder();

            if (sheetEnd - sheetBegin > 1) {
                str.append( ref.substring(0, sheetBegin));
                str.append( ref.substring(sheetBegin + 1, sheetEnd));
                str.append( ref.substring(sheetEnd, ref.length() - 1));
                if (str.indexOf("'") >= 0) {
                    for (int i = 0; i < str.length(); i++) {
                        char ch = str.charAt(i);
                        if (ch == '\'' && i + 1 < str.length() && str.charAt(i + 1) == '\'') {
                            str.replace(i, i + 2, "'");
                            i++;
                        }
                    }
                }
                ref = str.toString();
            } else if (sheetEnd - sheetBegin == 1) {
                str.append( ref.substring(0, sheetBegin));
                str.append( ref.substring(sheetEnd, ref.length() - 1));
                ref = str.toString();
            } else {
                TFLog.warn(TFLog.Category.CALC, "External Link path is illegal : ' must be pair");
            }
        }

        splitPath(ref);

        String ref1 = fileName;
        String[] parts = ref1.split(":");
        if (parts.length > 2) {
            sheetName = parts[parts.length - 1];
            LinkPath path = new LinkPath(ref1, null, 1, -1);
            SheetData sheet = new SheetData(book);
            sheet.info = path;
            setSheetRange(book.sheetTable.add(sheet), sheetName);
            needRange = true;
        }

        if (needRange) {
            return refIndex;
        }

        if (isSameWorkbook()) {
            if (needsNameLookup) {
                int currentIndex = book.sheetTable.getCurrentIndex();
                ExternSheetRef ref2 =
                        new ExternSheetRef(currentIndex, 65534, 65534);

                refIndex = book.cellRefs.add(ref2);
            }

            return refIndex;
        }

        if (findSheetIndex(ref) >= 0) {
            sheetIndex = findSheetIndex(ref);
            return refIndex;
        }

        String externalPath = null;

        if (directory == null) {
            externalPath = fileName;
        } else {
            externalPath = directory + "\\" + fileName;
        }

        String externalFile = ExternalBookLoader.resolveFilePath(externalPath);
        externalBook = ExternalBookLoader.loadBook(externalPath);

        if (externalFile != null) {
            if (externalFile.indexOf('\\') == -1) {
                LinkPath linkPath = this.buildLinkPath(externalFile, null);
                sheetIndex = registerLinkPath(linkPath);
            } else {
                String extBookFolder = externalFile.substring(0, externalFile.lastIndexOf('\\'));
                LinkPath linkPath = this.buildLinkPath(extBookFolder, null);
                sheetIndex = registerLinkPath(linkPath);
            }

            setSheetRange(sheetIndex, sheetName);
        } else {
            LinkPath path = this.buildLinkPath(directory, null);
            sheetIndex = registerLinkPath(path);
            // network paths (\\server) are not resolved against the document folder
            if (externalPath.indexOf("\\\\") < 0) {
                DocumentContext docCtx = DocumentContext.getContext(this.book);
                if (docCtx != null) {
                    String dirName = "";

                    if (docCtx.getFilePath() != null) {
                        dirName = toBackslashes(docCtx.getFilePath());
                    } else {
                        dirName = docCtx.getBasePath();
                    }

                    if (dirName.indexOf('\\') == -1) {
                        dirName = CalcSession.getInstance()
                                .getWorkingDirectory();
                    } else {
                        if (dirName != null) {
                            dirName = dirName.replace('/','\\');

                            int offset = dirName.lastIndexOf('\\');
                            if(offset >= 0 && (offset == dirName.length() -1 || dirName.lastIndexOf('.') > offset)){
                                dirName = dirName.substring(0, offset);
                            }
                        }
                    }

                    if (externalPath.indexOf('\\') == -1) {
                        externalPath = dirName + "\\" + fileName;
                    }else if(externalPath.charAt(0)== '\\') {
                        externalPath = dirName.substring(1)+ externalPath;
                    } else if(externalPath.indexOf(":\\") == -1) {
                        externalPath = dirName + "\\" + externalPath;
                    }


                    SheetDocument tempBook = null;
                    try {
                        SheetData data = (SheetData) this.book.sheetTable.get(sheetIndex);
                        if (data.names == null) {
                                // load the linked book only to read its sheet names
                                tempBook = ImportUtils.importBook(externalPath
                                    ,DocumentSession.createSession(new BackupFile(externalPath).getFile().toString()));
                                if (tempBook != null) {
                                    String names[] = tempBook.getSheetNames();
                                    data.setNames(names);
                                    data.count = names.length;
                                }
                        }
                    } catch (IOException e) {
                        TFLog.warn(TFLog.Category.CALC, e.getMessage(), e);
                    }
                }
            }

            setSheetRange(sheetIndex, sheetName);
        }

        return refIndex;
    }


    private int registerLinkPath(LinkPath path) {
        SheetData sheet = new SheetData(book);
        sheet.info = path;
        return book.sheetTable.add(sheet);
    }

    private boolean isSameWorkbook() {
        boolean result = false;
        int currentIndex = book.sheetTable.getCurrentIndex();

        SheetData sheetData = (SheetData) book.sheetTable.get(currentIndex);
        int pos = sheetName.indexOf(':');

        if (pos == -1) {
            pos = sheetData.indexOfName(sheetName);

            if ((pos >= 0) && (fileName == sheetName)) {
                storeRefRange(currentIndex, pos);
                result = true;
            } else {
                int thisIndex;
                needsNameLookup = true;
                String refBookName = fileName;
                thisIndex = book.sheetTable.getCurrentIndex();

                DocumentContext dctx = DocumentContext.getContext(this.book);
                if (dctx != null) {
                    String documentName = dctx.getFilePath();
                    if (dctx.getFilePath() != null) {
                        documentName = CoordinateUtil.getFileName(documentName);
                        int i = documentName.indexOf('.');
                        if ((i != -1) || (directory == null)) {
                            if (((documentName.equals(refBookName)) || ((i >= 0) && (documentName
                                    .substring(0, i).equals(refBookName))))) {
                                int thisBook = book.sheetTable.getCurrentIndex();
                                SheetData thisSheetData = (SheetData) book.sheetTable.get(thisBook);
                                thisSheetData.count = book.getSheetCount();
                                thisSheetData.setNames(book.getSheetNames());
                                pos = thisSheetData.indexOfName(sheetName);

                                storeRefRange(thisIndex, (pos == -1) ? 0 : pos);

                                result = true;
                            }
                        }
                    }
                }
            }
        } else if (pos > 0) {
            secondSheetName = sheetName.substring(pos + 1);
            sheetName = sheetName.substring(0, pos);

            int beginNo = sheetData.indexOfName(sheetName);
            int endNo = sheetData.indexOfName(secondSheetName);

            if (beginNo > endNo) {
                String sheetTemp = sheetName;
                sheetName = secondSheetName;
                secondSheetName = sheetTemp;

                int tempno = beginNo;
                beginNo = endNo;
                endNo = tempno;
            }

            if ((beginNo >= 0) && (endNo >= 0)) {
                setSheetRange(currentIndex, sheetName);
                result = true;
            }
        }

        return result;
    }

    private void storeRefRange(int lbIndex, int iTab) {
        ExternSheetRef ref = new ExternSheetRef(lbIndex, iTab, iTab);
        refIndex = book.cellRefs.add(ref);
    }

    private static String toBackslashes(String path) {
        return (path.indexOf('/') >= 0) ? path.replace('/', '\\')
                : path;
    }

    private LinkPath buildLinkPath(String directory, String subid) {
        String newPath = "";
        LinkPath path = null;
        int extflag = -1;
        boolean isRootDir = false;

        if ((directory == null) || (directory == "")) {
            newPath = fileName;
            path = new LinkPath(newPath, null, -1, -1);
        } else if (directory.startsWith("http://")
                || directory.startsWith("ftp://")) {
            StringBuilder osdf = new StringBuilder();
            osdf.append(directory);
            osdf.append(fileName);
            path = new LinkPath(osdf.toString(), null, 1, 5);
        } else {
            String dir = DocumentContext.getContext(this.book)
                    .getFilePath();
            if ( dir== null) {
                dir = DocumentContext.getContext(this.book).getBasePath();
            }
            dir = toBackslashes(dir);

            if (dir.indexOf('\\') == -1) {
                dir = CalcSession.getInstance()
                        .getWorkingDirectory();
            }

            String origHead = CoordinateUtil.getDrive(dir);
            String newHead = CoordinateUtil.getDrive(directory);
            String dirTail = CoordinateUtil.getParentPath(dir + "/");
            dirTail = toBackslashes(dirTail);
            String linkTail = CoordinateUtil.getParentPath(directory + "/");
            linkTail = toBackslashes(linkTail);
            
            if (newHead != null && !origHead.equals(newHead)) {
                if(dir.equals(newHead.toUpperCase() + directory.substring(1))) {
                    newHead = newHead.toUpperCase();
                }

                // linkTail has no folder information.
                if(linkTail.indexOf("\\") < 0){
                    isRootDir = true;
                }

                if(isRootDir){
                    linkTail = newHead.substring(0, 1);
                } else {
                    StringBuilder newLinkTail = new StringBuilder();
                    newLinkTail.append(newHead.substring(0, 1));
                    newLinkTail.append(linkTail.substring(linkTail.indexOf(":\\")+2));
                    linkTail = newLinkTail.toString();
                }
                extflag = 1;
            } else {
                if (newHead == null) {
                    if ((linkTail != null) && (linkTail.charAt(0) == '\\')) {
                        linkTail = linkTail.substring(1);
                        extflag = 2;
                    } else if (linkTail == null) {
                        linkTail = null;
                    } else {
                        extflag = -1;
                    }
                } else {
                    if (!origHead.equals(newHead)) {
                        linkTail = null;
                    } else if (!dirTail.toLowerCase().equals(linkTail
                            .toLowerCase())
                            && !dirTail.toLowerCase().equals(newHead)) {
                        linkTail = linkTail.replace(newHead, "");
                        if (linkTail.indexOf('\\') == 0) {
                            linkTail = linkTail.substring(1);
                            extflag = 2;
                        } else {
                            extflag = 2;
                        }
                    } else {
                        linkTail = "";
                        extflag = -1;
                    }
                }
            }

            // folder separators are stored as the control character 3
            char[] dirMaps = linkTail.toCharArray();
            directory = "";

            for (int i = 0; i < dirMaps.length; i++) {
                if ((dirMaps[i] == '/') || (dirMaps[i] == '\\')) {
                    directory = directory + '\u0003';
                } else {
                    directory = directory + dirMaps[i];
                }
            }

            if ((directory != "") && !isRootDir) {
                directory = directory + '\u0003';
            }

            directory = directory + fileName;

            if (directory.charAt(0) == '\u0003') {
                directory = "@" + directory.substring(1);
                extflag = 1;
            }

            path = new LinkPath(directory, null, 1, extflag);
        }

        return path;
    }

    private int findSheetIndex(String externalRef) {
        ExternalBookLoader lb = book.sheetTable;

        for (int i = 0; i < lb.size(); i++) {
            String bookName = book.getRefFormatter().formatLinkPath(i);

            if (bookName != null) {
                if (ExternalBookLoader.isSameBook(bookName, externalRef)) {
                    setSheetRange(i, sheetName);

                    return i;
                }
            }
        }

        return -1;
    }

    private void setSheetRange(int linkRefIndex, String refString) {
        int begin = 0;
        int end = -1;
        SheetData sheetData = (SheetData) book.sheetTable.get(linkRefIndex);
        if ((refString != null) && !refString.equals("")) {
            end = -1;
            if (externalBook != null) {
                if (secondSheetName == null) {
                    int offset = externalBook.indexOfSheet(refString);
                    begin = offset != -1 ? offset : 0;
                    end = begin;
                } else if (secondSheetName != null) {
                    begin = externalBook.indexOfSheet(refString);
                    end = externalBook.indexOfSheet(secondSheetName);
                }

                sheetData.count = externalBook.getSheetCount();
                sheetData.setNames(externalBook.getSheetNames());
            } else if ((secondSheetName == null) || (secondSheetName.equals(refString))) {
                if (!sheetData.external) {
                    begin = sheetData.internName(refString);
                    end = begin;
                } else {
                    end = 0;
                }
            } else{
                if (secondSheetName != null) {

                    begin = sheetData.indexOfName(refString);
                    end = sheetData.indexOfName(secondSheetName);

                    if (!sheetData.external) {
                        //alias name을 동록
                        sheetData.internName(refString);
                        sheetData.internName(secondSheetName);
                    }
                }
            }
        } else {
            sheetData.count = 0;
            end = 0;
        }

        ExternSheetRef linkRef = new ExternSheetRef(linkRefIndex, begin, end);
        refIndex = book.cellRefs.add(linkRef);
    }
}
