package com.dorsaza.upos.uapi.card.cpu;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface for the contact CPU card; every call can throw RemoteException.
 */
public interface CPUCardHandler extends IInterface{
	
	/**
	 * 检测是否插卡
	 * @return true：插入;false:没插入
	 * @throws RemoteException
	 */
	boolean isCardInserted()throws RemoteException;
	
	/**
	 * 卡上电复位
	 * @throws RemoteException
	 */
	void reset()throws RemoteException;
	

	/**
	 * 检测IC卡是否已经复位
	 * @return
	 * @throws RemoteException
	 */
	boolean isCardPowered() throws RemoteException;

	
	/**
	 * 发送指定APDU命令到接触式CPU,并返回结果
	 * @param apduCmd
	 * @throws RemoteException
	 */
	int transmitApdu(APDUCmd apduCmd)throws RemoteException;

	
	/**
	 * output is filled in place; the returned value tells whether data was received.
	 */
	boolean receiveData(byte [] output)throws RemoteException;
	
}
