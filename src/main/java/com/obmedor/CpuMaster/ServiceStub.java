/*
 * Service side of IService: subclasses provide applyService, which onTransact calls on
 * FIRST_CALL_TRANSACTION. asInterface skips marshalling for a local binder by returning the stub
 * and wraps a remote one in ServiceProxy.
 */
package com.obmedor.CpuMaster;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ServiceStub extends Binder implements IService {
  public ServiceStub() {
    // Attaching under the token lets asInterface recognise this stub as local.
    attachInterface(this, "com.obmedor.CpuMaster.IService");
  }
  
  public static IService asInterface(IBinder obj) {
    if (obj == null) {
      return null;
    }
    
    IInterface iin = obj.queryLocalInterface("com.obmedor.CpuMaster.IService");
    if (iin != null && iin instanceof IService) {
      return (IService)iin;
    }
    return new ServiceProxy(obj);
  }
  
  public IBinder asBinder() {
    return this;
  }
  
  @Override 
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    switch(code) {
      case INTERFACE_TRANSACTION: {
        // Answers a descriptor query with the token, so callers can check which interface this
        // binder serves.
        reply.writeString("com.obmedor.CpuMaster.IService");
        return true;
      }
      case FIRST_CALL_TRANSACTION: {
        data.enforceInterface("com.obmedor.CpuMaster.IService");
        applyService();
        reply.writeNoException();
        return true;
      }
      default: {
        return super.onTransact(code, data, reply, flags);
      }
    }
  }
}
