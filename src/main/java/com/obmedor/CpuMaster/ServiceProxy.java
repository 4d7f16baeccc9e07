/*
 * Caller side of IService: applyService marshals only the interface token, sends it as
 * FIRST_CALL_TRANSACTION, waits for the answer and rethrows an exception reported by the service.
 */
package com.obmedor.CpuMaster;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class ServiceProxy implements IService {
  private IBinder remote;
  
  ServiceProxy(IBinder remote) {
    this.remote = remote;
  }
  
  public IBinder asBinder() {
    return remote;
  }
  
  public void applyService() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain(); 
    try {
      data.writeInterfaceToken("com.obmedor.CpuMaster.IService");
      remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
      reply.readException();
      return;
    } finally {
      // Recycling sits in finally so the pooled parcels return even on failure.
      reply.recycle();
      data.recycle();
    }
  }
}
