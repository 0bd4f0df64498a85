// Stand-in for the Baidu API Store SDK's request parameters (not served by any registry).
package com.baidu.apistore.sdk.network;

import java.util.HashMap;

public class Parameters extends HashMap<String, Object> {
}
