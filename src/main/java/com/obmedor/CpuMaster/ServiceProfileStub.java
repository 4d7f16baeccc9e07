/*
 * Service side of IServiceProfile: subclasses supply applyProfile, which onTransact runs for
 * FIRST_CALL_TRANSACTION. asInterface returns the stub itself for an in-process binder and wraps
 * any other binder in ServiceProfileProxy, so callers see one interface either way.
 */
package com.obmedor.CpuMaster;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ServiceProfileStub extends Binder implements IServiceProfile {
  public ServiceProfileStub() {
    // Registering under the token is what lets queryLocalInterface in asInterface return this
    // object directly.
    attachInterface(this, "com.obmedor.CpuMaster.IServiceProfile");
  }
  
  public static IServiceProfile asInterface(IBinder obj) {
    if (obj == null) {
      return null;
    }
    
    IInterface iin = obj.queryLocalInterface("com.obmedor.CpuMaster.IServiceProfile");
    if (iin != null && iin instanceof IServiceProfile) {
      return (IServiceProfile)iin;
    }
    return new ServiceProfileProxy(obj);
  }
  
  public IBinder asBinder() {
    return this;
  }
  
  @Override 
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    switch(code) {
      case INTERFACE_TRANSACTION: {
        reply.writeString("com.obmedor.CpuMaster.IServiceProfile");
        return true;
      }
      case FIRST_CALL_TRANSACTION: {
        // A mismatched token throws SecurityException before applyProfile runs.
        data.enforceInterface("com.obmedor.CpuMaster.IServiceProfile");
        applyProfile();
        reply.writeNoException();
        return true;
      }
      default: {
        return super.onTransact(code, data, reply, flags);
      }
    }
  }
}
