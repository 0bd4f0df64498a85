/*
 * Edits the list of refund detail rows. Rows live in a local mxList, seeded from a deep copy of
 * the activity's mxList. Rows the activity holds in cxtsfmxList (filled by the query screen opened
 * from the add button) are merged in when the view is created and each time the fragment becomes
 * visible again. Rows whose "spuuid" is already present are skipped, and cxtsfmxList is then
 * cleared. Each row shows translated code names and amounts, plus an editable refund amount that
 * is written into the row as "sqtdse" and summed into the total. Confirm validates every row,
 * deep-copies mxList back to the activity, sets its detail flag and navigates back.
 */
package com.zaldavan.gxydbs.module.bsfw.ccstssq;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 退税明细
 */
public class CcstssqTsmxFragment extends BaseFragment {
    @ViewInject(R.id.fragmentlistview)
    private ListView listView;

    @ViewInject(R.id.ll_bctsfhj)
    private AutoLinearLayout totalLayout;//本次退税（费）合计
    @ViewInject(R.id.tv_tssmx_bctsfhje)
    private TextView totalView;

    @ViewInject(R.id.ll_sfjslx)
    private AutoLinearLayout sfjslxLayout;

    private MyAdatper adapter;
    /**
     * Working rows; the adapter holds this same list instance, so deletions made in the adapter
     * change mxList directly.
     */
    private List<Map<String, Object>> mxList = new ArrayList<Map<String, Object>>();
    private CcstssqActivity activity;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tssmx, container, false);
        ViewUtils.inject(this, view);
        initData();
        return view;
    }

    private void initData() {
        setTitle("退税（费）明细");
        activity = (CcstssqActivity) getActivity();
        sfjslxLayout.setVisibility(View.GONE);
        mActivity.getmMy().setVisibility(View.GONE);
        if (activity.getMxList() != null && activity.getMxList().size() > 0) {
            // Deep copy so edits stay local until confirm stores a fresh copy with setMxList.
            mxList = PbUtils.deepCopyList(activity.getMxList());
        }
        loadMxList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible, newly queried rows waiting in the activity are merged; the null
        // check relies on loadMxList clearing that list after each merge.
        if (!hidden) {
            if (activity.getCxtsfmxList() != null && activity.getCxtsfmxList().size() > 0) {
                loadMxList();
            }
        }
    }

    /**
     * 筛选新加项
     */
    private List<Map<String, Object>> filterNewItems(List<Map<String, Object>> data) {

        // Keeps the incoming rows whose "spuuid" matches no row already in mxList; each incoming
        // row needs a "spuuid" value. Example: mxList {A, B}, data {B, C} gives [C]. Duplicates
        // within data itself are not removed. When mxList is empty the result is empty, which is
        // why loadMxList only calls this on a non-empty list.
        List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
        if (mxList.size() > 0) {
            for (Map<String, Object> tmpItem : data) {
                Boolean addItem = true;
                for (int i = 0; i < mxList.size(); i++) {
                    if (addItem) {
                        Map<String, Object> it = mxList.get(i);
                        if (tmpItem.get("spuuid").equals(it.get("spuuid"))) {
                            addItem = false;
                        }
                    }
                }
                if (addItem) {
                    results.add(tmpItem);
                }
            }
        }
        return results;
    }


    private void loadMxList() {
        // On the first load every queried row is taken without filtering.
        if (mxList.size() == 0) {
            if (activity.getCxtsfmxList() != null && activity.getCxtsfmxList().size() > 0) {
                mxList.addAll(activity.getCxtsfmxList());
            }
        } else {
            if (activity.getCxtsfmxList() != null && activity.getCxtsfmxList().size() > 0) {
                List<Map<String, Object>> addDatas = filterNewItems(activity.getCxtsfmxList());
                if (addDatas.size() > 0) {
                    mxList.addAll(addDatas);
                }
            }
        }
        // Clearing marks the queried rows as consumed, so a later onHiddenChanged does not merge
        // them again.
        activity.setCxtsfmxList(null);
        if (mxList.size() > 0) {
            //翻译zsxm_dm zspm_dm
            refreshAdapter();
            // The four arrays are parallel. Each code field ("zsxmDm", "zspmDm") is looked up in
            // its table and column, and the name goes into the matching "zsxmMc"/"zspmMc" field of
            // every row.
            WdsbUtils.translateDmFields(mActivity, new String[]{"dm_gy_zsxm", "dm_gy_zspm"}, new String[]{"zsxmDm", "zspmDm"}, new String[]{"ZSXM_DM", "ZSPM_DM"}, new String[]{"zsxmMc", "zspmMc"}, mxList, new DMUtils.OnDmFinishListener() {
                @Override
                public void onFinish(Map<String, Object> resultMap) {
                    refreshAdapter();
                }

                @Override
                public void onFail(RemoteServiceInvokeError remoteServiceError, String failMessage) {
                    toast("翻译代码失败");
                }
            });
        }
    }


    @OnClick({R.id.tv_add_tsmx, R.id.btn_sure})
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_tsmx:
                Bundle b = new Bundle();
                b.putBoolean("isz", true);
                nextFragment(new CcstssqKtsCxFragment(), b);
                break;
            case R.id.btn_sure:
                if (mxList.size() > 0) {
                    if (validate(true)) {
                        activity.setTsfmxFlag(true);
                        // The activity receives a copy, so later edits here do not alter the
                        // confirmed list.
                        List<Map<String, Object>> dataList = PbUtils.deepCopyList(mxList);
                        if (dataList.size() > 0) {
                            activity.setMxList(dataList);
                        }

                        mActivity.onBackPressed();
                    }
                } else {
                    toast("退税(费)明细不能为空");
                }
                break;

        }

    }

    /**
     * Stops at the first failing row. The time check always toasts, while isConfirm only controls
     * the toasts for the amount checks.
     */
    private Boolean validate(Boolean isConfirm) {
        String skssqz = activity.getNetTime();
        for (Map<String, Object> item : mxList) {
            int months = 0;
            if (skssqz != null) {
                // The period count runs from the row's entry date "rkrq" to the activity's network
                // time. The count is skipped and stays 0 when that time is null.
                months = WdsbUtils.countPeriodsBetween(skssqz, DateUtils.toDateString(item.get("rkrq")), 2);
            }
            // A count of exactly 2 rejects the row with the over-three-years message naming its
            // ticket number.
            if (months == 2) {
                toast("\"" + item.get("pzhm") + "\"该票号对应的税（费）信息已超过三年，不能退库。");
                return false;
            } else {
                // "sqtdse" must be present and parse above zero. Example: "0.00" parses to 0 and
                // fails.
                if (item.containsKey("sqtdse")) {
                    double tmp = Double.valueOf(item.get("sqtdse").toString());
                    if (tmp <= 0) {
                        if (isConfirm) {
                            toast("本次退税（费）额不能小于0");
                        }
                        return false;
                    }
                } else {
                    if (isConfirm) {
                        toast("请输入本次退税（费）额");
                    }
                    return false;
                }

            }
        }
        return true;
    }

    /**
     * The adapter is created lazily around mxList; later calls only notify it. The total is
     * recomputed on every refresh.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new MyAdatper(mxList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        updateTotal();
    }


    /**
     * 同票号 数量计算
     *
     * @param pzhm
     * @return
     */
    private int countSamePzhm(String pzhm) {
        // Counting stops at 2 because callers only need to know whether another row shares the
        // number. Concatenating with "" turns a missing value into the string "null" instead of
        // failing.
        int counts = 0;
        for (Map<String, Object> item : mxList) {
            String itemPzhm = "" + item.get("pzhm");
            if (itemPzhm.equals(pzhm)) {
                counts++;
                if (counts > 1) {
                    break;
                }
            }
        }
        return counts;
    }

    class MyAdatper extends BaseAdapter {
        List<Map<String, Object>> items;

        public MyAdatper(List<Map<String, Object>> items) {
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
        public View getView(final int arg0, View arg1, ViewGroup arg2) {
            // A fresh row view is inflated on every call, ignoring the recycled view, so each row
            // gets its own new listeners.
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_tssmx, null);

            TextView tv_tssmx_title = (TextView) view.findViewById(R.id.tv_tssmx_title);//序号
            ImageView iv_tssmxdelete = (ImageView) view.findViewById(R.id.iv_tssmxdelete);//删除
            AutoLinearLayout ll_tssmx = (AutoLinearLayout) view.findViewById(R.id.ll_tssmx);
            AutoLinearLayout ll_tssmx_souqi = (AutoLinearLayout) view.findViewById(R.id.ll_tssmx_souqi);
            ImageView iv_tydj_show = (ImageView) view.findViewById(R.id.iv_tydj_show);
            TextView tv_tssmx_zsxm = (TextView) view.findViewById(R.id.tv_tssmx_zsxm);//征收项目
            TextView tv_tssmx_zspm = (TextView) view.findViewById(R.id.tv_tssmx_zspm);//征收品目
            TextView tv_tssmx_skssqq = (TextView) view.findViewById(R.id.tv_tssmx_skssqq);//所属期起
            TextView tv_tssmx_skssqz = (TextView) view.findViewById(R.id.tv_tssmx_skssqz);//所属期止
            TextView tv_sfe_name = (TextView) view.findViewById(R.id.tv_sfe_name);
            TextView tv_tssmx_sfe = (TextView) view.findViewById(R.id.tv_tssmx_sfe);//已缴金额
            TextView tv_tssmx_ljytje = (TextView) view.findViewById(R.id.tv_tssmx_ljytje);//累计已退税（费）额
            TextView tv_tssmx_sfsyktje = (TextView) view.findViewById(R.id.tv_tssmx_sfsyktje);//尚余可退金额
            final EditText ed_tssmx_bctsfe = (EditText) view.findViewById(R.id.ed_tssmx_bctsfe);//本次退税（费）额
            TextView t_tssmx_xq = (TextView) view.findViewById(R.id.tv_tssmx_xq);//详情
            AutoLinearLayout ll_tssmx_sfjslx = (AutoLinearLayout) view.findViewById(R.id.ll_tssmx_sfjslx);

            tv_sfe_name.setText("已缴车船税:");
            ll_tssmx_sfjslx.setVisibility(View.GONE);
            ll_tssmx_souqi.setVisibility(View.GONE);
            // Listeners capture this row map; writing to it updates mxList, which is the same list
            // as items.
            final Map<String, Object> item = items.get(arg0);
            tv_tssmx_title.setText("退税(费)明细(" + (arg0 + 1) + ")");

            iv_tssmxdelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With shared ticket numbers, confirm deletes every row with that "pzhm",
                    // while cancel deletes only this row. Example: rows X, X, Y: deleting the
                    // first with confirm leaves Y, with cancel leaves X, Y. With no other match,
                    // cancel deletes nothing.
                    String message = "确定删除？";
                    int counts = 0;//同票号
                    if (item.containsKey("pzhm")) {
                        counts = countSamePzhm(item.get("pzhm").toString());
                        if (counts > 1) {
                            message = "有相同票证号码的退款明细，是否一起删除？";
                        }
                    }
                    final int finalCounts = counts;
                    if (item.containsKey("pzhm")) {
                        AnimDialogHelper.alertConfirmCancelMessage(mActivity, message, new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                dialog.dismiss();
                                if (finalCounts>1){
                                    // Removal goes through the iterator because the loop walks the
                                    // same list it shrinks.
                                    Iterator<Map<String,Object>> it = items.iterator();
                                    while (it.hasNext()){
                                        Map<String,Object> tmpItem = it.next();
                                        String pzhm1 =""+tmpItem.get("pzhm");
                                        if (pzhm1.equals(""+item.get("pzhm"))){
                                            it.remove();
                                        }
                                    }
                                }else{
                                    items.remove(arg0);
                                }
                                refreshAdapter();
                                // The summary block is hidden once the list is empty;
                                // refreshAdapter has already shown "0.00".
                                if (items.size() == 0) {
                                    totalLayout.setVisibility(View.GONE);
                                }
                                toast("删除成功");
                            }
                        }, new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                dialog.dismiss();
                                if (finalCounts > 1) {
                                    items.remove(arg0);
                                    refreshAdapter();
                                    if (items.size() == 0) {
                                        totalLayout.setVisibility(View.GONE);
                                    }
                                    toast("删除成功");
                                }
                            }
                        });
                    } else {
                        AnimDialogHelper.alertConfirmCancelMessage(mActivity, "确定删除？", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                dialog.dismiss();
                                items.remove(arg0);
                                refreshAdapter();
                                if (items.size() == 0) {
                                    totalLayout.setVisibility(View.GONE);
                                }
                                toast("删除成功");

                            }
                        }, new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                    }
                }
            });
            t_tssmx_xq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    // The cast requires the row map to be Serializable for the Bundle.
                    b.putSerializable("map", (Serializable) item);
                    b.putString("title", "退税(费)明细(" + (arg0 + 1) + ")详情");
                    nextFragment(new CcstssqXqFragment(), b);
                }
            });

            ed_tssmx_bctsfe.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
                    // Empty input returns early, so the row keeps its previous "sqtdse".
                    String text = ed_tssmx_bctsfe.getText().toString().trim();
                    if (TextUtils.isEmpty(text.toString())) return;

                    // Cuts input to two decimals, e.g. "12.345" to "12.34". The setText re-enters
                    // this watcher with the shortened text.
                    if (sequence.toString().contains(".")) {
                        if (sequence.length() - 1 - sequence.toString().indexOf(".") > 2) {
                            sequence = sequence.toString().subSequence(0, sequence.toString().indexOf(".") + 3);
                            ed_tssmx_bctsfe.setText(sequence);
                            ed_tssmx_bctsfe.setSelection(sequence.length());
                        }
                    }
                    // substring(0) is the whole string, so only a lone "." is turned into "0.",
                    // with the caret placed after it.
                    if (sequence.toString().trim().substring(0).equals(".")) {
                        sequence = "0" + sequence;
                        ed_tssmx_bctsfe.setText(sequence);
                        ed_tssmx_bctsfe.setSelection(2);
                    }
                    // A leading zero not followed by "." is dropped, e.g. "05" becomes "5". The
                    // return leaves storing to the re-entered watcher call.
                    if (sequence.toString().startsWith("0")
                            && sequence.toString().trim().length() > 1) {
                        if (!sequence.toString().substring(1, 2).equals(".")) {
                            String nstr = sequence.toString();
                            String str = nstr.substring(1, nstr.length());
                            ed_tssmx_bctsfe.setText(str);
                            ed_tssmx_bctsfe.setSelection(1);
                            return;
                        }
                    }
                    // Amounts above the row's remaining refundable amount are rejected. Example:
                    // remaining 100, typed 150 gives a toast and resets the field to "0.00". That
                    // reset re-enters this watcher and stores "0.00", which validate later
                    // rejects.
                    Double syktdje = Double.valueOf(item.get("syktdje").toString());
                    if (Double.valueOf(text) > syktdje) {
                        toast("本次退税（费）额不能大于税（费）尚余可退金额");
                        ed_tssmx_bctsfe.setText("0.00");
                        return;
                    }
                    // The raw trimmed text is stored, so "sqtdse" holds a String, which the cast
                    // when redrawing relies on.
                    item.put("sqtdse", text);
                    updateTotal();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            tv_tssmx_zsxm.setText(item.containsKey("zsxmMc") ? (String) item.get("zsxmMc") : "");
            tv_tssmx_zspm.setText(item.containsKey("zspmMc") ? (String) item.get("zspmMc") : "");
            tv_tssmx_skssqq.setText(DateUtils.toDateString(item.get("skssqq")));
            tv_tssmx_skssqz.setText(DateUtils.toDateString(item.get("skssqz")));
            tv_tssmx_sfe.setText(NumberUtils.toPlainString2(NumberUtils.formatTwoDecimals(item.get("yjse"))));
            tv_tssmx_ljytje.setText(NumberUtils.toPlainString2(NumberUtils.formatTwoDecimals(item.get("ljytdje"))));
            tv_tssmx_sfsyktje.setText(NumberUtils.toPlainString2(NumberUtils.formatTwoDecimals(item.get("syktdje"))));

            // The watcher is already attached here, so this setText also stores a value. A row
            // shown without "sqtdse" ends up with "0.00" and the total updates.
            if (item.containsKey("sqtdse")) {
                ed_tssmx_bctsfe.setText(NumberUtils.formatTwoDecimals((Object) (String) item.get("sqtdse")));
            } else {
                ed_tssmx_bctsfe.setText("0.00");
            }
            return view;
        }
    }

    /**
     * Sums "sqtdse" over rows that have it. Each amount is parsed to double, wrapped in BigDecimal
     * and added, then the result is shown through formatTwoDecimals. Example: "10.10" and "5.25"
     * display as 15.35.
     */
    private void updateTotal() {
        if (mxList.size() > 0) {
            BigDecimal total = BigDecimal.ZERO;
            for (Map<String, Object> item : mxList) {
                if (item.containsKey("sqtdse")) {
                    Double sqtdse = Double.valueOf(item.get("sqtdse").toString());
                    BigDecimal bdsqtdse = new BigDecimal(sqtdse);
                    total = total.add(bdsqtdse);
                }
            }

            String totalStr = NumberUtils.toPlainString2(NumberUtils.formatTwoDecimals(Double.valueOf(total.doubleValue())));
            totalView.setText(totalStr);
        } else {
            totalView.setText("0.00");
        }

    }
}
