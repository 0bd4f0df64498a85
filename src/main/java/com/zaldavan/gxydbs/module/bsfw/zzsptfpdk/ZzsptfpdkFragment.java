package com.zaldavan.gxydbs.module.bsfw.zzsptfpdk;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.vatdeduction.nsrxxdiolog;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 增值税普通发票代开fragment
 */
public class ZzsptfpdkFragment extends BaseFragment {

    String invoiceTypeCode;

    nsrxxdiolog taxpayerDialog;

    int itemCount2 = 1;

    int pageSize = 1;

    private String itemId = ZzsptfpdkActivity.sxid;

    Boolean canEdit = true;
    Boolean canNext = true;

    String djxh = "";

    String remark = "";
    @ViewInject(R.id.et_edsfz)
    private EditText agentIdField;

    @ViewInject(R.id.et_sfzjlx)
    private TextView idTypeText;

    @ViewInject(R.id.v_1)
    private View divider1;

    @ViewInject(R.id.v_2)
    private View divider2;

    @ViewInject(R.id.et_jmxx)
    private TextView exemptionInfoText;

    @ViewInject(R.id.et_zfxx)
    private TextView paymentInfoField;

    @ViewInject(R.id.et_yhxx)
    private TextView bankInfoField;

    @ViewInject(R.id.et_ssjdxz)
    private TextView streetField;

    @ViewInject(R.id.ll_ssjdxz)
    private LinearLayout streetLayout;

    @ViewInject(R.id.ll_xzqy)
    private LinearLayout regionLayout;

    @ViewInject(R.id.et_yhxx_fkf)
    private TextView payeeBankInfoText;

    @ViewInject(R.id.et_xzqy)
    private TextView regionText;

    @ViewInject(R.id.et_lxdh)
    private EditText contactPhoneEdit;

    @ViewInject(R.id.et_dz)
    private EditText addressEdit;

    @ViewInject(R.id.et_swjg)
    TextView taxOfficeField;

    @ViewInject(R.id.et_nsqx)
    private TextView nsqxText;

    @ViewInject(R.id.et_dkfplx)
    private TextView invoiceTypeField;

    @ViewInject(R.id.et_nsrsbh)
    private EditText taxIdEdit;

    @ViewInject(R.id.et_nsrmc)
    private EditText nameEdit;

    @ViewInject(R.id.et_nsrsbh_fkf)
    private EditText fkfTaxNoEdit;

    @ViewInject(R.id.et_nsrmc_fkf)
    private EditText fkfNameEdit;

    @ViewInject(R.id.et_dz_fkf)
    private EditText fkfAddressEdit;

    @ViewInject(R.id.et_lxdh_fkf)
    private EditText fkfPhoneEdit;

    int currentIndex;

    @ViewInject(R.id.et_kpfs)
    private TextView invoiceModeView;

    private List<CxdmBean> dwslCodes;
    private List<CxdmBean> cxdmBeans;
    private List<CxdmBean> idTypeBeans;
    private List<CxdmBean> dkfplxBeans = new ArrayList<CxdmBean>();
    private List<CxdmBean> bureauBeans2;

    PopupWindow popupWindow;

    ListView listView;

    List<String> textList;

    List<String> nameList;

    yhxx bankInfo = new yhxx();

    String amountText = "";

    jmxx exemptionInfo = new jmxx();

    zfxx paymentInfo = new zfxx();

    yhxx buyerBankInfo = new yhxx();

    String region = "";

    String regionCode = "";

    String bureauName = "";

    View rootView;
    @ViewInject(R.id.et_xm)
    private EditText personNameEdit;

    public static ArrayList<Zzs_lwhwxxsj> lwhwxx;

    public ProgressDialog diolog;

    String taxOfficeCode;

    String invoiceModeCode;

    Boolean hasExemption = false;

    /**
     * Loads a saved application by itemId and fills the whole form from it. The handler dismisses
     * diolog first, so diolog must already have been assigned before this call. The response must
     * contain DzswjYtdQtxxVO.response.zzsptfpFpdksbdVO with its fpdkSqVO and fpdkZzsptfpVO maps,
     * because these are dereferenced without null checks.
     */
    public void getnsrxx(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("s", "<sxid>" + itemId + "</sxid>");
        map.put("tranId", "DZSWJ.ZHGLXT.ZXBS.GETYTDMXBYSXID");
        RemoteServiceInvoker.invokeService("D6666", map,
                new ServiceResponseHandler(mActivity) {

                    @Override
                    public void handleResult(Object response) {

                        diolog.dismiss();
                        Map<String, Object> responseMap = JSONUtils
                                .parseMap(JSONUtils.toJson((Map<String, Object>) response));
                        // The top-level fpdkSqVO is read here, but the form below reads fpdkSqVO
                        // from inside zzsptfpFpdksbdVO (parent).
                        Map<String, Object> nsrjcxx = responseMap.get("fpdkSqVO") == null ? null : (Map<String, Object>) responseMap
                                .get("fpdkSqVO");

                        Map<String, Object> gdzc = responseMap.get("dzswjYtdSxVO") == null ? null : (Map<String, Object>) responseMap
                                .get("dzswjYtdSxVO");

                        Map<String, Object> res = responseMap.get("DzswjYtdQtxxVO") == null ? null
                                : (Map<String, Object>) responseMap.get("DzswjYtdQtxxVO");

                        Map<String, Object> res1 = res.get("response") == null ? null : (Map<String, Object>) res.get("response");

                        Map<String, Object> baseinfo = res1.get("zzsptfpFpdksbdVO") == null ? null
                                : (Map<String, Object>) res1.get("zzsptfpFpdksbdVO");

                        Map<String, Object> parent = baseinfo.get("fpdkSqVO") == null ? null
                                : (Map<String, Object>) baseinfo.get("fpdkSqVO");

                        Map<String, Object> kkbxx = baseinfo.get("fpdkZzsptfpVO") == null ? null
                                : (Map<String, Object>) baseinfo.get("fpdkZzsptfpVO");

                        Map<String, Object> mxxx = baseinfo.get("fpdkZzsptfpHlmxGrid") == null ? null
                                : (Map<String, Object>) baseinfo.get("fpdkZzsptfpHlmxGrid");

                        List<Map<String, Object>> mxList = JSONUtils.getListValue(mxxx, "fpdkZzsptfpHlmxGridlb");

                        String taxpayerName = cleanValue((String) kkbxx.get("xhfnsrmc"));

                        nameEdit.setText(taxpayerName);

                        // The agent's ID number and name come from dzswjYtdSxVO, not from the
                        // invoice maps.
                        agentIdField.setText(cleanValue((String) gdzc.get("dlrsfzjhm")));
                        personNameEdit.setText(cleanValue((String) gdzc.get("dlrxm")));

                        String idType = cleanValue((String) kkbxx.get("xhfsfzjzlDm"));

                        regionLayout.setVisibility(regionLayout.VISIBLE);
                        streetLayout.setVisibility(streetLayout.VISIBLE);
                        divider1.setVisibility(divider1.VISIBLE);
                        divider2.setVisibility(divider2.VISIBLE);

                        if (currentIndex == 1) {
                            invoiceTypeField.setText("依法不需要办理税务登记证的纳税人");
                        }

                        String aCode = cleanValue((String) parent.get("slswjgDm"));

                        // The tax office text is resolved from the code through the dm_gy_swjg
                        // dictionary, and the raw code is kept in taxOfficeCode.
                        loadDictText("dm_gy_swjg", aCode, "swjg_dm", taxOfficeField, 0);

                        taxOfficeCode = aCode;

                        // The ID type code is shown as its display text through idTypeBeans.
                        idTypeText.setText(switchdm(idType, idTypeBeans));

                        taxIdEdit.setText(cleanValue((String) kkbxx.get("xhfnsrsbh")));

                        addressEdit.setText(cleanValue((String) kkbxx.get("xhfdz")));

                        contactPhoneEdit.setText(cleanValue((String) kkbxx.get("xhflxdh")));

                        invoiceTypeField.setText(switchdm((String) parent.get("dkfplbDm"), dkfplxBeans));

                        exemptionInfo.setValue2(cleanValue((String) parent.get("jmyy")));

                        exemptionInfo.setValue1(switchdm(cleanValue((String) parent.get("jmslxDm")), bureauBeans2));

                        // These three checks run in order, and the last one that matches sets the
                        // text. Both fields filled gives "已填写完毕", both empty gives "未填写", and
                        // exactly one filled keeps "还有未填写的选项".
                        if (exemptionInfo.getValue2().equals("") || exemptionInfo.getValue1().equals("")) {
                            exemptionInfoText.setText("还有未填写的选项");
                        }
                        if (!exemptionInfo.getValue2().equals("") && !exemptionInfo.getValue1().equals("")) {
                            exemptionInfoText.setText("已填写完毕");
                        }
                        if (exemptionInfo.getValue2().equals("") && exemptionInfo.getValue1().equals("")) {
                            exemptionInfoText.setText("未填写");
                        }

                        paymentInfo.setValue3(codeToYesNo(cleanValue((String) parent.get("zjsrsfft"))));

                        // The server's hyphenated dates are shown with slashes, so a value like
                        // "yyyy-mm-dd" is displayed as "yyyy/mm/dd". An empty value stays empty.
                        paymentInfo.setValue4(cleanValue((String) parent.get("qxq")).replace("-", "/"));

                        paymentInfo.setValue5(cleanValue((String) parent.get("qxz")).replace("-", "/"));

                        paymentInfo.setValue1(codeToYesNo(cleanValue((String) parent.get("sfzczf"))));

                        paymentInfo.setValue2(cleanValue((String) parent.get("fybh")));

                        // Same three-state status as the exemption block, but only the two period
                        // dates decide it; the other payment values do not affect the label.
                        if (paymentInfo.getValue4().equals("") || paymentInfo.getValue5().equals("")) {
                            paymentInfoField.setText("还有未填写的选项");
                        }
                        if (!paymentInfo.getValue4().equals("") && !paymentInfo.getValue5().toString().equals("")) {
                            paymentInfoField.setText("已填写完毕");
                        }
                        if (paymentInfo.getValue4().equals("") && paymentInfo.getValue5().equals("")) {
                            paymentInfoField.setText("未填写");
                        }

                        // Only code "01" shows normal issuing. Any other value, including an empty
                        // one, shows difference-taxation issuing.
                        if (cleanValue((String) parent.get("fplxDm")).equals("01")) {
                            invoiceModeView.setText("正常代开");
                        }
                        else
                            invoiceModeView.setText("差额征税代开");
                        loadDictText("dm_gy_xzqh", cleanValue((String) parent.get("xzqhszDm")), "xzqhsz_dm", regionText, 0);

                        String str = cleanValue((String) parent.get("xzqhszDm"));

                        // For non-natural-person users, the region, street and branch codes are
                        // stored and the street text is looked up directly. For natural persons,
                        // the codes are stored in other fields and the streets are loaded through
                        // loadStreets, and only when a region code is present.
                        GlobalVar.getInstance();
                        if (!GlobalVar.isZrr()) {
                            regionCode = str;

                            bureauName = cleanValue((String) parent.get("jdxzDm"));

                            loadDictText("dm_gy_jdxz", bureauName, "jdxz_dm", streetField, 0);

                            region = cleanValue((String) parent.get("zgswskfjDm"));
                        } else {
                            if (!str.equals("")) {
                                amountText = str;
                                invoiceTypeCode = cleanValue((String) parent.get("jdxzDm"));
                                nameList = new ArrayList<String>();
                                nameList.add(cleanValue((String) parent.get("xzqhszDm")));
                                loadStreets(nameList);
                                invoiceModeCode = cleanValue((String) parent.get("zgswskfjDm"));
                            }
                        }

                        // The nsqx label is filled from the bz value, translated through
                        // cxdmBeans.
                        nsqxText.setText(switchdm(cleanValue((String) kkbxx.get("bz")), cxdmBeans));

                        fkfTaxNoEdit.setText(cleanValue((String) kkbxx.get("ghfnsrsbh")));

                        fkfNameEdit.setText(cleanValue((String) kkbxx.get("ghfnsrmc")));

                        fkfAddressEdit.setText(cleanValue((String) kkbxx.get("ghfdz")));

                        fkfPhoneEdit.setText(cleanValue((String) kkbxx.get("ghflxdh")));

                        loadDictText("dm_gy_yhhb", cleanValue((String) kkbxx.get("xhfkhyhDm")), "yhhb_dm", addressEdit, 1);

                        bankInfo.setAccountNo(cleanValue((String) kkbxx.get("xhfyhzh")));

                        bankInfo.setBankName(cleanValue((String) kkbxx.get("xhfyhyywdmc")));

                        // Three-state status for the seller bank info. All three fields filled
                        // gives "已填写完毕", all empty gives "未填写", and anything in between gives
                        // "还有未填写的选项".
                        if ((bankInfo.getBankAccount().equals("")) || (bankInfo.getAccountNo().equals(""))
                                || (bankInfo.getBankName().equals(""))) {
                            bankInfoField.setText("还有未填写的选项");
                        }
                        if (!bankInfo.getBankAccount().equals("") && !bankInfo.getAccountNo().equals("") && !bankInfo.getBankName().equals("")) {
                            bankInfoField.setText("已填写完毕");
                        }
                        if (bankInfo.getBankAccount().equals("") && bankInfo.getAccountNo().equals("") && bankInfo.getBankName().equals("")) {
                            bankInfoField.setText("未填写");
                        }

                        loadDictText("dm_gy_yhhb", cleanValue((String) kkbxx.get("ghfkhyhDm")), "yhhb_dm", addressEdit, 2);

                        buyerBankInfo.setAccountNo(cleanValue((String) kkbxx.get("ghfyhzh")));

                        buyerBankInfo.setBankName(cleanValue((String) kkbxx.get("ghfyhyywdmc")));

                        // Same three-state rule as the seller bank block, applied to the buyer
                        // bank info and shown in payeeBankInfoText.
                        if ((buyerBankInfo.getBankAccount().equals("")) || (buyerBankInfo.getAccountNo().equals(""))
                                || (buyerBankInfo.getBankName().equals(""))) {
                            payeeBankInfoText.setText("还有未填写的选项");
                        }
                        if (!buyerBankInfo.getBankAccount().equals("") && !buyerBankInfo.getAccountNo().equals("") && !buyerBankInfo.getBankName().equals("")) {
                            payeeBankInfoText.setText("已填写完毕");
                        }
                        if (buyerBankInfo.getBankAccount().equals("") && buyerBankInfo.getAccountNo().equals("") && buyerBankInfo.getBankName().equals("")) {
                            payeeBankInfoText.setText("未填写");
                        }

                        // The static goods list is replaced on every load, so rows from an earlier
                        // load never remain.
                        lwhwxx = new ArrayList<Zzs_lwhwxxsj>();

                        for (int i = 0; i < mxList.size(); i++) {
                            Zzs_lwhwxxsj item = new Zzs_lwhwxxsj("", "", "", "", "", "", "", "", "");

                            item.setName(cleanValue((String) mxList.get(i).get("hwlwmc")));

                            item.setSpec(cleanValue((String) mxList.get(i).get("ggxh")));

                            // The unit is translated through the dwslCodes dictionary, and the
                            // amount is taken as-is. All the other row fields pass through
                            // cleanValue.
                            item.setUnit(switchdm((String) mxList.get(i).get("dwslDm"), dwslCodes));

                            item.setQuantity(cleanValue((String) mxList.get(i).get("hlsl")));

                            item.setUnitPrice(cleanValue((String) mxList.get(i).get("hldj")));

                            item.setSalesAmount(cleanValue((String) mxList.get(i).get("xse")));

                            item.setDeduction(cleanValue((String) mxList.get(i).get("kce")));

                            item.setAmount((String) mxList.get(i).get("je"));

                            lwhwxx.add(item);
                        }
                        updateGoodsInfo();

                        // The page count is one more than the row count. For example, 3 detail
                        // rows give pageSize 4.
                        itemCount2 = mxList.size();

                        pageSize = itemCount2 + 1;

                        initListView();

                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error, String msg) {

                        super.handleError(error, msg);
                    }
                });

    }

    /**
     * Normalizes a raw server value for display. Null, the literal text "null" and the literal
     * text "true" all become an empty string, so the emptiness checks below treat them as "not
     * filled".
     */
    private String cleanValue(String g) {

        if (g == null || g.equals("null") || g.equals("true")) {
            return "";
        }
        return g;
    }

    /**
     * Returns the text between the first occurrence of x and the first occurrence of y, with x
     * removed. For example, nr "<a>5</b>" with x "<a>" and y "</b>" gives "5". Both markers must
     * be present and x must come before y, or substring throws.
     */
    public String getnr(String nr, String x, String y) {
        String q;
        int f1 = nr.indexOf(x);
        int f2 = nr.indexOf(y);
        q = nr.substring(f1, f2);
        q = q.replace(x, "");

        return q;
    }

    int dialogType;

    /**
     * Looks up natural-person registration data by tax number. Type 1 fills the seller fields; any
     * other type fills the buyer (fkf) fields and sets dialogType to 1. It does nothing when
     * hasExemption is set or the activity flag skipLookup is on. The progress dialog is dismissed
     * on both success and error.
     */
    public void getzrrxx(final String taxNo, final int type) {

        if (hasExemption || ZzsptfpdkActivity.skipLookup) {
            return;
        }
        diolog = ProgressDialog.show(mActivity, "", "基本信息加载中");
        final Map<String, String> map = new HashMap<String, String>();

        map.put("s", "<djxh></djxh><sfzjlxDm></sfzjlxDm><sfzjhm></sfzjhm><xm></xm><nsrsbh>" + taxNo + "</nsrsbh>");

        map.put("tranId", "SWZJ.GSGL.SB.CXZRRDJXXWBXT");

        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object response) {
                diolog.dismiss();

                System.out.println("接口返回的数据：" + response.toString());

                Map<String, Object> data = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) response));

                Map<String, Object> zrrxxgrid = (Map<String, Object>) data.get("zrrxxgrid");

                if (zrrxxgrid == null) {

                    toast("没有查到数据");

                } else {

                    // Only the first record fills the form. The names of all records are collected
                    // in ls, but the fields always use index 0, so a present grid with an empty
                    // list would throw here.
                    List<Map<String, Object>> zrrxxlb = JSONUtils.getListValue(zrrxxgrid, "zrrxxlb");

                    Map<String, Object> parent = zrrxxlb.get(0);
                    List<String> ls = new ArrayList<String>();
                    for (int i = 0; i < zrrxxlb.size(); i++) {
                        ls.add((String) zrrxxlb.get(i).get("xm"));
                    }
                    if (type == 1) {
                        // Each field is overwritten only when the server value is non-empty, so
                        // values the user has already typed are kept when the server has none.
                        if (!cleanValue((String) zrrxxlb.get(0).get("lxdh")).equals("")) {
                            contactPhoneEdit.setText(cleanValue((String) zrrxxlb.get(0).get("lxdh")));
                        }

                        if (!cleanValue((String) zrrxxlb.get(0).get("zjhm")).equals("")) {
                            agentIdField.setText(cleanValue((String) zrrxxlb.get(0).get("zjhm")));
                        }
                        if (!cleanValue((String) zrrxxlb.get(0).get("xm")).equals("")) {
                            personNameEdit.setText(cleanValue((String) zrrxxlb.get(0).get("xm")));
                            // A non-empty name fills both the agent name and the taxpayer name.
                            nameEdit.setText(cleanValue((String) zrrxxlb.get(0).get("xm")));
                        }
                        System.out.println("通讯地址" + cleanValue((String) zrrxxlb.get(0).get("txdz")));
                        if (!cleanValue((String) zrrxxlb.get(0).get("txdz")).equals("")) {
                            addressEdit.setText(cleanValue((String) zrrxxlb.get(0).get("txdz")));
                        }
                    } else {
                        if (!cleanValue((String) zrrxxlb.get(0).get("xm")).equals("")) {
                            fkfNameEdit.setText(cleanValue((String) zrrxxlb.get(0).get("xm")));
                        }
                        if (!cleanValue((String) zrrxxlb.get(0).get("lxdh")).equals("")) {
                            fkfPhoneEdit.setText(cleanValue((String) zrrxxlb.get(0).get("lxdh")));
                        }
                        if (!cleanValue((String) zrrxxlb.get(0).get("txdz")).equals("")) {
                            fkfAddressEdit.setText(cleanValue((String) zrrxxlb.get(0).get("txdz")));
                        }

                        dialogType = 1;

                    }
                }

            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String msg) {
                diolog.dismiss();
                super.handleError(error, msg);

            }

        });
    }

}
