/*
 * Holds shared lookup tables and resolves, for a zsxmDm, the matching ssjmxzDm, its relief rate
 * (phjzbl), its caption and a swsxDm. loadSwjgCodes appends authority codes from a remote tree
 * query keyed on the current taxpayer's zgswjDm, and the three setters supply the row lists.
 * getJmxzListBySwjg keeps the swjgList rows for those codes, findJmxzItem takes the first row for
 * the zsxmDm, and buildZsxmSwsxMap adds the swsxDm from ssjmxzList. Until codes arrive,
 * findJmxzItem returns an empty map. All of this state sits on one shared instance until
 * releaseInstance drops it.
 */
package com.zaldavan.gxydbs.module.bsfw.fjsfsbxj;

import android.content.Context;
import android.text.TextUtils;

import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//工具类
public class JmxzBlGyUtils {
    /**
     * The shared instance; it is null until the first getInstance call and again after
     * releaseInstance.
     */
    private static JmxzBlGyUtils instance = null;
    
    /**
     * Authority codes appended by loadSwjgCodes. A second load on the same instance appends the
     * codes again, and getJmxzListBySwjg then returns the matching rows twice.
     */
    private List<String> swjgDmList = new ArrayList<String>();
    /**
     * Rows read by findJmxzItem through the keys SWJG_DM, ZSXM_DM, SSJMXZ_DM and SSJMXZ_MC.
     */
    private List<Map<String, Object>> swjgList = new ArrayList<Map<String, Object>>();
    /**
     * Rows pairing SSJMXZ_DM with JMFD, read only by getPhjzbl.
     */
    private List<Map<String, Object>> jmfdList = new ArrayList<Map<String, Object>>();
    /**
     * Rows read by buildZsxmSwsxMap, where text is matched to zsxmDm, code to ssjmxzDm, and pcode
     * is returned as swsxDm.
     */
    private List<Map<String, Object>> ssjmxzList = new ArrayList<Map<String, Object>>();
    
    /**
     * Only gates the missing-configuration toast in buildZsxmSwsxMap.
     */
    private Boolean loaded = false;
    
    public static JmxzBlGyUtils getInstance() {
        // Created lazily. After releaseInstance the next call builds an instance with empty lists,
        // so the setters and loadSwjgCodes must run again.
        if (instance == null) {
            synchronized (JmxzBlGyUtils.class) {
                instance = new JmxzBlGyUtils();
            }
        }
        return instance;
    }
    
    /**
     * 释放实例
     */
    public void releaseInstance() {
        if (instance != null) {
            instance = null;
        }
    }
    
    /**
     * Uses findJmxzItem for the ssjmxzDm, then picks the ssjmxzList row matching both the zsxmDm
     * and that code. The returned map always carries zsxmDm and swsxDm, with swsxDm left empty
     * when no row matches. For example, zsxmDm "10101" with a row {text "10101", code "0001",
     * pcode "S1"} gives swsxDm "S1".
     */
    public Map<String, Object> buildZsxmSwsxMap(Context ctx, String zsxmDm, String akc228, String phjzbl,
            String lsgxAkc228) {
        
        Map<String, Object> jmxz = this.findJmxzItem(zsxmDm, akc228, phjzbl, null, lsgxAkc228);
        String ssxzDm = "" + jmxz.get("ssjmxzDm");
        String swsxDm = "";
        if (!TextUtils.isEmpty(ssxzDm)) {
            List<Map<String, Object>> ssjmxz = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> item : ssjmxzList) {
                // Both conditions must hold. text is compared through its string form, so a
                // non-String value still matches if it prints the same.
                if (("" + item.get("text")).equals(zsxmDm) && item.get("code").equals(ssxzDm)) {
                    ssjmxz.add(item);
                }
            }
            
            // With no matching row, swsxDm stays empty and the toast appears only when loaded is
            // set.
            if (ssjmxz.size() == 0) {
                if (loaded) {
                    PbUtils.showToast(ctx,
                            "根据征收项目" + zsxmDm + ",减免性质代码" + ssxzDm + "未查到对应的税务事项，请检查CS_YH_SWSXJMXZDZB配置。");
                }
                
            } else {
                // When several rows match, the first in ssjmxzList order wins.
                Map<String, Object> item = ssjmxz.get(0);
                swsxDm = (String) item.get("pcode");
            }
        }
        jmxz.put("zsxmDm", zsxmDm);
        jmxz.put("swsxDm", swsxDm);
        return jmxz;
    }
    
    /**
     * 根据征收项目查找减免性质、减免幅度
     */
    public Map<String, Object> findJmxzItem(String zsxmDm, String akc228, String phjzbl, String ssxzDm,
            String lsgxAkc228) {
        // Walks the rows for the loaded authority codes and stops at the first whose ZSXM_DM
        // equals zsxmDm. If no row matches, or no codes are loaded yet, the map comes back empty.
        Map<String, Object> result = new HashMap<String, Object>();
        List<Map<String, Object>> jmxzList = this.getJmxzListBySwjg(lsgxAkc228);
        if (jmxzList.size() > 0) {
            for (Map<String, Object> item : jmxzList) {
                String itemAkc228 = WdsbUtils.toNonNullString(item.get("ZSXM_DM"));
                // Skips rows whose ZSXM_DM comes out empty, so they can never match.
                if (WdsbUtils.toNonNullString((Object) itemAkc228).isEmpty()) {
                    continue;
                }
                if (itemAkc228.equals(zsxmDm)) {
                    ssxzDm = WdsbUtils.toNonNullString(item.get("SSJMXZ_DM"));
                    result.put("ssjmxzDm", ssxzDm);
                    // The rate comes from jmfdList and falls back to "0.00" when the code has no
                    // entry there.
                    result.put("phjzbl", this.getPhjzbl(ssxzDm));
                    result.put("caption", "" + item.get("SSJMXZ_MC"));
                    return result;
                }
            }
        }
        
        return result;
    }
    
    //获取对应的减免幅度
    private String getPhjzbl(String ssjmxzDm) {
        // Returns the JMFD of the first row whose SSJMXZ_DM equals the code, turned into text by
        // concatenation. For example, a row {SSJMXZ_DM "0001", JMFD 0.5} gives "0.5". If no row
        // matches, the result is "0.00".
        for (Map<String, Object> jmfd : this.jmfdList) {
            if (ssjmxzDm.equals(jmfd.get("SSJMXZ_DM"))) {
                String phjzbl = "" + jmfd.get("JMFD");
                return phjzbl;
            }
        }
        
        return "0.00";
    }
    
    /**
     * 按税务机关代码筛选减免性质列表
     */
    public List<Map<String, Object>> getJmxzListBySwjg(String lsgxAkc228) {
        List<Map<String, Object>> lsJmxzList = new ArrayList<Map<String, Object>>();
        
        // With no authority codes loaded yet, this returns an empty list, which makes every lookup
        // miss.
        if (this.swjgDmList.size() == 0) {
            return lsJmxzList;
        }
        
        List<Map<String, Object>> jmxzList = this.swjgList;
        // The outer loop runs over the codes, so the result is grouped by code order. For codes
        // [A, B] and rows [B1, A1, A2], the result is [A1, A2, B1], and findJmxzItem's first match
        // therefore prefers earlier codes.
        for (String item : this.swjgDmList) {
            for (Map<String, Object> map : jmxzList) {
                String swjgDm = (String) map.get("SWJG_DM");
                if (item.equals(swjgDm)) {
                    lsJmxzList.add(map);
                }
            }
        }
        
        return lsJmxzList;
    }
    
    /**
     * Sends a tree-query body for table DM_GY_SWJG, seeded with the taxpayer's zgswjDm, to service
     * D10609. Codes are appended only when the callback runs, so lookups made before the reply see
     * none.
     */
    public void loadSwjgCodes(Context ctx) {
        //树形结构编码查询服务Sjswjg_Dm
        Map<String, Object> body = JSONUtils
                .parseMap("{"
                        + "    \"tableName\" : \"DM_GY_SWJG\","
                        + "    \"treeName\" : \"SJSWJG_DM\","
                        + "    \"name\" : \"SWJG_DM\","
                        + "    \"value\" : \"" + GlobalVar.getInstance().getNsrdjxx().getZgswjDm() + "\","
                        + "    \"length\" : 0"
                        + "   }");
        
        RemoteServiceInvoker.invokeService("D10609", body, new ServiceResponseHandler(ctx) {
            @Override
            public void handleResult(Object resultObj) {
                @SuppressWarnings("unchecked")
                Map<String, Object> result = (Map<String, Object>) resultObj;
                
                // A reply without a data entry leaves swjgDmList unchanged.
                if (result.get("data") != null) {
                    @SuppressWarnings("unchecked")
                    List<String> dataSet = (List<String>) result.get("data");
                    
                    for (String swjgDm : dataSet) {
                        swjgDmList.add(swjgDm);
                    }
                }
                
            }
            
            @Override
            public void handleError(RemoteServiceInvokeError error, String msg) {
                // Errors go to the default handler and nothing is stored.
                super.handleError(error, msg);
            }
        });
    }
    
    /**
     * Stores the caller's list object itself, so later changes made by the caller show up in
     * lookups. The same holds for the two setters below.
     */
    public void setSwjgList(List<Map<String, Object>> swjgList) {
        this.swjgList = swjgList;
    }
    
    public void setJmfdList(List<Map<String, Object>> jmfdList) {
        this.jmfdList = jmfdList;
    }
    
    public void setSsjmxzList(List<Map<String, Object>> ssjmxzList) {
        this.ssjmxzList = ssjmxzList;
    }
}
