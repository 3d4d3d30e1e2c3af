package com.samsung.android.sdk.office.aidl;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server side of SofficeDocumentInterface. Each transaction code must read its arguments in
 * exactly the order and types the caller wrote them.
 */
public abstract class SofficeDocumentStub
  extends Binder
  implements SofficeDocumentInterface
{
  public SofficeDocumentStub()
  {
    attachInterface(this, "com.samsung.android.sdk.office.aidl.SofficeDocumentInterface");
  }
  
  public IBinder asBinder()
  {
    return this;
  }
  
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    // Set to false only when the base Binder rejects an unknown code.
    boolean handled = true;
    switch (code)
    {
    case 1: 
      data.enforceInterface("com.samsung.android.sdk.office.aidl.SofficeDocumentInterface");
      // Java evaluates arguments left to right, so the parcel reads run in parameter order:
      // string, int, int, float, string, long.
      setDocumentInfo(data.readString(), data.readInt(), data.readInt(), data.readFloat(), data.readString(), data.readLong());
      reply.writeNoException();
      break;
    case 2: 
      data.enforceInterface("com.samsung.android.sdk.office.aidl.SofficeDocumentInterface");
      // The seventh value travels as an int, and any nonzero value counts as true.
      setRangeInfo(data.readInt(), data.readInt(), data.readInt(), data.readString(), data.readInt(), data.readInt(), data.readInt() != 0);
      reply.writeNoException();
      break;
    case 3: 
      data.enforceInterface("com.samsung.android.sdk.office.aidl.SofficeDocumentInterface");
      setPosition(data.readInt(), data.readInt(), data.readInt());
      reply.writeNoException();
      break;
    case 4: 
    {
      data.enforceInterface("com.samsung.android.sdk.office.aidl.SofficeDocumentInterface");
      int index = data.readInt();
      Bitmap bitmap;
      // A leading int flags whether a Bitmap follows. Zero means null and consumes no bitmap data,
      // so the trailing string is read right after the flag.
      if (data.readInt() != 0) {
        bitmap = Bitmap.CREATOR.createFromParcel(data);
      } else {
        bitmap = null;
      }
      setImage(index, bitmap, data.readString());
      reply.writeNoException();
      break;
    }
    case 5: 
      data.enforceInterface("com.samsung.android.sdk.office.aidl.SofficeDocumentInterface");
      setText(data.readString());
      reply.writeNoException();
      break;
    case 6: 
      data.enforceInterface("com.samsung.android.sdk.office.aidl.SofficeDocumentInterface");
      clear();
      reply.writeNoException();
      break;
    case 7: 
    {
      data.enforceInterface("com.samsung.android.sdk.office.aidl.SofficeDocumentInterface");
      boolean ready = isReady();
      reply.writeNoException();
      // Booleans go back as 1 or 0.
      reply.writeInt(ready ? 1 : 0);
      break;
    }
    case 8: 
    {
      data.enforceInterface("com.samsung.android.sdk.office.aidl.SofficeDocumentInterface");
      int count = getCount();
      reply.writeNoException();
      reply.writeInt(count);
      break;
    }
    case 9: 
    {
      data.enforceInterface("com.samsung.android.sdk.office.aidl.SofficeDocumentInterface");
      String name = getName(data.readInt());
      reply.writeNoException();
      reply.writeString(name);
      break;
    }
    case 10: 
    {
      data.enforceInterface("com.samsung.android.sdk.office.aidl.SofficeDocumentInterface");
      String label = getLabel(data.readInt());
      reply.writeNoException();
      reply.writeString(label);
      break;
    }
    case 11: 
    {
      data.enforceInterface("com.samsung.android.sdk.office.aidl.SofficeDocumentInterface");
      int state = getState();
      reply.writeNoException();
      reply.writeInt(state);
      break;
    }
    case 12: 
    {
      data.enforceInterface("com.samsung.android.sdk.office.aidl.SofficeDocumentInterface");
      IBinder binder = data.readStrongBinder();
      StatusListenerInterface listener = null;
      if (binder != null)
      {
        // A listener in the same process is used directly. A remote one is wrapped in
        // StatusListenerProxy, and a null binder clears the listener.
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
    // Binder interface-descriptor query. It replies with the descriptor only, without
    // enforceInterface or writeNoException.
    case 1598968902: 
      reply.writeString("com.samsung.android.sdk.office.aidl.SofficeDocumentInterface");
      break;
    default: 
      handled = super.onTransact(code, data, reply, flags);
      break;
    }
    return handled;
  }
}
