/*
 * Receiving side of a Binder interface for an office document service. onTransact turns each
 * numbered transaction into a call to one of the abstract methods that a subclass implements. It
 * reads the arguments in the order the caller wrote them and writes back a no-exception header
 * plus any return value. A status-listener binder sent by the caller is turned into a local object
 * or a StatusListenerProxy before it is handed on.
 */
package com.samsung.android.sdk.office.aidl;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SofficeDocumentStub
  extends Binder
  implements SofficeDocumentInterface
{
  public SofficeDocumentStub()
  {
    // Registering this object under the descriptor lets queryLocalInterface in the same process
    // return it directly instead of a proxy.
    attachInterface(this, "com.samsung.android.sdk.office.aidl.SofficeDocumentInterface");
  }
  
  public IBinder asBinder()
  {
    return this;
  }
  
  /**
   * Codes 1 to 12 map to open, extractPage, createNew, insertImage, save, close, cancel,
   * getTotalPageCount, getSheetName, getSlideNoteString, getSheetCount and setStatusListener. Each
   * one first checks the interface token.
   */
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    boolean handled = true;
    switch (code)
    {
    case 1: 
      data.enforceInterface("com.samsung.android.sdk.office.aidl.SofficeDocumentInterface");
      // Java evaluates arguments left to right, so the reads follow the parcel order: string, int,
      // int, float, string, long.
      open(data.readString(), data.readInt(), data.readInt(), data.readFloat(), data.readString(), data.readLong());
      reply.writeNoException();
      break;
    case 2: 
      data.enforceInterface("com.samsung.android.sdk.office.aidl.SofficeDocumentInterface");
      // The seventh value arrives as an int, and any non-zero value becomes true.
      extractPage(data.readInt(), data.readInt(), data.readInt(), data.readString(), data.readInt(), data.readInt(), data.readInt() != 0);
      reply.writeNoException();
      break;
    case 3: 
      data.enforceInterface("com.samsung.android.sdk.office.aidl.SofficeDocumentInterface");
      createNew(data.readInt(), data.readInt(), data.readInt());
      reply.writeNoException();
      break;
    case 4: 
    {
      data.enforceInterface("com.samsung.android.sdk.office.aidl.SofficeDocumentInterface");
      int index = data.readInt();
      Bitmap bitmap;
      // An int marker comes before the bitmap: 0 means null and nothing follows, otherwise the
      // bitmap is read from the parcel. The string is read after it.
      if (data.readInt() != 0) {
        bitmap = Bitmap.CREATOR.createFromParcel(data);
      } else {
        bitmap = null;
      }
      insertImage(index, bitmap, data.readString());
      reply.writeNoException();
      break;
    }
    case 5: 
      data.enforceInterface("com.samsung.android.sdk.office.aidl.SofficeDocumentInterface");
      save(data.readString());
      reply.writeNoException();
      break;
    case 6: 
      data.enforceInterface("com.samsung.android.sdk.office.aidl.SofficeDocumentInterface");
      close();
      reply.writeNoException();
      break;
    case 7: 
    {
      data.enforceInterface("com.samsung.android.sdk.office.aidl.SofficeDocumentInterface");
      boolean cancelled = cancel();
      reply.writeNoException();
      // The boolean result goes back as 1 or 0 after the no-exception header.
      reply.writeInt(cancelled ? 1 : 0);
      break;
    }
    case 8: 
    {
      data.enforceInterface("com.samsung.android.sdk.office.aidl.SofficeDocumentInterface");
      int pageCount = getTotalPageCount();
      reply.writeNoException();
      reply.writeInt(pageCount);
      break;
    }
    case 9: 
    {
      data.enforceInterface("com.samsung.android.sdk.office.aidl.SofficeDocumentInterface");
      String sheetName = getSheetName(data.readInt());
      reply.writeNoException();
      reply.writeString(sheetName);
      break;
    }
    case 10: 
    {
      data.enforceInterface("com.samsung.android.sdk.office.aidl.SofficeDocumentInterface");
      String note = getSlideNoteString(data.readInt());
      reply.writeNoException();
      reply.writeString(note);
      break;
    }
    case 11: 
    {
      data.enforceInterface("com.samsung.android.sdk.office.aidl.SofficeDocumentInterface");
      int sheetCount = getSheetCount();
      reply.writeNoException();
      reply.writeInt(sheetCount);
      break;
    }
    case 12: 
    {
      data.enforceInterface("com.samsung.android.sdk.office.aidl.SofficeDocumentInterface");
      IBinder binder = data.readStrongBinder();
      StatusListenerInterface listener = null;
      if (binder != null)
      {
        // A binder from this process yields its local object; otherwise the binder is wrapped in a
        // StatusListenerProxy. A null binder passes a null listener.
        IInterface localInterface = binder.queryLocalInterface("com.samsung.android.sdk.office.aidl.StatusListenerInterface");
        if ((localInterface != null) && (localInterface instanceof StatusListenerInterface)) {
          listener = (StatusListenerInterface)localInterface;
        } else {
          listener = new StatusListenerProxy(binder);
        }
      }
      setStatusListener(listener);
      reply.writeNoException();
      break;
    }
    case INTERFACE_TRANSACTION: 
      // The descriptor is written without enforceInterface, because this transaction only asks
      // which interface the object implements.
      reply.writeString("com.samsung.android.sdk.office.aidl.SofficeDocumentInterface");
      break;
    default: 
      // Codes not listed here go to Binder's own handling, which decides the returned value.
      handled = super.onTransact(code, data, reply, flags);
      break;
    }
    return handled;
  }
}
