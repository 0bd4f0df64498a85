/*
 * Hosts FwmyxmFragment and acts as the shared store that fragment's screens read and write through
 * getters and setters. onCreate inflates the container, adds the fragment and then calls
 * startTimer, which sets the title from the "title" extra and asynchronously loads three code
 * dictionaries. Until that callback runs, the three dictionary lists are empty. The callback moves
 * the entry with code "156" to the front of hbList and gjhdqList, leaving yhhbList in server
 * order. The Boolean flags and data maps start false or empty and change only through their
 * setters.
 */
package com.zaldavan.gxydbs.module.bsfw.fwmydxmdwzfswba;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FwmyxmActivity extends BaseActivity {

    /**
     * Starts empty and changes only through setServerTime.
     */
    private String serverTime = "";// 当前系统时间
    private Boolean jnzfrxxFlag = false;// 境内支付人信息
    private Boolean jwskrxxFlag = false;// 境外收款人信息
    private Boolean htxxFlag = false;// 合同信息
    private Boolean ahtzfmxbFlag = false;// 按合同支付明细表
    private Boolean skrxxsflrFlag = false;// 收款人信息是否录入
    private Boolean addHtxxFlag = false;// 是否需要增加合同信息
    /**
     * The three fixed codes below have getters but no setters, so they keep these values for the
     * activity's lifetime.
     */
    private String dzbzdszlDm = "BDA1310035";// 电子表证单式
    private String slswsxDm = "SLSXA131004001";// 受理
    private String lcswsxDm = "LCSXA051011001";// 流程
    /**
     * Each dictionary list is replaced, not filled, when the callback runs, so a caller holding an
     * earlier reference keeps the old empty list.
     */
    private List<Map<String, Object>> yhhbList = new ArrayList<Map<String, Object>>();// 支付货币
    private List<Map<String, Object>> hbList = new ArrayList<Map<String, Object>>();// 货币
    private List<Map<String, Object>> gjhdqList = new ArrayList<Map<String, Object>>();// 国家或地区
    private Map<String, Object> jnzfrxxMap = new HashMap<String, Object>();// 加载境内支付人信息
    private Map<String, Object> jwskrMap = new HashMap<String, Object>();// 加载境外收款人信息
    private Map<String, Object> htxxMap = new HashMap<String, Object>();// 加载合同信息
    private Map<String, Object> zfmxMap = new HashMap<String, Object>();// 加载支付明细信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the transaction so that R.id.contanier exists as the
        // fragment's container.
        inflateContentView(R.layout.activity_fragment_contanier);
        // 获取fragment管理器
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // 开始事务
        FragmentTransaction beginTransaction = supportFragmentManager
                .beginTransaction();
        // 添加fragment到事务
        beginTransaction.add(R.id.contanier, new FwmyxmFragment());
        // 提交
        beginTransaction.commitAllowingStateLoss();
        // 加载页面数据
        startTimer();
    }

    /*
     * 设置标题并加载代码表数据
     */
    private void startTimer() {
        // Expects a "title" extra; the dictionary load below starts only after the title is set.
        String title = getIntent().getExtras().getString("title");
        changeTitle(title);
        // 字典加载
        String[] names = {"DM_GY_YHHB", "DM_GY_HB",
                "dm_gy_gjhdq"};
        // The callback runs later, so the fragment may read empty lists if it asks before the
        // dictionaries arrive.
        DMUtils.queryDictsByNames(context, names, new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object returnValue) {
                // The result map is keyed by the requested names, with the same letter case as in
                // the names array.
                Map<String, Object> resultMap = (Map<String, Object>) returnValue;
                yhhbList = (List<Map<String, Object>>) resultMap
                        .get("DM_GY_YHHB");
                hbList = (List<Map<String, Object>>) resultMap
                        .get("DM_GY_HB");
                gjhdqList = (List<Map<String, Object>>) resultMap
                        .get("dm_gy_gjhdq");
                // Only the currency and country lists are reordered; yhhbList keeps the order it
                // arrived in.
                moveChinaToTop(hbList);
                moveChinaToTop(gjhdqList);
            }
        });

    }

    /**
     * Moves the first entry whose code is "156" to index 0 and keeps the others in order: codes
     * "a","156","b" become "156","a","b". An empty list, or one with no match, is left unchanged.
     */
    private void moveChinaToTop(List<Map<String, Object>> list) {
        Map<String, Object> item = new HashMap<String, Object>();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // Appending "" compares the code as text, so numeric and string codes both match,
                // and a missing code becomes "null" instead of throwing.
                String code = list.get(i).get("code") + "";
                if (code.equals("156")) {
                    item = list.get(i);
                    list.remove(i);
                    break;
                }
            }
            // item is still the empty placeholder map when nothing matched, so nothing is
            // re-inserted in that case.
            if (item.size() > 0) {
                list.add(0, item);
            }
        }
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public Boolean getJnzfrxx() {
        return jnzfrxxFlag;
    }

    public void setJnzfrxx(Boolean jnzfrxx) {
        this.jnzfrxxFlag = jnzfrxx;
    }

    public Boolean getJwskrxx() {
        return jwskrxxFlag;
    }

    public void setJwskrxx(Boolean jwskrxx) {
        this.jwskrxxFlag = jwskrxx;
    }

    public Boolean getHtxx() {
        return htxxFlag;
    }

    public void setHtxx(Boolean htxx) {
        this.htxxFlag = htxx;
    }

    public Boolean getAhtzfmxb() {
        return ahtzfmxbFlag;
    }

    public void setAhtzfmxb(Boolean ahtzfmxb) {
        this.ahtzfmxbFlag = ahtzfmxb;
    }

    /**
     * The map getters return the live field, and the setters swap the reference, so callers that
     * share data through these maps see each other's changes.
     */
    public Map<String, Object> getJnzfrxxMap() {
        return jnzfrxxMap;
    }

    public void setJnzfrxxMap(Map<String, Object> jnzfrxxMap) {
        this.jnzfrxxMap = jnzfrxxMap;
    }

    public Map<String, Object> getJwskrMap() {
        return jwskrMap;
    }

    public void setJwskrMap(Map<String, Object> jwskrMap) {
        this.jwskrMap = jwskrMap;
    }

    public Map<String, Object> getHtxxMap() {
        return htxxMap;
    }

    public void setHtxxMap(Map<String, Object> htxxMap) {
        this.htxxMap = htxxMap;
    }

    public Map<String, Object> getZfmxMap() {
        return zfmxMap;
    }

    public void setZfmxMap(Map<String, Object> zfmxMap) {
        this.zfmxMap = zfmxMap;
    }

    /**
     * There is no setter; the list changes only when the dictionary callback replaces it.
     */
    public List<Map<String, Object>> getYhhbList() {
        return yhhbList;
    }

    public Boolean getSkrxxsflr() {
        return skrxxsflrFlag;
    }

    public void setSkrxxsflr(Boolean skrxxsflr) {
        this.skrxxsflrFlag = skrxxsflr;
    }

    public List<Map<String, Object>> getHbList() {
        return hbList;
    }

    public List<Map<String, Object>> getGjhdqList() {
        return gjhdqList;
    }

    public Boolean getAddHtxx() {
        return addHtxxFlag;
    }

    public void setAddHtxx(Boolean addHtxx) {
        this.addHtxxFlag = addHtxx;
    }

    public String getDzbzdszlDm() {
        return dzbzdszlDm;
    }

    public String getSlswsx_dm() {
        return slswsxDm;
    }

    public String getLcswsx_dm() {
        return lcswsxDm;
    }

}
