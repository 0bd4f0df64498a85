/*
 * Declares an empty class implementing ResultInfo, with no fields or methods.
 */
package com.dorsaza.upos.sdk.cashbox;

import com.dorsaza.upos.sdk.ResultInfo;

public class CashBoxManange
        implements ResultInfo {
}
