/*
 * Lets the user edit the list of invested units for one step of a business-income tax return, then
 * move on to the next step. On creation it deep-copies activity.tzdwxxList into investedUnits, and
 * every edit, add, delete or taxpayer lookup changes only that copy and redraws it through
 * refreshList. A row's taxpayer number and name are filled by typing a number, querying the remote
 * service and, when several records come back, picking one. Next runs validateInput and, only on
 * an empty result, writes the copy back to the activity and opens GrsdsscjyCSdynskFragment;
 * otherwise the joined messages are shown.
 */
package com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbC;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import com.zaldavan.gxydbs.base.dialog.InputContentDialog;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbB.DoubleTextWatcher;
import com.zaldavan.gxydbs.module.bsfw.zzszyfpdk.nsrxxdiolog;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 被投资单位信息Fragment
 */

public class GrsdsscjyCTzxxFragment extends BaseFragment {

    @ViewInject(R.id.tv_yes)
    private TextView tvYes;
    @ViewInject(R.id.tv_no)
    private TextView tvNo;
    @ViewInject(R.id.listview)
    private ListView listView;
    @ViewInject(R.id.ll_tzqk)
    private View tzqkLayout;
    @ViewInject(R.id.ll_lghlgys)
    private View lghlgysLayout;
    @ViewInject(R.id.split)
    private View splitView;

    /**
     * Host activity, cast from mActivity once the view is created; it holds sdxmFlag (through
     * homeFragment), the saved unit list and the yes/no flag.
     */
    private GrsdsscjyCActivity activity;
    /**
     * Chosen once from sdxmFlag in createViewImpl and reapplied in onHiddenChanged.
     */
    String title;
    /**
     * Kept in a field so the selection callback can dismiss the same dialog it belongs to.
     */
    private nsrxxdiolog nsrDialog;
    /**
     * Working copy of the units; each map may hold the keys btzdwnsrsbh, btzdwnsrmc, fpbl, ynssde
     * and sfhjd, with values stored as strings.
     */
    private List<Map<String,Object>> investedUnits; // 被投资单位信息列表
    private BtzdwxxAdapter adapter;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grsdsscjy_c_tzxx, null);
        ViewUtils.inject(this, view);
        activity = (GrsdsscjyCActivity) mActivity;
        // sdxmFlag 1 picks the individual-business title, any other value the contract or lease
        // title.
        if (activity.homeFragment.sdxmFlag == 1) {
            title = "个体工商户生产经营所得投资信息";
        } else {
            title = "企事业承包、承租所得投资信息";
        }
        setTitle(title);
        // Copying means edits made here are discarded unless Next passes validation and assigns
        // the copy back.
        investedUnits = PbUtils.deepCopyList(activity.tzdwxxList);
        refreshList();
        hideSdxmFields();
        return view;
    }

    private void hideSdxmFields() {
        // Only sdxmFlag 1 keeps the investment-situation section, the two-or-more section and
        // their divider.
        if (activity.homeFragment.sdxmFlag != 1) {
            tzqkLayout.setVisibility(View.GONE);
            lghlgysLayout.setVisibility(View.GONE);
            splitView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The title is set again each time the fragment becomes visible.
        if (!hidden) {
            setTitle(title);
        }
    }

    @OnClick({R.id.btn_next, R.id.ll_add_btzdwxx, R.id.tv_yes, R.id.tv_no})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                String error = validateInput();
                if (TextUtils.isEmpty(error)) {
                    // The working list itself is handed over, so later edits to it also reach the
                    // activity.
                    activity.tzdwxxList = investedUnits;
                    nextFragment(new GrsdsscjyCSdynskFragment());
                } else {
                    AnimDialogHelper.alertConfirmMessage(mActivity, error);
                }
                break;
            case R.id.ll_add_btzdwxx:
                // New units start as empty maps; they have no sfhjd key, so their 汇缴地 choice stays
                // hidden and they fail validation until a lookup fills btzdwnsrmc.
                investedUnits.add(new HashMap<String, Object>());
                refreshList();
                break;
            case R.id.tv_yes:
                setPaymentTab(1);
                break;
            case R.id.tv_no:
                setPaymentTab(2);
                break;
        }
    }

    /**
     * 验证输入信息，如果填写不合法，则返回错误信息；如果校验通过，返回空字符串
     */
    private String validateInput() {
        // Messages are appended without separators; an empty string means every check passed.
        String error = "";
        boolean hcfgdhjdSelected = false;
        for (int i = 0, size = investedUnits.size(); i < size; i++) {
            Map<String, Object> info = investedUnits.get(i);
            double fpbl = PbUtils.getDoubleFromMap(info, "fpbl");
            // Example: a unit at index 0 with fpbl 120 adds "第1项分配比例必须在0和100之间。".
            if (fpbl > 100 || fpbl < 0) {
                error += "第" + (i + 1) + "项分配比例必须在0和100之间。";
            }
            if (!PbUtils.isValuePresent(info, "btzdwnsrmc")) {
                error += "第" + (i + 1) + "项未获取到正确的纳税人信息，请重新录入。如不需要，请将其删除。";
            }

            if (info.containsKey("sfhjd") && info.get("sfhjd").equals("Y")) {
                hcfgdhjdSelected = true; // 所有的投资单位，只要有一个选了'是'，那么就是'是'
            }
        }

        // Fails unless at least one unit holds "Y", including when no unit has the sfhjd key at
        // all.
        if (!hcfgdhjdSelected) {
            error += "请选择汇缴地。";
        }

        return error;
    }


    private void refreshList() {
        // The first call creates and attaches the adapter; later calls only notify it, unless a
        // delete has cleared it first.
        if (adapter == null) {
            adapter = new BtzdwxxAdapter();
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Runs after every change to the list, whether the adapter was created or only notified.
        PbUtils.setListViewHeightByChildren(listView, mActivity);
    }


    /**
     * 设置'两个或两个以上'选项的是/否tab显示
     */
    private void setPaymentTab(int flag) {
        // Flag 1 means yes and 2 means no; it is stored on the activity before the tabs are
        // restyled.
        activity.liangGeHuoLiangeYiShangFlag = flag;
        if (flag == 1) {
            tvYes.setTextColor(getResources().getColor(R.color.white));
            tvYes.setBackgroundResource(R.color.T7);
            tvNo.setTextColor(getResources().getColor(R.color.T7));
            tvNo.setBackgroundResource(R.drawable.radius_white_right_corners);
        } else {
            tvYes.setTextColor(getResources().getColor(R.color.T7));
            tvYes.setBackgroundResource(R.drawable.radius_white_left_corners);
            tvNo.setTextColor(getResources().getColor(R.color.white));
            tvNo.setBackgroundResource(R.color.T7);
        }
    }


    class BtzdwxxAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Row count follows investedUnits directly, so adds and deletes show once refreshList
            // runs.
            return investedUnits.size();
        }

        @Override
        public Object getItem(int position) {
            return investedUnits.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids because rows carry no other key.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled through the tag, so every listener and value below is set again on
            // each bind.
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_grsdsscjy_c_tzxx, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 删除投资单位
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting the last remaining unit is refused, so delete never leaves the list
                    // empty.
                    if (investedUnits.size() == 1) {
                        AnimDialogHelper.alertConfirmMessage(mActivity,"被投资单位不能为空");
                    } else {
                        investedUnits.remove(position);
                        // Clearing the adapter makes refreshList attach a fresh one, so rows are
                        // bound again with their shifted positions.
                        adapter = null;
                        refreshList();
                        toast("删除成功");
                    }
                }

            });

            // Listeners below capture this map, so they write into the unit the row showed when it
            // was bound.
            final Map<String, Object> info = investedUnits.get(position);

            // Row titles are numbered from 1, matching the numbers in validateInput's messages.
            holder.titleView.setText("被投资单位(" + (position + 1) + ")");

            holder.nsrsbhView.setText(PbUtils.getStringFromMap(info, "btzdwnsrsbh"));
            holder.nsrmcView.setText(PbUtils.getStringFromMap(info, "btzdwnsrmc"));
            holder.fpblEdit.setText(PbUtils.getStringFromMap(info, "fpbl"));
            holder.fpblEdit.addTextChangedListener(new DoubleTextWatcher(){
                @Override
                public void afterTextChanged(Editable s) {
                    // fpbl is kept as text; validateInput reads it back as a double through
                    // PbUtils.getDoubleFromMap.
                    info.put("fpbl", s.toString());
                }
            });

            holder.ynssdeEdit.setText(PbUtils.getStringFromMap(info, "ynssde"));
            holder.ynssdeEdit.addTextChangedListener(new DoubleTextWatcher(){
                @Override
                public void afterTextChanged(Editable s) {
                    info.put("ynssde", s.toString());
                }
            });

            holder.nsrsbhView.setOnClickListener(new View.OnClickListener() { // 请输入社会信用代码
                @Override
                public void onClick(View v) {
                    showIdInputDialog(position);
                }
            });

            // Rows without an sfhjd key hide the choice; rows with it lock the taxpayer number and
            // the ratio.
            if (!info.containsKey("sfhjd")){ // 隐藏是否汇缴地
                holder.sfhjdLayout.setVisibility(View.GONE);
            } else { // 包含这个key时需要选择是否汇缴地，同时不能编辑纳税人识别号和分配比例
                holder.nsrsbhView.setClickable(false);
                holder.fpblEdit.setFocusable(false);
                // Any value other than "Y" gets the "no" styling.
                setYesNoState(holder.yesView, holder.noView, (String) info.get("sfhjd"));
            }

            holder.yesView.setOnClickListener(new View.OnClickListener() {  // 是
                @Override
                public void onClick(View v) {
                    // 其余单位改为“否”，当前单位设为“是”
                    for (Map<String, Object> item : investedUnits) {
                        if (item.containsKey("sfhjd")) {
                            item.put("sfhjd", "N");
                        }
                        info.put("sfhjd", "Y");
                    }

                    refreshList();
                }
            });
            holder.noView.setOnClickListener(new View.OnClickListener() {  // 否
                @Override
                public void onClick(View v) {
                    // Only this unit changes, so choosing "no" on the unit holding "Y" leaves none
                    // and blocks Next.
                    info.put("sfhjd", "N");
                    refreshList();
                }
            });

            return convertView;
        }

        /**
         * 编辑纳税人识别号
         */
        private void showIdInputDialog(final int position) {
            // The entered number goes straight to queryTaxpayer for the row that was tapped.
            new InputContentDialog(mActivity, "请输入纳税人识别号(社会信用代码)", false, new InputContentDialog.onInputCompletedListener() {
                @Override
                public void onInputCompleted(String nsrsbh) {
                    queryTaxpayer(nsrsbh, position);
                }
            }).show();
        }


        /**
         * 根据纳税人识别号，查询登记信息
         */
        private void queryTaxpayer(String nsrsbh, final int position) {
            AnimDialogHelper.alertProgressMessage(mActivity);
            Map paramsMap = new HashMap();
            // The request sends the taxpayer number and a fixed gdslxDm inside an XML fragment
            // under key s, together with the transaction id.
            paramsMap.put("s", "<nsrsbh>" + nsrsbh + "</nsrsbh><gdslxDm>2</gdslxDm>");
            paramsMap.put("tranId", "SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH");
            RemoteServiceInvoker.invokeService("D6666", paramsMap, new ServiceResponseHandler(activity) {
                @Override
                public void handleResult(Object result) {
                    // The progress dialog opened above is dismissed as soon as the response
                    // arrives.
                    AnimDialogHelper.dismiss();
                    Map<String, Object> resultMap = (Map<String, Object>) result;
                    Map mm = (Map) resultMap.get("nsrxxGrid");
                    if (mm != null) {

                        Object nsr = mm.get("nsrxxGridlb");
                        // A list result needs a choice: the dialog shows the raw list, and the
                        // chosen index is read from list, parsed from the same data in the same
                        // order.
                        if (nsr instanceof List) {
                            final List<Nsrdjxx> list = JSONUtils.parseList(JSONUtils.toJson(nsr), Nsrdjxx.class);
                            nsrDialog = new nsrxxdiolog(mActivity, "纳税人信息列表", (List) nsr, new nsrxxdiolog.OnListener() {
                                @Override
                                public void onItemSelected(int index, String fwyzm) {
                                    nsrDialog.dismiss();
                                    Nsrdjxx nsrdjxx = list.get(index);
                                    fillTaxpayer(nsrdjxx, position);
                                }
                            });
                            nsrDialog.show();
                        } else {
                            // A single record is parsed and filled in with no dialog.
                            Nsrdjxx nsrdjxx = JSONUtils.parseBean(JSONUtils.toJson(nsr), Nsrdjxx.class);
                            fillTaxpayer(nsrdjxx, position);
                        }

                    } else {
                        toast("未查询到纳税人信息");
                    }
                }
            });
        }

        /**
         * 将查询得到的纳税人信息填充到投资单位信息中
         */
        private void fillTaxpayer(Nsrdjxx nsrdjxx, int position) {
            investedUnits.get(position).put("btzdwnsrsbh", nsrdjxx.getNsrsbh());
            investedUnits.get(position).put("btzdwnsrmc", nsrdjxx.getNsrmc());
            // Under sdxmFlag 2 the lookup also sets the ratio to "100".
            if (activity.homeFragment.sdxmFlag == 2) { // 非生产经营所得，分配比例填写100
                investedUnits.get(position).put("fpbl", "100");
            }

            // Redraws so the filled number and name show, and btzdwnsrmc now passes
            // validateInput's presence check.
            refreshList();
        }

        private void setYesNoState(TextView yesView, TextView noView, String sfhjd) {
            // Mirrors setPaymentTab's styling, but for one row's sfhjd value instead of the
            // activity flag.
            if (sfhjd.equals("Y")) {
                yesView.setTextColor(getResources().getColor(R.color.white));
                yesView.setBackgroundResource(R.color.T7);
                noView.setTextColor(getResources().getColor(R.color.T7));
                noView.setBackgroundResource(R.drawable.radius_white_right_corners);
            } else { // 'N'
                yesView.setTextColor(getResources().getColor(R.color.T7));
                yesView.setBackgroundResource(R.drawable.radius_white_left_corners);
                noView.setTextColor(getResources().getColor(R.color.white));
                noView.setBackgroundResource(R.color.T7);
            }
        }


        /**
         * Holds a row's child views, looked up once per inflated row and stored as its tag.
         */
        class ViewHolder {
            View itemView;
            TextView titleView;
            TextView nsrsbhView;
            TextView nsrmcView;
            TextView yesView;
            TextView noView;
            EditText fpblEdit;
            EditText ynssdeEdit;
            ImageView deleteIcon;
            View sfhjdLayout; // 是否汇缴地

            public ViewHolder(View itemView) {
                this.itemView = itemView;
                titleView = (TextView) this.itemView.findViewById(R.id.tv_title);
                nsrsbhView = (TextView) this.itemView.findViewById(R.id.tv_nsrsbh);
                nsrmcView = (TextView) this.itemView.findViewById(R.id.tv_nsrmc);
                yesView = (TextView) this.itemView.findViewById(R.id.tv_yes);
                noView = (TextView) this.itemView.findViewById(R.id.tv_no);
                fpblEdit = (EditText) this.itemView.findViewById(R.id.et_fpbl);
                ynssdeEdit = (EditText) this.itemView.findViewById(R.id.et_ynssde);
                deleteIcon = (ImageView) this.itemView.findViewById(R.id.iv_delete);
                sfhjdLayout = this.itemView.findViewById(R.id.ll_sfhjd);
            }
        }
    }


}
