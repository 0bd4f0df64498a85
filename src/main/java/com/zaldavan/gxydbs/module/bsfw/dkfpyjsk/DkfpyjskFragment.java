/*
 * Shows a taxpayer's payable tax records for agent-issued invoices, lets the user pick one record,
 * and hands it on to a payment screen after a remote status check. If the launching intent carries
 * an "sxid" extra, that single record is loaded into a second list and preselected. Otherwise a
 * paged list is fetched with pull-to-refresh and load-more. Both modes wait for the server time,
 * share mapList as the adapter's data, and share mList and value as the current selection and its
 * amount. The confirm button submits the payment request for that selection.
 */
package com.zaldavan.gxydbs.module.bsfw.dkfpyjsk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.clfjyjk.ClfjyNewPayActivity;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 
* 代开发票应缴税款
*/

public class DkfpyjskFragment extends BaseFragment {

    @ViewInject(R.id.mrl_refresh)
    private MaterialRefreshLayout refreshLayout;//下拉刷新和加载更多的控件

    /**
     * Paged list used when no "sxid" extra is given; its adapter is attached lazily by
     * refreshAdapter.
     */
    @ViewInject(R.id.lv_dkfp)
    private ListView listview;

    /**
     * Single-record list used only in "sxid" mode, where refreshLayout is hidden instead.
     */
    @ViewInject(R.id.lv_sxiddkfp)
    private ListView listview2;

    /**
     * Enabled only while a record is selected, and disabled again for the length of a submit
     * request.
     */
    @ViewInject(R.id.btn_qrjk)
    private Button queren;

    /**
     * Shows the selected record's amount; it is reset to 0.00 when the selection is cleared.
     */
    @ViewInject(R.id.tv_hjje)
    private TextView jine;

    /**
     * Shown together with the divider view only after a response containing records; hidden when
     * the first page is empty.
     */
    @ViewInject(R.id.ll_dkfp_bottom)
    private AutoLinearLayout dkfp_bottom;

    @ViewInject(R.id.v_dkfp)
    private View view;

    /**
     * One adapter serves whichever list was filled first; refreshAdapter only notifies it once it
     * exists.
     */
    private MyAdapter myAdapter;

    /**
     * Copied from the tapped row's "zgswjDm" and passed to the payment screen. It is assigned only
     * in the row click handler.
     */
    private String swjgDm;//代开发票的税务机关代码

    private String zgswkfjDm;//代开发票的主管税务局代码

    /**
     * Filled from the status response in submitPayment, not from the list rows.
     */
    private String dkid;//代开申请uuid

    /**
     * Next page to request. It starts at 1, grows by one after each non-empty page, and is reset
     * to 1 by pull-to-refresh.
     */
    private int pageNum = 1;//当前页数
    /**
     * 代开发票记录的集合
     */
    private List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();

    /**
     * Formatted amount of the current selection; "0.00" means nothing selected. onBtnClick parses
     * it to decide whether to submit.
     */
    private String value = "0.00";


    /**
     * Written once the server time arrives and stamped into every record's "jkqx" key, which the
     * row shows in its deadline field.
     */
    private String ServerTime = "";//服务器时间

    /**
     * True while a load-more request is pending, so repeated load-more gestures do not send
     * duplicate requests for the same page.
     */
    private Boolean loadMoreFlag = false;//是否是加载更多;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {

        View inflate = inflater.inflate(R.layout.fragment_dkfpyjsk, container, false);
        // 绑定注解过的View
        ViewUtils.inject(this, inflate);

        // Nothing is selected yet, so paying must not be possible until a row is tapped or the
        // "sxid" record loads.
        queren.setEnabled(false);

        initData();

        return inflate;
    }


    /**
     * Sets the title from extras, then fetches the server time and only afterwards loads data, so
     * ServerTime is already set when records are stamped. Also rerun by the retry listener.
     */
    private void initData() {
        try {
            if (mActivity.getIntent().getExtras() != null) {
                String title = mActivity.getIntent().getExtras().getString("title");
                setTitle(title);
            }

            // Dismissed by the result handlers of loadPage and loadBySxid.
            AnimDialogHelper.alertProgressMessage(mActivity);

            DateUtils.getServerDate(mActivity, new ServerTimeListener() {

                @Override
                public void onServerTime(String serverTime) {
                    ServerTime = serverTime;

                    // An "sxid" extra switches to single-record mode: the refresh layout is hidden
                    // and listview2 shown instead.
                    if (mActivity.getIntent().getExtras().containsKey("sxid")) {
                        refreshLayout.setVisibility(View.GONE);
                        listview2.setVisibility(View.VISIBLE);
                        String sxid = mActivity.getIntent().getExtras().getString("sxid");
                        //获取待缴费数据详情
                        loadBySxid(sxid);

                    } else {
                        loadPage(pageNum);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs on every initData call, including retries; each call replaces the previously set
        // listeners.
        initListeners();
    }

    private void initListeners() {

        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                pageNum = 1;
                loadMoreFlag = false;
                loadPage(pageNum);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Requests the page in pageNum only if no load-more is pending. The flag is
                // cleared in loadPage's result handler.
                if (!loadMoreFlag) {
                    loadPage(pageNum);
                }
                loadMoreFlag = true;
            }
        });

        // A retry reruns the whole startup sequence, including the server time fetch.
        mActivity.setOnRetryListener(new BaseActivity.onRetryListener() {
            @Override
            public void onRetry() {
                initData();
            }
        });
    }

    @OnClick({R.id.btn_qrjk})
    public void onBtnClick(View v) {
        if (v.getId() == R.id.btn_qrjk) {
            // Submits only when the selected amount is positive. value becomes positive only after
            // a selection adds an sxid to mList, so mList.get(0) in submitPayment has an element.
            Double ye = Double.valueOf(value);
            if (ye > 0) {
                queren.setEnabled(false);
                //提交应缴税款
                submitPayment();

            } else {
                toast("缴款金额为0.00，您无需缴款");
            }
        }
    }

    /**
     * 代开发票提交应缴税款
     */
    private void submitPayment() {
        // Asks the server for the payment status of the selected record before any payment screen
        // opens.
        AnimDialogHelper.alertProgressMessage(mActivity);

        Map<String, Object> parmas = new HashMap<>();
        // Only the first selected id is sent; row taps keep at most one id in mList.
        String xmlStr1 = "<sxidlb><sxid>" + mList.get(0) + "</sxid></sxidlb>";
        parmas.put("s", xmlStr1);
        parmas.put("tranId", "DZSWJ.ZHGLXT.SBJS.YZYZXXJKZTBYDPZXH");
        RemoteServiceInvoker.invokeService("D6666", parmas, new ServiceResponseHandler(mActivity) {

            @Override
            public void handleResult(Object obj) {
                // Re-enables the button disabled in onBtnClick, whatever the outcome.
                queren.setEnabled(true);
                AnimDialogHelper.dismiss();
                Map<String, Object> map = (Map<String, Object>) obj;
                if (map.get("YzxxjkztVOList") != null) {
                    List<Map<String, Object>> clfjyList2 = JSONUtils.getListValue((Map<String, Object>) map.get("YzxxjkztVOList"), "YzxxjkztVOlb");

                    // Only the first entry of the status list is examined. A missing "jkzt" value
                    // shows a not-found dialog.
                    if (clfjyList2.get(0).get("jkzt") != null) {
                        //税款缴纳状态
                        String JK_ZT = clfjyList2.get(0).get("jkzt") + "";
                        //代开申请uuid
                        dkid = (String) clfjyList2.get(0).get("dksquuid");
                        // Status "1" or "3" opens the payment screen, "0" and "2" show explanatory
                        // toasts, and any other value does nothing.
                        if(JK_ZT.equals("1") || JK_ZT.equals("3") ){
                            //生成缴款凭证
                            Intent mIntent = new Intent(mActivity, ClfjyNewPayActivity.class);
                            mIntent.putExtra("jfje", value + "");
                            mIntent.putExtra("jklb", "dkfp");
                            mIntent.putExtra("title", "代开发票缴款");
                            mIntent.putExtra("sxid", mList.get(0));
                            mIntent.putExtra("swjgDm", swjgDm);
                            mIntent.putExtra("zgswkfjDm", zgswkfjDm);

                            // The uuid comes from the status response just received, not from the
                            // list row.
                            mIntent.putExtra("dkuuid", dkid);
                            //跳转
                            startActivity(mIntent);

                        }else if(JK_ZT.equals("0")){
                            //已缴款，待查询
                            toast(getString(R.string.clfjy_yjk_tip_two));
                        }else if(JK_ZT.equals("2")){
                            toast("此笔应缴税款存在扣款异常情况，请使用作废银行端缴款凭证功能处理后再重新缴款");
                        }

                    } else {
                        AnimDialogHelper.alertConfirmMessage(mActivity, "未查询到此信息记录");
                    }

                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMsg) {
                super.handleError(error, errorMsg);
                queren.setEnabled(true);
            }

        });

    }


    /**
     * 获取代开发票应缴税款列表
     * @param pageNum 页码
     */
    private void loadPage(final int pageNum) {
        // Without a registration number no request is sent and an error dialog is shown.
        if (GlobalVar.getInstance().getCurrentUser().getDjxh() == null) {
            AnimDialogHelper.alertErrorMessage(mActivity, "未获取到用户信息");
            return;
        }

        Map<String, Object> parmas = new HashMap<>();
        // Fixed page size of 20. The page number comes from the parameter, which shadows the
        // pageNum field.
        String xmlStr1 = "<djxh>" + GlobalVar.getInstance().getCurrentUser().getDjxh() + "</djxh>"
                + "<pageSize>20</pageSize><pageNum>" + pageNum + "</pageNum>" +
                "<lcswsxDm>LCSXA021011016</lcswsxDm><sxblztDm>22</sxblztDm>";
        parmas.put("s", xmlStr1);
        parmas.put("tranId", "DZSWJ.ZHGLXT.ZXBS.YTDFORZZSPTFPDKLIST");
        RemoteServiceInvoker.invokeService("D6666", parmas, new ServiceResponseHandler(mActivity) {

            @Override
            public void handleResult(Object obj) {
                AnimDialogHelper.dismiss();
                mActivity.loadDataSuccess();
                refreshLayout.finishRefresh();
                refreshLayout.finishRefreshLoadMore();

                // Uses the parameter: a page-1 response replaces the list, and later pages append
                // to it.
                if (pageNum == 1) {
                    mapList.clear();
                }

                // Clears the pending flag so the next load-more gesture can request the following
                // page.
                loadMoreFlag = false;

                Map<String, Object> map = (Map<String, Object>) obj;
                if (null != map && map.get("ZXBS00277Grid") != null) {
                    dkfp_bottom.setVisibility(View.VISIBLE);
                    view.setVisibility(View.VISIBLE);

                    List<Map<String, Object>> listValue = JSONUtils.getListValue((Map<String, Object>) map.get("ZXBS00277Grid"), "ZXBS00277LB");
                    // Each record's "jkqx" key is overwritten with the server time fetched at
                    // startup.
                    for (Map<String, Object> mp : listValue) {
                        //加上获取的服务器时间加以判断，是不是逾期
                        mp.put("jkqx", ServerTime);
                    }
                    mapList.addAll(listValue);
                    refreshAdapter();

                    // Advances the field, not the parameter. Example: the first load asks for page
                    // 1 and gets records, so pageNum becomes 2 and the next load-more asks for
                    // page 2. If page 2 is empty, pageNum stays 2 and "no more data" is shown.
                    DkfpyjskFragment.this.pageNum++;
                } else {
                    // Checks the field, so an empty result is treated as "no data at all" only if
                    // no page has succeeded yet.
                    if (DkfpyjskFragment.this.pageNum == 1) {
                        mActivity.loadDataNull();

                        view.setVisibility(View.GONE);
                        dkfp_bottom.setVisibility(View.GONE);
                        toast("未查询到数据");
                    } else {
                        toast("没有更多数据了");
                    }
                }

            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMsg) {
                super.handleError(error, errorMsg);
                // Errors do not clear loadMoreFlag; only a successful result does.
                mActivity.loadDataError();
                refreshLayout.finishRefresh();
                refreshLayout.finishRefreshLoadMore();
            }

        });


    }

    /**
     * Holds the selected record's sxid. Row taps clear it before adding, and getView derives every
     * checkbox state from it.
     */
    private List<String> mList = new ArrayList<String>();// 选中的受理事项id集合

    /**
     * Loads one record by its id, preselects it, and shows its amount so it can be paid at once.
     * It uses the same transaction id as loadPage but without paging.
     */
    private void loadBySxid(final String sxid) {
        Map<String, Object> parmas = new HashMap<>();
        String xmlStr1 = "<sxid>" + sxid + "</sxid>";
        parmas.put("s", xmlStr1);
        parmas.put("tranId", "DZSWJ.ZHGLXT.ZXBS.YTDFORZZSPTFPDKLIST");
        RemoteServiceInvoker.invokeService("D6666", parmas, new ServiceResponseHandler(mActivity) {

            @Override
            public void handleResult(Object obj) {
                AnimDialogHelper.dismiss();
                Map<String, Object> map2 = (Map<String, Object>) obj;
                if (null != map2 && map2.get("ZXBS00277Grid") != null) {
                    List<Map<String, Object>> listValue = JSONUtils.getListValue((Map<String, Object>) map2
                            .get("ZXBS00277Grid"), "ZXBS00277LB");
                    // Appends without clearing, so each call adds to what mapList already holds.
                    mapList.addAll(listValue);

                    dkfp_bottom.setVisibility(View.VISIBLE);
                    view.setVisibility(View.VISIBLE);
                    // Preselects the record, so getView shows its checkbox checked and
                    // submitPayment can read mList.get(0).
                    mList.add(sxid);
                    for (Map<String, Object> mp : mapList) {
                        //加上获取的服务器时间加以判断，是不是逾期
                        mp.put("jkqx", ServerTime);
                    }
                    // The total comes from the first record's "ybsfe", which is also the record
                    // whose id was just added to mList.
                    value = NumberUtils.formatTwoDecimals((Object) NumberUtils.toDouble("" + mapList.get(0).get("ybsfe")));
                    jine.setText("合计:" + value + "元");
                    jine.setTextColor(getResources().getColor(R.color.T7));
                    queren.setEnabled(true);
                    // Because myAdapter is now set, later refreshAdapter calls from row taps
                    // notify this adapter rather than attaching one to listview.
                    myAdapter = new MyAdapter(mActivity, mapList);
                    listview2.setAdapter(myAdapter);

                } else {
                    toast("未查询到数据");
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMsg) {
                super.handleError(error, errorMsg);
            }

        });
    }

    /**
     * On the first call, creates the adapter and binds it to the paged list. After that it only
     * notifies, because the adapter holds the same mapList object that loads modify.
     */
    private void refreshAdapter() {

        if (myAdapter == null) {
            myAdapter = new MyAdapter(mActivity, mapList);
            listview.setAdapter(myAdapter);
        } else {
            myAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds records from the shared list into rows. Each row click also updates the fragment's
     * selection, total, button and tax authority codes.
     */
    class MyAdapter extends BaseAdapter {
        Context mContext;
        List<Map<String, Object>> list;

        /**
         * Keeps the passed list reference, so additions to mapList show up after
         * notifyDataSetChanged.
         */
        public MyAdapter(Context context, List<Map<String, Object>> list) {
            mContext = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Reuses recycled row views through the ViewHolder kept in the view's tag, inflating
            // and looking up child views only for new rows.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dkfpjysk, null);
                viewHolder.tv_dkfpjysk_sxbt = (TextView) convertView
                        .findViewById(R.id.tv_dkfpjysk_sxbt);
                viewHolder.tv_dkfpjysk_fwzldz = (TextView) convertView
                        .findViewById(R.id.tv_dkfpjysk_fwzldz);
                viewHolder.tv_dkfpjysk_hwlwmc = (TextView) convertView
                        .findViewById(R.id.tv_dkfpjysk_hwlwmc);
                viewHolder.tv_dkfpjysk_kpje = (TextView) convertView
                        .findViewById(R.id.tv_dkfpjysk_kpje);
                viewHolder.tv_dkfpjysk_yjse = (TextView) convertView
                        .findViewById(R.id.tv_dkfpjysk_yjse);
                viewHolder.tv_dkfpjysk_sxblzt = (TextView) convertView
                        .findViewById(R.id.tv_dkfpjysk_sxblzt);
                viewHolder.tv_dkfpjysk_sqrq = (TextView) convertView
                        .findViewById(R.id.tv_dkfpjysk_sqrq);
                viewHolder.tv_dkfpjysk_jkqx = (TextView) convertView
                        .findViewById(R.id.tv_dkfpjysk_jkqx);
                viewHolder.checkBox = (CheckBox) convertView
                        .findViewById(R.id.cb_dkfpjysk);
                viewHolder.tv_detail = (TextView) convertView
                        .findViewById(R.id.tv_detail);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final Map<String, Object> mp = list.get(position);

            // Listeners are set on every bind because a recycled view may have held another
            // position's record; each closure captures the current record mp.
            viewHolder.tv_detail.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("sxid", WdsbUtils.toNonNullString(mp.get("sxid")));
                    nextFragment(new DkfpjyskDetailsFragment(), bundle);

                }
            });

            final ViewHolder finalViewHolder = viewHolder;
            // Tapping a row toggles a single selection. Tapping the selected row clears everything
            // and disables the button. Tapping any other row replaces the selection, sets value
            // from "ybsfe" (or "0.00" when empty), and stores the row's tax authority codes.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The comparison uses WdsbUtils.toNonNullString of the row's sxid, the same
                    // value that is stored in mList.
                    if (mList.contains(WdsbUtils.toNonNullString(mp.get("sxid")))) {
                        mList.clear();
                        queren.setEnabled(false);
                        finalViewHolder.checkBox.setChecked(false);
                        jine.setText("合计:" + "0.00" + "元");
                        jine.setTextColor(getResources().getColor(R.color.T4));
                        value = "0.00";
                    } else {
                        queren.setEnabled(true);
                        mList.clear();
                        mList.add(WdsbUtils.toNonNullString(mp.get("sxid")));
                        finalViewHolder.checkBox.setChecked(true);

                        //合计 实际金额
                        if(!WdsbUtils.toNonNullString(mp.get("ybsfe")).isEmpty()){
                            value =  NumberUtils.formatTwoDecimals((Object) NumberUtils.toDouble("" + String.valueOf(mp.get("ybsfe"))));
                        }else{
                            value = "0.00";
                        }

                        jine.setText("合计:" + value + "元");
                        jine.setTextColor(getResources().getColor(R.color.T7));

                        swjgDm = (String) mp.get("zgswjDm");
                        zgswkfjDm = (String) mp.get("zgswskfjDm");
                    }
                    // Redraws all rows, so a previously checked row is unchecked. Example: A is
                    // selected and the user taps B; mList becomes [B], and after the refresh A's
                    // checkbox is set to false.
                    refreshAdapter();
                }
            });

            // 受理事项
            viewHolder.tv_dkfpjysk_sxbt.setText(WdsbUtils.toNonNullString(mp.get("sxbt")));
            // 服务转让地址
            viewHolder.tv_dkfpjysk_fwzldz.setText(WdsbUtils.toNonNullString(mp.get("fwzldz")));
            // 开票金额
            viewHolder.tv_dkfpjysk_kpje.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.toDouble(WdsbUtils.toNonNullString(mp.get("kpje")))));
            // 应缴税额
            viewHolder.tv_dkfpjysk_yjse.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.toDouble(WdsbUtils.toNonNullString(mp.get("ybsfe")))));
            // 受理状态
            viewHolder.tv_dkfpjysk_sxblzt.setText(WdsbUtils.toNonNullString(mp.get("sxblztmc")));
            // 申请日期
            viewHolder.tv_dkfpjysk_sqrq.setText(DateUtils.toDateString(mp.get("lrrq")));
            // 缴款期限
            viewHolder.tv_dkfpjysk_jkqx.setText(WdsbUtils.toNonNullString(mp.get("jkqx")));

            // Recomputed on every bind from mList, so a recycled view never keeps a stale checked
            // state.
            if (mList.contains(WdsbUtils.toNonNullString(mp.get("sxid")))) {
                finalViewHolder.checkBox.setChecked(true);
            } else {
                finalViewHolder.checkBox.setChecked(false);
            }

            return convertView;
        }

        /**
         * Caches each row's child views so getView avoids repeated findViewById calls.
         */
        class ViewHolder {
            TextView tv_dkfpjysk_sxbt;
            TextView tv_dkfpjysk_fwzldz;
            TextView tv_dkfpjysk_hwlwmc;
            TextView tv_dkfpjysk_kpje;
            TextView tv_dkfpjysk_yjse;
            TextView tv_dkfpjysk_sxblzt;
            TextView tv_dkfpjysk_sqrq;
            TextView tv_dkfpjysk_jkqx;
            CheckBox checkBox;
            TextView tv_detail;
        }
    }

}
