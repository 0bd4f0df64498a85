/*
 * Hosts a single fragment and keeps the form state it shares: maps for the legal
 * representative/finance contact, handler, affiliation and fee-type sections, plus dictionary
 * lists and a few fixed codes. onCreate adds WhsyjsfxxbgFragment to the container and then starts
 * three asynchronous lookups that fill the dictionary lists, the representative's ID-type name and
 * the fill-in date. Until those callbacks run, the getters return the initial empty values. Every
 * getter returns the live field itself, so the fragment writes straight into this activity's maps.
 */
package com.zaldavan.gxydbs.module.bsfw.whsyjsfxxbg;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WhsyjsfxxbgActivity extends BaseActivity {
    private String djzclx = "";  //登记注册类型名称
    private String tbrq = "";
    /**
     * Fixed item codes that the fragment passes to TysljkUtils.queryTysljk when it checks whether
     * the taxpayer may apply.
     */
    private String slswsxDm = "SLSXA011006001";
    private String lcswsxDm = "LCSXA011006001";
    private String dzbzdszlDm = "BDA0110213";
    private Map<String, Object> fddbrcwfzrMap = new HashMap<>();
    private Map<String, Object> jbrxxMap = new HashMap<>();
    private Map<String, Object> lsgxMap = new HashMap<>();
    private Map<String, Object> fzxxMap = new HashMap<>();
    private List<Map<String, Object>> nsqxList = new ArrayList<>();
    private List<Map<String, Object>> sbqxList = new ArrayList<>();
    private List<Map<String, Object>> lsgxdzbList = new ArrayList<>();
    private List<Map<String, Object>> jfywrlsgxlxList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_dqdezxsb_new);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.contanier, new WhsyjsfxxbgFragment());
        // commitAllowingStateLoss does not throw if the activity's state has already been saved,
        // but the added fragment can then be lost on restore.
        transaction.commitAllowingStateLoss();

        // Sends the lookups only after the fragment transaction is queued, so the fragment can
        // exist before any of the lists or the date are filled.
        startTimer();
    }

    private void startTimer() {
        String[] dmNames = {
                "DM_DJ_JFYWRLSGXLX",
                "CS_DJ_LSGXDZB", // 隶属关系对照表
                "DM_GY_NSQX", // 纳税期限
                "DM_GY_SBQX" // 申报期限
        };

        // Each list field is replaced outright by the callback's value; a name missing from the
        // result map would leave that field null instead of the empty initial list.
        DMUtils.queryDictsByNames(context, dmNames, new CallbackWithObjectHandler() {

            @Override
            public void onCallback(Object o) {
                Map<String, Object> dicts = (Map<String, Object>) o;
                lsgxdzbList = (List<Map<String, Object>>) dicts.get("CS_DJ_LSGXDZB");
                nsqxList = (List<Map<String, Object>>) dicts.get("DM_GY_NSQX");
                sbqxList = (List<Map<String, Object>>) dicts.get("DM_GY_SBQX");
                jfywrlsgxlxList = (List<Map<String, Object>>) dicts.get("DM_DJ_JFYWRLSGXLX");
            }
        });

        // Appending "" turns a null ID-type code into the text "null" before the lookup; the
        // resulting name is stored in the shared representative map under fddbrsfzjlxMc.
        DMUtils.queryDictValue(context, "dm_gy_sfzjlx", "sfzjlx_dm", GlobalVar.getInstance().getNsrdjxx().getFddbrsfzjlxDm() + "", new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object o) {
                getMap_fddbrcwfzr().put("fddbrsfzjlxMc", (String) o);
            }
        });

        // The fill-in date comes from the server; if that request fails, it falls back to the
        // device's current date, so tbrq is set on either path.
        DateUtils.getServerDate(context, new ServerTimeListener() {
            @Override
            public void onServerTime(String date) {
                setTbrq(date);
            }

            @Override
            public void onFailure(String date) {
                setTbrq(DateUtils.getToday());
            }
        });

    }

    public String getDjzclx() {
        return djzclx;
    }

    public void setDjzclx(String djzclx) {
        this.djzclx = djzclx;
    }

    public String getTbrq() {
        return tbrq;
    }

    public void setTbrq(String tbrq) {
        this.tbrq = tbrq;
    }

    public String getSlswsx_dm() {
        return slswsxDm;
    }

    public String getLcswsx_dm() {
        return lcswsxDm;
    }

    public String getDzbzdszlDm() {
        return dzbzdszlDm;
    }

    public Map<String, Object> getMap_jbrxx() {
        return jbrxxMap;
    }

    public Map<String, Object> getMap_lsgx() {
        return lsgxMap;
    }

    public Map<String, Object> getMap_fzxx() {
        return fzxxMap;
    }

    public List<Map<String, Object>> getDM_GY_NSQX() {
        return nsqxList;
    }

    public List<Map<String, Object>> getDM_GY_SBQX() {
        return sbqxList;
    }

    public Map<String, Object> getMap_fddbrcwfzr() {
        return fddbrcwfzrMap;
    }

    public List<Map<String, Object>> getCS_DJ_LSGXDZB() {
        return lsgxdzbList;
    }

    public List<Map<String, Object>> getDM_DJ_JFYWRLSGXLX() {
        return jfywrlsgxlxList;
    }
}
