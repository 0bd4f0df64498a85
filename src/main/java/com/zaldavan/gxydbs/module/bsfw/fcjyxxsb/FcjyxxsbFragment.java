/*
 * Lets a user look up a property-transaction pre-fill form by ID-card number and form number,
 * typed in or read from a scanned QR code, and, once its details are translated, passes the data
 * to a PDF fragment for submission. A search first needs the system parameters from
 * loadSystemParams, then runs queryYtdList, showYtdResult, queryYtdDetail and five asynchronous
 * code-table translations. Each translation that finishes posts a message to handler, and the
 * submit button appears only after the fifth. resetState clears the shared result lists and maps
 * and the counter before each search and after any failure, and buildSubmitParams reads those same
 * fields when submit is pressed.
 */
package com.zaldavan.gxydbs.module.bsfw.fcjyxxsb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qrcode.MipcaActivityCapture;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FcjyxxsbFragment extends BaseFragment{
    /**
     * Injected by ViewUtils.inject in createViewImpl, so these views are null until that call has
     * run.
     */
    @ViewInject(R.id.lv_ytdcx) private ListView resultList;
    @ViewInject(R.id.et_idCard) private EditText idCardInput;
    @ViewInject(R.id.et_ytdbh) private EditText ytdbhInput;
    @ViewInject(R.id.rl_submit) private RelativeLayout submitLayout;

    /**
     * Both are read once, when the fragment is constructed; later changes to GlobalVar's objects
     * are not picked up here. Their registration numbers go into the list query when the user is
     * logged in.
     */
    Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    User user = GlobalVar.getInstance().getCurrentUser();

    private boolean maskedIdCard = false;

    /**
     * These six lists are replaced wholesale in queryYtdDetail with the lists found under each
     * grid of the detail response, and emptied in place by resetState.
     */
    List<Map<String,Object>> transferorList = new ArrayList<Map<String, Object>>();//转让方税款信息列表
    List<Map<String,Object>> transfereeList = new ArrayList<Map<String, Object>>();//承受方税款信息列表
    /**
     * Hold the zrfyz and csfyz grids of the detail response; they are cleared on reset and not
     * translated.
     */
    List<Map<String,Object>> transferorTaxList = new ArrayList<Map<String, Object>>();
    List<Map<String,Object>> transfereeTaxList = new ArrayList<Map<String, Object>>();
    List<Map<String,Object>> transfereeJyList = new ArrayList<Map<String, Object>>();//承受方买方信息表
    List<Map<String,Object>> transferorJyList = new ArrayList<Map<String, Object>>();//转让方卖方信息表

    /**
     * Replaced in queryYtdDetail and again after translateSwjgDm finishes, when it receives the
     * translated copy that carries the *Mc name fields buildSubmitParams reads.
     */
    Map<String,Object> fcjyVo = new HashMap<String, Object>();//房产交易vo实体
    /**
     * The first row of the list query's ytdgy grid; it supplies the fill date for submission and
     * is passed on under "mapgy".
     */
    Map<String,Object> ytdgyInfo = new HashMap<String, Object>();//预填单公用信息
    /**
     * Filled by loadSystemParams. Both the search button and the scan path refuse to query while
     * it is empty, and showYtdResult reads the CSZ value of its second entry.
     */
    List<Map<String,Object>> sysParams = new ArrayList<Map<String, Object>>();//系统参数

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        // The views must be injected before initView, because initView touches submitLayout and
        // the scan icon.
        View view = inflater.inflate(R.layout.activity_ytdcx, container, false);
        setTitle(getActivity().getIntent().getExtras().getString("title"));
        ViewUtils.inject(this, view);
        initView();
        loadSystemParams();
        return view;
    }

    /**
     * 初始化view
     */
    private void initView() {
        submitLayout.setVisibility(View.INVISIBLE);
        initScanButton();
    }

    /**
     * Counts finished translations for the current search: translateZsxmDm and translateFwtcZjlxDm
     * each run twice and translateSwjgDm runs once, so 2 + 2 + 1 = 5.
     */
    int loadCount = 0;
    // 五次代码表翻译全部完成后显示提交按钮
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                loadCount ++;
                // Uses == rather than >=, so messages beyond the fifth do nothing until resetState
                // sets the count back to 0.
                if(loadCount == 5){
                    submitLayout.setVisibility(View.VISIBLE);
                    AnimDialogHelper.dismiss();
                }
            }
        }
    };

    @OnClick({R.id.bt_submit, R.id.iv_search})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                // With no system parameters, the user is offered a retry of loadSystemParams
                // instead of a query.
                if (sysParams.size() == 0) {
                    AnimDialogHelper.alertConfirmMessage(mActivity,"未获取到所需的系统参数，请先重新获取后再查询",
                            new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    loadSystemParams();
                                }
                            });
                    return;
                }

                String idCard = idCardInput.getText().toString().trim();
                String ytdbh = ytdbhInput.getText().toString().trim();
                if(TextUtils.isEmpty(idCard) || TextUtils.isEmpty(ytdbh)){
                    toast("身份证件号码和预填单号不能为空.");
                    return ;
                }

                // A logged-in user's query is scoped to the registration number of the user when
                // GlobalVar.isZrr() is true, otherwise to that of nsrdjxx; anonymous users send an
                // empty registration number.
                if (PbUtils.isLoggedInWithUser()) {
                    // A '*' in the ID number only sets maskedIdCard; both branches send the same
                    // query.
                    if(idCard.contains("*")){
                        maskedIdCard = true;
                        queryYtdList(GlobalVar.isZrr() ? user.getDjxh() : nsrdjxx.getDjxh(), idCard, ytdbh);
                    }else {
                        maskedIdCard = false;
                        queryYtdList(GlobalVar.isZrr() ? user.getDjxh() : nsrdjxx.getDjxh(), idCard, ytdbh);
                    }
                } else {
                    if(idCard.contains("*")){
                        maskedIdCard = true;
                        queryYtdList("", idCard, ytdbh);
                    }else {
                        maskedIdCard = false;
                        queryYtdList("", idCard, ytdbh);
                    }
                }
                break;
            case R.id.bt_submit:
                // The target fragment receives the submit payload, the ytdgy row and the system
                // parameters under the keys "ysqpdf", "mapgy" and "xtcs". The casts assume the
                // HashMap and List instances built here are serializable.
                Bundle bundle = new Bundle();
                bundle.putSerializable("ysqpdf",(Serializable) buildSubmitParams());
                bundle.putSerializable("mapgy",(Serializable) ytdgyInfo);
                bundle.putSerializable("xtcs",(Serializable) sysParams);
                nextFragment(new FcjyxxsbPdfFragment(),bundle);
                break;
        }
    }

    /**
     * 查询预填单列表信息
     */
    private void queryYtdList(String djxh, String idCard, String ytdbh) {
        // Clears results, counters and lists first, so a new search does not mix with data or
        // translation counts left by an earlier one.
        resetState();
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String,Object> params = new HashMap<String, Object>();

        // The request body is a flat XML fragment holding a fixed matter code, an empty status
        // filter and the first page of up to 10 rows. The user-typed values are escaped so that
        // '<', '>' or '&' cannot break the element structure.
        StringBuilder sb = new StringBuilder();
        sb.append("<djxh>").append(djxh).append("</djxh>");
        sb.append("<sxid>").append(escapeXml(ytdbh)).append("</sxid>");
        sb.append("<sfzjhm>").append(escapeXml(idCard)).append("</sfzjhm>");
        sb.append("<lcswsxDm>").append("LCSXW061000001").append("</lcswsxDm>");
        sb.append("<ytdzt>").append("").append("</ytdzt>");
        sb.append("<pageSize>").append("10").append("</pageSize>");
        sb.append("<pageNum>").append("1").append("</pageNum>");

        params.put("s",sb.toString());
        params.put("tranId", "DZSWJ.ZHGLXT.ZXBS.QUERYCLFJYYTDXX");

        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {

            @Override
            public void handleResult(Object result) {
                // The typed form number is passed through because showYtdResult uses it to fetch
                // the details.
                showYtdResult((Map<String, Object>) result, ytdbh);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String msg) {
                super.handleError(error, msg);
                resetState();
            }
        });
    }

    /**
     * 查询预填单详细信息
     */
    private void queryYtdDetail(String sxid) {
        Map<String,Object> params = new HashMap<String, Object>();
        StringBuilder sb = new StringBuilder();
        // The detail query is keyed by the form number alone and does not include the ID number.
        sb.append("<sxid>").append(escapeXml(sxid)).append("</sxid>");
        params.put("s",sb.toString());
        params.put("tranId", "DZSWJ.ZHGLXT.ZXBS.QUERYYTDFORCLFJY");

        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {

            @Override
            public void handleResult(Object result) {

                try {
                    // Serialising to JSON and parsing it back turns the response object into plain
                    // maps and lists that the getListValue and get calls below can read.
                    String json = JSONUtils.toJson((Map<String, Object>) result);
                    Map<String,Object> map = JSONUtils.parseMap(json);
                    // Shows the not-found alert and resets state, but does not return, so the code
                    // below still runs.
                    if(map == null){
                        AnimDialogHelper.alertConfirmMessage(mActivity, "未查询到存量房交易预填采集信息");
                        resetState();
                    }

                    Map<String, Object> mapZrf = (Map<String, Object>) map.get("zrfskxx00266Grid");
                    transferorList = JSONUtils.getListValue(mapZrf, "zrfxx00266LB");

                    Map<String, Object> mapCsf = (Map<String, Object>) map.get("csfskxx00266Grid");
                    transfereeList = JSONUtils.getListValue(mapCsf, "csfxx00266LB");

                    Map<String, Object> mapZrfyz = (Map<String, Object>) map.get("zrfyz00266Grid");
                    transferorTaxList = JSONUtils.getListValue(mapZrfyz, "zrfyz00266LB");

                    Map<String, Object> mapCsfyz = (Map<String, Object>) map.get("csfyz00266Grid");
                    transfereeTaxList = JSONUtils.getListValue(mapCsfyz, "csfyz00266LB");

                    Map<String, Object> mapZrfjyxx = (Map<String, Object>) map.get("zrfjyxx00266Grid");
                    transferorJyList = JSONUtils.getListValue(mapZrfjyxx, "zrfjyxx00266LB");

                    Map<String, Object> mapCsfjyxx = (Map<String, Object>) map.get("csfjyxx00266Grid");
                    transfereeJyList = JSONUtils.getListValue(mapCsfjyxx, "csfjyxx00266LB");

                    fcjyVo = (Map<String, Object>) map.get("fcjy00266VO");

                    // Starts five translations, none of which waits for another; their results
                    // arrive in any order, and each success advances loadCount through handler.
                    translateZsxmDm(transferorList);
                    translateZsxmDm(transfereeList);

                    // A missing zjlx is replaced by an empty string before the certificate-type
                    // translation reads that field.
                    for(int i=0;i<transferorJyList.size();i++){
                        if (transferorJyList.get(i).get("zjlx") == null) {
                            transferorJyList.get(i).put("zjlx", "");
                        }
                    }

                    for(int i=0;i<transfereeJyList.size();i++){
                        if (transfereeJyList.get(i).get("zjlx") == null) {
                            transfereeJyList.get(i).put("zjlx", "");
                        }
                    }

                    translateFwtcZjlxDm(transferorJyList);
                    translateFwtcZjlxDm(transfereeJyList);

                    // translateSwjgDm works on a list, so the single fcjyVo map is wrapped in a
                    // one-element list and taken back out in its onFinish.
                    List<Map<String,Object>> list = new ArrayList<Map<String, Object>>();
                    list.add(fcjyVo);
                    translateSwjgDm(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String msg) {
                super.handleError(error, msg);
                resetState();
            }
        });
    }

    /**
     * 转义XML文本中的特殊字符
     */
    private String escapeXml(String text) {
        // Only '&', '<' and '>' are escaped, and '&' is replaced first so the entities produced
        // after it are not escaped twice. For example, "a<b&c" becomes "a&lt;b&amp;c". Quotes are
        // not escaped, which is sufficient for element text. A null text throws.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * 转换征收项目、征收品目代码
     */
    private void translateZsxmDm(List<Map<String, Object>> list) {
        // The four arrays are parallel by index: entry 0 maps code type dm_gy_zsxm and field
        // zsxmDm to the name field zsxmMc, and entry 1 does the same for zspm.
        String[] codetypes = {"dm_gy_zsxm", "dm_gy_zspm"};
        String[] fieldNames = {"zsxmDm", "zspmDm"};
        String[] dmFieldNames = {"zsxm_dm", "zspm_dm"};
        String[] mcFieldNames = {"zsxmMc", "zspmMc"};
        DMUtils.translateDictFields(mActivity, codetypes, fieldNames,
                dmFieldNames, mcFieldNames, list, new DMUtils.OnDmFinishListener() {
                    @Override
                    public void onFinish(Map<String, Object> titleMap) {
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onFail(RemoteServiceInvokeError error, String msg) {
                        // On a failed translation the submit button is hidden and every list is
                        // cleared, and any success messages still to come can only add to a
                        // counter that starts again at 0.
                        AnimDialogHelper.alertConfirmMessage(mActivity, "代码表翻译失败");
                        resetState();
                    }
                });
    }

    /**
     * 转换首次取得房屋方式、房屋套次、证件类型代码
     */
    private void translateFwtcZjlxDm(List<Map<String, Object>> list){
        // Three translations go to the same list in one call; on success that call posts a single
        // message.
        String[] codetypes = {"dm_sb_scfcqdfs", "dm_gy_fwtc", "dm_gy_sfzjlx"};
        String[] fieldNames = {"scqdFwfs", "fwtcDm", "zjlx"};
        String[] dmFieldNames = {"SCFCQDFS_DM", "fwtc_dm", "sfzjlx_dm"};
        String[] mcFieldNames = {"scqdFwfsMc", "fwtcMc", "zjlxMc"};
        DMUtils.translateDictFields(mActivity, codetypes, fieldNames,
                dmFieldNames, mcFieldNames, list, new DMUtils.OnDmFinishListener() {
                    @Override
                    public void onFinish(Map<String, Object> titleMap) {
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                    @Override
                    public void onFail(RemoteServiceInvokeError error, String msg) {
                        AnimDialogHelper.alertConfirmMessage(mActivity,"代码表翻译失败");
                        resetState();
                    }
                });
    }

    /**
     * 转换税务机关、行政区划、街道乡镇及权属转移相关代码
     */
    private void translateSwjgDm(final List<Map<String, Object>> list) {
        // Six parallel entries, one per code field of the transaction record, each giving a *Mc
        // field that buildSubmitParams reads, such as fwlsSwjgMc for the tax office.
        String[] codetypes = {"dm_gy_swjg", "dm_gy_xzqh", "dm_gy_jdxz ", "dm_sb_qsqszydx ", "dm_sb_qsqszylb ",
                "dm_sb_qsqszyyt "};
        String[] fieldNames = {"fwlsSwjgdm", "xzqhszDm", "jdxzDm", "qsqszydxDm", "qsqszylbDm", "qsqszyytDm"};
        String[] dmFieldNames = {"swjg_dm", "xzqhsz_dm", "jdxz_dm", "qsqszydx_dm", "qsqszylb_dm", "qsqszyyt_dm"};
        String[] mcFieldNames = {"fwlsSwjgMc", "xzqhszMc", "jdxzMc", "qsqszydxMc", "qsqszylbMc", "qsqszyytMc"};
        DMUtils.translateDictFields(mActivity, codetypes, fieldNames,
                dmFieldNames, mcFieldNames, list, new DMUtils.OnDmFinishListener() {
                    @Override
                    public void onFinish(Map<String, Object> titleMap) {
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                        // Stores the translated record in fcjyVo after the success message has
                        // been posted to handler.
                        fcjyVo = (Map<String, Object>) list.get(0);
                    }
                    @Override
                    public void onFail(RemoteServiceInvokeError error, String msg) {
                        AnimDialogHelper.alertConfirmMessage(mActivity, "代码表翻译失败");
                        resetState();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A scanner closed with no result clears any result shown from an earlier search.
        if (data == null) {
            resultList.setAdapter(null);
            toast("未获取到二维码信息");
            return;
        }

        if (sysParams.size() == 0) {
            AnimDialogHelper.alertConfirmMessage(mActivity,"未获取到所需的系统参数，请先重新获取后再查询",
                    new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            loadSystemParams();
                        }
                    });
            return;
        }

        // The scanned text is split on ';': the first part gives the form number and the second
        // the ID number, each read through parseQrField. For example, "a:{123};b:{456}" fills the
        // form number with 123 and the ID number with 456.
        String bundle = data.getStringExtra("result");
        if(!TextUtils.isEmpty(bundle)){
            if(bundle.contains(";")){
                String[] ytdArray = bundle.split(";");
                String ytdbh = parseQrField(ytdArray[0]);
                String idCard = parseQrField(ytdArray[1]);
                idCardInput.setText(idCard);
                ytdbhInput.setText(ytdbh);
                // Unlike the search button, this path does not update maskedIdCard, and it does
                // not require the fields to be non-empty.
                if (PbUtils.isLoggedInWithUser()) {
                    queryYtdList(GlobalVar.isZrr() ? user.getDjxh() : nsrdjxx.getDjxh(), idCard, ytdbh);
                } else {
                    queryYtdList("", idCard, ytdbh);
                }

            }else{
                toast("获取二维码信息格式错误");
            }
        }else{
            toast("未获取到二维码信息");
        }
    }

    /**
     * Takes the text after the first ':' and strips every brace, so "key:{X1}" gives "X1". Text
     * with no ':' gives "". The split keeps only index 1, so anything after a second ':' is lost.
     */
    private String parseQrField(String str){
        String result = "";
        if(str.contains(":")){
            String[] split = str.split(":");
            result = split[1].replace("{", "").replace("}", "");
            return  result;
        }else{
            return result;
        }
    }

    /**
     * 展示预填单查询结果，按预填单状态给出提示或继续查询预填单详情
     */
    protected void showYtdResult(Map<String,Object> result,String ytdbh) {
        // A null result and a result with no ytdgy00265Grid both end with the not-found alert and
        // a full reset.
        if(result == null){
            AnimDialogHelper.alertConfirmMessage(mActivity, "未查询到存量房交易预填采集信息");
            resetState();
            return;
        }
        Map<String,Object> map = JSONUtils.parseMap(JSONUtils.toJson(result));
        Map<String,Object> mapGy = (Map<String, Object>) map.get("ytdgy00265Grid");
        if(mapGy == null){
            AnimDialogHelper.alertConfirmMessage(mActivity, "未查询到存量房交易预填采集信息");
            resetState();
            return;
        }
        List<Map<String,Object>> list = JSONUtils.getListValue(mapGy, "ytdgy00265LB");
        // Only the first row is used, even though the query asks for up to 10.
        ytdgyInfo = list.get(0);

        // The status must be a numeric string. Values below 16 and the values 17 to 20 only show a
        // message; 16 and anything above 20 go on to the detail query, which is the only path that
        // can reach the submit button.
        int ytdzt = Integer.valueOf((String) list.get(0).get("ytdzt"));
        if(ytdzt < 16){//税务机关尚未核定应缴金额
            AnimDialogHelper.alertConfirmMessage(mActivity, "此笔房产交易税务局还未核定应缴金额，请在存量房预填单审核结果查询功能查询预填单审核进度。");
        }else if(ytdzt == 17){
            AnimDialogHelper.alertConfirmMessage(mActivity, "已成功完成此次房产交易申报。请在申报完成后" +
                    (sysParams.size() == 0 ? "3" : nullToEmpty((String) sysParams.get(1).get("CSZ"))) +
                    "个工作日内在APP存量房交易缴款功能完成缴款，或到税务大厅缴款。若超过期缴款办理期限，请到税务大厅重新申报缴款。");
        }else if(ytdzt == 18){//超过申报办理时限
            AnimDialogHelper.alertConfirmMessage(mActivity, "超过申报办理时限，请重新填写存量房交易信息采集预填单，或到税务大厅重新采集交易信息，申报，缴款。");
        }else if(ytdzt == 19){
            AnimDialogHelper.alertConfirmMessage(mActivity, "已成功完成此次房产交易申报，请到税务大厅换开缴款凭证。");
        }else if(ytdzt == 20){//超过税款缴纳办理时限
            AnimDialogHelper.alertConfirmMessage(mActivity, "超过税款缴纳办理时限，请到税务大厅重新申报缴款。");
        }else {
            // The detail query and its translations run while the row below is already shown; the
            // submit button stays hidden until all five translations finish.
            queryYtdDetail(ytdbh);//预填单详情
            List<Map<String, Object>> ytdList = new ArrayList<Map<String, Object>>();
            ytdList.add(list.get(0));
            resultList.setAdapter(new YtdcxAdapter(ytdList));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The scan icon belongs to the hosting activity, so it is shown again each time this
        // fragment becomes visible.
        if(!hidden){
            mActivity.getmMy().setVisibility(View.VISIBLE);
        }
    }

    /**
     * 构造提交参数数据
     */
    private Map<String,Object> buildSubmitParams(){
        Map<String,Object> map = null;
        List<Map<String,Object>> grid = null;
        try {
            map = new HashMap<String, Object>();
            // Header fields come from fcjyVo and ytdgyInfo and are mostly the translated *Mc
            // names. The ordinary-housing flag is "是" only when the first seller's sfptzfbz is
            // exactly "Y".
            map.put("tbrq",DateUtils.toDateString(ytdgyInfo.get("ytdDate")));//填表日期
            map.put("crffwzldz",fcjyVo.get("jyfwdz"));//出让方房屋坐落地址
            map.put("crfqszydx",fcjyVo.get("qsqszydxMc"));//出让方权属转移对象
            map.put("crfqszymj",fcjyVo.get("qszymj"));//出让方权属转移面积
            map.put("crfqszylb",fcjyVo.get("qsqszyytMc"));//出让方权属转移类别
            map.put("crfqszyfs",fcjyVo.get("qsqszylbMc"));//出让方权属转移方式
            map.put("crffwcqzsh",fcjyVo.get("fwcqzsh"));//出让方房屋产权证书号
            map.put("crfxzqh",fcjyVo.get("xzqhszMc"));//出让方行政区划
            map.put("crfjdxz",fcjyVo.get("jdxzMc"));//出让方街道（乡镇）
            map.put("crfswjg",fcjyVo.get("fwlsSwjgMc"));//出让方税务机关
            // An empty seller list throws here. The catch below swallows it, so form keeps only
            // the entries put before this line and grid stays null.
            map.put("crfsfptzf",nullToEmpty((String)transferorJyList.get(0).get("sfptzfbz")).equals("Y")?"是":"否");//出让方是否普通住房
            map.put("crfhtqdrq",DateUtils.toDateString(fcjyVo.get("htqdsj")));//出让方合同签订日期

            // grid holds, in order, one entry per seller, per buyer, per seller tax row and per
            // buyer tax row. Each entry wraps a map under "gridlb", and its keys end in the
            // 1-based row number, so the second seller gives zrfnsrsbh2.
            grid = new ArrayList<Map<String, Object>>();
            //转让方卖方信息表
            for (int i = 0; i < transferorJyList.size(); i++) {
                Map<String,Object> mapGrid = new HashMap<String, Object>();
                mapGrid.put("zrfnsrsbh"+(i+1), transferorJyList.get(i).get("nsrsbh"));//转让方纳税人识别号
                mapGrid.put("zrfnsrmc"+(i+1), transferorJyList.get(i).get("nsrmc"));//转让方纳税人名称
                mapGrid.put("zrfzjlx"+(i+1), transferorJyList.get(i).get("zjlxMc"));//转让方证件类型
                mapGrid.put("zrfsfzhm"+(i+1), transferorJyList.get(i).get("zjhm"));//转让方身份证号码
                mapGrid.put("zrffe"+(i+1), transferorJyList.get(i).get("szfe2"));//转让方份额
                mapGrid.put("zrfqdfwsj"+(i+1), transferorJyList.get(i).get("scqdFwsj"));//转让方取得房屋时间
                mapGrid.put("zrfhdfwfs"+(i+1), transferorJyList.get(i).get("scqdFwfsMc"));//转让方取得房屋方式
                // The cost string is converted with toPlainString2 and then formatted to two
                // decimals, unlike the tax amounts below, which are passed straight to
                // formatTwoDecimals.
                mapGrid.put("zrfqdfwcb"+(i+1), NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2((String)transferorJyList.get(i).get("scqdFwcb"))));//转让方取得房屋成本
                mapGrid.put("zrffwtc"+(i+1), transferorJyList.get(i).get("fwtcMc"));//转让方房屋套次
                Map<String, Object> mapGrid1 = new HashMap<String, Object>();
                mapGrid1.put("gridlb", mapGrid);
                grid.add(mapGrid1);
            }
            //承受方买方信息表
            for (int i = 0; i < transfereeJyList.size(); i++) {
                Map<String,Object> mapGrid = new HashMap<String, Object>();
                mapGrid.put("crfnsrsbh"+(i+1), transfereeJyList.get(i).get("nsrsbh"));//承受方纳税人识别号
                mapGrid.put("crfmc"+(i+1), transfereeJyList.get(i).get("nsrmc"));//承受方名称
                mapGrid.put("crfzjlx"+(i+1), transfereeJyList.get(i).get("zjlxMc"));//承受方证件类型
                mapGrid.put("crfsfzhm"+(i+1), transfereeJyList.get(i).get("zjhm"));//承受方身份证号码
                mapGrid.put("crffe"+(i+1), transfereeJyList.get(i).get("szfe2"));//承受方份额
                mapGrid.put("crffwtc"+(i+1), transfereeJyList.get(i).get("fwtcMc"));//承受方房屋套次
                Map<String, Object> mapGrid1 = new HashMap<String, Object>();
                mapGrid1.put("gridlb", mapGrid);
                grid.add(mapGrid1);
            }
            //转让方税款信息
            for (int i = 0; i < transferorList.size(); i++) {
                Map<String,Object> mapGrid = new HashMap<String, Object>();
                // The key is zjnsrsbh, but the value put under it is the taxpayer name nsrmc.
                mapGrid.put("zjnsrsbh"+(i+1), transferorList.get(i).get("nsrmc"));//转让方纳税人名称
                mapGrid.put("zjzsxm"+(i+1), transferorList.get(i).get("zsxmMc"));//转让方征收项目
                mapGrid.put("zjzspm"+(i+1), transferorList.get(i).get("zspmMc"));//转让方征收品目
                mapGrid.put("zjjsyj"+(i+1), NumberUtils.formatTwoDecimals(transferorList.get(i).get("jsyj")));//转让方计税依据
                mapGrid.put("zjsl"+(i+1), NumberUtils.formatOptionalDecimals(transferorList.get(i).get("sl1")));//转让方税率
                mapGrid.put("zjynse"+(i+1), NumberUtils.formatTwoDecimals(transferorList.get(i).get("ynse")));//转让方应纳税额
                mapGrid.put("zjjmse"+(i+1), NumberUtils.formatTwoDecimals(transferorList.get(i).get("jmse")));//转让方减免税额
                mapGrid.put("zjsnse"+(i+1), NumberUtils.formatTwoDecimals(transferorList.get(i).get("ybtse")));//转让方实缴税额
                Map<String, Object> mapGrid1 = new HashMap<String, Object>();
                mapGrid1.put("gridlb", mapGrid);
                grid.add(mapGrid1);
            }
            //承受方税款信息
            for (int i = 0; i < transfereeList.size(); i++) {
                Map<String,Object> mapGrid = new HashMap<String, Object>();
                mapGrid.put("cjnsrmc"+(i+1), transfereeList.get(i).get("nsrmc"));//承受方纳税人名称
                mapGrid.put("cjzsxm"+(i+1), transfereeList.get(i).get("zsxmMc"));//承受方征收项目
                mapGrid.put("cjzspm"+(i+1), transfereeList.get(i).get("zspmMc"));//承受方征收品目
                mapGrid.put("cjjsyj"+(i+1), NumberUtils.formatTwoDecimals(transfereeList.get(i).get("jsyj")));//承受方计税依据
                mapGrid.put("cjsl"+(i+1), NumberUtils.formatOptionalDecimals(transfereeList.get(i).get("sl1")));//承受方税率
                mapGrid.put("cjynse"+(i+1), NumberUtils.formatTwoDecimals(transfereeList.get(i).get("ynse")));//承受方应纳税额
                mapGrid.put("cjjmse"+(i+1), NumberUtils.formatTwoDecimals(transfereeList.get(i).get("jmse")));//承受方减免税额
                mapGrid.put("cjsnse"+(i+1), NumberUtils.formatTwoDecimals(transfereeList.get(i).get("ybtse")));//承受方实缴税额
                Map<String, Object> mapGrid1 = new HashMap<String, Object>();
                mapGrid1.put("gridlb", mapGrid);
                grid.add(mapGrid1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // form and grid are converted to XML together and sent under a fixed form id as "params".
        Map<String,Object> params = new HashMap<String, Object>();//提交参数
        params.put("form",map);
        params.put("grid",grid);

        Map<String,Object> param = new HashMap<String, Object>();
        param.put("formId", "CLFSB20170911001");
        param.put("params", XmlUtils.toXml(params));
        return param;
    }

    /**
     * 将null、"null"或"true"的字符串处理为""
     */
    private String nullToEmpty(String str){
        if(str == null || str.equals("null") || str.equals("true"))
            return "";
        else
            return str;
    }

    /**
     * 初始化扫描按钮
     **/
    private void initScanButton() {
        // The scan icon lives in the activity's toolbar; tapping it starts the QR capture activity
        // with request code 1, and the result returns through onActivityResult.
        ImageView myscanimageView = mActivity.getmMy();
        myscanimageView.setImageResource(R.drawable.sao_miao_er_wei_ma);
        myscanimageView.setVisibility(View.VISIBLE);
        myscanimageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mActivity, MipcaActivityCapture.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 1);
            }
        });
    }

    /*
    * 重置状态
    */
    private  void resetState(){
        // Uses GONE here, while initView uses INVISIBLE; either way the submit button stays hidden
        // until loadCount reaches 5 again.
        submitLayout.setVisibility(View.GONE);
        resultList.setAdapter(null);
        loadCount = 0;

        // The lists are cleared in place. Lists already replaced by queryYtdDetail are the ones
        // cleared, not the ones created at construction.
        transferorList.clear();
        transfereeList .clear();
        transferorTaxList .clear();
        transfereeTaxList .clear();
        transfereeJyList .clear();
        transferorJyList .clear();
        fcjyVo .clear();
        ytdgyInfo.clear();
    }

    /**
     * 加载系统参数
     */
    private void loadSystemParams() {
        // Shows a progress dialog and asks for two parameter codes from the system parameter
        // table, matched on column CSBM. On success it closes the dialog and stores the returned
        // list; on failure the base handler's behaviour applies and sysParams keeps its previous
        // value.
        AnimDialogHelper.alertProgressMessage(mActivity,"加载中");
        List<String> keys = new ArrayList<String>();
        keys.add("Z0000099Z04000001");
        keys.add("Z0000099Z04000002");
        DMUtils.queryDictListWithParams(mActivity, "CS_GY_XTCS_DZSWJ", "CSBM", keys, new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object result) {
                AnimDialogHelper.dismiss();
                sysParams = (List<Map<String, Object>>) result;
            }
            @Override
            public void onFailure(Context context, String message, boolean shouldExit) {
                super.onFailure(context, message, shouldExit);
            }
        });
    }

    /**
     * Shows the pre-fill rows given to it. showYtdResult always passes a list of exactly one row,
     * and a new adapter is created for each search.
     */
    private class YtdcxAdapter extends BaseAdapter {
        private List<Map<String,Object>> items;

        private YtdcxAdapter(List<Map<String,Object>> items){
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder vh;
            // Inflates a row only when no recycled view is offered and keeps its TextViews in a
            // ViewHolder tag, so recycled rows skip the findViewById lookups.
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.list_item_clfjysb, null);
                vh = new ViewHolder(view);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            try {
                vh.tvYtdbh.setText((String) items.get(i).get("sxid"));
                vh.tvJbrxm.setText((String) items.get(i).get("jbrMc"));
                vh.tvYtsj.setText(DateUtils.toDateString(items.get(i).get("ytdDate")));
                vh.tvYtdzt.setText((String) items.get(i).get("ytdztMc"));
                Object ytdshjg = items.get(i).get("ytdshjg");
                // Any review result other than "Y" shows "不通过". A null value throws, and the catch
                // leaves the address text unset for that row.
                vh.tvYtdshjg.setText(ytdshjg.equals("Y") ? "通过" : "不通过");
                vh.tvJyfwdz.setText((String) items.get(i).get("jyfwdz"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        private class ViewHolder {
            private final TextView tvYtdbh;
            private final TextView tvJbrxm;
            private final TextView tvYtsj;
            private final TextView tvYtdzt;
            private final TextView tvYtdshjg;
            private final TextView tvJyfwdz;
            public final View itemView;

            public ViewHolder(View convertView) {
                tvYtdbh = (TextView) convertView.findViewById(R.id.tv_ytdbh);
                tvJbrxm = (TextView) convertView.findViewById(R.id.tv_jbrxm);
                tvYtsj = (TextView) convertView.findViewById(R.id.tv_ytsj);
                tvYtdzt = (TextView) convertView.findViewById(R.id.tv_ytdzt);
                tvYtdshjg = (TextView) convertView.findViewById(R.id.tv_ytdshjg);
                tvJyfwdz = (TextView) convertView.findViewById(R.id.tv_jyfwdz);
                this.itemView = convertView;
            }
        }
    }
}
