/*
 * One-call Binder interface, served by ServiceSafeStub and called through ServiceSafeProxy.
 */
package com.obmedor.CpuMaster;

import android.os.IInterface;
import android.os.RemoteException;

public interface IServiceSafe extends IInterface {
	public void applySafe() throws RemoteException;
}
