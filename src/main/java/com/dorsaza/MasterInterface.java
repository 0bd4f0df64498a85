/*
 * Binder IPC contract with one call, startUpdate, which hands an UpdateStateListener to the remote
 * side and returns an int status. Stub is the receiving side: onTransact checks the interface
 * token, rebuilds the listener from the strong binder and calls the subclass's startUpdate. Proxy
 * is the calling side: it writes the same token and binder into a Parcel and reads back the
 * exception marker and the result. Both sides therefore have to keep the same field order and
 * transaction code.
 */
package com.dorsaza;

public interface MasterInterface extends android.os.IInterface {
	/**
	 * Local-side IPC implementation stub class.
	 */
	public static abstract class Stub extends android.os.Binder implements com.dorsaza.MasterInterface {
		private static final java.lang.String DESCRIPTOR = "com.dorsaza.MasterInterface";

		/**
		 * Construct the stub at attach it to the interface.
		 */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.dorsaza.MasterInterface interface, generating a proxy if needed.
		 */
		public static com.dorsaza.MasterInterface asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// A binder from the same process returns the local object directly, which avoids a
			// Proxy and any parceling.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.dorsaza.MasterInterface))) {
				return ((com.dorsaza.MasterInterface) iin);
			}
			return new com.dorsaza.MasterInterface.Stub.Proxy(obj);
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
			switch (code) {
				// Answers the framework's descriptor query so that callers can identify the
				// interface.
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_startUpdate: {
					data.enforceInterface(DESCRIPTOR);
					com.dorsaza.UpdateStateListener arg0;
					arg0 = com.dorsaza.UpdateStateListener.Stub.asInterface(data.readStrongBinder());
					int _result = this.startUpdate(arg0);
					reply.writeNoException();
					reply.writeInt(_result);
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}

		static class Proxy implements com.dorsaza.MasterInterface {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			@Override
			public int startUpdate(com.dorsaza.UpdateStateListener listener) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null listener is sent as a null binder, which the Stub side turns back
					// into a null listener through asInterface.
					_data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_startUpdate, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					// Parcels are recycled in finally so that they go back to the pool even when
					// transact or readException throws.
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}

		static final int TRANSACTION_startUpdate = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
	}

	public int startUpdate(com.dorsaza.UpdateStateListener listener) throws android.os.RemoteException;
}
