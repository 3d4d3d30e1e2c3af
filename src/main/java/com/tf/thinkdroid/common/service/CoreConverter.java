package com.tf.thinkdroid.common.service;

import android.graphics.Bitmap;

/**
 * A document converter behind the office services: it opens one document of its kind, tells its
 * pages, sheets and notes, and draws a page or a thumbnail into a bitmap.
 */
public interface CoreConverter {

    boolean initialize(boolean sizeLimited);

    void unInitialize();

    /** 0 on success, a negative OfficeBaseService error code otherwise. */
    int openDocument(String filePath, float scalingFactor, int dpi, int splitSize, String password, long maxSize);

    boolean newDocument(int docType, int option);

    void closeDocument();

    int saveDocument(String fileName);

    int cancel();

    int getDocumentType();

    int getTotalPageNum();

    int getSheetCount();

    /** The name of the sheet that holds a page. */
    String getSheetName(int pageNum);

    String getSheetNameWithIndex(int sheetIndex);

    int getSheetNumOfPage(int pageNum);

    int getSheetPageOfPage(int pageNum);

    String getSlideNoteString(int pageNum);

    int insertImage(int pageNum, String filePath, Bitmap bitmap);

    int insertPageAfter(int pageNum);

    PageExtractResult getPageExtract(int pageNum, int width, int height, String outerData, int backgroundColor, boolean isOleLinkInfo);

    Bitmap getThumbnail(String filePath);
}
