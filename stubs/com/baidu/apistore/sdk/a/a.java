// Stand-in for a Baidu API Store SDK error (not served by any registry): no API key is set.
package com.baidu.apistore.sdk.a;

public class a extends Exception {
}
