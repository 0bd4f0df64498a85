/*
 * Asks the server to open a proxied connection to one service and, on success, returns the request
 * object with the server-supplied address and port and the still-open SSL socket. The request is a
 * binary frame: tag, body length and a 32-byte ticket. Strings and integers follow in a fixed
 * order that the server must read the same way. A nonzero result closes the socket here, while the
 * success path leaves closing it to the caller.
 */
package com.welvobex.sslvpn.sdk.action;

import android.util.Log;

import com.welvobex.sslvpn.sdk.model.DBFlow;
import com.welvobex.sslvpn.sdk.model.ProxyAccess;
import com.welvobex.sslvpn.sdk.tool.HelpClass;
import com.welvobex.sslvpn.sdk.tool.HelpData;
import com.welvobex.sslvpn.sdk.tool.TimeFormat;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

import javax.net.ssl.SSLSocket;

public class ProxyAccessAction
{

    public ProxyAccess requestProxyAccess(SSLSocket ssl, ProxyAccess proxyRequest)
        throws SocketException, Exception
    {
        //流量监控数据库
        DBFlow flow = new DBFlow();
        flow.setTime(TimeFormat.getCurrentTime());
        HelpClass help = new HelpClass();
        ProxyAccess proxyResponse;
        // -1 stays only if the method returns before a reply is parsed, as with a null socket.
        proxyRequest.setResult(-1);
        if(ssl == null)
            return null;
        OutputStream os = ssl.getOutputStream();
        InputStream is = ssl.getInputStream();
        byte requestPacket[] = new byte[1024];
        help.writeInt(16777217, requestPacket, 0);
        // This is a placeholder length, overwritten after the last field is written.
        help.writeInt(12, requestPacket, 4);
        // Exactly 32 ticket bytes are copied, so a shorter ticket array makes System.arraycopy
        // throw.
        System.arraycopy(proxyRequest.getTicket(), 0, requestPacket, 8, 32);
        int requestOffset = 40;
        // writeString returns the offset just past the string, so each field starts where the
        // previous one ended. Integer fields advance the offset by 4 by hand.
        requestOffset = help.writeString(requestPacket, requestOffset, proxyRequest.getUserName());
        help.writeInt(proxyRequest.getVersion(), requestPacket, requestOffset);
        requestOffset += 4;
        help.writeInt(proxyRequest.getExtflag(), requestPacket, requestOffset);
        requestOffset += 4;
        help.writeInt(proxyRequest.getServiceID(), requestPacket, requestOffset);
        requestOffset += 4;
        requestOffset = help.writeString(requestPacket, requestOffset, proxyRequest.getServerName());
        requestOffset = help.writeString(requestPacket, requestOffset, proxyRequest.getServerIP());
        requestOffset = help.writeString(requestPacket, requestOffset, proxyRequest.getPort());
        help.writeInt(proxyRequest.getCompress(), requestPacket, requestOffset);
        requestOffset += 4;
        help.writeInt(proxyRequest.getCnt(), requestPacket, requestOffset);
        requestOffset += 4;
        // The body length excludes the 8-byte header. Example: fields ending at offset 120 give a
        // length of 112.
        help.writeInt(requestOffset - 8, requestPacket, 4);
        os.write(requestPacket, 0, requestOffset);
        os.flush();
        //发出字节数
        flow.setSentBytes(requestOffset);
        
        byte responsePacket[] = new byte[2048];
        // This is a single read of up to 2048 bytes, and only that much of the reply is parsed.
        int len = is.read(responsePacket);
        //收到字节数
        if(len > 0){
        	flow.setReceivedBytes(len);
        }else{flow.setReceivedBytes(0);}
        Log.d("Tag", Integer.toHexString(help.readInt(responsePacket, 0)));
        Log.d("Len", String.valueOf(help.readInt(responsePacket, 4)));
        int result = help.readInt(responsePacket, 8);
        Log.d("result", String.valueOf(result));
        proxyRequest.setResult(result);
        if(result != 0)
        {
            proxyResponse = proxyRequest;
            if(os != null)
                os.close();
            if(is != null)
                is.close();
            if(ssl != null)
                ssl.close();
            return proxyResponse;
        }
        // The server IP string follows the result at offset 12. The port integer is read at the
        // offset just past that string, as HelpData reports.
        HelpData data = help.readHelpData(responsePacket, 12);
        proxyRequest.setResServerIP(data.getData());
        proxyRequest.setResPort(help.readInt(responsePacket, data.getOffset()));
        // the socket stays open and is handed to the caller
        proxyRequest.setSslSocket(ssl);
        return proxyRequest;
    }
}
