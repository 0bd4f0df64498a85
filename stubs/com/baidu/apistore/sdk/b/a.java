// Stand-in for the Baidu API Store SDK's network check (not served by any registry). It has no
// context to ask the device, so it lets the request go on; a request without a network then ends in
// its own IOException.
package com.baidu.apistore.sdk.b;

public final class a {
    public static boolean a() {
        return true;
    }
}
