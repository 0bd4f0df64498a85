/*
 * Holds a single serial port number field, initialised to -1.
 */
package com.dorsaza.upos.sdk.serialport;

import com.dorsaza.upos.sdk.ResultInfo;

/** 
 * 类描述：串口管理类
 */
public class SerialPortManager implements ResultInfo{
    private int port = -1;
}
