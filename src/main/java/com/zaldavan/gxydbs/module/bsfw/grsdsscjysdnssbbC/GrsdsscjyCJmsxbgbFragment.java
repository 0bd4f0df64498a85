/*
 * Edits a list of tax-relief rows; each row needs a relief item, then a relief nature filtered by
 * that item, and an amount. The amounts are summed into a total. On view creation the host
 * activity's rows are deep-copied, so edits stay local until confirm passes validation. Confirm
 * then writes the copy back, reports the total through the listener and goes back. The item
 * options come from the host activity, or from a remote request when none are cached, and the
 * adapter's click and text handlers write straight into the row maps and rebuild the list.
 */
package com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbC;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbB.DoubleTextWatcher;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.bsfw.tysb.MenuOneSfsb_TysbFragment;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GrsdsscjyCJmsxbgbFragment extends BaseFragment {

    @ViewInject(R.id.lv_jmsx)
    private ListView jmsxItemsList;

    @ViewInject(R.id.tv_hjje)
    private TextView totalAmountView;

    public interface onJmResultListener {
        void onResult(String result);
    }

    /**
     * Rows being edited; each map uses the keys swsx_dm, swsx_mc, jmxz_dm, jmxz_mc and jmse, and a
     * newly added row starts as an empty map.
     */
    private List<Map<String, Object>> selectedItems;
    /**
     * Option maps keyed swsxDm, swsxMc, jmxzDm and jmxzMc; after view creation this is the host
     * activity's own list, so options loaded remotely are added to it.
     */
    private List<Map<String, Object>> configItems;
    /**
     * One nature-option list shared by every row, holding the options for the item code most
     * recently picked in any row.
     */
    private List<Map<String, Object>> jmxzItems = new ArrayList<>();
    /**
     * Reused buffer: filterByItem clears and refills it and returns this same instance, so
     * jmxzItems points to it after the first filter.
     */
    private List<Map<String, Object>> filteredItems = new ArrayList<>();
    /**
     * Item code of the last filter, used to skip refiltering when the same code is picked again.
     */
    private String currentSwsxDm = "";

    private SsjmAdapter adapter;
    private GrsdsscjyCActivity hostActivity;
    private onJmResultListener resultListener;

    /**
     * Must be set before confirm is pressed, since onBtnClick calls the listener directly.
     */
    public void setJmResultListener(onJmResultListener listener) {
        resultListener = listener;
    }

    public GrsdsscjyCJmsxbgbFragment() {
        selectedItems = new ArrayList<>();
        configItems = new ArrayList<>();
    }

    @Override
    public View createViewImpl(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(R.layout.fragment_grsdsscjy_c_jmsxbgb, container, false);
        ViewUtils.inject(this, rootView);
        hostActivity = (GrsdsscjyCActivity) getActivity();
        // The deep copy keeps row edits away from the host activity until confirm assigns it back.
        selectedItems = PbUtils.deepCopyList(hostActivity.ssjmsxList);
        configItems = hostActivity.cs_gssb_jmsxx_gzpz;
        initViews();
        // The remote request runs only when no options are cached yet.
        if (configItems.size() < 1) {
            loadJmsxData();
        }
        return rootView;
    }

    /**
     * @description: 初始化视图
     */
    private void initViews() {
        setTitle("个人所得税减免事项报告表");
        refreshAdapter();
        updateTotal();
    }

    /**
     * @description:按钮点击事件
     */
    @OnClick({R.id.btn_sure, R.id.ll_add_jmsx})
    public void onBtnClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_sure) {
            // With toasts on, validate reports the first problem found, and the list stays open.
            if (validate(true)) {
                hostActivity.ssjmsxList = selectedItems;
                // The total is read back from the view that updateTotal fills, then formatted to
                // two decimals before it is passed on.
                resultListener.onResult(NumberUtils.formatTwoDecimals(totalAmountView.getText().toString()));
                mActivity.onBackPressed();
            }
        } else if (viewId == R.id.ll_add_jmsx) {
            // The empty row fails validation until both an item and a nature are chosen in it.
            selectedItems.add(new HashMap<>());
            refreshAdapter();
        }
    }

    /**
     * Checks rows in order and returns at the first failure: item code, then nature code, then the
     * amount, but only when a jmse key exists. An empty list passes. For example, a row with
     * swsx_dm set but jmxz_dm empty fails the second check.
     */
    private Boolean validate(Boolean showToast) {
        if (selectedItems.size() > 0) {
            for (Map<String, Object> map : selectedItems) {
                if (WdsbUtils.toNonNullString(map.get("swsx_dm")).isEmpty()) {
                    if (showToast)
                        toast("减免事项不能为空,请选择");
                    return false;
                } else if (WdsbUtils.toNonNullString(map.get("jmxz_dm")).isEmpty()) {
                    if (showToast)
                        toast("减免性质名称不能为空,请选择");
                    return false;
                } else if (map.containsKey("jmse")) {
                    if (WdsbUtils.toNonNullString(map.get("jmse")).isEmpty()) {
                        if (showToast)
                            toast("减免事项中减免税额不能为空，请填写");
                        return false;
                    }
                    // The value is turned into text and parsed as a double, so a stored "0.00"
                    // parses to 0 and is rejected here.
                    if (Double.valueOf("" + map.get("jmse")) <= 0) {
                        if (showToast)
                            toast("减免事项中减免税额不能小于等于0，请填写");
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * @description 刷新适配器并更新列表高度
     */
    private void refreshAdapter() {
        // Callers that set adapter to null force a new adapter, so the list rebinds every row and
        // its listeners; otherwise only a data refresh is sent.
        if (adapter == null) {
            adapter = new SsjmAdapter();
            jmsxItemsList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // The list's height is set from its children, so every row is laid out at full height.
        PbUtils.setListViewHeightByChildren(jmsxItemsList, mActivity);
    }

    /*
     * @Description: 按减免事项代码过滤减免性质选项
     * @param actionCode: 减免事项代码
     * @return: 过滤后的减免性质选项
     * */
    private List<Map<String, Object>> filterByItem(String actionCode) {

        currentSwsxDm = actionCode;
        filteredItems.clear();
        if (configItems.size() > 0) {
            for (Map<String, Object> option : configItems) {
                Object itemValue = option.get("swsxDm");
                // The code is compared by equals against the option's raw value, so only an equal
                // String matches.
                if (actionCode.equals(itemValue)) {
                    filteredItems.add(option);
                }
            }
        }
        return filteredItems;
    }

    /**
     * @description: 更新总金额
     */
    private void updateTotal() {
        // Sums each row's jmse and counts an empty value as 0.00. For example, rows "12.5", "" and
        // "3" give 15.5, which the "#.00" pattern shows as 15.50.
        BigDecimal total = BigDecimal.ZERO;
        if (selectedItems.size() > 0) {
            for (Map<String, Object> item : selectedItems) {
                final String jmse = WdsbUtils.toNonNullString(item.get("jmse")).isEmpty() ? "0.00" : item.get("jmse") + "";
                total = total.add(new BigDecimal(jmse));
            }
        }
        BigDecimal bigDecimal = new BigDecimal(total.doubleValue());
        bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        totalAmountView.setText(NumberUtils.toPlainString2(new DecimalFormat("#.00").format(bigDecimal.doubleValue())));
    }

    private void loadJmsxData() {
        // The progress dialog is dismissed at the start of handleResult.
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("s", "");
        paramsMap.put("tranId", "DZSWJ.ZHGLXT.XXFW.APP.GETJMSX");
        RemoteServiceInvoker.invokeService("D6666", paramsMap, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleError(RemoteServiceInvokeError p0, String p1) {
                super.handleError(p0, p1);
            }

            @Override
            public void handleResult(Object object) {
                AnimDialogHelper.dismiss();
                // Holds the option with code SXA031900042 and stays empty if none arrives; if
                // several share that code, only the last is kept.
                Map<String, Object> bdjmMap = new HashMap<String, Object>();
                Map<String, Object> objectsMap = (Map<String, Object>) object;
                if (objectsMap.get("XXXFW00251Grid") != null) {
                    List<Map<String, Object>> list = JSONUtils.getListValue((Map<String, Object>) objectsMap.get("XXXFW00251Grid"), "XXFW00251LB");
                    for (Map<String, Object> item : list) {
                        Object val = item.get("sbjygz");
                        // Options whose sbjygz equals "3" are dropped, and the rest go to
                        // configItems except the special code.
                        if (!val.equals("3")) {
                            Object swsxDm = item.get("swsxDm");
                            if (!swsxDm.equals("SXA031900042")) {
                                configItems.add(item);
                            } else {
                                bdjmMap = item;
                            }
                        }
                    }
                    // 事项 SXA031900042 放到第二位
                    if (configItems.size() > 2 && bdjmMap.size() > 0) {
                        configItems.add(1, bdjmMap);
                    }
                    // Duplicates are removed after the special option is placed, then the list is
                    // stored on the host so later openings skip the request.
                    WdsbUtils.removeDuplicates(configItems);
                    hostActivity.cs_gssb_jmsxx_gzpz = configItems;
                }
            }
        });
    }

    /**
     * Binds one row view per entry in selectedItems and reads each field from that row's map on
     * every bind.
     */
    class SsjmAdapter extends BaseAdapter {

        class JmViewHolder {
            View itemView;
            TextView titleView;
            TextView swsxView;
            TextView jmxzView;
            EditText jmseEdit;
            ImageView deleteButton;

            public JmViewHolder(View view) {
                itemView = view;
                titleView = itemView.findViewById(R.id.tv_ssjm12w_ssjm_title);
                swsxView = itemView.findViewById(R.id.tv_ssjm12w_ssjm_jmsx);
                jmxzView = itemView.findViewById(R.id.tv_ssjm12w_ssjm_jmxzmc);
                jmseEdit = itemView.findViewById(R.id.ed_ssjm12w_ssjm_jmse);
                deleteButton = itemView.findViewById(R.id.iv_ssjm12w_ssjm_delete);
            }
        }

        @Override
        public int getCount() {
            return selectedItems.size();
        }

        @Override
        public Object getItem(int position) {
            return selectedItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            JmViewHolder viewHolder;
            // Views are reused through the holder stored in the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_grsds12ssjm, null);
                viewHolder = new JmViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (JmViewHolder) convertView.getTag();
            }
            // The listeners are set again on every bind so they capture this bind's position.
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removing a row shifts the later rows up; the new adapter renumbers the
                    // titles and rebinds positions, and the total is recomputed without the
                    // removed amount.
                    selectedItems.remove(position);
                    adapter = null;
                    refreshAdapter();
                    updateTotal();
                    toast("删除成功");
                }
            });

            final JmViewHolder sameHolder = viewHolder;
            viewHolder.swsxView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (configItems.size() > 0) {
                        // The dialog lists configItems with swsxDm as the key and swsxMc as the
                        // label.
                        WdsbUtils.showKeyTcxsDialog(mActivity, "减免事项", "swsxDm", "swsxMc", configItems, new CallDm() {
                            @Override
                            public void onPairSelected(String key, String value) {
                                selectedItems.get(position).put("swsx_dm", key);
                                selectedItems.get(position).put("swsx_mc", value);
                                sameHolder.swsxView.setText(value);
                                // The chosen nature is cleared because it belonged to the previous
                                // item.
                                selectedItems.get(position).put("jmxz_dm", "");
                                selectedItems.get(position).put("jmxz_mc", "");
                                adapter = null;
                                refreshAdapter();
                                // Refiltering runs only for a code different from the last one
                                // filtered.
                                if (!currentSwsxDm.equals(key))
                                    jmxzItems = filterByItem(key);
                            }
                        });
                    } else {
                        toast("未获取到减免事项数据");
                    }
                }
            });

            viewHolder.jmxzView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A nature can be chosen only after the row has an item code.
                    if (WdsbUtils.toNonNullString(selectedItems.get(position).get("swsx_dm")).isEmpty()) {
                        toast("请先选择减免事项");
                        return;
                    }
                    // The options come from the most recent item pick in any row, not necessarily
                    // this row's.
                    if (jmxzItems.size() > 0) {
                        WdsbUtils.showKeyTcxsDialog(mActivity, "减免性质名称", "jmxzDm", "jmxzMc", jmxzItems, new CallDm() {
                            @Override
                            public void onPairSelected(String key, String value) {
                                selectedItems.get(position).put("jmxz_dm", key);
                                selectedItems.get(position).put("jmxz_mc", value);
                                sameHolder.jmxzView.setText(value);
                                adapter = null;
                                refreshAdapter();
                            }
                        });
                    } else {
                        toast("减免性质名称未获取到数据");
                    }
                }
            });

            viewHolder.jmseEdit.addTextChangedListener(new DoubleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // An empty field is stored as "0.00". Text that fails the numeric check resets
                    // both the field and the row to 0.00, and valid text is stored trimmed as
                    // typed; the total is recomputed every time.
                    String value = sameHolder.jmseEdit.getText().toString().trim();
                    if (value.isEmpty()) {
                        selectedItems.get(position).put("jmse", "0.00");
                    }
                    if (!MenuOneSfsb_TysbFragment.isNumeric(value)) {
                        toast("请输入正确金额");
                        sameHolder.jmseEdit.setText("0.00");
                        selectedItems.get(position).put("jmse", "0.00");
                    } else {
                        selectedItems.get(position).put("jmse", value);
                    }
                    updateTotal();
                }
            });

            // Row titles are numbered from 1.
            viewHolder.titleView.setText("减免事项(" + (position + 1) + ")");
            // The stored amount is shown formatted to two decimals.
            viewHolder.jmseEdit.setText(NumberUtils.formatTwoDecimals(selectedItems.get(position).get("jmse")));
            viewHolder.swsxView.setText(WdsbUtils.toNonNullString(selectedItems.get(position).get("swsx_mc")));
            viewHolder.jmxzView.setText(WdsbUtils.toNonNullString(selectedItems.get(position).get("jmxz_mc")));
            return convertView;
        }
    }
}
