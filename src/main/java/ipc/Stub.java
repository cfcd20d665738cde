/*
 * Server side of a binder interface: registers under a descriptor, checks the interface token of
 * each user call and hands calls to handleTransaction, which subclasses override; its default
 * false means the code is not handled.
 */
package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base class for binder IPC stubs.
 */
public abstract class Stub extends Binder implements IInterface {
    protected Stub(String descriptor) {
        // Lets queryLocalInterface with this descriptor return this object to callers in the same
        // process.
        attachInterface(this, descriptor);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            // Handled by Binder#onTransact.
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // Throws a SecurityException when the parcel does not start with the token written by
            // Proxy.obtainRequestParcel.
            data.enforceInterface(getInterfaceDescriptor());
        }
        return handleTransaction(code, data, reply, flags);
    }

    protected boolean handleTransaction(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        return false;
    }
}
