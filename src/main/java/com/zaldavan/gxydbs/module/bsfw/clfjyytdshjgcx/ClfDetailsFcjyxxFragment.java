/*
 * Shows the details of one completed property transaction. It reads an item id from the fragment
 * arguments and fetches the record from a remote service. It then walks a fixed chain of nested
 * maps to pull out the listing, the deal, the agent and the buyer and seller data, and collects
 * their coded values into one list per dictionary table. Those lists go out in one batched
 * dictionary query. Its reply fills matching name lists, and only then are the text views and the
 * two party lists populated, with codes turned into names. A progress dialog opened before the
 * fetch is closed on error, on a missing response node, or when the dictionary reply arrives.
 */
package com.zaldavan.gxydbs.module.bsfw.clfjyytdshjgcx;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.custom.ScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：成交信息详情界面
 */
public class ClfDetailsFcjyxxFragment extends BaseFragment {
    /**
     * Process-wide singleton taken in the constructor. Its getXtcs().getJBRLXDH() value decides
     * whether the certificate, contract, land-use and phone rows, and each party's fwtc row, are
     * shown.
     */
    private GlobalVar globalVar;
    @ViewInject(R.id.tv_ytdfcyjy_slswjg)
    private TextView tvSlswjg;

    @ViewInject(R.id.tv_ytdfcyjy_sfzjhm)
    private TextView tvSfzjhm;

    @ViewInject(R.id.tv_ytdfcjy_xm)
    private TextView tvXm;

    @ViewInject(R.id.tv_ytdfcjy_jbrsjhm)
    private TextView tvJbrsjhm;

    @ViewInject(R.id.tv_wdytd_fcjyfwszdxzqh)
    private TextView tvFcjyfwszdxzqh;

    @ViewInject(R.id.tv_wdytd_fcjyfwszdscjx)
    private TextView tvFcjyfwszdscjx;

    @ViewInject(R.id.tv_wdytd_fcjywdz)
    private TextView tvFcjywdz;

    @ViewInject(R.id.tv_wdytd_fcjyzlc)
    private TextView tvFcjyzlc;

    @ViewInject(R.id.tv_wdytd_fcjyszlc)
    private TextView tvFcjyszlc;

    @ViewInject(R.id.tv_wdytd_fcjyjcnf)
    private TextView tvFcjyjcnf;

    @ViewInject(R.id.tv_wdytd_fcjyywdt)
    private TextView tvFcjyywdt;

    @ViewInject(R.id.tv_wdytd_fcjyfwlx)
    private TextView tvFcjyfwlx;

    @ViewInject(R.id.tv_wdytd_fcjybsbjlx)
    private TextView tvFcjybsbjlx;

    @ViewInject(R.id.tv_wdytd_fcjyzxcd)
    private TextView tvFcjyzxcd;

    @ViewInject(R.id.tv_wdytd_fcjymxjg)
    private TextView tvFcjymxjg;


    @ViewInject(R.id.tv_wdytd_fcjyjg)
    private TextView tvFcjyjg;

    @ViewInject(R.id.tv_wdytd_fcjycx)
    private TextView tvFcjycx;

    @ViewInject(R.id.tv_wdytd_fcjyfwcqzsh)
    private TextView tvFcjyfwcqzsh;

    @ViewInject(R.id.tv_wdytd_fcjytdsyzh)
    private TextView tvFcjytdsyzh;

    /**
     * These four row containers are toggled together in createViewImpl, and their visibility only
     * changes when the JBRLXDH value is non-null.
     */
    @ViewInject(R.id.ll_fwcqzsh)
    private LinearLayout llFwcqzsh;

    @ViewInject(R.id.ll_htbh)
    private LinearLayout llHtbh;

    @ViewInject(R.id.ll_tdsyzh)
    private LinearLayout llTdsyzh;

    @ViewInject(R.id.ll_lxdh)
    private LinearLayout llLxdh;


    @ViewInject(R.id.tv_wdytd_fcjyqszydx)
    private TextView tvFcjyqszydx;

    @ViewInject(R.id.tv_wdytd_fcjyqszyyt)
    private TextView tvFcjyqszyyt;

    @ViewInject(R.id.tv_wdytd_fcjyqszyfs)
    private TextView tvFcjyqszyfs;

    @ViewInject(R.id.tv_wdytd_fcjyhtbh)
    private TextView tvFcjyhtbh;

    @ViewInject(R.id.tv_wdytd_fcjyhtqdrq)
    private TextView tvFcjyhtqdrq;

    @ViewInject(R.id.tv_wdytd_fcjymj)
    private TextView tvFcjymj;


    @ViewInject(R.id.tv_wdytd_fcjyjyjg)
    private TextView tvFcjyjyjg;

    @ViewInject(R.id.tv_wdytd_fcjyhtje)
    private TextView tvFcjyhtje;

    /**
     * Seller list, fed by myAdapter1 from zrfnsrxxList; the adapter is attached only in fillViews.
     */
    @ViewInject(R.id.lv_wdytd_fcjyone)
    private ScrollListView lvFcjyone;

    /**
     * Buyer list, fed by myAdapter2 from csfnsrxxList; the adapter is attached only in fillViews.
     */
    @ViewInject(R.id.lv_wdytd_fcjytwo)
    private ScrollListView lvFcjytwo;


    /**
     * Assigned from the response in handleDetailResponse. Both adapters read these lists directly,
     * so they must be set before fillViews attaches the adapters.
     */
    List<Map<String, Object>> csfnsrxxList;//买方列表
    List<Map<String, Object>> zrfnsrxxList;//卖方列表

    /**
     * These maps, and dzswjYtdSx, are assigned only when the full nested path exists in the detail
     * response. fillViews dereferences them directly, so it depends on that assignment having
     * happened.
     */
    Map<String, Object> fyjbxx;//房源基本信息
    Map<String, Object> cjxx;//成交信息
    Map<String, Object> fyjyxxlb;//存放成交房源信息和买卖双方信息
    Map<String, Object> csfnsrxxGrid;
    Map<String, Object> dzswjYtdSx;//事项信息，含主管税务机关及代理人信息


    /**
     * Codes to translate, one list per dictionary table. handleDetailResponse only appends to
     * them, so a repeated response would add to the same lists.
     */
    List<String> swjgCodes = new ArrayList<>();
    List<String> xzqhCodes = new ArrayList<>();
    List<String> jdxzCodes = new ArrayList<>();
    List<String> cxCodes = new ArrayList<>();

    List<String> jzjglxCodes = new ArrayList<>();
    List<String> qsqszydxCodes = new ArrayList<>();
    List<String> qsqszyytCodes = new ArrayList<>();
    List<String> qsqszylbCodes = new ArrayList<>();
    List<String> gjCodes = new ArrayList<>();
    List<String> fwtcCodes = new ArrayList<>();
    List<String> sfzjlxCodes = new ArrayList<>();
    List<String> scqdFwfsCodes = new ArrayList<>();

    /**
     * Dictionary entries for each table, each a map whose "code" and "text" keys getTextByCode
     * reads. They are filled by the requestDictionaries callback and are empty until then, so
     * earlier lookups yield empty strings.
     */
    List<Map<String, Object>> swjgList = new ArrayList<>();
    List<Map<String, Object>> jzjglxList = new ArrayList<>();
    List<Map<String, Object>> cxList = new ArrayList<>();
    List<Map<String, Object>> qsqszydxList = new ArrayList<>();
    List<Map<String, Object>> qsqszyytList = new ArrayList<>();
    List<Map<String, Object>> gjList = new ArrayList<>();
    List<Map<String, Object>> sfzjlxList = new ArrayList<>();
    List<Map<String, Object>> scqdFwfsList = new ArrayList<>();
    List<Map<String, Object>> xzqhList = new ArrayList<>();
    List<Map<String, Object>> jdxzList = new ArrayList<>();
    List<Map<String, Object>> qsqszylbList = new ArrayList<>();
    List<Map<String, Object>> fwtcList = new ArrayList<>();


    /**
     * Only grabs the global singleton; view binding and loading wait for createViewImpl.
     */
    public ClfDetailsFcjyxxFragment() {
        globalVar = GlobalVar.getInstance();
    }

    /**
     * 描述：创建视图
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's root is not attached to a parent at inflation
        // time.
        View view = inflater.inflate(R.layout.fragment_wdytd_fcjyxxdetails, null);
        // Must run before anything below touches the @ViewInject fields, which stay null until
        // they are injected.
        ViewUtils.inject(this, view);
        mActivity.getmMy().setVisibility(View.GONE);
        // When this value is null, none of the four rows is touched and they keep the visibility
        // given in the layout. Otherwise all four are shown only when it equals the dicttable
        // setting, and all four are hidden otherwise. Both adapters repeat the same test for each
        // party's fwtc row.
        String xtcsStr = globalVar.getXtcs().getJBRLXDH();
        if (xtcsStr != null) {
            if (xtcsStr.equals(AppSettings.getServiceUrl("dicttable"))) {
                llFwcqzsh.setVisibility(View.VISIBLE);
                llHtbh.setVisibility(View.VISIBLE);
                llTdsyzh.setVisibility(View.VISIBLE);
                llLxdh.setVisibility(View.VISIBLE);
            } else {
                llFwcqzsh.setVisibility(View.GONE);
                llHtbh.setVisibility(View.GONE);
                llTdsyzh.setVisibility(View.GONE);
                llLxdh.setVisibility(View.GONE);
            }
        }
        // Starts the load only after the views are bound, since the response handling eventually
        // writes into them.
        loadArguments();
        return view;

    }

    /**
     * Reads the title and item id from the fragment arguments. With no arguments nothing loads and
     * the screen keeps its layout defaults. Any exception from setTitle or the request setup is
     * printed and swallowed.
     */
    private void loadArguments() {

        try {
            Bundle intentExtras = getArguments();
            if (intentExtras != null) {
                String title = intentExtras.getString("mc");
                setTitle(title);
                String wdytd_sxid = intentExtras.getString("wdytd_sxid");
                loadDetail(wdytd_sxid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty id makes this a no-op: no progress dialog is shown and no request is sent.
     */
    private void loadDetail(String wdytd_sxid) {
        if (!TextUtils.isEmpty(wdytd_sxid)) {
            AnimDialogHelper.alertProgressMessage(mActivity);
            Map<String, Object> param = new HashMap<>();

            // The id is embedded between sxid tags in the request string under key s, together
            // with the transaction id under tranId.
            param.put("s", "<sxid>" + wdytd_sxid + "</sxid>");
            param.put("tranId", "DZSWJ.ZHGLXT.ZXBS.GETYTDMXBYSXID");

            // Asynchronous. On success the raw result goes to handleDetailResponse, which leaves
            // the dialog open until the dictionary step finishes.
            RemoteServiceInvoker.invokeService("D6666", param,
                    new ServiceResponseHandler(mActivity) {
                        @Override
                        public void handleResult(Object resultMap) {
                            handleDetailResponse(resultMap);

                        }

                        @Override
                        public void handleError(RemoteServiceInvokeError errorCode, String errorMessage) {
                            // The base handler runs first, and then the dialog opened in
                            // loadDetail is closed, because no later step will close it on this
                            // path.
                            super.handleError(errorCode, errorMessage);
                            AnimDialogHelper.dismiss();
                        }
                    });
        }
    }

    /**
     * Checks DzswjYtdQtxxVO, response, fcjycjbdywbw, fcjycjbd and fyjyxxGrid in turn, and stops at
     * the first missing key, closing the dialog. Only when every level is present are the shared
     * maps and lists assigned and the dictionary query started.
     */
    private void handleDetailResponse(Object result) {
        Map<String, Object> resultMap = (Map<String, Object>) result;
        // Serialising and reparsing yields a map produced by JSONUtils.parseMap, so the nested
        // casts below work on that structure rather than on the invoker's own result object.
        String resultMapStr = JSONUtils.toJson(resultMap);
        Map<String, Object> data = JSONUtils.parseMap(resultMapStr);
        Map<String, Object> dzswjYtdQtxxVO = (Map<String, Object>) data.get("DzswjYtdQtxxVO");

        if (dzswjYtdQtxxVO.containsKey("response")) {
            Map<String, Object> response = (Map<String, Object>) dzswjYtdQtxxVO.get("response");
            if (response.containsKey("fcjycjbdywbw")) {
                Map<String, Object> fcjycjbdywbw = (Map<String, Object>) response.get("fcjycjbdywbw");
                if (fcjycjbdywbw.containsKey("fcjycjbd")) {
                    Map<String, Object> fcjycjbd = (Map<String, Object>) fcjycjbdywbw.get("fcjycjbd");

                    if (fcjycjbd.containsKey("fyjyxxGrid")) {
                        Map<String, Object> fyjyxxGrid = (Map<String, Object>) fcjycjbd.get("fyjyxxGrid");
                        // Inside fyjyxxGridlb, buyers sit under csfnsrxxGrid, sellers under
                        // zrfnsrxxGrid, the deal under SBCxsFcjycjxxVO and the listing under
                        // SBCxsFyjbxxVO.
                        fyjyxxlb = (Map<String, Object>) fyjyxxGrid.get("fyjyxxGridlb");//成交房源信息和买卖双方信息都在这里面
                        csfnsrxxGrid = (Map<String, Object>) fyjyxxlb.get("csfnsrxxGrid");
                        cjxx = (Map<String, Object>) fyjyxxlb.get("SBCxsFcjycjxxVO");
                        fyjbxx = (Map<String, Object>) fyjyxxlb.get("SBCxsFyjbxxVO");
                        // Unlike the other maps, this one comes from the top level of the parsed
                        // response, not from the nested grid.
                        dzswjYtdSx = (Map<String, Object>) data.get("dzswjYtdSxVO");
                        zrfnsrxxList = JSONUtils.getListValue((Map<String, Object>) fyjyxxlb.get("zrfnsrxxGrid"), "zrfnsrxxGridlb");
                        csfnsrxxList = JSONUtils.getListValue(csfnsrxxGrid, "csfnsrxxGridlb");
                        // Each code goes through toText, so a missing value or the string "null"
                        // is queued as an empty string rather than skipped. The tax-office list
                        // gets two entries: the listing's office and the supervising office.
                        swjgCodes.add(toText(fyjbxx.get("fwsdswjgDm")));//增加税务机关字典查询
                        swjgCodes.add(toText(dzswjYtdSx.get("zgswjDm")));//主管税务机关

                        xzqhCodes.add(toText(fyjbxx.get("xzqhszDm")));
                        jdxzCodes.add(toText(fyjbxx.get("jdxzDm")));
                        jzjglxCodes.add(toText(fyjbxx.get("jzjglxDm")));
                        cxCodes.add(toText(fyjbxx.get("cxDm")));
                        qsqszydxCodes.add(toText(cjxx.get("qsqszydxDm")));
                        qsqszyytCodes.add(toText(cjxx.get("qsqszyytDm")));
                        qsqszylbCodes.add(toText(cjxx.get("qsqszylbDm")));
                        // Each seller contributes four codes, including scqdFwfs, which only
                        // sellers supply; each buyer below adds three. Codes are appended per
                        // person, so two sellers with the same gjDm put that code into gjCodes
                        // twice. With no sellers and no buyers, the gj, sfzjlx, scqdFwfs and fwtc
                        // lists stay empty, and requestDictionaries leaves those tables out.
                        for (int i = 0, size = zrfnsrxxList.size(); i < size; i++) {
                            Map<String, Object> map = zrfnsrxxList.get(i);
                            // Prefixing "" turns a null into the text "null", which toText then
                            // maps to an empty string, so the result matches the lines below.
                            gjCodes.add(toText("" + map.get("gjDm")));
                            sfzjlxCodes.add(toText(map.get("sfzjzlDm")));
                            scqdFwfsCodes.add(toText(map.get("scqdFwfs")));
                            fwtcCodes.add(toText(map.get("fwtcDm")));
                        }
                        for (int i = 0, size = csfnsrxxList.size(); i < size; i++) {
                            Map<String, Object> map = (Map<String, Object>) csfnsrxxList.get(i);
                            gjCodes.add(toText(map.get("gjDm")));
                            sfzjlxCodes.add(toText(map.get("sfzjzlDm")));
                            fwtcCodes.add(toText(map.get("fwtcDm")));
                        }

                        // The fields themselves are passed as the arguments of the same names. The
                        // dialog stays open until the dictionary callback closes it.
                        requestDictionaries(swjgCodes, xzqhCodes, jdxzCodes, jzjglxCodes, cxCodes, qsqszydxCodes, qsqszyytCodes, qsqszylbCodes, gjCodes, sfzjlxCodes, scqdFwfsCodes, fwtcCodes);

                    } else {
                        // Each missing level ends the load here and leaves the views at their
                        // layout defaults.
                        AnimDialogHelper.dismiss();
                    }
                } else {
                    AnimDialogHelper.dismiss();
                }
            } else {
                AnimDialogHelper.dismiss();
            }
        } else {
            AnimDialogHelper.dismiss();
        }


    }

    /**
     * Runs only from the dictionary callback, after the name lists are filled, because every
     * getTextByCode call here looks codes up in them. A table that returned nothing gives empty
     * text.
     */
    private void fillViews() {
        // Building the code with "" + value turns null into "null", so a missing code is looked up
        // as "null"; unless a dictionary entry has that code, the field stays blank.
        tvSlswjg.setText(getTextByCode(swjgList, "" + dzswjYtdSx.get("zgswjDm")));//主管税务机关
        tvSfzjhm.setText(toText(dzswjYtdSx.get("dlrsfzjhm")));//代理人身份证件号码
        tvXm.setText(toText(dzswjYtdSx.get("dlrxm")));//代理人姓名
        tvJbrsjhm.setText(toText(dzswjYtdSx.get("lxdh")));//联系人手机号码

        tvFcjyzlc.setText(toText(fyjbxx.get("zlc")));
        tvFcjyszlc.setText(toText(fyjbxx.get("lc2")));
        // Formatted only when the key exists and its value is not blank; otherwise the view keeps
        // its layout text instead of showing a converted empty value.
        if (fyjbxx.containsKey("jcnf") && !toText(fyjbxx.get("jcnf")).isEmpty()) {
            tvFcjyjcnf.setText(DateUtils.toDateString(fyjbxx.get("jcnf")));
        }
        tvFcjyywdt.setText(toText(fyjbxx.get("ywdt")));
        tvFcjyfwlx.setText(toText(fyjbxx.get("fwlx")));
        tvFcjybsbjlx.setText(toText(fyjbxx.get("bsbjlx")));
        tvFcjyzxcd.setText(toText(fyjbxx.get("zxcd")));
        tvFcjymxjg.setText(toText(fyjbxx.get("mxjg")));
        tvFcjyfwszdxzqh.setText(toText(fyjbxx.get("tdfwdz")));//房屋所在地行政区划


        // Replaces the tdfwdz text set on this view a few lines up, so the region name from
        // xzqhList is what stays displayed.
        tvFcjyfwszdxzqh.setText(getTextByCode(xzqhList, "" + fyjbxx.get("xzqhszDm")));//行政区划
        tvFcjyfwszdscjx.setText(getTextByCode(jdxzList, "" + fyjbxx.get("jdxzDm")));//街道乡镇
        tvFcjyfwcqzsh.setText(toText("" + cjxx.get("fwcqzsh")));//房屋产权证号
        tvFcjywdz.setText(toText(fyjbxx.get("tdfwdz")));//房源地址
        tvFcjyjg.setText(getTextByCode(jzjglxList, WdsbUtils.toNonNullString(fyjbxx.get("jzjglxDm"))));//建筑结构
        tvFcjycx.setText(getTextByCode(cxList, "" + fyjbxx.get("cxDm")));
        tvFcjytdsyzh.setText(toText("" + fyjbxx.get("tdsyzbh")));//土地使用证号
        tvFcjyqszydx.setText(getTextByCode(qsqszydxList, "" + cjxx.get("qsqszydxDm")));//权属转移对象
        tvFcjyqszyyt.setText(getTextByCode(qsqszyytList, "" + cjxx.get("qsqszyytDm")));//权属转移用途
        tvFcjyqszyfs.setText(getTextByCode(qsqszylbList, "" + cjxx.get("qsqszylbDm")));//权属转移方式

        tvFcjyhtbh.setText(toText(cjxx.get("htbh")));//合同编号
        // Slashes in the signing time become dashes, e.g. "a/b/c" becomes "a-b-c". A blank value
        // leaves the layout text in place.
        if (!toText(cjxx.get("htqdsj")).isEmpty()) {
            tvFcjyhtqdrq.setText(toText(cjxx.get("htqdsj").toString().replaceAll("/", "-")));//合同签订日期
        }

        tvFcjymj.setText(toText(fyjbxx.get("mj")));//面积
        // Both amounts pass through toText first, so a missing amount reaches
        // NumberUtils.toPlainString2 as an empty string.
        tvFcjyjyjg.setText(NumberUtils.toPlainString2(toText(cjxx.get("jyjg"))));//交易价格
        tvFcjyhtje.setText(NumberUtils.toPlainString2(toText(cjxx.get("htje"))));//合同金额
        lvFcjyone.setFocusable(false);
        lvFcjytwo.setFocusable(false);
        // Adapters are attached last, so that getView finds the gj, sfzjlx, scqdFwfs and fwtc name
        // lists already filled. lvFcjyone shows sellers and lvFcjytwo shows buyers.
        lvFcjyone.setAdapter(new myAdapter1());
        lvFcjytwo.setAdapter(new myAdapter2());
    }

    /**
     * Builds one batched query. Each non-empty code list becomes a RequestMapBean: its param is a
     * one-element list holding a map from the table's code column to the whole code list, and its
     * dname names the table. Empty lists add nothing, but the query is still sent even if every
     * list is empty. The parameters shadow the fields of the same names.
     */
    private void requestDictionaries(List<String> swjgCodes, List<String> xzqhCodes, List<String> jdxzCodes, List<String> jzjglxCodes, List<String> cxCodes, List<String> qsqszydxCodes, List<String> qsqszyytCodes, List<String> qsqszylbCodes, List<String> gjCodes, List<String> sfzjlxCodes, List<String> scqdFwfsCodes, List<String> fwtcCodes) {
        List<RequestMapBean> arraylist = new ArrayList<>();

        if (swjgCodes != null && swjgCodes.size() > 0) {
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put("SWJG_DM", swjgCodes);
            List<Map<String, Object>> paramList = new ArrayList<>();
            paramList.add(hashMap);
            RequestMapBean rmb = new RequestMapBean();
            rmb.setParam(paramList);
            rmb.setDname("dm_gy_swjg");
            arraylist.add(rmb);
        }
        if (xzqhCodes != null && xzqhCodes.size() > 0) {
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put("XZQHSZ_DM", xzqhCodes);
            List<Map<String, Object>> paramList = new ArrayList<>();
            paramList.add(hashMap);
            RequestMapBean rmb = new RequestMapBean();
            rmb.setParam(paramList);
            rmb.setDname("DM_GY_XZQH");
            arraylist.add(rmb);
        }
        if (jdxzCodes != null && jdxzCodes.size() > 0) {
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put("JDXZ_DM", jdxzCodes);
            List<Map<String, Object>> paramList = new ArrayList<>();
            paramList.add(hashMap);
            RequestMapBean rmb = new RequestMapBean();
            rmb.setParam(paramList);

            rmb.setDname("DM_GY_JDXZ");
            arraylist.add(rmb);
        }
        if (jzjglxCodes != null && jzjglxCodes.size() > 0) {
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put("JZJGLX_DM", jzjglxCodes);
            List<Map<String, Object>> paramList = new ArrayList<>();
            paramList.add(hashMap);
            RequestMapBean rmb = new RequestMapBean();
            rmb.setParam(paramList);

            rmb.setDname("DM_XG_JZJGLX");
            arraylist.add(rmb);
        }
        if (cxCodes != null && cxCodes.size() > 0) {
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put("CX_DM", cxCodes);
            List<Map<String, Object>> paramList = new ArrayList<>();
            paramList.add(hashMap);
            RequestMapBean rmb = new RequestMapBean();
            rmb.setParam(paramList);

            rmb.setDname("DM_SB_CX");
            arraylist.add(rmb);
        }

        if (qsqszydxCodes != null && qsqszydxCodes.size() > 0) {
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put("QSQSZYDX_DM", qsqszydxCodes);
            List<Map<String, Object>> paramList = new ArrayList<>();
            paramList.add(hashMap);
            RequestMapBean rmb = new RequestMapBean();
            rmb.setParam(paramList);

            rmb.setDname("DM_SB_QSQSZYDX");
            arraylist.add(rmb);
        }
        if (qsqszyytCodes != null && qsqszyytCodes.size() > 0) {
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put("QSQSZYYT_DM", qsqszyytCodes);
            List<Map<String, Object>> paramList = new ArrayList<>();
            paramList.add(hashMap);
            RequestMapBean rmb = new RequestMapBean();
            rmb.setParam(paramList);

            rmb.setDname("DM_SB_QSQSZYYT");
            arraylist.add(rmb);
        }
        if (qsqszylbCodes != null && qsqszylbCodes.size() > 0) {
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put("QSQSZYLB_DM", qsqszylbCodes);
            List<Map<String, Object>> paramList = new ArrayList<>();
            paramList.add(hashMap);
            RequestMapBean rmb = new RequestMapBean();
            rmb.setParam(paramList);

            rmb.setDname("DM_SB_QSQSZYLB");
            arraylist.add(rmb);
        }
        if (gjCodes != null && gjCodes.size() > 0) {
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put("GJHDQSZ_DM", gjCodes);
            List<Map<String, Object>> paramList = new ArrayList<>();
            paramList.add(hashMap);
            RequestMapBean rmb = new RequestMapBean();
            rmb.setParam(paramList);

            rmb.setDname("DM_GY_GJHDQ");
            arraylist.add(rmb);
        }
        if (sfzjlxCodes != null && sfzjlxCodes.size() > 0) {
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put("SFZJLX_DM", sfzjlxCodes);
            List<Map<String, Object>> paramList = new ArrayList<>();
            paramList.add(hashMap);
            RequestMapBean rmb = new RequestMapBean();
            rmb.setParam(paramList);

            rmb.setDname("DM_GY_SFZJLX");
            arraylist.add(rmb);
        }
        if (scqdFwfsCodes != null && scqdFwfsCodes.size() > 0) {
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put("SCFCQDFS_DM", scqdFwfsCodes);
            List<Map<String, Object>> paramList = new ArrayList<>();
            paramList.add(hashMap);
            RequestMapBean rmb = new RequestMapBean();
            rmb.setParam(paramList);

            rmb.setDname("DM_SB_SCFCQDFS");
            arraylist.add(rmb);
        }
        if (fwtcCodes != null && fwtcCodes.size() > 0) {
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put("FWTC_DM", fwtcCodes);
            List<Map<String, Object>> paramList = new ArrayList<>();
            paramList.add(hashMap);
            RequestMapBean rmb = new RequestMapBean();
            rmb.setParam(paramList);

            rmb.setDname("dm_gy_fwtc");
            arraylist.add(rmb);
        }

        // The callback reads the reply's entries from a key of the same name.
        Map<String, Object> countycodeparam = new HashMap<>();
        countycodeparam.put("value", arraylist);

        // The callback closes the dialog first, so it closes even when the reply is null or empty.
        // In that case fillViews is not called and the screen stays at its layout defaults.
        DMUtils.queryDictByMap(getActivity(), countycodeparam, new DMUtils.InitData() {
            @Override

            public void onResult(Object result) {
                AnimDialogHelper.dismiss();
                Map<String, Object> dm = (Map<String, Object>) result;
                if (dm != null && dm.size() > 0) {
                    String json = JSONUtils.toJson(dm);
                    Map<String, Object> mapTemp = JSONUtils.parseMap(json);
                    // Each reply entry carries a dname and a data list. Entries are routed to the
                    // matching name list by a case-insensitive compare, which is why the lowercase
                    // dm_gy_swjg request matches DM_GY_SWJG here. Unknown names are ignored, and
                    // addAll appends, so a table returned twice would add duplicate entries.
                    List<Map<String, Object>> list = (ArrayList) mapTemp.get("value");
                    for (Map<String, Object> map : list) {
                        String dname = map.get("dname").toString();
                        List<Map<String, Object>> value = (ArrayList) map.get("data");
                        if (dname.equalsIgnoreCase("DM_GY_SWJG")) {
                            swjgList.addAll(value);
                        } else if (dname.equalsIgnoreCase("DM_XG_JZJGLX")) {
                            jzjglxList.addAll(value);
                        } else if (dname.equalsIgnoreCase("DM_SB_CX")) {
                            cxList.addAll(value);
                        } else if (dname.equalsIgnoreCase("DM_SB_QSQSZYDX")) {
                            qsqszydxList.addAll(value);
                        } else if (dname.equalsIgnoreCase("DM_SB_QSQSZYYT")) {
                            qsqszyytList.addAll(value);
                        } else if (dname.equalsIgnoreCase("DM_GY_GJHDQ")) {
                            gjList.addAll(value);
                        } else if (dname.equalsIgnoreCase("DM_GY_SFZJLX")) {
                            sfzjlxList.addAll(value);
                        } else if (dname.equalsIgnoreCase("DM_SB_SCFCQDFS")) {
                            scqdFwfsList.addAll(value);
                        } else if (dname.equalsIgnoreCase("DM_GY_XZQH")) {//行政区划
                            xzqhList.addAll(value);
                        } else if (dname.equalsIgnoreCase("DM_GY_JDXZ")) {//街道乡镇
                            jdxzList.addAll(value);
                        } else if (dname.equalsIgnoreCase("DM_SB_QSQSZYLB")) {
                            qsqszylbList.addAll(value);
                        } else if (dname.equalsIgnoreCase("dm_gy_fwtc")) {
                            fwtcList.addAll(value);
                        }

                    }
                    // Called once, after every returned table has been merged, since fillViews and
                    // the adapters read all the name lists.
                    fillViews();
                }
            }
        });
    }


    /**
     * Maps null and the exact string "null" to an empty string, and anything else to its toString.
     * For example, null gives "", "null" gives "", and the number 12 gives "12". Callers that
     * prefix "" rely on the second case.
     */
    private String toText(Object object) {

        if (object != null) {
            if (!object.equals("null")) {
                return object.toString();
            } else {
                return "";
            }
        }
        return "";
    }

    /**
     * A linear scan that does not stop at the first match, so when several entries share the code,
     * the last one's text wins. An empty or null list, or no match, gives an empty string. For
     * example, entries {code "01", text "A"} and {code "01", text "B"} looked up with "01" give
     * "B".
     */
    private String getTextByCode(List<Map<String, Object>> list, String code) {
        String text = "";
        if (list != null && list.size() > 0) {
            for (Map<String, Object> map : list) {
                if (map.get("code").equals(code)) {
                    text = map.get("text").toString();
                }

            }

        }

        return text;
    }


    /**
     * Buyer rows for lvFcjytwo, one per entry in csfnsrxxList. The adapter reads the field on
     * every call, so the list must be assigned before the adapter is attached.
     */
    class myAdapter2 extends BaseAdapter {
        @Override
        public int getCount() {

            return csfnsrxxList.size();
        }

        @Override
        public Object getItem(int position) {
            return csfnsrxxList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Holder reuse: a new row is inflated once and its views are cached in the tag, while
            // a recycled row takes the holder back from the tag. The findViewById calls therefore
            // run only for new rows.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mActivity)
                        .inflate(R.layout.item_wdytd_fcsjy_two, null);

                holder.title = (TextView) convertView.findViewById(R.id.tv_page_title);
                holder.dz = (TextView) convertView.findViewById(R.id.tv_wdytd_fcs_dz);
                holder.lxdh = (TextView) convertView.findViewById(R.id.tv_wdytd_fcs_lxdh);
                holder.nsrsbh = (TextView) convertView.findViewById(R.id.tv_wdytd_fcs_nsrshb);
                holder.nsrmc = (TextView) convertView.findViewById(R.id.tv_wdytd_fcs_nsrmc);
                holder.gj = (TextView) convertView.findViewById(R.id.tv_wdytd_fcs_gj);
                holder.zjzl = (TextView) convertView.findViewById(R.id.tv_wdytd_fcs_zjzl);
                holder.zjhm = (TextView) convertView.findViewById(R.id.tv_wdytd_fcs_zjhm);
                holder.szfe = (TextView) convertView.findViewById(R.id.tv_wdytd_fcs_szfe);
                holder.jybl = (TextView) convertView.findViewById(R.id.tv_wdytd_fcs_jybl);
                holder.fwtc = (TextView) convertView.findViewById(R.id.tv_wdytd_fcs_fwtc);
                holder.llFwtc = (LinearLayout) convertView.findViewById(R.id.ll_mai_fwtc);
                // Scales the new row through AutoUtils before it is cached, so a recycled row is
                // not scaled again.
                AutoUtils.autoSize(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Map<String, Object> map = csfnsrxxList.get(position);
            // Same visibility rule as the fragment's four rows. When the value is null, the fwtc
            // row keeps whatever visibility it already had.
            String xtcsStr = globalVar.getXtcs().getJBRLXDH();
            if (xtcsStr != null) {
                if (xtcsStr.equals(AppSettings.getServiceUrl("dicttable"))) {
                    holder.llFwtc.setVisibility(View.VISIBLE);
                    holder.fwtc.setText(getTextByCode(fwtcList, WdsbUtils.toNonNullString(map.get("fwtcDm"))));


                } else {
                    holder.llFwtc.setVisibility(View.GONE);

                }
            }

            // Titles count from one, so position 0 is titled with (1).
            int position1 = position + 1;
            holder.title.setText("买方信息" + "(" + position1 + ")");

            holder.nsrsbh.setText(map.get("nsrsbh") + "");
            holder.nsrmc.setText(map.get("nsrmc") + "");
            holder.gj.setText(getTextByCode(gjList, map.get("gjDm") + ""));
            holder.zjzl.setText(getTextByCode(sfzjlxList, map.get("sfzjzlDm") + ""));
            // The value is prefixed with "" before toText, so a missing field turns into "null"
            // and then into empty text.
            holder.zjhm.setText(toText(map.get("sfzjhm") + ""));
            holder.szfe.setText(toText(map.get("szfe2") + ""));
            holder.jybl.setText(toText(map.get("bdfe2") + ""));
            holder.dz.setText(toText(map.get("dz") + ""));
            holder.lxdh.setText(toText(map.get("lxdh") + ""));
            return convertView;
        }

        /**
         * Caches one buyer row's views and is created once per inflated row.
         */
        class ViewHolder {
            TextView title;
            TextView nsrsbh;

            TextView nsrmc;
            TextView gj;
            TextView zjzl;
            TextView zjhm;
            TextView szfe;
            TextView jybl;
            TextView dz;
            TextView lxdh;
            TextView fwtc;
            LinearLayout llFwtc;

        }
    }

    /**
     * Seller rows for lvFcjyone, one per entry in zrfnsrxxList. Unlike buyer rows, they also show
     * the scqdFwsj, scqdFwfs and scqdFwcb fields.
     */
    class myAdapter1 extends BaseAdapter {
        @Override
        public int getCount() {
            return zrfnsrxxList.size();
        }

        @Override
        public Object getItem(int position) {

            return zrfnsrxxList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Same holder reuse as the buyer adapter, with its own layout and with view ids that
            // mostly end in 1.
            ViewHolders holders = null;
            if (convertView == null) {
                holders = new ViewHolders();
                convertView = LayoutInflater.from(mActivity)
                        .inflate(R.layout.item_wdytd_fcsjy_one, null);

                holders.title = (TextView) convertView.findViewById(R.id.tv_page_title);
                holders.dz = (TextView) convertView.findViewById(R.id.tv_wdytd_fcs_dz1);
                holders.lxdh = (TextView) convertView.findViewById(R.id.tv_wdytd_fcs_lxdh1);
                holders.nsrsbh = (TextView) convertView.findViewById(R.id.tv_wdytd_fcs_nsrshb1);
                holders.nsrmc = (TextView) convertView.findViewById(R.id.tv_wdytd_fcs_nsrmc1);
                holders.gj = (TextView) convertView.findViewById(R.id.tv_wdytd_fcs_gj1);
                holders.zjzl = (TextView) convertView.findViewById(R.id.tv_wdytd_fcs_zjzl1);
                holders.zjhm = (TextView) convertView.findViewById(R.id.tv_wdytd_fcs_zjhm1);
                holders.szfe = (TextView) convertView.findViewById(R.id.tv_wdytd_fcs_szfe1);
                holders.jybl = (TextView) convertView.findViewById(R.id.tv_wdytd_fcs_jybl1);
                holders.qdfwsj = (TextView) convertView.findViewById(R.id.tv_wdytd_fcs_qdfwsj1);
                holders.qdfwfs = (TextView) convertView.findViewById(R.id.tv_wdytd_fcs_qdfwfs1);
                holders.qdfwcb = (TextView) convertView.findViewById(R.id.tv_wdytd_fcs_qdfwcb1);
                holders.fwtc = (TextView) convertView.findViewById(R.id.tv_wdytd_fcs_fwtc);
                holders.llFwtc = (LinearLayout) convertView.findViewById(R.id.ll_maif_fwtc);
                AutoUtils.autoSize(convertView);
                convertView.setTag(holders);
            } else {
                holders = (ViewHolders) convertView.getTag();
            }
            Map<String, Object> map = zrfnsrxxList.get(position);
            String xtcsStr = globalVar.getXtcs().getJBRLXDH();
            if (xtcsStr != null) {
                if (xtcsStr.equals(AppSettings.getServiceUrl("dicttable"))) {
                    holders.llFwtc.setVisibility(View.VISIBLE);
                    holders.fwtc.setText(getTextByCode(fwtcList, WdsbUtils.toNonNullString(map.get("fwtcDm"))));

                } else {
                    holders.llFwtc.setVisibility(View.GONE);

                }
            }
            // Titles count from one, so the first seller is titled with (1).
            int position1 = position + 1;
            holders.title.setText("卖方信息" + "(" + position1 + ")");
            holders.nsrsbh.setText(map.get("nsrsbh") + "");
            holders.nsrmc.setText(map.get("nsrmc") + "");
            holders.gj.setText(getTextByCode(gjList, map.get("gjDm") + ""));
            holders.zjzl.setText(getTextByCode(sfzjlxList, map.get("sfzjzlDm") + ""));
            // Passed to toText directly, so both null and the string "null" show as empty text.
            holders.zjhm.setText(toText(map.get("sfzjhm")));
            holders.szfe.setText(toText(map.get("szfe2")));
            holders.jybl.setText(toText(map.get("bdfe2")));

            // The date is formatted only when the key exists and its value is non-blank; otherwise
            // setText is skipped for this view.
            if (map.containsKey("scqdFwsj")) {
                if (!toText(map.get("scqdFwsj")).isEmpty()) {
                    holders.qdfwsj.setText(DateUtils.toDateString(map.get("scqdFwsj")));

                }
            }
            // The method code is looked up in scqdFwfsList, which is built only from sellers'
            // codes. A blank code finds an entry only if that dictionary has an empty code.
            holders.qdfwfs.setText(getTextByCode(scqdFwfsList, toText(map.get("scqdFwfs"))));

            holders.qdfwcb.setText(toText(map.get("scqdFwcb")));

            holders.dz.setText(toText(map.get("dz")));
            holders.lxdh.setText(toText(map.get("lxdh")));


            return convertView;
        }

        /**
         * Caches one seller row's views, including the three scqd fields that the buyer holder
         * lacks.
         */
        class ViewHolders {
            TextView title;
            TextView nsrsbh;

            TextView nsrmc;
            TextView gj;
            TextView zjzl;
            TextView zjhm;
            TextView szfe;
            TextView jybl;
            TextView qdfwsj;
            TextView qdfwfs;
            TextView qdfwcb;

            TextView dz;
            TextView lxdh;
            TextView fwtc;
            LinearLayout llFwtc;
        }
    }
}
