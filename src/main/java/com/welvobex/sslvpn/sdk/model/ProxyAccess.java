/*
 * Bundles one forwarding request with its answer. The request side holds the local client socket,
 * the session ticket and user name, the service's id, name, address and port, and the protocol
 * fields version, extflag, compress and cnt. The reply side holds result, the gateway's returned
 * address and port, and the SSL socket the channel runs over.
 */
package com.welvobex.sslvpn.sdk.model;

import java.net.Socket;
import javax.net.ssl.SSLSocket;

/**
 * Request for a forwarding channel to a service, and the gateway's answer with the open socket.
 */
public class ProxyAccess {
	/**
	 * Holds the socket accepted from a local client. This class keeps the reference and never
	 * opens or closes it.
	 */
	private Socket localClient;
	private byte[] ticket;
	private String userName;
	private int version;
	private int extflag;
	private int serviceID;
	private String serverName;
	private String serverIP;
	/**
	 * The requested port is kept as text, unlike resPort, which is an int.
	 */
	private String port;
	private int compress;
	private int cnt;
	private int result;
	/**
	 * resServerIP and resPort have setters only, so this class gives no way to read them back.
	 */
	private String resServerIP;
	private int resPort;
	/**
	 * Null until setSslSocket is called. After a successful reply it holds the open connection
	 * that carries the channel.
	 */
	private SSLSocket sslSocket;

	public Socket getLocalClient() {
		return localClient;
	}

	public void setLocalClient(Socket localClient) {
		this.localClient = localClient;
	}

	public byte[] getTicket() {
		return ticket;
	}

	public void setTicket(byte[] ticket) {
		this.ticket = ticket;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getExtflag() {
		return extflag;
	}

	public void setExtflag(int extflag) {
		this.extflag = extflag;
	}

	public int getServiceID() {
		return serviceID;
	}

	public void setServiceID(int serviceID) {
		this.serviceID = serviceID;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getServerIP() {
		return serverIP;
	}

	public void setServerIP(String serverIP) {
		this.serverIP = serverIP;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public int getCompress() {
		return compress;
	}

	public void setCompress(int compress) {
		this.compress = compress;
	}

	public int getCnt() {
		return cnt;
	}

	public void setCnt(int cnt) {
		this.cnt = cnt;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void setResServerIP(String resServerIP) {
		this.resServerIP = resServerIP;
	}

	public void setResPort(int resPort) {
		this.resPort = resPort;
	}

	public SSLSocket getSslSocket() {
		return sslSocket;
	}

	public void setSslSocket(SSLSocket sslSocket) {
		this.sslSocket = sslSocket;
	}
}
