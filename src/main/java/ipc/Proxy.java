/*
 * Client side of a binder call: subclasses take a parcel from obtainRequestParcel, write their
 * arguments after the token, then call transact, which always recycles the request and returns the
 * reply for the caller to read and recycle.
 */
package ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base class for binder IPC proxies.
 */
public abstract class Proxy implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected Proxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    protected final Parcel obtainRequestParcel() {
        Parcel parcel = Parcel.obtain();
        // Stub.onTransact checks this token with enforceInterface on the receiving side.
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    /** Sends the request through {@link #binder} and returns the reply parcel. */
    protected final Parcel transact(int code, Parcel request) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(code, request, reply, 0);
            // Rethrows an exception that the remote side wrote into the reply, before the caller
            // reads any results.
            reply.readException();
            return reply;
        } catch (RuntimeException exception) {
            reply.recycle();
            throw exception;
        } finally {
            request.recycle();
        }
    }
}
