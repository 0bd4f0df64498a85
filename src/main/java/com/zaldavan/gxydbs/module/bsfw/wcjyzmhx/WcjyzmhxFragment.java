/*
 * Drives a form for cancelling an outbound business certificate (per the class javadoc). An "sxid"
 * extra puts the form in edit mode, which fetches saved XML data and resolves its codes to names
 * through a dictionary query before fillForm fills the views; without it, a precondition check
 * runs first. initBaseInfo then fetches the server date and the taxpayer's certificate rows and
 * loads the tax-item and voucher-type dictionaries. Two inner adapters edit lwhwList and jnskList
 * in place through TextWatchers and picker dialogs. On submit, validateForm checks those lists and
 * the views, and two XML strings built from them go to WcjyzmhxPDFFragment.
 */
package com.zaldavan.gxydbs.module.bsfw.wcjyzmhx;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import com.zaldavan.gxydbs.module.bsfw.wcjyhdqksb.WcjydhqkLwhwBean;
import com.zaldavan.gxydbs.module.bsfw.wcjyhdqksb.WcjyhdqkjnskBean;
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
 * 外出经营活动税收管理证明核销
 */

public class WcjyzmhxFragment extends BaseFragment{
    //申请人基本信息
    @ViewInject(R.id.tv_nsrmc)
    private TextView nsrmcView;//纳税人名称
    @ViewInject(R.id.tv_nsrsbh)
    private TextView nsrsbhView;//纳税人识别号
    @ViewInject(R.id.tv_sqrq)
    private TextView sqrqView;//申请日期

    //申请表单
    @ViewInject(R.id.tv_wcjyhdsb_wjzbh)
    private TextView wjzbhView;//外经证编号
    @ViewInject(R.id.tv_wcjyhdsb_zmyxqq)
    private TextView zmyxqqView;//有效期起
    @ViewInject(R.id.tv_wbnsr_zmyxqz)
    private TextView zmyxqzView;//有效期止
    @ViewInject(R.id.tv_wcjyhdsb_sjjyqq)
    private TextView sjjyqqView;//实际经营期起
    @ViewInject(R.id.tv_wcjyhdsb_sjjyqz)
    private TextView sjjyqzView;//实际经营期止
    @ViewInject(R.id.tv_wcjyhdsb_ddrq)
    private TextView arriveDateView;//到达日期
    @ViewInject(R.id.tv_wcjyhdsb_byrq)
    private TextView byDateView;//报验日期
    @ViewInject(R.id.tv_wcjyhdsb_jydd)
    private TextView tradePlaceView;//经营地点
    @ViewInject(R.id.ed_wcjyhdsb_xxdz)
    private EditText detailAddressEdit;//详细地址
    @ViewInject(R.id.ed_wcjyhdsb_hwcfdd)
    private EditText goodsStoreEdit;//货物存放地点

    //劳务信息
    @ViewInject(R.id.lv_wcjyhdqklw)
    private MyListView goodsListView;//劳务（货物）列表
    @ViewInject(R.id.tv_wcjyhdsb_sxyyehj)
    private TextView salesTotalView;//销售营业额合计
    @ViewInject(R.id.tv_wcjyhdsb_jknshj)
    private TextView taxTotalView;//缴纳税款合计

    //纳税信息
    @ViewInject(R.id.lv_jnskqk)
    private MyListView taxListView;//纳税信息列表

    //操作栏
    @ViewInject(R.id.btn_wcjyhdqksb)
    private Button submitButton;

    /**
     * Read once when the fragment is constructed. checkPrecondition does nothing when it is null,
     * but initBaseInfo and both XML builders call its getters directly.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    private Calendar calendar = Calendar.getInstance();
    /**
     * Certificate rows from the registration query in initBaseInfo. zmbhs is built from it index
     * by index, and fillZmDates searches it by certificate number.
     */
    private List<Map<String,Object>> wcjyhdBydjList = new ArrayList<Map<String,Object>>();//外出经营活动报验登记信息
    /**
     * WcjyzmhxBydjHandler, in the same package, clears and replaces this list, which is why it has
     * package access.
     */
    List<Map<String,Object>> lwxxList = new ArrayList<Map<String,Object>>();//劳务信息
    /**
     * These four hold raw dictionary rows with "code" and "text" keys. loadCodeNames appends to
     * them in edit mode, and fillForm reads only element 0 of each.
     */
    List<Map<String,Object>> pzzgList = new ArrayList<Map<String,Object>>();//凭证字轨
    List<Map<String,Object>> pzzlList = new ArrayList<Map<String,Object>>();//凭证种类
    List<Map<String,Object>> zsxmMapList = new ArrayList<Map<String,Object>>();//征收项目
    List<Map<String,Object>> zspmMapList = new ArrayList<Map<String,Object>>();//征收品目
    /**
     * Picker sources for DialogZsxmPm. zsxmList comes from loadZsxmList, pzzlZsxmList from
     * loadPzzlList and pzzgZsxmList from loadPzzgList for the last chosen voucher type; zspmList
     * grows each time a tax item is picked.
     */
    List<ZsxmBean> zsxmList = new ArrayList<ZsxmBean>();//征收项目
    List<ZsxmBean> zspmList = new ArrayList<ZsxmBean>();//征收品目
    List<ZsxmBean> pzzlZsxmList = new ArrayList<ZsxmBean>();
    List<ZsxmBean> pzzgZsxmList = new ArrayList<ZsxmBean>();
    /**
     * One field is shared by every picker in the tax adapter, and each listener dismisses through
     * it, so it must still point at the dialog that is currently open.
     */
    DialogZsxmPm zsxmDialog;
    List<zspmBean> selectedZspmList = new ArrayList<zspmBean>();//征收品目
    /**
     * The adapters keep these exact list instances, so edits made in the rows land here and are
     * what validateForm and the XML builders read.
     */
    List<WcjydhqkLwhwBean> lwhwList = new ArrayList<WcjydhqkLwhwBean>();//劳务（货物）
    List<WcjyhdqkjnskBean> jnskList = new ArrayList<WcjyhdqkjnskBean>();//缴纳税款
    WcjyhdqkLwhwAdapter lwhwAdapter;
    WcjyhdJnskAdapter jnskAdapter;
    /**
     * Written by WcjyzmhxBydjHandler from its BydjnsrxxVO response.
     */
    Map<String,Object> bydjNsrxx;//报验登记信息
    /**
     * Parallel to wcjyhdBydjList: it stays null until the registration query returns at least one
     * row, and an index whose row has no certificate number stays null.
     */
    String[] zmbhs;//证照编号数组
    /**
     * In edit mode this comes from the intent extras; in new mode initBaseInfo sets it to a fresh
     * UUID. buildSaveXml writes it as lcslid, as sxid and as the zip file name.
     */
    String sxid;//事项ID
    /**
     * The saved "yspzXmlsj" map from loadYspXmlsj; loadCodeNames passes it to fillForm once the
     * names are resolved.
     */
    Map<String,Object> yspzMap;//预审凭证信息
    private SwjgDialog swjgDialog;
    /**
     * Set only by the callback in checkPrecondition and checked by the submit button; edit mode
     * does not call checkPrecondition, so it keeps its initial false there.
     */
    Boolean tysljkPassed = false;//是否校验前置条件成功
    /**
     * Decides in initBaseInfo whether a new sxid and the taxpayer name and number are filled in;
     * edit mode leaves those to the saved data.
     */
    private String mode = "0";//0代表新建；1代表修改

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_wcjyzmhx, container, false);
        ViewUtils.inject(this, v);
        // Without intent extras, neither branch runs and the form loads nothing.
        if (mActivity.getIntent().getExtras() != null) {
            Bundle bundle = mActivity.getIntent().getExtras();
            setTitle(bundle.getString("title"));
            // The presence of "sxid" selects edit mode. loadYspXmlsj and initBaseInfo both start
            // asynchronous requests, so the saved values and the certificate list can arrive in
            // either order.
            if(bundle.containsKey("sxid")) {
                mode = "1";
                submitButton.setText("修改");
                sxid = bundle.getString("sxid");
                loadYspXmlsj(sxid);
                initBaseInfo();
            }else{
                checkPrecondition();
            }
        }
        return v;
    }

    /**
     * 校验业务前置条件，通过后初始化基本信息
     */
    private void checkPrecondition() {
        // The progress overlay opened here is closed by the success callback in initBaseInfo; when
        // the check fails, initBaseInfo is not called and the submit button later shows the
        // rejection message.
        if(nsrdjxx!=null) {
            AnimDialogHelper.alertProgressMessage(mActivity);
            TysljkUtils.queryTysljk(mActivity, nsrdjxx.getDjxh(), "LCSXA011024001", "SLSXA011024001", new TysljkUtils.onJkResultListener() {
                @Override
                public void onResult(boolean pass) {
                    tysljkPassed = pass;
                    if(tysljkPassed) {
                        initBaseInfo();
                    }
                }
            });
        }
    }

    /**
     * 查询已保存的预审事项数据
     */
    private void loadYspXmlsj(String sxid) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String,Object> params = new HashMap<String,Object>();
        // The request payload is an XML fragment that carries the item id inside an sxid element;
        // the tranId selects the remote operation.
        params.put("s","<sxid>"+sxid+"</sxid>");
        params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        RemoteServiceInvoker.invokeService("D6666", params,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object o) {
                        Map<String,Object> result = JSONUtils.parseMap(JSONUtils.toJson((Map<String,Object>)o));
                        Map<String,Object> mapVO = (Map<String,Object>)result.get("DzswjYspXmlsjbVO");
                        // In edit mode, the rest of the loading path depends on this map:
                        // loadCodeNames later hands it to fillForm.
                        yspzMap = (Map<String,Object>)mapVO.get("yspzXmlsj");

                        // When the jnskxxGrid is missing, loadCodeNames is not called, so fillForm
                        // never runs and the form keeps its empty views.
                        if(yspzMap.containsKey("jnskxxGrid") && yspzMap.get("jnskxxGrid")!=null) {
                            List<Map<String,Object>> list = JSONUtils.getListValue(
                                    (Map<String,Object>) yspzMap.get("jnskxxGrid"), "jnskxxGridlb");
                            // These locals hide the fields of the same names. They hold bare code
                            // strings, keep duplicates in row order and skip missing or null
                            // codes, while the fields later receive the resolved rows.
                            List<String> pzzgList = new ArrayList<String>();
                            List<String> pzzlList = new ArrayList<String>();
                            List<String> zsxmList = new ArrayList<String>();
                            List<String> zspmList = new ArrayList<String>();
                            for(Map<String,Object> map : list){
                                if(map.containsKey("pzzlDm") && map.get("pzzlDm")!=null){
                                    pzzlList.add(map.get("pzzlDm").toString());
                                }
                                if(map.containsKey("pzzgDm") && map.get("pzzgDm")!=null){
                                    pzzgList.add(map.get("pzzgDm").toString());
                                }
                                if(map.containsKey("zsxmDm") && map.get("zsxmDm")!=null){
                                    zsxmList.add(map.get("zsxmDm").toString());
                                }
                                if(map.containsKey("zspmDm") && map.get("zspmDm")!=null){
                                    zspmList.add(map.get("zspmDm").toString());
                                }
                            }
                            // Resolves the four code lists in one dictionary request; its callback
                            // calls fillForm with yspzMap.
                            loadCodeNames(pzzgList,pzzlList,zsxmList,zspmList);
                        }
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error, String string) {
                        super.handleError(error, string);
                        AnimDialogHelper.dismiss();
                    }
                }
        );
    }

    /**
     * 用已保存的数据回填表单
     */
    private void fillForm(Map<String, Object> map) {
        // Every view is filled through toStringOrEmpty, so absent keys show as empty text. Nothing
        // happens unless the saved map holds wcjyhdqksbxxbVO.
        if(map.containsKey("wcjyhdqksbxxbVO")){
            Map<String,Object> baseMap = (Map<String,Object>)map.get("wcjyhdqksbxxbVO");
            nsrmcView.setText(WdsbUtils.toStringOrEmpty(baseMap.get("nsrmc")));//纳税人名称
            nsrsbhView.setText(WdsbUtils.toStringOrEmpty(baseMap.get("nsrsbh")));//纳税人识别号
            wjzbhView.setText(WdsbUtils.toStringOrEmpty(baseMap.get("wcjyhdssglzmbh")));//外经证编号
            zmyxqqView.setText(WdsbUtils.toStringOrEmpty(baseMap.get("zmyxqq")));//有效期起
            zmyxqzView.setText(WdsbUtils.toStringOrEmpty(baseMap.get("zmyxqz")));//有效期止
            sjjyqqView.setText(WdsbUtils.toStringOrEmpty(baseMap.get("sjjyqjq")));//实际经营期起
            sjjyqzView.setText(WdsbUtils.toStringOrEmpty(baseMap.get("sjjyqjz")));//实际经营期止
            arriveDateView.setText(WdsbUtils.toStringOrEmpty(baseMap.get("ddrq")));//到达日期
            byDateView.setText(WdsbUtils.toStringOrEmpty(baseMap.get("bysj")));//报验日期
            tradePlaceView.setText(WdsbUtils.toStringOrEmpty(baseMap.get("jydz")));//经营地点
            detailAddressEdit.setText(WdsbUtils.toStringOrEmpty(baseMap.get("")));//详细地址
            goodsStoreEdit.setText(WdsbUtils.toStringOrEmpty(baseMap.get("hwcfdd")));//货物存放地点

            // Each saved service row becomes a bean appended to lwhwList. Sales quantity and
            // invoice name are set blank, matching buildLwxxXml, which does not write them.
            if (map.containsKey("lwwcjyhdqksbGrid") && map.get("lwwcjyhdqksbGrid")!=null) {
                List<Map<String, Object>> grid = JSONUtils.getListValue(
                        (Map<String, Object>) map.get("lwwcjyhdqksbGrid"), "DJWcjyhdqksbbxxLwxxlb");
                // The totals are summed with Double and shown by string concatenation. For
                // example, rows of "100.5" and "200" give "300.5". A non-numeric amount throws
                // NumberFormatException. Once the list binds, the adapter's watchers replace these
                // totals with two-decimal ones.
                Double snyszrze = 0.0;
                Double snsrze = 0.0;
                for (Map<String, Object> lwxxMap : grid) {
                    WcjydhqkLwhwBean lwhwBean = new WcjydhqkLwhwBean();
                    lwhwBean.setLwhwmc(WdsbUtils.toStringOrEmpty(lwxxMap.get("wcjylwmc")));//劳务（货物）名称
                    lwhwBean.setXssl("");//销售数量
                    lwhwBean.setXsyye(WdsbUtils.toStringOrEmpty(lwxxMap.get("yslwyye")));//销售营业额
                    if(lwxxMap.containsKey("yslwyye") && lwxxMap.get("yslwyye")!=null){
                        snyszrze += Double.valueOf(lwxxMap.get("yslwyye").toString());
                    }
                    if(lwxxMap.containsKey("yslwjnsk") && lwxxMap.get("yslwjnsk")!=null){
                        snsrze += Double.valueOf(lwxxMap.get("yslwjnsk").toString());
                    }
                    lwhwBean.setJnsk(WdsbUtils.toStringOrEmpty(lwxxMap.get("yslwjnsk")));//缴纳税款
                    lwhwBean.setSyfpmc("");//使用发票名称
                    lwhwBean.setFpdm(WdsbUtils.toStringOrEmpty(lwxxMap.get("yslwsyfpDm")));//发票代码
                    lwhwBean.setFpqshm(WdsbUtils.toStringOrEmpty(lwxxMap.get("yslwsyfpqshm")));//发票起始号码
                    lwhwBean.setFpzzhm(WdsbUtils.toStringOrEmpty(lwxxMap.get("yslwsyfpzzhm")));//发票终止号码
                    lwhwBean.setFpfs(WdsbUtils.toStringOrEmpty(lwxxMap.get("yslwsyfpfs")));//发票份数
                    lwhwList.add(lwhwBean);
                }
                refreshLwhwList();
                salesTotalView.setText(snyszrze+"");
                taxTotalView.setText(snsrze+"");
            }

            // Each saved tax row becomes a bean appended to jnskList. Only the voucher number and
            // the amount come from the row itself.
            if(map.containsKey("jnskxxGrid") && map.get("jnskxxGrid")!=null){
                List<Map<String,Object>> grid = JSONUtils.getListValue(
                        (Map<String, Object>) map.get("jnskxxGrid"), "jnskxxGridlb");
                for(Map<String,Object> item : grid){
                    WcjyhdqkjnskBean jnskBean = new WcjyhdqkjnskBean();
                    // Every row receives element 0 of each resolved list in "code,text" form, so
                    // all rows show the same four names. The adapter shows the part after the
                    // comma, and buildJnskXml sends the part before it.
                    if(pzzlList.size()>0){
                        jnskBean.setWspzzl(pzzlList.get(0).get("code")+","+pzzlList.get(0).get("text"));//完税凭证种类
                    }
                    if(pzzgList.size()>0){
                        jnskBean.setWspzzg(pzzgList.get(0).get("code")+","+pzzgList.get(0).get("text"));//完税凭证字轨
                    }
                    if(zspmMapList.size()>0){
                        jnskBean.setZspm(zspmMapList.get(0).get("code")+","+zspmMapList.get(0).get("text"));//征收品目
                    }
                    if(zsxmMapList.size()>0){
                        jnskBean.setZsxm(zsxmMapList.get(0).get("code")+","+zsxmMapList.get(0).get("text"));//征收项目
                    }
                    jnskBean.setWspzhm(WdsbUtils.toStringOrEmpty(item.get("pzhm")));//完税凭证号码
                    jnskBean.setSe(WdsbUtils.toStringOrEmpty(item.get("sjje")));//税额
                    jnskList.add(jnskBean);
                }
                refreshJnskList();
            }
        }
    }

    @OnClick(value={R.id.btn_wcjyhdqksb,R.id.tv_wcjyhdsb_ddrq,
            R.id.tv_wcjyhdsb_jydd,R.id.tv_wcjyhdsb_sjjyqq,
            R.id.tv_wcjyhdsb_sjjyqz,R.id.tv_wcjyhdsb_wjzbh,R.id.ll_wcjyhdqkaddlwxx,
            R.id.ll_wcjyhdqkaddjnskqk})
    public void onBtnClick(View v) {
        Bundle bundle = null;
        switch (v.getId()) {
            // Submitting needs the precondition flag and a passing validateForm. The bundle
            // carries the item id, fixed process codes, the application date and the two XML
            // strings for the PDF preview page.
            case R.id.btn_wcjyhdqksb:
                if (tysljkPassed) {
                    if (validateForm()) {
                        try {
                            bundle = new Bundle();
                            bundle.putString("sxid", sxid);
                            bundle.putString("sxbt", "外出经营证明核销");
                            bundle.putString("slswsx_dm", "SLSXA011024001");
                            bundle.putString("lcswsx_dm", "LCSXA011024001");
                            bundle.putString("dzbzdszlDm", "BDA0110116");
                            bundle.putString("sqrq", sqrqView.getText().toString());
                            // buildPdfXml can throw ParseException from date formatting; the catch
                            // below then only prints the stack trace, and the page does not open.
                            bundle.putString("ysqpdf", buildPdfXml());
                            bundle.putString("saveysqxx", buildSaveXml());
                            bundle.putString("formid", "WCJYHDQKSBB2017390001");
                            nextFragment(new WcjyzmhxPDFFragment(), bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    AnimDialogHelper.alertErrorMessage(mActivity,"该户存在业务前置条件不满足的情况，不予受理。");
                }
                break;
            case R.id.tv_wcjyhdsb_ddrq:
                selectDate(arriveDateView);
                break;
            case R.id.tv_wcjyhdsb_jydd:
                // The item id from the selection, not its display text, goes into the business
                // place view; buildPdfXml and buildSaveXml send that view's text.
                swjgDialog= new SwjgDialog(mActivity, new SwjgDialog.OngetSwjgListener() {
                    @Override
                    public void onSelected(String itemId, String text) {
                        tradePlaceView.setText(itemId);
                    }
                },3);
                swjgDialog.show();
                swjgDialog.setTitleText("经营地");
                break;
            case R.id.tv_wcjyhdsb_sjjyqq:
                selectDate(sjjyqqView);
                break;
            case R.id.tv_wcjyhdsb_sjjyqz:
                selectDate(sjjyqzView);
                break;
            case R.id.ll_wcjyhdqkaddlwxx:
                // A row of nine empty strings is added, so validateForm rejects the list until its
                // name, sales amount and invoice count are filled.
                WcjydhqkLwhwBean wcjydhqkLwhwBean = new WcjydhqkLwhwBean("","", "", "", "","",
                        "","","");
                lwhwList.add(wcjydhqkLwhwBean);
                refreshLwhwList();
                break;
            case R.id.ll_wcjyhdqkaddjnskqk:
                WcjyhdqkjnskBean jnskBean = new WcjyhdqkjnskBean("","", "", "", "", "");
                jnskList.add(jnskBean);
                refreshJnskList();
                break;

            case R.id.tv_wcjyhdsb_wjzbh:
                // zmbhs is still null before the registration query returns, or when it returned
                // no rows.
                if(zmbhs==null || zmbhs.length<=0){
                    toast("外经证编号未找到数据");
                    return;
                }
                showZmbhDialog(mActivity,zmbhs);
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, with a toast naming the field.
     * Validity dates, report date, business place and voucher track are not checked here.
     */
    private Boolean validateForm(){
        if(wjzbhView.getText().toString().isEmpty()){
            toast("外经证编号不能为空");
            return false;
        }

        if(sjjyqqView.getText().toString().isEmpty()){
            toast("实际经营期起不能为空");
            return false;
        }

        if(sjjyqzView.getText().toString().isEmpty()){
            toast("实际经营期止不能为空");
            return false;
        }

        if(arriveDateView.getText().toString().isEmpty()){
            toast("到达日期不能为空");
            return false;
        }

        if(detailAddressEdit.getText().toString().isEmpty()){
            toast("详细地址不能为空");
            return false;
        }

        if(goodsStoreEdit.getText().toString().isEmpty()){
            toast("货物存放地点不能为空");
            return false;
        }

        // The per-row checks only test for empty text; a non-numeric amount passes here.
        if(lwhwList.size()==0){
            toast("请填写劳务（货物）信息");
            return false;
        }else{
            for(WcjydhqkLwhwBean lwhwBean : lwhwList){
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

        if(jnskList.size()==0){
            toast("请填写缴纳税款信息");
            return false;
        }else{
            for(WcjyhdqkjnskBean jnskBean : jnskList){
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
     * 初始化基本信息
     */
    private void initBaseInfo(){
        // The server date is fetched asynchronously, so the application date view can still be
        // empty if the user submits very quickly.
        DateUtils.getServerDate(mActivity, new ServerTimeListener() {
            @Override
            public void onServerTime(String date) {
                sqrqView.setText(date);
            }
        });
        // Only a new application gets a generated sxid and the name and number from the
        // registration record; in edit mode, fillForm sets them from the saved data.
        if(mode.equals("0")) {
            sxid = PbUtils.generateUuid();
            if (nsrdjxx != null) {
                nsrmcView.setText(nsrdjxx.getNsrmc());//纳税人名称
                nsrsbhView.setText(nsrdjxx.getNsrsbh());//纳税人识别号
            }
        }
        Map<String,Object> params = new HashMap<>();
        params.put("tranId", "SWZJ.HXZG.ZM.CXNSRWCJYHDSSGLZMXXDJXH");
        params.put("s", "<djxh>" + nsrdjxx.getDjxh() + "</djxh>");
        RemoteServiceInvoker.invokeService("D6666", params,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object o) {
                        // Success closes the overlay and starts both dictionary loads in parallel
                        // before the certificate rows are parsed.
                        AnimDialogHelper.dismiss();
                        wcjyhdBydjList.clear();
                        loadZsxmList();
                        loadPzzlList();
                        Map<String, Object> map = (Map<String, Object>) o;
                        if (map.get("WcjyhdqksbVO") != null) {
                            Map<String, Object> vo = (Map<String, Object>) map.get("WcjyhdqksbVO");
                            if (vo.get("wcjyhdBydjGrid") != null) {
                                wcjyhdBydjList = JSONUtils.getListValue(
                                        (Map<String, Object>) vo.get("wcjyhdBydjGrid"), "wcjyhdBydjGridlb");
                            }

                            // Index i of zmbhs matches row i of wcjyhdBydjList, so a row without a
                            // number leaves null at that index.
                            if (wcjyhdBydjList.size() > 0) {
                                zmbhs = new String[wcjyhdBydjList.size()];
                                for (int i = 0; i < wcjyhdBydjList.size(); i++) {
                                    if(wcjyhdBydjList.get(i).containsKey("wcjyhdssglzmbh")
                                            && !wcjyhdBydjList.get(i).get("wcjyhdssglzmbh").toString().isEmpty()){
                                        zmbhs[i] = wcjyhdBydjList.get(i).get("wcjyhdssglzmbh").toString();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error, String string) {
                        super.handleError(error, string);
                        // The error body is read from result.error.message. A message of n
                        // characters is shown as its first n−1, so its final character is dropped.
                        Map<String,Object> resultMap = JSONUtils.parseMap(string);
                        Map<String,Object> errorMap = (Map<String,Object>) resultMap.get("result");
                        Map<String,Object> dataMap = (Map<String,Object>) errorMap.get("error");
                        String message = dataMap.get("message").toString();
                        AnimDialogHelper.alertErrorMessage(mActivity, message.substring(0, message.length() - 1));
                    }
                }
        );
    }

    /**
     * 生成预览PDF用的表单数据
     */
    private String buildPdfXml() throws ParseException {
        // Builds the preview data as a <form> element with the header fields, followed by a <grid>
        // element. The dates pass through DateUtils.formatChineseDate, which is where
        // ParseException can come from.
        StringBuffer xml = new StringBuffer();
        xml.append("<form>");
        xml.append("<nsrsbh>" + escapeXml(nsrdjxx.getNsrsbh()) + "</nsrsbh>");
        xml.append("<nsrmc>" + escapeXml(nsrdjxx.getNsrmc()) + "</nsrmc>");
        xml.append("<wcjyhdssglzmhmbh>" + escapeXml(wjzbhView.getText().toString()) + "</wcjyhdssglzmhmbh>");
        xml.append("<sjjyqjq>" + escapeXml(DateUtils.formatChineseDate(sjjyqqView.getText())) + "</sjjyqjq>");
        xml.append("<sjjyqjz>" + escapeXml(DateUtils.formatChineseDate(sjjyqzView.getText())) + "</sjjyqjz>");
        xml.append("<ddsj>" + escapeXml(DateUtils.formatChineseDate(arriveDateView.getText())) + "</ddsj>");
        xml.append("<bysj>" + escapeXml(DateUtils.formatChineseDate(arriveDateView.getText())) + "</bysj>");
        xml.append("<jydd>" + escapeXml(tradePlaceView.getText().toString()) + "</jydd>");
        xml.append("<hwcfdd>" + escapeXml(goodsStoreEdit.getText().toString()) + "</hwcfdd>");
        xml.append("<bsr>" + escapeXml(GlobalVar.getInstance().getExtras().getJbrmc()) + "</bsr>");
        xml.append("<sqrq>" + escapeXml(DateUtils.formatChineseDate(sqrqView.getText())) + "</sqrq>");
        xml.append("</form>");
        xml.append("<grid>");
        // Tags inside each gridlb carry the 1-based row number, so the second row's name is
        // written as <wcjylwmc2>. The totals come from the total views, not from the beans.
        for (int i = 0; i < lwhwList.size(); i++) {
            WcjydhqkLwhwBean lwhwBean = lwhwList.get(i);
            xml.append("<gridlb>");
            xml.append("<wcjylwmc" + (i + 1) + ">" + escapeXml(lwhwBean.getLwhwmc()) + "</wcjylwmc" + (i + 1) + ">");
            xml.append("<yslwyye" + (i + 1) + ">" + escapeXml(lwhwBean.getXsyye()) + "</yslwyye" + (i + 1) + ">");
            xml.append("<yslwjnse" + (i + 1) + ">" + escapeXml(lwhwBean.getJnsk()) + "</yslwjnse" + (i + 1) + ">");
            xml.append("<yslwsyfpmc" + (i + 1) + ">" + escapeXml(lwhwBean.getSyfpmc()) + "</yslwsyfpmc" + (i + 1) + ">");
            xml.append("<yslwsyfpfs" + (i + 1) + ">" + escapeXml(lwhwBean.getFpfs()) + "</yslwsyfpfs" + (i + 1) + ">");
            xml.append("<yslwsyfphm" + (i + 1) + ">" + escapeXml(lwhwBean.getFpdm()) + "</yslwsyfphm" + (i + 1) + ">");
            xml.append("</gridlb>");
        }
        xml.append("<gridhj>");
        xml.append("<yslwyyehj>" + escapeXml(salesTotalView.getText().toString()) + "</yslwyyehj>");
        xml.append("<yslwjnsehj>" + escapeXml(taxTotalView.getText().toString()) + "</yslwjnsehj>");
        xml.append("</gridhj>");
        xml.append("</grid>");
        return xml.toString();
    }

    /**
     * 生成保存预申请信息用的报文
     */
    private String buildSaveXml(){
        // Produces two sibling elements. DzswjYspSxVO holds the item metadata, with sxid written
        // three times. DzswjYspQtxxVO holds a whole taxML document as escaped text inside
        // <request>.
        StringBuffer sb = new StringBuffer();
        sb.append("<DzswjYspSxVO>\n" +
                "        <xgrq></xgrq>\n" +
                "        <lrrDm>00000000APP</lrrDm>\n" +
                "        <yshryDm></yshryDm>\n" +
                "        <dzbzdszlDm>BDA0110116</dzbzdszlDm>\n" +
                "        <xtbm>DZSWJAPP</xtbm>\n" +
                "        <ywyDm>A01</ywyDm>\n" +
                "        <lrrq>"+escapeXml(sqrqView.getText().toString().replaceAll("/","-"))+"</lrrq>" +
                "        <yshsj></yshsj>" +
                "        <djxh>"+escapeXml(nsrdjxx.getDjxh())+"</djxh>" +
                "        <sxblztDm></sxblztDm>" +
                "        <ysbtghzzlDm></ysbtghzzlDm>" +
                "        <zgswskfjDm>"+escapeXml(nsrdjxx.getZgswskfjDm())+"</zgswskfjDm>\n" +
                "        <nsrmc>" + escapeXml(nsrdjxx.getNsrmc()) + "</nsrmc>\n" +
                "        <lcslid>"+escapeXml(sxid)+"</lcslid>\n" +
                "        <slswsxDm>SLSXA011024001</slswsxDm>\n" +
                "        <sqlsh></sqlsh>\n" +
                "        <filename>"+escapeXml(sxid)+".zip</filename>\n" +
                "        <sxbt>外出经营证明核销</sxbt>\n" +
                "        <slyj></slyj>\n" +
                "        <spjg></spjg>\n" +
                "        <xgrDm></xgrDm>\n" +
                "        <cxbz></cxbz>\n" +
                "        <lcswsxDm>LCSXA011024001</lcswsxDm>\n" +
                "        <xzqhszDm></xzqhszDm>\n" +
                "        <zgswjDm>"+escapeXml(nsrdjxx.getZgswjDm())+"</zgswjDm>\n" +
                "        <sjgsdq></sjgsdq>\n" +
                "        <xybz></xybz>\n" +
                "        <nsrsbh>"+escapeXml(nsrdjxx.getNsrsbh())+"</nsrsbh>\n" +
                "        <sxid>"+escapeXml(sxid)+"</sxid>\n" +
                "        <scsxid></scsxid>\n" +
                "        <url></url>\n" +
                "        <yhid></yhid>\n" +
                "        <wsbjqx></wsbjqx>\n" +
                "        </DzswjYspSxVO>");
        // The inner document's markup is written as &lt; and &gt; entities, and its values go
        // through escapeNestedXml. Dates change "/" to "-", so "yyyy/MM/dd" becomes "yyyy-MM-dd".
        sb.append("                <DzswjYspQtxxVO>" +
        "               <request>&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;\n" +
                "               &lt;!--用XMLSpy v2011 rel. 2 sp1产生的 XML文件(http://www.altova.com)--&gt;\n" +
                "               &lt;taxML xsi:type=\"HXZGDJ00078Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/ TaxMLBw_DZSWJ_ZXBS_00176_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;\n" +
                "    &lt;wcjyhdqksbxxbVO&gt;\n" +
                "    &lt;nsrsbh&gt;"+escapeNestedXml(nsrdjxx.getNsrsbh())+"&lt;/nsrsbh&gt;\n" +
                "    &lt;nsrmc&gt;"+escapeNestedXml(nsrdjxx.getNsrmc())+"&lt;/nsrmc&gt;\n" +
                "    &lt;wcjyhdssglzmbh&gt;"+escapeNestedXml(wjzbhView.getText().toString())+"&lt;/wcjyhdssglzmbh&gt;\n" +
                "    &lt;sjjyqjq&gt;"+escapeNestedXml(sjjyqqView.getText().toString().replaceAll("/","-"))+"&lt;/sjjyqjq&gt;\n" +
                "    &lt;sjjyqjz&gt;"+escapeNestedXml(sjjyqzView.getText().toString().replaceAll("/","-"))+"&lt;/sjjyqjz&gt;\n" +
                "    &lt;ddrq&gt;"+escapeNestedXml(arriveDateView.getText().toString().replaceAll("/","-"))+"&lt;/ddrq&gt;\n" +
                "    &lt;bysj&gt;"+escapeNestedXml(byDateView.getText().toString().replaceAll("/","-"))+"&lt;/bysj&gt;\n" +
                "    &lt;jydz&gt;"+escapeNestedXml(tradePlaceView.getText().toString())+"&lt;/jydz&gt;\n" +
                "    &lt;hwcfdd&gt;"+escapeNestedXml(goodsStoreEdit.getText().toString())+"&lt;/hwcfdd&gt;" +
                "    &lt;zmyxqq&gt;"+escapeNestedXml(zmyxqqView.getText().toString().replaceAll("/","-"))+"&lt;/zmyxqq&gt;\n" +
                "    &lt;zmyxqz&gt;"+escapeNestedXml(zmyxqzView.getText().toString().replaceAll("/","-"))+"&lt;/zmyxqz&gt;\n" +
                "    &lt;/wcjyhdqksbxxbVO&gt;\n" +
                "    &lt;lwwcjyhdqksbGrid&gt;\n" +
                buildLwxxXml()+
                "    &lt;/lwwcjyhdqksbGrid&gt;\n" +
                "    &lt;hwcjyhdqksbGrid/&gt;\n" +
                "    &lt;jnskxxGrid&gt;\n" +
                buildJnskXml()+
                "    &lt;/jnskxxGrid&gt;\n" +
                "    &lt;ysqywslxxbVO&gt;\n" +
                "    &lt;jbr&gt;"+escapeNestedXml(GlobalVar.getInstance().getExtras().getJbrmc())+"&lt;/jbr&gt;\n" +
                "    &lt;sqrq&gt;"+escapeNestedXml(sqrqView.getText().toString().replaceAll("/","-"))+"&lt;/sqrq&gt;\n" +
                "    &lt;/ysqywslxxbVO&gt; &lt;/taxML&gt; </request></DzswjYspQtxxVO>");
        return sb.toString();
    }

    /**
     * Writes one escaped DJWcjyhdqksbbxxLwxxlb per row, using the tag names that fillForm reads
     * back through "DJWcjyhdqksbbxxLwxxlb". This lets a saved application reload its service rows.
     */
    private String buildLwxxXml(){
        StringBuffer lwxx = new StringBuffer();
        for(WcjydhqkLwhwBean lwhwBean : lwhwList){
            lwxx.append("&lt;DJWcjyhdqksbbxxLwxxlb&gt;");
            lwxx.append("&lt;wcjylwmc&gt;"+escapeNestedXml(lwhwBean.getLwhwmc())+"&lt;/wcjylwmc&gt;");
            lwxx.append("&lt;yslwyye&gt;"+escapeNestedXml(lwhwBean.getXsyye())+"&lt;/yslwyye&gt;");
            lwxx.append("&lt;yslwjnsk&gt;"+escapeNestedXml(lwhwBean.getJnsk())+"&lt;/yslwjnsk&gt;");
            lwxx.append("&lt;yslwsyfpDm&gt;"+escapeNestedXml(lwhwBean.getFpdm())+"&lt;/yslwsyfpDm&gt;");
            lwxx.append("&lt;yslwsyfpfs&gt;"+escapeNestedXml(lwhwBean.getFpfs())+"&lt;/yslwsyfpfs&gt;");
            lwxx.append("&lt;yslwsyfpqshm&gt;"+escapeNestedXml(lwhwBean.getFpqshm())+"&lt;/yslwsyfpqshm&gt;");
            lwxx.append("&lt;yslwsyfpzzhm&gt;"+escapeNestedXml(lwhwBean.getFpzzhm())+"&lt;/yslwsyfpzzhm&gt;");
            lwxx.append("&lt;xslwsyfpzlDm/&gt;");
            lwxx.append("&lt;/DJWcjyhdqksbbxxLwxxlb&gt;");
        }
        return lwxx.toString();
    }

    /**
     * Writes one escaped jnskxxGridlb per row. getFirstPart keeps the code from each "code,text"
     * value, and the voucher number goes into both dzsphm and pzhm; fillForm reads pzhm and sjje
     * back.
     */
    private String buildJnskXml(){
        StringBuffer jnsk = new StringBuffer();
        for(WcjyhdqkjnskBean jnskBean : jnskList){
            jnsk.append("&lt;jnskxxGridlb&gt;");
            jnsk.append("&lt;zsxmDm&gt;"+escapeNestedXml(WdsbUtils.getFirstPart(jnskBean.getZsxm()))+"&lt;/zsxmDm&gt;");
            jnsk.append("&lt;dzsphm&gt;"+escapeNestedXml(jnskBean.getWspzhm())+"&lt;/dzsphm&gt;");
            jnsk.append("&lt;sjje&gt;"+escapeNestedXml(jnskBean.getSe())+"&lt;/sjje&gt;");
            jnsk.append("&lt;xgrDm/&gt;");
            jnsk.append("&lt;djxh/&gt;");
            jnsk.append("&lt;pzzlDm&gt;"+escapeNestedXml(WdsbUtils.getFirstPart(jnskBean.getWspzzl()))+"&lt;/pzzlDm&gt;");
            jnsk.append("&lt;zspmDm&gt;"+escapeNestedXml(WdsbUtils.getFirstPart(jnskBean.getZspm()))+"&lt;/zspmDm&gt;");
            jnsk.append("&lt;lrrDm/&gt;");
            jnsk.append("&lt;pzzgDm&gt;"+escapeNestedXml(WdsbUtils.getFirstPart(jnskBean.getWspzzg()))+"&lt;/pzzgDm&gt;");
            jnsk.append("&lt;xgrq/&gt;");
            jnsk.append("&lt;sjgsdq/&gt;");
            jnsk.append("&lt;pzhm&gt;"+escapeNestedXml(jnskBean.getWspzhm())+"&lt;/pzhm&gt;");
            jnsk.append("&lt;lrrq/&gt;");
            jnsk.append("&lt;/jnskxxGridlb&gt;");
        }
        return jnsk.toString();
    }

    /**
     * 转义XML文本内容中的特殊字符
     */
    private static String escapeXml(Object value) {
        // String.valueOf turns null into the text "null". htmlEncode replaces &, <, > and quotes
        // with entities.
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * 转义嵌在request元素内、已转义的报文中的文本内容
     */
    private static String escapeNestedXml(Object value) {
        // This escapes twice, so after the outer document is parsed once, the inner taxML text
        // still holds valid escaped content. For example, "&" becomes "&amp;amp;".
        return escapeXml(escapeXml(value));
    }

    /**
     * The adapter is created once, when the list first has rows, and is bound to lwhwList itself.
     * Later calls only notify it; an empty list hides the view and keeps the adapter.
     */
    private void refreshLwhwList(){
        if(lwhwList.size()>0){
            goodsListView.setVisibility(View.VISIBLE);
            if(lwhwAdapter==null){
                lwhwAdapter = new WcjyhdqkLwhwAdapter(lwhwList);
                goodsListView.setAdapter(lwhwAdapter);
            }else{
                lwhwAdapter.notifyDataSetChanged();
            }
        }else{
            goodsListView.setVisibility(View.GONE);
        }
    }

    private void refreshJnskList(){
        if(jnskList.size()>0){
            taxListView.setVisibility(View.VISIBLE);
            if(jnskAdapter==null){
                jnskAdapter = new WcjyhdJnskAdapter(jnskList);
                taxListView.setAdapter(jnskAdapter);
            }else{
                jnskAdapter.notifyDataSetChanged();
            }
        }else{
            taxListView.setVisibility(View.GONE);
        }
    }

    private void showZmbhDialog(Context context, final String[] array){
        AlertDialog alertDialog = new AlertDialog.Builder(context).
                setSingleChoiceItems(array, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dates are filled before the number is shown, and the dialog has no
                        // item preselected.
                        fillZmDates(array[which]);
                        wjzbhView.setText(array[which]);
                        dialog.dismiss();

                    }
                }).
                create();
        alertDialog.show();
    }

    /**
     * Finds every row whose certificate number equals bh; when several match, the last one's
     * values win. An empty bh or an empty list changes nothing.
     */
    private void fillZmDates(String bh){
        if(wcjyhdBydjList.size()>0 && !bh.isEmpty()){
            for(Map<String,Object> zm : wcjyhdBydjList){
                if(zm.containsKey("wcjyhdssglzmbh") && zm.get("wcjyhdssglzmbh").toString().equals(bh)){
                    if(zm.containsKey("wcjyhdssglzmyxqxq") && !zm.get("wcjyhdssglzmyxqxq").toString().isEmpty()){
                        // The first ten characters are kept and "-" becomes "/", so "yyyy-MM-dd
                        // HH:mm:ss" gives "yyyy/MM/dd". A value shorter than ten characters throws
                        // StringIndexOutOfBoundsException.
                        String zmyxqq = zm.get("wcjyhdssglzmyxqxq").toString().substring(0,10).replaceAll("-","/");
                        zmyxqqView.setText(zmyxqq);
                        // The actual start date and the arrival date default to the validity start
                        // only while they are empty, so dates the user already picked are kept.
                        if(sjjyqqView.getText().toString().isEmpty()){
                            sjjyqqView.setText(zmyxqq);
                        }
                        if(arriveDateView.getText().toString().isEmpty()){
                            arriveDateView.setText(zmyxqq);
                        }
                    }
                    if(zm.containsKey("wcjyhdssglzmyxqxz") && !zm.get("wcjyhdssglzmyxqxz").toString().isEmpty()){
                        String zmyxqz = zm.get("wcjyhdssglzmyxqxz").toString().substring(0,10).replaceAll("-","/");
                        zmyxqzView.setText(zmyxqz);
                        if(sjjyqzView.getText().toString().isEmpty()){
                            sjjyqzView.setText(zmyxqz);
                        }
                    }
                    if(zm.containsKey("bysj") && zm.get("bysj")!=null){
                        // Here the dashes are replaced before cutting to ten characters, which
                        // gives the same result because the replacement keeps the length.
                        byDateView.setText(zm.get("bysj").toString().replaceAll("-","/").substring(0,10));
                    }
                }
            }
        }
    }

    /**
     * 加载征收项目列表
     */
    private void loadZsxmList(){
        DMUtils.queryDictRaw(getActivity(), "{\"value\":[{\"dname\":\"DM_GY_ZSXM\"}]}", new DMUtils.InitData() {
            @Override
            public void onResult(Object result) {
                List<Map<String,Object>> list;
                // The list is cleared before refilling, so repeated loads do not duplicate
                // entries; only the DM_GY_ZSXM block of the response is read.
                zsxmList.clear();
                AnimDialogHelper.dismiss();
                Map<String, Object> map = JSONUtils.parseMap(JSONUtils.toJson((Map<String,Object>)result));
                list = (ArrayList<Map<String,Object>>)map.get("value");
                for (Map<String, Object> zsxmMap : list) {
                    String key = zsxmMap.get("dname").toString();
                    List<Map<String, Object>> value = (ArrayList<Map<String,Object>>)zsxmMap.get("data");
                    if (key.equalsIgnoreCase("DM_GY_ZSXM")) {
                        if (value.size() > 0) {
                            for (int i = 0; i < value.size(); i++) {
                                ZsxmBean bean = new ZsxmBean();
                                bean.setZsxmDm(value.get(i).get("code").toString());
                                bean.setZsxmNr(value.get(i).get("text").toString());
                                zsxmList.add(bean);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 按凭证种类加载凭证字轨列表
     */
    private void loadPzzgList(String zsxm){
        // The parameter holds the voucher-type code picked in the tax adapter, and the dictionary
        // is filtered by PZZL_DM with it.
        String queryP = "{\"value\":[{\"dname\":\"CS_PZ_PZZGB\",\"param\":[{\"PZZL_DM\":[\""+zsxm+"\"]}]}]}";
        DMUtils.queryDictRaw(getActivity(), queryP, new DMUtils.InitData() {
            @Override
            public void onResult(Object result) {
                List<Map<String,Object>> list;
                // The list is cleared so the voucher-track picker offers only entries for the
                // latest type. Only the first response block is read, and a picker opened before
                // the reply arrives shows the previous contents.
                pzzgZsxmList.clear();
                Map<String, Object> map =JSONUtils.parseMap(JSONUtils.toJson((Map<String,Object>) result));
                list = (ArrayList<Map<String,Object>>)map.get("value");
                list = (ArrayList<Map<String,Object>>)list.get(0).get("data");
                for(int i = 0;i<list.size();i++){
                    ZsxmBean bean = new ZsxmBean();
                    bean.setZsxmDm((String)list.get(i).get("code"));
                    bean.setZsxmNr((String)list.get(i).get("text"));
                    pzzgZsxmList.add(bean);
                }
            }
        });
    }

    /**
     * 加载凭证种类列表
     */
    private void loadPzzlList(){
        // Filters the voucher types by three flags. Entries are appended to pzzlZsxmList without
        // clearing it first.
        DMUtils.queryDictRaw(getActivity(), "{\"value\":[{\"dname\":\"DM_PZ_PZZL\",\"param\":[{\"yxbz\":[\"Y\"]},{\"xybz\":[\"Y\"]},{\"pzxlbz\":[\"Y\"]}]}]}", new DMUtils.InitData() {
            @Override
            public void onResult(Object result) {
                List<Map<String,Object>> list;
                AnimDialogHelper.dismiss();
                Map<String, Object> map =JSONUtils.parseMap(JSONUtils.toJson((Map<String,Object>) result));
                list = (ArrayList<Map<String,Object>>)map.get("value");
                for (Map<String, Object> zsxmMap : list) {
                    String key = zsxmMap.get("dname").toString();
                    List<Map<String, Object>> value = (ArrayList<Map<String,Object>>)zsxmMap.get("data");
                    if (key.equalsIgnoreCase("DM_PZ_PZZL")) {
                        if (value.size() > 0) {
                            for (int i = 0; i < value.size(); i++) {
                                ZsxmBean bean = new ZsxmBean();
                                bean.setZsxmNr(value.get(i).get("text").toString());
                                bean.setZsxmDm(value.get(i).get("code").toString());
                                pzzlZsxmList.add(bean);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 选择日期（年月日）
     */
    private void selectDate(TextView dateTv){
        DateUtils.showDatePicker(mActivity,null,dateTv);
    }

    /**
     * 按代码查询凭证字轨、凭证种类、征收项目、征收品目名称，完成后回填表单
     */
    private void loadCodeNames(List<String> pzzg,List<String> pzzl,List<String> zsxm,List<String> zspm){
        // Adds one dictionary request per non-empty code list, each naming its table and a
        // CODE_DM-to-list parameter. If all four lists are empty, the request goes out with an
        // empty "value" list.
        List<RequestMapBean> fields = new ArrayList<RequestMapBean>();
        if(pzzg!=null && pzzg.size()>0) {
            Map<String,Object> pzzgMap = new HashMap<String,Object>();
            pzzgMap.put("PZZG_DM", pzzg);
            List<Map<String,Object>> pzzgField = new ArrayList<>();
            pzzgField.add(pzzgMap);
            RequestMapBean dictrawMap = new RequestMapBean();
            dictrawMap.setParam(pzzgField);
            dictrawMap.setDname("CS_PZ_PZZGB");
            fields.add(dictrawMap);
        }

        if(pzzl!=null && pzzl.size()>0) {
            Map<String,Object> pzzlMap = new HashMap<String,Object>();
            pzzlMap.put("PZZL_DM", pzzl);
            List<Map<String,Object>> pzzlField = new ArrayList<>();
            pzzlField.add(pzzlMap);
            RequestMapBean dictrawMap = new RequestMapBean();
            dictrawMap.setParam(pzzlField);
            dictrawMap.setDname("DM_PZ_PZZL");
            fields.add(dictrawMap);
        }

        if(zsxm!=null && zsxm.size()>0) {
            Map<String,Object> zsxmMap = new HashMap<String,Object>();
            zsxmMap.put("ZSXM_DM", zsxm);
            List<Map<String,Object>> zsxmField = new ArrayList<>();
            zsxmField.add(zsxmMap);
            RequestMapBean dictrawMap = new RequestMapBean();
            dictrawMap.setParam(zsxmField);
            dictrawMap.setDname("DM_GY_ZSXM");
            fields.add(dictrawMap);
        }

        if(zspm!=null && zspm.size()>0) {
            Map<String,Object> zspmMap = new HashMap<String,Object>();
            zspmMap.put("ZSPM_DM", zspm);
            List<Map<String,Object>> pzField = new ArrayList<>();
            pzField.add(zspmMap);
            RequestMapBean dictrawMap = new RequestMapBean();
            dictrawMap.setParam(pzField);
            dictrawMap.setDname("DM_GY_ZSPM");
            fields.add(dictrawMap);
        }

        Map<String,Object> value = new HashMap<String,Object>();
        value.put("value", fields);
        DMUtils.queryDictByMap(getActivity(), value, new DMUtils.InitData() {
            @Override
            public void onResult(Object result) {
                List<Map<String, Object>> list;
                AnimDialogHelper.dismiss();
                Map<String, Object> paramsMap = (Map<String, Object>) result;
                if (paramsMap != null && paramsMap.size() > 0) {
                    Map<String, Object> map = JSONUtils.parseMap(JSONUtils.toJson(paramsMap));
                    list = (ArrayList<Map<String, Object>>) map.get("value");
                    for (Map<String, Object> zsxmMap : list) {
                        String key = zsxmMap.get("dname").toString();
                        List<Map<String, Object>> value = (ArrayList<Map<String, Object>>) zsxmMap.get("data");
                        // Each response block is routed to its field list by table name and
                        // appended; blocks with other names are ignored.
                        if (key.equalsIgnoreCase("CS_PZ_PZZGB")) {
                            pzzgList.addAll(value);
                        } else if (key.equalsIgnoreCase("DM_PZ_PZZL")) {
                            pzzlList.addAll(value);
                        } else if (key.equalsIgnoreCase("DM_GY_ZSXM")) {
                            zsxmMapList.addAll(value);
                        } else if (key.equalsIgnoreCase("DM_GY_ZSPM")) {
                            zspmMapList.addAll(value);
                        }
                    }
                    // fillForm runs only when the response map is non-empty, so an empty reply
                    // leaves the edit form unfilled.
                    fillForm(yspzMap);
                }
            }
        });
    }

    /**
     * 外出经营活动纳税信息adapter
     */
    class WcjyhdJnskAdapter extends BaseAdapter{

        /**
         * This is the fragment's jnskList, so removals and edits made here change the data that
         * validateForm and buildJnskXml read.
         */
        List<WcjyhdqkjnskBean> items;

        public WcjyhdJnskAdapter(List<WcjyhdqkjnskBean> items){
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call and convertView is ignored, so each
            // listener below captures this call's position.
            View view  = LayoutInflater.from(mActivity).inflate(R.layout.item_wcjyhd_jnskxx,null);
            final TextView wspzzlTv = (TextView)view.findViewById(R.id.tv_wcjyhdsb_wspzzl);
            final TextView wspzzgTv = (TextView)view.findViewById(R.id.tv_wcjyhdsb_wspzzg);
            EditText wspzhmEdit = (EditText) view.findViewById(R.id.ed_wcjyhdsb_wspzhm);
            final TextView zsxmTv = (TextView)view.findViewById(R.id.tv_wcjyhdsb_zsxm);
            final TextView zspmTv = (TextView)view.findViewById(R.id.tv_wcjyhdsb_zspm);
            EditText seEdit = (EditText)view.findViewById(R.id.ed_wcjyhdsb_se);
            TextView titleTv = (TextView)view.findViewById(R.id.tv_wcjyhdsb_jnsk_title);
            ImageView deleteView = (ImageView)view.findViewById(R.id.ib_wcjyhdsb_jnsk_delete);

            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing by the captured position and refreshing rebuilds every row, which
                    // renumbers the titles.
                    items.remove(position);
                    refreshJnskList();
                }
            });

            wspzzlTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(pzzlZsxmList.size()>0) {
                        zsxmDialog = new DialogZsxmPm(mActivity,false,pzzlZsxmList, new DialogZsxmPm.OnZsxmListener() {
                            @Override
                            public void onZsxmSelected(String itemCode, String itemText, List<zspmBean> zspmList) {
                                zsxmDialog.dismiss();
                                // Choosing a voucher type reloads the track list for that code;
                                // the row's earlier track choice is kept as it was.
                                loadPzzgList(itemCode);
                                wspzzlTv.setText(itemText);
                                items.get(position).setWspzzl(itemCode + "," + itemText);
                            }
                        });
                        zsxmDialog.show();
                        zsxmDialog.setTitleText("完税凭证种类");
                    }else{
                        toast("完税凭证种类没有数据");
                    }
                }
            });

            wspzzgTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A track can be chosen only after the row has a voucher type, because the
                    // track list depends on that type.
                    if(items.get(position).getWspzzl().isEmpty()){
                        toast("请选择完税凭证种类");
                        return ;
                    }

                    if(pzzgZsxmList.size()>0) {
                        zsxmDialog = new DialogZsxmPm(mActivity,false,pzzgZsxmList, new DialogZsxmPm.OnZsxmListener() {
                            @Override
                            public void onZsxmSelected(String itemCode, String itemText, List<zspmBean> zspmList) {
                                zsxmDialog.dismiss();
                                wspzzgTv.setText(itemText);
                                items.get(position).setWspzzg(itemCode + "," + itemText);
                            }
                        });
                        zsxmDialog.show();
                        zsxmDialog.setTitleText("完税凭证字轨");
                    }else{
                        toast("完税凭证字轨没有数据");
                    }
                }
            });

            // Watchers are attached before the initial setText calls at the end of getView, so
            // binding the row also fires them once and writes the bean's own values back.
            wspzhmEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    items.get(position).setWspzhm(s.toString());
                }
            });

            zsxmTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(zsxmList.size()>0) {
                        zsxmDialog = new DialogZsxmPm(mActivity,true,zsxmList, new DialogZsxmPm.OnZsxmListener() {
                            @Override
                            public void onZsxmSelected(String itemCode, String itemText, List<zspmBean> pmList) {
                                zsxmDialog.dismiss();
                                // clear() empties the list object received from the previous
                                // selection before the field points at the new one.
                                selectedZspmList.clear();
                                selectedZspmList = pmList;
                                zsxmTv.setText(itemText);
                                items.get(position).setZsxm(itemCode+","+itemText);

                                if(selectedZspmList!=null && selectedZspmList.size()>0){
                                    for(zspmBean bean : selectedZspmList){
                                        ZsxmBean zsxmBean = new ZsxmBean();
                                        zsxmBean.setZsxmDm(bean.getZspmDm());
                                        zsxmBean.setZsxmNr(bean.getZspmNr());
                                        // Items are appended to the shared zspmList without
                                        // clearing it, so it holds the items of every tax item
                                        // picked in any row.
                                        zspmList.add(zsxmBean);
                                    }
                                }
                            }
                        });
                        zsxmDialog.show();
                        zsxmDialog.setTitleText("征收项目");
                    }else{
                        toast("征收项目没有数据");
                    }
                }
            });

            zspmTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(zspmList.size()>0) {
                        // The item picker opens only when zspmList has entries and this row
                        // already has a tax item.
                        if (items.get(position).getZsxm().isEmpty()) {
                            toast("请先选择征收品目");
                        } else {
                            zsxmDialog = new DialogZsxmPm(mActivity,false,zspmList, new DialogZsxmPm.OnZsxmListener() {
                                @Override
                                public void onZsxmSelected(String itemCode, String itemText, List<zspmBean> zspmList) {
                                    zspmTv.setText(itemText);
                                    items.get(position).setZspm(itemCode + "," + itemText);
                                    zsxmDialog.dismiss();
                                }
                            });
                            zsxmDialog.show();
                            zsxmDialog.setTitleText("征收品目");
                        }
                    }else{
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
                    items.get(position).setSe(s.toString());
                }
            });

            // Stored values have the form "code,text"; the views show only the text part, through
            // getSecondPart.
            WcjyhdqkjnskBean bean = items.get(position);
            titleTv.setText("缴纳税款信息"+(position+1));
            wspzzgTv.setText(WdsbUtils.getSecondPart(bean.getWspzzg()));
            wspzzlTv.setText(WdsbUtils.getSecondPart(bean.getWspzzl()));
            wspzhmEdit.setText(bean.getWspzhm());
            zsxmTv.setText(WdsbUtils.getSecondPart(bean.getZsxm()));
            zspmTv.setText(WdsbUtils.getSecondPart(bean.getZspm()));
            seEdit.setText(bean.getSe());

            return view;
        }
    }

    /**
     * 外出经营活动劳务（货物）adapter
     */
    class WcjyhdqkLwhwAdapter extends BaseAdapter{

        /**
         * This is the fragment's lwhwList, shared with fillForm, validateForm and the XML
         * builders.
         */
        List<WcjydhqkLwhwBean> items;
        public WcjyhdqkLwhwAdapter(List<WcjydhqkLwhwBean> items){
            this.items= items;
        }
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // As in the tax adapter, each call inflates a fresh view and the listeners capture
            // this position.
            View view  = LayoutInflater.from(mActivity).inflate(R.layout.item_wcjyhdqklwhwxx,null);
            EditText lwhwmcEdit = (EditText) view.findViewById(R.id.ed_wcjyhdsb_lwhwmc);
            EditText sslEdit = (EditText) view.findViewById(R.id.ed_wcjyhdsb_xssl);
            EditText xsyyeEdit = (EditText) view.findViewById(R.id.ed_wcjyhdsb_xsyye);
            EditText jnskEdit = (EditText) view.findViewById(R.id.ed_wcjyhdsb_jnsk);
            EditText syfpmcEdit = (EditText) view.findViewById(R.id.ed_wcjyhdsb_syfpmc);
            final EditText fpdmEdit = (EditText) view.findViewById(R.id.ed_wcjyhdsb_syfpdm);
            EditText fpqshmEdit = (EditText) view.findViewById(R.id.ed_wcjyhdsb_fpqshm);
            EditText fpzzhmEdit = (EditText) view.findViewById(R.id.ed_wcjyhdsb_fpzzhm);
            EditText fpfsEdit = (EditText) view.findViewById(R.id.ed_wcjyhdsb_fpfs);
            TextView titleTv = (TextView) view.findViewById(R.id.tv_wcjyhdsb_title);
            ImageView deleteView = (ImageView) view.findViewById(R.id.ib_wcjyhdsb_delete);

            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    items.remove(position);
                    refreshLwhwList();
                }
            });

            lwhwmcEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    items.get(position).setLwhwmc(s.toString());
                }
            });

            syfpmcEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    items.get(position).setSyfpmc(s.toString());
                }
            });

            fpdmEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    items.get(position).setFpdm(s.toString());
                }
            });

            fpfsEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    items.get(position).setFpfs(s.toString());
                }
            });

            fpzzhmEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    items.get(position).setFpzzhm(s.toString());
                }
            });

            fpqshmEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    items.get(position).setFpqshm(s.toString());
                }
            });

            sslEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    items.get(position).setXssl(s.toString());
                }
            });

            xsyyeEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    items.get(position).setXsyye(s.toString());
                    // Recomputes the sales total over all rows and skips empty amounts; "100" and
                    // "50.5" give 150.5, shown with two decimals. Because the watcher is attached
                    // before setText, every rebind also recomputes it, including after a deletion.
                    // Non-numeric input throws NumberFormatException.
                    Double xsyye = 0.0;
                    if(items.size()>0){
                        for(WcjydhqkLwhwBean bean : items){
                            if(!bean.getXsyye().isEmpty()) {
                                xsyye = xsyye + Double.valueOf(bean.getXsyye());
                            }else{
                                Double.valueOf(0);
                            }
                        }
                        salesTotalView.setText(NumberUtils.formatTwoDecimals(xsyye));
                    }
                }
            });

            jnskEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    items.get(position).setJnsk(s.toString());
                    // Same summation for the tax amounts, written to the tax total view.
                    Double jnsk = 0.0;
                    if(items.size()>0){
                        for(WcjydhqkLwhwBean bean : items){
                            if(!bean.getJnsk().isEmpty()) {
                                jnsk = jnsk + Double.valueOf(bean.getJnsk());
                            }else{
                                Double.valueOf(0);
                            }
                        }
                        taxTotalView.setText(NumberUtils.formatTwoDecimals(jnsk));
                    }
                }
            });

            // Setting the texts here fires the watchers attached above, which write each value
            // back and refresh both totals.
            WcjydhqkLwhwBean wcjydhqkLwhwBean = items.get(position);
            titleTv.setText("劳务货物信息"+(position+1));
            lwhwmcEdit.setText(wcjydhqkLwhwBean.getLwhwmc());
            sslEdit.setText(wcjydhqkLwhwBean.getXssl());
            xsyyeEdit.setText(wcjydhqkLwhwBean.getXsyye());
            jnskEdit.setText(wcjydhqkLwhwBean.getJnsk());
            syfpmcEdit.setText(wcjydhqkLwhwBean.getSyfpmc());
            fpdmEdit.setText(wcjydhqkLwhwBean.getFpdm());
            fpqshmEdit.setText(wcjydhqkLwhwBean.getFpqshm());
            fpzzhmEdit.setText(wcjydhqkLwhwBean.getFpzzhm());
            fpfsEdit.setText(wcjydhqkLwhwBean.getFpfs());
            fpzzhmEdit.setText(wcjydhqkLwhwBean.getFpzzhm());

            return view;
        }
    }
}
