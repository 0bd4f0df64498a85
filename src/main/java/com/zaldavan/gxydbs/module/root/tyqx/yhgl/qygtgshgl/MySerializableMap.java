/*
 * Serializable holder for a map from string keys to lists of row maps, exposed through a getter
 * and a setter.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.qygtgshgl;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MySerializableMap implements Serializable {
    private Map<String, List<Map<String, Object>>> listMap;

    public Map<String, List<Map<String, Object>>> getMap() {
        return listMap;
    }
    public void setMap(Map<String, List<Map<String, Object>>>listMap){
        this.listMap = listMap;
    }


}
