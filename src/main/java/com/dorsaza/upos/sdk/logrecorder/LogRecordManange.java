/*
 * Declares an empty class implementing ResultInfo, with no fields or methods.
 */
package com.dorsaza.upos.sdk.logrecorder;

import com.dorsaza.upos.sdk.ResultInfo;

public class LogRecordManange
        implements ResultInfo {
}
