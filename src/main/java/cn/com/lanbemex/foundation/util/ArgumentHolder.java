/*
 * Groups an argument count with parallel parameter-type and argument arrays, all initially empty.
 */
package cn.com.lanbemex.foundation.util;

public class ArgumentHolder{
	protected int count=0;
	protected Class[] paramTypes=new Class[0];
	protected Object[] args=new Object[0];
}
