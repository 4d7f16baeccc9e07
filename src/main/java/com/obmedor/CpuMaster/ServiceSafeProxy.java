/*
 * Caller side of IServiceSafe: applySafe writes just the interface token, makes a blocking
 * FIRST_CALL_TRANSACTION on the remote binder and rethrows an exception the service put in the
 * reply.
 */
package com.obmedor.CpuMaster;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class ServiceSafeProxy implements IServiceSafe {
  private IBinder remote;
  
  ServiceSafeProxy(IBinder remote) {
    this.remote = remote;
  }
  
  public IBinder asBinder() {
    return remote;
  }
  
  public void applySafe() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain(); 
    try {
      data.writeInterfaceToken("com.obmedor.CpuMaster.IServiceSafe");
      remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
      reply.readException();
      return;
    } finally {
      // The finally block returns both parcels to the pool whether or not the call succeeded.
      reply.recycle();
      data.recycle();
    }
  }
}
