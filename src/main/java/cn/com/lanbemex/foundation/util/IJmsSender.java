/*
 * Declares an interface with no members, so implementers take on no methods.
 */
package cn.com.lanbemex.foundation.util;

public abstract interface IJmsSender
{
}
