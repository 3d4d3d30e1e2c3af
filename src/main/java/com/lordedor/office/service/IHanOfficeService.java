/*
 * Declares the document service's binder contract together with both ends of it. The Proxy turns
 * each method into one synchronous transaction whose code is the method's position in the list,
 * from initialize as 1 to unregisterCallback as 26. It writes DESCRIPTOR first and then the
 * arguments. The Stub's onTransact checks that token, reads the arguments back in the same order,
 * runs the service method and replies with an exception marker followed by the result. Booleans
 * cross as the ints 1 and 0, and each nullable Bitmap or Rect is preceded by an int that is 0 when
 * it is absent.
 */
package com.lordedor.office.service;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * The 1.x document service another app binds to: it opens a document, reads its pages, sheets and
 * notes, draws a page into a bitmap or an image file, and saves it.
 */
public interface IHanOfficeService extends IInterface {

    /**
     * Code 1: the int in the reply is read back as true whenever it is non-zero.
     */
    boolean initialize() throws RemoteException;

    boolean initializeE(boolean sizeLimited) throws RemoteException;

    /**
     * Code 3: the service's int answer reaches the caller unchanged.
     */
    int openDocument(String fileName, float scalingFactor, int dpi, int splitSize) throws RemoteException;

    int openEncryptDocument(String fileName, float scalingFactor, int dpi, int splitSize, String password) throws RemoteException;

    boolean newDocument(int docType, int option) throws RemoteException;

    int getTotalPageNum() throws RemoteException;

    int getSheetNumOfPage(int pageNum) throws RemoteException;

    int getSheetPageOfPage(int pageNum) throws RemoteException;

    int getSheetCount() throws RemoteException;

    String getSheetName(int sheetIndex) throws RemoteException;

    int insertHyperLinkInfo(int pageNum, int x, int y, String url, Rect distance) throws RemoteException;

    /**
     * Code 12: the only answer sent as a raw Map, written with writeMap and read back with
     * readHashMap.
     */
    Map getHyperLinkInfo(int oleObjectID) throws RemoteException;

    /**
     * Code 13: bitmap may be null; it is then sent as a 0 flag with no bitmap after it.
     */
    int insertImage(int slideNum, String filePath, Bitmap bitmap) throws RemoteException;

    int insertPageAfter(int slideNum) throws RemoteException;

    /**
     * Code 15: returns nothing, so the reply holds only the exception marker.
     */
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

    /**
     * Code 25: either argument may be null, in which case it crosses as a null binder.
     */
    void registerCallback(IServiceCallback callback, IEncryptInterface encryptObj) throws RemoteException;

    void unregisterCallback() throws RemoteException;

    /**
     * The service's side: a caller in the same process gets the service itself, one in another
     * process a {@link Proxy}; the transaction codes follow the methods' order above.
     */
    abstract class Stub extends Binder implements IHanOfficeService {
        /**
         * Proxy.data writes this same string and enforceInterface checks it, so both ends must
         * agree on it exactly.
         */
        static final String DESCRIPTOR = "com.lordedor.office.service.IHanOfficeService";

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface find it
            // for callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IHanOfficeService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Any object registered under this descriptor that is not an IHanOfficeService is
            // treated as remote and wrapped in a Proxy.
            return local instanceof IHanOfficeService ? (IHanOfficeService) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** Each call reads its arguments in the order the proxy writes them; the answer follows. */
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The descriptor query carries no interface token, so it must be answered before
            // enforceInterface runs.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside 1 to 26 go to Binder's own handling, which covers the system codes and
            // returns false for any others.
            if (code < 1 || code > 26) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the caller's token is not DESCRIPTOR, before any
            // argument is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
            // A boolean result is sent as 1 or 0, and the proxy reads any non-zero int as true.
            case 1: return answer(reply, initialize() ? 1 : 0);
            case 2: return answer(reply, initializeE(data.readInt() != 0) ? 1 : 0);
            // Java evaluates arguments left to right, so these nested reads take the string, the
            // float and the two ints in the order Proxy.openDocument writes them.
            case 3: return answer(reply, openDocument(data.readString(), data.readFloat(), data.readInt(), data.readInt()));
            case 4: return answer(reply, openEncryptDocument(data.readString(), data.readFloat(), data.readInt(), data.readInt(),
                    data.readString()));
            case 5: return answer(reply, newDocument(data.readInt(), data.readInt()) ? 1 : 0);
            case 6: return answer(reply, getTotalPageNum());
            case 7: return answer(reply, getSheetNumOfPage(data.readInt()));
            case 8: return answer(reply, getSheetPageOfPage(data.readInt()));
            case 9: return answer(reply, getSheetCount());
            case 10: return answer(reply, getSheetName(data.readInt()));
            // An int flag comes before the Rect: 0 gives null, and any other value means a Rect
            // follows in the parcel.
            case 11: return answer(reply, insertHyperLinkInfo(data.readInt(), data.readInt(), data.readInt(), data.readString(),
                    data.readInt() != 0 ? Rect.CREATOR.createFromParcel(data) : null));
            case 12: {
                // The map is written raw with writeMap after the exception marker, and the proxy
                // reads it back with readHashMap.
                Map map = getHyperLinkInfo(data.readInt());
                reply.writeNoException();
                reply.writeMap(map);
                return true;
            }
            case 13: return answer(reply, insertImage(data.readInt(), data.readString(),
                    data.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(data) : null));
            case 14: return answer(reply, insertPageAfter(data.readInt()));
            // Void calls break out of the switch to the shared tail, which writes only the
            // exception marker.
            case 15: closeDocument(); break;
            case 16: return answer(reply, saveDocument(data.readString()) ? 1 : 0);
            case 17: return answer(reply, cancel());
            case 18: unInitialize(); break;
            case 19: return answer(reply, getSlideNoteString(data.readInt()));
            case 20: {
                Bitmap bitmap = getPageBitmap(data.readInt(), data.readInt(), data.readInt());
                reply.writeNoException();
                // Matches the presence flag the proxy expects: 1 followed by the bitmap, or 0
                // alone when there is no bitmap.
                reply.writeInt(bitmap != null ? 1 : 0);
                if (bitmap != null) {
                    // This flag tells the Bitmap that it is being written as the result of a call.
                    bitmap.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                }
                return true;
            }
            case 21: return answer(reply, getPathPageBitmap(data.readInt(), data.readInt(), data.readInt(), data.readString()));
            case 22: return answer(reply, getPathPageBitmapIncOleLink(data.readInt(), data.readInt(), data.readInt(),
                    data.readString()));
            case 23: return answer(reply, getPathPageBitmapWithColor(data.readInt(), data.readInt(), data.readInt(), data.readString(),
                    data.readInt()));
            case 24: return answer(reply, getPathPageBitmapImgType(data.readInt(), data.readInt(), data.readInt(), data.readString(),
                    data.readInt(), data.readInt()));
            case 25: {
                // the callback has no calls of its own; another process's encryption is called through its proxy
                IBinder callback = data.readStrongBinder();
                IBinder encrypt = data.readStrongBinder();
                // An encryption object in the same process is used as is, a remote one is wrapped
                // in a Proxy, and a null binder stays null.
                IInterface local = encrypt == null ? null
                        : encrypt.queryLocalInterface("com.lordedor.office.service.IEncryptInterface");
                // The lambda's single method returns the received binder. When no callback binder
                // was received, null is passed instead.
                registerCallback(callback == null ? null : () -> callback, local instanceof IEncryptInterface
                        ? (IEncryptInterface) local : encrypt == null ? null : new IEncryptInterface.Proxy(encrypt));
                break;
            }
            // Only code 26 can reach this branch, because every other code was filtered out above.
            default: unregisterCallback(); break;
            }
            // This shared tail serves cases 15, 18, 25 and 26, none of which return a value.
            reply.writeNoException();
            return true;
        }

        /**
         * Each answer writes the no-exception marker before the value, and the proxy's
         * readException consumes that marker first.
         */
        private static boolean answer(Parcel reply, int value) {
            reply.writeNoException();
            reply.writeInt(value);
            return true;
        }

        private static boolean answer(Parcel reply, String value) {
            reply.writeNoException();
            reply.writeString(value);
            return true;
        }

        /** The service in another process: each call is one transaction on its binder. */
        private static final class Proxy implements IHanOfficeService {
            /**
             * The service's binder; every call makes a synchronous transaction on it with flags
             * set to 0.
             */
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Every request starts with the interface token so that the stub's enforceInterface
             * accepts it.
             */
            private static Parcel data() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /** Sends the call and gives the answer, positioned after the exception marker. */
            private Parcel call(int code, Parcel data) throws RemoteException {
                // The request parcel is always recycled here. The reply is recycled here only when
                // the call fails; otherwise it belongs to the caller, who must recycle it after
                // reading.
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    // Rethrows any exception the service wrote in place of a result, so callers
                    // only ever read successful replies.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    // Covers the runtime exceptions readException raises as well, so a failed call
                    // never leaves its reply parcel unrecycled.
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            /**
             * Reads one int and then recycles the reply, so the reply must not be used again
             * afterwards.
             */
            private static int intOf(Parcel reply) {
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            private static String stringOf(Parcel reply) {
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            /**
             * Writes the values in argument order and returns the same parcel so calls can be
             * chained. With no values it writes nothing.
             */
            private static Parcel ints(Parcel data, int... values) {
                for (int value : values) {
                    data.writeInt(value);
                }
                return data;
            }

            public boolean initialize() throws RemoteException {
                return intOf(call(1, data())) != 0;
            }

            public boolean initializeE(boolean sizeLimited) throws RemoteException {
                // false becomes 0 and true becomes 1, matching the stub's readInt() != 0 check.
                return intOf(call(2, ints(data(), sizeLimited ? 1 : 0))) != 0;
            }

            public int openDocument(String fileName, float scalingFactor, int dpi, int splitSize) throws RemoteException {
                Parcel data = data();
                data.writeString(fileName);
                data.writeFloat(scalingFactor);
                // The write order is string, float, dpi, splitSize, which is the order case 3 of
                // onTransact reads.
                return intOf(call(3, ints(data, dpi, splitSize)));
            }

            public int openEncryptDocument(String fileName, float scalingFactor, int dpi, int splitSize, String password)
                    throws RemoteException {
                Parcel data = data();
                data.writeString(fileName);
                data.writeFloat(scalingFactor);
                // ints returns data, so the password is written after splitSize.
                ints(data, dpi, splitSize).writeString(password);
                return intOf(call(4, data));
            }

            public boolean newDocument(int docType, int option) throws RemoteException {
                return intOf(call(5, ints(data(), docType, option))) != 0;
            }

            public int getTotalPageNum() throws RemoteException {
                return intOf(call(6, data()));
            }

            public int getSheetNumOfPage(int pageNum) throws RemoteException {
                return intOf(call(7, ints(data(), pageNum)));
            }

            public int getSheetPageOfPage(int pageNum) throws RemoteException {
                return intOf(call(8, ints(data(), pageNum)));
            }

            public int getSheetCount() throws RemoteException {
                return intOf(call(9, data()));
            }

            public String getSheetName(int sheetIndex) throws RemoteException {
                return stringOf(call(10, ints(data(), sheetIndex)));
            }

            public int insertHyperLinkInfo(int pageNum, int x, int y, String url, Rect distance) throws RemoteException {
                // For example, pageNum 2, x 10 and y 20 are written as three ints, followed by the
                // url, then 1 and the Rect, or just 0 when distance is null.
                Parcel data = ints(data(), pageNum, x, y);
                data.writeString(url);
                data.writeInt(distance != null ? 1 : 0);
                if (distance != null) {
                    distance.writeToParcel(data, 0);
                }
                return intOf(call(11, data));
            }

            public Map getHyperLinkInfo(int oleObjectID) throws RemoteException {
                Parcel reply = call(12, ints(data(), oleObjectID));
                try {
                    // Values are unparcelled with this class's loader, and the reply is recycled
                    // whether or not reading succeeds.
                    return reply.readHashMap(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                }
            }

            public int insertImage(int slideNum, String filePath, Bitmap bitmap) throws RemoteException {
                Parcel data = ints(data(), slideNum);
                data.writeString(filePath);
                data.writeInt(bitmap != null ? 1 : 0);
                if (bitmap != null) {
                    bitmap.writeToParcel(data, 0);
                }
                return intOf(call(13, data));
            }

            public int insertPageAfter(int slideNum) throws RemoteException {
                return intOf(call(14, ints(data(), slideNum)));
            }

            public void closeDocument() throws RemoteException {
                // No result is read from the reply; it is only recycled.
                call(15, data()).recycle();
            }

            public boolean saveDocument(String fileName) throws RemoteException {
                Parcel data = data();
                data.writeString(fileName);
                return intOf(call(16, data)) != 0;
            }

            public int cancel() throws RemoteException {
                return intOf(call(17, data()));
            }

            public void unInitialize() throws RemoteException {
                call(18, data()).recycle();
            }

            public String getSlideNoteString(int slideNum) throws RemoteException {
                return stringOf(call(19, ints(data(), slideNum)));
            }

            public Bitmap getPageBitmap(int scaledWidth, int scaledHeight, int pageNum) throws RemoteException {
                Parcel reply = call(20, ints(data(), scaledWidth, scaledHeight, pageNum));
                try {
                    // A 0 flag means the service had no bitmap, and null is returned.
                    return reply.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            /**
             * Writes dirPath after the ints already in data, then appends the extra ints. For code
             * 23 the parcel holds width, height, page, dirPath and color, the order case 23 reads
             * them in.
             */
            private String path(int code, Parcel data, String dirPath, int... more) throws RemoteException {
                data.writeString(dirPath);
                return stringOf(call(code, ints(data, more)));
            }

            public String getPathPageBitmap(int scaledWidth, int scaledHeight, int pageNum, String dirPath) throws RemoteException {
                return path(21, ints(data(), scaledWidth, scaledHeight, pageNum), dirPath);
            }

            public String getPathPageBitmapIncOleLink(int scaledWidth, int scaledHeight, int pageNum, String dirPath)
                    throws RemoteException {
                return path(22, ints(data(), scaledWidth, scaledHeight, pageNum), dirPath);
            }

            public String getPathPageBitmapWithColor(int scaledWidth, int scaledHeight, int pageNum, String dirPath, int color)
                    throws RemoteException {
                return path(23, ints(data(), scaledWidth, scaledHeight, pageNum), dirPath, color);
            }

            public String getPathPageBitmapImgType(int scaledWidth, int scaledHeight, int pageNum, String dirPath, int color,
                    int imgType) throws RemoteException {
                return path(24, ints(data(), scaledWidth, scaledHeight, pageNum), dirPath, color, imgType);
            }

            public void registerCallback(IServiceCallback callback, IEncryptInterface encryptObj) throws RemoteException {
                Parcel data = data();
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                data.writeStrongBinder(encryptObj != null ? encryptObj.asBinder() : null);
                call(25, data).recycle();
            }

            public void unregisterCallback() throws RemoteException {
                call(26, data()).recycle();
            }
        }
    }
}
