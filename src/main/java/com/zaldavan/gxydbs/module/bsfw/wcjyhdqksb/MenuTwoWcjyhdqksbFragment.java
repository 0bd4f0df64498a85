/*
 * Drives a form for reporting out-of-area business activity, either new or reopened for editing.
 * In create mode, checkTysljk must pass before loadDefaultData fetches the server date, the
 * certificate list and two code dictionaries. In edit mode, selected by an "sxid" extra, loadSxXml
 * fetches the saved XML, loadCodeTables resolves its codes, and then fillForm fills the views. Two
 * row lists, lwhwBeans and jnskBeans, are shared by reference with inline adapters; their
 * TextWatchers and pickers write straight back into the beans and keep the totals current. On
 * submit, validateForm gates buildFormXml and buildSubmitXml, whose strings go in a Bundle to
 * MenuTwoWbnsrjydbydjPdfFragment.
 */
package com.zaldavan.gxydbs.module.bsfw.wcjyhdqksb;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.model.ZsxmBean;
import com.zaldavan.gxydbs.base.model.zspmBean;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.SwjgDialog;
import com.zaldavan.gxydbs.module.bsfw.wbnsrjydbydj.MenuTwoWbnsrjydbydjPdfFragment;
import com.zaldavan.gxydbs.module.bsfw.vatdeduction.TcxsDiolog;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.ssda.byysbcx.DialogZsxmPm;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.custom.MyListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 外出经营活动情况申报页面
 */
public class MenuTwoWcjyhdqksbFragment extends BaseFragment {

    @ViewInject(R.id.tv_nsrmc)
    private TextView nsrmcText;
    @ViewInject(R.id.tv_nsrsbh)
    private TextView nsrsbhText;
    @ViewInject(R.id.tv_sqrq)
    private TextView sqrqText;
    /**
     * Tapping this view opens the certificate-number picker; the chosen number becomes its text
     * and is also the key fillFromZmbh matches against bydjList.
     */
    @ViewInject(R.id.tv_wcjyhdsb_wjzbh)
    private TextView wjzbhText;
    /**
     * fillFromZmbh overwrites this field and zmyxqzText whenever a certificate is chosen,
     * converting the server's dashed date prefix to slashes; buildSubmitXml converts the slashes
     * back to dashes.
     */
    @ViewInject(R.id.tv_wcjyhdsb_zmyxqq)
    private TextView zmyxqqText;
    @ViewInject(R.id.tv_wbnsr_zmyxqz)
    private TextView zmyxqzText;
    @ViewInject(R.id.tv_wcjyhdsb_sjjyqq)
    private TextView sjjyqqText;
    @ViewInject(R.id.tv_wcjyhdsb_sjjyqz)
    private TextView sjjyqzText;
    /**
     * Set by the date picker, or by fillFromZmbh from the certificate start date, but only while
     * the field is still empty.
     */
    @ViewInject(R.id.tv_wcjyhdsb_ddrq)
    private TextView ddrqText;
    @ViewInject(R.id.tv_wcjyhdsb_byrq)
    private TextView byrqText;
    /**
     * Only the office name from SwjgDialog is kept here; the code passed alongside it is dropped,
     * and the XML builders send this display text.
     */
    @ViewInject(R.id.tv_wcjyhdsb_jydd)
    private TextView jyddText;
    @ViewInject(R.id.ed_wcjyhdsb_xxdz)
    private EditText xxdzEdit;
    @ViewInject(R.id.ed_wcjyhdsb_hwcfdd)
    private EditText hwcfddEdit;

    @ViewInject(R.id.lv_wcjyhdqklw)
    private MyListView lwListView;
    /**
     * The typed total is formatted through NumberUtils.formatTwoDecimals by the row watcher, but
     * fillForm writes the raw Double string, so "150.5" can appear instead of a two-decimal form.
     */
    @ViewInject(R.id.tv_wcjyhdsb_sxyyehj)
    private TextView sxyyehjText;
    @ViewInject(R.id.tv_wcjyhdsb_jknshj)
    private TextView jknshjText;


    @ViewInject(R.id.lv_jnskqk)
    private MyListView jnskListView;

    /**
     * The label is switched to the edit caption in createViewImpl when an "sxid" extra is present.
     */
    @ViewInject(R.id.btn_wcjyhdqksb)
    private Button submitButton;

    /**
     * Read from the GlobalVar singleton once, when the fragment is constructed; checkTysljk
     * returns early when it is null, and the other loaders and XML builders read its fields
     * directly.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    // 获取系统时间对象
    private Calendar calendar = Calendar.getInstance();
    /**
     * Replaced by a new dialog on every tap of the business-location view, so it only ever refers
     * to the most recent one.
     */
    private SwjgDialog swjgDialog;
    // 外出经营活动税收管理证明列表
    private List<Map<String, Object>> bydjList = new ArrayList<Map<String, Object>>();
    /**
     * Written by WcjyhdssglzmLwxxResponseHandler, which reaches into this package-visible field
     * directly.
     */
    Map<String, Object> bydjMap;
    /**
     * Parallel to bydjList: slot i holds the number of row i, and it stays null when that row's
     * number is missing, so the picker can list null entries.
     */
    String[] zmbhArray;
    /**
     * Shared by every picker in the payment adapter; each click overwrites it, and the listeners
     * dismiss through this field, so they act on the dialog opened last.
     */
    DialogZsxmPm zsxmDialog;

    // 外出经营活动税收管理证明劳务信息明细
    List<Map<String, Object>> wssglzmLwList = new ArrayList<Map<String, Object>>();

    // 回显时按代码查询的代码表数据
    List<Map<String, Object>> pzzgList = new ArrayList<Map<String, Object>>();
    /**
     * Filled by loadCodeTables in edit mode and only appended to; fillForm copies element 0 of
     * each of these lists into every restored payment row as "code,text".
     */
    List<Map<String, Object>> pzzlList = new ArrayList<Map<String, Object>>();
    List<Map<String, Object>> zsxmList = new ArrayList<Map<String, Object>>();
    List<Map<String, Object>> zspmList = new ArrayList<Map<String, Object>>();

    /**
     * ZsxmBean is used as a plain code/text pair for the lists below: setZsxmDm takes the code and
     * setZsxmNr takes the display text.
     */
    List<ZsxmBean> zsxmDictList = new ArrayList<ZsxmBean>(); // 征收项目代码
    /**
     * Entries are appended from the item list a project pick returns, and the item picker offers
     * whatever has accumulated here.
     */
    List<ZsxmBean> selectedZsxmList = new ArrayList<ZsxmBean>(); // 所选征收项目下的征收品目
    /**
     * Appended to by loadPzzlDict and offered by every row's voucher-type picker.
     */
    List<ZsxmBean> pzzlZsxmList = new ArrayList<ZsxmBean>(); // 凭证种类代码
    /**
     * Cleared and refilled by loadZsxmByPzzl after each voucher-type choice, so every row's track
     * picker shows the tracks for the type chosen last, in any row.
     */
    List<ZsxmBean> pzzgZsxmList = new ArrayList<ZsxmBean>(); // 完税凭证字轨
    /**
     * Replaced by the item list the project dialog returns; it is only read to copy items into
     * selectedZsxmList.
     */
    List<zspmBean> zspmBeanList = new ArrayList<zspmBean>(); // 征收品目

    /**
     * Shared by reference with WcjyhdJnskAdapter, so row edits and deletions made in the adapter
     * land directly in this list, which validateForm and buildJnskXml read.
     */
    List<WcjyhdqkjnskBean> jnskBeans = new ArrayList<WcjyhdqkjnskBean>();
    /**
     * Comes from the intent in edit mode or from PbUtils.generateUuid in create mode;
     * buildSubmitXml uses it as lcslid, sxid and the zip file name.
     */
    String sxid;

    /**
     * Holds the saved form payload from loadSxXml until loadCodeTables has resolved its codes and
     * passes it to fillForm.
     */
    Map<String, Object> yspzMap;
    /**
     * Only checkTysljk sets this, and the submit branch refuses to build anything while it is
     * false.
     */
    Boolean hasPrecondition=false;
    /**
     * Besides relabelling the button, "0" makes loadDefaultData generate a new sxid and prefill
     * the name and ID views from nsrdjxx.
     */
    private String sxType = "0";//0:新增，1：修改
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wcjyhdqksb, container, false);
        // Must run before any view field is used; every @ViewInject field is null until this call
        // binds it.
        ViewUtils.inject(this, view);
        // Without intent extras neither branch runs, so the title, the precondition check and
        // every data load are skipped and the form stays blank.
        if (mActivity.getIntent().getExtras() != null) {
            final Bundle extras = mActivity.getIntent().getExtras();
            setTitle(extras.getString("title"));
            // Edit mode starts loadSxXml and loadDefaultData back to back; both are asynchronous,
            // so their callbacks may finish in either order.
            if (extras.containsKey("sxid")) {
                sxType = "1";
                submitButton.setText("修改");
                sxid = extras.getString("sxid");
                loadSxXml(sxid);
                loadDefaultData();
            } else {
                checkTysljk();
            }
        }
        return view;
    }

    /**
     * 统一受理校验
     */
    private void checkTysljk(){
        if(nsrdjxx==null)
            return;
        AnimDialogHelper.alertProgressMessage(mActivity);
        TysljkUtils.queryTysljk(mActivity, nsrdjxx.getDjxh(), "LCSXA011024001", "SLSXA011024001", new TysljkUtils.onJkResultListener() {
            @Override
            public void onResult(boolean hasPrecondition) {
                MenuTwoWcjyhdqksbFragment.this.hasPrecondition = hasPrecondition;
                if (MenuTwoWcjyhdqksbFragment.this.hasPrecondition) {
                    loadDefaultData();
                }
            }
        });
    }

    /**
     * Fetches the saved record through service D6666, walks DzswjYspXmlsjbVO to yspzXmlsj, and
     * collects the codes used by the payment grid; fillForm runs only through loadCodeTables, so
     * when the saved record has no jnskxxGrid the form is not filled.
     */
    private void loadSxXml(String sxid) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        // 获得业务数据
        Map<String, Object> map = new HashMap<String, Object>();
        // The request body is a hand-built XML fragment with the sxid concatenated between the
        // tags.
        map.put("s", "<sxid>" + sxid + "</sxid>");
        map.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        RemoteServiceInvoker.invokeService("D6666",map, new ServiceResponseHandler(mActivity) {

            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                // The result is serialised to JSON and parsed back into a Map before its nested
                // objects are cast.
                Map<String, Object> _map_result = JSONUtils.parseMap(JSONUtils.toJson((Map<?, ?>) result));
                Map<String, Object> mapxml = (Map<String, Object>) _map_result.get("DzswjYspXmlsjbVO");
                yspzMap = (Map<String, Object>) mapxml.get("yspzXmlsj");
                if (yspzMap.containsKey("jnskxxGrid") && yspzMap.get("jnskxxGrid") != null) {
                    // Each row contributes at most one code per list, and duplicates are kept: two
                    // rows with pzzlDm "01" and "01" give pzzlCodes ["01", "01"].
                    List<Map<String, Object>> jnskList = JSONUtils.getListValue((Map<String, Object>) yspzMap.get("jnskxxGrid"), "jnskxxGridlb");
                    List<String> pzzgCodes = new ArrayList<>();
                    List<String> pzzlCodes = new ArrayList<>();
                    List<String> zsxmCodes = new ArrayList<>();
                    List<String> zspmCodes = new ArrayList<>();

                    // Rows lacking a key, or holding null for it, add nothing to that list, so the
                    // four lists can differ in length.
                    for (Map<String, Object> jnskBean : jnskList) {
                        if (jnskBean.containsKey("pzzlDm") && jnskBean.get("pzzlDm") != null) {
                            pzzlCodes.add(jnskBean.get("pzzlDm").toString());
                        }
                        if (jnskBean.containsKey("pzzgDm") && jnskBean.get("pzzgDm") != null) {
                            pzzgCodes.add(jnskBean.get("pzzgDm").toString());
                        }
                        if (jnskBean.containsKey("zsxmDm") && jnskBean.get("zsxmDm") != null) {
                            zsxmCodes.add(jnskBean.get("zsxmDm").toString());
                        }
                        if (jnskBean.containsKey("zspmDm") && jnskBean.get("zspmDm") != null) {
                            zspmCodes.add(jnskBean.get("zspmDm").toString());
                        }
                    }
                    loadCodeTables(pzzgCodes, pzzlCodes, zsxmCodes, zspmCodes);
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String method) {
                super.handleError(error, method);
            }
        });
    }


    /**
     * Restores the header views, the labour rows with their two totals, and the payment rows from
     * the saved map. Rows are appended to the existing lists without clearing them first, and each
     * list's adapter is refreshed once its rows are added.
     */
    private void fillForm(Map<String, Object> map) {
        if (map.containsKey("wcjyhdqksbxxbVO")) {
            Map<String, Object> wcjyhdbxxbVO = (Map<String, Object>) map.get("wcjyhdqksbxxbVO");
            nsrmcText.setText(WdsbUtils.toStringOrEmpty(wcjyhdbxxbVO.get("nsrmc")));
            nsrsbhText.setText(WdsbUtils.toStringOrEmpty(wcjyhdbxxbVO.get("nsrsbh")));
            wjzbhText.setText(WdsbUtils.toStringOrEmpty(wcjyhdbxxbVO.get("wcjyhdssglzmbh")));
            zmyxqqText.setText(WdsbUtils.toStringOrEmpty(wcjyhdbxxbVO.get("zmyxqq")));
            zmyxqzText.setText(WdsbUtils.toStringOrEmpty(wcjyhdbxxbVO.get("zmyxqz")));
            sjjyqqText.setText(WdsbUtils.toStringOrEmpty(wcjyhdbxxbVO.get("sjjyqjq")));
            sjjyqzText.setText(WdsbUtils.toStringOrEmpty(wcjyhdbxxbVO.get("sjjyqjz")));
            ddrqText.setText(WdsbUtils.toStringOrEmpty(wcjyhdbxxbVO.get("ddrq")));
            byrqText.setText(WdsbUtils.toStringOrEmpty(wcjyhdbxxbVO.get("bysj")));
            jyddText.setText(WdsbUtils.toStringOrEmpty(wcjyhdbxxbVO.get("jydz")));
            xxdzEdit.setText(WdsbUtils.toStringOrEmpty(wcjyhdbxxbVO.get("")));
            hwcfddEdit.setText(WdsbUtils.toStringOrEmpty(wcjyhdbxxbVO.get("hwcfdd")));
            // Example: two saved rows with yslwyye "100" and "50.5" add up to xsyyeHj 150.5, and
            // the view shows "150.5" from Double's string form.
            if (map.containsKey("lwwcjyhdqksbGrid") && map.get("lwwcjyhdqksbGrid") != null) {
                List<Map<String, Object>> lwhwList = JSONUtils.getListValue((Map<String, Object>) map.get("lwwcjyhdqksbGrid"), "DJWcjyhdqksbbxxLwxxlb");
                Double xsyyeHj = 0d;
                Double jnskHj = 0d;
                for (Map<String, Object> lwhwMap : lwhwList) {
                    WcjydhqkLwhwBean lwhwBean = new WcjydhqkLwhwBean();
                    lwhwBean.setLwhwmc(WdsbUtils.toStringOrEmpty(lwhwMap.get("wcjylwmc")));
                    // The saved grid has no quantity or invoice-name field, so restored rows start
                    // with these two fields empty.
                    lwhwBean.setXssl("");
                    lwhwBean.setXsyye(WdsbUtils.toStringOrEmpty(lwhwMap.get("yslwyye")));
                    if (lwhwMap.containsKey("yslwyye") && lwhwMap.get("yslwyye") != null) {
                        // Double.valueOf throws NumberFormatException when the saved text is not
                        // numeric, which aborts the rest of fillForm inside the callback.
                        xsyyeHj += Double.valueOf(lwhwMap.get("yslwyye").toString());
                    }
                    if (lwhwMap.containsKey("yslwjnsk") && lwhwMap.get("yslwjnsk") != null) {
                        jnskHj += Double.valueOf(lwhwMap.get("yslwjnsk").toString());
                    }
                    lwhwBean.setJnsk(WdsbUtils.toStringOrEmpty(lwhwMap.get("yslwjnsk")));
                    lwhwBean.setSyfpmc("");
                    lwhwBean.setFpdm(WdsbUtils.toStringOrEmpty(lwhwMap.get("yslwsyfpDm")));
                    lwhwBean.setFpqshm(WdsbUtils.toStringOrEmpty(lwhwMap.get("yslwsyfpqshm")));
                    lwhwBean.setFpzzhm(WdsbUtils.toStringOrEmpty(lwhwMap.get("yslwsyfpzzhm")));
                    lwhwBean.setFpfs(WdsbUtils.toStringOrEmpty(lwhwMap.get("yslwsyfpfs")));
                    lwhwBeans.add(lwhwBean);
                }
                // The adapter is created or notified before the totals are written.
                refreshLwList();
                sxyyehjText.setText(""+xsyyeHj);
                jknshjText.setText(""+jnskHj);
            }
            if (map.containsKey("jnskxxGrid") && map.get("jnskxxGrid") != null) {
                List<Map<String, Object>> jnskList = JSONUtils.getListValue((Map<String, Object>) map.get("jnskxxGrid"), "jnskxxGridlb");
                for (Map<String, Object> jnsk : jnskList) {
                    WcjyhdqkjnskBean bean = new WcjyhdqkjnskBean();
                    // Each restored payment row takes the first entry of each code table, whatever
                    // codes that row itself saved; a table with no entries leaves that field at
                    // its default value.
                    if (pzzlList.size() > 0) {
                        bean.setWspzzl(pzzlList.get(0).get("code") + "," + pzzlList.get(0).get("text"));
                    }
                    if (pzzgList.size() > 0) {
                        bean.setWspzzg(pzzgList.get(0).get("code") + "," + pzzgList.get(0).get("text"));
                    }
                    if (zspmList.size() > 0) {
                        bean.setZspm(zspmList.get(0).get("code") + "," + zspmList.get(0).get("text"));
                    }
                    if (zsxmList.size() > 0) {
                        bean.setZsxm(zsxmList.get(0).get("code") + "," + zsxmList.get(0).get("text"));
                    }
                    // The saved pzhm goes into the voucher number and sjje into the tax amount;
                    // the other saved fields of the row are not read.
                    bean.setWspzhm(WdsbUtils.toStringOrEmpty(jnsk.get("pzhm")));
                    bean.setSe(WdsbUtils.toStringOrEmpty(jnsk.get("sjje")));
                    jnskBeans.add(bean);
                }
                refreshJnskList();
            }
        }
    }

    @OnClick({R.id.btn_wcjyhdqksb, R.id.tv_wcjyhdsb_ddrq, R.id.ll_wcjyhdqkaddlwxx, R.id.ll_wcjyhdqkaddjnskqk, R.id.tv_wcjyhdsb_wjzbh, R.id.tv_wcjyhdsb_jydd, R.id.tv_wcjyhdsb_sjjyqq, R.id.tv_wcjyhdsb_sjjyqz})
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_wcjyhdqksb:
                // Nothing is built unless hasPrecondition is true; after that, validateForm must
                // pass before any XML is produced.
                if(hasPrecondition){
                    if (validateForm()) {
                        try {
                            // The Bundle carries the fixed process codes, the form ID, the form
                            // XML as ysqpdf and the record XML as saveysqxx to the PDF fragment.
                            Bundle bundle = new Bundle();
                            bundle.putString("sxid", sxid);
                            bundle.putString("sxbt", "外出经营活动情况申报");
                            bundle.putString("slswsx_dm", "SLSXA011024001");
                            bundle.putString("lcswsx_dm", "LCSXA011024001");
                            bundle.putString("dzbzdszlDm", "BDA0110116");
                            bundle.putString("sqrq", sqrqText.getText().toString());
                            bundle.putString("ysqpdf", buildFormXml());
                            bundle.putString("saveysqxx", buildSubmitXml());
                            bundle.putString("formid", "WCJYHDQKSBB2017390001");
                            MenuTwoWcjyhdqksbFragment.this.nextFragment(new MenuTwoWbnsrjydbydjPdfFragment(), bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    AnimDialogHelper.alertErrorMessage(mActivity,"该户存在业务前置条件不满足的情况，不予受理。");
                }
                break;
            case R.id.tv_wcjyhdsb_ddrq:
                pickDate(ddrqText);
                break;
            case R.id.tv_wcjyhdsb_wjzbh:
                // zmbhArray is still null before loadDefaultData's response arrives;
                // showZmbhDialog then shows an empty list.
                showZmbhDialog(mActivity, zmbhArray);
                break;
            case R.id.tv_wcjyhdsb_jydd:
                // A new dialog is built on every tap, and the listener stores only the chosen
                // name.
                swjgDialog = new SwjgDialog(
                        mActivity,
                        new SwjgDialog.OngetSwjgListener() {
                            @Override
                            public void onSelected(String swjgMc, String swjgDm) {
                                jyddText.setText(swjgMc);
                            }
                        }, 3);
                swjgDialog.show();
                swjgDialog.setTitleText("经营地");
                break;
            case R.id.ll_wcjyhdqkaddlwxx: {
                // Rows start with empty strings rather than nulls, so validateForm's isEmpty
                // checks and the XML builders can read every field of a new row.
                WcjydhqkLwhwBean lwhwBean = new WcjydhqkLwhwBean("", "", "", "", "", "", "", "", "");
                lwhwBeans.add(lwhwBean);
                refreshLwList();
                break;
            }
            case R.id.ll_wcjyhdqkaddjnskqk: {
                // Six empty strings cover every field that validateForm and buildJnskXml read from
                // a payment row.
                WcjyhdqkjnskBean bean = new WcjyhdqkjnskBean("", "", "", "", "", "");
                jnskBeans.add(bean);
                refreshJnskList();
                break;
            }
            case R.id.tv_wcjyhdsb_sjjyqq:
                pickDate(sjjyqqText);
                break;
            case R.id.tv_wcjyhdsb_sjjyqz:
                pickDate(sjjyqzText);
                break;
            default:
                break;
        }
    }

    List<WcjydhqkLwhwBean> lwhwBeans = new ArrayList<WcjydhqkLwhwBean>();

    /**
     * Checks run in a fixed order and stop at the first failure, which shows its own toast; only
     * emptiness is tested. For example, one labour row with a name and an amount but no invoice
     * count fails with the invoice-count message, and no payment row is checked.
     */
    private Boolean validateForm(){
        if (wjzbhText.getText().toString().isEmpty()) {
            toast("外经证编号不能为空");
            return false;
        }
        if (sjjyqqText.getText().toString().isEmpty()) {
            toast("实际经营期起不能为空");
            return false;
        }
        if (sjjyqzText.getText().toString().isEmpty()) {
            toast("实际经营期止不能为空");
            return false;
        }
        if (ddrqText.getText().toString().isEmpty()) {
            toast("到达日期不能为空");
            return false;
        }
        if (xxdzEdit.getText().toString().isEmpty()) {
            toast("详细地址不能为空");
            return false;
        }
        if (hwcfddEdit.getText().toString().isEmpty()) {
            toast("货物存放地点不能为空");
            return false;
        }

        // The location, quantity, paid tax, invoice code and number fields, and the voucher track,
        // are not checked at all.
        if(lwhwBeans.size()==0) {
            toast("请填写劳务（货物）信息");
            return false;
        }else{
            for(WcjydhqkLwhwBean lwhwBean :lwhwBeans){
                if(lwhwBean.getLwhwmc().isEmpty()){
                    toast("劳务（货物）名称不能为空");
                    return false;
                }
                if(lwhwBean.getXsyye().isEmpty()){
                    toast("销售营业额不能为空");
                    return false;
                }
                if(lwhwBean.getFpfs().isEmpty()){
                    toast("发票份数不能为空");
                    return false;
                }
            }
        }
        if(jnskBeans.size()==0) {
            toast("请填写缴纳税款信息");
            return false;
        }else{
            for(WcjyhdqkjnskBean jnskBean :jnskBeans){
                if(jnskBean.getWspzzl().isEmpty()){
                    toast("完税凭证种类不能为空");
                    return false;
                }
                if(jnskBean.getWspzhm().isEmpty()){
                    toast("完税凭证号码不能为空");
                    return false;
                }
                if(jnskBean.getZsxm().isEmpty()){
                    toast("征收项目不能为空");
                    return false;
                }
                if(jnskBean.getZspm().isEmpty()){
                    toast("征收品目不能为空");
                    return false;
                }
                if(jnskBean.getSe().isEmpty()){
                    toast("税额不能为空");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Starts three things: an asynchronous server-date fetch into sqrqText, the create-mode sxid
     * and header prefill, and the certificate query for this djxh. When the certificate response
     * arrives, the two dictionary loads start, and bydjList and zmbhArray are rebuilt.
     */
    private void loadDefaultData() {
        DateUtils.getServerDate(mActivity, new ServerTimeListener() {

            @Override
            public void onServerTime(String date) {
                MenuTwoWcjyhdqksbFragment.this.sqrqText.setText(date);

            }
        });
        if (sxType.equals("0")) {
            sxid = PbUtils.generateUuid();
            if (nsrdjxx != null) {
                nsrmcText.setText(nsrdjxx.getNsrmc());
                nsrsbhText.setText(nsrdjxx.getNsrsbh());
            }
        }

        // 获得业务数据
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("tranId", "SWZJ.HXZG.DJ.CXNSRBYDJXXWCJYZMFPSYQK");
        // The djxh is read from nsrdjxx here without the null check that checkTysljk applies.
        map.put("s", "<djxh>"+nsrdjxx.getDjxh()+"</djxh>");
        RemoteServiceInvoker.invokeService("D6666",map, new ServiceResponseHandler(mActivity) {

            @Override
            public void handleResult(Object result) {
                // Cleared first, so when the response has no WcjyhdqksbVO or grid, bydjList ends
                // empty while zmbhArray keeps any earlier contents.
                bydjList.clear();
                // Both loaders dismiss the progress dialog shown earlier once their own results
                // arrive.
                loadZsxmDict(); // 加载征收项目代码
                loadPzzlDict(); // 加载凭证种类代码

                Map<String, Object> _map_result = (Map<String, Object>) result;
                if (_map_result.get("WcjyhdqksbVO") != null) {

                    Map<String, Object> wcjyhdqksbVO = (Map<String, Object>) _map_result.get("WcjyhdqksbVO");
                    if (wcjyhdqksbVO.get("wcjyhdBydjGrid") != null) {

                        Map<String, Object> wcjyhdBydjGrid = (Map<String, Object>) wcjyhdqksbVO.get("wcjyhdBydjGrid");
                        // This replaces the reference, so the list cleared above is dropped rather
                        // than refilled.
                        bydjList = JSONUtils.getListValue(wcjyhdBydjGrid, "wcjyhdBydjGridlb");
                    }
                    if (bydjList.size() > 0) {
                        // Example: three certificates numbered "A", "B" and "" give zmbhArray
                        // ["A", "B", null].
                        zmbhArray = new String[bydjList.size()];
                        for (int i = 0; i < bydjList.size(); i++) {
                            if (bydjList.get(i).containsKey("wcjyhdssglzmbh") && !bydjList.get(i).get("wcjyhdssglzmbh").toString().isEmpty()) {
                                zmbhArray[i] = bydjList.get(i).get("wcjyhdssglzmbh").toString();
                            }
                        }
                    }
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String method) {
                super.handleError(error, method);
            }
        });


    }


    /**
     * Builds the form XML for the PDF preview: a <form> block of header values and a <grid> of
     * labour rows followed by the two totals. Dates are passed through
     * DateUtils.formatChineseDate, which declares ParseException, and user text is concatenated
     * between the tags as typed.
     */
    private String buildFormXml() throws ParseException {
        StringBuffer sb = new StringBuffer();
        sb.append("<form>");
        sb.append("<nsrsbh>" + nsrdjxx.getNsrsbh()  + "</nsrsbh>");
        sb.append("<nsrmc>" + nsrdjxx.getNsrmc()  + "</nsrmc>");
        sb.append("<wcjyhdssglzmhmbh>" + wjzbhText.getText().toString() + "</wcjyhdssglzmhmbh>");
        sb.append("<sjjyqjq>" + DateUtils.formatChineseDate(sjjyqqText.getText()) + "</sjjyqjq>");
        sb.append("<sjjyqjz>" + DateUtils.formatChineseDate(sjjyqzText.getText()) + "</sjjyqjz>");
        sb.append("<ddsj>" + DateUtils.formatChineseDate(ddrqText.getText()) + "</ddsj>");
        sb.append("<bysj>" + DateUtils.formatChineseDate(ddrqText.getText()) + "</bysj>");
        sb.append("<jydd>" + jyddText.getText().toString() + "</jydd>");
        sb.append("<hwcfdd>" + hwcfddEdit.getText().toString() + "</hwcfdd>");
        // The agent name comes from the GlobalVar extras, not from anything entered on this
        // screen.
        sb.append("<bsr>" + GlobalVar.getInstance().getExtras().getJbrmc() + "</bsr>");
        sb.append("<sqrq>" + DateUtils.formatChineseDate(sqrqText.getText()) + "</sqrq>");
        sb.append("</form>");
        sb.append("<grid>");
        // Tags carry a 1-based row suffix, so the second row writes <wcjylwmc2>, <yslwyye2> and so
        // on inside its own <gridlb>.
        for (int i = 0; i < lwhwBeans.size(); i++) {
            WcjydhqkLwhwBean lwhwBean = lwhwBeans.get(i);

            sb.append("<gridlb>");
            sb.append("<wcjylwmc" + (i + 1) + ">" + lwhwBean.getLwhwmc() + "</wcjylwmc" + (i + 1) + ">");
            sb.append("<yslwyye" + (i + 1) + ">" + lwhwBean.getXsyye() + "</yslwyye" + (i + 1) + ">");
            sb.append("<yslwjnse" + (i + 1) + ">" + lwhwBean.getJnsk() + "</yslwjnse" + (i + 1) + ">");
            sb.append("<yslwsyfpmc" + (i + 1) + ">" + lwhwBean.getSyfpmc() + "</yslwsyfpmc" + (i + 1) + ">");
            sb.append("<yslwsyfpfs" + (i + 1) + ">" + lwhwBean.getFpfs() + "</yslwsyfpfs" + (i + 1) + ">");
            sb.append("<yslwsyfphm" + (i + 1) + ">" + lwhwBean.getFpdm() + "</yslwsyfphm" + (i + 1) + ">");
            sb.append("</gridlb>");
        }

        // The totals are copied from the two total views as displayed, not recomputed from the
        // rows.
        sb.append("<gridhj>");
        sb.append("<yslwyyehj>" + sxyyehjText.getText().toString() + "</yslwyyehj>");
        sb.append("<yslwjnsehj>" + jknshjText.getText().toString() + "</yslwjnsehj>");
        sb.append("</gridhj>");
        sb.append("</grid>");
        return sb.toString();
    }

    /**
     * Builds the pre-acceptance record. The inner taxML request is embedded as escaped text (&lt;
     * and &gt;) inside the request element, so any nested fragment appended here must be escaped
     * the same way.
     */
    private String buildSubmitXml() {
        StringBuffer sb = new StringBuffer();
        // Dates are taken from the view text with "/" swapped for "-", so a yyyy/MM/dd entry
        // becomes yyyy-MM-dd. The same sxid fills lcslid, sxid and the file name "sxid.zip", and
        // lrrDm comes from PbUtils.getAppDictCode.
        sb.append("<DzswjYspSxVO>\n" +
                "        <xgrq></xgrq>\n" +
                "        <lrrDm>" + PbUtils.getAppDictCode() + "</lrrDm>\n" +
                "        <yshryDm></yshryDm>\n" +
                "        <dzbzdszlDm>BDA0110116</dzbzdszlDm>\n" +
                "        <xtbm>DZSWJAPP</xtbm>\n" +
                "        <ywyDm>A01</ywyDm>\n" +
                "        <lrrq>" + sqrqText.getText().toString().replaceAll("/", "-") + "</lrrq>" +
                "        <yshsj></yshsj>" +
                "        <djxh>" + nsrdjxx.getDjxh() + "</djxh>" +
                "        <sxblztDm></sxblztDm>" +
                "        <ysbtghzzlDm></ysbtghzzlDm>" +
                "        <zgswskfjDm>" + nsrdjxx.getZgswskfjDm() + "</zgswskfjDm>\n" +
                "        <nsrmc>" + nsrdjxx.getNsrmc() + "</nsrmc>\n" +
                "        <lcslid>" + sxid + "</lcslid>\n" +
                "        <slswsxDm>SLSXA011024001</slswsxDm>\n" +
                "        <sqlsh></sqlsh>\n" +
                "        <filename>" + sxid + ".zip</filename>\n" +
                "        <sxbt>外出经营活动情况申报</sxbt>\n" +
                "        <slyj></slyj>\n" +
                "        <spjg></spjg>\n" +
                "        <xgrDm></xgrDm>\n" +
                "        <cxbz></cxbz>\n" +
                "        <lcswsxDm>LCSXA011024001</lcswsxDm>\n" +
                "        <xzqhszDm></xzqhszDm>\n" +
                "        <zgswjDm>" + nsrdjxx.getZgswjDm() + "</zgswjDm>\n" +
                "        <sjgsdq></sjgsdq>\n" +
                "        <xybz></xybz>\n" +
                "        <nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>\n" +
                "        <sxid>" + sxid + "</sxid>\n" +
                "        <scsxid></scsxid>\n" +
                "        <url></url>\n" +
                "        <yhid></yhid>\n" +
                "        <wsbjqx></wsbjqx>\n" +
                "        </DzswjYspSxVO>");
        // The inner request body holds, in order, the header VO, the labour grid from buildLwXml,
        // an empty goods grid, the payment grid from buildJnskXml and the agent VO with jbr and
        // sqrq.
        sb.append("                <DzswjYspQtxxVO>" +
                "               <request>&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;\n" +
                "               &lt;!--用XMLSpy v2011 rel. 2 sp1产生的 XML文件(http://www.altova.com)--&gt;\n" +
                "               &lt;taxML xsi:type=\"HXZGDJ00078Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/ TaxMLBw_DZSWJ_ZXBS_00176_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;\n" +
                "    &lt;wcjyhdqksbxxbVO&gt;\n" +
                "    &lt;nsrsbh&gt;" + nsrdjxx.getNsrsbh() + "&lt;/nsrsbh&gt;\n" +
                "    &lt;nsrmc&gt;" + nsrdjxx.getNsrmc() + "&lt;/nsrmc&gt;\n" +
                "    &lt;wcjyhdssglzmbh&gt;" + wjzbhText.getText().toString() + "&lt;/wcjyhdssglzmbh&gt;\n" +
                "    &lt;sjjyqjq&gt;" + sjjyqqText.getText().toString().replaceAll("/", "-") + "&lt;/sjjyqjq&gt;\n" +
                "    &lt;sjjyqjz&gt;" + sjjyqzText.getText().toString().replaceAll("/", "-") + "&lt;/sjjyqjz&gt;\n" +
                "    &lt;ddrq&gt;" + ddrqText.getText().toString().replaceAll("/", "-") + "&lt;/ddrq&gt;\n" +
                "    &lt;bysj&gt;" + byrqText.getText().toString().replaceAll("/", "-") + "&lt;/bysj&gt;\n" +
                "    &lt;jydz&gt;" + jyddText.getText().toString() + "&lt;/jydz&gt;\n" +
                "    &lt;hwcfdd&gt;" + hwcfddEdit.getText().toString() + "&lt;/hwcfdd&gt;" +
                "    &lt;zmyxqq&gt;" + zmyxqqText.getText().toString().replaceAll("/", "-") + "&lt;/zmyxqq&gt;\n" +
                "    &lt;zmyxqz&gt;" + zmyxqzText.getText().toString().replaceAll("/", "-") + "&lt;/zmyxqz&gt;\n" +
                "    &lt;/wcjyhdqksbxxbVO&gt;\n" +
                "    &lt;lwwcjyhdqksbGrid&gt;\n" + buildLwXml() +
                "    &lt;/lwwcjyhdqksbGrid&gt;\n" +
                "    &lt;hwcjyhdqksbGrid/&gt;\n" +
                "    &lt;jnskxxGrid&gt;\n" + buildJnskXml() +
                "    &lt;/jnskxxGrid&gt;\n" +
                "    &lt;ysqywslxxbVO&gt;\n" +
                "    &lt;jbr&gt;" + GlobalVar.getInstance().getExtras().getJbrmc() + "&lt;/jbr&gt;\n" +
                "    &lt;sqrq&gt;" + sqrqText.getText().toString().replaceAll("/", "-") + "&lt;/sqrq&gt;\n" +
                "    &lt;/ysqywslxxbVO&gt; &lt;/taxML&gt; </request></DzswjYspQtxxVO>");
        return sb.toString();
    }

    /**
     * Writes one escaped DJWcjyhdqksbbxxLwxxlb element per labour row, in list order; an empty
     * list yields an empty string and an empty grid.
     */
    private String buildLwXml() {
        StringBuffer sb = new StringBuffer();
        for (WcjydhqkLwhwBean lwhwBean : lwhwBeans) {
            sb.append("&lt;DJWcjyhdqksbbxxLwxxlb&gt;");
            sb.append("&lt;wcjylwmc&gt;" + lwhwBean.getLwhwmc() + "&lt;/wcjylwmc&gt;");
            sb.append("&lt;yslwyye&gt;" + lwhwBean.getXsyye() + "&lt;/yslwyye&gt;");
            sb.append("&lt;yslwjnsk&gt;" + lwhwBean.getJnsk() + "&lt;/yslwjnsk&gt;");
            sb.append("&lt;yslwsyfpDm&gt;" + lwhwBean.getFpdm() + "&lt;/yslwsyfpDm&gt;");
            sb.append("&lt;yslwsyfpfs&gt;" + lwhwBean.getFpfs() + "&lt;/yslwsyfpfs&gt;");

            sb.append("&lt;yslwsyfpqshm&gt;" + lwhwBean.getFpqshm() + "&lt;/yslwsyfpqshm&gt;");
            sb.append("&lt;yslwsyfpzzhm&gt;" + lwhwBean.getFpzzhm() + "&lt;/yslwsyfpzzhm&gt;");
            sb.append("&lt;xslwsyfpzlDm/&gt;");
            sb.append("&lt;/DJWcjyhdqksbbxxLwxxlb&gt;");
        }
        return sb.toString();
    }

    /**
     * Writes one escaped jnskxxGridlb element per payment row. The "code,text" strings stored in
     * the bean are passed through WdsbUtils.getFirstPart for the code fields, and the voucher
     * number is written as both dzsphm and pzhm.
     */
    private String buildJnskXml() {
        StringBuffer sb = new StringBuffer();
        for (WcjyhdqkjnskBean jnskBean : jnskBeans) {
            sb.append("&lt;jnskxxGridlb&gt;");
            sb.append("&lt;zsxmDm&gt;" + WdsbUtils.getFirstPart(jnskBean.getZsxm()) + "&lt;/zsxmDm&gt;");
            sb.append("&lt;dzsphm&gt;" + jnskBean.getWspzhm() + "&lt;/dzsphm&gt;");
            sb.append("&lt;sjje&gt;" + jnskBean.getSe() + "&lt;/sjje&gt;");
            sb.append("&lt;xgrDm/&gt;");
            sb.append("&lt;djxh/&gt;");
            sb.append("&lt;pzzlDm&gt;" + WdsbUtils.getFirstPart(jnskBean.getWspzzl()) + "&lt;/pzzlDm&gt;");
            sb.append("&lt;zspmDm&gt;" + WdsbUtils.getFirstPart(jnskBean.getZspm()) + "&lt;/zspmDm&gt;");
            sb.append("&lt;lrrDm/&gt;");
            sb.append("&lt;pzzgDm&gt;" + WdsbUtils.getFirstPart(jnskBean.getWspzzg()) + "&lt;/pzzgDm&gt;");
            sb.append("&lt;xgrq/&gt;");
            sb.append("&lt;sjgsdq/&gt;");
            sb.append("&lt;pzhm&gt;" + jnskBean.getWspzhm() + "&lt;/pzhm&gt;");
            sb.append("&lt;lrrq/&gt;");
            sb.append("&lt;/jnskxxGridlb&gt;");
        }
        return sb.toString();
    }


    /**
     * The adapter is created once, holding the lwhwBeans reference; later calls only notify it, so
     * replacing lwhwBeans with a new list would leave the adapter showing the old one.
     */
    private void refreshLwList() {
        if (lwhwBeans.size() > 0) {
            lwListView.setVisibility(View.VISIBLE);
            if (lwhwAdapter == null) {
                lwhwAdapter = new WcjyhdqkLwhwAdapter(lwhwBeans);
                lwListView.setAdapter(lwhwAdapter);
            } else {
                lwhwAdapter.notifyDataSetChanged();
            }
        } else {
            lwListView.setVisibility(View.GONE);
        }
    }

    /**
     * Both adapters are created lazily by the refresh methods the first time their list has rows.
     */
    WcjyhdqkLwhwAdapter lwhwAdapter;
    WcjyhdJnskAdapter jnskAdapter;

    /**
     * Same pattern as refreshLwList: the list view is hidden when the list is empty and shown with
     * the shared adapter otherwise.
     */
    private void refreshJnskList() {
        if (jnskBeans.size() > 0) {
            jnskListView.setVisibility(View.VISIBLE);
            if (jnskAdapter == null) {
                jnskAdapter = new WcjyhdJnskAdapter(jnskBeans);
                jnskListView.setAdapter(jnskAdapter);
            } else {
                jnskAdapter.notifyDataSetChanged();
            }
        } else {
            jnskListView.setVisibility(View.GONE);
        }
    }

    /**
     * Edits labour rows in place: each row view writes field changes straight into the shared bean
     * list through TextWatchers and recomputes the totals after amount edits.
     */
    class WcjyhdqkLwhwAdapter extends BaseAdapter {
        List<WcjydhqkLwhwBean> beans;

        public WcjyhdqkLwhwAdapter(List<WcjydhqkLwhwBean> beans) {
            this.beans = beans;
        }

        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public Object getItem(int i) {
            return beans.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A fresh row view is inflated on every call and convertView is ignored, so each
            // render attaches new watchers to new EditTexts.
            View lwhwView = LayoutInflater.from(mActivity).inflate(R.layout.item_wcjyhdqklwhwxx, null);

            final EditText lwhwmcEdit = (EditText) lwhwView.findViewById(R.id.ed_wcjyhdsb_lwhwmc);
            final EditText xsslEdit = (EditText) lwhwView.findViewById(R.id.ed_wcjyhdsb_xssl);
            final EditText xsyyeEdit = (EditText) lwhwView.findViewById(R.id.ed_wcjyhdsb_xsyye);
            final EditText jnskEdit = (EditText) lwhwView.findViewById(R.id.ed_wcjyhdsb_jnsk);
            final EditText syfpmcEdit = (EditText) lwhwView.findViewById(R.id.ed_wcjyhdsb_syfpmc);
            final EditText syfpdmEdit = (EditText) lwhwView.findViewById(R.id.ed_wcjyhdsb_syfpdm);
            final EditText fpqshmEdit = (EditText) lwhwView.findViewById(R.id.ed_wcjyhdsb_fpqshm);
            final EditText fpzzhmEdit = (EditText) lwhwView.findViewById(R.id.ed_wcjyhdsb_fpzzhm);
            final EditText fpfsEdit = (EditText) lwhwView.findViewById(R.id.ed_wcjyhdsb_fpfs);
            final TextView titleView = (TextView) lwhwView.findViewById(R.id.tv_wcjyhdsb_title);

            ImageView deleteIv = (ImageView) lwhwView.findViewById(R.id.ib_wcjyhdsb_delete);
            deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes by the position captured at render time, then refreshes so the
                    // remaining rows are rebuilt with shifted positions and titles.
                    beans.remove(position);
                    refreshLwList();
                }
            });

            lwhwmcEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Each watcher writes through to the bean at this row's position, so beans
                    // always mirror what is typed.
                    beans.get(position).setLwhwmc(editable.toString());
                }
            });
            syfpmcEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    beans.get(position).setSyfpmc(editable.toString());
                }
            });
            syfpdmEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    beans.get(position).setFpdm(editable.toString());
                }
            });
            fpfsEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    beans.get(position).setFpfs(editable.toString());
                }
            });
            fpzzhmEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    beans.get(position).setFpzzhm(editable.toString());
                }
            });
            fpqshmEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    beans.get(position).setFpqshm(editable.toString());
                }
            });


            xsslEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    beans.get(position).setXssl(editable.toString());
                }
            });

            xsyyeEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    beans.get(position).setXsyye(editable.toString());

                    // The total is recomputed over all rows after each change: amounts "100", ""
                    // and "20.5" skip the blank and pass 120.5 to NumberUtils.formatTwoDecimals.
                    // Text that Double.valueOf cannot parse, such as a lone ".", throws
                    // NumberFormatException.
                    Double xssrHj = 0d;
                    if (beans.size() > 0) {
                        for (WcjydhqkLwhwBean bean : beans) {
                            if (bean.getXsyye().isEmpty()) {
                                continue;
                            } else {
                                xssrHj += Double.valueOf(bean.getXsyye());
                            }
                        }
                        sxyyehjText.setText(NumberUtils.formatTwoDecimals(xssrHj));
                    }

                }
            });

            jnskEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    beans.get(position).setJnsk(editable.toString());
                    // Same recomputation for paid tax: "10" and "2.5" give 12.5 before formatting,
                    // and blank rows are skipped.
                    Double jnskHj = 0d;
                    if (beans.size() > 0) {
                        for (WcjydhqkLwhwBean bean : beans) {
                            if (bean.getJnsk().isEmpty()) {
                                continue;
                            } else {
                                jnskHj += Double.valueOf(bean.getJnsk());
                            }
                        }
                        jknshjText.setText(NumberUtils.formatTwoDecimals(jnskHj));
                    }

                }
            });


            // These setText calls run after the watchers are attached, so they fire
            // afterTextChanged and write the same values back, including a totals recompute.
            WcjydhqkLwhwBean bean = beans.get(position);
            titleView.setText("劳务货物信息" + "(" + (position + 1) + ")");
            lwhwmcEdit.setText(bean.getLwhwmc());
            xsslEdit.setText(bean.getXssl());
            xsyyeEdit.setText(bean.getXsyye());
            jnskEdit.setText(bean.getJnsk());
            syfpmcEdit.setText(bean.getSyfpmc());
            syfpdmEdit.setText(bean.getFpdm());
            fpqshmEdit.setText(bean.getFpqshm());
            fpzzhmEdit.setText(bean.getFpzzhm());
            fpfsEdit.setText(bean.getFpfs());
            fpzzhmEdit.setText(bean.getFpzzhm());

            return lwhwView;
        }
    }

    /**
     * Edits payment rows: voucher type, track, project and item come from DialogZsxmPm pickers and
     * are stored as "code,text", while the voucher number and tax amount are typed.
     */
    class WcjyhdJnskAdapter extends BaseAdapter {

        List<WcjyhdqkjnskBean> beans;

        public WcjyhdJnskAdapter(List<WcjyhdqkjnskBean> beans) {
            this.beans = beans;
        }

        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public Object getItem(int i) {
            return beans.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            View jnskView = LayoutInflater.from(mActivity).inflate(R.layout.item_wcjyhd_jnskxx, null);

            final TextView wspzzlView = (TextView) jnskView.findViewById(R.id.tv_wcjyhdsb_wspzzl);
            final TextView wspzzgView = (TextView) jnskView.findViewById(R.id.tv_wcjyhdsb_wspzzg);
            final EditText wspzhmEdit = (EditText) jnskView.findViewById(R.id.ed_wcjyhdsb_wspzhm);
            final TextView zsxmView = (TextView) jnskView.findViewById(R.id.tv_wcjyhdsb_zsxm);
            final TextView zspmView = (TextView) jnskView.findViewById(R.id.tv_wcjyhdsb_zspm);
            final EditText seEdit = (EditText) jnskView.findViewById(R.id.ed_wcjyhdsb_se);
            final TextView titleView = (TextView) jnskView.findViewById(R.id.tv_wcjyhdsb_jnsk_title);

            ImageView deleteIv = (ImageView) jnskView.findViewById(R.id.ib_wcjyhdsb_jnsk_delete);
            deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same as the labour adapter: removal by the captured position, then a refresh
                    // that renumbers the rows.
                    beans.remove(position);
                    refreshJnskList();
                }
            });


            // Picking a voucher type stores "code,text" on this row and reloads pzzgZsxmList for
            // that type, which every row's track picker then shares.
            wspzzlView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pzzlZsxmList.size() > 0) {
                        zsxmDialog = new DialogZsxmPm(mActivity, false,
                                pzzlZsxmList, new DialogZsxmPm.OnZsxmListener() {
                            @Override
                            public void onZsxmSelected(String key, String value,
                                                       List<zspmBean> list) {

                                zsxmDialog.dismiss();
                                loadZsxmByPzzl(key); // 按凭证种类加载完税凭证字轨

                                wspzzlView.setText(value);
                                beans.get(position).setWspzzl(key + "," + value);
                            }

                        });
                        zsxmDialog.show();
                        zsxmDialog.setTitleText("完税凭证种类");
                    } else {
                        toast("完税凭证种类没有数据");
                    }

                }
            });
            wspzzgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A track can be picked only after this row has a voucher type; otherwise the
                    // picker shows a prompt toast and does not open.
                    String selectPzzl = beans.get(position).getWspzzl();
                    if (!selectPzzl.isEmpty()) {
                        if (pzzgZsxmList.size() > 0) {
                            zsxmDialog = new DialogZsxmPm(mActivity, false,
                                    pzzgZsxmList, new DialogZsxmPm.OnZsxmListener() {
                                @Override
                                public void onZsxmSelected(String key, String value,
                                                           List<zspmBean> list) {

                                    zsxmDialog.dismiss();
                                    wspzzgView.setText(value);
                                    beans.get(position).setWspzzg(key + "," + value);
                                }

                            });
                            zsxmDialog.show();
                            zsxmDialog.setTitleText("完税凭证字轨");
                        } else {
                            toast("完税凭证字轨没有数据");
                        }
                    } else {
                        toast("请选择完税凭证种类");
                    }
                }
            });

            wspzhmEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    beans.get(position).setWspzhm(s.toString());
                }

            });

            zsxmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (zsxmDictList.size() > 0) {
                        zsxmDialog = new DialogZsxmPm(mActivity, true,
                                zsxmDictList, new DialogZsxmPm.OnZsxmListener() {
                            @Override
                            public void onZsxmSelected(String key, String value,
                                                       List<zspmBean> list) {

                                // zspmBeanList takes the returned item list, and each item is
                                // copied into selectedZsxmList as a code/text pair for the item
                                // picker.
                                zsxmDialog.dismiss();
                                zspmBeanList.clear();
                                zspmBeanList = list;

                                zsxmView.setText(value);
                                beans.get(position).setZsxm(key + "," + value);


                                if (zspmBeanList != null && zspmBeanList.size() > 0) {
                                    for (zspmBean zpb : zspmBeanList) {
                                        ZsxmBean zb = new ZsxmBean();
                                        zb.setZsxmDm(zpb.getZspmDm());
                                        zb.setZsxmNr(zpb.getZspmNr());
                                        selectedZsxmList.add(zb);
                                    }
                                }
                            }
                        });
                        zsxmDialog.show();
                        zsxmDialog.setTitleText("征收项目");
                    } else {
                        toast("征收项目没有数据");
                    }

                }
            });
            zspmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item picker needs accumulated items and a project already chosen on this
                    // row, and it checks them in that order.
                    if (selectedZsxmList.size() > 0) {
                        String selectedZsxm = beans.get(position).getZsxm();
                        if (selectedZsxm.isEmpty()) {
                            toast("请先选择征收品目");
                        } else {
                            zsxmDialog = new DialogZsxmPm(mActivity, false,
                                    selectedZsxmList, new DialogZsxmPm.OnZsxmListener() {
                                @Override
                                public void onZsxmSelected(String key, String value,
                                                           List<zspmBean> list) {
                                    zspmView.setText(value);
                                    beans.get(position).setZspm(key + "," + value);
                                    zsxmDialog.dismiss();
                                }
                            });
                            zsxmDialog.show();
                            zsxmDialog.setTitleText("征收品目");
                        }
                    } else {
                        toast("征收品目没有数据");
                    }
                }
            });

            seEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    beans.get(position).setSe(s.toString());
                }

            });

            // The pickers show only the text half of each stored "code,text" pair, taken through
            // WdsbUtils.getSecondPart.
            WcjyhdqkjnskBean bean = beans.get(position);
            titleView.setText("缴纳税款信息" + "(" + (position + 1) + ")");
            wspzzgView.setText(WdsbUtils.getSecondPart(bean.getWspzzg()));
            wspzzlView.setText(WdsbUtils.getSecondPart(bean.getWspzzl()));
            wspzhmEdit.setText(bean.getWspzhm());
            zsxmView.setText(WdsbUtils.getSecondPart(bean.getZsxm()));
            zspmView.setText(WdsbUtils.getSecondPart(bean.getZspm()));
            seEdit.setText(bean.getSe());

            return jnskView;
        }
    }

    /**
     * Each array entry becomes a picker item with an empty code and the number as its text; a null
     * array yields an empty picker.
     */
    private void showZmbhDialog(Context context, String[] zmbhArray) {
        List<Map<String, Object>> bean = new ArrayList<Map<String, Object>>();
        // 证明列表尚未返回或为空时显示空列表
        if (zmbhArray != null) {
            for (int j = 0; j < zmbhArray.length; j++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("code", "");
                map.put("text", zmbhArray[j]);
                bean.add(map);
            }
        }

        TcxsDiolog tcxsDiolog = new TcxsDiolog(context, "外经证编号", bean, new TcxsDiolog.OnListener() {

            @Override
            public void onSelected(String code, String text) {

                // The literal "cancel" marks a dismissal; any other code is used both to look up
                // the certificate and as the displayed number.
                if (!code.equals("cancel")) {
                    fillFromZmbh(code);
                    wjzbhText.setText(code);
                }
            }
        });
        tcxsDiolog.show();
        tcxsDiolog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Fills the date views from every bydjList row whose number equals s. The validity fields are
     * always overwritten, but the actual period and arrival date are filled only while empty, so
     * values from an earlier choice stay.
     */
    private void fillFromZmbh(String s) {
        if (bydjList.size() > 0 && !s.isEmpty()) {
            for (Map<String, Object> bydjMap : bydjList) {
                if(bydjMap.containsKey("wcjyhdssglzmbh") && bydjMap.get("wcjyhdssglzmbh").toString().equals(s)){
                    if (bydjMap.containsKey("wcjyhdssglzmyxqxq") && !bydjMap.get("wcjyhdssglzmyxqxq").toString().isEmpty()) {
                        // Takes the first ten characters and swaps dashes for slashes, so a
                        // "yyyy-MM-dd HH:mm:ss" value becomes "yyyy/MM/dd"; a string shorter than
                        // ten characters throws StringIndexOutOfBoundsException.
                        String sqsj = bydjMap.get("wcjyhdssglzmyxqxq").toString().substring(0, 10).replaceAll("-", "/");
                        zmyxqqText.setText(sqsj);
                        if (sjjyqqText.getText().toString().isEmpty()) {
                            sjjyqqText.setText(sqsj);
                        }
                        if (ddrqText.getText().toString().isEmpty()) {
                            ddrqText.setText(sqsj);
                        }
                    }
                    if (bydjMap.containsKey("wcjyhdssglzmyxqxz") && !bydjMap.get("wcjyhdssglzmyxqxz").toString().isEmpty()) {
                        String jzsj = bydjMap.get("wcjyhdssglzmyxqxz").toString().substring(0, 10).replaceAll("-", "/");
                        zmyxqzText.setText(jzsj);
                        if (sjjyqzText.getText().toString().isEmpty()) {
                            sjjyqzText.setText(jzsj);
                        }
                    }
                    if(bydjMap.containsKey("bysj") && bydjMap.get("bysj")!=null){
                        // Here the swap happens before the cut, which gives the same result
                        // because the swap keeps the string length unchanged.
                        String byrq = bydjMap.get("bysj").toString().replaceAll("-", "/").substring(0,10);
                        byrqText.setText(byrq);
                    }
                }
            }

        }

    }

    /**
     * Clears zsxmDictList, then refills it from the DM_GY_ZSXM entry of the raw dictionary
     * response and dismisses the progress dialog; other dnames in the response are skipped.
     */
    private void loadZsxmDict() {
        String dnames = "{\"value\":[{\"dname\":\"DM_GY_ZSXM\"}]}";
        DMUtils.queryDictRaw(getActivity(), dnames, new DMUtils.InitData() {
            @Override
            public void onResult(Object result) {
                zsxmDictList.clear();
                AnimDialogHelper.dismiss();
                Map<String, Object> _map_result = JSONUtils.parseMap(JSONUtils.toJson((Map<?, ?>) result));
                List<Map<String, Object>> resList = (ArrayList<Map<String, Object>>) _map_result.get("value");
                for (Map<String, Object> map : resList) {
                    String dname = map.get("dname").toString();
                    List<Map<String, Object>> dateList = (ArrayList<Map<String, Object>>) map.get("data");

                    if (dname.equalsIgnoreCase("DM_GY_ZSXM") && dateList.size() > 0) {
                        for (Map<String, Object> zsxm : dateList) {
                            ZsxmBean bean = new ZsxmBean();
                            bean.setZsxmDm(zsxm.get("code").toString());
                            bean.setZsxmNr(zsxm.get("text").toString());
                            zsxmDictList.add(bean);
                        }
                    }
                }

            }
        });
    }

    /**
     * Builds the query JSON by concatenation, so pzzlDm "01" gives
     * {"value":[{"dname":"CS_PZ_PZZGB","param":[{"PZZL_DM":["01"]}]}]}. Only the first entry of
     * the response is read, and its codes and texts are cast to String.
     */
    private void loadZsxmByPzzl(String pzzlDm) {
        String sbzqDict = "{\"value\":[{\"dname\":\"CS_PZ_PZZGB\",\"param\":[{\"PZZL_DM\":[";
        sbzqDict += "\"" + pzzlDm + "\"";
        sbzqDict += "]}]}]}";
        DMUtils.queryDictRaw(getActivity(), sbzqDict, new DMUtils.InitData() {
            @Override
            public void onResult(Object result) {
                pzzgZsxmList.clear();
                Map<String, Object> _map_result = JSONUtils.parseMap(JSONUtils.toJson((Map<?, ?>) result));
                List<Map<String, Object>> list = (ArrayList<Map<String, Object>>) _map_result.get("value");
                Map<String, Object> rep = list.get(0);
                List<Map<String, Object>> zxmm = (ArrayList<Map<String, Object>>) rep.get("data");
                for (int i = 0; i < zxmm.size(); i++) {
                    ZsxmBean bean = new ZsxmBean();
                    bean.setZsxmDm((String) zxmm.get(i).get("code"));
                    bean.setZsxmNr((String) zxmm.get(i).get("text"));
                    pzzgZsxmList.add(bean);
                }
            }
        });
    }

    /**
     * The three filter flags are passed to the dictionary service unchanged; matching entries are
     * appended to pzzlZsxmList, which this method never clears.
     */
    private void loadPzzlDict() {
        String dnames = "{\"value\":[{\"dname\":\"DM_PZ_PZZL\",\"param\":[{\"yxbz\":[\"Y\"]},{\"xybz\":[\"Y\"]},{\"pzxlbz\":[\"Y\"]}]}]}";
        DMUtils.queryDictRaw(getActivity(), dnames, new DMUtils.InitData() {
            @Override
            public void onResult(Object result) {
                AnimDialogHelper.dismiss();
                Map<String, Object> _map_result = JSONUtils.parseMap(JSONUtils.toJson((Map<?, ?>) result));
                List<Map<String, Object>> resList = (ArrayList<Map<String, Object>>) _map_result.get("value");
                for (Map<String, Object> map : resList) {
                    String dname = map.get("dname").toString();
                    List<Map<String, Object>> dateList = (ArrayList<Map<String, Object>>) map.get("data");

                    if (dname.equalsIgnoreCase("DM_PZ_PZZL") && dateList.size() > 0) {
                        for (Map<String, Object> zsxm : dateList) {
                            ZsxmBean bean = new ZsxmBean();
                            bean.setZsxmNr(zsxm.get("text").toString());
                            bean.setZsxmDm(zsxm.get("code").toString());
                            pzzlZsxmList.add(bean);
                        }
                    }
                }
            }
        });
    }

    /**
     * Passes null as the second argument; the picker writes the chosen date straight into tv.
     */
    private void pickDate(final TextView tv) {
        DateUtils.showDatePicker(mActivity, null, tv);
    }

    /**
     * Builds one RequestMapBean per non-empty code list, so codes ["01"] for the voucher type
     * become dname DM_PZ_PZZL with param [{PZZL_DM: ["01"]}]. Result entries are appended to the
     * matching list, and then fillForm restores yspzMap; a null or empty result skips fillForm.
     */
    private void loadCodeTables(List<String> pzzgCodes, List<String> pzzlCodes,List<String> zsxmCodes,List<String> zspmCodes ) {
        // 凭证字轨、凭证种类、征收项目、征收品目
        List<RequestMapBean> list = new ArrayList<RequestMapBean>();
        if (pzzgCodes != null&&pzzgCodes.size()>0) {
            Map<String, Object> pzzgMap = new HashMap<String, Object>();
            pzzgMap.put("PZZG_DM", pzzgCodes);
            List<Map<String, Object>> pzzgParam = new ArrayList<Map<String, Object>>();
            pzzgParam.add(pzzgMap);

            RequestMapBean pzzg = new RequestMapBean();
            pzzg.setParam(pzzgParam);
            pzzg.setDname("CS_PZ_PZZGB");
            list.add(pzzg);
        }

        if (pzzlCodes != null&&pzzlCodes.size()>0) {
            Map<String, Object> pzzlMap = new HashMap<String, Object>();
            pzzlMap.put("PZZL_DM", pzzlCodes);
            List<Map<String, Object>> pzzlParam = new ArrayList<Map<String, Object>>();
            pzzlParam.add(pzzlMap);

            RequestMapBean pzzl = new RequestMapBean();
            pzzl.setParam(pzzlParam);
            pzzl.setDname("DM_PZ_PZZL");
            list.add(pzzl);
        }

        if (zsxmCodes != null&&zsxmCodes.size()>0) {
            Map<String, Object> zsxmMap = new HashMap<String, Object>();
            zsxmMap.put("ZSXM_DM", zsxmCodes);
            List<Map<String, Object>> zsxmParam = new ArrayList<Map<String, Object>>();
            zsxmParam.add(zsxmMap);

            RequestMapBean zsxm = new RequestMapBean();
            zsxm.setParam(zsxmParam);
            zsxm.setDname("DM_GY_ZSXM");
            list.add(zsxm);
        }

        if (zspmCodes != null&&zspmCodes.size()>0) {
            Map<String, Object> zspmMap = new HashMap<String, Object>();
            zspmMap.put("ZSPM_DM", zspmCodes);
            List<Map<String, Object>> zspmParam = new ArrayList<Map<String, Object>>();
            zspmParam.add(zspmMap);

            RequestMapBean zspm = new RequestMapBean();
            zspm.setParam(zspmParam);
            zspm.setDname("DM_GY_ZSPM");
            list.add(zspm);
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("value", list);
        DMUtils.queryDictByMap(getActivity(), params, new DMUtils.InitData() {
            @Override
            public void onResult(Object result) {
                AnimDialogHelper.dismiss();
                Map<String, Object> _map_result = (Map<String, Object>) result;
                if (_map_result != null && _map_result.size() > 0) {
                    Map<String, Object> _map = JSONUtils.parseMap(JSONUtils.toJson(_map_result));
                    List<Map<String, Object>> resList = (ArrayList<Map<String, Object>>) _map.get("value");
                    for (Map<String, Object> map : resList) {
                        String dname = map.get("dname").toString();
                        List<Map<String, Object>> dateList = (ArrayList<Map<String, Object>>) map.get("data");

                        if (dname.equalsIgnoreCase("CS_PZ_PZZGB")) {
                            pzzgList.addAll(dateList);
                        } else if (dname.equalsIgnoreCase("DM_PZ_PZZL")) {
                            pzzlList.addAll(dateList);
                        } else if (dname.equalsIgnoreCase("DM_GY_ZSXM")) {
                            zsxmList.addAll(dateList);
                        } else if (dname.equalsIgnoreCase("DM_GY_ZSPM")) {
                            zspmList.addAll(dateList);
                        }
                    }
                    fillForm(yspzMap);
                }
            }
        });

    }
}
