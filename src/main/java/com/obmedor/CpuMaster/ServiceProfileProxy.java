/*
 * Caller side of IServiceProfile: applyProfile sends a token-only FIRST_CALL_TRANSACTION to the
 * remote binder, blocks for the reply and rethrows any exception the service wrote back.
 */
package com.obmedor.CpuMaster;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class ServiceProfileProxy implements IServiceProfile {
  private IBinder remote;
  
  ServiceProfileProxy(IBinder remote) {
    this.remote = remote;
  }
  
  public IBinder asBinder() {
    return remote;
  }
  
  public void applyProfile() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain(); 
    try {
      data.writeInterfaceToken("com.obmedor.CpuMaster.IServiceProfile");
      remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
      reply.readException();
      return;
    } finally {
      // Both parcels are recycled even when the call throws.
      reply.recycle();
      data.recycle();
    }
  }
}
