/*
 * Carries three calls, to initialize, to make a thumbnail and to uninitialize, between processes
 * over a binder. A caller turns the service's binder into an IThumbnail with Stub.asInterface.
 * Each Proxy call writes the interface token and its arguments into a parcel, sends it as
 * transaction code 1, 2 or 3, and reads the reply. Stub.onTransact checks that token, reads the
 * arguments in the same order, calls the matching method and writes the result after an exception
 * marker.
 */
package com.lordedor.office.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The thumbnail-only service: it writes an image of a document's first page to a file. */
public interface IThumbnail extends IInterface {

    boolean initialize() throws RemoteException;

    String getThumbnail(String inputFilePath, String outputFilePath, int quality) throws RemoteException;

    void unInitialize() throws RemoteException;

    /**
     * The service's side: a caller in the same process gets the service itself, one in another
     * process a {@link Proxy}; the transaction codes follow the methods' order above.
     */
    abstract class Stub extends Binder implements IThumbnail {
        static final String DESCRIPTOR = "com.lordedor.office.service.IThumbnail";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IThumbnail asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from this process answers queryLocalInterface with the Stub itself, so
            // calls go straight to it without parcels; any other binder is wrapped in a Proxy.
            return local instanceof IThumbnail ? (IThumbnail) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The framework's descriptor query carries no interface token, so it is answered
            // before enforceInterface runs.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes other than 1 to 3 are left to Binder's own handling.
            if (code < 1 || code > 3) {
                return super.onTransact(code, data, reply, flags);
            }
            // Matches the token that Proxy.data() writes first; a parcel with another token makes
            // this throw SecurityException instead of calling the service.
            data.enforceInterface(DESCRIPTOR);
            if (code == 1) {
                boolean ready = initialize();
                reply.writeNoException();
                // The boolean travels as 1 or 0, and Proxy.initialize turns any nonzero value back
                // into true.
                reply.writeInt(ready ? 1 : 0);
            } else if (code == 2) {
                // The reads must follow the Proxy's write order: input path, output path, then
                // quality.
                String path = getThumbnail(data.readString(), data.readString(), data.readInt());
                reply.writeNoException();
                reply.writeString(path);
            } else {
                unInitialize();
                // Only the no-exception marker is written, which the Proxy's readException
                // consumes.
                reply.writeNoException();
            }
            return true;
        }

        /** The service in another process: each call is one transaction on its binder. */
        private static final class Proxy implements IThumbnail {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** Sends the call with its arguments (after the token) and gives the answer to read. */
            private Parcel call(int code, Parcel data, Parcel reply) throws RemoteException {
                try {
                    remote.transact(code, data, reply, 0);
                    // Rethrows an exception the service side wrote in place of writeNoException,
                    // so the result is read only after a successful call.
                    reply.readException();
                    return reply;
                } finally {
                    // The request parcel is recycled here even when the transaction throws. The
                    // reply is recycled by the caller after it has read the result.
                    data.recycle();
                }
            }

            private static Parcel data() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            public boolean initialize() throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // Code 1 takes no arguments beyond the token written by data().
                    return call(1, data(), reply).readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            public String getThumbnail(String inputFilePath, String outputFilePath, int quality) throws RemoteException {
                Parcel data = data();
                data.writeString(inputFilePath);
                data.writeString(outputFilePath);
                data.writeInt(quality);
                Parcel reply = Parcel.obtain();
                try {
                    return call(2, data, reply).readString();
                } finally {
                    reply.recycle();
                }
            }

            public void unInitialize() throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    call(3, data(), reply);
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}
