/*
 * Edits the material-information record of a financial-accounting filing as a form of picker
 * fields. loadData takes the "zlxx" argument map and binds text watchers. It then builds the
 * option lists and fills each field from a stored name, or resolves the name from its code locally
 * or through DMUtils queries. Each picker writes a code/name pair into data. A new depreciation
 * category refilters the subcategory options, and a new report subcategory reloads the
 * report-detail options. On confirm, if every checked field shows text, data goes to the ListMapHd
 * with kind 1 and the screen closes, so setListMapHd must be called first.
 */
package com.zaldavan.gxydbs.module.bsfw.cwkjzdba;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.MyTextWatcher;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.ListMapHd;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资料信息
 */
public class ZlxxNewFragment extends BaseFragment {

    @ViewInject(R.id.tv_zlxx_dzyhptxffmc)
    private TextView tvDzyhptxffmc;
    @ViewInject(R.id.tv_zlxx_zjffdlmc)
    private TextView tvZjffdlmc;
    @ViewInject(R.id.tv_zlxx_zjffxlmc)
    private TextView tvZjffxlmc;
    @ViewInject(R.id.tv_zlxx_cbhsffmc)
    private TextView tvCbhsffmc;
    @ViewInject(R.id.tv_zlxx_cwbbbsxl)
    private TextView tvCwbbbsxl;
    @ViewInject(R.id.tv_zlxx_cwbbbsmx)
    private TextView tvCwbbbsmx;

    private ListMapHd listMapHd;
    /**
     * Depreciation categories; loadOptions fills it with two fixed entries, codes "10" and "20".
     */
    private List<Map<String, Object>> dlOptions = new ArrayList<>();
    /**
     * Depreciation subcategories, rebuilt by filterXlOptions from
     * CwkjzdbaDeatailFragment.DM_GY_GDZCZJFS.
     */
    private List<Map<String, Object>> xlOptions = new ArrayList<>();
    /**
     * Report subcategories, replaced by the remote query result in loadOptions.
     */
    private List<Map<String, Object>> bsxlOptions = new ArrayList<>();
    /**
     * Report-detail options, replaced on every loadBsmxOptions callback.
     */
    private List<Map<String, Object>> bsmxOptions = new ArrayList<>();
    /**
     * Form values: "*Dm" keys hold codes and matching "*mc" keys hold display names.
     */
    private Map<String, Object> data = new HashMap<>();
    private Boolean needProgress = false; //财务报表报送小类发生变化后需要弹出窗口

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cwkjzdba_zlxx, container, false);
        ViewUtils.inject(this, view);
        loadData();
        return view;
    }

    private void loadData() {
        // The "zlxx" argument must be a HashMap; everything below reads and writes only data.
        data = PbUtils.deepCopy((HashMap<String, Object>) getArguments().get("zlxx"));
        // Watchers are bound before fillTexts, so the texts it sets already trigger
        // filterXlOptions and loadBsmxOptions. loadOptions also runs first because fillTexts looks
        // up category names in dlOptions.
        bindListeners();
        loadOptions();
        fillTexts();
    }

    private void loadOptions() {
        Map<String, Object> zxzjffData = new HashMap<>();
        zxzjffData.put("code", "10");
        zxzjffData.put("text", "直线折旧法");
        Map<String, Object> jszjffData = new HashMap<>();
        jszjffData.put("code", "20");
        jszjffData.put("text", "加速折旧法");
        dlOptions.add(zxzjffData);
        dlOptions.add(jszjffData);

        // Subcategories are only queried when an accounting-system code is present, so without it
        // bsxlOptions stays empty and that picker only shows a toast.
        if (data.get("kjzdzzDm") != null) {
            DMUtils.queryDictsWithSharedName(mActivity, "CS_DZSWJ_KJZZYBSXLDZB", new String[]{"kjzdzz_dm"}, new List[]{Arrays.asList(data.get("kjzdzzDm"))}, new CallbackWithObjectHandler() {
                @Override
                public void onCallback(Object obj) {
                    Map dicts = (Map) obj;
                    bsxlOptions = (List<Map<String, Object>>) dicts.get("CS_DZSWJ_KJZZYBSXLDZB");
                    // Exactly one subcategory, and none stored yet, means it is selected
                    // automatically and its detail options are loaded.
                    if (bsxlOptions.size() == 1 && !data.containsKey("zlbsxlDm")) {
                        String code = bsxlOptions.get(0).get("code") + "";
                        String text = bsxlOptions.get(0).get("text") + "";
                        data.put("zlbsxlDm", code);
                        data.put("zlbsxlmc", text);
                        tvCwbbbsxl.setText(text);
                        loadBsmxOptions();
                    }
                }
            });
        }
    }

    private void fillTexts() {
        // A stored name wins. Otherwise the name is derived from the code and also saved, so the
        // next screen gets both. An empty map leaves every field blank.
        if (data.size() > 0) {
            if (data.containsKey("dzyhptxffmc")) {
                tvDzyhptxffmc.setText(WdsbUtils.toNonNullString(data.get("dzyhptxffmc")));
            } else {
                String text = findTextByCode(CwkjzdbaDeatailFragment.DM_GY_DZYHPTXFF, WdsbUtils.toNonNullString((Object) (data.get("dzyhptxffDm") + "")));
                tvDzyhptxffmc.setText(text);
                data.put("dzyhptxffmc", text);
            }
            if (data.containsKey("zjfsdlmc")) {
                tvZjffdlmc.setText(WdsbUtils.toNonNullString(data.get("zjfsdlmc")));
            } else {
                // findTextByCode returns the code itself on no match. For example, a stored "30"
                // would show as "30".
                String text = findTextByCode(dlOptions, WdsbUtils.toNonNullString(data.get("zjfsdlDm")));
                tvZjffdlmc.setText(text);
                data.put("zjfsdlmc", text);
            }

            tvCbhsffmc.setText(WdsbUtils.toNonNullString(data.get("cbhsffmc")));
            tvCwbbbsxl.setText(WdsbUtils.toNonNullString(data.get("zlbsxlmc")));
            tvCwbbbsmx.setText(WdsbUtils.toNonNullString(data.get("zlbsmxmc")));

            if (data.containsKey("zjfsxlmc")) {
                tvZjffxlmc.setText(WdsbUtils.toNonNullString(data.get("zjfsxlmc")));
            } else {
                // One request resolves four names from their codes. Each non-null list's first
                // text replaces the displayed and stored name, including names already set just
                // above.
                DMUtils.queryDictsWithParams(mActivity, new String[]{"DM_GY_GDZCZJFS", "DM_DJ_CBHSFF", "CS_DZSWJ_KJZZYBSXLDZB", "CS_DZSWJ_BSXLYBDBSMXDZB"}, new String[]{"gdzczjfs_dm", "cbhsff_dm", "zlbsxl_dm", "bsmx_dm"}, new List[]{Arrays.asList(data.get("zjfsxlDm")), Arrays.asList(data.get("cbhsffDm")), Arrays.asList(data.get("zlbsxlDm")), Arrays.asList(data.get("zlbsmxDm"))}, new CallbackWithObjectHandler() {
                    @Override
                    public void onCallback(Object obj) {
                        Map dicts = (Map) obj;
                        if (dicts.get("DM_GY_GDZCZJFS") != null) {
                            List<Map<String, Object>> list = (List<Map<String, Object>>) dicts.get("DM_GY_GDZCZJFS");
                            setTextAndStore(list, tvZjffxlmc, "zjfsxlmc");
                        }
                        if (dicts.get("DM_DJ_CBHSFF") != null) {
                            List<Map<String, Object>> list = (List<Map<String, Object>>) dicts.get("DM_DJ_CBHSFF");
                            setTextAndStore(list, tvCbhsffmc, "cbhsffmc");
                        }
                        if (dicts.get("CS_DZSWJ_KJZZYBSXLDZB") != null) {
                            List<Map<String, Object>> list = (List<Map<String, Object>>) dicts.get("CS_DZSWJ_KJZZYBSXLDZB");
                            setTextAndStore(list, tvCwbbbsxl, "zlbsxlmc");
                        }
                        if (dicts.get("CS_DZSWJ_BSXLYBDBSMXDZB") != null) {
                            List<Map<String, Object>> list = (List<Map<String, Object>>) dicts.get("CS_DZSWJ_BSXLYBDBSMXDZB");
                            setTextAndStore(list, tvCwbbbsmx, "zlbsmxmc");
                        }
                    }
                });
            }
        }
    }

    private void bindListeners() {
        //监听折旧方法（大类）变化，刷新小类选项
        tvZjffdlmc.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                filterXlOptions();
            }
        });

        tvCwbbbsxl.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                loadBsmxOptions();
            }
        });
    }

    private void filterXlOptions() {
        // Runs only when the full subcategory list is loaded and a category is set; otherwise
        // xlOptions keeps its previous contents.
        if (CwkjzdbaDeatailFragment.DM_GY_GDZCZJFS.size() > 0 && data.containsKey("zjfsdlDm")) {
            List<Map<String, Object>> zx = new ArrayList<>();
            List<Map<String, Object>> other = new ArrayList<>();
            xlOptions.clear();
            for (Map<String, Object> one : CwkjzdbaDeatailFragment.DM_GY_GDZCZJFS) {
                // Category "10" keeps entries whose pcode is "11" or "12"; any other category
                // keeps only the rest. For example, with "20" an entry with pcode "21" stays and
                // one with "11" is dropped.
                if (data.get("zjfsdlDm").equals("10") && (one.get("pcode").equals("11") || one.get("pcode").equals("12"))) {
                    zx.add(one);
                } else if (one.get("pcode").equals("11") || one.get("pcode").equals("12")) {
                } else {
                    other.add(one);
                }
            }
            if (data.get("zjfsdlDm").equals("10"))
                xlOptions.addAll(zx);
            else
                xlOptions.addAll(other);
        }
    }


    private void setTextAndStore(List<Map<String, Object>> list, TextView textView, String field) {
        // Only the first entry is used; an empty list leaves both the view and data unchanged.
        if (list.size() > 0) {
            String text = WdsbUtils.toNonNullString(list.get(0).get("text"));
            textView.setText(text);
            data.put(field, text);
        }

    }

    private void loadBsmxOptions() {
        // The old detail name is cleared first, so a blank subcategory leaves the detail field
        // empty too.
        tvCwbbbsmx.setText("");
        if (tvCwbbbsxl.getText().toString().isEmpty())
            return;

        // needProgress is only set once the user picks a subcategory, so the automatic loads
        // during setup show no progress dialog.
        if (needProgress)
            AnimDialogHelper.alertProgressMessage(mActivity);
        DMUtils.queryDictsWithSharedName(mActivity, "CS_DZSWJ_BSXLYBDBSMXDZB", new String[]{"zlbsxl_dm"}, new List[]{Arrays.asList(data.get("zlbsxlDm"))}, new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object obj) {
                // The progress dialog is dismissed here whether or not it was shown.
                AnimDialogHelper.dismiss();
                Map dicts = (Map) obj;
                bsmxOptions = (List<Map<String, Object>>) dicts.get("CS_DZSWJ_BSXLYBDBSMXDZB");
                // A single detail option is selected automatically; with several, the user must
                // choose one.
                if (bsmxOptions.size() == 1) {
                    String code = bsmxOptions.get(0).get("code") + "";
                    String text = bsmxOptions.get(0).get("text") + "";
                    data.put("zlbsmxDm", code);
                    data.put("zlbsmxmc", text);
                    tvCwbbbsmx.setText(text);
                }
            }
        });
    }

    @OnClick({R.id.tv_zlxx_dzyhptxffmc, R.id.tv_zlxx_zjffdlmc, R.id.tv_zlxx_zjffxlmc, R.id.tv_zlxx_cbhsffmc,
            R.id.tv_zlxx_cwbbbsxl, R.id.tv_zlxx_cwbbbsmx, R.id.btn_sure})
    public void onBtnClicks(View v) {
        // Each field opens a picker with its own option list plus the data keys that get the
        // chosen code and name.
        switch (v.getId()) {
            case R.id.tv_zlxx_dzyhptxffmc:
                showPicker("低值易耗品摊销方法", CwkjzdbaDeatailFragment.DM_GY_DZYHPTXFF, "dzyhptxffDm", "dzyhptxffmc", tvDzyhptxffmc);
                break;
            case R.id.tv_zlxx_zjffdlmc:
                showPicker("折旧方法（大类）", dlOptions, "zjfsdlDm", "zjfsdlmc", tvZjffdlmc);
                break;
            case R.id.tv_zlxx_zjffxlmc:
                showPicker("折旧方法（小类）", xlOptions, "zjfsxlDm", "zjfsxlmc", tvZjffxlmc);
                break;
            case R.id.tv_zlxx_cbhsffmc:
                showPicker("成本核算方法", CwkjzdbaDeatailFragment.DM_DJ_CBHSFF, "cbhsffDm", "cbhsffmc", tvCbhsffmc);
                break;
            case R.id.tv_zlxx_cwbbbsxl:
                showPicker("财务报表报送小类", bsxlOptions, "zlbsxlDm", "zlbsxlmc", tvCwbbbsxl);
                break;
            case R.id.tv_zlxx_cwbbbsmx:
                showPicker("财务报表报送明细", bsmxOptions, "zlbsmxDm", "zlbsmxmc", tvCwbbbsmx);
                break;
            case R.id.btn_sure:
                if (isFormComplete()) {
                    List<Map<String, Object>> maps = new ArrayList<>();
                    // data itself is handed over, so the listener receives this fragment's map and
                    // not a copy.
                    maps.add(data);
                    listMapHd.onListChanged(maps, 1);
                    mActivity.onBackPressed();
                } else {
                    toast("页面有必录项未填写");
                }
                break;
        }
    }

    /**
     * Checks the text shown in the views, not the values in data, and returns false at the first
     * empty one.
     */
    private Boolean isFormComplete() {
        if (tvDzyhptxffmc.getText().toString().isEmpty())
            return false;
        if (tvZjffdlmc.getText().toString().isEmpty())
            return false;
        if (tvZjffxlmc.getText().toString().isEmpty())
            return false;
        if (tvCwbbbsxl.getText().toString().isEmpty())
            return false;
        if (tvCwbbbsxl.getText().toString().isEmpty())
            return false;
        if (tvCwbbbsmx.getText().toString().isEmpty())
            return false;
        return true;
    }

    private void showPicker(String title, List<Map<String, Object>> options, final String field, final String field2, final TextView ID) {
        // An empty option list only shows a toast; this covers lists whose query has not returned
        // or found nothing.
        if (options.size() == 0) {
            toast(title + "没有数据");
            return;
        }
        PbUtils.showCallDmDialog(mActivity, title, options, new CallDm() {
            @Override
            public void onPairSelected(String code, String text) {
                // Views are compared by reference to find the special fields. needProgress is set
                // before setText because setting the subcategory text fires the watcher that calls
                // loadBsmxOptions.
                if (ID == tvCwbbbsxl) {
                    needProgress = true;
                }
                // The code is stored before the text is set, so watchers triggered by setText
                // already see the new code in data.
                data.put(field, code);
                data.put(field2, text);
                ID.setText(text);

                // A new category clears the subcategory text, because the old choice may not be
                // among the refiltered options.
                if (ID == tvZjffdlmc) {
                    tvZjffxlmc.setText("");
                    filterXlOptions();
                }
            }
        });
    }

    /**
     * Same code-to-text lookup as above: first match on "code", or the code unchanged when none
     * matches.
     */
    private String findTextByCode(List<Map<String, Object>> options, String code) {
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).get("code").equals(code)) {
                return options.get(i).get("text") + "";
            }
        }
        return code;
    }

    /**
     * The receiver used on confirm; it must be set before the user presses the confirm button.
     */
    public void setListMapHd(ListMapHd listMapHd) {
        this.listMapHd = listMapHd;
    }
}
