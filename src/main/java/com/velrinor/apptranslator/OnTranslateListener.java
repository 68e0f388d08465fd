/*
 * Binder callback through which a translation result is delivered back across processes. onFailure
 * carries an error message and an error payload; onSuccess carries the source text and its
 * translation. asInterface gives callers either the local Stub, when the binder lives in the same
 * process, or a Proxy that marshals each call into a transaction. Proxy and Stub share transaction
 * codes 1 for failure and 2 for success, and both strings are written and read in the same order,
 * so changing one side means changing the other.
 */
package com.velrinor.apptranslator;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OnTranslateListener extends IInterface {

    void onFailure(String errMsg, String errRes) throws RemoteException;

    void onSuccess(String text, String textTrans) throws RemoteException;

    abstract class Stub extends Binder implements OnTranslateListener {

        public Stub() {
            this.attachInterface(this, "com.velrinor.apptranslator.IOnTranslateListenerAidlInterface");
        }

        /**
         * A null binder yields null, which the translator service uses to reject a request that
         * has no callback.
         */
        public static OnTranslateListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.velrinor.apptranslator.IOnTranslateListenerAidlInterface");
                return (iin != null && iin instanceof OnTranslateListener) ? (OnTranslateListener) iin : new Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface("com.velrinor.apptranslator.IOnTranslateListenerAidlInterface");
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.onFailure(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.velrinor.apptranslator.IOnTranslateListenerAidlInterface");
                    String _arg0_1 = data.readString();
                    String _arg1_1 = data.readString();
                    this.onSuccess(_arg0_1, _arg1_1);
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.velrinor.apptranslator.IOnTranslateListenerAidlInterface");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Wraps a remote binder. Every method is a blocking two-way call, because transact is
         * given flags 0 rather than a one-way flag, so the caller waits until the listener's
         * process has run the callback.
         */
        private static class Proxy implements OnTranslateListener {

            private android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            public android.os.IBinder asBinder() {
                return this.remote;
            }

            public void onFailure(String errMsg, String errRes) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.velrinor.apptranslator.IOnTranslateListenerAidlInterface");
                    _data.writeString(errMsg);
                    _data.writeString(errRes);
                    this.remote.transact(1, _data, _reply, 0);
                    // Rethrows in this process any exception that the remote Stub recorded in the
                    // reply, so remote failures reach the caller.
                    _reply.readException();
                } finally {
                    // Parcels come from a shared pool, so they are returned in finally even when
                    // transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onSuccess(String text, String textTrans) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.velrinor.apptranslator.IOnTranslateListenerAidlInterface");
                    _data.writeString(text);
                    _data.writeString(textTrans);
                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
