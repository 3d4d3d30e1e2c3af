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
    private IBinder remote;

    OfficeRemoteInterfaceProxy(IBinder binder) {
        remote = binder;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    @Override
    public final boolean endFileTransfer(int arg1, String arg2) throws RemoteException {
        Parcel parcel0 = Parcel.obtain();
        Parcel parcel1 = Parcel.obtain();
        boolean ret = Boolean.parseBoolean(null);
        try {
            parcel0.writeInterfaceToken("com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface");
            parcel0.writeInt(arg1);
            parcel0.writeString(arg2);
            remote.transact(3, parcel0, parcel1, 0);
            parcel1.readException();
            if (parcel1.readInt() != 0)
                ret = true;
            else
                ret = false;
        } finally {
        parcel1.recycle();
        parcel0.recycle();
        }
        return ret;
    }

    @Override
    public final int getAlpha()
        throws RemoteException {
        Parcel parcel0 = Parcel.obtain();
        Parcel parcel1 = Parcel.obtain();
        int ret = -1;
        try {
            parcel0.writeInterfaceToken("com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface");
            remote.transact(2, parcel0, parcel1, 0);
            parcel1.readException();
            ret = parcel1.readInt();
        } finally {
        parcel1.recycle();
        parcel0.recycle();
        }
        return ret;
    }

    @Override
    public final Bitmap getWaterMarkBitmap(int arg1, int arg2)
        throws RemoteException {
        Parcel parcel0 = Parcel.obtain();
        Parcel parcel1 = Parcel.obtain();
        Bitmap ret = null;
        try {
            parcel0.writeInterfaceToken("com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface");
            parcel0.writeInt(arg1);
            parcel0.writeInt(arg2);
            remote.transact(1, parcel0, parcel1, 0);
            parcel1.readException();
            if (parcel1.readInt() != 0)
                ret = Bitmap.CREATOR.createFromParcel(parcel1);
            else
                ret = null;
        } finally {
            parcel1.recycle();
            parcel0.recycle();
        }
        return ret;
    }

    @Override
    public final long length(String arg1)
        throws RemoteException {
        Parcel parcel0 = Parcel.obtain();
        Parcel parcel1 = Parcel.obtain();
        long ret = 0L;
        try {
            parcel0.writeInterfaceToken("com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface");
            parcel0.writeString(arg1);
            remote.transact(8, parcel0, parcel1, 0);
            parcel1.readException();
            ret = parcel1.readLong();
        } finally {
            parcel1.recycle();
            parcel0.recycle();
        }
        return ret;
    }

    @Override
    public final void onError(String arg1)
        throws RemoteException {
        Parcel parcel0 = Parcel.obtain();
        Parcel parcel1 = Parcel.obtain();
        try {
            parcel0.writeInterfaceToken("com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface");
            parcel0.writeString(arg1);
            remote.transact(4, parcel0, parcel1, 0);
            parcel1.readException();
        } finally {
            parcel1.recycle();
            parcel0.recycle();
        }
    }

    @Override
    public final int prepareFileTransfer(int arg1, String arg2)
        throws RemoteException {
        Parcel parcel0 = Parcel.obtain();
        Parcel parcel1 = Parcel.obtain();
        int ret = -1;
        try {
            parcel0.writeInterfaceToken("com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface");
            parcel0.writeInt(arg1);
            parcel0.writeString(arg2);
            remote.transact(5, parcel0, parcel1, 0);
            parcel1.readException();
            ret = parcel1.readInt();
        } finally {
            parcel1.recycle();
            parcel0.recycle();
        }
        return ret;
    }

    @Override
    public final byte[] readFileData(String arg1)
        throws RemoteException {
        Parcel parcel0 = Parcel.obtain();
        Parcel parcel1 = Parcel.obtain();
        byte[] ret = null;
        try {
            parcel0.writeInterfaceToken("com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface");
            parcel0.writeString(arg1);
            remote.transact(6, parcel0, parcel1, 0);
            parcel1.readException();
            ret = parcel1.createByteArray();
        } finally {
            parcel1.recycle();
            parcel0.recycle();
        }
        return ret;
    }

    @Override
    public final boolean saveFileData(String arg1, byte[] arg2, boolean arg3)
        throws RemoteException {
        Parcel parcel0 = Parcel.obtain();
        Parcel parcel1 = Parcel.obtain();
        boolean ret = Boolean.parseBoolean(null);
        try {
            parcel0.writeInterfaceToken("com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface");
        parcel0.writeString(arg1);
        parcel0.writeByteArray(arg2);
        parcel0.writeInt(((arg3) ? 1 : 0));
        remote.transact(7, parcel0, parcel1, 0);
        parcel1.readException();
        if (parcel1.readInt() != 0)
            ret = true;
        else
            ret = false;
        } finally {
            parcel1.recycle();
            parcel0.recycle();
        }
        return ret;
    }
}
