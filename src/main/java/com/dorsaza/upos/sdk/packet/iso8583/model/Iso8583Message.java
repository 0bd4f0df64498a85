package com.dorsaza.upos.sdk.packet.iso8583.model;

import com.dorsaza.upos.sdk.ResultInfo;

public class Iso8583Message implements ResultInfo {

}
