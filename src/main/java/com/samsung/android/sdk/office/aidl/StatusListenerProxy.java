/*
 * Each listener call is packed into a Parcel and sent to the remote binder. Every transaction
 * writes the interface token first, then the arguments in call order, and blocks for the reply.
 * readException rethrows an error raised on the remote side. Codes 1 to 6 stand for the six
 * listener methods, and the receiving side must read the same codes in the same argument order.
 */
package com.samsung.android.sdk.office.aidl;

import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/** A status listener in another process: each call is one transaction on its binder. */
final class StatusListenerProxy implements StatusListenerInterface {
    /**
     * The remote side checks this token against its own descriptor, so it must match exactly.
     */
    private static final String DESCRIPTOR = "com.samsung.android.sdk.office.aidl.StatusListenerInterface";

    private final IBinder remote;

    StatusListenerProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /**
     * Shared by the four one-int callbacks. The parcels come from Android's pool and are recycled
     * in finally, even when transact or readException throws.
     */
    private void send(int code, int result) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(result);
            // Flag 0 makes the call two-way, so it waits until the listener returns.
            remote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void onDocumentOpened(int result) throws RemoteException {
        send(1, result);
    }

    @Override
    public void onDocumentClosed(int result) throws RemoteException {
        send(2, result);
    }

    @Override
    public void onDocumentCreated(int result) throws RemoteException {
        send(3, result);
    }

    @Override
    public void onDocumentSaved(int result) throws RemoteException {
        send(4, result);
    }

    @Override
    public void onImageInserted(int result, int pageIndex) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(result);
            data.writeInt(pageIndex);
            remote.transact(5, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void onPageExtracted(int result, int pageIndex, String path, Bitmap bitmap, SofficeHyperlink[] hyperlinks, int width, int height)
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(result);
            data.writeInt(pageIndex);
            data.writeString(path);
            // a leading 1 or 0 marks whether a bitmap follows
            if (bitmap != null) {
                data.writeInt(1);
                bitmap.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            // writeTypedArray writes the length (-1 for a null array), then each hyperlink through
            // its own writeToParcel.
            data.writeTypedArray(hyperlinks, 0);
            data.writeInt(width);
            data.writeInt(height);
            remote.transact(6, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
