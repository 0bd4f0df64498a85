/*
 * Shows the current user's invoice-issuance tax records that are waiting for payment, lets the
 * user pick one, checks its payment status and then opens the payment screen. createViewImpl
 * checks a global payment switch. If payment is allowed, initData fetches the server time and then
 * loads either a paged list through loadPage or, when the intent carries an sxid, that single
 * record through loadApplyBySxid. Row clicks in MyAdapter set the single selected sxid, the total
 * and the tax office codes. The confirm button runs submitPayment, which reads that shared state
 * to build the payment intent.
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

public class ZzszyfpdkjkFragment extends BaseFragment {
    @ViewInject(R.id.mrl_refresh)
    private MaterialRefreshLayout refreshLayout;
    @ViewInject(R.id.lv_dkfp)
    private ListView dkfpListView;
    @ViewInject(R.id.lv_sxiddkfp)
    private ListView sxidListView;
    @ViewInject(R.id.btn_qrjk)
    private Button confirmButton;
    @ViewInject(R.id.tv_hjje)
    private TextView totalText;
    @ViewInject(R.id.ll_dkfp_bottom)
    private AutoLinearLayout bottomLayout;
    @ViewInject(R.id.v_dkfp)
    private View dkfpView;

    /**
     * Created lazily by refreshAdapter and bound to the paged list, or created in loadApplyBySxid
     * and bound to the sxid list; after that, refreshAdapter only notifies it.
     */
    private MyAdapter adapter;
    /**
     * Tax office codes, assigned only in the row click handler and passed unchanged to the payment
     * screen.
     */
    private String swjgDm;
    private String zgswkfjDm;
    /**
     * Issuance request id, taken from the sxid lookup or from the payment-status response.
     */
    private String dkUuid;
    /**
     * Next page to request. It starts at 1, goes up by one after each page that returns data, and
     * goes back to 1 on pull-to-refresh.
     */
    private int pageNum = 1;
    /**
     * Backing list handed to MyAdapter by reference, so adding to it or clearing it changes what
     * the adapter shows.
     */
    private List<Map<String, Object>> dataList = new ArrayList<>();
    /**
     * Total of the selected record as a decimal string, "0.00" when nothing is selected.
     * onBtnClick parses it with Double.valueOf, so it must stay numeric.
     */
    private String totalAmount = "0.00";
    /**
     * Server time, copied into every record's jkqx field and shown as the payment period column.
     */
    private String serverTime = "";
    /**
     * Set once a load-more request is pending so repeated load-more callbacks don't send duplicate
     * requests; a successful response or a refresh clears it.
     */
    private Boolean loadingMore = false;
    private Map applyMap = new HashMap();
    /**
     * Title from the intent, shown at the top of every row.
     */
    String title = "";
    /**
     * Holds at most one sxid, because each selection clears the list before adding; submitPayment
     * reads index 0.
     */
    private List<String> selectedSxids = new ArrayList<>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_dkfpyjsk, container, false);
        ViewUtils.inject(this, contentView);
        // Stays disabled until a record is selected or preloaded.
        confirmButton.setEnabled(false);

        // When the system parameter is "N", only an alert is shown and nothing is loaded.
        // Confirming the alert, or any key event on it, finishes the host activity. equals is
        // called on the parameter's value, so the value must not be null.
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
                    // Returning false does not consume the key; the activity is finished either
                    // way.
                    return false;
                }
            });
        } else {
            initData();
        }

        return contentView;
    }

    /**
     * Reads the title, shows a progress dialog and waits for the server time before loading
     * anything, so every record can be stamped with it. The callback reads the extras again
     * without a null check, so this path expects the activity to be started with extras.
     */
    private void initData() {
        try {
            if (mActivity.getIntent().getExtras() != null) {
                setTitle(mActivity.getIntent().getExtras().getString("title"));
                title = mActivity.getIntent().getExtras().getString("title");
            }
            // Dismissed in handleResult of loadPage or loadApplyBySxid.
            AnimDialogHelper.alertProgressMessage(mActivity);
            DateUtils.getServerDate(mActivity, new ServerTimeListener() {
                @Override
                public void onServerTime(String serverTime) {
                    ZzszyfpdkjkFragment.this.serverTime = serverTime;

                    // Without an sxid the paged list is used. With one, the refresh layout is
                    // hidden and the single-record list is shown instead.
                    if (!mActivity.getIntent().getExtras().containsKey("sxid")) {
                        loadPage(pageNum);
                    } else {
                        refreshLayout.setVisibility(View.GONE);
                        sxidListView.setVisibility(View.VISIBLE);
                        String sxid = mActivity.getIntent().getExtras().getString("sxid");

                        loadApplyBySxid(sxid);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Listeners are attached right away, before the server time arrives. Retry runs the whole
        // of initData again.
        initListeners();
    }

    private void initListeners() {
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // A refresh requests page 1, whose response clears dataList, and it drops any
                // pending load-more guard.
                pageNum = 1;
                loadingMore = false;
                loadPage(pageNum);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // The flag is set to true even when the request is skipped; it is cleared only by
                // a successful response or a refresh.
                if (!loadingMore)
                    loadPage(pageNum);
                loadingMore = true;
            }
        });

        mActivity.setOnRetryListener(new BaseActivity.onRetryListener() {
            @Override
            public void onRetry() {
                initData();
            }
        });
    }

    /**
     * Proceeds only for a positive total: "12.50" parses to 12.5 and submits, while "0.00" only
     * shows a toast. The button is disabled so the user can't submit twice; both response handlers
     * enable it again.
     */
    @OnClick({R.id.btn_qrjk})
    public void onBtnClick(View view) {
        if (view.getId() == R.id.btn_qrjk) {
            if (Double.valueOf(totalAmount) > 0.0) {
                confirmButton.setEnabled(false);

                submitPayment();
            } else {
                toast("缴款金额为0.00，您无需缴款");
            }
        }
    }

    /**
     * Asks for the payment status of the selected sxid, sent as a one-element sxidlb XML list. The
     * first element of the YzxxjkztVOlb list decides the outcome: jkzt 1 or 3 opens the payment
     * screen, 0 and 2 show toasts, and other values do nothing. If YzxxjkztVOList is absent, the
     * only effect is that the progress dialog closes.
     */
    private void submitPayment() {
        AnimDialogHelper.alertProgressMessage(mActivity);

        Map body = new HashMap();
        body.put("s", "<sxidlb><sxid>" + selectedSxids.get(0) + "</sxid></sxidlb>");
        body.put("tranId", "DZSWJ.ZHGLXT.SBJS.YZYZXXJKZTBYDPZXH");

        RemoteServiceInvoker.invokeService("D6666", body, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object data) {
                confirmButton.setEnabled(true);
                AnimDialogHelper.dismiss();
                Map responseMap = (Map) data;

                if (responseMap.get("YzxxjkztVOList") != null) {
                    List yzxxjkdzztList = JSONUtils.getListValue((Map) responseMap.get("YzxxjkztVOList"), "YzxxjkztVOlb");
                    if (((Map) yzxxjkdzztList.get(0)).get("jkzt") != null) {
                        String jkzt = "" + ((Map) yzxxjkdzztList.get(0)).get("jkzt");
                        // Overwrites dkUuid with the response value even when that value is null.
                        dkUuid = (String) ((Map) yzxxjkdzztList.get(0)).get("dksquuid");

                        if (jkzt.equals("1") || jkzt.equals("3")) {
                            Intent intent = new Intent(ZzszyfpdkjkFragment.this.mActivity,
                                    ClfjyNewPayActivity.class);
                            // The payment screen receives the formatted total, a fixed payment
                            // category and title, the sxid, both tax office codes and the request
                            // id.
                            intent.putExtra("jfje", totalAmount + "");
                            intent.putExtra("jklb", "dkfpzp");
                            intent.putExtra("title", "代开发票缴款");
                            intent.putExtra("sxid", selectedSxids.get(0));
                            intent.putExtra("swjgDm", swjgDm);//主管税务机关代码
                            intent.putExtra("zgswkfjDm", zgswkfjDm);//主管税务所（科、分局）代码
                            intent.putExtra("dkuuid", dkUuid);

                            startActivity(intent);
                        } else if (jkzt.equals("0")) {
                            toast(getString(R.string.clfjy_yjk_tip_two));
                        } else if (jkzt.equals("2")) {
                            toast("此笔应缴税款存在扣款异常情况，请使用作废银行端缴款凭证功能处理后再重新缴款");
                        }
                    } else {
                        Intent intent = new Intent(ZzszyfpdkjkFragment.this.mActivity,
                                ClfjyNewPayActivity.class);
                        intent.putExtra("jfje", totalAmount + "");
                        intent.putExtra("jklb", "dkfpzp");
                        intent.putExtra("title", "代开发票缴款");
                        intent.putExtra("sxid", selectedSxids.get(0));
                        intent.putExtra("swjgDm", swjgDm);//主管税务机关代码
                        intent.putExtra("zgswkfjDm", zgswkfjDm);//主管税务所（科、分局）代码
                        intent.putExtra("dkuuid", dkUuid);

                        startActivity(intent);
                    }
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError serviceInvokeError, String errorCode) {
                super.handleError(serviceInvokeError, errorCode);
                confirmButton.setEnabled(true);
            }
        });
    }

    /**
     * Builds an XML query for the user's djxh with a page size of 20, the requested page and fixed
     * process and status codes. Without a djxh it only shows an error and returns.
     */
    private void loadPage(final int pageNum) {

        if (GlobalVar.getInstance().getCurrentUser().getDjxh() == null) {
            AnimDialogHelper.alertErrorMessage(mActivity, "未获取到用户信息");
            return;
        }

        Map body = new HashMap();
        body.put("s", "<djxh>" + GlobalVar.getInstance().getCurrentUser().getDjxh()
                + "</djxh><pageSize>20</pageSize><pageNum>" + pageNum +
                "</pageNum><lcswsxDm>LCSXA021011016</lcswsxDm><sxblztDm>22</sxblztDm>");
        body.put("tranId", "DZSWJ.ZHGLXT.ZXBS.YTDFORZZSPTFPDKLIST");

        RemoteServiceInvoker.invokeService("D6666", body, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object data) {
                AnimDialogHelper.dismiss();
                ZzszyfpdkjkFragment.this.mActivity.loadDataSuccess();
                refreshLayout.finishRefresh();
                refreshLayout.finishRefreshLoadMore();

                // Page 1 replaces the list; later pages append to it.
                if (pageNum == 1) {
                    dataList.clear();
                }
                loadingMore = false;

                Map responseMap = (Map) data;
                if (responseMap != null && responseMap.get("ZXBS00277Grid") != null) {
                    bottomLayout.setVisibility(View.VISIBLE);
                    dkfpView.setVisibility(View.VISIBLE);

                    List<Map<String, Object>> result = JSONUtils.getListValue((Map) responseMap.get("ZXBS00277Grid"), "ZXBS00277LB");
                    for (Map map : result) {
                        // Each record gets the server time in jkqx so the row can show it.
                        map.put("jkqx", serverTime);
                    }

                    dataList.addAll(result);
                    refreshAdapter();

                    // Increments the field, not the parameter. After page 1 succeeds the field
                    // becomes 2, and the next load-more requests page 2.
                    ZzszyfpdkjkFragment.this.pageNum++;
                } else if (ZzszyfpdkjkFragment.this.pageNum == 1) {
                    ZzszyfpdkjkFragment.this.mActivity.loadDataNull();
                    dkfpView.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    toast("未查询到数据");
                } else {
                    toast("没有更多数据了");
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError serviceInvokeError, String errorCode) {
                super.handleError(serviceInvokeError, errorCode);
                // Shows the error state and stops both refresh indicators; loadingMore is left as
                // it was.
                ZzszyfpdkjkFragment.this.mActivity.loadDataError();
                refreshLayout.finishRefresh();
                refreshLayout.finishRefreshLoadMore();
            }
        });
    }

    /**
     * Fetches one record by sxid and walks DzswjYspXmlsjbVO, yspzXmlsj, fpzzszyfpdksbdVO and
     * fpdkSqVO. If any of the inner levels is missing it stops silently. The outer
     * DzswjYspXmlsjbVO has no null check, so the response must contain it.
     */
    private void loadApplyBySxid(final String sxid) {
        Map body = new HashMap();
        body.put("s", "<sxid>" + sxid + "</sxid>");
        body.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");

        RemoteServiceInvoker.invokeService("D6666", body, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object data) {
                AnimDialogHelper.dismiss();
                // The JSON round trip turns the response into plain nested Maps for the lookups
                // below.
                Map result = JSONUtils.parseMap(JSONUtils.toJson((Map) data));

                Map dzswJYspXmlsjbVO = (Map) result.get("DzswjYspXmlsjbVO");
                if (dzswJYspXmlsjbVO.get("yspzXmlsj") != null) {
                    Map yspzXmlsj = (Map) dzswJYspXmlsjbVO.get("yspzXmlsj");
                    if (yspzXmlsj.containsKey("fpzzszyfpdksbdVO") && yspzXmlsj.get("fpzzszyfpdksbdVO") != null) {
                        Map fpzzszyfpdksbdVO = (Map) yspzXmlsj.get("fpzzszyfpdksbdVO");
                        if (fpzzszyfpdksbdVO.containsKey("fpdkSqVO") && fpzzszyfpdksbdVO.get("fpdkSqVO") != null) {
                            applyMap = (Map) fpzzszyfpdksbdVO.get("fpdkSqVO");
                            if (applyMap.containsKey("dksquuid") && applyMap.get("dksquuid") != null) {
                                dkUuid = applyMap.get("dksquuid").toString();
                            }

                            // The record is shown already selected, so the user can confirm
                            // without tapping it.
                            dataList.add(applyMap);
                            bottomLayout.setVisibility(View.VISIBLE);
                            dkfpView.setVisibility(View.VISIBLE);

                            selectedSxids.add(sxid);
                            // Every item is stamped with the server time and the requested sxid,
                            // which row clicks and the detail link read back.
                            for (Map map : dataList) {
                                map.put("jkqx", serverTime);
                                map.put("sxid", sxid);
                            }

                            // The total comes from the first item's ybsfe, because this path holds
                            // exactly the one record just added.
                            totalAmount = NumberUtils.formatTwoDecimals((Object) NumberUtils.toDouble(dataList.get(0).get("ybsfe") + ""));
                            totalText.setText("合计:" + totalAmount + "元");
                            totalText.setTextColor(getResources().getColor(R.color.T7));
                            confirmButton.setEnabled(true);

                            adapter = new MyAdapter(ZzszyfpdkjkFragment.this.mActivity, dataList);
                            // Bound to the sxid list; later calls to refreshAdapter only notify
                            // this adapter.
                            sxidListView.setAdapter(adapter);
                        }
                    }
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError serviceInvokeError, String errorCode) {
                super.handleError(serviceInvokeError, errorCode);
            }
        });
    }

    /**
     * The first call creates the adapter and binds it to the paged list; later calls only notify
     * it, because it already holds dataList by reference.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new MyAdapter(mActivity, dataList);
            dkfpListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Renders each record map and handles single-selection toggling. It reads and writes the
     * fragment's selection, total and tax office fields.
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
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id; the items have no ids of their own.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and caches the child views only when no recycled view is given.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_zzszyfpdkjk, null);
                holder.titleText = (TextView) view.findViewById(R.id.tv_dkfpjysk_sxbt);
                holder.addressText = (TextView) view.findViewById(R.id.tv_dkfpjysk_fwzldz);
                holder.goodsText = (TextView) view.findViewById(R.id.tv_dkfpjysk_hwlwmc);
                holder.amountText = (TextView) view.findViewById(R.id.tv_dkfpjysk_kpje);
                holder.taxText = (TextView) view.findViewById(R.id.tv_dkfpjysk_yjse);
                holder.statusText = (TextView) view.findViewById(R.id.tv_dkfpjysk_sxblzt);
                holder.applyDateText = (TextView) view.findViewById(R.id.tv_dkfpjysk_sqrq);
                holder.payPeriodText = (TextView) view.findViewById(R.id.tv_dkfpjysk_jkqx);
                holder.checkBox = (CheckBox) view.findViewById(R.id.cb_dkfpjysk);
                holder.detailText = (TextView) view.findViewById(R.id.tv_detail);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final Map item = items.get(position);
            // Listeners are set again on every bind because a recycled view may now show a
            // different item; the captured final item ties each click to this position.
            holder.detailText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("sxid", WdsbUtils.toNonNullString(item.get("sxid")));
                    nextFragment(new ZzszyfpdkjkDetailsFragment(), bundle);
                }
            });

            // Final copy so the click listener can reach this row's checkbox.
            final ViewHolder checkHolder = holder;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the selected row clears the selection, resets the total to "0.00"
                    // and disables confirm. Clicking any other row replaces the selection, enables
                    // confirm, takes the total from ybsfe ("0.00" when empty) and stores that
                    // row's tax office codes.
                    if (selectedSxids.contains(WdsbUtils.toNonNullString(item.get("sxid")))) {
                        selectedSxids.clear();
                        confirmButton.setEnabled(false);
                        checkHolder.checkBox.setChecked(false);
                        totalText.setText("合计:0.00元");
                        totalText.setTextColor(getResources().getColor(R.color.T4));
                        totalAmount = "0.00";
                    } else {
                        confirmButton.setEnabled(true);
                        selectedSxids.clear();
                        selectedSxids.add(WdsbUtils.toNonNullString(item.get("sxid")));
                        checkHolder.checkBox.setChecked(true);
                        if (!WdsbUtils.toNonNullString(item.get("ybsfe")).isEmpty())
                            totalAmount = NumberUtils.formatTwoDecimals((Object) NumberUtils.toDouble(item.get("ybsfe") + ""));
                        else
                            totalAmount = "0.00";

                        totalText.setText("合计:" + totalAmount + "元");
                        totalText.setTextColor(getResources().getColor(R.color.T7));
                        swjgDm = (String) item.get("zgswjDm");//主管税务机关代码
                        zgswkfjDm = (String) item.get("zgswskfjDm");//主管税务所（科、分局）代码
                    }

                    // Rebinds all rows so the other checkboxes follow the new selection.
                    refreshAdapter();
                }
            });

            holder.titleText.setText("" + title);
            holder.addressText.setText(WdsbUtils.toNonNullString(item.get("fwzldz")));
            // Amounts are read as strings and passed through NumberUtils for display.
            holder.amountText.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.toDouble(WdsbUtils.toNonNullString(item.get("kpje")))));
            holder.taxText.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.toDouble(WdsbUtils.toNonNullString(item.get("ybsfe")))));
            holder.statusText.setText(WdsbUtils.toNonNullString(item.get("sxblztmc")));
            holder.applyDateText.setText(DateUtils.toDateString(item.get("sqrq")));
            holder.payPeriodText.setText(WdsbUtils.toNonNullString(item.get("jkqx")));

            // The checkbox is set from selectedSxids on every bind, so a recycled view doesn't
            // keep another row's check.
            if (selectedSxids.contains(WdsbUtils.toNonNullString(item.get("sxid"))))
                holder.checkBox.setChecked(true);
            else
                holder.checkBox.setChecked(false);

            return view;
        }

        /**
         * Caches the row's child views so recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView titleText;
            TextView addressText;
            TextView goodsText;
            TextView amountText;
            TextView taxText;
            TextView statusText;
            TextView applyDateText;
            TextView payPeriodText;
            TextView detailText;
            CheckBox checkBox;
        }

    }
}
