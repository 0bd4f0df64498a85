/*
 * Drives a form for requesting a VAT invoice issued on a taxpayer's behalf: it fills seller, buyer
 * and goods fields, edits goods lines held in the static list lwhwxx, and submits everything as
 * one nested XML request. createViewImpl reads the taxpayer from GlobalVar, lays out the form by
 * whether nsrdjxx exists and GlobalVar.isZrr(), and fetches server time into lastSelection. It
 * then loads a saved draft through getnsrxx when itemId is non-empty, or draws one blank line. Row
 * watchers in myAdapter write edits back into lwhwxx, gated by shared focus flags. Submitting runs
 * buildRequestData before submitSave, which reads the objects buildRequestData fills.
 */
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
import com.zaldavan.gxydbs.module.bsfw.zzszyfpdk.nsrxxdiolog;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.os.Bundle;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.ytdhzcx.YtdhzcxFragment;
import android.widget.Button;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.module.bsfw.common.SwjgDialog;
import com.zaldavan.gxydbs.module.bsfw.vatdeduction.zfxxdiolog;
import com.zaldavan.gxydbs.utils.DMUtils;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.lidroid.xutils.ViewUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import com.zaldavan.gxydbs.widget.custom.RecongnizeImageView;
import java.text.DecimalFormat;

/**
 * 增值税普通发票代开fragment
 */
public class ZzsptfpdkFragment extends BaseFragment {

    /**
     * Street code read from a loaded draft on the GlobalVar.isZrr() path; once loadStreets has
     * fetched regionBeans, it is turned into the street name shown in streetField.
     */
    String invoiceTypeCode;

    nsrxxdiolog taxpayerDialog;

    /**
     * Number of goods rows myAdapter draws. It starts at 1 so a new form shows one line; the add
     * button raises it, delete lowers it but refuses to go below 1, and getnsrxx sets it to the
     * draft's line count.
     */
    int itemCount2 = 1;

    /**
     * Row number (1-based) at which myAdapter appends a blank entry to lwhwxx while autoAppend is
     * true, so that lwhwxx holds an entry for each drawn row. On a new form it is 1, so drawing
     * row a = 1 appends the first entry and moves it to 2.
     */
    int pageSize = 1;

    /**
     * Draft id taken from ZzsptfpdkActivity.sxId when the fragment is built. A non-empty id makes
     * createViewImpl load the draft through getnsrxx and makes submitSave send a fresh uuid as
     * lcslid; an empty id starts a blank form.
     */
    private String itemId = ZzsptfpdkActivity.sxId;

    Boolean canEdit = true;
    Boolean canNext = true;

    /**
     * Copied from nsrdjxx in loadTaxpayerInfo and sent, escaped, as the outer djxh element; it
     * stays empty when GlobalVar has no nsrdjxx.
     */
    String djxh = "";

    String remark = "";
    /**
     * Agent ID number. checkIdCard validates its text, and the same text is sent as dlrsfzjhm in
     * the outer record and as xhfsfzjhm for the seller.
     */
    @ViewInject(R.id.et_edsfz)
    private EditText agentIdField;

    @ViewInject(R.id.et_sfzjlx)
    private TextView idTypeText;

    @ViewInject(R.id.v_1)
    private View divider1;

    @ViewInject(R.id.v_2)
    private View divider2;

    /**
     * Summary line for exemptionInfo, set to one of three texts by how many of its two values are
     * filled.
     */
    @ViewInject(R.id.et_jmxx)
    private TextView exemptionInfoText;

    @ViewInject(R.id.et_zfxx)
    private TextView paymentInfoField;

    /**
     * Summary lines for the seller bank data (bankInfo) and the buyer bank data (buyerBankInfo,
     * shown in payeeBankInfoText), each recomputed when getnsrxx or a loadDictText callback
     * changes one of the three values.
     */
    @ViewInject(R.id.et_yhxx)
    private TextView bankInfoField;

    /**
     * Shows a street name. For unregistered and GlobalVar.isZrr() users, fillFpdkSqVo turns this
     * text back into jdxzDm through regionBeans, so the name must match a row loaded by
     * loadStreets.
     */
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

    /**
     * Shown as the name that kkbxx's bz code maps to in cxdmBeans; on submit the text is mapped
     * back through cxdmBeans into the inner bz element.
     */
    @ViewInject(R.id.et_nsqx)
    private TextView nsqxText;

    /**
     * Display name of the invoice category; fillFpdkSqVo maps it through dkfplxBeans into
     * dkfplbDm, giving an empty code when no row's name matches.
     */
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

    /**
     * Taxpayer kind set by updateTaxpayerType: 0 with no nsrdjxx, 1 when GlobalVar.isZrr(), 2 for
     * a registered non-zrr taxpayer.
     */
    int currentIndex;

    /**
     * Shows either 正常代开 or 差额征税代开. fillFpdkSqVo turns 正常代开 into fplxDm 01 and anything else into
     * 02, and myAdapter uses the same text to pick which row fields are editable and how the sales
     * watcher derives the amount.
     */
    @ViewInject(R.id.et_kpfs)
    private TextView invoiceModeView;

    /**
     * Code tables read by switchdm (code to name) and switchnr (name to code); when a table is
     * null both lookups return an empty string.
     */
    private List<CxdmBean> dwslCodes;
    private List<CxdmBean> cxdmBeans;
    private List<CxdmBean> idTypeBeans;
    private List<CxdmBean> dkfplxBeans = new ArrayList<CxdmBean>();
    private List<CxdmBean> bureauBeans2;

    PopupWindow popupWindow;

    ListView listView;

    List<String> textList;

    List<String> nameList;

    /**
     * Seller bank data: bankAccount holds the bank-type name returned by the dm_gy_yhhb
     * dictionary, bankName the branch name and accountNo the account. fillFpdkZzsVo sends
     * bankAccount as a code looked up in fkfCodes.
     */
    yhxx bankInfo = new yhxx();

    /**
     * Region code used on the unregistered and GlobalVar.isZrr() paths; getnsrxx fills it from the
     * draft's xzqhszDm, and fillDzswjVo and fillFpdkSqVo send it as xzqhszDm.
     */
    String amountText = "";

    /**
     * Exemption data: value1 holds the exemption-type name (mapped through bureauBeans2), value2
     * the reason text.
     */
    jmxx exemptionInfo = new jmxx();

    /**
     * Payment data: value1 and value3 hold 是 or 否 for sfzczf and zjsrsfft, value2 holds fybh, and
     * value4 and value5 hold the qxq and qxz dates with / separators. fillFpdkSqVo converts all of
     * these back.
     */
    zfxx paymentInfo = new zfxx();

    /**
     * Buyer bank data, laid out like bankInfo and filled from kkbxx's ghf fields and from
     * loadDictText order 2.
     */
    yhxx buyerBankInfo = new yhxx();

    /**
     * On the non-zrr path this holds a tax-office code (zgswskfjDm from a draft, or zgswjDm from
     * nsrdjxx) that fillFpdkSqVo sends as zgswskfjDm for registered taxpayers.
     */
    String region = "";

    /**
     * Region code for the non-zrr path, sent as xzqhszDm by fillDzswjVo and fillFpdkSqVo for
     * registered taxpayers.
     */
    String regionCode = "";

    /**
     * Filled with the draft's jdxzDm by getnsrxx, or with nsrdjxx's zgswskfjmc by
     * updateTaxpayerView, which also shows it in taxBureauText.
     */
    String bureauName = "";

    View rootView;
    @ViewInject(R.id.et_xm)
    private EditText personNameEdit;

    /**
     * Goods lines shared by the row watchers, updateTotals and buildLwhwxmlData; entry i backs row
     * i of myAdapter. The field is static, so createViewImpl and getnsrxx replace it with a new
     * list to drop lines from an earlier screen.
     */
    public static ArrayList<Zzs_lwhwxxsj> lwhwxx;

    /**
     * Progress dialog shown before each remote call and dismissed in that call's result handler,
     * and in the error handlers of getzrrxx and submitSave.
     */
    public ProgressDialog diolog;

    /**
     * Accepting tax-office code, read from the draft's slswjgDm. submitSave sends it as the outer
     * zgswjDm and the inner slswjgDm, and fillDzswjVo uses it as zgswskfjDm for unregistered and
     * zrr users.
     */
    String taxOfficeCode;

    String invoiceModeCode;

    /**
     * Set after a successful save; once true, getzrrxx returns at once without a request.
     */
    Boolean hasExemption = false;

    /**
     * Loads a saved draft by itemId and copies it into the form: agent data from dzswjYtdSxVO, and
     * seller, buyer and goods data from the zzsptfpFpdksbdVO inside DzswjYtdQtxxVO.response.
     * Display fields get names through switchdm or asynchronous loadDictText calls, while codes go
     * to the fields that fillDzswjVo and fillFpdkSqVo later send. createViewImpl shows diolog
     * before calling this, and the result handler dismisses it.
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
                        // Serialising the response and parsing it again turns it into plain nested
                        // maps and lists that the casts below can read.
                        Map<String, Object> responseMap = JSONUtils
                                .parseMap(JSONUtils.toJson((Map<String, Object>) response));
                        Map<String, Object> nsrjcxx = responseMap.get("fpdkSqVO") == null ? null : (Map<String, Object>) responseMap
                                .get("fpdkSqVO");

                        Map<String, Object> gdzc = responseMap.get("dzswjYtdSxVO") == null ? null : (Map<String, Object>) responseMap
                                .get("dzswjYtdSxVO");

                        // The draft body sits three maps deep: DzswjYtdQtxxVO, then response, then
                        // zzsptfpFpdksbdVO. That last map holds the application (fpdkSqVO, read as
                        // parent), the seller and buyer record (fpdkZzsptfpVO, read as kkbxx) and
                        // the goods grid.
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

                        // mxList holds the draft's goods lines, one map per line.
                        List<Map<String, Object>> mxList = JSONUtils.getListValue(mxxx, "fpdkZzsptfpHlmxGridlb");

                        String taxpayerName = cleanValue((String) kkbxx.get("xhfnsrmc"));

                        nameEdit.setText(taxpayerName);

                        agentIdField.setText(cleanValue((String) gdzc.get("dlrsfzjhm")));
                        personNameEdit.setText(cleanValue((String) gdzc.get("dlrxm")));

                        String idType = cleanValue((String) kkbxx.get("xhfsfzjzlDm"));

                        // Region and street rows are shown for every loaded draft, whatever the
                        // taxpayer kind.
                        regionLayout.setVisibility(regionLayout.VISIBLE);
                        streetLayout.setVisibility(streetLayout.VISIBLE);
                        divider1.setVisibility(divider1.VISIBLE);
                        divider2.setVisibility(divider2.VISIBLE);

                        if (currentIndex == 1) {
                            invoiceTypeField.setText("依法不需要办理税务登记证的纳税人");
                        }

                        String aCode = cleanValue((String) parent.get("slswjgDm"));

                        // Asynchronous: the office name appears in taxOfficeField only when the
                        // dictionary answers, while the code is stored at once for submitting.
                        loadDictText("dm_gy_swjg", aCode, "swjg_dm", taxOfficeField, 0);

                        taxOfficeCode = aCode;

                        idTypeText.setText(switchdm(idType, idTypeBeans));

                        taxIdEdit.setText(cleanValue((String) kkbxx.get("xhfnsrsbh")));

                        addressEdit.setText(cleanValue((String) kkbxx.get("xhfdz")));

                        contactPhoneEdit.setText(cleanValue((String) kkbxx.get("xhflxdh")));

                        invoiceTypeField.setText(switchdm((String) parent.get("dkfplbDm"), dkfplxBeans));

                        exemptionInfo.setValue2(cleanValue((String) parent.get("jmyy")));

                        exemptionInfo.setValue1(switchdm(cleanValue((String) parent.get("jmslxDm")), bureauBeans2));

                        // The three checks run in order and the last matching one wins. With both
                        // values empty, the first sets 还有未填写的选项 and the third replaces it with
                        // 未填写. With one empty, only the first matches; with both filled, only the
                        // second matches.
                        if (exemptionInfo.getValue2().equals("") || exemptionInfo.getValue1().equals("")) {
                            exemptionInfoText.setText("还有未填写的选项");
                        }
                        if (!exemptionInfo.getValue2().equals("") && !exemptionInfo.getValue1().equals("")) {
                            exemptionInfoText.setText("已填写完毕");
                        }
                        if (exemptionInfo.getValue2().equals("") && exemptionInfo.getValue1().equals("")) {
                            exemptionInfoText.setText("未填写");
                        }

                        // Y and N become 是 and 否 for display; fillFpdkSqVo reverses this with
                        // yesNoToCode.
                        paymentInfo.setValue3(codeToYesNo(cleanValue((String) parent.get("zjsrsfft"))));

                        // Dates are shown with / and turned back to - when fillFpdkSqVo builds
                        // applicationVo.
                        paymentInfo.setValue4(cleanValue((String) parent.get("qxq")).replace("-", "/"));

                        paymentInfo.setValue5(cleanValue((String) parent.get("qxz")).replace("-", "/"));

                        paymentInfo.setValue1(codeToYesNo(cleanValue((String) parent.get("sfzczf"))));

                        paymentInfo.setValue2(cleanValue((String) parent.get("fybh")));

                        // The payment summary looks only at the two dates: complete when both are
                        // set, 未填写 when neither is, partial otherwise.
                        if (paymentInfo.getValue4().equals("") || paymentInfo.getValue5().equals("")) {
                            paymentInfoField.setText("还有未填写的选项");
                        }
                        if (!paymentInfo.getValue4().equals("") && !paymentInfo.getValue5().toString().equals("")) {
                            paymentInfoField.setText("已填写完毕");
                        }
                        if (paymentInfo.getValue4().equals("") && paymentInfo.getValue5().equals("")) {
                            paymentInfoField.setText("未填写");
                        }

                        // fplxDm 01 maps to 正常代开, and any other value, including empty, maps to
                        // 差额征税代开; fillFpdkSqVo maps the text back to 01 or 02.
                        if (cleanValue((String) parent.get("fplxDm")).equals("01")) {
                            invoiceModeView.setText("正常代开");
                        }
                        else
                            invoiceModeView.setText("差额征税代开");
                        loadDictText("dm_gy_xzqh", cleanValue((String) parent.get("xzqhszDm")), "xzqhsz_dm", regionText, 0);

                        String str = cleanValue((String) parent.get("xzqhszDm"));

                        GlobalVar.getInstance();
                        // When GlobalVar.isZrr() is false, the draft's region, street and office
                        // codes go to regionCode, bureauName and region. Otherwise the region goes
                        // to amountText and the street code to invoiceTypeCode, and the region's
                        // streets are fetched so loadStreets can show the street name. Nothing is
                        // stored when the draft has no region.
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

                        // bz is shown as its name from cxdmBeans, and submitSave maps the shown
                        // name back into bz.
                        nsqxText.setText(switchdm(cleanValue((String) kkbxx.get("bz")), cxdmBeans));

                        fkfTaxNoEdit.setText(cleanValue((String) kkbxx.get("ghfnsrsbh")));

                        fkfNameEdit.setText(cleanValue((String) kkbxx.get("ghfnsrmc")));

                        fkfAddressEdit.setText(cleanValue((String) kkbxx.get("ghfdz")));

                        fkfPhoneEdit.setText(cleanValue((String) kkbxx.get("ghflxdh")));

                        // With order 1 the TextView argument is not used: the dictionary's
                        // bank-type name goes into bankInfo.bankAccount, and the callback
                        // recomputes bankInfoField. The checks just below run before that answer
                        // arrives, so they see bankAccount as it was beforehand, which is empty on
                        // a new fragment.
                        loadDictText("dm_gy_yhhb", cleanValue((String) kkbxx.get("xhfkhyhDm")), "yhhb_dm", addressEdit, 1);

                        bankInfo.setAccountNo(cleanValue((String) kkbxx.get("xhfyhzh")));

                        bankInfo.setBankName(cleanValue((String) kkbxx.get("xhfyhyywdmc")));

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

                        // Same as the seller bank lookup, but order 2 writes the bank-type name
                        // into buyerBankInfo and recomputes payeeBankInfoText.
                        loadDictText("dm_gy_yhhb", cleanValue((String) kkbxx.get("ghfkhyhDm")), "yhhb_dm", addressEdit, 2);

                        buyerBankInfo.setAccountNo(cleanValue((String) kkbxx.get("ghfyhzh")));

                        buyerBankInfo.setBankName(cleanValue((String) kkbxx.get("ghfyhyywdmc")));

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

                        // Rebuilds the goods list from fpdkZzsptfpHlmxGridlb. Each entry starts
                        // with nine empty fields, takes its unit as the name found in dwslCodes,
                        // and keeps the draft's text for the other values.
                        lwhwxx = new ArrayList<Zzs_lwhwxxsj>();

                        for (int i = 0; i < mxList.size(); i++) {
                            Zzs_lwhwxxsj item = new Zzs_lwhwxxsj("", "", "", "", "", "", "", "", "");

                            item.setItemName(cleanValue((String) mxList.get(i).get("hwlwmc")));

                            item.setSpec(cleanValue((String) mxList.get(i).get("ggxh")));

                            item.setUnit(switchdm((String) mxList.get(i).get("dwslDm"), dwslCodes));

                            item.setQuantity(cleanValue((String) mxList.get(i).get("hlsl")));

                            item.setPrice(cleanValue((String) mxList.get(i).get("hldj")));

                            item.setSalesWithTax(cleanValue((String) mxList.get(i).get("xse")));

                            item.setDeduction(cleanValue((String) mxList.get(i).get("kce")));

                            item.setAmount((String) mxList.get(i).get("je"));

                            lwhwxx.add(item);
                        }
                        updateTotals();

                        // Entries already exist for every loaded line, so pageSize is set one past
                        // them to stop myAdapter appending a blank entry while drawing. Example: 3
                        // lines give itemCount2 = 3 and pageSize = 4, so rows a = 1 to 3 draw with
                        // no append. An empty grid gives 0 rows.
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
     * Normalises a value read from a response: null and the literal strings null and true become
     * an empty string, and anything else is returned as is, so callers can compare against an
     * empty string without null checks.
     */
    private String cleanValue(String g) {

        if (g == null || g.equals("null") || g.equals("true")) {
            return "";
        }
        return g;
    }

    /**
     * Returns the text from the first x up to the first y, with every x removed. Example: with nr
     * <a>5</a>, x <a> and y </a>, f1 = 0 and f2 = 4, so substring gives <a>5 and removing <a>
     * leaves 5. If either marker is absent, or y comes before x, substring throws
     * StringIndexOutOfBoundsException.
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
     * Looks up a natural person by tax number and copies the first record into the form. type 1
     * fills the agent and seller fields: phone, ID number, name (into both personNameEdit and
     * nameEdit) and address. Any other type fills the buyer's name, phone and address. A field
     * changes only when the record's value is non-empty after cleanValue, so typed values survive
     * missing data. No request is made after a save (hasExemption) or when
     * ZzsptfpdkActivity.isLoaded is set.
     */
    public void getzrrxx(final String taxNo, final int type) {

        if (hasExemption || ZzsptfpdkActivity.isLoaded) {
            return;
        }
        diolog = ProgressDialog.show(mActivity, "", "基本信息加载中");
        final Map<String, String> map = new HashMap<String, String>();

        // Only nsrsbh carries a value; the other query keys are sent empty.
        map.put("s", "<djxh></djxh><sfzjlxDm></sfzjlxDm><sfzjhm></sfzjhm><xm></xm><nsrsbh>" + taxNo + "</nsrsbh>");

        map.put("tranId", "SWZJ.GSGL.SB.CXZRRDJXXWBXT");

        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object response) {
                diolog.dismiss();

                System.out.println("接口返回的数据：" + response.toString());

                Map<String, Object> data = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) response));

                Map<String, Object> zrrxxgrid = (Map<String, Object>) data.get("zrrxxgrid");

                // A missing zrrxxgrid means no match: the user gets a toast and the form is left
                // unchanged.
                if (zrrxxgrid == null) {

                    toast("没有查到数据");

                } else {

                    List<Map<String, Object>> zrrxxlb = JSONUtils.getListValue(zrrxxgrid, "zrrxxlb");

                    Map<String, Object> parent = zrrxxlb.get(0);
                    List<String> ls = new ArrayList<String>();
                    for (int i = 0; i < zrrxxlb.size(); i++) {
                        ls.add((String) zrrxxlb.get(i).get("xm"));
                    }
                    if (type == 1) {
                        if (!cleanValue((String) zrrxxlb.get(0).get("lxdh")).equals("")) {
                            contactPhoneEdit.setText(cleanValue((String) zrrxxlb.get(0).get("lxdh")));
                        }

                        if (!cleanValue((String) zrrxxlb.get(0).get("zjhm")).equals("")) {
                            agentIdField.setText(cleanValue((String) zrrxxlb.get(0).get("zjhm")));
                        }
                        if (!cleanValue((String) zrrxxlb.get(0).get("xm")).equals("")) {
                            personNameEdit.setText(cleanValue((String) zrrxxlb.get(0).get("xm")));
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

    /**
     * Server date from requestServerDate, written with /. It becomes the sqrq value with - instead
     * and is passed on to the summary screen. It is null until the server answers, and
     * fillFpdkSqVo calls replace on it, so it must be set before a submit.
     */
    private String lastSelection;
    /**
     * Goods-line XML built by buildLwhwxmlData; submitSave inserts it unchanged inside the inner
     * fpdkZzsptfpHlmxGrid element.
     */
    String currentCode;
    /**
     * These three objects are rebuilt by the fill methods on every submit and read field by field
     * by submitSave.
     */
    fpdkzzsptfdVO fpdkZzsptfdVo;/*发票信息*/
    fpdksqVO applicationVo;
    private DzswjYtdSxVO dzswjVo;
    List<String> districtNames2;
    User user;
    List<String> pendingNames;
    /**
     * Sent as czlx in the outer record.
     */
    private String fillMode = "1";
    /**
     * 0 for a registered non-zrr taxpayer, else 1; set by updateTaxpayerFlag.
     */
    int position;
    Boolean confirmed = false;

    /**
     * 提交保存
     */
    private void submitSave() {
        // The dialog is dismissed in both the result and error handlers below.
        diolog = ProgressDialog.show(mActivity, "", "提交中");
        String appDictCode = PbUtils.getAppDictCode();

        Map<String, Object> httpParam = new HashMap<String, Object>();
        // The payload has two layers. The outer DzswjYtdSxVO elements are real tags whose values
        // pass through escapeXml once. The request element holds a whole taxML document as text,
        // written with entity-escaped tags so the outer parse yields that document. Values inside
        // it pass through escapeEmbeddedXml, and currentCode is inserted as built, already
        // entity-escaped. lcslid gets a new uuid only when itemId is non-empty, and bz is the
        // shown nsqxText mapped back through cxdmBeans.
        httpParam.put(
                "s",
                "<DzswjYtdSxVO>"
                + "<xgrq></xgrq>"
                + "<lrrDm>"
                + appDictCode
                + "</lrrDm>"
                + "<qsry_Dm></qsry_Dm>"
                + "<shr></shr>"
                + "<xtbm>"
                + "DZSWJAPP"
                + "</xtbm>"
                + "<ywyDm>"
                + "01"
                + "</ywyDm>"
                + "<lrrq></lrrq>"
                + "<shsj></shsj>"
                + "<djxh>"
                + escapeXml(this.djxh)
                + "</djxh>"
                + "<sxblztDm>"
                + "10"
                + "</sxblztDm>"
                + "<zgswskfjDm>"
                + escapeXml(this.dzswjVo.getZgswskfjDm())
                + "</zgswskfjDm>"
                + "<nsrmc>"
                + escapeXml(this.dzswjVo.getNsrmc())
                + "</nsrmc>"
                + "<lcslid>"
                + (this.itemId.equals("") ? "" : PbUtils.generateUuid())
                + "</lcslid>"
                + "<slswsxDm>"
                + "SXW021000002"
                + "</slswsxDm>"
                + "<sqlsh></sqlsh>" + "<sxbt>"
                + escapeXml(this.dzswjVo.getSxbt())
                + "</sxbt>" + "<slyj></slyj>" + "<spjg></spjg>"
                + "<xgrDm></xgrDm>"
                + "<yshryDm></yshryDm>"
                + "<dzbzdszlDm></dzbzdszlDm>"
                + "<cxbz>N</cxbz>" + "<lcswsxDm>"
                + "LCSXW"
                + "021000002"
                + "</lcswsxDm>" + "<xzqhszDm>"
                + escapeXml(this.dzswjVo.getXzqhszDm())
                + "</xzqhszDm>" + "<zgswjDm>"
                + escapeXml(this.taxOfficeCode)
                + "</zgswjDm>"
                + "<sjgsdq></sjgsdq>"
                + "<xybz>"
                + "Y"
                + "</xybz>" + "<nsrsbh>"
                + escapeXml(this.dzswjVo.getNsrsbh())
                + "</nsrsbh>"
                + "<dlrsfzjhm>"
                + escapeXml(this.dzswjVo.getDlrsfzjhm())
                + "</dlrsfzjhm>"
                + "<dlrxm>"
                + escapeXml(this.dzswjVo.getDlrxm())
                + "</dlrxm>"
                + "<sxid>"+escapeXml(this.itemId)+"</sxid>"
                + "<scsxid></scsxid>" + "<yhid></yhid>" + "<qx></qx>"
                + "<wsbjqx>"
                + "</wsbjqx>" + "<yybz>"
                + 1 + "</yybz>"
                + "<czlx>" + escapeXml(this.fillMode) + "</czlx>" + "</DzswjYtdSxVO>"
                + "<DzswjYtdFlzlxxGrid></DzswjYtdFlzlxxGrid><DzswjYtdQtxxVO><request>"
                +"&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;&lt;!--用XMLSpy v2011 rel. 2 sp1产生的 XML文件(http://www.altova.com)--&gt;&lt;taxML xsi:type=\"HXZGFP15155Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/ TaxMLBw_HXZG_FP_15155_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;"
                +"&lt;zzsptfpFpdksbdVO&gt;"
                +"&lt;fpdkSqVO&gt;"
                +"&lt;zgswskfjDm&gt;"+escapeEmbeddedXml(this.applicationVo.getZgswskfjDm())+"&lt;/zgswskfjDm&gt;"
                +"&lt;sjgsdq&gt;&lt;/sjgsdq&gt;"
                +"&lt;kjbz&gt;Y&lt;/kjbz&gt;"
                +"&lt;djxh&gt;"+escapeEmbeddedXml(this.applicationVo.getDjxh())+"&lt;/djxh&gt;"
                +"&lt;hyDm&gt;12121&lt;/hyDm&gt;"
                +"&lt;jdxzDm&gt;"+escapeEmbeddedXml(this.applicationVo.getJdxzDm())+"&lt;/jdxzDm&gt;"
                +"&lt;pzxh&gt;21212&lt;/pzxh&gt;"
                +"&lt;kpje&gt;111&lt;/kpje&gt;"
                +"&lt;jmyy&gt;"+escapeEmbeddedXml(this.applicationVo.getJmyy())+"&lt;/jmyy&gt;"
                +"&lt;kplxDm&gt;"+escapeEmbeddedXml(this.applicationVo.getFplxDm())+"&lt;/kplxDm&gt;"
                +"&lt;zfrq1&gt;&lt;/zfrq1&gt;"
                +"&lt;sqrxm&gt;"+escapeEmbeddedXml(this.dzswjVo.getDlrxm())+"&lt;/sqrxm&gt;"
                +"&lt;lcslid&gt;&lt;/lcslid&gt;"
                +"&lt;sqdhm&gt;&lt;/sqdhm&gt;"
                +"&lt;sqrq&gt;"+escapeEmbeddedXml(this.lastSelection.replace("/",  "-")) +"&lt;/sqrq&gt;"
                +"&lt;dksquuid&gt;&lt;/dksquuid&gt;"
                +"&lt;dkfplbDm&gt;"+escapeEmbeddedXml(this.applicationVo.getDkfplbDm())+"&lt;/dkfplbDm&gt;"
                +"&lt;lrrDm&gt;&lt;/lrrDm&gt;"
                +"&lt;slswjgDm&gt;"+escapeEmbeddedXml(this.taxOfficeCode)+"&lt;/slswjgDm&gt;"
                +"&lt;xzqhszDm&gt;"+escapeEmbeddedXml(this.applicationVo.getXzqhszDm())+"&lt;/xzqhszDm&gt;"
                +"&lt;xgrDm&gt;&lt;/xgrDm&gt;"
                +"&lt;zfrDm&gt;&lt;/zfrDm&gt;"
                +"&lt;jmsbz&gt;N&lt;/jmsbz&gt;"
                +"&lt;ybsfe&gt;&lt;/ybsfe&gt;"
                +"&lt;dksqje&gt;&lt;/dksqje&gt;"
                +"&lt;sqdhm&gt;2222&lt;/sqdhm&gt;"
                +"&lt;zrrbz&gt;N&lt;/zrrbz&gt;"
                +"&lt;zfbz1&gt;N&lt;/zfbz1&gt;"
                +"&lt;slrq&gt;20150202&lt;/slrq&gt;"
                +"&lt;slrDm&gt;2222&lt;/slrDm&gt;"
                +"&lt;jmslxDm&gt;"+escapeEmbeddedXml(this.applicationVo.getJmslxDm())+"&lt;/jmslxDm&gt;"
                +"&lt;fybh&gt;"+escapeEmbeddedXml(this.applicationVo.getFybh())+"&lt;/fybh&gt;"
                +"&lt;fplxDm&gt;"+escapeEmbeddedXml(this.applicationVo.getFplxDm())+"&lt;/fplxDm&gt;"
                +"&lt;zjsrsfft&gt;"+escapeEmbeddedXml(this.applicationVo.getZjsrsfft())+"&lt;/zjsrsfft&gt;"
                +"&lt;qxq&gt;"+escapeEmbeddedXml(this.applicationVo.getQxq())+"&lt;/qxq&gt;"
                +"&lt;qxz&gt;"+escapeEmbeddedXml(this.applicationVo.getQxz())+"&lt;/qxz&gt;"
                +"&lt;sfzczf&gt;"+escapeEmbeddedXml(this.applicationVo.getSfzczf())+"&lt;/sfzczf&gt;"
                +"&lt;htbh&gt;&lt;/htbh&gt;"
                +"&lt;fcjycjxxuuid&gt;3333&lt;/fcjycjxxuuid&gt;"
                +"&lt;/fpdkSqVO&gt;"
                +"&lt;fpdkSfmxGrid&gt;"
                +"&lt;fpdkSfmxGridlb&gt;"
                +"&lt;sjgsdq&gt;aaaaaaaaaaa&lt;/sjgsdq&gt;"
                +"&lt;jsfyj&gt;3333&lt;/jsfyj&gt;"
                +"&lt;skssqz&gt;20150101&lt;/skssqz&gt;"
                +"&lt;hyDm&gt;3&lt;/hyDm&gt;"
                +"&lt;zszspmDm&gt;3&lt;/zszspmDm&gt;"
                +"&lt;zfrq1&gt;3&lt;/zfrq1&gt;"
                +"&lt;gldksquuid&gt;3&lt;/gldksquuid&gt;"
                +"&lt;zszszmDm&gt;&lt;/zszszmDm&gt;"
                +"&lt;zszsxmDm&gt;&lt;/zszsxmDm&gt;"
                +"&lt;jmsfe&gt;&lt;/jmsfe&gt;"
                +"&lt;yjsfe&gt;&lt;/yjsfe&gt;"
                +"&lt;zszmDm&gt;&lt;/zszmDm&gt;"
                +"&lt;jmspjguuid&gt;&lt;/jmspjguuid&gt;"
                +"&lt;zsxmDm&gt;&lt;/zsxmDm&gt;"
                +"&lt;dkfplbDm&gt;aa&lt;/dkfplbDm&gt;"
                +"&lt;dksquuid&gt;&lt;/dksquuid&gt;"
                +"&lt;sfmxuuid&gt;&lt;/sfmxuuid&gt;"
                +"&lt;lrrDm&gt;&lt;/lrrDm&gt;"
                +"&lt;sskcs&gt;&lt;/sskcs&gt;"
                +"&lt;xgrDm&gt;&lt;/xgrDm&gt;"
                +"&lt;zfrDm&gt;&lt;/zfrDm&gt;"
                +"&lt;ybsfe&gt;&lt;/ybsfe&gt;"
                +"&lt;ynsfe&gt;&lt;/ynsfe&gt;"
                +"&lt;yxkcje&gt;&lt;/yxkcje&gt;"
                +"&lt;srze&gt;&lt;/srze&gt;"
                +"&lt;zspmDm&gt;&lt;/zspmDm&gt;"
                +"&lt;zfbz1&gt;&lt;/zfbz1&gt;"
                +"&lt;sfl&gt;&lt;/sfl&gt;"
                +"&lt;skssqq&gt;&lt;/skssqq&gt;"
                +"&lt;jyxmDm&gt;&lt;/jyxmDm&gt;"
                +"&lt;nsqnyjse&gt;&lt;/nsqnyjse&gt;"
                +"&lt;sqdhm&gt;&lt;/sqdhm&gt;"
                +"&lt;tddjDm&gt;&lt;/tddjDm&gt;"
                +"&lt;zjsrsfft&gt;&lt;/zjsrsfft&gt;"
                +"&lt;qxq&gt;&lt;/qxq&gt;"
                +"&lt;qxz&gt;&lt;/qxz&gt;"
                +"&lt;bz&gt;&lt;/bz&gt;"
                +"&lt;sfzczf&gt;&lt;/sfzczf&gt;"
                +"&lt;jmje&gt;&lt;/jmje&gt;"
                +"&lt;/fpdkSfmxGridlb&gt;"
                +"&lt;/fpdkSfmxGrid&gt;"
                +"&lt;fpdkYsyskmxGrid&gt;"
                +"&lt;fpdkYsyskmxGridlb&gt;"
                +"&lt;wspzzg&gt;3&lt;/wspzzg&gt;"
                +"&lt;wspzzlDm&gt;3&lt;/wspzzlDm&gt;"
                +"&lt;sjgsdq&gt;3&lt;/sjgsdq&gt;"
                +"&lt;skssqz&gt;3&lt;/skssqz&gt;"
                +"&lt;hyDm&gt;3&lt;/hyDm&gt;"
                +"&lt;zfrq1&gt;3&lt;/zfrq1&gt;"
                +"&lt;gldksquuid&gt;3&lt;/gldksquuid&gt;"
                +"&lt;bckcse&gt;3&lt;/bckcse&gt;"
                +"&lt;zsxmDm&gt;3&lt;/zsxmDm&gt;"
                +"&lt;dkfplbDm&gt;3&lt;/dkfplbDm&gt;"
                +"&lt;dksquuid&gt;3&lt;/dksquuid&gt;"
                +"&lt;spuuid&gt;3&lt;/spuuid&gt;"
                +"&lt;sfmxuuid&gt;3&lt;/sfmxuuid&gt;"
                +"&lt;sksx&gt;3&lt;/sksx&gt;"
                +"&lt;pmse&gt;3&lt;/pmse&gt;"
                +"&lt;lrrDm&gt;3&lt;/lrrDm&gt;"
                +"&lt;zspmDm&gt;3&lt;/zspmDm&gt;"
                +"&lt;xgrDm&gt;3&lt;/xgrDm&gt;"
                +"&lt;zfrDm&gt;3&lt;/zfrDm&gt;"
                +"&lt;ysyskmxuuid&gt;3&lt;/ysyskmxuuid&gt;"
                +"&lt;skssqq&gt;3&lt;/skssqq&gt;"
                +"&lt;zfbz1&gt;3&lt;/zfbz1&gt;"
                +"&lt;wspzhm&gt;3&lt;/wspzhm&gt;"
                +"&lt;/fpdkYsyskmxGridlb&gt;"
                +"&lt;/fpdkYsyskmxGrid&gt;"
                +"&lt;fpnsrRelationVO&gt;"
                +"&lt;djxh&gt;"+escapeEmbeddedXml(this.applicationVo.getDjxh())+"&lt;/djxh&gt;"
                +"&lt;nsrsbh&gt;3&lt;/nsrsbh&gt;"
                +"&lt;nsrmc&gt;3&lt;/nsrmc&gt;"
                +"&lt;zrrbz&gt;3&lt;/zrrbz&gt;"
                +"&lt;dz&gt;3&lt;/dz&gt;"
                +"&lt;lxdh&gt;3&lt;/lxdh&gt;"
                +"&lt;scjydzxzqhszDm&gt;&lt;/scjydzxzqhszDm&gt;"
                +"&lt;jdxzDm&gt;&lt;/jdxzDm&gt;"
                +"&lt;zgswskfjDm&gt;&lt;/zgswskfjDm&gt;"
                +"&lt;kplxDm&gt;2&lt;/kplxDm&gt;"
                +"&lt;bsfwtbz&gt;a&lt;/bsfwtbz&gt;"
                +"&lt;jsbz&gt;2&lt;/jsbz&gt;"
                +"&lt;djzclxDm&gt;2&lt;/djzclxDm&gt;"
                +"&lt;yhzh&gt;2&lt;/yhzh&gt;"
                +"&lt;yhyywdmc&gt;2&lt;/yhyywdmc&gt;"
                +"&lt;bz&gt;2&lt;/bz&gt;"
                +"&lt;/fpnsrRelationVO&gt;"
                +"&lt;fpdkZzsptfpVO&gt;" 
                +"&lt;zzsfpuuid&gt;2&lt;/zzsfpuuid&gt;"
                +"&lt;dksquuid&gt;2&lt;/dksquuid&gt;"
                +"&lt;xhfsfzjzlDm&gt;"+escapeEmbeddedXml(this.fpdkZzsptfdVo.getXhfsfzjzlDm())+"&lt;/xhfsfzjzlDm&gt;"
                +"&lt;xhfsfzjhm&gt;"+escapeEmbeddedXml(this.fpdkZzsptfdVo.getXhfsfzjhm())+"&lt;/xhfsfzjhm&gt;"
                +"&lt;xhfdjxh&gt;"+escapeEmbeddedXml(this.fpdkZzsptfdVo.getXhfdjxh())+"&lt;/xhfdjxh&gt;"
                +"&lt;xhfnsrsbh&gt;"+escapeEmbeddedXml(this.fpdkZzsptfdVo.getXhfnsrsbh())+"&lt;/xhfnsrsbh&gt;"
                +"&lt;xhfnsrmc&gt;"+escapeEmbeddedXml(this.fpdkZzsptfdVo.getXhfnsrmc())+"&lt;/xhfnsrmc&gt;"
                +"&lt;xhfkhyhDm&gt;"+escapeEmbeddedXml(this.fpdkZzsptfdVo.getXhfkhyhDm())+"&lt;/xhfkhyhDm&gt;"
                +"&lt;xhfyhyywdmc&gt;"+escapeEmbeddedXml(this.fpdkZzsptfdVo.getXhfyhyywdmc())+"&lt;/xhfyhyywdmc&gt;"
                +"&lt;xhfyhzh&gt;"+escapeEmbeddedXml(this.fpdkZzsptfdVo.getXhfyhzh())+"&lt;/xhfyhzh&gt;"
                +"&lt;xhflxdh&gt;"+escapeEmbeddedXml(this.fpdkZzsptfdVo.getXhflxdh())+"&lt;/xhflxdh&gt;"
                +"&lt;xhfdz&gt;"+escapeEmbeddedXml(this.fpdkZzsptfdVo.getXhfdz())+"&lt;/xhfdz&gt;"
                +"&lt;lzfpdm&gt;3&lt;/lzfpdm&gt;" 
                +"&lt;lzfphm&gt;3&lt;/lzfphm&gt;"
                +"&lt;ghfdjxh&gt;&lt;/ghfdjxh&gt;"
                +"&lt;ghfnsrsbh&gt;"+escapeEmbeddedXml(this.fpdkZzsptfdVo.getGhfnsrsbh())+"&lt;/ghfnsrsbh&gt;"
                +"&lt;ghfnsrmc&gt;"+escapeEmbeddedXml(this.fpdkZzsptfdVo.getGhfnsrmc())+"&lt;/ghfnsrmc&gt;"
                +"&lt;ghfsfzjzlDm&gt;&lt;/ghfsfzjzlDm&gt;"
                +"&lt;ghfsfzjhm&gt;&lt;/ghfsfzjhm&gt;"
                +"&lt;ghfkhyhDm&gt;"+escapeEmbeddedXml(this.fpdkZzsptfdVo.getGhfkhyhDm())+"&lt;/ghfkhyhDm&gt;"
                +"&lt;ghfyhyywdmc&gt;"+escapeEmbeddedXml(this.fpdkZzsptfdVo.getGhfyhyywdmc())+"&lt;/ghfyhyywdmc&gt;"
                +"&lt;ghfyhzh&gt;"+escapeEmbeddedXml(this.fpdkZzsptfdVo.getGhfyhzh())+"&lt;/ghfyhzh&gt;"
                +"&lt;ghfdz&gt;"+escapeEmbeddedXml(this.fpdkZzsptfdVo.getGhfdz())+"&lt;/ghfdz&gt;"
                +"&lt;ghflxdh&gt;"+escapeEmbeddedXml(this.fpdkZzsptfdVo.getGhflxdh())+"&lt;/ghflxdh&gt;"
                +"&lt;lrrDm&gt;&lt;/lrrDm&gt;"
                +"&lt;xgrDm&gt;&lt;/xgrDm&gt;"
                +"&lt;bz&gt;"+ escapeEmbeddedXml(switchnr(this.nsqxText.getText().toString(), this.cxdmBeans))+"&lt;/bz&gt;"
                +"&lt;sflrhyxx&gt;&lt;/sflrhyxx&gt;"
                +"&lt;/fpdkZzsptfpVO&gt;"
                +"&lt;fpdkZzsptfpHlmxGrid&gt;"+currentCode+"&lt;/fpdkZzsptfpHlmxGrid&gt;"
                +"&lt;fpdkHwyszzsfpysxxVO&gt;"
                +"&lt;sjgsdq&gt;3&lt;/sjgsdq&gt;"
                +"&lt;jshj&gt;3&lt;/jshj&gt;"
                +"&lt;cbdw&gt;3&lt;/cbdw&gt;"
                +"&lt;ddd&gt;3&lt;/ddd&gt;"
                +"&lt;hwysfpuuid&gt;3&lt;/hwysfpuuid&gt;"
                +"&lt;bz&gt;3&lt;/bz&gt;"
                +"&lt;jyd&gt;3&lt;/jyd&gt;"
                +"&lt;lrrDm&gt;3&lt;/lrrDm&gt;"
                +"&lt;jehj&gt;3&lt;/jehj&gt;"
                +"&lt;hwysfpysxxuuid&gt;3&lt;/hwysfpysxxuuid&gt;"
                +"&lt;yshwxx&gt;3&lt;/yshwxx&gt;"
                +"&lt;xgrDm&gt;3&lt;/xgrDm&gt;"
                +"&lt;qyd&gt;3&lt;/qyd&gt;"
                +"&lt;ccdwhj&gt;3&lt;/ccdwhj&gt;"
                +"&lt;fhrnsrsbh&gt;3&lt;/fhrnsrsbh&gt;"
                +"&lt;fhrmc&gt;3&lt;/fhrmc&gt;"
                +"&lt;shrnsrsbh&gt;3&lt;/shrnsrsbh&gt;"
                +"&lt;shrmc&gt;3&lt;/shrmc&gt;"
                +"&lt;/fpdkHwyszzsfpysxxVO&gt;"
                +"&lt;fpdkHwyszzsfpclmxGrid&gt;"
                +"&lt;fpdkHwyszzsfpclmxGridlb&gt;"
                +"&lt;sjgsdq&gt;3&lt;/sjgsdq&gt;"
                +"&lt;cllxDm&gt;3&lt;/cllxDm&gt;"
                +"&lt;dksqclmxuuid&gt;3&lt;/dksqclmxuuid&gt;"
                +"&lt;clpzhm&gt;3&lt;/clpzhm&gt;"
                +"&lt;cldw&gt;3&lt;/cldw&gt;"
                +"&lt;hwysfpuuid&gt;3&lt;/hwysfpuuid&gt;"
                +"&lt;lrrDm&gt;3&lt;/lrrDm&gt;"
                +"&lt;xgrDm&gt;3&lt;/xgrDm&gt;"
                +"&lt;/fpdkHwyszzsfpclmxGridlb&gt;"
                +"&lt;/fpdkHwyszzsfpclmxGrid&gt;"
                +"&lt;/zzsptfpFpdksbdVO&gt;"
                +"&lt;/taxML&gt;"
                + "</request></DzswjYtdQtxxVO>");
        // Saves the draft; the result handler expects a dzswjYtdSxVO map holding the saved sxid.
        httpParam.put("tranId", "DZSWJ.ZHGLXT.ZXBS.SAVEYTDXX");
        RemoteServiceInvoker.invokeService("D6666", httpParam,
                new ServiceResponseHandler(mActivity) {

                    @Override
                    public void handleResult(Object object) {
                        diolog.dismiss();
                        System.out.println("保存后返回的数据： " + object.toString());
                        Map<String, Object> map = JSONUtils.parseMap(JSONUtils
                                .toJson((Map<String, Object>) object));
                        Map<String, Object> map1 = (Map<String, Object>) map
                                .get("dzswjYtdSxVO");
                        // The saved item's id leads the argument list for the summary screen.
                        String sxid = (String) map1.get("sxid");
                        System.out.println("事项id" + sxid);
                        Bundle bundle = new Bundle();
                        // YtdhzcxFragment receives these under the key ytdhz, in this order: the
                        // sxid, the fixed item title, the agent ID number, the agent name and the
                        // server date.
                        ArrayList<String> param = new ArrayList<String>();
                        param.add(sxid);
                        param.add("个人不动产出租发票代开（增值税普通发票）");
                        param.add(agentIdField.getText().toString());
                        param.add(personNameEdit.getText().toString());
                        param.add(lastSelection);
                        bundle.putStringArrayList("ytdhz", param);

                        nextFragment(new YtdhzcxFragment(), bundle);
                        // Marks the form as saved, so later getzrrxx calls do nothing.
                        hasExemption = true;

                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error,
                                            String msg) {
                        diolog.dismiss();
                        super.handleError(error, msg);
                    }
                });
    }

    /**
     * Escapes the five XML special characters so a value can sit inside an element. Example: A&B<C
     * becomes A&amp;B&lt;C. String.valueOf turns a null value into the text null.
     */
    private static String escapeXml(Object value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The inner taxML document travels as escaped text inside the outer request element, so its
     * values need two levels of escaping. For example '&' becomes "&amp;amp;": the outer parse
     * leaves "&amp;", and the inner parse leaves '&'. Likewise '<' becomes "&amp;lt;", then
     * "&lt;", then '<'.
     */
    private static String escapeEmbeddedXml(Object value) {
        return escapeXml(escapeXml(value));
    }
 /**
  * The unit picker currently open; its onSelect handler dismisses it through this field.
  */
 fddiolog fdDialog;
	SwjgDialog taxOfficeDialog;
	   /**
	    * Registered-taxpayer record from GlobalVar. null selects the unregistered layout and
	    * request values; when a record is present, its djxh and codes are sent.
	    */
	   private Nsrdjxx nsrdjxx;
    String bizCode;

    /** The ll_zjlwhwxx. */
    @ViewInject(R.id.ll_zjlwhwxx)
    private LinearLayout addItemLayout;

    /** The ll_lwhwxx. */
    @ViewInject(R.id.ll_lwhwxx)
    private LinearLayout itemListLayout;   

	/** The btn_xyb. */
@ViewInject(R.id.btn_xyb)
	private Button nextButton;
	
	/** The ll_skfjbxx. */
@ViewInject(R.id.ll_skfjbxx)
	private LinearLayout fkfInfoLayout;

	 /** The et_zgsws. */
 @ViewInject(R.id.et_zgsws)
    private TextView taxBureauText;
	/**
	 * Values copied from nsrdjxx by updateTaxpayerView for registered non-zrr taxpayers;
	 * streetCode is later sent as jdxzDm.
	 */
	String nsrmc="";
	String nsrsbh="";
	String address="";
	String phone="";
	String streetCode="";
	String zrrNsrsbh="";
    
    
    /**
     * Street code table built by loadStreets from dm_gy_jdxz rows (code and text); switchdm and
     * switchnr use it to convert between streetField's name and jdxzDm.
     */
    private List<CxdmBean> regionBeans;

   /**
    * Bank-type table used by fillFpdkZzsVo to turn the bankAccount names back into xhfkhyhDm and
    * ghfkhyhDm; a null table gives empty codes.
    */
   private List<CxdmBean> fkfCodes;


	@ViewInject(R.id.ll_fkfjbxx)
	private LinearLayout fkfLayout;

	/** The tv jehj. */
	@ViewInject(R.id.jehj)
	private TextView totalAmountText;

	/** The btn_zzscreate. */
	@ViewInject(R.id.btn_zzscreate)
	private Button createButton;

	/** The activitys. */
    private String activityS = ZzsptfpdkActivity.sxId;

	List<String> invoiceTypeNames=new ArrayList<String>();
	
	/** The cxdm list. */
	List<CxdmBean> cxdmList=new ArrayList<CxdmBean>();
	
	/** The flag x. */
	Boolean flagX=false;
	
	/** The flag y. */
	Boolean flagY=false;

	/** The names list. */
 List<String> namesList=new ArrayList<String>();

zfxxdiolog payDialog;


/**
 * 次方法用于更新企业信息.
 */
private void updateTaxpayerView() {
	// Without nsrdjxx, the buyer, goods and item-add sections stay hidden and only the next button
	// shows; checkIdCard reveals them once the agent ID passes.
	if (nsrdjxx == null) {
		fkfInfoLayout.setVisibility(View.GONE);
		fkfLayout.setVisibility(View.GONE);
		itemListLayout.setVisibility(View.GONE);
		addItemLayout.setVisibility(View.GONE);
		nextButton.setVisibility(View.VISIBLE);
		invoiceTypeField.setText("依法不需要办理税务登记证的纳税人");
		idTypeText.setText("居民身份证");
	} else {
		// A registered taxpayer gets the create button at once. When not zrr, name, tax number,
		// office, address and phone come from nsrdjxx and the name field is locked, while the
		// agent comes from GlobalVar's extras. A zrr user is filled from the current User instead.
		createButton.setVisibility(View.VISIBLE);
		if (!GlobalVar.getInstance().isZrr()) {
			regionLayout.setVisibility(View.VISIBLE);
			streetLayout.setVisibility(View.VISIBLE);
			divider1.setVisibility(View.VISIBLE);
			divider2.setVisibility(View.VISIBLE);
			
			nsrmc = nsrdjxx.getNsrmc();
			nsrsbh = nsrdjxx.getNsrsbh();
			bureauName = nsrdjxx.getZgswskfjmc();
			address = nsrdjxx.getScjydz();
			region = nsrdjxx.getZgswjDm();
			streetCode = nsrdjxx.getJdxzDm();
			// Street and region names arrive asynchronously; the codes are kept in streetCode and
			// regionCode for submitting.
			loadDictText("dm_gy_jdxz", streetCode, "jdxz_dm", streetField, 0);
			regionCode = nsrdjxx.getScjydzxzqhszDm();
			loadDictText("dm_gy_xzqh", regionCode, "xzqhsz_dm", regionText, 0);
			phone = nsrdjxx.getScjydlxdh();
			nameEdit.setText(nsrmc);
			nameEdit.setEnabled(false);
			taxIdEdit.setText(nsrsbh);
			taxBureauText.setText(bureauName);
			addressEdit.setText(address);
			agentIdField.setText(GlobalVar.getInstance().getExtras().getJbrsfzjhm());
			personNameEdit.setText(GlobalVar.getInstance().getExtras().getJbrmc());
			contactPhoneEdit.setText(phone);	
	
			invoiceTypeField.setText("未领购发票的纳税人");
		} else {
			regionLayout.setVisibility(View.VISIBLE);
			streetLayout.setVisibility(View.VISIBLE);
			divider1.setVisibility(View.VISIBLE);
			divider2.setVisibility(View.VISIBLE);
			user = GlobalVar.getInstance().getCurrentUser();
			taxIdEdit.setText(user.getNsrsbh());
			nameEdit.setText(user.getNsrmc());
			zrrNsrsbh=user.getNsrsbh();
			personNameEdit.setText(user.getNsrmc());
			agentIdField.setText(user.getZjhm());
			contactPhoneEdit.setText(user.getLxdh());
			invoiceTypeField.setText("依法不需要办理税务登记证的纳税人");
			idTypeText.setText("居民身份证");	
		}
	}

}

/**
 * 收集页面控件的值，填充提交用的各请求对象.
 */
private void buildRequestData() {
	// All four must run before submitSave, which dereferences dzswjVo, applicationVo and
	// fpdkZzsptfdVo and embeds currentCode; createButton calls them in that order.
	fillDzswjVo();
	fillFpdkSqVo();
	fillFpdkZzsVo();
	buildLwhwxmlData();//货品信息

}



/**
 * Fill dzswj vo.
 */
private void fillDzswjVo() {
	// A new object is built on each submit, so values from an earlier attempt are not carried
	// over. Only a registered taxpayer gets djxh. Region and office codes come from regionCode and
	// nsrdjxx when not zrr, and otherwise from amountText and taxOfficeCode, which getnsrxx fills
	// from a draft.
	dzswjVo = new DzswjYtdSxVO();
	if (nsrdjxx != null) {
		dzswjVo.setDjxh(nsrdjxx.getDjxh());
		dzswjVo.setNsrmc(nameEdit.getText().toString());
		dzswjVo.setNsrsbh(taxIdEdit.getText().toString());
		dzswjVo.setSxblztDm("10");
		dzswjVo.setDlrxm(personNameEdit.getText().toString());
		dzswjVo.setDlrsfzjhm(agentIdField.getText().toString());
		dzswjVo.setSxbt("个人不动产出租发票代开（增值税普通发票）");
		if(!GlobalVar.getInstance().isZrr()){
			dzswjVo.setXzqhszDm(regionCode);
			dzswjVo.setZgswskfjDm(nsrdjxx.getZgswskfjDm());
		}else{
			dzswjVo.setXzqhszDm(amountText);
			dzswjVo.setZgswskfjDm(taxOfficeCode);	
		}
	} else {
		dzswjVo.setNsrmc(nameEdit.getText().toString());
		dzswjVo.setNsrsbh(taxIdEdit.getText().toString());
		dzswjVo.setSxblztDm("10");
		dzswjVo.setDlrxm(personNameEdit.getText().toString());
		dzswjVo.setDlrsfzjhm(agentIdField.getText().toString());
		dzswjVo.setSxbt("个人不动产出租发票代开（增值税普通发票）");
		dzswjVo.setXzqhszDm(amountText);
		dzswjVo.setZgswskfjDm(taxOfficeCode);
	}

}


/**
 * Builds the application record. Dates and yes/no values are converted back from their display
 * forms, and names go back to codes through switchnr. The street comes from the shown name via
 * regionBeans, except for registered non-zrr taxpayers, who send the stored streetCode, regionCode
 * and office code region. Example: a shown 正常代开 gives fplxDm 01, and 差额征税代开 gives 02.
 */
private void fillFpdkSqVo() {
	applicationVo = new fpdksqVO();

	applicationVo.setJmyy(exemptionInfo.getValue2().toString());
	// replace needs lastSelection to be set, so requestServerDate must have answered before a
	// submit.
	applicationVo.setSqrq(lastSelection.replace("/", "-"));
	if(nsrdjxx==null){
		applicationVo.setJdxzDm(switchnr(streetField.getText().toString(), regionBeans));
		applicationVo.setXzqhszDm(amountText);
	}else{
		if(GlobalVar.getInstance().isZrr()){
			applicationVo.setJdxzDm(switchnr(streetField.getText().toString(), regionBeans));
			applicationVo.setXzqhszDm(amountText);
		}else{
			applicationVo.setJdxzDm(streetCode);
			applicationVo.setXzqhszDm(regionCode);		
			applicationVo.setZgswskfjDm(region);
		}
		
	}
	

	applicationVo.setDkfplbDm(switchnr(invoiceTypeField.getText().toString(), dkfplxBeans)); // 发票种类
	applicationVo.setFybh(paymentInfo.getValue2().toString());
	applicationVo.setSfzczf(yesNoToCode(paymentInfo.getValue1().toString()));
	applicationVo.setQxq(paymentInfo.getValue4().toString().replace("/", "-"));
	applicationVo.setQxz(paymentInfo.getValue5().toString().replace("/", "-"));
	applicationVo.setZjsrsfft(yesNoToCode(paymentInfo.getValue3().toString()));
	applicationVo.setJmslxDm(switchnr(exemptionInfo.getValue1(), bureauBeans2));
	if (nsrdjxx != null) {
		applicationVo.setDjxh(nsrdjxx.getDjxh());
	}
	if (invoiceModeView.getText().toString().equals("正常代开")) {
		applicationVo.setFplxDm("01");
	} else {
		applicationVo.setFplxDm("02");
	}
}

/**
 * Builds the seller and buyer record from the form. The ID type and both bank types are sent as
 * codes looked up by display name; djxh is set only when nsrdjxx exists.
 */
private void fillFpdkZzsVo() {
	fpdkZzsptfdVo = new fpdkzzsptfdVO();
	fpdkZzsptfdVo.setXhfsfzjzlDm(switchnr(idTypeText.getText().toString(), idTypeBeans));
	fpdkZzsptfdVo.setXhfsfzjhm(agentIdField.getText().toString());
	if (nsrdjxx != null) {
		fpdkZzsptfdVo.setXhfdjxh(nsrdjxx.getDjxh());
	}
	fpdkZzsptfdVo.setXhfnsrmc(nameEdit.getText().toString());
	fpdkZzsptfdVo.setXhfnsrsbh(taxIdEdit.getText().toString());
	fpdkZzsptfdVo.setXhfkhyhDm(switchnr(bankInfo.getBankAccount(), fkfCodes));
	fpdkZzsptfdVo.setXhfyhyywdmc(bankInfo.getBankName());
	fpdkZzsptfdVo.setXhfyhzh(bankInfo.getAccountNo());
	fpdkZzsptfdVo.setXhflxdh(contactPhoneEdit.getText().toString());
	fpdkZzsptfdVo.setXhfdz(addressEdit.getText().toString());

	fpdkZzsptfdVo.setGhfnsrmc(fkfNameEdit.getText().toString()); // 付款方名称
	fpdkZzsptfdVo.setGhfnsrsbh(fkfTaxNoEdit.getText().toString()); // 付款方识别号

	fpdkZzsptfdVo.setGhfkhyhDm(switchnr(buyerBankInfo.getBankAccount(), fkfCodes));
	fpdkZzsptfdVo.setGhfyhyywdmc(buyerBankInfo.getBankName().toString());
	fpdkZzsptfdVo.setGhfyhzh(buyerBankInfo.getAccountNo().toString());
	fpdkZzsptfdVo.setGhfdz(fkfAddressEdit.getText().toString()); // 付款方地址
	fpdkZzsptfdVo.setGhflxdh(fkfPhoneEdit.getText().toString()); // 付款方电话
	
}


// 项目信息
private void buildLwhwxmlData() {
	// Builds one fpdkZzsptfpHlmxGridlb per goods line, with tags written as &lt; and &gt; because
	// submitSave inserts currentCode into the inner taxML text without further escaping. je is
	// salesWithTax / 1.05 rounded by NumberUtils.formatTwoDecimals, and se is YtdUtils.calcTax of
	// that je. Example: salesWithTax 105 gives 105 / 1.05 = 100 for je. Each line's sjgsdq carries
	// the total line count. Every line's salesWithTax must be numeric text, since Double.valueOf
	// throws NumberFormatException on empty text.
	currentCode = "";
	for (int i = 0; i < lwhwxx.size(); i++) {

		String length = String.valueOf(lwhwxx.size());
		currentCode += "&lt;fpdkZzsptfpHlmxGridlb&gt;&lt;sjgsdq&gt;" + length + "&lt;/sjgsdq&gt;" + "&lt;hlsl&gt;"
				+ lwhwxx.get(i).getQuantity() + "&lt;/hlsl&gt;&lt;se&gt;"
				+ YtdUtils.calcTax(NumberUtils.formatTwoDecimals(Double.valueOf(lwhwxx.get(i).getSalesWithTax())/1.05)) + "&lt;/se&gt;&lt;dwslDm&gt;"
				+ switchnr(lwhwxx.get(i).getUnit(), dwslCodes) + "&lt;/dwslDm&gt;&lt;zzsfpuuid&gt;&lt;/zzsfpuuid&gt;"
				+ "&lt;slzsl&gt;&lt;/slzsl&gt;&lt;je&gt;"
				+ NumberUtils.formatTwoDecimals(Double.valueOf(lwhwxx.get(i).getSalesWithTax())/1.05) + "&lt;/je&gt;&lt;hldj&gt;"
				+ lwhwxx.get(i).getPrice() + "&lt;/hldj&gt;&lt;lrrDm&gt;&lt;/lrrDm&gt;&lt;hwlwmc&gt;"
				+ lwhwxx.get(i).getItemName() + "&lt;/hwlwmc&gt;&lt;xgrDm&gt;&lt;/xgrDm&gt;" + "&lt;ggxh&gt;"
				+ lwhwxx.get(i).getSpec() + "&lt;/ggxh&gt;" + "&lt;zzsfpmxuuid&gt;3&lt;/zzsfpmxuuid&gt;" + "&lt;xse&gt;"
				+ lwhwxx.get(i).getSalesWithTax() + "&lt;/xse&gt;+&lt;kce&gt;" + lwhwxx.get(i).getDeduction() + "&lt;/kce"
				+ "&gt;&lt;/fpdkZzsptfpHlmxGridlb&gt;";

	}
	System.out.println("劳务信息"+currentCode);
}

/**
 * 按显示名称查找代码.
 *
 * @param value the display name
 * @param items the code beans
 * @return the code, or an empty string if none matches
 */

public String switchnr(String value, java.util.List<CxdmBean> items) {
	String newValue = "";
	if(items==null||items.size()<0){
		return "";
	}
	// Compares each row's name with value after removing its spaces. A later match overwrites an
	// earlier one, and no match leaves the empty string. Example: value 居民 身份证 is compared as
	// 居民身份证.
	for (int i = 0; i < items.size(); i++) {
		if (items.get(i).getCxNr().equals(value.replace(" ", ""))) {
			newValue = items.get(i).getCxDm();
		}
	}
	return newValue;
}

/**
 * Inverse of switchnr: finds the name for a code, with spaces removed from the code first. A null
 * table, a null code or no match gives an empty string; with duplicate codes the last row wins.
 */
public String switchdm(String value, java.util.List<CxdmBean> items) {
	String newValue = "";
	if(items==null||items.size()<0){
		return "";
	}
	if(value==null){
		return "";
	}
	for (int i = 0; i < items.size(); i++) {
		if (items.get(i).getCxDm().equals(value.replace(" ", ""))) {
			newValue = items.get(i).getCxNr();
		}
	}
	return newValue;
}


/**
 * 从服务器上获取当前时间.
 */
private void requestServerDate() {
	// Asynchronous: lastSelection stays null until the server time arrives.
	DateUtils.getServerDate(mActivity, new ServerTimeListener() {

		@Override
		public void onServerTime(String serverTime) {
			lastSelection = serverTime;
		}
	});
}




	/** 按代码查询字典名称，order 为 0 时显示到 textView，1、2 时写入收款方、付款方银行信息. */
	private void loadDictText(String dmName, final String value,
			 String fieldName,
			final TextView textView,final int order) {
		
		// Builds a dictionary query for one code: a value list holding one RequestMapBean named
		// dmName, whose param maps fieldName to a one-element list.
		List<String> values = new ArrayList<String>();
		values.add(value);
		List<Map<String, Object>> param = new ArrayList<Map<String, Object>>();
		RequestMapBean requestMapBean = new RequestMapBean();
		Map<String, Object> fieldMap = new HashMap<String, Object>();
		fieldMap.put(fieldName, values);
		param.add(fieldMap);
		requestMapBean.setParam(param);
		requestMapBean.setDname(dmName);

		List<RequestMapBean> items = new ArrayList<RequestMapBean>();
		items.add(requestMapBean);

		Map<String, Object> requestData = new HashMap<String, Object>();
		requestData.put("value", items);

		DMUtils.queryDictByMap(getActivity(), requestData,
				new DMUtils.InitData() {
					@Override
					public void onResult(Object obj) {
						Map<String, Object> json = (Map<String, Object>) obj;
						// An empty answer or no matching row leaves the target field and bank data
						// as they were.
						if (json == null || json.size() <= 0) {
							return;
						}
						json = JSONUtils.parseMap(JSONUtils.toJson(json));
						List<Map<String, Object>> array = (ArrayList<Map<String, Object>>) json
								.get("value");
						List<Map<String, Object>> result = (ArrayList<Map<String, Object>>) array
								.get(0).get("data");
						if(result.size()==0)
							return;
						String text = (String) result.get(0).get("text");
						
						// order 0 writes the name into textView. order 1 and 2 ignore textView and
						// store the name as the bank type of bankInfo or buyerBankInfo. They then
						// rerun the three-state summary: all three filled gives 已填写完毕, any empty
						// gives 还有未填写的选项, and all empty gives 未填写, with the last check winning.
						if(order==0)
							textView.setText(text);
						else if(order==1){
							bankInfo.setBankAccount(text);
							if(!bankInfo.getBankAccount().equals("")&&!bankInfo.getAccountNo().equals("")&&!bankInfo.getBankName().equals(""))
							bankInfoField.setText("已填写完毕");
							if(bankInfo.getBankAccount().equals("")||bankInfo.getAccountNo().equals("")||bankInfo.getBankName().equals(""))
							bankInfoField.setText("还有未填写的选项");
							if(bankInfo.getBankAccount().equals("")&&bankInfo.getAccountNo().equals("")&&bankInfo.getBankName().equals(""))
								bankInfoField.setText("未填写");
						}
						else if(order==2){
							buyerBankInfo.setBankAccount(text);
							if(!buyerBankInfo.getBankAccount().equals("")&&!buyerBankInfo.getAccountNo().equals("")&&!buyerBankInfo.getBankName().equals(""))
							payeeBankInfoText.setText("已填写完毕");
							if(buyerBankInfo.getBankAccount().equals("")||buyerBankInfo.getAccountNo().equals("")||buyerBankInfo.getBankName().equals(""))
							payeeBankInfoText.setText("还有未填写的选项");
							if(buyerBankInfo.getBankAccount().equals("")&&buyerBankInfo.getAccountNo().equals("")&&buyerBankInfo.getBankName().equals(""))
								payeeBankInfoText.setText("未填写");
						}
						
					}
				});
	}

	
/**
 * Checks that the agent ID looks like an 18-character second-generation resident ID. Only the
 * argument's length is checked; the characters are read from agentIdField. The first 17 must be
 * digits, index 10 must be 0 or 1 and index 12 must be 0 to 3 (the tens digits of birth month and
 * day), and the last must be a digit or lowercase x. On success the buyer, goods, total and create
 * sections appear and the next button hides; any failure shows a toast and changes nothing.
 */
private void checkIdCard(String idCard) {
	if (idCard.length() == 18) {
 		String idCard1 = agentIdField.getText().toString();
 		String code8 = idCard1.substring(0, 17);
 		String bit7 = idCard1.substring(10, 11);
 		String bit9 = idCard1.substring(12, 13);
 		String code19 = idCard1.substring(17, 18);
 		Pattern p1 = Pattern.compile("[0-9]*");
 		Matcher mc = p1.matcher(code8);
 		Matcher mc1 = p1.matcher(code19);
 		if (!mc.matches() || (!bit7.equals("0") && !bit7.equals("1")) || (!bit9.equals("0") && !bit9.equals("1")
 				&& !bit9.equals("2") && !bit9.equals("3")) || (!mc1.matches() && !code19.equals("x"))) {
 			toast("请输入正确的二代身份证");
 			return;
 		} else {
 			nextButton.setVisibility(View.GONE);
			fkfInfoLayout.setVisibility(View.VISIBLE);
			fkfLayout.setVisibility(View.VISIBLE);
			itemListLayout.setVisibility(View.VISIBLE);
			addItemLayout.setVisibility(View.VISIBLE);
			totalAmountText.setVisibility(View.VISIBLE);
			createButton.setVisibility(View.VISIBLE);
			
			// A non-empty item id re-enables editing of the agent ID.
			if((!activityS.equals(""))){
				agentIdField.setEnabled(true);
			}
			// Unregistered users also get the region and street rows.
			if(nsrdjxx==null){
				regionLayout.setVisibility(View.VISIBLE);
		 		streetLayout.setVisibility(View.VISIBLE);
				divider1.setVisibility(View.VISIBLE);
		 		divider2.setVisibility(View.VISIBLE);
			}
 		}
	} else {
		toast("请输入正确的二代身份证");
		return;
	}
}


/**
 * 从GlobalVar中加载最新的纳税人信息.
 */
private void loadTaxpayerInfo() {
	// Reads the registered record and the current user; djxh is updated only when a record exists,
	// so without one it keeps its empty start value.
	nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
	user = GlobalVar.getInstance().getCurrentUser();
	if (nsrdjxx != null) {
		djxh = nsrdjxx.getDjxh();
	}
}
/**
 * 更新纳税人标志位.
 */
private void updateTaxpayerFlag() {
	if (nsrdjxx != null && !GlobalVar.getInstance().isZrr()) {
		position = 0;
	} else {
		position = 1;
	}
}
/**
 * 更新纳税人类型.
 */
private void updateTaxpayerType() {
	// createViewImpl calls this after loadTaxpayerInfo, so nsrdjxx is current; getnsrxx checks
	// currentIndex for 1.
	if (nsrdjxx == null) {
		currentIndex = 0;
	} else {
		if (GlobalVar.getInstance().isZrr()) {
			currentIndex = 1;
		} else {
			currentIndex = 2;
		}
	}
}
/**
 * Maps 是 to Y and 否 to N; any other text, including empty, gives an empty string.
 */
private String yesNoToCode(String name) {
	String num="";
	if(name.equals("是")){
		num="Y";
	}
	else if(name.equals("否")){
		num="N";
	}
	else if(name.equals("")){
		num="";
	}
	return  num;
}

/**
 * Maps Y to 是 and N to 否; any other code gives an empty string.
 */
private String codeToYesNo(String name) {
	String num="";
	if(name.equals("Y")){
		num="是";
	}
	else if(name.equals("N")){
		num="否";
	}
	else if(name.equals("")){
		num="";
	}
	return num;
}

/*
 * 小数部分有两位或更多时，用 NumberUtils 重新格式化金额.
 */
private String formatAmount(String amount){
	
	// The dot is counted in pointAfter, so a length of 3 or more means two or more decimals.
	// Example: 3.14159 has pointAfter .14159 (length 6) and is reformatted; 3.5 (pointAfter .5,
	// length 2) and 7 (no dot) come back unchanged.
	if(amount.indexOf(".")!=-1){
		
	String justAmount=amount.substring(0, amount.indexOf("."));
	double amount2=Double.valueOf(justAmount);
	String pointAfter=amount.substring(amount.indexOf("."), amount.length());
	int amountLength=pointAfter.length();
	if(amountLength>=3){
		
		
		
		System.out.println(NumberUtils.formatTwoDecimals(Double.valueOf(amount)));
		return NumberUtils.formatTwoDecimals(Double.valueOf(amount));
	}
	
		return amount;
		
	}
	
	
	return amount;
}
    List<String> optionList;
    List<String> messageList;
    /**
     * When false, myAdapter draws rows without appending a blank entry to lwhwxx; the delete
     * handler clears it, and initListView sets it back to true after each redraw.
     */
    private Boolean autoAppend = true;
    /**
     * Unit names offered by the unit picker; createViewImpl starts it empty, and the picker shows
     * a toast instead of opening while it is empty.
     */
    private List<String> idTypeList;
    /**
     * Focus flags, each 1 while its field in the row being edited has focus: itemCount for price,
     * rowIndex for the tax-inclusive sales amount and taxCount for the amount. The matching
     * watchers return early at 0, so text set by code from another field does not start a second
     * calculation.
     */
    int itemCount = 0;
    int rowIndex = 0;
    int taxCount = 0;


    /**
     * Holds a row's TextView so a recycled row view can skip findViewById.
     */
    private class MyViewhodler {
        TextView textView;
    }

    /**
     * Adapter for unfinished-line messages. Each item starts with the zero-based line number as
     * its first character, followed by the names of the missing fields.
     */
    private class jyadapter extends BaseAdapter {

        private List<String> items;

        public jyadapter(List<String> items) {
            super();
            this.items = items;
        }

        @Override
        public int getCount() {

            return items.size();
        }

        @Override
        public Object getItem(int position) {

            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewhodler myViewhodler;
            if (convertView == null) {
                myViewhodler = new MyViewhodler();
                convertView = View.inflate(getActivity(), R.layout.list_jyview,
                        null);
                myViewhodler.textView = (TextView) convertView
                        .findViewById(R.id.tv_view);
                convertView.setTag(myViewhodler);
            } else {
                myViewhodler = (MyViewhodler) convertView.getTag();
            }
            // Example: the item 2规格 shows 劳务货物信息3还有如下没有填写:规格.
            int a = Integer.valueOf(this.items.get(position).substring(0, 1)); //明细行号
            myViewhodler.textView.setText("劳务货物信息" + (a + 1) + "还有如下没有填写:"
                    + this.items.get(position).substring(1));
            return convertView;
        }

    }


    /**
     * Adapter showing each string as one row of list_item_popwindows.
     */
    class adapter extends BaseAdapter {

        private List<String> items;

        public adapter(List<String> items) {
            super();
            this.items = items;
        }

        @Override
        public int getCount() {

            return items.size();
        }

        @Override
        public Object getItem(int position) {

            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewhodler myViewhodler;
            if (convertView == null) {
                myViewhodler = new MyViewhodler();
                convertView = View.inflate(getActivity(),
                        R.layout.list_item_popwindows, null);
                myViewhodler.textView = (TextView) convertView
                        .findViewById(R.id.tv_view);
                convertView.setTag(myViewhodler);
            } else {
                myViewhodler = (MyViewhodler) convertView.getTag();
            }

            myViewhodler.textView.setText(this.items.get(position));
            return convertView;
        }

    }

    /**
     * quantityFocus and deductionFocus are the focus flags for the quantity and deduction fields.
     */
    int quantityFocus = 0;
    int deductionFocus = 0;
    /**
     * reservedCount is set to 1 around setText calls that restore a field, so the sales and
     * deduction watchers ignore that change. calcMode 0 means quantity times price drives the
     * amount; calcMode 1 means the amount is fixed and a new quantity or price is derived from it.
     * Losing focus on quantity or price resets calcMode to 0.
     */
    int reservedCount = 0;//表示是否是计算里面操作 0表示非计算 1表示计算
    int calcMode = 0;//操作数量获得焦点的模式 0表示计算 1表示手动操作

    /**
     * Bank data for one party. All three values start as empty strings, which the completeness
     * checks compare against.
     */
    class yhxx {
        private String bankAccount = "";
        private String bankName = "";
        private String accountNo = "";

        public String getAccountNo() {
            return accountNo;
        }

        public void setAccountNo(String accountNo) {
            this.accountNo = accountNo;
        }


        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }


        public String getBankAccount() {
            return bankAccount;
        }

        public void setBankAccount(String bankAccount) {
            this.bankAccount = bankAccount;
        }

    }

    /**
     * Row view factory for the goods section: initListView calls getView directly for each index
     * below itemCount2, and each row reads and writes lwhwxx entry i.
     */
    class myAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return itemCount2;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A fresh view is inflated on each call, so listeners from earlier draws are not
            // stacked onto one view.
            View view2 = View.inflate(mActivity, R.layout.fragment_zzsptfpdk_lwhwxx, null);
            ImageView id_lwhwxxdelete = (ImageView) view2.findViewById(R.id.iv_lwhwxxdelete);
            TextView tv_lwhwxx = (TextView) view2.findViewById(R.id.tv_lwhwxx);
            final EditText et_lwhwmc = (EditText) view2.findViewById(R.id.et_lwhwmc);
            RecongnizeImageView iv_speech_recongnizer = (RecongnizeImageView) view2.findViewById(R.id.iv_speech_recongnizer);
            final EditText et_gg = (EditText) view2.findViewById(R.id.et_gg);
            final TextView et_jldw = (TextView) view2.findViewById(R.id.et_jldw);
            final EditText et_sl = (EditText) view2.findViewById(R.id.et_sl);
            final EditText et_dj = (EditText) view2.findViewById(R.id.et_dj);
            final EditText et_hsxse = (EditText) view2.findViewById(R.id.et_hsxse);
            final EditText et_kce = (EditText) view2.findViewById(R.id.et_kce);
            final EditText et_je = (EditText) view2.findViewById(R.id.et_je);
            LinearLayout ll_jldw = (LinearLayout) view2.findViewById(R.id.ll_jldw);
            ImageView iv_jldw = (ImageView) view2.findViewById(R.id.iv_jldw);

            final int a = i + 1;
            tv_lwhwxx.setText("货物或应税劳务、服务名称信息" + a);


            iv_speech_recongnizer.setRecongnizeListener(new RecongnizeImageView.RecongnizeStringListener() {

                @Override
                public void onTextRecognized(String message) {
                    et_lwhwmc.setText(message);
                    et_lwhwmc.setSelection(et_lwhwmc.length());
                }

            });

            //删除一行数据
            id_lwhwxxdelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Deleting is refused for the last row. Otherwise the row counters drop
                    // together, the entry is removed, and the rows are redrawn with autoAppend
                    // cleared (initListView sets it back) before the total is recomputed. Example:
                    // three rows with pageSize 4; deleting one leaves itemCount2 2, pageSize 3 and
                    // two entries.
                    if (itemCount2 > 1) {
                        itemCount2--;
                        pageSize--;
                        autoAppend = false;
                        lwhwxx.remove(i);
                        initListView();
                        updateTotals();
                    } else {
                        toast("请至少保留一条信息");
                    }

                }
            });

            System.out.println("开票方式" + invoiceModeView.getText().toString());
            // In 正常代开 mode the user enters spec, quantity, price, tax-inclusive sales and amount,
            // and the deduction stays locked; in the other mode only the sales amount and
            // deduction are editable. The unit field is disabled in both modes and is set through
            // the picker.
            if (invoiceModeView.getText().toString().equals("正常代开")) {
                et_hsxse.setEnabled(true);
                et_kce.setEnabled(false);
                et_je.setEnabled(true);

                et_gg.setEnabled(true);
                et_jldw.setEnabled(false);
                et_sl.setEnabled(true);
                et_dj.setEnabled(true);

                ll_jldw.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Both the unit row and its icon open the same picker; the chosen entry's
                        // id goes into the row and into lwhwxx.
                        if (idTypeList.size() == 0) {
                            toast("没有数据");
                            return;
                        }
                        fdDialog = new fddiolog(mActivity, "计量单位", idTypeList, new fddiolog.OnListener() {

                            @Override
                            public void onSelect(String id, String content) {
                                et_jldw.setText(id);
                                lwhwxx.get(i).setUnit(id);
                                fdDialog.dismiss();
                            }
                        });
                        fdDialog.show();
                    }
                });
                iv_jldw.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (idTypeList.size() == 0) {
                            toast("没有数据");
                            return;
                        }
                        fdDialog = new fddiolog(mActivity, "计量单位", idTypeList, new fddiolog.OnListener() {

                            @Override
                            public void onSelect(String id, String content) {
                                et_jldw.setText(id);
                                lwhwxx.get(i).setUnit(id);
                                fdDialog.dismiss();
                            }
                        });
                        fdDialog.show();
                    }
                });


            } else {
                et_hsxse.setEnabled(true);
                et_kce.setEnabled(true);
                et_je.setEnabled(false);

                et_gg.setEnabled(false);
                et_jldw.setEnabled(false);
                et_sl.setEnabled(false);
                et_dj.setEnabled(false);
            }

            // When this row is the one pageSize points at, lwhwxx gets a blank entry so the reads
            // below have an entry to use. Example: on a new form, row a = 1 meets pageSize 1, so
            // one entry is added and pageSize becomes 2; pressing add then draws row a = 2, which
            // adds the second entry.
            if (pageSize == a && autoAppend) {
                System.out.println("经过");
                pageSize++;
                Zzs_lwhwxxsj zzs_lwhwxxsj = new Zzs_lwhwxxsj("", "", "", "", "", "", "", "", "");
                lwhwxx.add(zzs_lwhwxxsj);

            }
            System.out.println("大小" + lwhwxx.size());
            // Fields are filled before the watchers are attached, so these setText calls do not
            // run any calculation.
            et_lwhwmc.setText(lwhwxx.get(i).getItemName());
            et_gg.setText(lwhwxx.get(i).getSpec());
            et_jldw.setText(lwhwxx.get(i).getUnit());
            et_sl.setText(formatAmount(lwhwxx.get(i).getQuantity()));
            System.out.println("数量" + lwhwxx.get(i).getQuantity());

            et_dj.setText(formatAmount(lwhwxx.get(i).getPrice()));
            System.out.println("单价" + lwhwxx.get(i).getPrice());
            et_hsxse.setText(lwhwxx.get(i).getSalesWithTax());
            et_kce.setText(lwhwxx.get(i).getDeduction());
            et_je.setText(lwhwxx.get(i).getAmount());

            et_lwhwmc.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                // The name is stored on every change, with an emptied field stored as an empty
                // string.
                @Override
                public void afterTextChanged(Editable editable) {
                    System.out.println("输入的长度" + editable.length());
                    String a = et_lwhwmc.getText().toString();
                    if (TextUtils.isEmpty(a)) {
                        lwhwxx.get(i).setItemName("");
                        return;
                    } else {
                        lwhwxx.get(i).setItemName(a);
                    }

                }
            });

            et_gg.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                // Unlike the name, an emptied spec field leaves the previous spec in lwhwxx; the
                // unit watcher below behaves the same way.
                @Override
                public void afterTextChanged(Editable editable) {

                    String a = et_gg.getText().toString();

                    if (TextUtils.isEmpty(a)) {
                        return;
                    } else {
                        lwhwxx.get(i).setSpec(a);
                    }
                }
            });

            et_jldw.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    String a = et_jldw.getText().toString();

                    if (TextUtils.isEmpty(a)) {
                        return;
                    } else {
                        lwhwxx.get(i).setUnit(a);
                    }
                }
            });

            //数量
            et_sl.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                // Runs only while the quantity field has focus. A lone dot is cleared, and
                // emptying the field clears the derived sales amount and amount. A zero quantity
                // is rolled back to the stored one. With a price and calcMode 0, amount = quantity
                // × price and gross = amount × 1.05, and any sales amount is cleared: quantity 2
                // and price 50 give 100 and 105. Otherwise, with a sales amount or amount present
                // or calcMode 1, the amount is kept and price = amount / quantity: amount 100 and
                // quantity 4 give 25.
                @Override
                public void afterTextChanged(Editable editable) {
                    if (quantityFocus == 0) {
                        return;
                    }

                    if (et_sl.getText().toString().equals(".")) {
                        et_sl.setText("");
                        return;
                    }

                    //数量删空
                    if (TextUtils.isEmpty(et_sl.getText().toString())) {
                        calcMode = 0;
                        et_hsxse.setText("");
                        et_je.setText("");

                        lwhwxx.get(i).setSalesWithTax("");
                        lwhwxx.get(i).setAmount("");
                        lwhwxx.get(i).setGrossAmount("");
                        lwhwxx.get(i).setQuantity(et_sl.getText().toString());
                        updateTotals();
                        return;
                    }

                    // reservedCount is raised while the old quantity is restored, so the sales and
                    // deduction watchers ignore that change.
                    if (YtdUtils.parseAmount(et_sl.getText().toString()) == 0) {
                        reservedCount = 1;
                        et_sl.setText(lwhwxx.get(i).getQuantity());
                        reservedCount = 0;
                        toast("数量不能为0");
                        return;
                    }


                    if (!et_dj.getText().toString().equals("") && calcMode == 0) {

                        String sl = et_sl.getText().toString();
                        lwhwxx.get(i).setQuantity(et_sl.getText().toString());
                        String dj = et_dj.getText().toString();
                        lwhwxx.get(i).setPrice(et_dj.getText().toString());

                        Double sl_d = Double.valueOf(sl);
                        Double dj_d = Double.valueOf(dj);
                        Double je_d = sl_d * dj_d;
                        Double ksx_d = je_d * 1.05d;
                        //在计算金额显示的时候一律进行格式化
                        lwhwxx.get(i).setAmount(NumberUtils.formatTwoDecimals(je_d));
                        et_je.setText(NumberUtils.formatTwoDecimals(je_d));

                        if (!et_hsxse.getText().toString().equals("")) {
                            lwhwxx.get(i).setSalesWithTax("");
                            et_hsxse.setText("");
                        }


                        lwhwxx.get(i).setGrossAmount(NumberUtils.formatTwoDecimals(ksx_d));

                        updateTotals();

                    } else if (!et_hsxse.getText().toString().equals("") || !et_je.getText().toString().equals("") || calcMode == 1) {
                        calcMode = 1;
                        et_hsxse.setText("");
                        lwhwxx.get(i).setSalesWithTax("");
                        Double je_d = Double.valueOf(et_je.getText().toString());
                        DecimalFormat df = new DecimalFormat("0.000000");
                        Double sl_d = Double.valueOf(et_sl.getText().toString());
                        Double dj_d = je_d / sl_d;
                        et_dj.setText(NumberUtils.formatTwoDecimals(dj_d));
                        // The field shows the price formatted to two decimals, while lwhwxx keeps
                        // six decimals.
                        lwhwxx.get(i).setPrice(df.format(dj_d));
                    }

                    lwhwxx.get(i).setQuantity(et_sl.getText().toString());

                }
            });


            //单价
            et_dj.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                // The raw price is stored first, even without focus. With focus, a lone dot is
                // cleared and an empty field clears the derived values. With a quantity and
                // calcMode 0, amount = quantity × price and gross = amount × 1.05: quantity 3 and
                // price 10 give 30 and 31.5. Otherwise the amount is kept and quantity = amount /
                // price, shown with four decimals and stored with six: amount 30 and price 7.5
                // give 4.0000.
                @Override
                public void afterTextChanged(Editable editable) {

                    lwhwxx.get(i).setPrice(et_dj.getText().toString());

                    if (itemCount == 0) {
                        return;
                    }


                    if (et_dj.getText().toString().equals(".")) {
                        et_dj.setText("");
                        return;

                    }


                    if (TextUtils.isEmpty(et_dj.getText().toString())) {
                        calcMode = 0;
                        et_hsxse.setText("");
                        et_je.setText("");
                        lwhwxx.get(i).setSalesWithTax("");
                        lwhwxx.get(i).setGrossAmount("");
                        lwhwxx.get(i).setAmount("");
                        lwhwxx.get(i).setPrice("");
                        updateTotals();
                        return;
                    }


                    if (!et_sl.getText().toString().equals("") && calcMode == 0) {

                        String sl = et_sl.getText().toString();
                        String dj = et_dj.getText().toString();
                        lwhwxx.get(i).setPrice(dj);
                        lwhwxx.get(i).setQuantity(sl);

                        Double sl_d = Double.valueOf(sl);
                        Double dj_d = Double.valueOf(dj);
                        Double je_d = sl_d * dj_d;

                        Double ksx_d = je_d * 1.05d;
                        lwhwxx.get(i).setAmount(NumberUtils.formatTwoDecimals(je_d));
                        et_je.setText(NumberUtils.formatTwoDecimals(je_d));

                        if (!et_hsxse.getText().toString().equals("")) {
                            lwhwxx.get(i).setSalesWithTax("");
                            et_hsxse.setText("");
                        }


                        lwhwxx.get(i).setGrossAmount(NumberUtils.formatTwoDecimals(ksx_d));
                        updateTotals();

                    } else if (!et_hsxse.getText().toString().equals("") || !et_je.getText().toString().equals("") || calcMode == 1) {
                        calcMode = 1;
                        et_hsxse.setText("");
                        lwhwxx.get(i).setSalesWithTax("");
                        Double je_d = Double.valueOf(et_je.getText().toString());
                        DecimalFormat df = new DecimalFormat("0.0000");
                        DecimalFormat df1 = new DecimalFormat("0.000000");
                        Double sl_d = Double.valueOf(et_dj.getText().toString());
                        Double dj_d = je_d / sl_d;
                        et_sl.setText(df.format(dj_d));
                        lwhwxx.get(i).setQuantity(df1.format(dj_d));
                    }


                }
            });

            et_hsxse.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                // Runs only while the sales field has focus and no restore is in progress.
                // Emptying it clears the whole line when there is no deduction, and otherwise
                // restores the stored value. With quantity and price, amount = sales / 1.05 and
                // price = that amount, rounded to two decimals, divided by quantity: sales 210 and
                // quantity 2 give amount 200 and price 100. Without both, a quantity still yields
                // a price the same way, and the amount follows the invoice mode below.
                @Override
                public void afterTextChanged(Editable editable) {

                    String a = et_hsxse.getText().toString();


                    if (rowIndex == 0) {
                        return;
                    }

                    if (reservedCount == 1) {
                        return;
                    }

                    if (et_hsxse.getText().toString().equals(".")) {
                        et_hsxse.setText("");
                        return;
                    }

                    if (TextUtils.isEmpty(et_hsxse.getText().toString())) {

                        if (et_kce.getText().toString().equals("")) {

                            et_dj.setText("");
                            et_sl.setText("");
                            et_je.setText("");

                            reservedCount = 1;
                            et_kce.setText("");
                            reservedCount = 0;

                            lwhwxx.get(i).setPrice("");
                            lwhwxx.get(i).setQuantity("");
                            lwhwxx.get(i).setAmount("");
                            lwhwxx.get(i).setGrossAmount("");
                            lwhwxx.get(i).setSalesWithTax("");
                            lwhwxx.get(i).setDeduction("");

                            updateTotals();

                            return;
                        } else {
                            et_hsxse.setText(lwhwxx.get(i).getSalesWithTax());
                            toast("含税销售额必须大于扣除额");
                            return;
                        }
                    }


                    if (!et_sl.getText().toString().equals("") && !et_dj.getText().toString().equals("")) {
                        DecimalFormat df1 = new DecimalFormat("0.000000");

                        Double sl_d = Double.valueOf(et_sl.getText().toString());
                        Double dj_d = Double.valueOf(NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(et_hsxse.getText().toString()) / 1.05d))) / sl_d;
                        et_dj.setText(NumberUtils.formatTwoDecimals(dj_d));
                        lwhwxx.get(i).setPrice(df1.format(dj_d));

                        Double je_d = Double.valueOf(a) / 1.05d;

                        et_je.setText(NumberUtils.formatTwoDecimals(je_d));
                        lwhwxx.get(i).setAmount(NumberUtils.formatTwoDecimals(je_d));

                        lwhwxx.get(i).setGrossAmount(a);
                        lwhwxx.get(i).setSalesWithTax(a);

                        updateTotals();

                    } else {
                        DecimalFormat df1 = new DecimalFormat("0.000000");

                        if (!et_sl.getText().toString().equals("")) {
                            Double sl_d = Double.valueOf(et_hsxse.getText().toString());
                            Double dj_d = Double.valueOf(NumberUtils.formatTwoDecimals(Double.valueOf(sl_d / 1.05d)));
                            Double dj_d1 = dj_d / Double.valueOf(et_sl.getText().toString());
                            et_dj.setText(NumberUtils.formatTwoDecimals(dj_d1));
                            lwhwxx.get(i).setPrice(df1.format(dj_d1));
                        }


                        Double je_d = Double.valueOf(a);
                        // In 正常代开 mode, amount = (sales − deduction) / 1.05. In the other mode the
                        // deduction is added back, but only while 0 < deduction ≤ sales: sales
                        // 1105 and deduction 100 give 1005 / 1.05 + 100 = 1057.14. A sales amount
                        // below a filled deduction is rolled back with a toast, and with no
                        // deduction only the sales text is stored.
                        if (invoiceModeView.getText().toString().equals("正常代开")) {


                            Double je_d1 = (je_d - YtdUtils.parseAmount(et_kce.getText().toString())) / 1.05d;
                            et_je.setText(NumberUtils.formatTwoDecimals(je_d1));
                            lwhwxx.get(i).setAmount(NumberUtils.formatTwoDecimals(je_d1));

                            lwhwxx.get(i).setGrossAmount(a);
                            lwhwxx.get(i).setSalesWithTax(a);

                            updateTotals();
                        } else {
                            if (je_d >= YtdUtils.parseAmount(et_kce.getText().toString()) && YtdUtils.parseAmount(et_kce.getText().toString()) > 0) {
                                Double je_d1 = (je_d - YtdUtils.parseAmount(et_kce.getText().toString())) / 1.05d + YtdUtils.parseAmount(et_kce.getText().toString());
                                et_je.setText(NumberUtils.formatTwoDecimals(je_d1));
                                lwhwxx.get(i).setAmount(NumberUtils.formatTwoDecimals(je_d1));

                                lwhwxx.get(i).setGrossAmount(a);
                                lwhwxx.get(i).setSalesWithTax(a);

                                updateTotals();
                            } else {
                                if (!et_kce.getText().toString().equals("")) {
                                    reservedCount = 1;
                                    et_hsxse.setText(lwhwxx.get(i).getSalesWithTax());
                                    reservedCount = 0;
                                    toast("含税销售额必须大于扣除额");
                                }

                                lwhwxx.get(i).setSalesWithTax(et_hsxse.getText().toString());
                            }

                        }


                    }


                }
            });


            et_sl.setOnFocusChangeListener(new View.OnFocusChangeListener() {


                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Losing focus on quantity or price resets calcMode, so the next edit starts
                    // from quantity × price again.
                    if (hasFocus) {
                        quantityFocus = 1;
                    } else {
                        quantityFocus = 0;
                        calcMode = 0;
                    }
                }
            });


            et_hsxse.setOnFocusChangeListener(new View.OnFocusChangeListener() {


                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        rowIndex = 1;
                    } else {
                        rowIndex = 0;
                    }
                }
            });


            et_dj.setOnFocusChangeListener(new View.OnFocusChangeListener() {


                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        itemCount = 1;
                    } else {
                        itemCount = 0;
                        calcMode = 0;
                    }
                }
            });


            et_je.setOnFocusChangeListener(new View.OnFocusChangeListener() {


                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        taxCount = 1;
                    } else {
                        taxCount = 0;
                    }
                }
            });

            et_kce.setOnFocusChangeListener(new View.OnFocusChangeListener() {


                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        deductionFocus = 1;
                    } else {
                        deductionFocus = 0;
                    }
                }
            });


            et_kce.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                // Runs only while the deduction field has focus and no restore is in progress. An
                // emptied deduction is restored when a sales amount exists. A deduction entered
                // before any sales amount is cleared with a toast, and one larger than the sales
                // amount is rolled back. Otherwise amount = (sales − deduction) / 1.05 + deduction
                // and gross = sales: sales 525 and deduction 105 give 420 / 1.05 + 105 = 505.
                @Override
                public void afterTextChanged(Editable editable) {

                    String a = et_kce.getText().toString();
                    if (deductionFocus == 0) {
                        return;
                    }

                    if (reservedCount == 1) {
                        return;
                    }


                    if (et_kce.getText().toString().equals(".")) {
                        et_kce.setText("");
                        return;
                    }


                    if (TextUtils.isEmpty(a)) {

                        if (!et_hsxse.getText().toString().equals("")) {
                            reservedCount = 1;
                            et_kce.setText(lwhwxx.get(i).getDeduction());
                            reservedCount = 0;
                            toast("扣除额不能是空");
                        }

                        return;
                    }

                    if (et_hsxse.getText().toString().equals("")) {
                        reservedCount = 1;
                        et_kce.setText("");
                        reservedCount = 0;
                        lwhwxx.get(i).setDeduction("");
                        toast("请先输入含税销售额");
                    } else {

                        if (Double.valueOf(et_kce.getText().toString()) > Double.valueOf(et_hsxse.getText().toString())) {
                            reservedCount = 1;
                            et_kce.setText(lwhwxx.get(i).getDeduction());
                            reservedCount = 0;
                            toast("扣除额需要小于含税销售额");
                        } else {
                            //正常计算方式
                            Double je_d = (Double.valueOf(et_hsxse.getText().toString()) - YtdUtils.parseAmount(et_kce.getText().toString())) / 1.05d + YtdUtils.parseAmount(et_kce.getText().toString());
                            Double hx_d = je_d * 1.05d;

                            lwhwxx.get(i).setDeduction(a);
                            et_je.setText(NumberUtils.formatTwoDecimals(je_d));
                            lwhwxx.get(i).setAmount(NumberUtils.formatTwoDecimals(je_d));
                            lwhwxx.get(i).setGrossAmount(et_hsxse.getText().toString());
                            updateTotals();
                        }

                    }


                    System.out.println("hw" + lwhwxx.get(i).getDeduction());

                }
            });


            et_je.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                // Runs only while the amount field has focus. Emptying it clears quantity, price
                // and sales. Otherwise any sales amount is cleared, gross = amount × 1.05, and
                // when a quantity exists price = amount / quantity: amount 100 and quantity 4 give
                // price 25 and gross 105.
                @Override
                public void afterTextChanged(Editable editable) {

                    String a = et_je.getText().toString();


                    if (taxCount == 0) {
                        return;
                    }
                    if (et_je.getText().toString().equals(".")) {
                        et_je.setText("");
                        return;
                    }
                    if (TextUtils.isEmpty(et_je.getText().toString())) {
                        et_dj.setText("");
                        et_sl.setText("");
                        et_hsxse.setText("");
                        lwhwxx.get(i).setPrice("");
                        lwhwxx.get(i).setQuantity("");
                        lwhwxx.get(i).setSalesWithTax("");
                        lwhwxx.get(i).setGrossAmount("");
                        lwhwxx.get(i).setAmount("");
                        updateTotals();
                        return;
                    }


                    if (!et_sl.getText().toString().equals("") && !et_dj.getText().toString().equals("")) {

                        DecimalFormat df1 = new DecimalFormat("0.000000");
                        Double sl_d = Double.valueOf(et_sl.getText().toString());
                        Double dj_d = Double.valueOf(et_je.getText().toString()) / sl_d;

                        et_dj.setText(NumberUtils.formatTwoDecimals(dj_d));
                        lwhwxx.get(i).setPrice(df1.format(dj_d));

                        //含税销售额
                        Double ksh = Double.valueOf(a) * 1.05d;

                        if (!et_hsxse.getText().toString().equals("")) {
                            et_hsxse.setText("");
                            lwhwxx.get(i).setSalesWithTax("");

                        }


                        lwhwxx.get(i).setGrossAmount(NumberUtils.formatTwoDecimals(ksh));

                        lwhwxx.get(i).setAmount(a);

                        updateTotals();

                    } else {
                        DecimalFormat df1 = new DecimalFormat("0.000000");

                        if (!et_sl.getText().toString().equals("")) {
                            Double sl_d = Double.valueOf(et_sl.getText().toString());
                            Double dj_d = Double.valueOf(a) / sl_d;
                            et_dj.setText(NumberUtils.formatTwoDecimals(dj_d));
                            lwhwxx.get(i).setPrice(df1.format(dj_d));


                        }

                        //含税销售额
                        Double ksh = Double.valueOf(a) * 1.05d;
                        if (!et_hsxse.getText().toString().equals("")) {
                            et_hsxse.setText("");
                            lwhwxx.get(i).setSalesWithTax("");

                        }

                        lwhwxx.get(i).setGrossAmount(NumberUtils.formatTwoDecimals(ksh));

                        lwhwxx.get(i).setAmount(a);

                        updateTotals();
                    }
                }
            });

            return view2;
        }
    }

    /**
     * Order matters here. Views are injected before anything touches them, and the taxpayer is
     * read before the flags and layout that depend on it. lwhwxx is replaced before any row is
     * drawn, because the static list could still hold another screen's lines. Then either a draft
     * loads and its handler draws the rows, or the blank form draws one row at once.
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_zzsptfpdk, null);
        ViewUtils.inject(this, rootView);
        setTitle("增值税普通发票代开");
        loadTaxpayerInfo();
        updateTaxpayerFlag();
        updateTaxpayerType();
        updateTaxpayerView();
        requestServerDate();
        lwhwxx = new ArrayList<Zzs_lwhwxxsj>();
        idTypeList = new ArrayList<String>();
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkIdCard(agentIdField.getText().toString());
            }
        });
        addItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding a row only raises the count and redraws; myAdapter appends the blank
                // entry for it when that row is drawn.
                itemCount2++;
                autoAppend = true;
                initListView();
            }
        });
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request objects are rebuilt from the current form right before each save.
                buildRequestData();
                submitSave();
            }
        });
        // A non-empty itemId reopens a saved draft; getnsrxx redraws the rows once the draft
        // arrives, with diolog shown until then.
        if (!itemId.equals("")) {
            diolog = ProgressDialog.show(mActivity, "", "预填单加载中");
            getnsrxx();
        } else {
            initListView();
        }
        return rootView;
    }

    /** Draws one row of myAdapter per goods line into the goods section. */
    private void initListView() {
        // Old row views are removed first, so a redraw does not duplicate rows. autoAppend is
        // reset afterwards, so a delete suppresses appending for one redraw only.
        itemListLayout.removeAllViews();
        myAdapter rows = new myAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            itemListLayout.addView(rows.getView(i, null, itemListLayout));
        }
        autoAppend = true;
    }

    /** Shows the sum of the lines' sales amounts (含税销售额). */
    private void updateTotals() {
        // Lines with an empty or null sales amount are skipped: lines with 105 and an empty amount
        // total 105.
        double total = 0;
        for (Zzs_lwhwxxsj item : lwhwxx) {
            String value = item.getSalesWithTax() == null || item.getSalesWithTax().equals("")
                    ? item.getSalesWithTax() : item.getSalesWithTax();
            if (value != null && !value.equals("")) {
                total += Double.valueOf(value);
            }
        }
        totalAmountText.setText("合计：" + NumberUtils.formatTwoDecimals(total));
    }

    /** Loads the streets of the given regions into regionBeans and shows the saved street. */
    private void loadStreets(List<String> regionCodes) {
        // Sends one dictionary query for all given region codes. The answer's rows become
        // regionBeans as code and text pairs, after which streetField shows the name for
        // invoiceTypeCode, or empty text if that code has no match.
        List<Map<String, Object>> param = new ArrayList<Map<String, Object>>();
        Map<String, Object> fieldMap = new HashMap<String, Object>();
        fieldMap.put("xzqhsz_dm", regionCodes);
        param.add(fieldMap);
        RequestMapBean requestMapBean = new RequestMapBean();
        requestMapBean.setParam(param);
        requestMapBean.setDname("dm_gy_jdxz");
        List<RequestMapBean> items = new ArrayList<RequestMapBean>();
        items.add(requestMapBean);
        Map<String, Object> requestData = new HashMap<String, Object>();
        requestData.put("value", items);
        DMUtils.queryDictByMap(getActivity(), requestData, new DMUtils.InitData() {
            @Override
            public void onResult(Object obj) {
                Map<String, Object> json = (Map<String, Object>) obj;
                if (json == null || json.size() <= 0) {
                    return;
                }
                json = JSONUtils.parseMap(JSONUtils.toJson(json));
                List<Map<String, Object>> array = (List<Map<String, Object>>) json.get("value");
                List<Map<String, Object>> result = (List<Map<String, Object>>) array.get(0).get("data");
                regionBeans = new ArrayList<CxdmBean>();
                for (Map<String, Object> row : result) {
                    CxdmBean bean = new CxdmBean();
                    bean.setCxDm(String.valueOf(row.get("code")));
                    bean.setCxNr(String.valueOf(row.get("text")));
                    regionBeans.add(bean);
                }
                streetField.setText(switchdm(invoiceTypeCode, regionBeans));
            }
        });
    }
}
