/*
 * Relays one local client connection through an SSL connection, using two threads that copy in
 * opposite directions. Bytes from the client are wrapped in a 12-byte header and written to the
 * SSL stream. Data from the SSL stream has that header stripped when its first word matches the
 * tag, and is passed through unchanged otherwise. When a direction ends, its thread closes the two
 * streams it used and calls finish, which closes sockets and adds the byte counters to FlowDB.
 */
package com.welvobex.sslvpn.sdk.proxy;

import android.util.Log;

import com.welvobex.sslvpn.sdk.model.DBFlow;
import com.welvobex.sslvpn.sdk.model.PRDData;
import com.welvobex.sslvpn.sdk.services.FlowDB;
import com.welvobex.sslvpn.sdk.tool.HelpClass;
import com.welvobex.sslvpn.sdk.tool.TimeFormat;
import com.welvobex.sslvpn.sdk.tool.UserData;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import javax.net.ssl.SSLSocket;

public class LocalProxy {
	private static LocalProxy instance = null;
	private SSLSocket sslSocket = null;
	private ServerSocket serverSocket = null;
	private Socket clientSocket = null;
	private UserData userData = null;
	private FlowDB flowDB = null;
	private Thread clientThread = null;
	private Thread remoteThread = null;
	private InputStream clientIn = null;
	private InputStream remoteIn = null;
	private OutputStream clientOut = null;
	private OutputStream remoteOut = null;
	/**
	 * Payload bytes read from the client, counted before the 12-byte header is added; only the
	 * client thread writes it.
	 */
	private int clientBytes = 0;
	/**
	 * Bytes read from the SSL stream with any header included; only the remote thread writes it.
	 */
	private int remoteBytes = 0;
	private int dataLength = 0;
	private ProxyHook hook = null;

	public interface ProxyHook{
		
	}
	
	/**
	 * Listener form: startThreads accepts a single client from serverSocket. prd is not stored.
	 */
	public LocalProxy(SSLSocket socket, ServerSocket serverSocket,
			PRDData prd, UserData userData, FlowDB flowDB) {
		this.sslSocket = socket;
		this.serverSocket = serverSocket;
		this.userData = userData;
		this.flowDB = flowDB;
	}

	/**
	 * Form used by AccessHandler, with the client socket already accepted.
	 */
	public LocalProxy(SSLSocket socket, Socket localSocket, FlowDB flowDB, ProxyHook hook) {
		this.sslSocket = socket;
		this.clientSocket = localSocket;
		this.flowDB = flowDB;
		this.hook = hook;
	}

	public void start() {
		Log.d("LocalProxy", "start Local Proxy!");
		startThreads();
	}

	/**
	 * Sockets are checked after the optional accept. If either is missing or already closed,
	 * whichever exists is closed and no threads start. Any exception, including one from accept,
	 * is printed and leaves the proxy without threads.
	 */
	public void startThreads() {
		try {
			if (null == clientSocket && null != serverSocket) {
				clientSocket = serverSocket.accept();
			}
			if (null == clientSocket || clientSocket.isClosed()
					|| null == sslSocket || sslSocket.isClosed()) {

				if (null != clientSocket) {
					clientSocket.close();
				}
				if (null != sslSocket) {
					sslSocket.close();
				}

				return;
			}

			// Reads on both sockets block at most 60 seconds. A timeout throws inside the read
			// loops, which ends that direction as an idle close.
			clientSocket.setSoTimeout(60 * 1000);
			clientIn = clientSocket.getInputStream();
			clientOut = clientSocket.getOutputStream(); // 向本地的浏览器或者其它软件发送ssl回传的数据

			sslSocket.setSoTimeout(60 * 1000);
			remoteIn = sslSocket.getInputStream(); // 从ssl服务器等待服务器回传的数据
			remoteOut = sslSocket.getOutputStream();

			// All four stream fields are set before the threads are created, because each thread
			// reads one socket and writes the other.
			clientThread = createClientThread();
			remoteThread = createRemoteThread();

			clientThread.start();
			remoteThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Thread createClientThread() {
		return new Thread(new Runnable() {

			@Override
			public void run() {
				// Reads up to 1024 bytes per pass, and end of stream (-1) or any read exception
				// stops the loop. Write failures in sendToSsl are only logged, so the loop keeps
				// reading.
				while (!clientSocket.isClosed()) {
					int clientLen = 0;
					byte[] databuffer = new byte[1024];
					try {
						clientLen = clientIn.read(databuffer, 0,
								databuffer.length);
						if (clientLen <= 0) {
							break;
						}
					} catch (Exception e) {
						Log.d("LocalProxy",
								"local_Thread interrupt: " + e.toString());
						break;
					}

					clientBytes += clientLen;
					sendToSsl(remoteOut, databuffer, clientLen);

					if (clientLen <= 0) {
						break;
					}

				} // end of while (!clientSocket.isClosed())

				try {
					Log.d("LocalProxy", "close local port!");
					// Nulling clientIn and remoteOut marks this direction done for finish. finish
					// closes a socket itself only when both of that socket's stream fields are
					// null, which needs both threads to have got this far.
					clientIn.close();
					remoteOut.close();
					clientIn = null;
					remoteOut = null;
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}

				Log.d("LocalProxy",
						"############ exit Local_Thread ################");
			}
		});
	}

	private Thread createRemoteThread() {
		return new Thread(new Runnable() {

			@Override
			public void run() {
				while (!sslSocket.isClosed()) {
					int sslLen = 0;
					// Reads up to 16 KB per pass. As in the client thread, end of stream or a read
					// error, including the 60-second timeout, ends the loop.
					byte[] dataBuff = new byte[16 * 1024];
					try {
						sslLen = remoteIn.read(dataBuff, 0, dataBuff.length);
						if (sslLen <= 0) {
							break;
						}
					} catch (Exception e) {
						Log.d("LocalProxy", "remote_Thread Error:" + e.toString());
						break;
					}

					remoteBytes += sslLen;
					forwardToClient(clientOut, dataBuff, sslLen);

					if (sslLen <= 0) {
						break;
					}
				}

				try {
					Log.d("LocalProxy", "close remote port!");
					remoteIn.close();
					clientOut.close();
					remoteIn = null;
					clientOut = null;
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}

				Log.d("LocalProxy",
						"############ exit remote_Thread ################");
			}
		});
	}

	/**
	 * Called by each relay thread after it closes its streams. Each call saves an entry with the
	 * running totals, and FlowDB adds it to any row with the same time string.
	 */
	private void finish() {
		if (null == remoteIn && null == remoteOut && sslSocket.isConnected()) {
			try {
				sslSocket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (null == clientIn && null == clientOut && clientSocket.isConnected()) {
			try {
				clientSocket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (this.flowDB != null) {
			DBFlow dbFlow = new DBFlow();
			dbFlow.setTime(TimeFormat.getCurrentTime());
			dbFlow.setSentBytes(clientBytes);
			dbFlow.setReceivedBytes(remoteBytes);
			flowDB.saveFlow(dbFlow);
		}
	}

	/**
	 * Frames one client chunk: the tag at offset 0, the total frame length (payload plus 12) at
	 * offset 4, zero at offset 8, then the payload. For a 100-byte read the frame is 112 bytes,
	 * with 112 in the length field.
	 */
	private void sendToSsl(OutputStream out, byte[] buff, int len) {
		HelpClass hc = new HelpClass();
		byte[] sendbuffer = new byte[len + 12];

		hc.writeInt(0x100000a, sendbuffer, 0);
		hc.writeInt(sendbuffer.length, sendbuffer, 4);
		hc.writeInt(0, sendbuffer, 8);

		System.arraycopy(buff, 0, sendbuffer, 12, len);
		try {
			// Errors are logged, not thrown, so one failed write does not stop the client thread.
			if (sslSocket != null && sslSocket.isConnected()) {
				out.write(sendbuffer, 0, sendbuffer.length);
				out.flush();
			} else {
				Log.d("LocalProxy", "@@@@@@@@@@@@ sslSocket is null || sslSocket is OutputShutdown!");
			}
		} catch (Exception e) {
			Log.e("LocalProxy", "send Error xxx:" + e.toString());
		}
	}

	private void forwardToClient(OutputStream out, byte[] buff, int len) {
		HelpClass hc = new HelpClass();
		// Each SSL read is judged on its own first word. A match is handled as a framed packet,
		// and anything else is forwarded raw.
		int tag = hc.readInt(buff, 0);
		if (tag == 0x100000a) {

			try {
				dataLength = hc.readInt(buff, 4);
				// A length field of 4 or less drops the whole read, and nothing is forwarded.
				if (dataLength <= 4) {
					Log.d("LocalProxy",
							"receive Remote Data too short,so return!");
					return;
				}
				int lenOflength = 4;
				// When the length field equals the bytes read minus 8, 4 is taken off it.
				// Otherwise everything after the 12-byte header is sent. Example: a 112-byte read
				// with 104 in the field gives 104 == 112 - 8, so 100 bytes are copied from offset
				// 12.
				int dataLen = (dataLength == (len - 8)) ? (dataLength - lenOflength)
						: (len - 12);

				byte[] dataToClient = new byte[dataLen];
				System.arraycopy(buff, 12, dataToClient, 0, dataLen);

				if (clientSocket != null && !clientSocket.isOutputShutdown()) {
					out.write(dataToClient, 0, dataLen);
					out.flush();
				} else {
					Log.d("LocalProxy", "clientSocket not ready!");
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("LocalProxy", "recv Error: tag is 0x100000a :"
						+ e.toString());
			}
		} else {
			// Reads without the tag are written to the client exactly as received.
			try {
				if (clientSocket != null && !clientSocket.isOutputShutdown()) {
					out.write(buff, 0, len);
					out.flush();
				} else {
					Log.d("LocalProxy", "############# clientSocket is null || clientSocket is OutputShutdown");
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("LocalProxy", "recv Error: tag is not 0x100000a :"
						+ e.toString());
			}
		}
	}
}
