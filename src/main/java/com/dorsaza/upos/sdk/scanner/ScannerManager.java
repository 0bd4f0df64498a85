/*
 * Declares no members of its own; it only implements ResultInfo.
 */
package com.dorsaza.upos.sdk.scanner;

import com.dorsaza.upos.sdk.ResultInfo;

public class ScannerManager implements ResultInfo {

}
