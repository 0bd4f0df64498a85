/*
 * Shows the signed-in taxpayer's reservations in a paged list with pull-to-refresh and load-more,
 * and lets the user cancel a reservation or open YyphNewFragment for a row. Every server request
 * goes through InternewPostGet.postXmlData with a request id and this fragment as both callbacks.
 * Replies come back to callBack, which switches on that id ("cshjk" for the list, "qxyu" for a
 * cancel, "qxyycs" for the cancel limit), and failures go to callBackError. A cancel can take two
 * rounds: a first request, then on any reply other than "1" a limit query and a confirmation
 * dialog, then a second request that may carry flag=Y. selectedPosition ties these asynchronous
 * steps to one row.
 */
package com.zaldavan.gxydbs.module.mine.wdyy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.bsfw.yyphnew.YyphNewFragment;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WdYyNewFragment extends BaseFragment implements CallBackAddress, CallBackError {

    @ViewInject(R.id.mrl_refresh)
    private MaterialRefreshLayout refreshLayout;
    @ViewInject(R.id.wdyy_list)
    private ListView listView;
    private List<Map<String, Object>> reservations;  //我的预约数据
    private WdYyNewAdapter adapter;
    /**
     * Read by the same index as reservations. An entry becomes true only when the server answers a
     * cancel with flag "2". After that, the row's cancel button goes to the limit query first.
     */
    private List<Boolean> checkedStates = new ArrayList<>();  //存放每个item的状态，为true时取消预约需附带flag=Y
    /**
     * The later server callbacks read this instead of carrying the row with the request. A new tap
     * before a reply arrives therefore points that reply at the new row.
     */
    private int selectedPosition = 0;  //当前选择Item项
    /**
     * Tells callBack and callBackError which indicator to stop: load-more when true, pull-down
     * refresh otherwise. Only the refresh path clears the old rows.
     */
    private boolean isLoadingMore = false;
    /**
     * Sent with each list request. It is reset to 1 on pull-down and increased before each
     * load-more.
     */
    private int pageNum = 1;  // 页码
    private Boolean hasMoreData = true;   //判断数据是否更多
    private String currentDate = DateUtils.getToday();
    private int zdqqcs = 0;
    /**
     * Tax office code of the row whose first cancel was sent from the adapter. queryCancelSettings
     * sends this field, not the current row's value.
     */
    private String swjgDm;
    private FragmentStatuHd statusHd;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_wdyy_yy, null);
        // Fills the @ViewInject fields from contentView, so it must run before initView touches
        // refreshLayout or listView.
        ViewUtils.inject(this, contentView);
        initView();
        return contentView;
    }

    private void initView() {
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // A pull-down restarts at page 1 and re-enables paging, so an earlier short page
                // no longer blocks load-more.
                isLoadingMore = false;
                hasMoreData = true;
                pageNum = 1;
                loadInternet();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                isLoadingMore = true;
                if (!hasMoreData) {//为false,没有更多可刷新的数据源
                    refreshLayout.finishRefreshLoadMore();
                } else {
                    // The page number advances before the request is sent.
                    pageNum++;
                    loadInternet();
                }
            }

        });

        reservations = new ArrayList<>();

        // The adapter reports row actions here. Flag 1 starts a cancellation; any other flag opens
        // YyphNewFragment with the row's whole map under "swjgData".
        statusHd = new FragmentStatuHd() {
            @Override
            public void onStatusChanged(Map<String, Object> data, int flag, int position) {
                selectedPosition = position;
                if (flag == 1) {
                    // An unmarked row sends a cancel request at once. A marked row first fetches
                    // the cancel limit, so the user must confirm before the retry.
                    if (!checkedStates.get(selectedPosition)) {
                        // Saved for queryCancelSettings, which may run later from callBack.
                        swjgDm = reservations.get(position).get("swjgDm") + "";
                        cancelSubscribe(reservations.get(position).get("uuid") + "", reservations.get(position).get("csbh") + "", reservations.get(position).get("swjgDm") + "");
                    } else {
                        queryCancelSettings();
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("swjgData", (Serializable) reservations.get(selectedPosition));
                    YyphNewFragment yyphNewFragment = new YyphNewFragment();
                    nextFragment(yyphNewFragment, bundle);
                }
            }
        };


        adapter = new WdYyNewAdapter(getActivity(), reservations, checkedStates, statusHd);
        listView.setAdapter(adapter);
        // Loads page 1 as soon as the view is built.
        loadInternet();

    }


    private void loadInternet() {
        List<String> paramNames = new ArrayList<>();
        paramNames.add("djxh");
        paramNames.add("pageNum");
        paramNames.add("rows");
        paramNames.add("dtyyxlh");
        List<String> paramValues = new ArrayList<>();
        paramValues.add(GlobalVar.getInstance().getNsrdjxx().getDjxh());//登记序号
        paramValues.add(pageNum + "");//页码
        // rows: page size 10, matching the size check in callBack that detects the last page.
        paramValues.add("10");
        paramValues.add("");
        String serviceName = "DZSWJ.ZHGLXT.XXFW.SQHD.GETDTYYINFO";
        String erroType = "D6666";
        // Progress dialog for the list request. The list branch of callBack dismisses it; on
        // error, the error dialog's click handler calls dismiss.
        AnimDialogHelper.alertProgressMessage(mActivity);
        InternewPostGet.postXmlData(getActivity(), paramNames, paramValues, erroType, serviceName, "cshjk",
                this, this);
    }


    //调取取消预约接口
    private void cancelSubscribe(String uuid, String csbh, String swjgdm) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        List<String> paramsNames = new ArrayList<>();
        paramsNames.add("uuid");
        paramsNames.add("csbh");
        paramsNames.add("swjgDm");
        // The names and values lists are paired by position, so "flag" and "Y" are added under the
        // same condition and in the same slot.
        if (checkedStates.get(selectedPosition)) {
            paramsNames.add("flag");
        }
        List<String> paramsValues = new ArrayList<>();
        paramsValues.add(uuid);
        paramsValues.add(csbh);
        paramsValues.add(swjgdm);
        if (checkedStates.get(selectedPosition)) {
            paramsValues.add("Y");
        }

        String serviceName = "DZSWJ.ZHGLXT.XXFW.SQHD.CANCELSUBSCRIBE";
        String erroType = "D6666";
        InternewPostGet.postXmlData(getActivity(), paramsNames, paramsValues, erroType, serviceName, "qxyu", this, this);
    }

    //获取限制取消次数
    private void queryCancelSettings() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        List<String> paramsNames = new ArrayList<>();
        paramsNames.add("swjgDm");

        List<String> paramsValues = new ArrayList<>();
        paramsValues.add(swjgDm);

        String serviceName = "DZSWJ.ZHGLXT.XXFW.SQHD.QUERYDTYYXTCS";
        String erroType = "D6666";
        InternewPostGet.postXmlData(getActivity(), paramsNames, paramsValues, erroType, serviceName, "qxyycs", this, this);
    }


    @Override
    public void callBack(Map<String, Object> data, String reId) {
        switch (reId) {
            case "cshjk":
                if (isLoadingMore) {//加载更多
                    refreshLayout.finishRefreshLoadMore();
                } else {//下拉刷新
                    refreshLayout.finishRefresh();
                    // Only a pull-down clears existing rows; load-more appends to them.
                    reservations.clear();
                }
                // The rows are read from DtyyInfoLB inside the DtyyInfoGrid map.
                List<Map<String, Object>> dataList = JSONUtils.getListValue((Map) data.get("DtyyInfoGrid"), "DtyyInfoLB");
                // A page shorter than 10 rows is treated as the last one. For example, 4 rows on
                // page 3 set hasMoreData to false, so the next load-more only stops its spinner.
                if (dataList.size() < 10) {
                    hasMoreData = false;
                }
                reservations.addAll(dataList);

                for (int i = 0; i < reservations.size(); i++) {
                    checkedStates.add(false);
                }

                if (reservations.size() < 1) {
                    loadDataNull();
                }
                adapter.notifyDataSetChanged();
                AnimDialogHelper.dismiss();
                break;
            case "qxyu":
                // Concatenation turns a missing flag into the string "null", which matches neither
                // "1" nor "2" and falls through to the limit query.
                String cancelType = data.get("flag") + "";
                if (cancelType.equals("1")) {
                    AnimDialogHelper.dismiss();
                    // Marks the row as cancelled in place with yyztSm "N" instead of reloading.
                    // The break below skips the limit query.
                    reservations.get(selectedPosition).put("yyztSm", "N");
                    adapter.notifyDataSetChanged();
                    AnimDialogHelper.alertSuccessMessage(getActivity(), "取消成功", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog animAlertDialog) {
                            AnimDialogHelper.dismiss();
                        }
                    });
                    break;
                } else if (cancelType.equals("2")) {
                    // On flag "2", the row is marked so the confirmed retry sends flag=Y. Every
                    // reply other than "1" then reaches queryCancelSettings.
                    checkedStates.set(selectedPosition, true);
                }
                queryCancelSettings();
                break;
            case "qxyycs":
                String zdqqcs = data.get("zdqqcs") + "";//最大取消次数
                // The row's yyrq is cut to at most its first 10 characters for the prompt text.
                String http = reservations.get(selectedPosition).get("yyrq") + "";
                if (http.length() > 10) {
                    http = http.substring(0, 10);
                }
                String showStr = http + "取消预约次数即将超过" + zdqqcs + "次，超过后当日不可再预约。请确认是否取消预约？";
                // Confirming re-sends the cancel for selectedPosition, with flag=Y only if that
                // row is marked by then.
                AnimDialogHelper.alertConfirmCancelMessage(getActivity(), showStr, new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog animAlertDialog) {
                        cancelSubscribe(reservations.get(selectedPosition).get("uuid") + "",
                                reservations.get(selectedPosition).get("csbh") + "",
                                reservations.get(selectedPosition).get("swjgDm") + "");
                        AnimDialogHelper.dismiss();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The title is set again on every show/hide change, so it comes back when the fragment
        // becomes visible again.
        setTitle("我的预约");
        super.onHiddenChanged(hidden);
    }

    @Override
    public void callBackError(String tripCode, String message) {
        // Stops whichever indicator isLoadingMore points to, then shows the server's message in a
        // dialog that dismisses on click.
        if (isLoadingMore) {//加载更多
            refreshLayout.finishRefreshLoadMore();
        } else {//下拉刷新
            refreshLayout.finishRefresh();
        }
        AnimDialogHelper.alertErrorMessage(getActivity(), message, new AnimAlertDialog.OnAnimDialogClickListener() {
            @Override
            public void onClick(AnimAlertDialog animAlertDialog) {
                AnimDialogHelper.dismiss();
            }
        });
    }

}
