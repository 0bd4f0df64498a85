/*
 * Shows one taxpayer's registration record on a single screen by chaining two remote calls through
 * two Handlers. createViewImpl sends the registration number from GlobalVar to service D6666. The
 * parsed record goes into nsrxxMap, and message 257 is posted to nsrxxHandler. That handler wraps
 * the record in nsrxxList, calls loadDictionaries to ask DMUtils for display text for ten code
 * fields, and calls getCode to create dictHandler. When the dictionary reply arrives, the codes in
 * the record are replaced in place, and message 258 makes dictHandler copy every field into the
 * TextViews. For targets whose code starts with "10007", a share button is shown and the gdghlx
 * row is hidden.
 */
package com.zaldavan.gxydbs.module.ssda;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.DmDictRootBean;
import com.zaldavan.gxydbs.base.model.DmTableData;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.tools.share2.FileUtil;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one TextView per displayed field plus the shared record state. The views are filled only
 * after both the record and its dictionary text have arrived.
 */
public class MenuOneSscx_nsrdjxxFragment extends BaseFragment {

    /**
     * Shows djxh as returned in the response record, not the GlobalVar value used to build the
     * request.
     */
    private TextView djxhText;
    /**
     * Receives the dictionary text that loadDictionaries writes over djzclxDm, or the raw code
     * when no row matched.
     */
    private TextView djzclxText;
    // 生产经营地址
    private TextView scjydzText;
    /**
     * Filled from the record's zcdyzbm value.
     */
    private TextView yzbmText;
    // 注册地址
    private TextView zcdzText;
    // 注册地电话
    private TextView zcdlxdhText;
    // 法定代表人姓名
    private TextView frdbxmText;
    // 法定代表人电话
    private TextView frlxdhText;
    // 法人身份证类型
    private TextView frsfzlxText;
    // 法人身份证号码
    private TextView frsfzhmText;
    // 登记机关
    private TextView djjgText;
    // 从业人数
    private TextView zgrsText;

    // 注册资本
    private TextView zczbzeText;
    // 单位隶属关系
    private TextView dwlsgxText;
    // 核算方式
    private TextView hsfsText;
    // 所属管理员
    private TextView zgyxmText;
    // 经营范围
    private TextView jyfwText;
    // 经营行业
    private TextView jyhyText;
    /**
     * Both this view and zgswjText are set from zgswjmc, so they always show the same text.
     */
    private TextView zgswjgText;
    private TextView zgswjText;
    // 主管税务科分局
    private TextView zgswskfjText;
    // 开业开始日期
    private TextView kyslrqView;
    // 登记日期
    private TextView gsdjrqText;
    // 财务负责人姓名
    private TextView cwfzrxmText;
    // 财务负责人联系电话
    private TextView cwlxdhText;
    // 财务负责人身份证类型
    private TextView cwsfzjlxText;
    // 财务负责人身份证号码
    private TextView cwsfzjhmText;


    /**
     * Single-element list wrapping nsrxxMap. loadDictionaries rewrites its code fields in place,
     * and dictHandler reads element 0.
     */
    List<Map<String, Object>> nsrxxList;
    /**
     * Record taken from nsrxxGrid.nsrxxGridlb of the D6666 response. The same object sits in
     * nsrxxList, so dictionary text written through the list is visible here.
     */
    Map<String, Object> nsrxxMap;
    /**
     * Still filled and translated when its row is hidden for "10007" targets.
     */
    private TextView gdghlxText;
    // 主分支关系
    private TextView zfjglxText;
    /**
     * Formatted registration date; it is set only when kyslrq is present in the record.
     */
    String djrqText;
    // 开业开始日期
    String kyslrqText;

    /**
     * Receives message 258 once dictionary translation is done. getCode replaces it with a new
     * instance on every 257 message.
     */
    private Handler dictHandler;
    /**
     * Receives message 257 from the success callback of requestNsrxx.
     */
    private Handler nsrxxHandler;

    /**
     * Row holding gdghlxText; its visibility depends only on the target code prefix.
     */
    private LinearLayout llGdghlx;

    /**
     * Stays null unless the target code starts with "10007". onHiddenChanged relies on that to
     * skip the visibility toggling.
     */
    private ImageView shareButton;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menuone_sscx_nsrdjxx, null);
        // Expects a "title" argument; without it the toString call throws NullPointerException.
        String title = getArguments().get("title").toString();
        setTitle(title);

        // 初始化组件
        initViews(view);

        // initViews makes the same prefix check to hide the gdghlx row, so both regional
        // differences follow one setting.
        if (AppSettings.getTargetCode().startsWith("10007")) {
            initShareButton();
        }


        // 请求企业基本信息
        Map<String, Object> map = new HashMap<String, Object>();
        // The registration number is wrapped in <djxh> tags. onRetry in initViews builds an
        // identical map, so a change here must be repeated there.
        map.put("s", "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh>");
        map.put("tranId", "SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH");
        // The return value is ignored; the record reaches the screen only through message 257
        // below.
        requestNsrxx(map);
        nsrxxHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // 257 is posted only after requestNsrxx has parsed the response into nsrxxMap.
                if(msg.what==257){
                    // A new list is built per message, so a retried request replaces the earlier
                    // record instead of appending to it.
                    nsrxxList = new ArrayList<Map<String, Object>>();
                    // The list holds the same map object as nsrxxMap, not a copy, so the in-place
                    // dictionary rewrite shows through both.
                    nsrxxList.add(nsrxxMap);
                    
                    // 加载DM字段对应的字典数据
                    loadDictionaries(nsrxxList);
                    // 创建接收字典结果的handler
                    getCode();

                }
                super.handleMessage(msg);
            }

        };

        return view;
    }

    /**
     * Reuses the activity's getmMy ImageView as a share button that calls FileUtil.share with the
     * activity when clicked. It is called only for "10007" targets.
     */
    private void initShareButton() {
        shareButton = mActivity.getmMy();
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setImageResource(R.drawable.share);
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FileUtil.share(mActivity);

            }
        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The ImageView comes from the activity, not this fragment's layout. It is shown while
        // this fragment is visible and set to GONE while it is hidden.
        super.onHiddenChanged(hidden);
        // 分享按钮只在部分地区初始化
        if (shareButton == null) {
            return;
        }
        if (!hidden) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
        }
    }


    /**
     * 创建接收字典翻译结果的handler，并把数据显示到界面上
     */
    public void getCode() {
        // loadDictionaries' callback posts 258 through whichever instance this field holds when
        // that callback runs.
        dictHandler = new Handler() {

            @Override
            public void handleMessage(android.os.Message msg) {

                // 258 arrives only after loadDictionaries has replaced the code fields of
                // nsrxxList with their dictionary text.
                if (msg.what == 258) {

                    // 先取出一条记录,如果多条记录的话就取出第一条
                    nsrxxMap = new HashMap<String,Object>();
                    // With the list built in nsrxxHandler, this is the same map that requestNsrxx
                    // parsed.
                    nsrxxMap = nsrxxList.get(0);

                    // 取出登记日期，进行格式化
                    Object djrq = nsrxxMap.get("djrq");
                    // 取出开业开始日期
                    Object kyslrq = nsrxxMap.get("kyslrq");

                    // 判断开业开始日期是否为空，如果为空则清空显示
                    if (kyslrq == null) {
                        kyslrqView.setText("");
                    } else {
                        try {
                            // djrqText is formatted only in this branch. When kyslrq is null, the
                            // registration date view below gets whatever djrqText held before,
                            // which is null on the first load.
                            djrqText = DateUtils.toDateString(djrq);
                            kyslrqText = DateUtils.toDateString(kyslrq);
                            kyslrqView.setText(kyslrqText);
                        } catch (Exception e) {
                            // If DateUtils cannot convert a date, the error is logged, the
                            // start-date view keeps its previous text, and the remaining fields
                            // are still filled.
                            e.printStackTrace();
                        }
                    }

                    //获得了返回的数据就给界面的控件赋值
                    djzclxText.setText((String) nsrxxMap.get("djzclxDm"));// 登记注册类型
                    // Every Dm field shows the text written by loadDictionaries, or the raw code
                    // when no row matched. Each value must be a String, or the cast throws
                    // ClassCastException.
                    gdghlxText.setText((String) nsrxxMap.get("gdghlxDm"));
                    zfjglxText.setText((String) nsrxxMap.get("zfjglxDm"));// 主分支关系
                    frlxdhText.setText((String) nsrxxMap.get("fddbryddh"));// 法定代表人电话
                    frsfzlxText.setText((String) nsrxxMap.get("fddbrsfzjlxDm"));//法人身份类型
                    dwlsgxText.setText((String) nsrxxMap.get("dwlsgxDm"));//单位隶属关系
                    cwsfzjlxText.setText((String) nsrxxMap.get("cwfzrsfzjzlDm"));// 财务负责人身份证类型
                    djjgText.setText((String) nsrxxMap.get("djjgDm"));//登记机关
                    jyhyText.setText((String) nsrxxMap.get("hyDm"));// 经营行业
                    djxhText.setText((String) nsrxxMap.get("djxh"));// 登记序号
                    scjydzText.setText((String) nsrxxMap.get("scjydz"));// 生产经营地址

                    // Postal code is read from zcdyzbm rather than a key named after the view.
                    yzbmText.setText((String) nsrxxMap.get("zcdyzbm")); // 邮政编码
                    zcdzText.setText((String) nsrxxMap.get("zcdz"));// 注册地址
                    zcdlxdhText.setText((String) nsrxxMap.get("zcdlxdh"));// 注册地电话

                    frdbxmText.setText((String) nsrxxMap.get("fddbrxm"));

                    //法定代表人身份证号码
                    frsfzhmText.setText((String) nsrxxMap.get("fddbrsfzjhm"));

                    // The cast requires cyrs to be held as a String in the parsed record.
                    zgrsText.setText((String) nsrxxMap.get("cyrs"));// 从业人数
                    // Registered capital passes through NumberUtils.toPlainString2 before display;
                    // the value must also be a String for the cast.
                    zczbzeText.setText(NumberUtils
                            .toPlainString2((String) nsrxxMap.get("zczb")));// 注册资本

                    // Uses djrqText from the date step above rather than a value read here.
                    gsdjrqText.setText(djrqText);// 登记日期

                    cwfzrxmText.setText((String) nsrxxMap.get("cwfzrxm"));

                    cwlxdhText.setText((String) nsrxxMap.get("cwfzryddh")); // 财务负责人联系电话
                    cwsfzjhmText.setText((String) nsrxxMap.get("cwfzrsfzjhm"));// 财务负责人身份证号码
                    jyfwText.setText((String) nsrxxMap.get("jyfw"));
                    zgswjgText.setText((String) nsrxxMap.get("zgswjmc"));
                    // Same source key as the line above, so both tax-office views show identical
                    // text.
                    zgswjText.setText((String) nsrxxMap.get("zgswjmc"));
                    zgswskfjText.setText((String) nsrxxMap.get("zgswskfjmc"));

                    // ssglyDm and hsfsDm are among the ten fields translated by loadDictionaries,
                    // so they show dictionary text when a row matched.
                    zgyxmText.setText((String) nsrxxMap.get("ssglyDm"));
                    hsfsText.setText((String) nsrxxMap.get("hsfsDm"));

                }
                super.handleMessage(msg);
            }
        };
    }


    /**
     * 请求企业基本信息
     */
    private Map<String, Object> requestNsrxx(Map<String, Object> param) {
        // The progress dialog stays up until one of the two callbacks below dismisses it.
        AnimDialogHelper.alertProgressMessage(mActivity,"加载中");
        // Service D6666 runs the query chosen by the tranId in param. The reply goes to the
        // anonymous ServiceResponseHandler.
        RemoteServiceInvoker.invokeService("D6666", param,
                new ServiceResponseHandler(mActivity) {

                    @Override
                    public void handleResult(Object result) {
                        AnimDialogHelper.dismiss();
                        // loadDataSuccess runs before parsing, so a malformed body still counts as
                        // a successful load but never posts 257.
                        loadDataSuccess();
                        try {
                            // The result is serialised with toJsonStrict and parsed back, so it
                            // can be read as a nested Map.
                            Map<String, Object> map2 = JSONUtils.parseMap(JSONUtils
                                    .toJsonStrict(result));
                            Map<String, Object> nsrxxGrid = (Map<String, Object>) map2
                                    .get("nsrxxGrid");
                            // The record is expected as a single object at nsrxxGrid.nsrxxGridlb.
                            // A missing nsrxxGrid throws inside the try, and no 257 is sent.
                            nsrxxMap = (Map<String, Object>) nsrxxGrid.get("nsrxxGridlb");
                            System.out.println("mymap第一次查询：" + nsrxxMap);
                            // 给handler发信息
                            Message message = nsrxxHandler
                                    .obtainMessage();
                            // 257 is the code nsrxxHandler checks for.
                            message.what = 257;
                            nsrxxHandler.sendMessage(message);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError e, String error) {
                        // On failure the dialog is closed and loadDataError is called. The retry
                        // listener registered in initViews resends the same request when
                        // triggered.
                        AnimDialogHelper.dismiss();
                        loadDataError();
                    }

                });

        // Returns the field's value at the moment this method exits, not necessarily the record
        // from this call's reply; no caller shown uses it.
        return nsrxxMap;


    }

    /**
     * 初始化views
     */
    private void initViews(View view) {

        // Each id must exist in fragment_menuone_sscx_nsrdjxx. A missing id leaves the field null,
        // and the failure surfaces later when getCode sets its text.
        djxhText = (TextView) view.findViewById(R.id.djxx_djxh);
        djzclxText = (TextView) view.findViewById(R.id.djxx_djzclx);
        scjydzText = (TextView) view.findViewById(R.id.djxx_scjydz);
        yzbmText = (TextView) view.findViewById(R.id.djxx_yzbm);
        zcdzText = (TextView) view.findViewById(R.id.djxx_zcdz);
        zcdlxdhText = (TextView) view.findViewById(R.id.djxx_zcdlxdh);
        frdbxmText = (TextView) view.findViewById(R.id.djxx_frdbxm);
        frlxdhText = (TextView) view.findViewById(R.id.djxx_frlxdh);
        frsfzlxText = (TextView) view.findViewById(R.id.djxx_frsfzlx);
        frsfzhmText = (TextView) view.findViewById(R.id.djxx_frsfzhm);
        djjgText = (TextView) view.findViewById(R.id.djxx_djjg);
        zgrsText = (TextView) view.findViewById(R.id.djxx_zgrs);

        zczbzeText = (TextView) view.findViewById(R.id.djxx_zczbze);
        dwlsgxText = (TextView) view.findViewById(R.id.djxx_dwlsgx);
        jyhyText = (TextView) view.findViewById(R.id.djxx_jyhy);

        llGdghlx = (LinearLayout) view.findViewById(R.id.ll_gdgghlx);
        gdghlxText = (TextView) view.findViewById(R.id.djxx_gdghlx);

        // Hides the gdghlx row for "10007" targets. gdghlxText is still looked up, translated and
        // filled either way.
        if (AppSettings.getTargetCode().startsWith("10007")) {
            llGdghlx.setVisibility(View.GONE);
        } else {
            llGdghlx.setVisibility(View.VISIBLE);
        }
        zfjglxText = (TextView) view.findViewById(R.id.djxx_zfjglx);
        gsdjrqText = (TextView) view.findViewById(R.id.djxx_gsdjrq);
        kyslrqView = (TextView) view.findViewById(R.id.djxx_kyslrq);

        cwfzrxmText = (TextView) view.findViewById(R.id.djxx_cwfzrxm);
        cwlxdhText = (TextView) view.findViewById(R.id.djxx_cwlxdh);
        cwsfzjlxText = (TextView) view.findViewById(R.id.djxx_cwsfzjlx);
        cwsfzjhmText = (TextView) view.findViewById(R.id.djxx_cwsfzjhm);
        jyfwText = (TextView) view.findViewById(R.id.djxx_jyfw);
        zgswjgText = (TextView) view.findViewById(R.id.djxx_zgswjg);
        zgswjText = (TextView) view.findViewById(R.id.djxx_zgswj);
        zgswskfjText = (TextView) view.findViewById(R.id.djxx_zgswskfj);

        zgyxmText = (TextView) view.findViewById(R.id.djxx_zgyxm);
        hsfsText = (TextView) view.findViewById(R.id.djxx_hsfs);

        ((BaseActivity) getActivity()).setOnRetryListener(new BaseActivity.onRetryListener() {
            @Override
            public void onRetry() {
                // 重试
                Map<String, Object> map = new HashMap<String, Object>();
                // Rebuilds the request made in createViewImpl, reading djxh from GlobalVar again
                // at retry time.
                map.put("s", "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh()+ "</djxh>");
                map.put("tranId", "SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH");
                requestNsrxx(map);
            }
        });

    }

    /**
     * 加载DM字典表
     */
    private void loadDictionaries(final List<Map<String, Object>> nsrxxList) {
        // 创建一个Map存储你的stringCode集合
        if (nsrxxList != null && nsrxxList.size() > 0) {
            // Each request map pairs one code column name with the list of codes to look up in one
            // dictionary table.
            Map<String, Object> djzclx_Map = new HashMap<String, Object>();//登记注册类型
            Map<String, Object> gdghlx_Map = new HashMap<String, Object>();
            Map<String, Object> zfjglx_Map = new HashMap<String, Object>();// 主分支关系
            Map<String, Object> sfzjlx1_Map = new HashMap<String, Object>();// 法定代表人身份证类型
            Map<String, Object> dwlsgx_Map = new HashMap<String, Object>();// 单位隶属关系
            Map<String, Object> sfzjlx2_Map = new HashMap<String, Object>();// 财务负责人身份证类型
            Map<String, Object> swjg_Map = new HashMap<String, Object>();//登记机关
            Map<String, Object> hy_Map = new HashMap<String, Object>(); //经营行业
            Map<String, Object> swry_Map = new HashMap<String, Object>(); //所属管理员
            Map<String, Object> hsfs_Map = new HashMap<String, Object>(); //核算方式

            List<String> djzclx_dmList = new ArrayList<String>();//登记注册类型
            List<String> gdghlx_dmList = new ArrayList<String>();
            List<String> zfjglx_dmList = new ArrayList<String>();// 主分支关系
            List<String> sfzjlx1_dmList = new ArrayList<String>();// 法定代表人身份证类型
            List<String> dwlsgx_dmList = new ArrayList<String>();// 单位隶属关系
            List<String> sfzjlx2_dmList = new ArrayList<String>();// 财务负责人身份证类型
            List<String> swjg_dmList = new ArrayList<String>();//登记机关
            List<String> hy_dmList = new ArrayList<String>();//经营行业
            List<String> swry_dmList = new ArrayList<String>();//所属管理员
            List<String> hsfs_dmList = new ArrayList<String>(); //核算方式

            // Collects one code per record for each of the ten fields. With the single-record list
            // from nsrxxHandler, each list has one entry, which may be null.
            for (int i = 0; i < nsrxxList.size(); i++) {
                // 登记注册类型
                djzclx_dmList.add((String) nsrxxList.get(i).get("djzclxDm"));
                gdghlx_dmList.add((String) nsrxxList.get(i).get("gdghlxDm"));
                // 主分支关系
                zfjglx_dmList.add((String) nsrxxList.get(i).get("zfjglxDm"));
                // 法定代表人身份证类型
                sfzjlx1_dmList.add((String) nsrxxList.get(i).get("fddbrsfzjlxDm"));
                // 单位隶属关系
                dwlsgx_dmList.add((String) nsrxxList.get(i).get("dwlsgxDm"));
                // 财务负责人身份证类型
                sfzjlx2_dmList.add((String) nsrxxList.get(i).get("cwfzrsfzjzlDm"));

                //登记机关
                swjg_dmList.add((String) nsrxxList.get(i).get("djjgDm"));

                //经营行业
                hy_dmList.add((String) nsrxxList.get(i).get("hyDm"));

                //所属管理员
                swry_dmList.add((String) nsrxxList.get(i).get("ssglyDm"));

                //核算方式
                hsfs_dmList.add((String) nsrxxList.get(i).get("hsfsDm"));

            }
            // 设置字段名称
            djzclx_Map.put("djzclx_dm", djzclx_dmList);
            gdghlx_Map.put("gdghlx_dm", gdghlx_dmList);
            zfjglx_Map.put("zfjglx_dm", zfjglx_dmList);
            // Both identity-type maps use the column sfzjlx_dm because both look up the table
            // dm_gy_sfzjlx.
            sfzjlx1_Map.put("sfzjlx_dm", sfzjlx1_dmList);
            dwlsgx_Map.put("dwlsgx_dm", dwlsgx_dmList);
            sfzjlx2_Map.put("sfzjlx_dm", sfzjlx2_dmList);
            swjg_Map.put("swjg_dm", swjg_dmList);
            hy_Map.put("hy_dm", hy_dmList);
            swry_Map.put("swry_dm", swry_dmList);
            hsfs_Map.put("hsfs_dm", hsfs_dmList);

            // 通过key名称与数据id的集合，标识是哪个tableId的哪个字段，将其中的肯定是'dm'的字段加入dms集合
            List<Map<String, Object>> dm1 = new ArrayList<Map<String, Object>>();
            dm1.add(djzclx_Map);
            // Each RequestMapBean carries a one-element param list and a table name set further
            // down with setDname.
            RequestMapBean requestMapBean = new RequestMapBean();
            requestMapBean.setParam(dm1);

            List<Map<String, Object>> dm2 = new ArrayList<Map<String, Object>>();
            dm2.add(gdghlx_Map);
            RequestMapBean requestMapBean2 = new RequestMapBean();
            requestMapBean2.setParam(dm2);

            List<Map<String, Object>> dm3 = new ArrayList<Map<String, Object>>();
            dm3.add(zfjglx_Map);
            RequestMapBean requestMapBean3 = new RequestMapBean();
            requestMapBean3.setParam(dm3);

            List<Map<String, Object>> dm4 = new ArrayList<Map<String, Object>>();
            dm4.add(sfzjlx1_Map);
            RequestMapBean requestMapBean4 = new RequestMapBean();
            requestMapBean4.setParam(dm4);

            List<Map<String, Object>> dm5 = new ArrayList<Map<String, Object>>();
            dm5.add(dwlsgx_Map);
            RequestMapBean requestMapBean5 = new RequestMapBean();
            requestMapBean5.setParam(dm5);

            List<Map<String, Object>> dm6 = new ArrayList<Map<String, Object>>();
            dm6.add(sfzjlx2_Map);
            RequestMapBean requestMapBean6 = new RequestMapBean();
            requestMapBean6.setParam(dm6);

            List<Map<String, Object>> dm7 = new ArrayList<Map<String, Object>>();
            dm7.add(swjg_Map);
            RequestMapBean requestMapBean7 = new RequestMapBean();
            requestMapBean7.setParam(dm7);

            List<Map<String, Object>> dm8 = new ArrayList<Map<String, Object>>();
            dm8.add(hy_Map);
            RequestMapBean requestMapBean8 = new RequestMapBean();
            requestMapBean8.setParam(dm8);

            List<Map<String, Object>> dm9 = new ArrayList<Map<String, Object>>();
            dm9.add(swry_Map);
            RequestMapBean requestMapBean9 = new RequestMapBean();
            requestMapBean9.setParam(dm9);

            List<Map<String, Object>> dm10 = new ArrayList<Map<String, Object>>();
            dm10.add(hsfs_Map);
            RequestMapBean requestMapBean10 = new RequestMapBean();
            requestMapBean10.setParam(dm10);

            // dmscode fixes the order of the ten table queries. Replies are matched by table name,
            // not by position in this list.
            List<RequestMapBean> dmscode = new ArrayList<RequestMapBean>();
            requestMapBean.setDname("dm_dj_djzclx");
            requestMapBean2.setDname("dm_dj_gdghlx");
            requestMapBean3.setDname("dm_dj_zfjglx");
            requestMapBean4.setDname("dm_gy_sfzjlx");
            requestMapBean5.setDname("dm_gy_dwlsgx");
            // dm_gy_sfzjlx is requested twice, once for the legal representative and once for the
            // financial officer.
            requestMapBean6.setDname("dm_gy_sfzjlx");
            requestMapBean7.setDname("dm_gy_swjg");
            requestMapBean8.setDname("dm_gy_hy");
            requestMapBean9.setDname("dm_gy_swry");
            // This table name ends with a space. hsfs_key below carries the same trailing space,
            // so the two strings compare equal.
            requestMapBean10.setDname("dm_gy_hsfs ");

            dmscode.add(requestMapBean);
            dmscode.add(requestMapBean2);
            dmscode.add(requestMapBean3);
            dmscode.add(requestMapBean4);
            dmscode.add(requestMapBean5);
            dmscode.add(requestMapBean6);
            dmscode.add(requestMapBean7);
            dmscode.add(requestMapBean8);
            dmscode.add(requestMapBean9);
            dmscode.add(requestMapBean10);

            Map<String, Object> requestDict_Map = new HashMap<String, Object>();
            // All ten beans travel under the single key "value".
            requestDict_Map.put("value", dmscode);
            // 请求数据字典表
            DMUtils.queryDictByMap(getActivity(), requestDict_Map,
                    new DMUtils.InitData() {

                        @Override
                        public void onResult(Object result) {
                            final Map<String, Object> rootMap = (Map<String, Object>) result;
                            // A null or empty reply returns without posting 258, so dictHandler
                            // never fills the views.
                            if (rootMap == null || rootMap.size() <= 0) {
                                return;
                            }
                            // The reply map is turned into JSON and parsed as DmDictRootBean to
                            // reach its per-table value list.
                            String rootJson = JSONUtils.toJson(rootMap);
                            final DmDictRootBean rootBean = JSONUtils.parseBean(rootJson,
                                    DmDictRootBean.class);
                            // A null bean also ends without posting 258.
                            if (rootBean != null) {
                                List<DmDictRootBean.DmResponseResult> rootBeanList = rootBean.getValue();
                                // 对所有的表进行响应的key名称组装
                                for (int n = 0; n < nsrxxList.size(); n++) {
                                    // 登记注册类型
                                    String djzclx_key = (nsrxxList.get(n)
                                            .get("djzclxDm")) + "_dm_dj_djzclx";

                                    // Each key is the record's code, "_", then the table name:
                                    // code 123 gives 123_dm_dj_gdghlx, and a null code gives
                                    // null_dm_dj_gdghlx. Keys are built before the scan, so
                                    // overwriting a field below does not change later matches.
                                    String gdghlx_key = (nsrxxList.get(n)
                                            .get("gdghlxDm")) + "_dm_dj_gdghlx";
                                    // 主分支关系
                                    String zfjglx_key = (nsrxxList.get(n)
                                            .get("zfjglxDm")) + "_dm_dj_zfjglx";
                                    // 法定代表人身份证类型
                                    String sfzjlx1_key = (nsrxxList.get(n)
                                            .get("fddbrsfzjlxDm"))
                                            + "_dm_gy_sfzjlx";
                                    // 单位隶属关系
                                    String dwlsgx_key = (nsrxxList.get(n)
                                            .get("dwlsgxDm")) + "_dm_gy_dwlsgx";
                                    // 财务负责人身份证类型
                                    String sfzjlx2_key = (nsrxxList.get(n)
                                            .get("cwfzrsfzjzlDm"))
                                            + "_dm_gy_sfzjlx";

                                    //登记机关
                                    String swjg_key = (nsrxxList.get(n)
                                            .get("djjgDm"))
                                            + "_dm_gy_swjg";

                                    //经营行业
                                    String hy_key = (nsrxxList.get(n)
                                            .get("hyDm"))
                                            + "_dm_gy_hy";

                                    //所属管理员
                                    String swry_key = (nsrxxList.get(n)
                                            .get("ssglyDm"))
                                            + "_dm_gy_swry";

                                    //核算方式
                                    String hsfs_key = (nsrxxList.get(n)
                                            .get("hsfsDm"))
                                            + "_dm_gy_hsfs ";

                                    // For each record, every row of every returned table is
                                    // compared with all ten keys.
                                    for (DmDictRootBean.DmResponseResult tempBean : rootBeanList) {
                                        // 获得是那个表的
                                        String dname = tempBean.getDname();
                                        List<DmTableData> dataList = tempBean
                                                .getData();
                                        for (DmTableData dmTableData : dataList) {
                                            // Rebuilds the key form from the row: row code 123 in
                                            // dm_dj_gdghlx gives 123_dm_dj_gdghlx, matching
                                            // gdghlx_key above.
                                            String code = null;
                                            // 代码值加表名组成的key
                                            code = dmTableData.getCode()
                                                    + "_" + dname;

                                            // On a match, the record's code is overwritten with
                                            // the row's text. The map is shared with nsrxxMap, so
                                            // getCode reads the translated value.
                                            if (djzclx_key.equals(code)) {
                                                nsrxxList.get(n).put("djzclxDm",
                                                        dmTableData.getText());
                                            }

                                            if (gdghlx_key.equals(code)) {
                                                nsrxxList
                                                        .get(n)
                                                        .put("gdghlxDm",
                                                                dmTableData.getText());
                                            }

                                            if (zfjglx_key.equals(code)) {
                                                nsrxxList
                                                        .get(n)
                                                        .put("zfjglxDm",
                                                                dmTableData.getText());
                                            }
                                            // This key shares the _dm_gy_sfzjlx suffix with
                                            // sfzjlx2_key. If both people have the same code, one
                                            // row fills both fields.
                                            if (sfzjlx1_key.equals(code)) {
                                                nsrxxList
                                                        .get(n)
                                                        .put("fddbrsfzjlxDm",
                                                                dmTableData.getText());
                                            }

                                            if (dwlsgx_key.equals(code)) {
                                                nsrxxList
                                                        .get(n)
                                                        .put("dwlsgxDm",
                                                                dmTableData.getText());
                                            }
                                            // Rows of dm_gy_sfzjlx may arrive once per request for
                                            // that table, so a match can write the same text more
                                            // than once.
                                            if (sfzjlx2_key.equals(code)) {
                                                nsrxxList
                                                        .get(n)
                                                        .put("cwfzrsfzjzlDm",
                                                                dmTableData.getText());
                                            }

                                            if (swjg_key.equals(code)) {
                                                nsrxxList
                                                        .get(n)
                                                        .put("djjgDm",
                                                                dmTableData.getText());
                                            }

                                            if (hy_key.equals(code)) {
                                                nsrxxList
                                                        .get(n)
                                                        .put("hyDm",
                                                                dmTableData.getText());
                                            }

                                            if (swry_key.equals(code)) {
                                                nsrxxList
                                                        .get(n)
                                                        .put("ssglyDm",
                                                                dmTableData.getText());
                                            }

                                            if (hsfs_key.equals(code)) {
                                                nsrxxList
                                                        .get(n)
                                                        .put("hsfsDm",
                                                                dmTableData.getText());
                                            }

                                        }
                                    }
                                }

                                // 给handler发信息
                                Message message = dictHandler.obtainMessage();
                                // 258 hands off to the dictHandler created by getCode, which
                                // copies the translated record into the views.
                                message.what = 258;
                                dictHandler.sendMessage(message);
                            }
                        }

                    });

        }

    }


}
