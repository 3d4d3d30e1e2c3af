package com.lordedor.office.service;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

/**
 * The 1.x document service another app binds to: it opens a document, reads its pages, sheets and
 * notes, draws a page into a bitmap or an image file, and saves it.
 */
public interface IHanOfficeService extends IInterface {

    boolean initialize() throws RemoteException;

    boolean initializeE(boolean sizeLimited) throws RemoteException;

    int openDocument(String fileName, float scalingFactor, int dpi, int splitSize) throws RemoteException;

    int openEncryptDocument(String fileName, float scalingFactor, int dpi, int splitSize, String password) throws RemoteException;

    boolean newDocument(int docType, int option) throws RemoteException;

    int getTotalPageNum() throws RemoteException;

    int getSheetNumOfPage(int pageNum) throws RemoteException;

    int getSheetPageOfPage(int pageNum) throws RemoteException;

    int getSheetCount() throws RemoteException;

    String getSheetName(int sheetIndex) throws RemoteException;

    int insertHyperLinkInfo(int pageNum, int x, int y, String url, Rect distance) throws RemoteException;

    Map getHyperLinkInfo(int oleObjectID) throws RemoteException;

    int insertImage(int slideNum, String filePath, Bitmap bitmap) throws RemoteException;

    int insertPageAfter(int slideNum) throws RemoteException;

    void closeDocument() throws RemoteException;

    boolean saveDocument(String fileName) throws RemoteException;

    int cancel() throws RemoteException;

    void unInitialize() throws RemoteException;

    String getSlideNoteString(int slideNum) throws RemoteException;

    Bitmap getPageBitmap(int scaledWidth, int scaledHeight, int pageNum) throws RemoteException;

    String getPathPageBitmap(int scaledWidth, int scaledHeight, int pageNum, String dirPath) throws RemoteException;

    String getPathPageBitmapIncOleLink(int scaledWidth, int scaledHeight, int pageNum, String dirPath) throws RemoteException;

    String getPathPageBitmapWithColor(int scaledWidth, int scaledHeight, int pageNum, String dirPath, int color) throws RemoteException;

    String getPathPageBitmapImgType(int scaledWidth, int scaledHeight, int pageNum, String dirPath, int color, int imgType) throws RemoteException;

    void registerCallback(IServiceCallback obj, IEncryptInterface encryptObj) throws RemoteException;

    void unregisterCallback() throws RemoteException;

    /** The service's side: the binder the service hands out, read back by a caller in the same process. */
    abstract class Stub extends Binder implements IHanOfficeService {
        static final String DESCRIPTOR = "com.lordedor.office.service.IHanOfficeService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IHanOfficeService asInterface(IBinder binder) {
            return binder == null ? null : (IHanOfficeService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
