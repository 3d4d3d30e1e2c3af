/*
 * A binder interface with eight calls for the watermark and secure file transfer. The nested Stub
 * is the receiving side. Its asInterface returns the Stub itself within one process and otherwise
 * wraps the binder in a proxy. onTransact decodes each transaction code, reads the arguments in
 * the exact order the proxy writes them, calls the matching method, and writes writeNoException
 * before any result. A change to the argument order or the codes must be made on both sides at
 * once.
 */
package com.tf.thinkdroid.sdk.service.aidl;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The SDK interface between the office activities and the SDK service of the client app: the
 * watermark and the secure file transfer. Transactions: 1 getWaterMarkBitmap, 2 getAlpha,
 * 3 endFileTransfer, 4 onError, 5 prepareFileTransfer, 6 readFileData, 7 saveFileData, 8 length.
 */
public interface OfficeRemoteInterface extends IInterface {

    public Bitmap getWaterMarkBitmap(int width, int height) throws RemoteException;

    public int getAlpha() throws RemoteException;

    public boolean endFileTransfer(int mode, String name) throws RemoteException;

    public void onError(String textMessage) throws RemoteException;

    public int prepareFileTransfer(int mode, String name) throws RemoteException;

    public byte[] readFileData(String name) throws RemoteException;

    public boolean saveFileData(String name, byte[] data, boolean isNew) throws RemoteException;

    public long length(String name) throws RemoteException;

    /**
     * The service side: reads each call from the parcel in the order the proxy writes it.
     */
    public static abstract class Stub extends Binder implements OfficeRemoteInterface {

        /**
         * The descriptor is returned for INTERFACE_TRANSACTION and checked by enforceInterface, so
         * both ends must use the same string.
         */
        static final String DESCRIPTOR = "com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface";

        public Stub() {
            // attachInterface lets queryLocalInterface return this object directly to callers in
            // the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object in the same process, otherwise a proxy that sends the calls.
         */
        public static OfficeRemoteInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A local object of another interface type under the same descriptor is not used; a
            // proxy is built instead.
            if (local instanceof OfficeRemoteInterface) {
                return (OfficeRemoteInterface) local;
            }
            return new OfficeRemoteInterfaceProxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answered before the range check, because this system code lies outside 1 to 8.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Unknown codes go to Binder's default handling, which lets the default branch below
            // assume code 8.
            if (code < 1 || code > 8) {
                return super.onTransact(code, data, reply, flags);
            }
            // enforceInterface throws a SecurityException when the caller wrote a different
            // interface token.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
            case 1: {
                // Java evaluates arguments left to right, so width is read before height, in the
                // order they were written.
                Bitmap bitmap = getWaterMarkBitmap(data.readInt(), data.readInt());
                reply.writeNoException();
                // A leading 1 or 0 marks whether a bitmap follows, so the reader must check this
                // flag before unparcelling.
                if (bitmap != null) {
                    reply.writeInt(1);
                    bitmap.writeToParcel(reply, 0);
                } else {
                    reply.writeInt(0);
                }
                break;
            }
            case 2:
                int alpha = getAlpha();
                reply.writeNoException();
                reply.writeInt(alpha);
                break;
            case 3: {
                boolean ended = endFileTransfer(data.readInt(), data.readString());
                reply.writeNoException();
                // Booleans travel as ints: 1 for true and 0 for false.
                reply.writeInt(ended ? 1 : 0);
                break;
            }
            case 4:
                onError(data.readString());
                reply.writeNoException();
                break;
            case 5: {
                int prepared = prepareFileTransfer(data.readInt(), data.readString());
                reply.writeNoException();
                reply.writeInt(prepared);
                break;
            }
            case 6: {
                byte[] read = readFileData(data.readString());
                reply.writeNoException();
                // writeByteArray also accepts null, and the reading side's array then comes back
                // as null.
                reply.writeByteArray(read);
                break;
            }
            case 7: {
                // The order is name, bytes, then isNew. Any nonzero int counts as true.
                boolean saved = saveFileData(data.readString(), data.createByteArray(), data.readInt() != 0);
                reply.writeNoException();
                reply.writeInt(saved ? 1 : 0);
                break;
            }
            // Only code 8 can reach this branch, because the range check has already turned away
            // everything else.
            default: {
                long length = length(data.readString());
                reply.writeNoException();
                reply.writeLong(length);
                break;
            }
            }
            return true;
        }
    }
}
