/*
 * Holds the process-wide state of the vehicle and vessel tax preference cancellation flow as a
 * lazily created singleton. It keeps fixed matter codes used for the remote queries, plus mutable
 * lists, flags and the selected index that the activity and adapters read and write. Getters hand
 * out the live lists and maps, so a change made by one caller is seen by every other user. This
 * lasts until clearInstance drops the object and the next getInstance builds a fresh one with
 * default values.
 */
package com.zaldavan.gxydbs.module.bsfw.Ssyhzgqx_ccs;

import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.PbUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 税收优惠插件配置类
 */
public class Ssyhzgqx_ccsConfig {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile Ssyhzgqx_ccsConfig instance;
    private String reliefName = "税收优惠资格取消-车船税";
    private String itemCode = "031001003";
    private String slsxCode = "SLSXA031001001";
    private String lcsxCode = "LCSXA032001001";
    private String bdaCode = "BDA0320001";
    private String categoryCode = "A03";
    private String serverTime = PbUtils.getAppDictCode();
    /**
     * Field initializers run inside the private constructor, so the login record in GlobalVar must
     * be non-null the first time getInstance is called. These two values then stay fixed for the
     * life of the instance.
     */
    private String managerCode = GlobalVar.getInstance().getNsrdjxx().getSsglyDm();
    private boolean loaded = false;
    private int selectedIndex = 0;
    private String separator = "-";
    /**
     * Set by the activity to the intent's sxid or to a generated UUID.
     */
    private String effectiveDate = "";
    private String endDate = "";
    private List<Map<String, Object>> detailList = new ArrayList<>();
    /**
     * Has no setter; callers fill it through the map returned by getResultMap.
     */
    private Map<String, Map<String, Object>> resultMap = new HashMap<>();
    private List<Map<String, Object>> selectedList = new ArrayList<>();
    private List<Map<String, Object>> yspList = new ArrayList<>();
    private List<Map<String, Object>> cancelList = new ArrayList<>();
    private boolean canSubmit = true;
    private boolean editable = false;
    private List<Map<String, Object>> extraList = new ArrayList<>();

    private Ssyhzgqx_ccsConfig() {

    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public static Ssyhzgqx_ccsConfig getInstance() {
        // The unsynchronized check avoids locking once the instance exists; the second check
        // inside the lock stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (Ssyhzgqx_ccsConfig.class) {
                if (instance == null) {
                    instance = new Ssyhzgqx_ccsConfig();
                }
            }
        }
        return instance;
    }

    public static void clearInstance() {
        // After this, getInstance builds a new object, resetting every list and flag to its
        // default and reading the login record again.
        instance = null;
    }

    public List<Map<String, Object>> getYspList() {
        return yspList;
    }

    public void setYspList(List<Map<String, Object>> yspList) {
        this.yspList = yspList;
    }

    public boolean isCanSubmit() {
        return canSubmit;
    }

    public void setCanSubmit(boolean canSubmit) {
        this.canSubmit = canSubmit;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public List<Map<String, Object>> getCancelList() {
        return cancelList;
    }

    public void setCancelList(List<Map<String, Object>> cancelList) {
        this.cancelList = cancelList;
    }

    public String getReliefName() {
        return reliefName;
    }

    public String getSlsxCode() {
        return slsxCode;
    }

    public String getLcsxCode() {
        return lcsxCode;
    }

    public String getBdaCode() {
        return bdaCode;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public List<Map<String, Object>> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<Map<String, Object>> detailList) {
        this.detailList = detailList;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public List<Map<String, Object>> getSelectedList() {
        return selectedList;
    }

    public void setSelectedList(List<Map<String, Object>> selectedList) {
        this.selectedList = selectedList;
    }

    public Map<String, Map<String, Object>> getResultMap() {
        return resultMap;
    }
}
