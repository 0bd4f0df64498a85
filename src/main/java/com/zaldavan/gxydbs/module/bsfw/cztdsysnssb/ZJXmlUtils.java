/*
 * Joins parallel lists of tags and values into a flat XML fragment, one element per index.
 */
package com.zaldavan.gxydbs.module.bsfw.cztdsysnssb;

import java.util.List;

public class ZJXmlUtils {

    //将List参数转成xml元素
    public static String toXmlElements(List<String> tags, List<String> values) {
        StringBuffer buffer = new StringBuffer();
        // The loop runs by tags.size(), so extra values are ignored and an empty tags list yields
        // "". A values list shorter than tags throws IndexOutOfBoundsException.
        for (int i = 0; i < tags.size(); i++) {
            //<tagName>值</tagName>
            buffer.append("<" + tags.get(i) + ">" + values.get(i) + "</" + tags.get(i) + ">");
        }
        return buffer.toString();
    }
}
