package com.samsung.android.sdk.office.aidl;

import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The SDK-2.1 document face another app binds to: open, create, draw a page, insert an image,
 * save and close; each answer arrives on the status listener.
 */
public interface SofficeDocumentInterface extends IInterface {

    /** Opens a document (path, page width and height, zoom percent, password, largest size or 0). */
    void open(String path, int width, int height, float percent, String password, long maxSize) throws RemoteException;

    /** Draws a page (index, width, height, output path, mode, feature mask, with OLE links). */
    void extractPage(int pageIndex, int width, int height, String path, int mode, int featureMask, boolean supportOleObj) throws RemoteException;

    /** Creates a new document of the given page size and page count. */
    void createNew(int width, int height, int pageCount) throws RemoteException;

    /** Inserts an image, given as a bitmap or a file, into a page of a new document. */
    void insertImage(int pageIndex, Bitmap bitmap, String path) throws RemoteException;

    /** Saves the new document to the path. */
    void save(String path) throws RemoteException;

    /** Closes the document. */
    void close() throws RemoteException;

    /** Cancels what is still running. */
    boolean cancel() throws RemoteException;

    /** The page count. */
    int getTotalPageCount() throws RemoteException;

    /** The name of a sheet. */
    String getSheetName(int index) throws RemoteException;

    /** The note of a slide. */
    String getSlideNoteString(int index) throws RemoteException;

    /** The sheet count. */
    int getSheetCount() throws RemoteException;

    void setStatusListener(StatusListenerInterface listener) throws RemoteException;
}
