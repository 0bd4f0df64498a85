/*
 * Hosts the filing screens for one form, choosing the list fragment or the entry fragment at
 * start-up, and serves as the shared state store its fragments read and write through getters and
 * setters. On creation it asynchronously loads six code tables, each stored by its own callback,
 * so their getters return null until the matching response arrives. Lookup helpers turn a code
 * into display text, and a group of helpers tags record maps with state codes and merges edited
 * records back into the first map of ztxxListMap under a module name, comparing them with the
 * earlier copy kept in oldZtxxListMap. The validity start and end dates are static, so they are
 * shared with any other instance and cleared in onDestroy.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdshznszfjgxxba;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 企业所得税汇总纳税总分机构信息备案
 *
 */
public class QysdshznszfjgxxbaActivity extends BaseActivity{
    String netTime;
    Fragment currentFragment;
    /**
     * Shared by every instance of the class; the instance setters below write these statics, and
     * onDestroy resets both to null.
     */
    public static String yxqq;
    public static String yxqz;
    List<Map<String,Object>> ztxxListMap;
    List<Map<String, Object>> yskmList;
    List<Map<String, Object>> ysfpblList;
    List<Map<String, Object>> hzqyzfjglxDmList;
    List<Map<String,Object>> zfjglxDmList;
    List<Map<String,Object>> kdqzylxDmList;
    List<Map<String,Object>> fzjgcjDmList;
    List<Map<String,Object>> bjdjnyyDmList;
    List<Map<String,Object>> hjqylxDmList;
    List<Map<String,Object>> addXyjjgxxlist;
    List<Map<String, Object>> cxhznsqyxxbabList;
    List<Map<String, Object>> oldZtxxListMap;

    String sxid="";
    /**
     * Fixed code values exposed through getters; of the three, only lcswsxDm has a setter.
     */
    String slswsxDm = "SLSXA011032001";
    String lcswsxDm = "LCSXA011032001";
    String dzbzdszlDm = "BDA0610747";

    Boolean xg = false;
    Boolean newAdd = false;
    
    /**
     * Key under which each record map carries its state code, followed by the state strings used
     * as its values: isDataXg skips records marked stateAdded, marks changed ones stateModified
     * and resets unchanged ones to stateOriginal; stateDeleted is not read in this class.
     */
    String stateKey = "state";
    /**
     * Records holding this key are left untouched by isDataXg when no compared field differs.
     */
    String dataFinalKey = "data_final";
    String stateOriginal = "0";
    String stateAdded = "1";
    String stateModified = "2";
    String stateDeleted = "3";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle =  getIntent().getExtras();
        // Any "sxid" extra, whatever its value, opens the entry fragment directly; no extras or no
        // such key opens the list fragment.
        if (bundle!=null){
            if(!bundle.containsKey("sxid")){
                currentFragment = new QysdshznszfjgxxbaFragment();
            }else {
                currentFragment = new QysdsHznsqyqkdjFragment();
            }
        }else {
            currentFragment = new QysdshznszfjgxxbaFragment();
        }
        transaction.add(R.id.contanier, currentFragment);
        // commitAllowingStateLoss lets the add go through even if the activity state has already
        // been saved, in which case the transaction is not restored.
        transaction.commitAllowingStateLoss();

        // The fragment is added before the code-table loads start, so it may read the tables
        // before any callback has filled them.
        startTimer();
    }
    /**
     * 加载页面所需的各代码表
     */
    private void startTimer() {

        // Each call passes a table name and a callback that casts the result to a list of maps;
        // the six requests are independent and may finish in any order.
        DMUtils.queryDictList(context, "dm_dj_zfjglx",
                new CallbackWithObjectHandler() {

                    @Override
                    public void onCallback(Object result) {
                        setZfjglxDmList((List<Map<String, Object>>) result);
                    }
                });
        DMUtils.queryDictList(context, "DM_DJ_HZQYZFJGLX", new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object result) {
                setHzqyzfjglxDmList((List<Map<String,Object>>)result);
            }
        });

        DMUtils.queryDictList(context, "dm_dj_kdqsszyqylx", new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object result) {
                setKdqzylxDmList((List<Map<String,Object>>)result);
            }
        });
        DMUtils.queryDictList(context, "dm_dj_fzjgcj", new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object result) {
                setFzjgcjDmList((List<Map<String,Object>>)result);
            }
        });
        DMUtils.queryDictList(context, "DM_GY_BJDYJQYSDSYY", new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object result) {
                setBjdjnyyDmList((List<Map<String,Object>>) result);
            }
        });
        DMUtils.queryDictList(context, "dm_sb_hjqylx", new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object result) {
                setHjqylxDmList((List<Map<String,Object>>) result);
            }
        });

    }
    public  String getNetTime() {
        return netTime;
    }

    public void setNetTime(String netTime) {
        this.netTime = netTime;
    }

    public List<Map<String, Object>> getCxhznsqyxxbabList() {
        return cxhznsqyxxbabList;
    }

    public void setCxhznsqyxxbabList(List<Map<String, Object>> cxhznsqyxxbabList) {
        this.cxhznsqyxxbabList = cxhznsqyxxbabList;
    }

    public List<Map<String, Object>> getYskmList() {
        return yskmList;
    }

    public void setYskmList(List<Map<String, Object>> yskmList) {
        this.yskmList = yskmList;
    }

    public List<Map<String, Object>> getYsfpblList() {
        return ysfpblList;
    }

    public void setYsfpblList(List<Map<String, Object>> ysfpblList) {
        this.ysfpblList = ysfpblList;
    }

    public List<Map<String, Object>> getZtxxListMap() {
        return ztxxListMap;
    }

    public void setZtxxListMap(List<Map<String, Object>> ztxxListMap) {
        this.ztxxListMap = ztxxListMap;
    }

    public List<Map<String, Object>> getOldztxxListMap() {
        return oldZtxxListMap;
    }

    public void setOldztxxListMap(List<Map<String, Object>> ztxxListMap) {
        this.oldZtxxListMap = ztxxListMap;
    }

    public List<Map<String, Object>> getKdqzylxDmList() {
        return kdqzylxDmList;
    }

    public void setKdqzylxDmList(List<Map<String, Object>> kdqzylxDmList) {
        this.kdqzylxDmList = kdqzylxDmList;
    }

    public List<Map<String, Object>> getFzjgcjDmList() {
        return fzjgcjDmList;
    }

    public void setFzjgcjDmList(List<Map<String, Object>> fzjgcjDmList) {
        this.fzjgcjDmList = fzjgcjDmList;
    }

    public List<Map<String, Object>> getBjdjnyyDmList() {
        return bjdjnyyDmList;
    }

    public void setBjdjnyyDmList(List<Map<String, Object>> bjdjnyyDmList) {
        this.bjdjnyyDmList = bjdjnyyDmList;
    }

    public List<Map<String, Object>> getZfjglxDmList() {
        return zfjglxDmList;
    }
    public void setZfjglxDmList(List<Map<String, Object>> zfjglxDmList) {
        this.zfjglxDmList = zfjglxDmList;
    }

    public List<Map<String, Object>> getAddXyjjgxxlist() {
        return addXyjjgxxlist;
    }

    public void setAddXyjjgxxlist(List<Map<String, Object>> addXyjjgxxlist) {
        this.addXyjjgxxlist = addXyjjgxxlist;
    }

    public List<Map<String, Object>> getHzqyzfjglxDmList() {
        return hzqyzfjglxDmList;
    }

    public void setHzqyzfjglxDmList(List<Map<String, Object>> hzqyzfjglxDmList) {
        this.hzqyzfjglxDmList = hzqyzfjglxDmList;
    }

    public List<Map<String, Object>> getHjqylxDmList() {
        return hjqylxDmList;
    }

    public void setHjqylxDmList(List<Map<String, Object>> hjqylxDmList) {
        this.hjqylxDmList = hjqylxDmList;
    }

    public String getSlswsxDm() {
        return slswsxDm;
    }

    public String getLcswsxDm() {
        return lcswsxDm;
    }

    public String getDzbzdszlDm() {
        return dzbzdszlDm;
    }

    public String getSxid() {
        return sxid;
    }

    public void setSxid(String id) {
        this.sxid = id;
    }

    public Boolean getXg() {
        return xg;
    }

    public void setXg(Boolean xg) {
        this.xg = xg;
    }

    public void setLcswsxDm(String lcswsxDm) {
        this.lcswsxDm = lcswsxDm;
    }
    public String getYxqq() {
        return yxqq;
    }

    public void setYxqq(String yxqq) {
        QysdshznszfjgxxbaActivity.yxqq = yxqq;
    }

    public String getYxqz() {
        return yxqz;
    }

    public void setYxqz(String yxqz) {
        QysdshznszfjgxxbaActivity.yxqz = yxqz;
    }

    public Boolean getNewAdd() {
        return newAdd;
    }

    public void setNewAdd(Boolean add) {
        newAdd = add;
    }
    /**
     * 获得代码表value
     * @param value
     * @return
     */
    public String reDmValue(Object value, List<Map<String,Object >> list) {
        // Linear search comparing each entry's "code" with value by equals and returning its
        // "text"; every entry must have a "code" value, since equals is called on it. Returns ""
        // for a null value, a null list or no match, e.g. value "2" with
        // [{code:"1",text:"A"},{code:"2",text:"B"}] returns "B".
        if(value != null && list != null){
            for (Map<String,Object > map : list) {
                if (map.get("code").equals(value)) {
                    return map.get("text").toString();
                }
            }
        }
        return "";
    }

    public String reDmValue(Object value,String dmKey, String dmValue, List<Map<String,Object >> list) {
        // Same search with caller-chosen key names, for tables whose code and text fields are
        // named differently.
        if(value != null && list != null){
            for (Map<String,Object > map : list) {
                if (map.get(dmKey).equals(value)) {
                    return map.get(dmValue).toString();
                }
            }
        }
        return "";
    }

    //赋其中模块数据的状态值
    public void setDataState(String key,String value,List<Map<String,Object>> data){
        // Writes the same value under key in every map; null or empty lists are left as they are.
        if(data != null && data.size() > 0){
            for(Map<String,Object>map : data){
                map.put(key,value);
            }
        }
    }
    //赋其中模块数据的状态值
    public void setDataState(String key,String value,int dataIndex,List<Map<String,Object>> data){
        if(data != null && data.size() > 0){
            // Only the map at dataIndex changes; an index outside the list throws
            // IndexOutOfBoundsException.
            data.get(dataIndex).put(key,value);
        }
    }
    //比较新旧模块数据中compareKey对应的值，
    //如不相等则标记为修改并写回提交数据
    public void isDataXg(String idName,String modelName,List<String> compareKey,List<Map<String,Object>> oztxxData,List<Map<String,Object>> ztxxData,List<Map<String,Object>>newData){
            // Returns early when compareKey, oztxxData or newData is null; ztxxData and
            // ztxxListMap are not checked and must be non-null, with ztxxListMap holding at least
            // one map.
            if(compareKey == null || oztxxData==null || newData == null){
                return;
            }
        // Each newData record must carry the state key and a value under idName. For a record not
        // marked added, the old record with the same idName value is looked up, and its position
        // is used to write into ztxxData, so ztxxData must be in the same order as oztxxData.
        for(int i=0;i<newData.size();i++){
            Boolean add = false;
            Map<String,Object> map = newData.get(i);
            if(map.get(stateKey).equals(stateAdded)) continue;
            Map<String,Object> oldMap = getOldData(idName,map.get(idName).toString(),oztxxData);
            // An empty map means no old record matched, so the new record is not written back.
            if(oldMap.size()>0){
                int index = Integer.valueOf(oldMap.get("index").toString());
                for(String key : compareKey){
                    // Values are compared as strings via toNonNullString; the first differing key
                    // replaces the slot and ends the key loop. Example: old {id:"B",name:"x"} at
                    // index 1 and new {id:"B",name:"z",state:"0"} with compareKey [name] put the
                    // new map at ztxxData[1] with state "2".
                    if(!WdsbUtils.toNonNullString(map.get(key)).equals(WdsbUtils.toNonNullString(oldMap.get(key)))){
                        add = true;
                        ztxxData.set(index,map);
                        //修改
                        ztxxData.get(index).put(stateKey,stateModified);
                        // Stores the whole ztxxData list under modelName in the first ztxx map, so
                        // that map holds the merged list for this module.
                        getZtxxListMap().get(0).put(modelName,ztxxData);
                        break;
                    }
                }
                if(!add){
                    // With no difference, only a record without data_final is written back and
                    // reset to the original state; a record holding data_final keeps the slot and
                    // state it already has.
                    if(!map.containsKey(dataFinalKey)){
                        ztxxData.set(index,map);
                        ztxxData.get(index).put(stateKey,stateOriginal);
                        getZtxxListMap().get(0).put(modelName,ztxxData);
                    }
                }
            }
        }
    }
    //获得原纳税人信息数据 用来比较
    public Map<String,Object> getOldData(String key,String idName,List<Map<String,Object>> oldData){
        // A new empty map is returned when nothing matches, which callers test with size().
        Map<String,Object> m = new HashMap<>();
        for(int i =0;i<oldData.size();i++){
            // equals is called on each entry's value for key, so every old record must contain
            // that key; the first match wins.
            if(oldData.get(i).get(key).equals(idName)){
                m = oldData.get(i);
                //下标值
                m.put("index",i);
                break;
            }
        }
        return m;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static dates so the next instance does not start with values left by this
        // one.
        yxqz = null;
        yxqq = null;
    }
}
