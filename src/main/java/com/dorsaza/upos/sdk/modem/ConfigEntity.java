/*
 * Declares an empty class implementing ResultInfo, with no fields or methods.
 */
package com.dorsaza.upos.sdk.modem;

import com.dorsaza.upos.sdk.ResultInfo;

public class ConfigEntity
        implements ResultInfo {
}
