// Stand-in for a Baidu API Store SDK error (not served by any registry): the network is not available.
package com.baidu.apistore.sdk.a;

public class b extends Exception {
}
