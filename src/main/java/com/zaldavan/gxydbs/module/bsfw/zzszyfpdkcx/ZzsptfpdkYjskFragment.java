/*
 * Shows the user's pending tax-payment records in a list and lets them pick one and pay it.
 * Everything is loaded from remote service "D6666" through XML-string parameters. The server date
 * is fetched first, and every loaded row is stamped with it under "jkqx". The rows then come
 * either as a paged list or, when the intent carries "sxid", as a single pre-selected record. Row
 * clicks update the shared selectedIds, totalAmount and tax-office codes. The pay button reads
 * that state, checks the record's payment status and then starts ClfjyNewPayActivity.
 */
package com.zaldavan.gxydbs.module.bsfw.zzszyfpdkcx;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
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
import com.zaldavan.gxydbs.module.bsfw.dkfpyjsk.DkfpjyskDetailsFragment;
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

public class ZzsptfpdkYjskFragment extends BaseFragment {

    // 下拉刷新控件
    @ViewInject(R.id.mrl_refresh)
    private MaterialRefreshLayout refreshLayout;

    @ViewInject(R.id.lv_dkfp)
    private ListView dkfpListView;
    @ViewInject(R.id.lv_sxiddkfp)
    private ListView sxidListView;
    @ViewInject(R.id.btn_qrjk)
    private Button payButton;
    @ViewInject(R.id.tv_hjje)
    private TextView totalText;
    @ViewInject(R.id.ll_dkfp_bottom)
    private AutoLinearLayout bottomLayout;
    @ViewInject(R.id.v_dkfp)
    private View bottomDivider;

    /**
     * Created lazily by refreshList for the paged list, or replaced by loadSingleItem for the
     * single-record list; both variants wrap the same dataList instance.
     */
    private MyAdapter adapter;
    /**
     * Copied from the selected row's "zgswjDm" and later passed to the payment activity as the
     * "swjgDm" extra.
     */
    private String swjgDm;
    /**
     * Copied from the selected row's "zgswskfjDm" and passed on as the "zgswkfjDm" extra.
     */
    private String zgswkfjDm;
    /**
     * Filled from "dksquuid" in the payment-status response, just before it is forwarded to the
     * payment activity.
     */
    private String dkUuid;
    /**
     * Next page to request: starts at 1, is reset to 1 by pull-to-refresh, and advances only after
     * a page that returned rows.
     */
    private int pageNo = 1;
    /**
     * Backing list for the adapter; pages are appended to it, and it is cleared when page 1 comes
     * back.
     */
    private List<Map<String, Object>> dataList = new ArrayList<>();
    /**
     * Two-decimal amount string for the current selection; onBtnClick parses it with
     * Double.valueOf, so it must stay numeric and is "0.00" whenever nothing is selected.
     */
    private String totalAmount = "0.00";
    /**
     * Server date from DateUtils.getServerDate; it is written into each row's "jkqx" and shown as
     * the payment deadline.
     */
    private String serverTime = "";
    /**
     * Set after a load-more request is issued so that repeated swipes don't send duplicate page
     * requests; a successful page response clears it.
     */
    private Boolean loadingMore = false;
    private String title = "";
    /**
     * Holds at most one id, because every selection clears it before adding; submitPayment always
     * uses index 0.
     */
    private List<String> selectedIds = new ArrayList<>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dkfpyjsk, container, false);
        ViewUtils.inject(this, view);

        // Paying stays impossible until a row is selected or a single record is loaded and
        // auto-selected.
        payButton.setEnabled(false);
        // When the system parameter SFYXDKJK is "N", payments are blocked: nothing is loaded, and
        // the activity closes on confirm or on any key event reaching the dialog.
        if (GlobalVar.getInstance().getXtcs().getSFYXDKJK().equals("N")) {
            AnimDialogHelper.alertConfirmMessage(getActivity(), "抱歉！税款核算期间无法缴款，给您带来不便，请谅解！", new AnimAlertDialog.OnAnimDialogClickListener() {
                @Override
                public void onClick(AnimAlertDialog dialog) {
                    getActivity().finish();
                }
            }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    getActivity().finish();
                    return false;
                }
            });
        } else {
            loadData();
        }
        return view;
    }

    /**
     * Sets the title from the intent extras and shows a progress dialog. Data loading then waits
     * for the server date, so serverTime is set before any rows are stamped. The "sxid" extra
     * decides between the single-record list and the paged list. bindListeners runs right after
     * the date request is issued, without waiting for its callback.
     */
    private void loadData() {
        try {
            if (mActivity.getIntent().getExtras() != null) {
                title = mActivity.getIntent().getExtras().getString("title");
                setTitle(title);
            }
            AnimDialogHelper.alertProgressMessage(mActivity);
            DateUtils.getServerDate(mActivity, new ServerTimeListener() {
                @Override
                public void onServerTime(String fwqrq) {

                    serverTime = fwqrq;

                    // Single-record mode hides the refreshable paged list entirely and shows the
                    // separate list view instead.
                    if (mActivity.getIntent().getExtras().containsKey("sxid")) {
                        refreshLayout.setVisibility(View.GONE);
                        sxidListView.setVisibility(View.VISIBLE);
                        loadSingleItem(mActivity.getIntent().getExtras().getString("sxid"));
                    } else {
                        loadPage(pageNo);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        bindListeners();
    }

    /**
     * Pull-to-refresh restarts from page 1 and clears the load-more guard; retry after an error
     * reruns the whole loadData sequence, including the server-date fetch.
     */
    private void bindListeners() {
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                pageNo = 1;
                loadingMore = false;
                loadPage(pageNo);
            }

            @Override
            public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
                // Example: the first swipe while idle requests pageNo and sets the flag; a second
                // swipe before the response arrives does nothing. loadPage's result handler sets
                // the flag back to false.
                if (!loadingMore) {
                    loadPage(pageNo);
                }
                loadingMore = true;
            }
        });

        mActivity.setOnRetryListener(new BaseActivity.onRetryListener() {
            @Override
            public void onRetry() {
                loadData();
            }
        });
    }

    @OnClick({R.id.btn_qrjk})
    public void onBtnClick(View v) {
        if (v.getId() == R.id.btn_qrjk) {
            // "0.00" parses to 0 and only shows the toast; a value such as "12.50" disables the
            // button, which blocks double taps until the status request answers and re-enables it.
            if (Double.valueOf(totalAmount) > 0) {
                payButton.setEnabled(false);
                submitPayment();
            } else {
                toast("缴款金额为0.00，您无需缴款");
            }
        }
    }

    /**
     * Asks the server for the payment status of the selected record. Status "1" or "3" opens the
     * payment screen with the amount, id, tax-office codes and uuid. "0" and "2" show explanatory
     * toasts, and any other status gives no feedback. The button is re-enabled on both success and
     * error.
     */
    private void submitPayment() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, String> param = new HashMap<>();
        // Safe to index because totalAmount is above zero only after an id has been added, and
        // deselecting resets the amount to "0.00".
        param.put("s", "<sxidlb><sxid>" + selectedIds.get(0) + "</sxid></sxidlb>");
        param.put("tranId", "DZSWJ.ZHGLXT.SBJS.YZYZXXJKZTBYDPZXH");
        RemoteServiceInvoker.invokeService("D6666", param, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object resultObj) {
                payButton.setEnabled(true);
                AnimDialogHelper.dismiss();
                Map resultMap = (Map) resultObj;
                // If the status list is missing from the response, only the progress dialog is
                // dismissed and nothing else is shown.
                if (resultMap.get("YzxxjkztVOList") != null) {
                    List<Map<String, Object>> jkztList = JSONUtils.getListValue((Map) resultMap.get("YzxxjkztVOList"),
                            "YzxxjkztVOlb");
                    if (jkztList.get(0).get("jkzt") != null) {
                        // Concatenating with "" makes the comparisons below work whether the
                        // server sent the status as a number or as a string.
                        String status = "" + jkztList.get(0).get("jkzt");
                        dkUuid = (String) jkztList.get(0).get("dksquuid");
                        // 状态为1或3时可进入缴款
                        if (status.equals("1") || status.equals("3")) {
                            Intent intent = new Intent(mActivity, ClfjyNewPayActivity.class);
                            intent.putExtra("jfje", "" + totalAmount);
                            intent.putExtra("jklb", "dkfp");
                            intent.putExtra("title", "代开发票缴款");
                            intent.putExtra("sxid", selectedIds.get(0));
                            intent.putExtra("swjgDm", swjgDm);
                            intent.putExtra("zgswkfjDm", zgswkfjDm);
                            intent.putExtra("dkuuid", dkUuid);
                            startActivity(intent);
                        } else if (status.equals("0")) {
                            toast(getString(R.string.clfjy_yjk_tip_two));
                        } else if (status.equals("2")) {
                            toast("此笔应缴税款存在扣款异常情况，请使用作废银行端缴款凭证功能处理后再重新缴款");
                        }
                    } else {
                        AnimDialogHelper.alertConfirmMessage(mActivity, "未查询到此信息记录");
                    }
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMessage) {
                super.handleError(error, errorMessage);
                payButton.setEnabled(true);
            }
        });
    }

    /**
     * The first call attaches a new adapter to the paged list. Later calls only notify, because
     * the adapter keeps the same dataList reference, so in-place additions and clears show up. In
     * single-record mode the adapter is the one set by loadSingleItem, so notifying redraws that
     * list.
     */
    private void refreshList() {
        if (null == adapter) {
            adapter = new MyAdapter(mActivity, dataList);
            dkfpListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches one record by id. The response is re-parsed through a JSON round trip, then followed
     * through DzswjYspXmlsjbVO, yspzXmlsj, zzsptfpFpdksbdVO and fpdkSqVO. When the last two levels
     * are missing, nothing is added and no message is shown; the "no data" toast appears only when
     * yspzXmlsj is absent.
     */
    private void loadSingleItem(String sxid) {
        Map<String, String> param = new HashMap<>();
        param.put("s", "<sxid>" + sxid + "</sxid>");
        param.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        RemoteServiceInvoker.invokeService("D6666", param, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object resultObj) {
                AnimDialogHelper.dismiss();
                Map resultMap = (Map) resultObj;
                Map dzsps = (Map) JSONUtils.parseMap(JSONUtils.toJson(resultMap)).get("DzswjYspXmlsjbVO");
                // 有数据
                if (dzsps.get("yspzXmlsj") != null) {
                    Map ysXmlsj = (Map) dzsps.get("yspzXmlsj");
                    if (ysXmlsj.containsKey("zzsptfpFpdksbdVO") && ysXmlsj.get("zzsptfpFpdksbdVO") != null) {
                        Map fpdksbd = (Map) ysXmlsj.get("zzsptfpFpdksbdVO");
                        if (fpdksbd.containsKey("fpdkSqVO") && fpdksbd.get("fpdkSqVO") != null) {
                            dataList.add((Map<String, Object>) fpdksbd.get("fpdkSqVO"));
                            bottomLayout.setVisibility(View.VISIBLE);
                            bottomDivider.setVisibility(View.VISIBLE);
                            // The record is selected automatically, so the user can pay without
                            // tapping the row.
                            selectedIds.add(sxid);
                            for (Map<String, Object> data : dataList) {
                                data.put("jkqx", serverTime);
                            }
                            // Taken from the first row, which in this mode is the only row loaded.
                            swjgDm = WdsbUtils.toNonNullString(dataList.get(0).get("zgswjDm"));
                            zgswkfjDm = WdsbUtils.toNonNullString(dataList.get(0).get("zgswskfjDm"));
                            // Uses the same NumberUtils chain as the row's tax-amount field, so
                            // the total matches what the row displays.
                            totalAmount = NumberUtils
                                    .formatTwoDecimals(NumberUtils.toPlainString2(WdsbUtils.toAmountString(dataList.get(0).get("ybsfe"))));
                            totalText.setText("合计:" + totalAmount + "元");
                            totalText.setTextColor(getResources().getColor(R.color.T7));
                            payButton.setEnabled(true);

                            adapter = new MyAdapter(mActivity, dataList);
                            sxidListView.setAdapter(adapter);

                        }
                    }
                } else {
                    toast("未查询到数据");
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMessage) {
                super.handleError(error, errorMessage);
            }
        });
    }

    /**
     * Requests one page of 20 records for the current user's djxh, using fixed process and status
     * codes. Without a djxh it shows an error and sends no request. Example: a refresh sets pageNo
     * to 1 and requests page 1; returned rows replace the list and pageNo becomes 2, so the next
     * load-more asks for page 2.
     */
    private void loadPage(int pageNum) {
        if (GlobalVar.getInstance().getCurrentUser().getDjxh() == null) {
            AnimDialogHelper.alertErrorMessage(mActivity, "未获取到用户信息");
            return;
        }
        Map<String, String> param = new HashMap<>();
        String str = "<djxh>"
                + GlobalVar.getInstance().getCurrentUser().getDjxh()
                + "</djxh>" +
                "<pageSize>20</pageSize>" +
                "<pageNum>" + pageNum + "</pageNum>" +
                "<lcswsxDm>" + "LCSXA021011016" + "</lcswsxDm>" +
                "<sxblztDm>22</sxblztDm>";
        param.put("s", str);
        param.put("tranId", "DZSWJ.ZHGLXT.ZXBS.YTDFORZZSPTFPDKLIST");
        RemoteServiceInvoker.invokeService("D6666", param, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object resultObj) {
                AnimDialogHelper.dismiss();
                // Both refresh indicators are stopped because the same handler serves
                // pull-to-refresh and load-more.
                mActivity.loadDataSuccess();
                refreshLayout.finishRefresh();
                refreshLayout.finishRefreshLoadMore();
                // Only a first-page response replaces the list; any later page is appended to the
                // rows already shown.
                if (pageNum == 1) {
                    dataList.clear();
                }
                loadingMore = false;

                Map resultMap = (Map) resultObj;
                // 有数据
                if (resultMap != null && resultMap.get("ZXBS00277Grid") != null) {
                    bottomLayout.setVisibility(View.VISIBLE);
                    bottomDivider.setVisibility(View.VISIBLE);
                    List<Map<String, Object>> dataList_temp = JSONUtils.getListValue((Map) resultMap.get("ZXBS00277Grid"), "ZXBS00277LB");
                    for (Map<String, Object> map : dataList_temp) {
                        map.put("jkqx", serverTime);
                    }
                    dataList.addAll(dataList_temp);
                    refreshList();
                    // pageNo advances only when a page returned data, so a load-more after an
                    // empty or failed page asks for the same page again.
                    pageNo++;
                } else {
                    // 无数据
                    if (pageNo == 1) {
                        mActivity.loadDataNull();
                        bottomDivider.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                        toast("未查询到数据");
                    } else {
                        toast("没有更多数据了");
                    }
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMessage) {
                super.handleError(error, errorMessage);
                mActivity.loadDataError();
                refreshLayout.finishRefresh();
                refreshLayout.finishRefreshLoadMore();
            }
        });
    }

    /**
     * Renders each record map as a selectable row. It keeps the list reference it was given rather
     * than a copy, and reads and changes the fragment's selection state directly.
     */
    class MyAdapter extends BaseAdapter {
        Context context;
        List<Map<String, Object>> items;

        public MyAdapter(Context context, List<Map<String, Object>> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int arg0) {
            return items.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        class ViewHolder {
            AutoLinearLayout statusLayout;
            TextView titleText, addressText, goodsNameText, invoiceAmountText, taxAmountText, statusText, applyDateText, deadlineText;
            TextView detailText;
            CheckBox checkBox;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are looked up once per inflated row and cached in the tag, so recycled rows
            // skip the findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_dkfpjysk, null);
                holder.titleText = (TextView) convertView.findViewById(R.id.tv_dkfpjysk_sxbt);
                holder.addressText = (TextView) convertView.findViewById(R.id.tv_dkfpjysk_fwzldz);
                holder.goodsNameText = (TextView) convertView.findViewById(R.id.tv_dkfpjysk_hwlwmc);
                holder.invoiceAmountText = (TextView) convertView.findViewById(R.id.tv_dkfpjysk_kpje);
                holder.taxAmountText = (TextView) convertView.findViewById(R.id.tv_dkfpjysk_yjse);
                holder.statusText = (TextView) convertView.findViewById(R.id.tv_dkfpjysk_sxblzt);
                holder.applyDateText = (TextView) convertView.findViewById(R.id.tv_dkfpjysk_sqrq);
                holder.deadlineText = (TextView) convertView.findViewById(R.id.tv_dkfpjysk_jkqx);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_dkfpjysk);

                holder.detailText = (TextView) convertView.findViewById(R.id.tv_detail);

                holder.statusLayout = (AutoLinearLayout) convertView.findViewById(R.id.ll_dkfpyjsk_sxblzt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The status section is always hidden in this list.
            holder.statusLayout.setVisibility(View.GONE);
            final Map<String, Object> item = items.get(position);

            // Listeners are set again on every bind, because a recycled view may now show a
            // different record. The detail link passes the row's "lcslid" under the key "sxid".
            holder.detailText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("sxid", WdsbUtils.toNonNullString(item.get("lcslid")));
                    nextFragment(new DkfpjyskDetailsFragment(), bundle);
                }
            });

            final ViewHolder finalHolder = holder;
            // Single-choice toggle. Tapping the selected row clears the selection, resets the
            // total to "0.00" and disables paying. Tapping another row replaces the selection,
            // sets the total from "ybsfe" (or "0.00" when that is empty) and copies the tax-office
            // codes. refreshList then redraws the rows so the previous checkbox clears.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedIds.contains(WdsbUtils.toNonNullString(item.get("lcslid")))) {
                        selectedIds.clear();
                        payButton.setEnabled(false);
                        finalHolder.checkBox.setChecked(false);
                        totalText.setText("合计:" + "0.00" + "元");
                        totalText.setTextColor(getResources().getColor(R.color.T4));
                        totalAmount = "0.00";
                    } else {
                        payButton.setEnabled(true);
                        selectedIds.clear();
                        selectedIds.add(WdsbUtils.toNonNullString(item.get("lcslid")));
                        finalHolder.checkBox.setChecked(true);
                        if (!WdsbUtils.toNonNullString(item.get("ybsfe")).isEmpty()) {
                            totalAmount = NumberUtils
                                    .formatTwoDecimals(NumberUtils.toPlainString2(WdsbUtils.toAmountString(item.get("ybsfe"))));
                        } else {
                            totalAmount = "0.00";
                        }
                        totalText.setText("合计:" + totalAmount + "元");
                        totalText.setTextColor(getResources().getColor(R.color.T7));

                        swjgDm = (String) item.get("zgswjDm");
                        zgswkfjDm = (String) item.get("zgswskfjDm");
                    }
                    refreshList();
                }
            });
            // Every row shows the screen title taken from the intent, not a field of the record.
            holder.titleText.setText(ZzsptfpdkYjskFragment.this.title);
            holder.addressText.setText(WdsbUtils.toNonNullString(item.get("fwzldz")));
            holder.invoiceAmountText.setText(NumberUtils
                    .formatTwoDecimals(NumberUtils.toPlainString2(WdsbUtils.toAmountString(item.get("kpje")))));
            holder.taxAmountText.setText(NumberUtils
                    .formatTwoDecimals(NumberUtils.toPlainString2(WdsbUtils.toAmountString(item.get("ybsfe")))));
            holder.applyDateText.setText(DateUtils.toDateString(item.get("sqrq")));
            // Displays the server date stamped into "jkqx" when the rows were loaded.
            holder.deadlineText.setText(WdsbUtils.toNonNullString(item.get("jkqx")));

            // The checkbox is always derived from selectedIds on each bind, so recycled views
            // never keep a stale check.
            if (selectedIds.contains(WdsbUtils.toNonNullString(item.get("lcslid")))) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            return convertView;
        }
    }
}
