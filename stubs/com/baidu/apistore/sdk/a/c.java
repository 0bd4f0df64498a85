// Stand-in for a Baidu API Store SDK error (not served by any registry): the SDK is not initialised.
package com.baidu.apistore.sdk.a;

public class c extends Exception {
}
