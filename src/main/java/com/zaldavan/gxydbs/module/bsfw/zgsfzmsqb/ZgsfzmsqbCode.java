package com.zaldavan.gxydbs.module.bsfw.zgsfzmsqb;

/**
 * 中国税收居民身份证明申请表控件code
 */
public class ZgsfzmsqbCode {
    /*申请人基本信息*/
    //申请人纳税人信息表编号类型
    public static String taxpayerInfoType ="nsrjbxx_blx";
    //申请人税务机关
    public static String taxAuthorityOffice="et_zgswjg";
    //申请人登记注册地址
    public static String registeredAddress="et_zcdz";
    //申请人实际管理机构地
    public static String actualManagementAddress="et_sjgljgszd";
    //申请人邮寄地址
    public static String mailingAddress="et_txdz";
    //申请人联系电话
    public static String contactPhone="et_lxdh";
    //申请人英文姓名
    public static String taxpayerEnglishName="et_nsrywxm";
    //申请人接收人及联络人信息
    public static String applicantContact="et_sqrhdlr";

    /*申请信息*/
    public  static String treatyCheckbox="cb_tsyq";
    /**
     * Keys prefixed tv_ belong to picker TextViews; et_ keys belong to EditTexts.
     */
    public  static String applicationYear="tv_sqnd";                //申请年度
    public  static String treatyCountry="tv_dydfgj";                //对应对方国及地区
    //对方纳税人名称（中文）
    public static String counterpartyNameZh="et_dfnsrmczw";
    //对应对方纳税人名称（英文）
    public static String counterpartyNameEn="et_dfnsrmcyw";
    //对应对方纳税人识别号
    public static String counterpartyTaxId="et_dydfnsrsbh";
    /**
     * Key for the approval document number field.
     */
    public static String approvalNumber="et_pzwh"; 
    //纳税年度
    public static String taxYear="tv_nsnd";
    
    /*申请人为非居民「非居民纳税人享受协定待遇信息」*/
    //非居民享受协定待遇所得项目名称
    public  static String benefitItemName="tv_nxsxdmc";
    //非居民享受协定待遇项目条款
    public  static String benefitItemClause="tv_nxsxdtk";
    //非居民享受协定待遇所得金额
    public static String benefitIncomeAmount="et_nxsxdsrje";
    //我国应减税和免税的金额
    public static String reliefAmount="et_yjjmje";;

    //跳转请求码
    public static int requestCodeFirst =1000;
    //跳转请求码
    public static int requestCodeSecond=1001;
    //跳转请求码
    public static int requestCodeThird=1002;
    
    /**
     * Key name for a completion flag, unlike the other keys, which match view ids.
     */
    public static String inputFinishFlag="isInputFinish";

    /** Key of a treaty-benefit row's check state in the picker list. */
    public static String SELECTED="isSelected";

    /** Key of the taxpayer-information form's save state (0: not saved yet). */
    public static String SAVE_STATUS="saveStatus";

    /*「分支机构信息」*/
    //境内分支机构、子公司名称
    public static String domesticBranchName="et_jnfzjgmc";
    //境内分支机构、子公司地址
    public static String domesticBranchAddress="et_jnfzjgszd";

    /*「合作伙伴信息」*/
    //境外分支机构所在国家（地区）
    public static String overseasBranchCountry ="tv_jwfzjgszgj";
    //境外分支机构名称
    public static String overseasBranchName ="et_jwfzjgmc";
    //合伙企业纳税人识别号
    public static String partnerTaxId="et_hhqynsrsbh";
    //合伙企业名称
    public static String partnerName="et_hhqymc";
    //合伙企业所在国家（地区）
    public static String partnerCountry="tv_hhqyszgj";
    //合伙企业实际所在地
    public static String partnerAddress="et_hhqyszd";

}
