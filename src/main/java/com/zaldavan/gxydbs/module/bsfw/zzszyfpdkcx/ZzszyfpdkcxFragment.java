/*
 * Shows a paged, pull-to-refresh list of invoice-issuing applications for the logged-in taxpayer,
 * fetched from remote service "D6666" with an XML-like field string. createViewImpl calls
 * initData, which picks lcswsxCodes from the intent's "id" and requests page 1 using the date
 * range and status code held on ZzszyfpdkcxActivity. The refresh and load-more listeners
 * re-request either the plain or the date-filtered list, depending on
 * ZzszyfpdkcxActivity.isSearch. Each response goes through showList, which replaces or appends to
 * dataList according to loadingMore, then updateAdapter. Each row's status code picks a hint text
 * and the action buttons shown, and those buttons open the detail, confirm, payment or
 * invoice-issuing flows.
 */
package com.zaldavan.gxydbs.module.bsfw.zzszyfpdkcx;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.root.FragmentByActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.AutoRelativeLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZzszyfpdkcxFragment extends BaseFragment {

    /**
     * Inflated in createViewImpl with no parent and used as the target for view injection.
     */
    private View rootView = null;

    @ViewInject(R.id.lv_dkfpjsxxqr)
    private ListView listView;

    private dkfpAdapter adapter;
    //第几页
    private boolean loadingMore = false;
    /**
     * Current page number: incremented before each load-more request and reset to 1 only when
     * showList replaces the list, not when a refresh starts.
     */
    private int pageNum = 1;
    /**
     * Page size sent in every list request, so each page holds at most 20 rows.
     */
    private int pageSize = 20;
    /**
     * Taxpayer registration number, filled from taxpayerInfo in initData and sent as the djxh
     * field of every list request.
     */
    private String registrationNo = "";

    // 搜索
    private ImageView searchIcon;
    /**
     * Shown and hidden only in onHiddenChanged, together with searchIcon.
     */
    private TextView searchTip;
    //刷新控件
    @ViewInject(R.id.dkfp_refresh)
    private MaterialRefreshLayout refreshLayout;
    /**
     * Used in onHiddenChanged and onDestroy to read and reset the same search fields that the
     * other methods read through ZzszyfpdkcxActivity directly.
     */
    ZzszyfpdkcxActivity activity;

    /**
     * Rows currently shown, one map per application. The adapter is handed this same list
     * reference when it is rebuilt, so rows appended on load-more reach it without being set
     * again.
     */
    protected List<Map<String, Object>> dataList = new ArrayList<>();

    /**
     * Intent "id". The value "2154" selects the lcswsxCodes pair, the detail screen and the
     * payment screen.
     */
    private String businessId = "";
    /**
     * Comma-joined pair of codes sent as lcswsxDm in both list requests.
     */
    private String lcswsxCodes = "";
    /**
     * Read once, when the fragment is constructed, from the GlobalVar singleton.
     */
    private Nsrdjxx taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();

    @Override
    public View createViewImpl(LayoutInflater inflater,
                               ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dkfpsqjgcx,
                null);
        ViewUtils.inject(this, rootView);
        // The progress dialog opened here stays up until a list response handler calls
        // AnimDialogHelper.dismiss.
        AnimDialogHelper.alertProgressMessage(getContext());
        initData();
        return rootView;
    }
    /**
     * 初始化数据
     */
    private void initData() {
        businessId = mActivity.getIntent().getStringExtra("id");
        setTitle(mActivity.getIntent().getStringExtra("title"));
        // Any id other than "2154", including a missing one, falls to the second pair of codes.
        if ("2154".equals(businessId)) {
            lcswsxCodes = "LCSXW021011001,LCSXA021011001";
        } else {
            lcswsxCodes = "LCSXA021011016,LCSXW021000242";
        }
        registrationNo = taxpayerInfo.getDjxh();
        // The first load always uses the date-filtered request, whatever isSearch holds.
        requestListByDate(registrationNo, pageSize, 1,
                ZzszyfpdkcxActivity.sqrqq, ZzszyfpdkcxActivity.sqrqz, ZzszyfpdkcxActivity.code);
        // Registered after the first request is sent. Pull gestures before that point have no
        // listener.
        initRefreshListener();
    }

    /**
     * 初始化刷新控件
     */
    private void initRefreshListener() {
        // Turns on pull-up loading so that onRefreshLoadMore is called at the end of the list.
        this.refreshLayout.setLoadMore(true);
        this.refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Clearing the flag makes showList replace dataList and makes updateAdapter build
                // a new adapter.
                loadingMore = false;
                if (ZzszyfpdkcxActivity.isSearch.equals("Y")){
                    requestList(registrationNo, pageSize, 1);
                } else {
                    requestListByDate(registrationNo, pageSize, 1, ZzszyfpdkcxActivity.sqrqq, ZzszyfpdkcxActivity.sqrqz, ZzszyfpdkcxActivity.code);
                }
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                loadingMore = true;
                // pageNum is raised before the request. After a first load, the first pull-up asks
                // for page 2 and the next for page 3.
                pageNum++;
                if (ZzszyfpdkcxActivity.isSearch.equals("Y")){
                    requestList(registrationNo, pageSize, pageNum);
                } else {
                    requestListByDate(registrationNo, pageSize, pageNum, ZzszyfpdkcxActivity.sqrqq, ZzszyfpdkcxActivity.sqrqz, ZzszyfpdkcxActivity.code);
                }
            }
        });
    }

    /**
     * 请求代开发票列表信息
     */
    private void requestList(String djxh, int pageSize, int pageNum) {
        // Builds the tagged field string, for example
        // "<djxh>X</djxh><pageSize>20</pageSize><lcswsxDm>A,B</lcswsxDm><pageNum>1</pageNum>" when
        // djxh is X and the codes are A,B.
        String s = "<djxh>" + djxh
                + "</djxh><pageSize>" + pageSize
                + "</pageSize><lcswsxDm>" + lcswsxCodes
                + "</lcswsxDm><pageNum>" + pageNum
                + "</pageNum>";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s", s);
        // Both list requests share this tranId and differ only in the fields inside "s".
        params.put("tranId", "DZSWJ.ZHGLXT.ZXBS.YTDFORZZSPTFPDKLIST");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object resultObject) {
                // A null result skips all list handling. Only the progress dialog is dismissed.
                if (resultObject != null) {
                    // Serialises the result to JSON and parses it again, so later lookups run on a
                    // plain map.
                    Map<String, Object> bodyMap =
                            JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) resultObject));
                    // No grid in the response: during load-more this only toasts that there is no
                    // more data. Otherwise the list is hidden and the empty state is shown.
                    if (bodyMap.get("ZXBS00277Grid") == null) {
                        if (loadingMore) {
                            toast("暂无更多数据");
                            refreshLayout.finishRefreshLoadMore();
                        } else {
                            listView.setVisibility(View.GONE);
                            loadDataNull();
                            refreshLayout.finishRefresh();
                        }
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        Map<String, Object> dataMap = (Map<String, Object>) bodyMap.get("ZXBS00277Grid");
                        showList(dataMap);
                    }
                }
                // Runs on every path through the handler, including a null result.
                AnimDialogHelper.dismiss();
            }
        });
    }

    /**
     * 按日期请求代开发票列表信息
     */
    private void requestListByDate(String djxh, int pageSize, int pageNum, String qsrq, String jsrq, String sxblztDm) {
        // Adds the start date (lrrqq), end date (lrrqz) and status code (sxblztDm) to the fields
        // that requestList sends.
        String s = "<djxh>" + djxh + "</djxh>"
                + "<pageSize>" + pageSize + "</pageSize>"
                + "<pageNum>" + pageNum + "</pageNum>"
                + "<lrrqq>" + qsrq + "</lrrqq>"
                + "<lrrqz>" + jsrq + "</lrrqz>"
                + "<lcswsxDm>" + lcswsxCodes + "</lcswsxDm>"
                + "<sxblztDm>" + sxblztDm + "</sxblztDm>";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s", s);
        params.put("tranId", "DZSWJ.ZHGLXT.ZXBS.YTDFORZZSPTFPDKLIST");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object resultObject) {
                // Only the date-filtered handler calls this, and it does so before the result is
                // checked.
                mActivity.loadDataSuccess();
                if (resultObject != null) {
                    Map<String, Object> bodyMap =
                            JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) resultObject));
                    if (bodyMap.get("ZXBS00277Grid") == null) {
                        if (loadingMore) {
                            toast("暂无更多数据");
                            refreshLayout.finishRefreshLoadMore();
                        } else {
                            listView.setVisibility(View.GONE);
                            loadDataNull();
                            refreshLayout.finishRefresh();
                        }
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        Map<String, Object> dataMap = (Map<String, Object>) bodyMap.get("ZXBS00277Grid");
                        showList(dataMap);
                    }
                }
                AnimDialogHelper.dismiss();
            }
        });
    }

    /**
     * 列表显示
     */
    private void showList(Map<String, Object> listMap) {
        // On load-more the new page's ZXBS00277LB rows are appended, so 20 rows plus a page of 20
        // gives 40. On a refresh the list is replaced and pageNum goes back to 1.
        if (loadingMore) {
            dataList.addAll(JSONUtils.getListValue(listMap, "ZXBS00277LB"));
            refreshLayout.finishRefreshLoadMore();
        } else {
            dataList = JSONUtils.getListValue(listMap, "ZXBS00277LB");
            pageNum = 1;
            refreshLayout.finishRefresh();
        }
        updateAdapter();
    }

    /**
     * 刷新列表数据
     */
    private void updateAdapter() {
        // The load-more branch only notifies the existing adapter, so an earlier replacing load
        // must already have created one. A replace always builds a fresh adapter over the new
        // dataList.
        if (loadingMore) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new dkfpAdapter();
            adapter.setList(dataList);
            listView.setAdapter(adapter);
        }
    }

    /**
     * 查看详情
     */
    private void openDetail(String id, String lrrq, String zgswskfjmc, String title) {
        // The detail screen receives the application id, the application date, the tax office name
        // and the title under these keys.
        Bundle bundle = new Bundle();
        bundle.putString("sxid", id);
        bundle.putString("sqrq", lrrq);
        bundle.putString("zgswskfjmc", zgswskfjmc);
        bundle.putString("title", title);
        // Every business id except "2154" opens ZzsptfpdkDetailFragment, and "2154" opens
        // ZzszyfpdkDetailFragment.
        if (!"2154".equals(businessId)){
            startTarget(ZzsptfpdkDetailFragment.class, bundle);
        } else {
            startTarget(ZzszyfpdkDetailFragment.class, bundle);
        }
    }

    /**
     * target must be a Class. An Activity subclass is started directly. Any other class has its
     * name placed under "url" in the bundle and is hosted by FragmentByActivity. A null target
     * only shows a toast.
     */
    private void startTarget(Object target, Bundle bundle) {
        if(target == null){
            toast("当前页配置跳转页面");
            return;
        }else{
            if(Activity.class.isAssignableFrom((Class<?>) target)){
                mActivity.nextActivity((Class<? extends Activity>) target, false, bundle);
            } else {
                bundle.putString("url", ((Class<?>) target).getName());
                mActivity.nextActivity(FragmentByActivity.class, false, bundle);
            }
        }
    }
    /**
     * 进入代开发票信息确认
     */
    private void openConfirm(String id, String title) {
        // Unlike startTarget, this pushes ZzszyfpdkqrFragment through nextFragment instead of
        // starting an activity.
        Bundle bundle = new Bundle();
        bundle.putString("sxid", id);
        bundle.putString("title", title);
        nextFragment(new ZzszyfpdkqrFragment(), bundle);
    }

    /**
     * 处理开票结果
     */
    private void handleOpenResult(Map<String, Object> resultMap, final String djxh, String id) {
        // The progress dialog is closed first, so each of the branches below starts with no dialog
        // open.
        AnimDialogHelper.dismiss();
        // An "error" key takes precedence, and its value is shown as a toast.
        if (resultMap.containsKey("error")){
            toast((String)resultMap.get("error"));
        } else {
            final String returnCode = (String) resultMap.get("returnCode");
            // A missing returnCode or "0" counts as success. An empty string or any other code
            // goes to the failure dialog.
            if (returnCode == null || (!TextUtils.isEmpty(returnCode) && returnCode.equals("0"))) {
                /**
                 * 开具发票/信息成功
                 */
                AnimDialogHelper.alertSuccessCancelMessage(mActivity,"开具成功,是否前往查看发票?",
                        new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                AnimDialogHelper.dismiss();
                            }
                        },
                        new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                AnimDialogHelper.dismiss();
                                // Uses the plain requestList with the current pageNum and
                                // loadingMore, whatever isSearch holds.
                                requestList(djxh, pageSize, pageNum);
                            }
                        }).setConfirmText("是").setCancelText("否");
            } else {
                /**
                 * 开具发票失败
                 */
                AnimDialogHelper.alertErrorMessage(mActivity, (String) resultMap.get("returnMessage"),
                        new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                AnimDialogHelper.dismiss();
                                // Only codes "2" and "4" reload the list after the dialog closes.
                                // Other codes leave the list unchanged.
                                if (returnCode.equals("2") || returnCode.equals("4")) {
                                    requestList(djxh, pageSize, pageNum);
                                }
                            }
                        });
            }
        }
    }

    /**
     * 开票
     */
    private void openInvoice(final String id, final String djxh) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The only field sent is the application id, inside an sxid tag.
        params.put("s", "<sxid>" + id + "</sxid>");
        params.put("tranId", "DZSWJ_JD_DZFPKJ_D001");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object resultObject) {
                // The result is passed to handleOpenResult as a map without any further check.
                @SuppressWarnings("unchecked")
                Map<String, Object> resultMap = (Map<String, Object>) resultObject;
                handleOpenResult(resultMap, djxh, id);
            }
            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                // Errors get the base handler's treatment only, with no extra handling here.
                super.handleError(error, message);
            }
        });
    }

    /**
     * Turns null into an empty string, so the setText calls and substring below get text instead
     * of the word "null".
     */
    private String toStringOrEmpty(Object obj) {
        if (obj == null) {
            return "";
        }
        return obj.toString();
    }

    /**
     * Builds one row per map in list. During the fragment's use that list is dataList itself.
     */
    private class dkfpAdapter extends BaseAdapter {
        List<Map<String, Object>> list;

        public void setList(List<Map<String, Object>> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // Having no list counts as zero rows.
            if (list != null) {
                return list.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (list != null) {
                return list.get(position);
            }
            // With no list this returns the number 0 instead of a row map.
            return 0;
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new row view is inflated on every call and the recycled view is ignored, so
            // listeners and visibility start fresh for each row.
            view = LayoutInflater.from(getActivity()).inflate(R.layout.item_zzszyfpdk, null);
            TextView sxbtText = (TextView) view.findViewById(R.id.tv_dkfpjsxxqr_sxbt); // 代开发票项目
            TextView nsrsbhText = (TextView) view.findViewById(R.id.tv_dkfpjsxxqr_nsrsbh);
            TextView nsrmcText = (TextView) view.findViewById(R.id.tv_dkfpjsxxqr_nsrmc);
            TextView zgswjmcText = (TextView) view.findViewById(R.id.tv_dkfpjsxxqr_zgswjmc);
            TextView zgswskfjmcText = (TextView) view.findViewById(R.id.tv_dkfpjsxxqr_zgswskfjmc);
            TextView fwzldzText = (TextView) view.findViewById(R.id.tv_dkfpjsxxqr_fwzldz);
            TextView hwlwmcText = (TextView) view.findViewById(R.id.tv_dkfpjsxxqr_hwlwmc);
            TextView kpjeText = (TextView) view.findViewById(R.id.tv_dkfpjsxxqr_kpje); // 开票金额
            TextView yjseText = (TextView) view.findViewById(R.id.tv_dkfpjsxxqr_yjse); // 应缴税额
            TextView sxblztText = (TextView) view.findViewById(R.id.tv_dkfpjsxxqr_sxblzt); // 受理状态
            TextView sqrqText = (TextView) view.findViewById(R.id.tv_dkfpjsxxqr_sqrq); // 申请日期
            TextView spjgText = (TextView) view.findViewById(R.id.tv_dkfpjsxxqr_spjg); // 审批结果
            TextView xzqhszmcText = (TextView) view.findViewById(R.id.tv_dkfpjsxxqr_xzqhszmc);
            TextView ywydmText = (TextView) view.findViewById(R.id.tv_dkfpjsxxqr_ywydm);
            TextView slswsxdmText = (TextView) view.findViewById(R.id.tv_dkfpjsxxqr_slswsxdm);
            TextView dzbzdszlText = (TextView) view.findViewById(R.id.tv_dkfpjsxxqr_dzbzdszl);
            TextView yshsjText = (TextView) view.findViewById(R.id.tv_dkfpjsxxqr_yshsj);
            TextView yshrydmText = (TextView) view.findViewById(R.id.tv_dkfpjsxxqr_yshrydm);
            TextView slyjText = (TextView) view.findViewById(R.id.tv_dkfpjsxxqr_slyj);
            TextView wsbjqxText = (TextView) view.findViewById(R.id.tv_dkfpjsxxqr_wsbjqx);

            TextView cxtsText = (TextView) view.findViewById(R.id.tv_cxts_); // 温馨提示
            TextView cxtslongText = (TextView) view.findViewById(R.id.tv_cxtslong_);
            CheckBox cxtscbText = (CheckBox) view.findViewById(R.id.cb_cxts_);

            AutoRelativeLayout btnQrjsxx = (AutoRelativeLayout) view.findViewById(R.id.btn_dkfpjsxxqr_jsqr); // 计税确认按钮
            AutoRelativeLayout btnXqDetail = (AutoRelativeLayout) view.findViewById(R.id.btn_dkfpjsxxqr_xq); // 详情按钮
            AutoRelativeLayout btnYjsk = (AutoRelativeLayout) view.findViewById(R.id.btn_dkfpjsxxqr_yjsk); // 预交税款按钮
            AutoRelativeLayout btnKjfp = (AutoRelativeLayout) view.findViewById(R.id.btn_dkfpjsxxqr_kjfp); // 开具发票按钮
            AutoRelativeLayout btnCkfp = (AutoRelativeLayout) view.findViewById(R.id.btn_dkfpjsxxqr_ckfp); // 查看发票按钮

            sxbtText.setText(toStringOrEmpty(list.get(i).get("sxbt")));
            // Amounts are formatted by NumberUtils.toPlainString2 after being turned into strings.
            // The tax-due field reads key "ybsfe".
            kpjeText.setText(NumberUtils.toPlainString2(toStringOrEmpty(list.get(i).get("kpje"))));
            yjseText.setText(NumberUtils.toPlainString2(toStringOrEmpty(list.get(i).get("ybsfe"))));
            sxblztText.setText(toStringOrEmpty(list.get(i).get("sxblztmc")));
            // A target code starting with "10007" shows lrrq in full. Other targets keep only its
            // first 10 characters, for example the date part of a date-time string, so lrrq must
            // have at least 10 characters there.
            if (AppSettings.getTargetCode().startsWith("10007")) {
                sqrqText.setText(toStringOrEmpty(list.get(i).get("lrrq")));
            } else {
                sqrqText.setText(toStringOrEmpty(list.get(i).get("lrrq")).substring(0, 10));
            }
            // The detail button starts visible and is hidden further down only for status 06 or 07
            // with spjg "Y".
            btnXqDetail.setVisibility(View.VISIBLE);

            // The hint stays empty when no branch matches, for example status "26" on a target not
            // starting with "10000", or status 06 or 07 with spjg other than "Y" or "N".
            String cxtsStr = "";
            // Each row must carry sxblztDm, because equals is called on it directly.
            if (list.get(i).get("sxblztDm").equals("00")) {
                cxtsStr = "本次代开发票申请尚未上传附列资料，请在“我的预申请”中确认代开申请信息，并上传附列资料！";
            }else if(list.get(i).get("sxblztDm").equals("01")||list.get(i).get("sxblztDm").equals("02")){
                cxtsStr = "请在电子税务局web版继续完成申报表单的填写与提交！";
            } else if (list.get(i).get("sxblztDm").equals("03")) {
                cxtsStr = "本次代开发票申请正在审批中，请您耐心等待审批结果！";
            } else if (list.get(i).get("sxblztDm").equals("04")) {
                cxtsStr = "本次代开发票申请审批结束，请您耐心等待受理回执（电子版）！";
            } else if (list.get(i).get("sxblztDm").equals("06")||list.get(i).get("sxblztDm").equals("07")) {
                // For status 06 or 07, spjg "Y" gives the pay-tax hint and "N" gives the rejection
                // hint. That makes spjg required for those statuses.
                if(list.get(i).get("spjg").equals("Y")){
                    cxtsStr = "本次代开发票申请尚未缴清税款，请点击“预缴税款”按钮完成税款缴纳！";
                } else if(list.get(i).get("spjg").equals("N")){
                    cxtsStr = "本次代开发票申请审批未通过，请根据审核结果更正错误再次提交该申请，或前往办税服务大厅办理该业务！";
                }

            } else if (list.get(i).get("sxblztDm").equals("22")) {
                cxtsStr = "本次代开发票申请尚未缴清税款，请点击“预缴税款”按钮完成税款缴纳！";
            } else if (list.get(i).get("sxblztDm").equals("19") || list.get(i).get("sxblztDm").equals("24")) {
                // Targets starting with "10000" get hints pointing to the issue-invoice button.
                // Others are told to collect the invoice at the service hall, and in both cases
                // status 19 and status 24 get different wording.
                if(AppSettings.getTargetCode().startsWith("10000")){
                    if(list.get(i).get("sxblztDm").equals("19")==true){
                    cxtsStr = "本次代开发票申请已缴清税款，请点击“开具发票”按钮，开具电子发票或前往办税服务大厅开具纸质发票！";
                    }else{
                        cxtsStr = "本次代开发票申请应缴税额为0，请点击“开具发票”按钮，开具电子发票或前往办税服务大厅开具纸质发票！";
                    }
                }else{
                    if(list.get(i).get("sxblztDm").equals("19")==true){
                    cxtsStr = "本次代开发票申请已缴清税款，请前往办税服务大厅领取发票！";
                    }else{
                        cxtsStr = "本次代开发票申请应缴税额为0，请前往办税服务大厅领取发票！";
                    }
                }
            } else if (list.get(i).get("sxblztDm").equals("23")) {
                cxtsStr = "本次代开发票申请已作废！";
            } else if (list.get(i).get("sxblztDm").equals("26")) {
                if(AppSettings.getTargetCode().startsWith("10000")){
                    cxtsStr = "本次代开发票申请电子发票已开具，请点击“查看发票”按钮，进行查看并可以下载到手机或发送到邮箱！";
                }
            }
            // The short and long views get the same text. The checkbox only switches which of the
            // two is visible.
            cxtsText.setText(cxtsStr);
            cxtslongText.setText(cxtsStr);
            //添加提醒框显示详细文字
            cxtscbText.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checked shows the long text and hides the short one. Unchecked does the
                    // reverse.
                    if (isChecked==true){
                    cxtsText.setVisibility(View.GONE);
                    cxtslongText.setVisibility(View.VISIBLE);
                    }else{cxtsText.setVisibility(View.VISIBLE);
                    cxtslongText.setVisibility(View.GONE);}
                }
            });


            // Button visibility follows the hint branches. Status 06 or 07 with spjg "Y" swaps
            // detail for pay, and status 19 on a target starting with "10000" shows the
            // issue-invoice button. Buttons not touched here keep their layout visibility.
            if ((list.get(i).get("sxblztDm").equals("06") || list.get(i).get("sxblztDm").equals("07")) && list.get(i).get("spjg").equals("Y")) {
                btnXqDetail.setVisibility(View.GONE);
                btnYjsk.setVisibility(View.VISIBLE);
            } else if(list.get(i).get("sxblztDm").equals("22")) {
                btnYjsk.setVisibility(View.VISIBLE);
            } else if(list.get(i).get("sxblztDm").equals("19") || list.get(i).get("sxblztDm").equals("24")) {
                if(AppSettings.getTargetCode().startsWith("10000")) {
                    btnKjfp.setVisibility(View.VISIBLE);
                }
            } else if(list.get(i).get("sxblztDm").equals("26")) {
                if(AppSettings.getTargetCode().startsWith("10000")) {
                    btnCkfp.setVisibility(View.VISIBLE);
                }
            }

            btnQrjsxx.setOnClickListener(new View.OnClickListener() {
                //计税确认
                @Override
                public void onClick(View v) {
                    // sxid and sxbt must be present in the row, because toString is called on them
                    // directly.
                    openConfirm(list.get(i).get("sxid").toString(), list.get(i).get("sxbt").toString());
                }
            });
            btnXqDetail.setOnClickListener(new View.OnClickListener() {
                //查看详情
                @Override
                public void onClick(View v) {
                    // Unlike the row text, the date passed here is always cut to 10 characters,
                    // whatever the target code.
                    openDetail(list.get(i).get("sxid").toString(),toStringOrEmpty(list.get(i).get("lrrq")).substring(0, 10),
                            toStringOrEmpty(list.get(i).get("zgswskfjmc")),toStringOrEmpty(list.get(i).get("sxbt")));
                }
            });
            btnYjsk.setOnClickListener(new View.OnClickListener() {
                //预缴税款
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("sxid", list.get(i).get("sxid").toString());
                    bundle.putString("title", list.get(i).get("sxbt").toString());
                    // For "2154" the payment screen is an Activity and starts directly. Other ids
                    // host ZzsptfpdkYjskFragment through FragmentByActivity.
                    if ("2154".equals(businessId)){
                    startTarget(ZzszyfpdkjkActivity.class, bundle);}
                    else{  startTarget(ZzsptfpdkYjskFragment.class, bundle);}
                }
            });
            btnKjfp.setOnClickListener(new View.OnClickListener() {
                //开具发票
                @Override
                public void onClick(View v) {
                    // Passes the row's own djxh, not registrationNo. handleOpenResult later
                    // reloads the list with that djxh.
                    openInvoice(list.get(i).get("sxid").toString(), list.get(i).get("djxh").toString());
                }
            });
            return view;
        }

    }

    /**
     * Parses a "yy-MM-dd" string, adds one day and formats the result as "yyyy-MM-dd". Calendar is
     * lenient by default, so day 31 of a 31-day month rolls to day 1 of the next month. On a parse
     * failure the stack trace is printed and date stays null.
     */
    public static String getSpecifiedDayAfter(String specifiedDay) {
        Calendar c = Calendar.getInstance();
        Date date = null;
        try {
            date = new SimpleDateFormat("yy-MM-dd").parse(specifiedDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTime(date);
        int day = c.get(Calendar.DATE);
        c.set(Calendar.DATE, day + 1);
        String dayAfter = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        return dayAfter;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment hides the search icon. Showing it restores the icon, hides the tip
        // and resets the icon image.
        if (hidden) {
            searchIcon.setVisibility(View.GONE);
        } else {
            searchIcon.setVisibility(View.VISIBLE);
            searchTip.setVisibility(View.GONE);
            searchIcon.setImageResource(R.drawable.sou_suo_bai_se);
        }
        if (hidden) {
            // When hidden this clears isBack. When shown it opens a progress dialog and reloads
            // page 1, with isSearch choosing the plain or the date-filtered request.
            activity.isBack = false;
        } else {
            AnimDialogHelper.alertProgressMessage(getContext());
            if (activity.isSearch.equals("Y")) {
                requestList(registrationNo, pageSize, 1);
            } else {
                requestListByDate(registrationNo, pageSize, 1, activity.sqrqq, activity.sqrqz, activity.code);
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared search state to "Y" with empty dates and code, so later reads of these
        // fields start in plain search mode.
        activity.isSearch = "Y";
        activity.sqrqq = "";
        activity.sqrqz = "";
        activity.code = "";
    }
}
