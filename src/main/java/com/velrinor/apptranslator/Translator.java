/*
 * Binder interface for asking another process to translate one piece of text. A client wraps the
 * service binder with asInterface and calls translate, passing the app package, source and target
 * languages, the text, an int mode and an IBinder for the callback. The Proxy writes those six
 * values into a parcel under code 1, and the Stub reads them back in the same order before calling
 * the real implementation. The call carries no result; answers arrive later through the callback
 * binder.
 */
package com.velrinor.apptranslator;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface Translator extends IInterface {

    void translate(String packageName, String from, String to, String text, int fromMode, IBinder callback) throws RemoteException;

    abstract class Stub extends Binder implements Translator {

        public Stub() {
            attachInterface(this, "com.velrinor.apptranslator.ITranslatorAidlInterface");
        }

        public static Translator asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.velrinor.apptranslator.ITranslatorAidlInterface");
                return (iin != null && iin instanceof Translator) ? (Translator) iin : new Proxy(obj);
            }
        }

        public android.os.IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface("com.velrinor.apptranslator.ITranslatorAidlInterface");
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    int _arg4 = data.readInt();
                    // The callback travels as a raw binder, and the receiving service turns it
                    // into an OnTranslateListener itself.
                    android.os.IBinder _arg5 = data.readStrongBinder();
                    this.translate(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.velrinor.apptranslator.ITranslatorAidlInterface");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements Translator {

            private android.os.IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public android.os.IBinder asBinder() {
                return this.remote;
            }

            public void translate(String packageName, String from, String to, String text, int fromMode, android.os.IBinder callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.velrinor.apptranslator.ITranslatorAidlInterface");
                    _data.writeString(packageName);
                    _data.writeString(from);
                    _data.writeString(to);
                    _data.writeString(text);
                    _data.writeInt(fromMode);
                    // Passing a strong binder keeps the callback reachable by the receiving side,
                    // so it can call back after this transaction has returned.
                    _data.writeStrongBinder(callback);
                    // Flags 0 make this a two-way call, so the client blocks until the service's
                    // translate method returns, which in TranslatorService happens as soon as the
                    // work is queued.
                    this.remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
