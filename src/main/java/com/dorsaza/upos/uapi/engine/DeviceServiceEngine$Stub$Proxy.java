/*
 * Gives a client process typed access to the device service over one binder, with each method
 * becoming a synchronous transaction that has a fixed code from 1 to 20. The first seven codes
 * pass plain values, Bundles and strings. The rest return a binder, which the proxy wraps with the
 * matching $Stub.asInterface so callers get a typed interface. Three handler calls also send an
 * IccCardReader back as a binder. Every method writes the interface token first, rethrows service
 * exceptions through readException, and recycles both Parcels in finally.
 */
package com.dorsaza.upos.uapi.engine;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import com.dorsaza.upos.uapi.card.cpu.CPUCardHandler;
import com.dorsaza.upos.uapi.card.cpu.CPUCardHandler$Stub;
import com.dorsaza.upos.uapi.card.industry.IndustryCardHandler;
import com.dorsaza.upos.uapi.card.industry.IndustryCardHandler$Stub;
import com.dorsaza.upos.uapi.card.m1.M1CardHandler;
import com.dorsaza.upos.uapi.card.m1.M1CardHandler$Stub;
import com.dorsaza.upos.uapi.device.beeper.Beeper;
import com.dorsaza.upos.uapi.device.beeper.Beeper$Stub;
import com.dorsaza.upos.uapi.device.cashbox.CashBox;
import com.dorsaza.upos.uapi.device.cashbox.CashBox$Stub;
import com.dorsaza.upos.uapi.device.modem.ModemDriver;
import com.dorsaza.upos.uapi.device.modem.ModemDriver$Stub;
import com.dorsaza.upos.uapi.device.printer.Printer;
import com.dorsaza.upos.uapi.device.printer.Printer$Stub;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader$Stub;
import com.dorsaza.upos.uapi.device.reader.mag.MagCardReader;
import com.dorsaza.upos.uapi.device.reader.mag.MagCardReader$Stub;
import com.dorsaza.upos.uapi.device.recorder.Recorder;
import com.dorsaza.upos.uapi.device.recorder.Recorder$Stub;
import com.dorsaza.upos.uapi.device.scanner.Scanner;
import com.dorsaza.upos.uapi.device.scanner.Scanner$Stub;
import com.dorsaza.upos.uapi.device.serialport.SerialPortDriver;
import com.dorsaza.upos.uapi.device.serialport.SerialPortDriver$Stub;
import com.dorsaza.upos.uapi.device.wifiprobe.WiFiProbeService;
import com.dorsaza.upos.uapi.device.wifiprobe.WiFiProbeService$Stub;

/**
 * Client side of DeviceServiceEngine: writes each call into a Parcel with the code and order that
 * DeviceServiceEngine$Stub.onTransact reads.
 */
class DeviceServiceEngine$Stub$Proxy implements DeviceServiceEngine {
    /**
     * Must match the descriptor the service stub enforces, or every call here is rejected.
     */
    private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.engine.DeviceServiceEngine";
    /**
     * This single binder is shared by all twenty methods; asBinder returns it, so passing this
     * proxy elsewhere passes the service binder itself.
     */
    private IBinder remote;

    DeviceServiceEngine$Stub$Proxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public int execute(Bundle extras, String account) throws RemoteException {
        // Both Parcels are pooled, and the finally block returns them even when transact throws
        // RemoteException.
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // extras is optional: a 1 flag comes before the flattened Bundle, a lone 0 stands for
            // null, and account follows either way, so the stub has to read the flag before the
            // string.
            if (extras != null) {
                _data.writeInt(1);
                extras.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            _data.writeString(account);
            // Flags 0 mean the caller blocks until the service finishes execute and writes its int
            // result.
            remote.transact(1, _data, _reply, 0);
            // If execute threw on the service side, readException rethrows it and the int is never
            // read.
            _reply.readException();
            int _result = _reply.readInt();
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void shutdown() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            remote.transact(2, _data, _reply, 0);
            // This void call still waits for the reply, so service-side exceptions reach the
            // caller here.
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public Bundle getInfo() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            remote.transact(3, _data, _reply, 0);
            _reply.readException();
            // The reply uses the same null-flag layout as arguments: a 0 int means the service
            // returned no Bundle, and this method returns null.
            Bundle _result = _reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(_reply) : null;
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public Bundle getSystemInfo() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            remote.transact(4, _data, _reply, 0);
            _reply.readException();
            // getSystemInfo repeats getInfo's layout under code 4; the method and its code must
            // match the stub's switch.
            Bundle _result = _reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(_reply) : null;
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public Bundle queryInfo(String key) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // key travels as a string and may be null; the Bundle comes back under the same flag
            // rule as getInfo.
            _data.writeString(key);
            remote.transact(5, _data, _reply, 0);
            _reply.readException();
            Bundle _result = _reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(_reply) : null;
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void setProperty(String filePath, String packageName, String appName) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // Three strings go in this order; swapping any two would pass each value into the
            // wrong parameter with no error, since the types match.
            _data.writeString(filePath);
            _data.writeString(packageName);
            _data.writeString(appName);
            remote.transact(6, _data, _reply, 0);
            // No result follows; the reply carries only the exception status.
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void disableApp(String dateTime) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // dateTime is sent as a raw string, and no format is checked on this side.
            _data.writeString(dateTime);
            remote.transact(7, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public Beeper getBeeper() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // getBeeper is the first call that returns a binder instead of data.
            remote.transact(8, _data, _reply, 0);
            _reply.readException();
            // The service returns only a binder; Beeper$Stub.asInterface builds the typed object
            // locally.
            Beeper _result = Beeper$Stub.asInterface(_reply.readStrongBinder());
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public Printer getPrinter() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            remote.transact(9, _data, _reply, 0);
            _reply.readException();
            // With Printer$Stub as shown, a null binder gives null, a local binder gives the
            // service object itself, and a remote one gives a new Printer$Stub$Proxy on each call.
            Printer _result = Printer$Stub.asInterface(_reply.readStrongBinder());
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public MagCardReader getMagCardReader() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            remote.transact(10, _data, _reply, 0);
            _reply.readException();
            // Code 10 takes no arguments; MagCardReader$Stub.asInterface types the reader binder.
            MagCardReader _result = MagCardReader$Stub.asInterface(_reply.readStrongBinder());
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public IccCardReader getIccCardReader(int slot) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // slot is passed through unchecked, and each call asks the service again instead of
            // reusing an earlier reader.
            _data.writeInt(slot);
            remote.transact(11, _data, _reply, 0);
            _reply.readException();
            IccCardReader _result = IccCardReader$Stub.asInterface(_reply.readStrongBinder());
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public CPUCardHandler getCpuCardHandler(IccCardReader reader) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // The reader goes back to the service as its binder; a null reader is sent as a null
            // binder rather than skipped, so the stub still reads one entry.
            _data.writeStrongBinder(reader != null ? reader.asBinder() : null);
            remote.transact(12, _data, _reply, 0);
            _reply.readException();
            CPUCardHandler _result = CPUCardHandler$Stub.asInterface(_reply.readStrongBinder());
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public IndustryCardHandler getIndustryCardHandler(IccCardReader reader) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // Same reader encoding as getCpuCardHandler; only the code, 13, differs.
            _data.writeStrongBinder(reader != null ? reader.asBinder() : null);
            remote.transact(13, _data, _reply, 0);
            _reply.readException();
            IndustryCardHandler _result = IndustryCardHandler$Stub.asInterface(_reply.readStrongBinder());
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public M1CardHandler getM1CardHandler(IccCardReader reader) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // Code 14 writes the reader binder exactly as the other two handler calls do.
            _data.writeStrongBinder(reader != null ? reader.asBinder() : null);
            remote.transact(14, _data, _reply, 0);
            _reply.readException();
            M1CardHandler _result = M1CardHandler$Stub.asInterface(_reply.readStrongBinder());
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public ModemDriver getModemDriver() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // Codes 15 to 18 follow the getBeeper pattern: the token only, then one binder typed
            // by the matching $Stub.
            remote.transact(15, _data, _reply, 0);
            _reply.readException();
            ModemDriver _result = ModemDriver$Stub.asInterface(_reply.readStrongBinder());
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public SerialPortDriver getSerialPortDriver(int port) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // port is the only argument, and SerialPortDriver$Stub.asInterface wraps the returned
            // binder.
            _data.writeInt(port);
            remote.transact(16, _data, _reply, 0);
            _reply.readException();
            SerialPortDriver _result = SerialPortDriver$Stub.asInterface(_reply.readStrongBinder());
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public CashBox getCashBox() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            remote.transact(17, _data, _reply, 0);
            _reply.readException();
            // CashBox is wrapped the same way; nothing is cached, so each getCashBox call makes a
            // fresh round trip.
            CashBox _result = CashBox$Stub.asInterface(_reply.readStrongBinder());
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public Recorder getRecorder() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            remote.transact(18, _data, _reply, 0);
            _reply.readException();
            // Recorder$Stub.asInterface returns null for a null binder, so getRecorder can return
            // null.
            Recorder _result = Recorder$Stub.asInterface(_reply.readStrongBinder());
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public Scanner login() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // Code 19 takes no arguments beyond the token, and its reply binder is read as a
            // Scanner through Scanner$Stub.asInterface.
            remote.transact(19, _data, _reply, 0);
            _reply.readException();
            Scanner _result = Scanner$Stub.asInterface(_reply.readStrongBinder());
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public WiFiProbeService getWiFiProbeService() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // Code 20 is the highest in use; any new method must take a code that the stub also
            // switches on, and both sides must agree on it.
            remote.transact(20, _data, _reply, 0);
            _reply.readException();
            WiFiProbeService _result = WiFiProbeService$Stub.asInterface(_reply.readStrongBinder());
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
