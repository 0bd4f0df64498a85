/*
 * Each transaction code, 1 to 20, maps to one abstract DeviceServiceEngine method. onTransact
 * reads that method's arguments from the incoming Parcel in a fixed order and writes the result
 * into the reply. Ints and strings are written directly. Bundles are preceded by a presence int,
 * where 0 means null. Device handlers travel as strong binders, and incoming reader binders are
 * turned back into IccCardReader objects through IccCardReader$Stub.asInterface. The Parcel is
 * positional and carries no field names, so the code numbers and the read order are the whole
 * contract between the two sides.
 */
package com.dorsaza.upos.uapi.engine;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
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
 * Service side of DeviceServiceEngine: subclasses implement the methods, and onTransact unpacks calls that
 * arrive from DeviceServiceEngine$Stub$Proxy, in the order the proxy writes them.
 */
public abstract class DeviceServiceEngine$Stub extends Binder implements DeviceServiceEngine {
    /**
     * Interface token: attached in the constructor, checked by enforceInterface on every numbered
     * call, and returned for interface queries; a call whose token differs is rejected before any
     * argument is read.
     */
    private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.engine.DeviceServiceEngine";

    public DeviceServiceEngine$Stub() {
        // Registering this object under DESCRIPTOR is what lets queryLocalInterface in asInterface
        // find it when the caller runs in the same process.
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns the local object when caller and service share a process, else a proxy; null gives
     * null.
     */
    public static DeviceServiceEngine asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        // queryLocalInterface returns non-null only for a Binder living in this process and
        // registered under the same descriptor; the instanceof check guards the cast.
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin instanceof DeviceServiceEngine) {
            return (DeviceServiceEngine) iin;
        }
        // A remote binder gets wrapped in a new proxy object on every call; nothing is cached.
        return new DeviceServiceEngine$Stub$Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
        // The stub is itself the Binder object handed to other processes.
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            // The value of IBinder.INTERFACE_TRANSACTION: it answers descriptor queries without
            // enforcing the token, since the caller may not know it yet.
            case 1598968902:
                reply.writeString(DESCRIPTOR);
                return true;
            case 1: {
                // The token is the first thing in the Parcel, so it must be checked before any
                // argument read; skipping it would shift every later read.
                data.enforceInterface(DESCRIPTOR);
                // A Bundle arrives as a flag int and then its contents. For example, flag 0 gives
                // a null extras and the next readString yields account directly, with no Bundle
                // bytes in between.
                Bundle _arg0 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                String _arg1 = data.readString();
                int _result = execute(_arg0, _arg1);
                // The reply layout is the no-exception header and then the int result; if execute
                // throws, neither is written here.
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case 2: {
                data.enforceInterface(DESCRIPTOR);
                // No arguments and no result, so the reply holds only the no-exception header.
                shutdown();
                reply.writeNoException();
                return true;
            }
            case 3: {
                data.enforceInterface(DESCRIPTOR);
                Bundle _result = getInfo();
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    // Presence int 1 and then the Bundle, or 0 alone for null, so the caller can
                    // tell a null result from an empty Bundle.
                    _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case 4: {
                data.enforceInterface(DESCRIPTOR);
                // Same reply layout as the getInfo case: header, presence int, optional Bundle.
                Bundle _result = getSystemInfo();
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case 5: {
                data.enforceInterface(DESCRIPTOR);
                // The key is read as a string and may be null if the caller wrote null.
                String _arg0 = data.readString();
                Bundle _result = queryInfo(_arg0);
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case 6: {
                data.enforceInterface(DESCRIPTOR);
                // The three strings are passed positionally; changing the read order here would
                // silently swap the arguments setProperty receives.
                String _arg0 = data.readString();
                String _arg1 = data.readString();
                String _arg2 = data.readString();
                setProperty(_arg0, _arg1, _arg2);
                reply.writeNoException();
                return true;
            }
            case 7: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                // disableApp takes one string and sends no result back.
                disableApp(_arg0);
                reply.writeNoException();
                return true;
            }
            case 8: {
                data.enforceInterface(DESCRIPTOR);
                Beeper _result = getBeeper();
                reply.writeNoException();
                // A null handler is written as a null binder, so the caller receives null rather
                // than a failure; a local stub's asBinder returns the live object itself.
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            case 9: {
                data.enforceInterface(DESCRIPTOR);
                Printer _result = getPrinter();
                reply.writeNoException();
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            case 10: {
                data.enforceInterface(DESCRIPTOR);
                MagCardReader _result = getMagCardReader();
                reply.writeNoException();
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            case 11: {
                data.enforceInterface(DESCRIPTOR);
                // The slot number is passed through unchecked; any range handling is left to
                // getIccCardReader.
                int _arg0 = data.readInt();
                IccCardReader _result = getIccCardReader(_arg0);
                reply.writeNoException();
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            case 12: {
                data.enforceInterface(DESCRIPTOR);
                // The reader comes back as the local object if it lives in this process, otherwise
                // as a proxy, and as null if the caller sent null, so getCpuCardHandler must
                // accept null.
                IccCardReader _arg0 = IccCardReader$Stub.asInterface(data.readStrongBinder());
                CPUCardHandler _result = getCpuCardHandler(_arg0);
                reply.writeNoException();
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            case 13: {
                data.enforceInterface(DESCRIPTOR);
                // Same reader decoding as for the CPU handler; the Industry handler may also
                // receive null.
                IccCardReader _arg0 = IccCardReader$Stub.asInterface(data.readStrongBinder());
                IndustryCardHandler _result = getIndustryCardHandler(_arg0);
                reply.writeNoException();
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            case 14: {
                data.enforceInterface(DESCRIPTOR);
                // Same reader decoding again, feeding getM1CardHandler.
                IccCardReader _arg0 = IccCardReader$Stub.asInterface(data.readStrongBinder());
                M1CardHandler _result = getM1CardHandler(_arg0);
                reply.writeNoException();
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            case 15: {
                data.enforceInterface(DESCRIPTOR);
                ModemDriver _result = getModemDriver();
                reply.writeNoException();
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            case 16: {
                data.enforceInterface(DESCRIPTOR);
                // Port number passed through unchecked to getSerialPortDriver.
                int _arg0 = data.readInt();
                SerialPortDriver _result = getSerialPortDriver(_arg0);
                reply.writeNoException();
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            case 17: {
                data.enforceInterface(DESCRIPTOR);
                CashBox _result = getCashBox();
                reply.writeNoException();
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            case 18: {
                data.enforceInterface(DESCRIPTOR);
                Recorder _result = getRecorder();
                reply.writeNoException();
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            case 19: {
                data.enforceInterface(DESCRIPTOR);
                // Code 19 calls login(), whose result is sent back as a Scanner binder.
                Scanner _result = login();
                reply.writeNoException();
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            case 20: {
                data.enforceInterface(DESCRIPTOR);
                WiFiProbeService _result = getWiFiProbeService();
                reply.writeNoException();
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            default:
                // Unknown codes fall through to Binder.onTransact, which handles platform-level
                // codes and returns false for the rest.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
