/*
 * Empty class with no members; it only defines a type name.
 */
package com.dorsaza.upos.sdk.utils.common;

public class CommonBase {
}
