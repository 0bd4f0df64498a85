/*
 * Lists a taxpayer's declarations that can be voided and voids one on request. When the arguments
 * carry a single record under sbzfmap, only that record is shown and nothing is queried. Otherwise
 * the server date is fetched and turned into a date window, the remote service is queried, the
 * results are sorted by sbrq1 and their yzpzzlDm codes are translated, and only then is the list
 * bound. A tap on a row's void control passes through deadline checks to a dialog, and cancelSbzf
 * sends the request. On success the record's map gets a flag, which both the row icon and the next
 * tap read.
 */
package com.zaldavan.gxydbs.module.bsfw.sbzf;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.AppXtcs;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.StringUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自然人作废
 */
public class MenuSbzfZRRFragment extends BaseFragment {

    /**
     * Bound by ViewUtils.inject in createViewImpl, so it is null until that call.
     */
    @ViewInject(R.id.fragmentlistview)
    private ListView listView;

    /**
     * Built only once a list is ready; cancelSbzf refreshes the rows through it after a successful
     * void.
     */
    private SbzfAdapter adapter;
    /**
     * Read only for its ZZFBQ value, which picks the wording shown when nothing can be voided.
     */
    private AppXtcs sysConfig;
    /**
     * Query window; both values are set in the server-time callback right before querySbzfList
     * reads them.
     */
    private String beginDate;
    private String endDate;

    /**
     * Supplies djxh for the query and is read from GlobalVar when the view is created.
     */
    private Nsrdjxx taxpayerInfo;
    /**
     * A single record handed in through the arguments; when present it replaces the remote query.
     */
    private Map<String, Object> sbzfMap;
    /**
     * Starts empty so the single-record path can add to it; handleQueryResult replaces it with the
     * queried list, and the adapter keeps whichever list it was built with.
     */
    private List<Map<String, Object>> sbzfList = new ArrayList<Map<String, Object>>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_listview, null);
        ViewUtils.inject(this, root);
        // getArguments is dereferenced directly, so this fragment needs an arguments bundle; the
        // title and the optional sbzfmap record come from it.
        this.setTitle(getArguments().getString("title"));
        sbzfMap = (Map<String, Object>) getArguments().getSerializable("sbzfmap");
        taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
        sysConfig = GlobalVar.getInstance().getXtcs();
        if (sbzfMap == null) {
            loadServerDate();

            // Retry repeats the whole chain from the server date, so the window is recomputed
            // rather than reused.
            mActivity.setOnRetryListener(new BaseActivity.onRetryListener() {
                @Override
                public void onRetry() {
                    loadServerDate();
                }
            });
        } else {
            sbzfList.add(sbzfMap);
            adapter = new SbzfAdapter(sbzfList);
            listView.setAdapter(adapter);
        }
        return root;
    }

    /**
     * 根据后台返回当前时间计算出所属期
     */
    private void loadServerDate() {
        // The progress dialog opened here is closed in querySbzfList's result handler.
        AnimDialogHelper.alertProgressMessage(mActivity);
        DateUtils.getServerDate(mActivity, new ServerTimeListener() {
            @Override
            public void onServerTime(String date) {
                // addDate is given the server date and formats its result as a month; appending
                // -01 turns a month value of the form yyyy-MM into yyyy-MM-01, the first day of
                // that month.
                beginDate = DateUtils.addDate(date, 1, -1,
                        DateUtils.monthFormat) + "-01"; // 作废起始日期
                endDate = date;// 作废终止日期
                querySbzfList();
            }
        });
    }

    /**
     * 查询可作废的申报信息
     */
    private void querySbzfList() {
        // The s parameter carries djxh and the two window dates as tag-delimited text built by
        // concatenation; tranId names the transaction that service D6666 runs.
        Map<String, String> params = new HashMap<String, String>();
        params.put(
                "s",
                "<djxh>" + taxpayerInfo.getDjxh() + "</djxh><sbrqq>"
                        + beginDate + "</sbrqq><sbrqz>" + endDate
                        + "</sbrqz>");
        params.put("tranId", "SWZJ.GSGL.SB.CXSBQK");
        RemoteServiceInvoker.invokeService("D6666", params,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object paramObj) {
                        // The dialog is dismissed before parsing. Any exception while handling the
                        // result ends in one generic error message, such as a failed cast or a
                        // record without sbrq1 during sorting.
                        try {
                            AnimDialogHelper.dismiss();
                            handleQueryResult((Map<String, Object>) paramObj);
                        } catch (Exception e) {
                            AnimDialogHelper.alertErrorMessage(mActivity,
                                    "网络异常或数据加载失败");
                        }
                    }
                });
    }

    /**
     * 处理查询结果
     */

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void handleQueryResult(Map<String, Object> result) {
        // A null result goes to the base class's empty-data handling instead of a message.
        if (result != null) {
            // The sbqkxxmx list inside sbqkxx becomes the new sbzfList, and the earlier empty list
            // is dropped.
            sbzfList = (List<Map<String, Object>>) JSONUtils.getListValue(
                    (Map<String, Object>) result.get("sbqkxx"), "sbqkxxmx");
            if (sbzfList.size() > 0) { //有申报记录可作废
                // Orders records by sbrq1, returning 1 when isDateAfter holds for map1 against
                // map2 and -1 otherwise; every record needs sbrq1, since toString is called on it.
                Collections.sort(sbzfList, new Comparator() {
                    @Override
                    public int compare(Object map1, Object map2) {
                        return compareMaps((Map<String, Object>) map1, (Map<String, Object>) map2);
                    }

                    public int compareMaps(Map<String, Object> map1, Map<String, Object> map2) {
                        return DateUtils.isDateAfter(map1.get("sbrq1").toString(), map2.get("sbrq1").toString()) ? 1 : -1;
                    }
                });
                // Binding waits for translation, because rows show yzpzzlMc rather than the code.
                loadDmNamesAndShow();
            } else {
                // ZZFBQ equal to Y selects the current-period wording; any other value, including
                // null, selects the general one.
                if ("Y".equals(sysConfig.getZZFBQ())) {
                    AnimDialogHelper.alertConfirmMessage(mActivity,
                            "本期无可作废的申报信息");
                } else {
                    AnimDialogHelper.alertConfirmMessage(mActivity,
                            "无可作废的申报信息");
                }

            }
        } else {
            loadDataNull();
        }
    }

    /**
     * Hands DMUtils the dictionary dm_gy_dzbzdszl, the field names yzpzzlDm, dzbzdszl_dm and
     * yzpzzlMc, and sbzfList; the adapter is created in onFinish, after DMUtils reports
     * completion.
     */
    private void loadDmNamesAndShow() {
        DMUtils.translateDictFields(mActivity,
                new String[]{"dm_gy_dzbzdszl"},
                new String[]{"yzpzzlDm"}, new String[]{"dzbzdszl_dm"},
                new String[]{"yzpzzlMc"}, sbzfList,
                new DMUtils.OnDmFinishListener() {
                    @SuppressWarnings("rawtypes")
                    @Override
                    public void onFinish(Map resultList) {
                        adapter = new SbzfAdapter(sbzfList);
                        listView.setAdapter(adapter);
                    }

                    @Override
                    public void onFail(RemoteServiceInvokeError error,
                                        String message) {
                    }
                });
    }

    /**
     * Caches one row's views in the row's tag so recycled rows skip findViewById.
     */
    class SbzfViewHolder {
        TextView taxTypeView;
        TextView reportDateView;
        TextView taxAmountView;
        TextView voucherNoView;
        TextView cancelView;
        ImageView cancelledIconView;
    }

    /**
     * Keeps a reference to the list it receives, so changes to those same maps, such as the flag
     * set by cancelSbzf, show after notifyDataSetChanged.
     */
    private class SbzfAdapter extends BaseAdapter {
        private List<Map<String, Object>> items;

        SbzfAdapter(List<Map<String, Object>> items) {
            super();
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
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            SbzfViewHolder viewHolder;
            // Rows are inflated and looked up only when ListView offers no recycled view.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.list_item_sbzf_zrr, null);
                viewHolder = new SbzfViewHolder();
                viewHolder.taxTypeView = (TextView) convertView
                        .findViewById(R.id.tv_yzpzzl);
                viewHolder.reportDateView = (TextView) convertView
                        .findViewById(R.id.tv_ysbbrq);
                viewHolder.taxAmountView = (TextView) convertView
                        .findViewById(R.id.tv_ybtse);
                viewHolder.voucherNoView = (TextView) convertView
                        .findViewById(R.id.tv_pzxh);
                viewHolder.cancelView = (TextView) convertView
                        .findViewById(R.id.tv_zf);
                viewHolder.cancelledIconView = (ImageView) convertView
                        .findViewById(R.id.iv_zuofe);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (SbzfViewHolder) convertView.getTag();
            }
            // The listener is set again on every bind, so a recycled row's void control always
            // acts on the map for its current position.
            final Map<String, Object> item = items.get(position);
            viewHolder.taxTypeView.setText(StringUtils.asString(item.get("yzpzzlMc")));
            viewHolder.reportDateView.setText(StringUtils.asString(item.get("sbrq1")));
            viewHolder.taxAmountView.setText(StringUtils.asString(item.get("ybtsehj")));
            viewHolder.voucherNoView.setText(StringUtils.asString(item.get("yzpzxh")));
            viewHolder.cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //如果flag有值，前面已经做过作废了
                    if (!StringUtils.isEmpty(item.get("flag"))) {
                        AnimDialogHelper.alertConfirmMessage
                                (mActivity,"该申报表已经作废");
                    } else {
                        String strNow = "";
                        // SBQX is read as text; its first seven characters are compared with
                        // today's as the year-month.
                        strNow = item.get("SBQX")+"";
                        //申报期限在当前月份：期限已过时提示作废会产生逾期申报记录
                        if ((strNow.substring(0, 7)).equals(DateUtils.getToday().substring(0, 7))) {
                            // Same month: when isDateAfter does not hold for SBQX against today
                            // the plain confirmation is shown, otherwise the overdue warning; both
                            // lead to cancelSbzf on confirm.
                            if (!DateUtils.isDateAfter(strNow+"", DateUtils.getToday())) {
                                AnimDialogHelper.alertConfirmCancelMessage(mActivity, "你确定要作废所选申报表吗？",
                                        new AnimAlertDialog.OnAnimDialogClickListener() {
                                            @Override
                                            public void onClick(
                                                    AnimAlertDialog dialog) {
                                                cancelSbzf(item);
                                            }
                                        });
                            } else {
                                AnimDialogHelper.alertConfirmCancelMessage(mActivity, "该笔申报期限已过,作废会生成未申报记录，产生逾期申报违法违章信息，是否继续作废此申报表？",
                                        new AnimAlertDialog.OnAnimDialogClickListener() {
                                            @Override
                                            public void onClick(
                                                    AnimAlertDialog dialog) {
                                                cancelSbzf(item);
                                            }
                                        });
                            }
                        } else {
                            //申报期限不在当前月份且已过期限时无法作废
                            if (!DateUtils.isDateAfter(strNow+"", DateUtils.getToday())) {
                                // Different month and isDateAfter not holding for SBQX against
                                // today: plain confirmation leading to cancelSbzf.
                                AnimDialogHelper.alertConfirmCancelMessage(mActivity, "你确定要作废所选申报表吗？",
                                        new AnimAlertDialog.OnAnimDialogClickListener() {
                                            @Override
                                            public void onClick(
                                                    AnimAlertDialog dialog) {
                                                cancelSbzf(item);
                                            }
                                        });

                            } else {
                                // Refusal case: the dialog's button only dismisses, so this is the
                                // one path that never calls cancelSbzf.
                                AnimDialogHelper.alertConfirmCancelMessage(mActivity, "因该笔申报的作废日期，已经超出其所在属期的申报月份，无法作废！",
                                        new AnimAlertDialog.OnAnimDialogClickListener() {
                                            @Override
                                            public void onClick(AnimAlertDialog dialog) {
                                                AnimDialogHelper.dismiss();
                                            }
                                        });
                            }


                        }
                    }
                }
            });
            // The cancelled icon follows the same flag rule as the click handler above.
            if (!StringUtils.isEmpty(item.get("flag"))) {
                viewHolder.cancelledIconView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.cancelledIconView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Sends the record's yzpzxh with the app code as lrrDm; cljgDm equal to 1 counts as success,
     * and any other value leaves the record unchanged with a failure toast.
     */
    private void cancelSbzf(Map<String, Object> item) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("s", "<yzpzxh>" + item.get("yzpzxh") + "</yzpzxh>" + "<lrrDm>" + PbUtils.getAppDictCode() + "</lrrDm>");
        params.put("tranId", "SWZJ.GSGL.SB.JSWWXTSBZF");
        // Closed as the first step of the result handler, whatever the outcome.
        AnimDialogHelper.alertProgressMessage(mActivity);
        RemoteServiceInvoker.invokeService("D6666", params,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object paramObj) {
                        AnimDialogHelper.dismiss();
                        Map<String, Object> result = (Map<String, Object>) paramObj;
                        if ("1".equals(StringUtils.asString(result.get("cljgDm")))) {
                            toast("作废成功");
                            // Marks the same map the adapter holds, so the cancelled icon appears
                            // on refresh and a later tap reports the record as already voided.
                            item.put("flag", true);
                            adapter.notifyDataSetChanged();
                        } else {
                            toast("作废失败");
                        }
                    }

                });
    }
}
