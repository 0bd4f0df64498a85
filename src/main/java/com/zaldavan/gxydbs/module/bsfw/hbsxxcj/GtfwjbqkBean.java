package com.zaldavan.gxydbs.module.bsfw.hbsxxcj;

/**
 * 固体废物基本情况: the region, street and environmental authority chosen on the solid-waste
 * screen, as codes and as display names, shared by the screens of the collection through one
 * instance.
 */
public class GtfwjbqkBean {
    private static GtfwjbqkBean instance;

    /** 所在行政区划代码 */
    private String wasteName;
    /** 所在街道乡镇代码 */
    private String wasteCategory;
    /** 环境保护主管部门代码 */
    private String wasteCode;
    /** 所在行政区划名称 */
    private String wasteSource;
    /** 所在街道乡镇名称 */
    private String wasteDesc;
    /** 环境保护主管部门名称 */
    private String wasteUnit;

    public static synchronized GtfwjbqkBean getInstance() {
        if (instance == null) {
            instance = new GtfwjbqkBean();
        }
        return instance;
    }

    public String getWasteName() {
        return wasteName;
    }

    public void setWasteName(String wasteName) {
        this.wasteName = wasteName;
    }

    public String getWasteCategory() {
        return wasteCategory;
    }

    public void setWasteCategory(String wasteCategory) {
        this.wasteCategory = wasteCategory;
    }

    public String getWasteCode() {
        return wasteCode;
    }

    public void setWasteCode(String wasteCode) {
        this.wasteCode = wasteCode;
    }

    public String getWasteSource() {
        return wasteSource;
    }

    public void setWasteSource(String wasteSource) {
        this.wasteSource = wasteSource;
    }

    public String getWasteDesc() {
        return wasteDesc;
    }

    public void setWasteDesc(String wasteDesc) {
        this.wasteDesc = wasteDesc;
    }

    public String getWasteUnit() {
        return wasteUnit;
    }

    public void setWasteUnit(String wasteUnit) {
        this.wasteUnit = wasteUnit;
    }
}
