/*
 * One-call Binder interface, served by ServiceStub and called through ServiceProxy.
 */
package com.obmedor.CpuMaster;

import android.os.IInterface;
import android.os.RemoteException;

public interface IService extends IInterface {
	public void applyService() throws RemoteException;
}
