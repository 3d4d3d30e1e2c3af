package com.samsung.android.sdk.office.aidl;

import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The calling app's listener of the SDK-2.1 document calls: each call's result, 0 for success or a
 * negative error code.
 */
public interface StatusListenerInterface extends IInterface {

    /** The document was opened (or not). */
    void onDocumentOpened(int result) throws RemoteException;

    /** The document was closed. */
    void onDocumentClosed(int result) throws RemoteException;

    /** The new document was created. */
    void onDocumentCreated(int result) throws RemoteException;

    /** The new document was saved. */
    void onDocumentSaved(int result) throws RemoteException;

    /** An image was inserted into a page. */
    void onImageInserted(int result, int pageIndex) throws RemoteException;

    /** A page was drawn: its image file or bitmap, its hyperlinks, and the image's width and height. */
    void onPageExtracted(int result, int pageIndex, String path, Bitmap bitmap, SofficeHyperlink[] hyperlinks, int width, int height)
            throws RemoteException;
}
