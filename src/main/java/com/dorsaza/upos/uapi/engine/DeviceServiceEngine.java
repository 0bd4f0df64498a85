package com.dorsaza.upos.uapi.engine;

import android.os.Bundle;
import android.os.IInterface;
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
 * Binder interface of the terminal's device service: login, device info and the handler of each device.
 */
public interface DeviceServiceEngine extends IInterface {
    /**
     * Logs in to the service; 1 means failure, any other code success.
     */
    int execute(Bundle extras, String account) throws RemoteException;

    /**
     * Logs out.
     */
    void shutdown() throws RemoteException;

    /**
     * Versions by module name, and the serial number under "sn".
     */
    Bundle getInfo() throws RemoteException;

    /**
     * Device details as string entries.
     */
    Bundle getSystemInfo() throws RemoteException;

    /**
     * Authorisation data for key, under "AUTHDATA".
     */
    Bundle queryInfo(String key) throws RemoteException;

    /**
     * Installs the package file at filePath.
     */
    void setProperty(String filePath, String packageName, String appName) throws RemoteException;

    /**
     * Sets the system clock.
     */
    void disableApp(String dateTime) throws RemoteException;

    Beeper getBeeper() throws RemoteException;

    Printer getPrinter() throws RemoteException;

    MagCardReader getMagCardReader() throws RemoteException;

    /**
     * Reader of a slot: 1-3 contact IC, 4-6 PSAM, 7 contactless; null if the device has none.
     */
    IccCardReader getIccCardReader(int slot) throws RemoteException;

    CPUCardHandler getCpuCardHandler(IccCardReader reader) throws RemoteException;

    IndustryCardHandler getIndustryCardHandler(IccCardReader reader) throws RemoteException;

    M1CardHandler getM1CardHandler(IccCardReader reader) throws RemoteException;

    ModemDriver getModemDriver() throws RemoteException;

    SerialPortDriver getSerialPortDriver(int port) throws RemoteException;

    CashBox getCashBox() throws RemoteException;

    Recorder getRecorder() throws RemoteException;

    /**
     * The barcode scanner.
     */
    Scanner login() throws RemoteException;

    WiFiProbeService getWiFiProbeService() throws RemoteException;
}
