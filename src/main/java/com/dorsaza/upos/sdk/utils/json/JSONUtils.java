/*
 * Empty utility class with no members beyond implementing ResultInfo.
 */
package com.dorsaza.upos.sdk.utils.json;

import com.dorsaza.upos.sdk.ResultInfo;

public class JSONUtils implements ResultInfo{
}
