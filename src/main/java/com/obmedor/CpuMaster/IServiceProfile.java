/*
 * One-call Binder interface, served by ServiceProfileStub and called through ServiceProfileProxy.
 */
package com.obmedor.CpuMaster;

import android.os.IInterface;
import android.os.RemoteException;

public interface IServiceProfile extends IInterface {
	public void applyProfile() throws RemoteException;
}
