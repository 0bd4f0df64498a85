package com.dorsaza.upos.sdk.packet.iso8583;

import com.dorsaza.upos.sdk.ResultInfo;
import com.dorsaza.upos.sdk.packet.Packer;
import com.dorsaza.upos.sdk.packet.iso8583.model.Iso8583MessageAttr;

/**
 * Packer for ISO 8583 messages; the template path is resolved relative to the assets, and
 * messageAttr is one static instance shared by every use of the class.
 */
public class Iso8583Packer implements ResultInfo, Packer {

	private static final String TAG = "Iso8583Packer";
	private static Iso8583Packer instance = null;
	private static String templatePath = "Iso8583/8583Tpl.xml";

	private static Iso8583MessageAttr messageAttr = new Iso8583MessageAttr();

}
