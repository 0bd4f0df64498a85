/*
 * Holds the string keys shared by the deregistration screens' data maps. ZxswdjPdfFragment writes
 * values under these keys while parsing the application and reads them back when filling the PDF
 * form, so both sides must use the same constant.
 */
package com.zaldavan.gxydbs.module.bsfw.zxswdjsq;

public class ZxswdjsqCode {

    public static String zxyyKey = "tv_zxyy"; //注销原因
    public static String hblxKey = "tv_hblx"; //合并分离类型
    /**
     * Holds 是, 否 or 无, which ZxswdjPdfFragment derives from the "sfbxsf" flag.
     */
    public static String sfbxsfKey = "tv_sfbxsf";
    public static String zxyysmKey = "tv_zxyysm"; //注销原因说明
    public static String qddscjydzxzqhKey = "tv_qddscjydzxzqh"; //行政区划
    public static String qddscjydzxzqhDmKey = "tv_qddscjydzxzqh_dm"; //行政区划代码
    public static String qddzgswjgKey = "et_qddzgswjg"; //主管税务机关
    public static String qddzgswjgDmKey = "et_qddzgswjg_dm"; //主管税务机关代码
    public static String bdhzsJydddzKey = "et_bdhzs_jydddz"; //经营地点地址
    public static String sjswjzslKey = "et_sjswjzsl";
    public static String pzjgKey = "et_pzjg"; //批准机关
    public static String pzwhKey = "et_pzwh"; //批准文号
    public static String pzrqKey = "et_pzrq"; //批准日期
    public static String xnsrsbhKey = "tv_xnsrsbh"; //新纳税人识别号
    public static String xnsrmcKey = "tv_xnsrmc"; //新纳税人名称
    public static String xnsrzgswjgKey = "tv_xnsrzgswjg"; //新纳税人主管税务机关

    public static String swzjzlKey = "tv_swzjzl"; //税务证件种类
    public static String swzjzldmKey = "tv_swzjzldm"; // 税务证件种类代码
    public static String swzjhmKey = "tv_swzjhm"; //税务证件号码
    /**
     * ZxswdjPdfFragment stores "1" under this key for each returned certificate.
     */
    public static String sjswzjslKey = "tv_sjswzjsl";//已缴回数量
    public static String sjqtswzlxxZlKey = "tv_sjqtswzlxx_zl";//税务证件种类
    public static String sjqtswzlxxSlKey = "tv_sjqtswzlxx_sl";//税务证件数量
}
