/*
 * Declares a class that implements ResultInfo but adds no members of its own.
 */
package com.dorsaza.upos.uapi.device.reader.icc;

import com.dorsaza.upos.sdk.ResultInfo;

public class ReaderConfig
  implements ResultInfo
{
}
