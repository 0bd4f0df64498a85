/*
 * Edits a natural person's basic registration data for the owning GrsdsZrrDjxxLrActivity. The
 * fragment works on formData and employerList, which come from PbUtils deep-copy calls on the
 * activity's allMap and rzsgdwList. It fills the views from them, then lets the user change the
 * taxpayer type, birth place, birth date, gender and employer entries. Only a submit that passes
 * validation assigns both back to the activity, marks "zrrjcxx" complete on the home fragment and
 * pops the back stack. Employer entries are filled by a remote lookup on a typed tax ID.
 */
package com.zaldavan.gxydbs.module.bsfw.grsds_zrrdjxxlr;

import android.os.Bundle;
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
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.zzszyfpdk.nsrxxdiolog;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GrsdsZrrDjxxLrZrrjcxxFragment extends BaseFragment {

    @ViewInject(R.id.tv_sfzjlx)
    private TextView tvIdType;
    @ViewInject(R.id.tv_sfzjhm)
    private TextView tvIdNumber;
    @ViewInject(R.id.et_zrrxm_chinese)
    private TextView etChineseName;
    @ViewInject(R.id.et_zrrxm_english)
    private EditText etEnglishName;
    @ViewInject(R.id.tv_nsrlx)
    private TextView tvTaxpayerType;
    @ViewInject(R.id.tv_gj)
    private TextView tvCountry;
    @ViewInject(R.id.tv_csd)
    private TextView tvBirthPlace;
    @ViewInject(R.id.tv_csrq)
    private TextView tvBirthDate;
    @ViewInject(R.id.lv_rzsgdwxx)
    private ListView lvEmployers;
    @ViewInject(R.id.tv_nan)
    private TextView tvMale;
    @ViewInject(R.id.tv_nv)
    private TextView tvFemale;
    /**
     * Kept as a field so the item-selected callback built inside the query response can dismiss
     * the same dialog it belongs to.
     */
    private nsrxxdiolog nsrxxDialog;
    private GrsdsZrrDjxxLrActivity activity;
    /**
     * Working form map for this screen; keys such as zwxm, nsrlx, nsrlxMC, gjdq, csd, csrq and xb
     * are read and written here until submit hands it to the activity.
     */
    private Map<String, Object> formData;
    /**
     * Working employer rows; each map carries rzsgdwnsrsbh, rzsgdwdjxh and rzsgdwmc once filled by
     * a lookup, and starts empty when added by the user.
     */
    private List<Map<String, Object>> employerList;
    private RzsgdwAdapter employerAdapter;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grsds_zrrdjxxlr_zrrjcxx, null);
        ViewUtils.inject(this, view);
        activity = (GrsdsZrrDjxxLrActivity) getActivity();
        // formData and employerList are taken from the activity here; submit is the only place
        // that assigns them back to activity.allMap and activity.rzsgdwList.
        formData = PbUtils.deepCopy((HashMap) activity.allMap);
        employerList = PbUtils.deepCopyList(activity.rzsgdwList);
        setTitle("自然人基础信息");
        // Runs last because it needs both the injected views and the two working collections.
        fillViews();
        return view;
    }

    private void fillViews() {
        // On this first call the adapter is created and attached to the list view.
        refreshEmployerList();
        tvIdType.setText(PbUtils.getStringFromMap(formData, "sfzjlxMc"));
        tvIdNumber.setText(PbUtils.getStringFromMap(formData, "sfzjhm"));
        // The Chinese name cannot be typed into; its text comes only from formData or, when zwxm
        // is absent, the current user's nsrmc.
        etChineseName.setFocusable(false);
        etChineseName.setText(PbUtils.getStringFromMap(formData, "zwxm"));
        if (!PbUtils.isValuePresent(formData, "zwxm")){
            etChineseName.setText(GlobalVar.getInstance().getCurrentUser().getNsrmc());
        }
        etEnglishName.setText(PbUtils.getStringFromMap(formData, "ywxm"));
        tvTaxpayerType.setText(PbUtils.getStringFromMap(formData, "nsrlxMC"));
        // The default is written into formData, not just shown, so validateRequiredFields finds
        // gjdq present even if the user never touches the country.
        if (!PbUtils.isValuePresent(formData, "gjdq")) {
            // 默认中国
            formData.put("gjdq", "156");
            formData.put("gjdqMc", "中华人民共和国");
        }
        tvCountry.setText(PbUtils.getStringFromMap(formData, "gjdqMc"));
        // setGender also stores xb back into formData; any value other than "1" gets the female
        // styling.
        setGender(PbUtils.getStringFromMap(formData, "xb"));
        tvBirthPlace.setText(PbUtils.getStringFromMap(formData, "csdMc"));
        tvBirthDate.setText(PbUtils.getStringFromMap(formData, "csrq"));
        tvBirthDate.setText(PbUtils.getStringFromMap(formData, "csrq"));
    }

    @OnClick({R.id.btn_sure, R.id.ll_add_rzsgdwxx, R.id.tv_csd, R.id.tv_csrq, R.id.tv_nan, R.id.tv_nsrlx, R.id.tv_nv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sure:
                // Must run before submit, because validation reads formData and the name, country,
                // birth place and date live only in the views until collected.
                collectFormData();
                submit();
                break;
            case R.id.tv_nsrlx:
                // The chosen list is stored on the activity at once, outside the submit path;
                // collectCheckedTexts then fills nsrlx and nsrlxMC in formData from the checked
                // items.
                new MultipleSelectDiolog(mActivity, "纳税人类型", activity.nsrlxDmList, new MultipleSelectDiolog.onSelectedListener() {
                    @Override
                    public void onSelected(List<Map<String, Object>> nsrlxDmList) {
                        activity.nsrlxDmList = nsrlxDmList;
                        PbUtils.collectCheckedTexts(formData,"nsrlx","nsrlxMC",nsrlxDmList);
                        tvTaxpayerType.setText(PbUtils.getStringFromMap(formData, "nsrlxMC"));
                    }
                }).show();
                break;
            case R.id.tv_csrq:
                // The picker writes straight into tvBirthDate; the value reaches formData only
                // through collectFormData.
                DateUtils.showDatePicker(mActivity, "1985-01-01", tvBirthDate);
                break;
            case R.id.tv_csd:
                // The chosen place is shown in tvBirthPlace; collectFormData takes its code from
                // the view's tag and its name from the text.
                PbUtils.showTcxsDialog(mActivity, "选择出生地", tvBirthPlace, activity.allDmData.get("dm_gy_gjhdq"));
                break;
            case R.id.ll_add_rzsgdwxx:
                // The blank row fails validateEmploymentInfo (no rzsgdwmc) until a tax ID lookup
                // fills it.
                employerList.add(new HashMap<String, Object>());
                refreshEmployerList();
                break;
            case R.id.tv_nan:
                setGender("1");
                break;
            case R.id.tv_nv:
                setGender("2");
                break;
            default:
                break;
        }
    }

    private void submit() {
        // Both validators return concatenated messages, so an empty result means every check
        // passed.
        String errorMessage = validateRequiredFields();
        errorMessage += validateEmploymentInfo();
        if (TextUtils.isEmpty(errorMessage)) {
            // 所有必填项都已填充，保存表单数据集
            activity.allMap = formData;
            activity.rzsgdwList = employerList;
            activity.homeFragment.refreshCompletedStatus("zrrjcxx");
            getFragmentManager().popBackStack();
        } else {
            AnimDialogHelper.alertConfirmMessage(mActivity, errorMessage);
        }
    }

    /**
     * 收集控件的值到formData
     */
    private void collectFormData() {
        formData.put("zwxm", etChineseName.getText().toString());
        formData.put("ywxm", etEnglishName.getText().toString());
        // The code is overwritten only when the view carries a tag, so the existing or default
        // gjdq survives when no tag was set.
        if (tvCountry.getTag() != null) {
            formData.put("gjdq", tvCountry.getTag().toString());
        }
        formData.put("gjdqMc", tvCountry.getText().toString());
        if (tvBirthPlace.getTag() != null) {
            formData.put("csd", tvBirthPlace.getTag().toString());
        }
        formData.put("csdMc", tvBirthPlace.getText().toString());
        formData.put("csrq", tvBirthDate.getText().toString());
    }

    /**
     * 验证所有必填内容是否已填写
     */
    private String validateRequiredFields() {
        // The order of messages follows HashMap iteration, which is not the insertion order.
        String errorMessage = "";
        Map<String, String> notNullFields = new HashMap<String, String>();
        notNullFields.put("zwxm", "自然人姓名(中文)");
        notNullFields.put("nsrlx", "纳税人类型");
        notNullFields.put("gjdq", "国籍");
        Set<String> fields = notNullFields.keySet();
        for (String field : fields) {
            if (!PbUtils.isValuePresent(formData, field)) {
                errorMessage += notNullFields.get(field) + "必须填写。";
            }
        }
        return errorMessage;
    }

    /**
     * All checks here are skipped when nsrlxMC is absent or empty, so incomplete employer rows
     * pass in that case. Example: nsrlxMC containing both labels with an empty employerList yields
     * the exclusivity message followed by the at-least-one message.
     */
    private String validateEmploymentInfo() {
        String errorMessage = "";
        if (formData.containsKey("nsrlxMC")
                && !TextUtils.isEmpty((CharSequence) formData.get("nsrlxMC"))) {
            String nsrlxtext = (String) formData.get("nsrlxMC");
            // The two labels differ in their first character, so each contains() test matches only
            // its own option.
            if (nsrlxtext.contains("有任职受雇单位") && nsrlxtext.contains("无任职受雇单位")) {
                errorMessage = "“纳税人类型”中“有任职受雇单位”,“无任职受雇单位(不含股东投资者)”只能选中一个，可两个都不选择。";
            }
            if (nsrlxtext.contains("有任职受雇单位")) {
                if (employerList.size() < 1) {
                    errorMessage += "“纳税人类型”选择“有任职受雇单位”，任职(受雇)单位必录至少一条。";
                }
            }
            // One-based, matching the "(n)" numbering shown in each row title, so a message for
            // row 2 points at the row titled (2).
            int counter = 1;
            for (Map<String, Object> item : employerList) {
                if (!PbUtils.isValuePresent(item, "rzsgdwmc")) {
                    errorMessage += "任职(受雇)单位信息" + counter + "未填写正确。";
                }
                counter++;
            }
        }
        return errorMessage;
    }

    /**
     * "1" highlights the male button and restyles the female one; every other value does the
     * reverse.
     */
    private void setGender(String gender) {
        formData.put("xb", gender);
        if (gender.equals("1")) {
            tvMale.setTextColor(getResources().getColor(R.color.white));
            tvMale.setBackgroundResource(R.color.T7);
            tvFemale.setTextColor(getResources().getColor(R.color.T7));
            tvFemale.setBackgroundResource(R.drawable.radius_white_right_corners);
        } else {
            tvMale.setTextColor(getResources().getColor(R.color.T7));
            tvMale.setBackgroundResource(R.drawable.radius_white_left_corners);
            tvFemale.setTextColor(getResources().getColor(R.color.white));
            tvFemale.setBackgroundResource(R.color.T7);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Restores the title when the fragment is shown again.
        if (!hidden) {
            setTitle("自然人基础信息");
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * 填充任职受雇单位列表
     */
    private void refreshEmployerList() {
        // The adapter is rebuilt only when null; row deletion nulls it so the next refresh
        // attaches a fresh adapter instead of notifying the old one.
        if (employerAdapter == null) {
            employerAdapter = new RzsgdwAdapter();
            lvEmployers.setAdapter(employerAdapter);
        } else {
            employerAdapter.notifyDataSetChanged();
        }
        // Recomputes the list height from its children after every change, since rows may have
        // been added or removed.
        PbUtils.setListViewHeightByChildren(lvEmployers, mActivity);
    }

    /**
     * index is the row position captured when the tax ID dialog was opened; the three taxpayer
     * fields overwrite that row, then the list is redrawn.
     */
    private void fillEmployerItem(final Nsrdjxx item, int index) {
        employerList.get(index).put("rzsgdwnsrsbh", item.getNsrsbh());
        employerList.get(index).put("rzsgdwdjxh", item.getDjxh());
        employerList.get(index).put("rzsgdwmc", item.getNsrmc());
        refreshEmployerList();
    }

    /**
     * Reads employerList directly, so every change to the list must be followed by
     * refreshEmployerList to show up.
     */
    class RzsgdwAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return employerList.size();
        }

        @Override
        public Object getItem(int position) {
            return employerList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(mActivity).inflate(R.layout.list_item_grsds_zrrdjxxlr_rzsgdw, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Listeners are reattached on each getView so a recycled row captures its current
            // position, not the one it was first built for.
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    employerList.remove(position);
                    // Forces refreshEmployerList to build and attach a new adapter rather than
                    // call notifyDataSetChanged.
                    employerAdapter = null;
                    refreshEmployerList();
                    toast("删除成功");
                }
            });
            final Map<String, Object> item = employerList.get(position);
            // Title is numbered position + 1, the same numbering validateEmploymentInfo uses in
            // its messages.
            holder.titleView.setText("任职(受雇)单位信息(" + (position + 1) + ")");
            holder.taxIdView.setText(PbUtils.getStringFromMap(item, "rzsgdwnsrsbh"));
            holder.taxIdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTaxIdInputDialog(position);
                }
            });
            holder.nameView.setText(PbUtils.getStringFromMap(item, "rzsgdwmc"));
            return view;
        }

        /**
         * The entered tax ID is passed on with the row position so the lookup result lands in the
         * row that was tapped.
         */
        private void showTaxIdInputDialog(final int position) {
            new InputContentDialog(mActivity, "请输入纳税人识别号(社会信用代码)", false, new InputContentDialog.onInputCompletedListener() {
                @Override
                public void onInputCompleted(String taxId) {
                    queryTaxpayerByTaxId(taxId, position);
                }
            }).show();
        }

        private void queryTaxpayerByTaxId(String taxId, final int index) {
            AnimDialogHelper.alertProgressMessage(mActivity);
            Map<String, Object> params = new HashMap<>();
            // The s parameter wraps the tax ID in an nsrsbh element and appends the output of
            // PbUtils.getGdslxDm; tranId selects the query transaction.
            params.put("s", "<nsrsbh>" + taxId + "</nsrsbh>" + PbUtils.getGdslxDm());
            params.put("tranId", "SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH");
            RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(activity) {

                @Override
                public void handleResult(Object resultObject) {
                    // The progress dialog opened before the call is closed first, before any
                    // result handling or toast.
                    AnimDialogHelper.dismiss();
                    Map<String, Object> resultInfoMap = (Map<String, Object>) resultObject;
                    Map<String, Object> nsrxxGrid = (Map<String, Object>) resultInfoMap.get("nsrxxGrid");
                    if (nsrxxGrid != null) {
                        Object nsrxxGridlb = nsrxxGrid.get("nsrxxGridlb");
                        // A list of matches opens a selection dialog; any other value is parsed as
                        // a single taxpayer and written to the row straight away.
                        if (nsrxxGridlb instanceof List) {
                            // The raw maps go to the dialog while the parsed Nsrdjxx list, in the
                            // same order, is indexed by the selected position.
                            final List<Nsrdjxx> list = JSONUtils.parseList(JSONUtils.toJson(nsrxxGridlb), Nsrdjxx.class);
                            nsrxxDialog = new nsrxxdiolog(mActivity, "纳税人信息列表", (List) nsrxxGridlb, new nsrxxdiolog.OnListener() {
                                @Override
                                public void onItemSelected(int position, String keyword) {
                                    nsrxxDialog.dismiss();
                                    Nsrdjxx item = list.get(position);
                                    fillEmployerItem(item, index);
                                }
                            });
                            nsrxxDialog.show();
                        } else {
                            Nsrdjxx nsrxx = JSONUtils.parseBean(JSONUtils.toJson(nsrxxGridlb), Nsrdjxx.class);
                            fillEmployerItem(nsrxx, index);
                        }
                    } else {
                        // Reached only when the response has no nsrxxGrid; the row is left
                        // unchanged.
                        toast("未查询到纳税人信息");
                    }
                }
            });
        }

        /**
         * Caches the row's child views so recycled rows skip the findViewById lookups.
         */
        class ViewHolder {

            View itemView;
            TextView titleView;
            TextView taxIdView;
            TextView nameView;
            ImageView deleteView;

            public ViewHolder(View itemView) {
                this.itemView = itemView;
                titleView = (TextView) itemView.findViewById(R.id.tv_title);
                taxIdView = (TextView) itemView.findViewById(R.id.tv_nsrsbh);
                nameView = (TextView) itemView.findViewById(R.id.tv_nsrmc);
                deleteView = (ImageView) itemView.findViewById(R.id.iv_delete);
            }
        }
    }
}
