package com.lordedor.office.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** The thumbnail-only service: it writes an image of a document's first page to a file. */
public interface IThumbnail extends IInterface {

    boolean initialize() throws RemoteException;

    String getThumbnail(String inputFilePath, String outputFilePath, int quality) throws RemoteException;

    void unInitialize() throws RemoteException;

    /** The service's side: the binder the service hands out, read back by a caller in the same process. */
    abstract class Stub extends Binder implements IThumbnail {
        static final String DESCRIPTOR = "com.lordedor.office.service.IThumbnail";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IThumbnail asInterface(IBinder binder) {
            return binder == null ? null : (IThumbnail) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
