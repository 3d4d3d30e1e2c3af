/*
 * Client side of a binder interface that sends each call to a remote object. Each method writes
 * the interface token and its arguments into a Parcel, makes a blocking transact with a fixed code
 * from 1 to 8, and calls readException so a remote exception is rethrown here. It then reads the
 * typed result. The codes and the order of writes must match what the remote stub reads, or
 * arguments are misread. Both parcels are recycled in finally, even when transact or readException
 * throws.
 */
package com.tf.thinkdroid.sdk.service.aidl;

import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * OfficeSDKInterface remote proxy for interprocess communication
 *
 *
 */
final class OfficeRemoteInterfaceProxy implements OfficeRemoteInterface {
    /**
     * The remote object's binder. Every call goes through it, and asBinder returns it.
     */
    private IBinder remote;

    OfficeRemoteInterfaceProxy(IBinder binder) {
        remote = binder;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    @Override
    public final boolean endFileTransfer(int mode, String name) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean ret = false;
        try {
            // The descriptor token lets the receiving stub check that the parcel was written for
            // this interface.
            _data.writeInterfaceToken("com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface");
            _data.writeInt(mode);
            _data.writeString(name);
            // Flag 0 makes this a two-way call that blocks until the reply parcel is filled.
            remote.transact(3, _data, _reply, 0);
            // This must come before reading the result: it throws if the remote side reported an
            // exception instead of a value.
            _reply.readException();
            // The boolean arrives as an int: 1 becomes true, and 0 becomes false.
            if (_reply.readInt() != 0)
                ret = true;
            else
                ret = false;
        } finally {
        _reply.recycle();
        _data.recycle();
        }
        return ret;
    }

    @Override
    public final int getAlpha()
        throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int ret = -1;
        try {
            _data.writeInterfaceToken("com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface");
            remote.transact(2, _data, _reply, 0);
            _reply.readException();
            // The int is returned exactly as sent, and its meaning is set by the remote side.
            ret = _reply.readInt();
        } finally {
        _reply.recycle();
        _data.recycle();
        }
        return ret;
    }

    @Override
    public final Bitmap getWaterMarkBitmap(int width, int height)
        throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        Bitmap ret = null;
        try {
            _data.writeInterfaceToken("com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface");
            _data.writeInt(width);
            _data.writeInt(height);
            // Width and height are written in that order, so the stub must read them in the same
            // order.
            remote.transact(1, _data, _reply, 0);
            _reply.readException();
            // A non-zero marker means a parcelled bitmap follows. A zero marker means the remote
            // side returned null.
            if (_reply.readInt() != 0)
                ret = Bitmap.CREATOR.createFromParcel(_reply);
            else
                ret = null;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return ret;
    }

    @Override
    public final long length(String name)
        throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        long ret = 0L;
        try {
            _data.writeInterfaceToken("com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface");
            _data.writeString(name);
            remote.transact(8, _data, _reply, 0);
            _reply.readException();
            // The length is read as a 64-bit long, so it matches a writeLong on the remote side.
            ret = _reply.readLong();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return ret;
    }

    @Override
    public final void onError(String textMessage)
        throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface");
            _data.writeString(textMessage);
            // No value comes back, but the call still waits for the reply so remote exceptions
            // reach the caller.
            remote.transact(4, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final int prepareFileTransfer(int mode, String name)
        throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int ret = -1;
        try {
            _data.writeInterfaceToken("com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface");
            _data.writeInt(mode);
            _data.writeString(name);
            remote.transact(5, _data, _reply, 0);
            _reply.readException();
            ret = _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return ret;
    }

    @Override
    public final byte[] readFileData(String name)
        throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        byte[] ret = null;
        try {
            _data.writeInterfaceToken("com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface");
            _data.writeString(name);
            remote.transact(6, _data, _reply, 0);
            _reply.readException();
            // createByteArray returns null when the remote side wrote a null array, so callers
            // must handle null as well as an empty array.
            ret = _reply.createByteArray();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return ret;
    }

    @Override
    public final boolean saveFileData(String name, byte[] data, boolean isNew)
        throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean ret = false;
        try {
            _data.writeInterfaceToken("com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface");
        _data.writeString(name);
        _data.writeByteArray(data);
        // The flag goes as 1 or 0, after the byte array, in the order the stub reads them.
        _data.writeInt(((isNew) ? 1 : 0));
        remote.transact(7, _data, _reply, 0);
        _reply.readException();
        if (_reply.readInt() != 0)
            ret = true;
        else
            ret = false;
        } finally {
            // Recycling returns both parcels to the shared pool, so they must not be used after
            // this.
            _reply.recycle();
            _data.recycle();
        }
        return ret;
    }
}
