/*
 * Holds process-wide state for the flow as a lazily built singleton. Its dataMap has four entries,
 * each a mutable map whose state and flzlstate flags start at "0". XbnsrtcFragment reads state to
 * allow the next step, and XbnsrtcFlzlscFragment reads and writes flzlstate. The date sqrq starts
 * empty and is filled once from the server. XbnsrtcActivity.onDestroy nulls instance so the next
 * session rebuilds these defaults.
 */
package com.zaldavan.gxydbs.module.bsfw.xbnsrtc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XbnsrtcDataUtils {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object. Being
     * public lets XbnsrtcActivity reset it to null.
     */
    public static volatile XbnsrtcDataUtils instance;

    private Map<String, Object> dataMap = new HashMap<String, Object>();

    /**
     * An empty string means the date hasn't been fetched yet; XbnsrtcFragment.initInfo tests
     * isEmpty to decide whether to ask the server.
     */
    private String sqrq = "";


    /**
     * These four lists start empty and are reached only through getters and setters. A setter
     * replaces the reference with the caller's list without copying it.
     */
    private List<Map<String, Object>> sfzjlxList = new ArrayList<>();

    private List<Map<String, Object>> lcList = new ArrayList<>();

    private List<Map<String, Object>> zgkpxeList = new ArrayList<>();

    private List<Map<String, Object>> fpzlList = new ArrayList<>();


    public XbnsrtcDataUtils() {
        initData();
    }

    /**
     * Checks once without the lock for the common case, then again under the class lock, so two
     * threads racing on a null instance build only one.
     */
    public static XbnsrtcDataUtils getInstance() {
        if (instance == null) {
            synchronized (XbnsrtcDataUtils.class) {
                if (instance == null) {
                    instance = new XbnsrtcDataUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Value types differ between entries: pdf is a String except in zzsybnsrdj, where it is a
     * HashMap, and fppzhdjzgxe has no bcbw key. Code reading these fields generically must not
     * assume one type or that a key is present.
     */
    private void initData() {
        Map<String, Object> cwkjzdbaMap = new HashMap<>();
        cwkjzdbaMap.put("gnmc", "财务会计制度备案");
        cwkjzdbaMap.put("state", "0");
        cwkjzdbaMap.put("flzlstate", "0");
        cwkjzdbaMap.put("sxid", "");
        cwkjzdbaMap.put("lcswsxDm", "LCSXA011030001");
        cwkjzdbaMap.put("slswsxDm", "SLSXA011030001");
        cwkjzdbaMap.put("dzbzdszlDm", "BDA0110110");
        cwkjzdbaMap.put("allxx", new ArrayList<>());
        cwkjzdbaMap.put("pdf", "");
        cwkjzdbaMap.put("pdfsxid", "");
        cwkjzdbaMap.put("bcbw", "");


        dataMap.put("cwkjzdba", cwkjzdbaMap);

        Map<String, Object> ckzhzhbgMap = new HashMap<>();
        ckzhzhbgMap.put("gnmc", "存款账户账号报告");
        ckzhzhbgMap.put("state", "0");
        ckzhzhbgMap.put("flzlstate", "0");
        ckzhzhbgMap.put("sxid", "");
        ckzhzhbgMap.put("lcswsxDm", "LCSXA011029001");
        ckzhzhbgMap.put("slswsxDm", "SLSXA011029001");
        ckzhzhbgMap.put("dzbzdszlDm", "BDA0110132");
        ckzhzhbgMap.put("pdf", "");
        ckzhzhbgMap.put("pdfsxid", "");
        ckzhzhbgMap.put("bcbw", "");
        ckzhzhbgMap.put("yhzhxx", new ArrayList<>());

        dataMap.put("ckzhzhbg", ckzhzhbgMap);


        Map<String, Object> zzsybnsrdjMap = new HashMap<>();
        zzsybnsrdjMap.put("gnmc", "增值税一般纳税人登记");
        zzsybnsrdjMap.put("state", "0");
        zzsybnsrdjMap.put("flzlstate", "0");
        zzsybnsrdjMap.put("sxid", "");
        zzsybnsrdjMap.put("lcswsxDm", "LCSXA011034001");
        zzsybnsrdjMap.put("slswsxDm", "SLSXA011034001");
        zzsybnsrdjMap.put("dzbzdszlDm", "BDA0410006");
        zzsybnsrdjMap.put("pdf", new HashMap<>());
        zzsybnsrdjMap.put("pdfsxid", "");
        zzsybnsrdjMap.put("bcbw", "");
        zzsybnsrdjMap.put("qyjbxx", new HashMap<>());

        dataMap.put("zzsybnsrdj", zzsybnsrdjMap);

        Map<String, Object> fppzhdMap = new HashMap<>();
        fppzhdMap.put("gnmc", "发票票种核定及最高限额");
        fppzhdMap.put("state", "0");
        fppzhdMap.put("flzlstate", "0");
        fppzhdMap.put("sxid", "");
        fppzhdMap.put("lcswsxDm", "LCSXA021005001");
        fppzhdMap.put("slswsxDm", "SLSXA021005001");
        fppzhdMap.put("dzbzdszlDm", "BDA0210025");
        fppzhdMap.put("pdf", "");
        fppzhdMap.put("pdfsxid", "");
        fppzhdMap.put("gprxx", new HashMap<>());
        fppzhdMap.put("pzhdxx", new ArrayList<>());


        // The key is fppzhdjzgxe; both fragments look it up by this exact string.
        dataMap.put("fppzhdjzgxe", fppzhdMap);
    }

    /**
     * Returns the live map itself, so a change made by a caller, such as flzlstate set to "1", is
     * seen by every screen using the singleton.
     */
    public Map<String, Object> getDataMap() {
        return dataMap;
    }

    public String getSqrq() {
        return sqrq;
    }

    public void setSqrq(String sqrq) {
        this.sqrq = sqrq;
    }


    public List<Map<String, Object>> getSfzjlxList() {
        return sfzjlxList;
    }

    public void setSfzjlxList(List<Map<String, Object>> sfzjlxList) {
        this.sfzjlxList = sfzjlxList;
    }

    public List<Map<String, Object>> getLcList() {
        return lcList;
    }

    public void setLcList(List<Map<String, Object>> lcList) {
        this.lcList = lcList;
    }

    public List<Map<String, Object>> getZgkpxeList() {
        return zgkpxeList;
    }

    public void setZgkpxeList(List<Map<String, Object>> zgkpxeList) {
        this.zgkpxeList = zgkpxeList;
    }

    public List<Map<String, Object>> getFpzlList() {
        return fpzlList;
    }

    public void setFpzlList(List<Map<String, Object>> fpzlList) {
        this.fpzlList = fpzlList;
    }

}
