/*
 * Service side of IServiceSafe: a subclass implements applySafe, and onTransact invokes it for
 * FIRST_CALL_TRANSACTION. asInterface gives back the stub itself when the binder lives in this
 * process, otherwise a ServiceSafeProxy around it.
 */
package com.obmedor.CpuMaster;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ServiceSafeStub extends Binder implements IServiceSafe {
  public ServiceSafeStub() {
    // Attaching under the token lets queryLocalInterface in asInterface find this object for local
    // callers.
    attachInterface(this, "com.obmedor.CpuMaster.IServiceSafe");
  }
  
  public static IServiceSafe asInterface(IBinder obj) {
    if (obj == null) {
      return null;
    }
    
    IInterface iin = obj.queryLocalInterface("com.obmedor.CpuMaster.IServiceSafe");
    if (iin != null && iin instanceof IServiceSafe) {
      return (IServiceSafe)iin;
    }
    return new ServiceSafeProxy(obj);
  }
  
  public IBinder asBinder() {
    return this;
  }
  
  @Override 
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    switch(code) {
      case INTERFACE_TRANSACTION: {
        reply.writeString("com.obmedor.CpuMaster.IServiceSafe");
        return true;
      }
      case FIRST_CALL_TRANSACTION: {
        // A caller using another token gets SecurityException and applySafe is not run.
        data.enforceInterface("com.obmedor.CpuMaster.IServiceSafe");
        applySafe();
        reply.writeNoException();
        return true;
      }
      default: {
        return super.onTransact(code, data, reply, flags);
      }
    }
  }
}
