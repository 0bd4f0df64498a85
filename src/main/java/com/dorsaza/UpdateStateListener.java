/*
 * Binder IPC callback contract with one method, onUpdateState, which the update service uses to
 * push integer state codes back to this process. Stub receives the call: onTransact checks the
 * interface token, reads the int and calls the subclass. Proxy sends the call: it writes the token
 * and the int in the same order and then waits for the reply so that any remote exception
 * surfaces.
 */
package com.dorsaza;

public interface UpdateStateListener extends android.os.IInterface {
	/**
	 * Local-side IPC implementation stub class.
	 */
	public static abstract class Stub extends android.os.Binder implements com.dorsaza.UpdateStateListener {
		private static final java.lang.String DESCRIPTOR = "com.dorsaza.UpdateStateListener";

		/**
		 * Construct the stub at attach it to the interface.
		 */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.dorsaza.UpdateStateListener interface, generating a proxy if needed.
		 */
		public static com.dorsaza.UpdateStateListener asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// A binder from the same process yields the local object, so callbacks run without
			// parceling.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.dorsaza.UpdateStateListener))) {
				return ((com.dorsaza.UpdateStateListener) iin);
			}
			return new com.dorsaza.UpdateStateListener.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			// Stub is itself the binder, and this is what MasterInterface's Proxy writes into the
			// parcel when it passes a listener.
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
			switch (code) {
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_onUpdateState: {
					data.enforceInterface(DESCRIPTOR);
					int _arg0;
					_arg0 = data.readInt();
					this.onUpdateState(_arg0);
					reply.writeNoException();
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}

		static class Proxy implements com.dorsaza.UpdateStateListener {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void onUpdateState(int state) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(state);
					// Flag 0 makes this a two-way call, so the caller blocks until the reply comes
					// back; readException then rethrows any exception the other side wrote.
					mRemote.transact(Stub.TRANSACTION_onUpdateState, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		static final int TRANSACTION_onUpdateState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
	}

	public void onUpdateState(int state) throws android.os.RemoteException;
}
