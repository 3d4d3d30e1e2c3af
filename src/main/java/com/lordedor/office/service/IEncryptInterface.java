package com.lordedor.office.service;

import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.RemoteException;

/** The calling app's encryption of the page images the service writes. */
public interface IEncryptInterface extends IInterface {

    Bitmap DeCrypt(String EntryName, int nWidth, int nHeight) throws RemoteException;

    String EnCrypt(Bitmap bmp, String DoubleOfdd) throws RemoteException;
}
