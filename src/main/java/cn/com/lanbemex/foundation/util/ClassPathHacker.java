/*
 * Holds a static one-element array containing the URL type and an empty untyped list.
 */
package cn.com.lanbemex.foundation.util;

import java.net.URL;
import java.util.ArrayList;

public class ClassPathHacker
{
	private static final Class[] parameterTypes = {URL.class};

	private static ArrayList urls = new ArrayList();
}
