/*
 * Client side of a binder interface that encrypts and decrypts bitmaps, where Proxy turns each
 * call into a transaction on the remote IBinder. Each call writes the interface token, then its
 * arguments in a fixed order that must match what the remote reads, transacts, and rethrows any
 * remote exception through readException before reading the result. Both parcels are recycled in
 * finally, also when transact throws.
 */
package com.lordedor.office.service;

import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The calling app's encryption of the page images the service writes. */
public interface IEncryptInterface extends IInterface {

    Bitmap DeCrypt(String EntryName, int nWidth, int nHeight) throws RemoteException;

    String EnCrypt(Bitmap bmp, String filePath) throws RemoteException;

    class Proxy implements IEncryptInterface {
        private IBinder mRemote;

        Proxy(IBinder remote) {
            mRemote = remote;
        }

        public IBinder asBinder() {
            return mRemote;
        }

        public String getInterfaceDescriptor() {
            return "com.lordedor.office.service.IEncryptInterface";
        }

        public Bitmap DeCrypt(String EntryName, int nWidth, int nHeight) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken("com.lordedor.office.service.IEncryptInterface");
                _data.writeString(EntryName);
                _data.writeInt(nWidth);
                _data.writeInt(nHeight);
                // Transaction code 2 selects DeCrypt on the remote, and EnCrypt uses 1.
                mRemote.transact(2, _data, _reply, 0);
                _reply.readException();
                // A leading int tells whether a bitmap follows: 0 gives null, and otherwise the
                // bitmap is read from the rest of the reply.
                return _reply.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(_reply) : null;
            } finally {
                _reply.recycle();
                _data.recycle();
            }
        }

        public String EnCrypt(Bitmap bmp, String filePath) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken("com.lordedor.office.service.IEncryptInterface");
                // A 1 is followed by the bitmap, while a 0 alone stands for null, so the remote
                // can tell a missing bitmap apart.
                if (bmp != null) {
                    _data.writeInt(1);
                    bmp.writeToParcel(_data, 0);
                } else {
                    _data.writeInt(0);
                }
                _data.writeString(filePath);
                mRemote.transact(1, _data, _reply, 0);
                _reply.readException();
                return _reply.readString();
            } finally {
                _reply.recycle();
                _data.recycle();
            }
        }
    }
}
