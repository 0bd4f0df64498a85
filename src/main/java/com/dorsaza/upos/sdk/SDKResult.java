/*
 * Empty class that implements ResultInfo and adds no members of its own.
 */
package com.dorsaza.upos.sdk;

public class SDKResult implements ResultInfo {
}
