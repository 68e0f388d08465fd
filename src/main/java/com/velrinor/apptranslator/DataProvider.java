/*
 * Binder interface through which other processes query per-app language settings. The caller sends
 * a transaction code, and the Stub decodes it, calls the matching method and writes the result
 * into the reply parcel. Codes 1, 2 and 3 map to readiness, the full settings list and the setting
 * for one package name. Any other code goes to Binder's default handling.
 */
package com.velrinor.apptranslator;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.velrinor.common.data.entity.AppLanguageSetting;

import java.util.List;

public interface DataProvider extends IInterface {

    boolean isReady() throws RemoteException;

    List<AppLanguageSetting> getLanguageSettings() throws RemoteException;

    AppLanguageSetting getLanguageSetting(String packageName) throws RemoteException;

    abstract class Stub extends Binder implements DataProvider {

        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object to callers in
            // the same process. enforceInterface in each case checks that the caller wrote this
            // same token.
            this.attachInterface(this, "com.velrinor.apptranslator.IDataProviderAidlInterface");
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface("com.velrinor.apptranslator.IDataProviderAidlInterface");
                    boolean _result = this.isReady();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case 2:
                    data.enforceInterface("com.velrinor.apptranslator.IDataProviderAidlInterface");
                    List<AppLanguageSetting> _result1 = this.getLanguageSettings();
                    reply.writeNoException();
                    reply.writeTypedList(_result1);
                    return true;
                case 3:
                    data.enforceInterface("com.velrinor.apptranslator.IDataProviderAidlInterface");
                    String _arg0_1 = data.readString();
                    AppLanguageSetting _result2 = this.getLanguageSetting(_arg0_1);
                    reply.writeNoException();
                    // A null setting is sent as a single 0 int, and a present one as 1 followed by
                    // its fields, so a reader must check that flag before unparceling.
                    if (_result2 != null) {
                        reply.writeInt(1);
                        _result2.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.velrinor.apptranslator.IDataProviderAidlInterface");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
