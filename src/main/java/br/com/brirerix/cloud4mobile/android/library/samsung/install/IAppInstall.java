/*
 * Defines a Binder interface and both ends of its IPC. The interface covers installing,
 * uninstalling, blocking and unblocking apps, switching software installation and uninstallation
 * on or off, and applying a PolicyConfigurationParameters set. A caller gets an IAppInstall from
 * Stub.asInterface, which returns either the local Stub or a Proxy around a remote binder. Each
 * Proxy method writes the interface token and its arguments into a Parcel, sends them under a
 * transaction code, then reads back any exception and the result. On the service side,
 * Stub.onTransact checks the token, reads the arguments in the same order, calls the concrete
 * implementation and writes the answer back. Booleans travel as ints: 1 for true, 0 for false.
 */
package br.com.brirerix.cloud4mobile.android.library.samsung.install;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Through a Proxy each method blocks until the remote side replies, and any failure of the binder
 * call surfaces as RemoteException.
 */
public interface IAppInstall extends IInterface {
    boolean installApplication(String apkPath) throws RemoteException;

    boolean uninstallApplication(String packageName) throws RemoteException;

    boolean blockApp(String packageName) throws RemoteException;

    boolean unBlockApp(String packageName) throws RemoteException;

    boolean softwareInstallationEnablement(boolean enabled) throws RemoteException;

    boolean softwareUninstallationEnablement(boolean enabled) throws RemoteException;

    /**
     * Returns a raw List. Through a Proxy its elements are unmarshalled with the Proxy class's
     * loader, so any Parcelable element type must be visible to that loader.
     */
    List policyEnablement(PolicyConfigurationParameters policyConfiguration) throws RemoteException;

    /**
     * Service-side base class. A concrete subclass supplies the seven interface methods, and
     * onTransact dispatches incoming transactions to them on this object.
     */
    abstract class Stub extends Binder implements IAppInstall {
        /**
         * Interface token that the Proxy writes first into every request and that enforceInterface
         * checks. Both sides must use the identical string, or every call fails that check.
         */
        private static final String DESCRIPTOR = "br.com.brirerix.cloud4mobile" +
                ".android.library.samsung.install.IAppInstall";

        /**
         * These codes are the wire contract between Proxy and onTransact. Renumbering on one side
         * alone routes calls to the wrong method.
         */
        static final int TRANSACTION_installApplication = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_uninstallApplication = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_blockApp = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_unBlockApp = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_softwareInstallationEnablement = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_softwareUninstallationEnablement = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_policyEnablement = IBinder.FIRST_CALL_TRANSACTION + 6;

        /**
         * Registers this object under DESCRIPTOR, so queryLocalInterface inside the same process
         * finds it and asInterface can skip the Proxy.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. If the binder lives in this process, queryLocalInterface
         * yields the Stub itself, and calls become direct method calls with no parceling.
         * Otherwise a new Proxy is built on every call, and it forwards each method through
         * transact.
         */
        public static IAppInstall asInterface(IBinder obj) {
            IInterface localInterface;
            IAppInstall appInstall = null;

            if (obj != null) {
                localInterface = obj.queryLocalInterface(DESCRIPTOR);
                if (localInterface instanceof IAppInstall) {
                    appInstall = (IAppInstall) localInterface;
                }
                else {
                    appInstall = new Proxy(obj);
                }
            }

            return appInstall;
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder, so it hands back this object; a Proxy instead returns
            // the remote binder it wraps.
            return this;
        }

        /**
         * Returns true when the code was handled. The local result first holds the called method's
         * boolean, then is overwritten with true once the reply is written. The method's answer
         * therefore travels only in the reply parcel, never in this return value.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String packageName;
            boolean result;

            switch (code) {
                // Answers a descriptor query without calling enforceInterface, so any client can
                // learn which interface this binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    result = true;
                    break;

                case TRANSACTION_installApplication:
                    // Consumes and checks the token before any argument read. Without it the reads
                    // below would start at the token instead of the argument, and a caller
                    // speaking another interface would not be rejected.
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the apk path that the Proxy wrote for this code. The shared
                    // packageName local is reused for every string argument, whatever it holds.
                    packageName = data.readString();
                    result = this.installApplication(packageName);
                    // The no-exception header must come before the result, because the Proxy calls
                    // readException before readInt.
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    result = true;
                    break;

                case TRANSACTION_uninstallApplication:
                    data.enforceInterface(DESCRIPTOR);
                    packageName = data.readString();
                    result = this.uninstallApplication(packageName);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    result = true;
                    break;

                case TRANSACTION_blockApp:
                    data.enforceInterface(DESCRIPTOR);
                    packageName = data.readString();
                    result = this.blockApp(packageName);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    result = true;
                    break;

                case TRANSACTION_unBlockApp:
                    data.enforceInterface(DESCRIPTOR);
                    packageName = data.readString();
                    result = this.unBlockApp(packageName);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    result = true;
                    break;

                case TRANSACTION_softwareInstallationEnablement:
                    data.enforceInterface(DESCRIPTOR);
                    // Example: softwareInstallationEnablement(false) on the Proxy writes 0. Here 0
                    // != 0 is false, so the implementation receives false. If it returns true, 1
                    // is written, and the Proxy reads 0 != 1 as true.
                    result = (0 != data.readInt());
                    result = this.softwareInstallationEnablement(result);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 :0);
                    result = true;
                    break;

                case TRANSACTION_softwareUninstallationEnablement:
                    data.enforceInterface(DESCRIPTOR);
                    result = (0 != data.readInt());
                    result = this.softwareUninstallationEnablement(result);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 :0);
                    result = true;
                    break;

                case TRANSACTION_policyEnablement:
                    data.enforceInterface(DESCRIPTOR);
                    PolicyConfigurationParameters policyConfiguration;

                    // A leading int marks whether a parameters object follows. 0 yields null; any
                    // other value means the 22 flag ints follow, and CREATOR reads them.
                    if (0 != data.readInt()) {
                        policyConfiguration = PolicyConfigurationParameters.CREATOR.createFromParcel(data);
                    } else {
                        policyConfiguration = null;
                    }

                    List policyList = this.policyEnablement(policyConfiguration);
                    reply.writeNoException();

                    // The Proxy reads this back with readArrayList, so the element order and types
                    // written here are what the client sees.
                    reply.writeList(policyList);
                    result = true;
                    break;

                default:
                    // Codes not listed here fall through to Binder's own handling, including
                    // system codes.
                    result = super.onTransact(code, data, reply, flags);
            }

            return result;
        }

        /**
         * Client-side implementation of IAppInstall for a binder in another process. Its only
         * state is mRemote, and every method follows the same pattern: obtain parcels, write token
         * and arguments, transact, read the exception and result, then recycle.
         */
        private static class Proxy implements IAppInstall {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Not part of IAppInstall; it returns the same token that every request starts with.
             */
            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public boolean installApplication(String apkPath) throws RemoteException {
                // Both parcels come from a shared pool. The finally block returns them even when
                // transact or readException throws, and they must not be touched after recycle.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;

                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(apkPath);
                    // Flags 0 makes a two-way synchronous call: this thread waits until onTransact
                    // has filled _reply.
                    mRemote.transact(Stub.TRANSACTION_installApplication, _data, _reply, 0);
                    // Rethrows here any exception the service side wrote into the reply; otherwise
                    // it skips past the no-exception header so the result can be read.
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean uninstallApplication(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;

                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_uninstallApplication, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean blockApp(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;

                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_blockApp, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean unBlockApp(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;

                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_unBlockApp, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean softwareInstallationEnablement(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;

                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Example: true is sent as 1, and the Stub decodes it as 0 != 1, which is
                    // true.
                    _data.writeInt(enabled ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_softwareInstallationEnablement, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean softwareUninstallationEnablement(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;

                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(enabled ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_softwareUninstallationEnablement, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public List policyEnablement(PolicyConfigurationParameters policyConfiguration) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List _result;

                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);

                    // Writes a 1 marker and then the 22 flag ints, or a single 0 for null,
                    // matching the branch in onTransact.
                    if (policyConfiguration != null) {
                        _data.writeInt(1);
                        policyConfiguration.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    mRemote.transact(Stub.TRANSACTION_policyEnablement, _data, _reply, 0);
                    _reply.readException();

                    // The Proxy class's loader resolves any Parcelable classes among the returned
                    // elements. The list is read only after readException confirms the call
                    // succeeded.
                    _result = _reply.readArrayList(this.getClass().getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }
        }
    }
}
