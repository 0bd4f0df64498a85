/*
 * Declares an empty class implementing ResultInfo, with no fields or methods.
 */
package com.dorsaza.upos.sdk.card.m1;

import com.dorsaza.upos.sdk.ResultInfo;

public class M1CardManager
        implements ResultInfo {
}
