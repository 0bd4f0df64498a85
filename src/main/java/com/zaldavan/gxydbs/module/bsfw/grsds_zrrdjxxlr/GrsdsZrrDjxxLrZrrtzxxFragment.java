/*
 * Lets the user edit a list of investment rows plus an investor type, then hands both back to
 * GrsdsZrrDjxxLrActivity on confirm. On creation it reads the activity's zrrtzxxList and allMap
 * through PbUtils. Only a clean validateTzzInfo writes itemList and formData back, marks the
 * "zrrtzxx" section complete and pops the fragment. A row can be filled by looking up a taxpayer
 * ID through a remote service, and loadDmData then turns the returned codes into display names and
 * redraws the list. ZrrtzxxAdapter binds the same row maps held in itemList, so tax-method choices
 * and capital amounts entered in a row go straight into the data that is validated and saved.
 */
package com.zaldavan.gxydbs.module.bsfw.grsds_zrrdjxxlr;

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
import com.zaldavan.gxydbs.base.dialog.MultipleSelectDiolog;
import com.zaldavan.gxydbs.base.dialog.ReturnMapChooseDialog;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbB.DoubleTextWatcher;
import com.zaldavan.gxydbs.module.bsfw.zzszyfpdk.nsrxxdiolog;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GrsdsZrrDjxxLrZrrtzxxFragment extends BaseFragment {

    @ViewInject(R.id.lv_zrrtzxx)
    private ListView listView;
    @ViewInject(R.id.tv_tzzlx)
    private TextView tzzlxView;

    /**
     * Host activity whose zrrtzxxList, allMap, allDmData and homeFragment this fragment reads and,
     * on confirm, writes.
     */
    private GrsdsZrrDjxxLrActivity activity;
    private ZrrtzxxAdapter adapter;
    /**
     * Kept as a field so the selection callback of the multi-result lookup can dismiss the dialog
     * it belongs to.
     */
    private nsrxxdiolog nsrDialog;

    /**
     * One map per investment row, keyed by names such as btzdwnsrsbh, btzdwmc and grgbtze; list
     * order gives the 1-based numbers shown in row titles and validation messages.
     */
    private List<Map<String,Object>> itemList = new ArrayList<>();
    /**
     * Form-level values; this fragment reads and writes the investor type code under tzzlx and its
     * display text under tzzlxMc.
     */
    private Map<String, Object> formData = new HashMap<>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grsds_zrrdjxxlr_zrrtzxx, null);
        ViewUtils.inject(this, view);

        // The cast throws ClassCastException if any other activity hosts this fragment.
        activity = (GrsdsZrrDjxxLrActivity) getActivity();
        itemList = PbUtils.deepCopyList(activity.zrrtzxxList);
        formData = PbUtils.deepCopy((HashMap) activity.allMap);
        tzzlxView.setText(PbUtils.getStringFromMap(formData, "tzzlxMc"));
        // The dictionary lookup, which also builds the adapter, runs only when rows already exist;
        // with none, the list has no adapter until the first row is added.
        if (itemList.size() > 0) loadDmData();

        setTitle("自然人投资信息");
        return view;
    }

    @OnClick({R.id.tv_tzzlx, R.id.ll_add_zrrtzxx, R.id.btn_sure})
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_tzzlx: // 投资者类型
                // Options come from the activity's cached DM_GS_TZRLXDM list, and the returned
                // list is stored back there, so the checked state is kept even before confirm;
                // collectCheckedTexts writes the chosen codes and names into formData.
                MultipleSelectDiolog tzzDialog = new MultipleSelectDiolog(mActivity, "请选择",
                        activity.allDmData.get("DM_GS_TZRLXDM"), new MultipleSelectDiolog.onSelectedListener() {
                    @Override
                    public void onSelected(List<Map<String, Object>> list) {
                        activity.allDmData.put("DM_GS_TZRLXDM", list);
                        PbUtils.collectCheckedTexts(formData, "tzzlx", "tzzlxMc", list);
                        tzzlxView.setText(PbUtils.getStringFromMap(formData, "tzzlxMc"));
                    }
                });
                tzzDialog.show();
                break;

            case R.id.ll_add_zrrtzxx: // 添加自然人投资信息
                // A new row starts as an empty map, which the adapter shows as blank fields.
                itemList.add(new HashMap<String, Object>());
                refreshAdapter();
                break;

            case R.id.btn_sure: // 确认
                // An empty string means no problems; otherwise it holds every problem found,
                // joined together.
                String msg = validateTzzInfo();
                if (TextUtils.isEmpty(msg)) {
                    // Replaces the activity's map and list with this fragment's objects and marks
                    // the section complete before leaving; on any error the user stays here and
                    // sees the alert instead.
                    activity.allMap = formData;
                    activity.zrrtzxxList = itemList;
                    activity.homeFragment.refreshCompletedStatus("zrrtzxx");
                    getFragmentManager().popBackStack();
                } else {
                    AnimDialogHelper.alertConfirmMessage(mActivity, msg);
                }
                break;
        }
    }

    // 检查投资者信息是否填写完整
    private String validateTzzInfo() {
        String msg = "";
        String tzzlxMc = PbUtils.getStringFromMap(formData, "tzzlxMc");
        // With no investor type chosen, an error arises only when rows exist, so no rows and no
        // type passes.
        if (TextUtils.isEmpty((CharSequence)formData.get("tzzlx"))) {
            if (itemList.size() > 0) {
                msg += "请选择投资者类型。";
            }
        } else {
            // 投资者类型为股东或其他投资者时，股本还必须大于0
            if (tzzlxMc.contains("股东") || tzzlxMc.contains("其他投资者")) {
                // Counts rows from 1 so messages match the row titles drawn by the adapter.
                int index = 1;
                for (Map<String,Object> item : itemList) {
                    // Only keys already in the row are examined, so the tax-method key is added
                    // empty to make sure it is checked even if never chosen.
                    if (!item.containsKey("btzdwsdszsfs")) item.put("btzdwsdszsfs", "");
                    boolean saved = true;
                    // A non-capital key passes if its value is present or it is btzdwdjxh or
                    // btzdwzgswjg; grgbtze and gsgbtzze pass only if their number is above 0.
                    // Example: grgbtze "0" parses to 0, 0 <= 0 holds, so the row is incomplete. A
                    // capital key never typed is not in the map and is not checked.
                    for (String key : item.keySet()) {
                        if (!key.equals("grgbtze") && !key.equals("gsgbtzze")) {
                            if (PbUtils.isValuePresent(item,key) || key.equals("btzdwdjxh") || key.equals("btzdwzgswjg")) continue;
                        } else if (!(PbUtils.getDoubleFromMap(item,key) <= 0)) continue;
                        saved = false;
                    }
                    if (!saved) msg += "请将自然人投资信息(" + index + ")填写完整(股本必须大于0)。";
                    index++;
                }
            } else {
                int index = 1;
                for (Map<String,Object> item : itemList) {
                    boolean saved = true;
                    // Outside the shareholder types the registration number is removed from each
                    // row, changing the rows that confirm will save.
                    item.remove("btzdwdjxh");
                    if (!item.containsKey("btzdwsdszsfs")) item.put("btzdwsdszsfs", "");
                    for (String key : item.keySet()) {
                        // Here both capital amounts are skipped, so only the non-capital fields
                        // must be present.
                        if (key.equals("grgbtze") || key.equals("gsgbtzze") || PbUtils.isValuePresent(item,key) || key.equals("btzdwdjxh") || key.equals("btzdwzgswjg")) continue;
                        saved = false;
                    }
                    // Messages add up per row: rows 1 and 3 incomplete give two sentences naming
                    // (1) and (3).
                    if (!saved) msg += "请将自然人投资信息(" + index + ")填写完整。";
                    index++;
                }
            }
        }

        return msg;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Restores the title when the fragment is shown again after being hidden.
        if (!hidden) setTitle("自然人投资信息");
        super.onHiddenChanged(hidden);
    }

    // 刷新自然人投资信息Adapter
    private void refreshAdapter() {
        // The adapter is created on the first refresh; later calls only notify it.
        if (adapter == null) {
            adapter = new ZrrtzxxAdapter();
            listView.setAdapter(adapter);
        }

        else adapter.notifyDataSetChanged();
        // Runs after both branches so the list height follows every change in row count or
        // content.
        PbUtils.setListViewHeightByChildren(listView, mActivity);
    }

    // 显示输入纳税人识别号对话框
    private void showTaxIdDialog(final int position) {
        // The entered ID goes on with the row position captured when the dialog opened.
        InputContentDialog taxIdDialog = new InputContentDialog(mActivity, "请输入纳税人识别号(社会信用代码)", false,
                new InputContentDialog.onInputCompletedListener() {
                    @Override
                    public void onInputCompleted(String inputContent) {
                        queryTaxpayerInfo(inputContent, position);
                    }
                });
        taxIdDialog.show();
    }

    // 查询纳税人信息
    private void queryTaxpayerInfo(String taxIdentifier, final int position) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        // The request's s field carries the XML with the escaped ID followed by the
        // PbUtils.getGdslxDm() value; tranId names the lookup sent to service D6666.
        Map dataMap = new HashMap<>();
        // 用户输入需转义后才能拼入XML请求
        dataMap.put("s", "<nsrsbh>" + TextUtils.htmlEncode(taxIdentifier) + "</nsrsbh>" + PbUtils.getGdslxDm());
        dataMap.put("tranId", "SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH");
        RemoteServiceInvoker.invokeService("D6666", dataMap,
                new ServiceResponseHandler(activity) {
                    @Override
                    public void handleResult(Object o) {
                        Map<String, Object> map = (Map<String, Object>) o;
                        // The response is unwrapped to nsrxxGrid; when that is missing there is no
                        // match and the alert below is shown.
                        map = (Map<String, Object>) map.get("nsrxxGrid");
	                    if (map != null) {
                        AnimDialogHelper.dismiss();
                        // nsrxxGridlb is a List when several taxpayers match and a single object
                        // when one does, so the two branches parse it differently.
                        Object object = map.get("nsrxxGridlb");

                        if (object instanceof List) { // 有多个返回值
                            // The dialog shows the raw list while the parsed list supplies the
                            // fields, so index i picks the same taxpayer in both.
                            final List<Nsrdjxx> list = JSONUtils.parseList(JSONUtils.toJson(object), Nsrdjxx.class);
                            nsrDialog = new nsrxxdiolog(mActivity, "纳税人信息列表", (List)object,
                                    new nsrxxdiolog.OnListener() {
                                @Override
                                public void onItemSelected(int i, String nsrmc) {
                                    nsrDialog.dismiss();
                                    Nsrdjxx nsrdjxx = list.get(i);
                                    // Fills the row that started the lookup with ID, registration
                                    // number, name, address, postal code, registration-type and
                                    // industry codes, and tax office name.
                                    itemList.get(position).put("btzdwnsrsbh", nsrdjxx.getNsrsbh());
                                    itemList.get(position).put("btzdwdjxh", nsrdjxx.getDjxh());
                                    itemList.get(position).put("btzdwmc", nsrdjxx.getNsrmc());
                                    itemList.get(position).put("btzdwdz", nsrdjxx.getScjydz());
                                    itemList.get(position).put("btzdwyzbm", nsrdjxx.getScjydyzbm());
                                    itemList.get(position).put("btzdwdjzclx", nsrdjxx.getDjzclxDm());
                                    itemList.get(position).put("btzdwhy", nsrdjxx.getHyDm());
                                    itemList.get(position).put("btzdwzgswjg", nsrdjxx.getZgswjmc());
                                    itemList.get(position).put("btzdwzgswjg", nsrdjxx.getZgswjmc());
                                    // Turns the newly stored codes into display names and redraws
                                    // the list.
                                    loadDmData();
                                }
                            });

                            nsrDialog.show();
                        } else { // 有一个返回值
                            final Nsrdjxx nsrdjxx = JSONUtils.parseBean(JSONUtils.toJson(object), Nsrdjxx.class);
                            itemList.get(position).put("btzdwnsrsbh", nsrdjxx.getNsrsbh());
                            itemList.get(position).put("btzdwdjxh", nsrdjxx.getDjxh());
                            itemList.get(position).put("btzdwmc", nsrdjxx.getNsrmc());
                            itemList.get(position).put("btzdwdz", nsrdjxx.getScjydz());
                            itemList.get(position).put("btzdwyzbm", nsrdjxx.getScjydyzbm());
                            itemList.get(position).put("btzdwdjzclx", nsrdjxx.getDjzclxDm());
                            itemList.get(position).put("btzdwhy", nsrdjxx.getHyDm());
                            itemList.get(position).put("btzdwzgswjg", nsrdjxx.getZgswjmc());
                            itemList.get(position).put("btzdwzgswjg", nsrdjxx.getZgswjmc());
                            // Same fill and translation as the multi-result branch, with no choice
                            // to make.
                            loadDmData();
                        }
                    } else {
	                    AnimDialogHelper.alertConfirmMessage(mActivity, "未查询到单位信息");
                    }
                }
        });
    }

    // 查询字典代码
    private void loadDmData() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        // Dictionary names, the row fields holding codes and the name fields to fill go to DMUtils
        // with every row in itemList; btzdwdjzclxMc and btzdwhyMc are the fields the adapter
        // shows.
        String[] dmKey1 = new String[]{"dm_dj_djzclx", "dm_gy_hy"};
        String[] dmValue1 = new String[]{"btzdwdjzclx", "btzdwhy", "btzdwsdszsfs"};
        String[] dmKey2 = new String[]{"djzclx_dm", "hy_dm"};
        String[] dmValue2 = new String[]{"btzdwdjzclxMc", "btzdwhyMc"};

        DMUtils.translateDictFields(mActivity, dmKey1, dmValue1, dmKey2, dmValue2, itemList,
                new DMUtils.OnDmFinishListener() {
            @Override
            public void onFinish(Map<String, Object> data) {
                // Redrawing on success shows the translated names; on failure only the progress
                // dialog closes and the list is not redrawn.
                refreshAdapter();
                AnimDialogHelper.dismiss();
            }

            @Override
            public void onFail(RemoteServiceInvokeError err, String message) {
                AnimDialogHelper.dismiss();
            }
        });
    }

    // 自然人投资信息Adapter
    class ZrrtzxxAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return itemList.size();
        }

        @Override
        public Object getItem(int i) {

            return itemList.get(i);
        }

        @Override
        public long getItemId(int i) {

            // Row ids are just positions, so they change when a row above is deleted.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are inflated once and then reused through the ViewHolder kept in the view tag.
            if (view == null) {
                view = LayoutInflater.from(mActivity).inflate(R.layout.list_item_grsds_zrrdjxxlr_zrrtzxx, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Listeners are set again on every bind so they capture the current position and row
            // map.
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemList.remove(position);
                    // Dropping the adapter makes refreshAdapter build and set a new one, so every
                    // row is rebound and titles and captured positions follow the shorter list.
                    adapter = null;
                    refreshAdapter();
                    toast("删除成功");
                }
            });

            holder.titleView.setText("自然人投资信息" + "(" + (position + 1) + ")");
            final Map<String, Object> map = itemList.get(position);
            holder.nsrsbhView.setText(PbUtils.getStringFromMap(map, "btzdwnsrsbh"));
            holder.nsrmcView.setText(PbUtils.getStringFromMap(map, "btzdwmc"));
            holder.dwdzEdit.setText(PbUtils.getStringFromMap(map, "btzdwdz"));
            holder.yzbmEdit.setText(PbUtils.getStringFromMap(map, "btzdwyzbm"));
            holder.djzclxView.setText(PbUtils.getStringFromMap(map, "btzdwdjzclxMc"));
            holder.hyView.setText(PbUtils.getStringFromMap(map, "btzdwhyMc"));
            holder.sdszsfsView.setText(PbUtils.getStringFromMap(map, "btzdwsdszsfsMc"));
            holder.zgswjgView.setText(PbUtils.getStringFromMap(map, "btzdwzgswjg"));
            // Capital amounts are shown as text and stored back as text by the watchers below;
            // validation reads them as doubles.
            holder.grtzeEdit.setText(PbUtils.getStringFromMap(map, "grgbtze"));
            holder.gstzzeEdit.setText(PbUtils.getStringFromMap(map, "gsgbtzze"));

            holder.nsrsbhView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTaxIdDialog(position);
                }
            });

            holder.sdszsfsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReturnMapChooseDialog taxMethodDialog = new ReturnMapChooseDialog(mActivity, "选择征收方式",
                            activity.allDmData.get("dm_gy_zsfs"), "text", new ReturnMapChooseDialog.onChooseListener() {

                        @Override
                        public void onChoose(Map<String, Object> object) {
                            // Choosing nothing clears both code and name rather than keeping the
                            // old choice.
                            if (object != null) {
                                map.put("btzdwsdszsfs", object.get("code"));
                                map.put("btzdwsdszsfsMc", object.get("text"));
                            } else {
                                map.put("btzdwsdszsfs", "");
                                map.put("btzdwsdszsfsMc", "");
                            }
                            // Redraws so the new name shows in the row.
                            refreshAdapter();
                        }
                    });
                    taxMethodDialog.show();
                }
            });

            // Typing writes the text straight into this row's map under grgbtze; the super call
            // keeps DoubleTextWatcher's own handling.
            holder.grtzeEdit.addTextChangedListener(new DoubleTextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    map.put("grgbtze", s.toString());
                }
            });

            holder.gstzzeEdit.addTextChangedListener(new DoubleTextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    // Same as above, for gsgbtzze.
                    map.put("gsgbtzze", s.toString());
                }
            });

            return view;
        }

        /**
         * Caches the row's child views so reused rows skip findViewById.
         */
        class ViewHolder {
            View itemView;
            TextView titleView, nsrsbhView, nsrmcView, djzclxView, hyView, sdszsfsView, zgswjgView;
            EditText dwdzEdit, yzbmEdit, grtzeEdit, gstzzeEdit;
            ImageView deleteView;

            public ViewHolder(View view) {
                itemView = view;
                titleView = (TextView) itemView.findViewById(R.id.tv_title);
                nsrsbhView = (TextView) itemView.findViewById(R.id.tv_nsrsbh);
                nsrmcView = (TextView) itemView.findViewById(R.id.tv_nsrmc);
                djzclxView = (TextView) itemView.findViewById(R.id.tv_djzclx);
                hyView = (TextView) itemView.findViewById(R.id.tv_hy);
                sdszsfsView = (TextView) itemView.findViewById(R.id.tv_sdszsfs);
                zgswjgView = (TextView) itemView.findViewById(R.id.tv_zgswjg);
                dwdzEdit = (EditText) itemView.findViewById(R.id.et_dwdz);
                yzbmEdit = (EditText) itemView.findViewById(R.id.et_yzbm);
                grtzeEdit = (EditText) itemView.findViewById(R.id.et_grtze);
                gstzzeEdit = (EditText) itemView.findViewById(R.id.et_gstzze);
                deleteView = (ImageView) itemView.findViewById(R.id.iv_delete);
            }
        }
    }
}
