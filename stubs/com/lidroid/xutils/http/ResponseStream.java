// Stand-in for xUtils 2 (com.lidroid.xutils.http.ResponseStream), not served by any registry: the
// answer of a synchronous send, which the code names only as a return type.
package com.lidroid.xutils.http;

public class ResponseStream {
}
