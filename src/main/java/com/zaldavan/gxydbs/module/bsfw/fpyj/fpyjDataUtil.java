/*
 * Process-wide holder for three lists of maps that invoice screens can share through getInstance.
 * Callers read the lists through getters and replace the first two through setters; resetInstance
 * drops the holder so that the next getInstance call starts over with empty lists.
 */
package com.zaldavan.gxydbs.module.bsfw.fpyj;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class fpyjDataUtil {
    private static fpyjDataUtil instance;
    private List<Map<String, Object>> firstList = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> secondList = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> thirdList = new ArrayList<Map<String, Object>>();

    /**
     * Creates the holder lazily on first call; later calls return the same object until
     * resetInstance clears it.
     */
    public static fpyjDataUtil getInstance() {
        if (instance == null) {
            synchronized (fpyjDataUtil.class) {
                instance = new fpyjDataUtil();
            }
        }
        return instance;
    }

    /**
     * There is no setter, so callers change this list only by mutating the returned object.
     */
    public List<Map<String, Object>> getThirdList() {
        return thirdList;
    }

    public List<Map<String, Object>> getFirstList() {
        return firstList;
    }

    public void setFirstList(List<Map<String, Object>> firstList) {
        this.firstList = firstList;
    }

    public List<Map<String, Object>> getSecondList() {
        return secondList;
    }

    public void setSecondList(List<Map<String, Object>> secondList) {
        this.secondList = secondList;
    }

    /**
     * Clears only the static reference; callers still holding the old instance or its lists keep
     * seeing the old data.
     */
    public void resetInstance() {
        if (instance != null)
            instance = null;
    }

}
