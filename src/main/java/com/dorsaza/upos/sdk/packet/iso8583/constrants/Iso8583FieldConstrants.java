/*
 * Empty class; it only implements ResultInfo and declares no members.
 */
package com.dorsaza.upos.sdk.packet.iso8583.constrants;

import com.dorsaza.upos.sdk.ResultInfo;

public class Iso8583FieldConstrants implements ResultInfo {

}
