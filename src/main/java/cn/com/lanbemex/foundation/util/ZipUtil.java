/*
 * Declares an empty public class that has no fields or methods.
 */
package cn.com.lanbemex.foundation.util;

public class ZipUtil
{
}
