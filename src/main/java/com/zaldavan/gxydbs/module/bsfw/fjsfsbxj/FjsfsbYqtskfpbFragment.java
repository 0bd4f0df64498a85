/*
 * Lets the user split, for each zspmDm, the bqybtsfe total summed from the host activity's
 * sbxxGrid across editable rows that each carry a district, treasury, budget ratio, zsxm and zspm.
 * Rows are maps in entries: they are deep-copied in from the activity when it already holds some,
 * edited in place by the inner adapter's listeners, and handed back through setYqtList in
 * onDestroy. District and ratio dictionaries are fetched asynchronously and cached on the
 * activity, so later visits skip the queries. Typing fphybtse recomputes the row's fpbl ratio, and
 * validateInput checks that every row is filled and that each zspmDm's fphybtse values add up to
 * its grid total.
 */
package com.zaldavan.gxydbs.module.bsfw.fjsfsbxj;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.bsfw.ssjmba.CallItem;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 油气田税款分配表
 */
public class FjsfsbYqtskfpbFragment extends BaseFragment {

    /**
     * Bound by ViewUtils.inject in createViewImpl. Its height is set by hand in
     * measureListViewHeight after every refresh.
     */
    @ViewInject(R.id.lv_yqtskfp_item)
    private ListView listView;
    /**
     * Host activity, assigned at the start of loadData. Every other method reads shared state
     * through it: saved rows, dictionary caches, sbxxGrid and the validation flag.
     */
    private FjsfsbActivity activity;

    /**
     * The adapter keeps this same list object. The field is reassigned at one place in loadData,
     * before the adapter exists; after that it is only changed in place.
     */
    private List<Map<String, Object>> entries = new ArrayList<>();// 修改或新增出来的数据
    /**
     * Rows of the CS_SB_YQTFPDQGKBIDZB query, given their three name keys in the nested callback
     * and then deep-copied into the activity.
     */
    private List<Map<String, Object>> fetchedList = new ArrayList<>();// 接口初次拿到的信息
    /**
     * Holds the last blank row added by the add button.
     */
    Map<String, Object> newEntry;
    private YqtskfpbAdater adapter;
    /**
     * Code/text pairs of zsxm built from sbxxGrid, used by the zsxm picker.
     */
    private List<Map<String, Object>> zsxmList = new ArrayList<>();// 征收项目集合
    /**
     * Code/text pairs of zspm for currentZsxmDm, rebuilt on each call to showZspmPicker.
     */
    private List<Map<String, Object>> zspmList = new ArrayList<>();// 征收品目集合
    /**
     * Maps zspmDm to the formatted sumFpqybtse string. The fphybtse watcher reads it to tell when
     * an item is fully allocated, and validateInput rebuilds it before its final check.
     */
    private Map<String, Object> taxByItem = new HashMap<>();// 按征收品目的分配前应补退税额合计

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cjrbzj_yqtskfp, container, false);
        ViewUtils.inject(FjsfsbYqtskfpbFragment.this, view);
        loadData(); // 加载页面数据
        return view;
    }

    /**
     * Takes one of two paths. Saved rows are deep-copied and reconciled with the grid; otherwise
     * the dictionaries are fetched if they are not cached. Both paths then load zsxm items and
     * make sure at least one row exists.
     */
    private void loadData() {
        setTitle("油气田税款分配表");
        activity = (FjsfsbActivity) getActivity();
        listView.setVisibility(View.VISIBLE);
        if (null != activity.getYqtList() && activity.getYqtList().size() > 0) {
            // Copying means edits made here reach the activity's list only when onDestroy stores
            // entries.
            entries = PbUtils.deepCopyList(activity.getYqtList());

            //已输入的分配前应补退税额与当前合计不一致时，按合计重置该行
            for (Map<String, Object> item : entries) {
                // The total is recomputed from the current grid, so grid changes made after the
                // rows were saved are caught. Example: saved fpqybtse 100.00 while the grid now
                // sums to 120.00, so the row gets 120.00, a blank fphybtse and fpbl "0.000000".
                // Rows whose fpqybtse is zero or blank are left as they are.
                String fpqybtseSum = sumFpqybtse("" + item.get("zspmDm"));
                if (!taxByItem.containsKey(item.get("zspmDm")))
                    taxByItem.put("" + item.get("zspmDm"), fpqybtseSum);
                // toDisplayString turns null, "null" and "" into "0.00", so Double.valueOf gets a
                // number for blank rows.
                if (Double.valueOf(toDisplayString(item.get("fpqybtse"))) > 0)
                    if (!(Double.valueOf(fpqybtseSum) - Double.valueOf(toDisplayString(item.get("fpqybtse"))) == 0)) {
                        item.put("fpqybtse", fpqybtseSum);
                        item.put("fphybtse", "");
                        item.put("fpbl", "0.000000");
                    }
            }
            // The adapter is first created here, over the copied list.
            refreshList();
        } else {//初次打开或者刷新

            //获取所属区县下拉数据，并补全行政区划、国库、预算分配比例名称
            if (null == activity.getYqtAllList() || activity.getYqtAllList().size() == 0) {
                AnimDialogHelper.alertProgressMessage(mActivity);
                DMUtils.queryDictList(mActivity, "CS_SB_YQTFPDQGKBIDZB", new CallbackWithObjectHandler() {
                    @Override
                    public void onCallback(Object o) {
                        fetchedList = (List<Map<String, Object>>) o;
                        // The three code lists stay parallel to fetchedList, with one entry per
                        // row and repeats kept, and they serve as the filter values for the next
                        // query.
                        List<String> xzqhList = new ArrayList<>();
                        List<String> gkList = new ArrayList<>();
                        List<String> ysfpblList = new ArrayList<>();
                        for (Map<String, Object> item : fetchedList) {
                            xzqhList.add("" + item.get("XZQHSZ_DM"));
                            gkList.add("" + item.get("SKGK_DM"));
                            ysfpblList.add("" + item.get("YSFPBL_DM"));
                        }
                        // The three arrays line up by index: dictionary name, column key, then
                        // code list.
                        DMUtils.queryDictsWithParams(mActivity, new String[]{"DM_GY_XZQH", "DM_GY_GK", "DM_GY_YSFPBL"}, new String[]{"XZQHSZ_DM", "SKGK_DM", "YSFPBL_DM"}, new List[]{xzqhList, gkList, ysfpblList}, new CallbackWithObjectHandler() {
                            @Override
                            public void onCallback(Object o) {
                                AnimDialogHelper.dismiss();
                                Map<String, Object> submapp = (Map<String, Object>) o;
                                List<Map<String, Object>> xzqhz = (List<Map<String, Object>>) submapp.get("DM_GY_XZQH");
                                List<Map<String, Object>> skrkgk = (List<Map<String, Object>>) submapp.get("DM_GY_GK");
                                List<Map<String, Object>> ysfpbl = (List<Map<String, Object>>) submapp.get("DM_GY_YSFPBL");
                                // Each fetched row takes the text of the first dictionary entry
                                // whose code matches. A row with no match gets no name key, and
                                // the treasury list is matched on pcode while the other two use
                                // code.
                                for (Map<String, Object> item : fetchedList) {
                                    for (Map<String, Object> subxzqhz : xzqhz) {
                                        if (item.get("XZQHSZ_DM").equals(subxzqhz.get("code"))) {
                                            item.put("XZQHSZ_MC", subxzqhz.get("text"));
                                            break;
                                        }
                                    }
                                    for (Map<String, Object> subskrkgk : skrkgk) {
                                        if (item.get("SKGK_DM").equals(subskrkgk.get("pcode"))) {
                                            item.put("GK_MC", subskrkgk.get("text"));
                                            break;
                                        }
                                    }
                                    for (Map<String, Object> subysfpbl : ysfpbl) {
                                        if (item.get("YSFPBL_DM").equals(subysfpbl.get("code"))) {
                                            item.put("YSFPBL_MC", subysfpbl.get("text"));
                                            break;
                                        }
                                    }
                                }
                                // The district picker hands out further deep copies of these rows,
                                // so editing a row never changes the cached list.
                                activity.setYqtAllList(PbUtils.deepCopyList(fetchedList));
                            }
                        });
                    }
                });
            }

            //获取预算分配比例下拉详情
            if (null == activity.getYsfpblDmList() || activity.getYsfpblDmList().size() == 0)
                showYsfpblPicker(false, null, null);
        }

        // Runs on both paths, since zsxmList is kept on this fragment and not on the activity.
        loadZsxmItems();// 加载征收项目

        // Guarantees one blank row so a form is always shown. On the saved-rows path entries
        // already has rows and this is skipped.
        if (entries.size() == 0) {
            entries.add(new HashMap<>());
            refreshList();
        }
    }

    /**
     * 刷新列表
     */
    private void refreshList() {
        // A null adapter means a new one bound to the current entries. Delete and the district
        // choice null it on purpose, so every row view is rebuilt and its listeners capture
        // up-to-date positions.
        if (adapter == null) {
            adapter = new YqtskfpbAdater(entries);
            listView.setAdapter(adapter);
        } else
            adapter.notifyDataSetChanged();
        // The height is remeasured on every refresh, because rows can be added or removed.
        measureListViewHeight(listView);
    }

    /**
     * 用来计算自适应listView的高度
     */
    public void measureListViewHeight(ListView lv) {
        // calculate the window_width of current phone
        int mWindowWidth = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getWidth();
        int allListViewHeight = 0;
        ListAdapter listViewAdapter = lv.getAdapter();
        if (listViewAdapter == null)
            return;
        // Example: at density 3.0, _10dp is 30 px, so on a 1080 px wide window rows are measured
        // at no more than 1050 px.
        int _10dp = dp2px(mActivity, 10);
        // items are measured with at most the window width minus 10dp
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(mWindowWidth - _10dp, View.MeasureSpec.AT_MOST);
        View temper = null;
        for (int i = 0; i < listViewAdapter.getCount(); i++) {
            temper = listViewAdapter.getView(i, null, lv);
            // A height spec of 0 is MeasureSpec.UNSPECIFIED, so each row takes its natural height.
            temper.measure(widthMeasureSpec, 0);
            allListViewHeight += temper.getMeasuredHeight();
        }

        allListViewHeight = allListViewHeight + (lv.getDividerHeight()
                * listViewAdapter.getCount() - 1);
        // Overwrites the height in the existing layout params. Those are present because the list
        // was inflated from a layout.
        ViewGroup.LayoutParams listViewlayoutParams = lv.getLayoutParams();
        listViewlayoutParams.height = allListViewHeight;
        lv.setLayoutParams(listViewlayoutParams);
    }

    /**
     * Adds 0.5 before truncating, so the value rounds to the nearest pixel: 10dp at density 2.75
     * gives 27.5 + 0.5, which truncates to 28.
     */
    private int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @OnClick({R.id.btn_yqtskfp_qd, R.id.tv_yhs_addSkxx})
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yqtskfp_qd:// 确认按钮
                // On success validateInput has already set the flag to true. onDestroy is where
                // entries are handed to the activity.
                if (validateInput()) {
                    mActivity.onBackPressed();
                } else {
                    // 校验未通过
                    activity.setFlag(false);
                }
                break;
            case R.id.tv_yhs_addSkxx:// 添加信息
                // A new row is allowed only when every existing row has a positive fpqybtse, that
                // is, a zspm with a non-zero grid total. Example: one row still at "0.00" gives
                // the toast and no new row.
                if (entries.size() > 0)
                    for (Map<String, Object> subentry : entries)
                        if (Double.valueOf(toDisplayString(subentry.get("fpqybtse"))) <= 0.00) {
                            toast("分配前应补退税额不能为0");
                            return;
                        }
                // An empty map shows blank names and "0.00" amounts, because the adapter reads
                // through toNonNullString and toDisplayString.
                newEntry = new HashMap<>();
                entries.add(newEntry);
                refreshList();
                break;

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If nothing was entered, an empty list is stored, so the next loadData treats the visit
        // as a first opening and starts from one blank row.
        if (!hasInput())
            entries.clear();
        activity.setYqtList(entries);
    }

    /**
     * Returns true at the first row with any name set or a positive amount, and false for an empty
     * list.
     */
    private Boolean hasInput() {
        Boolean re = false;
        for (Map<String, Object> subentry : entries) {
            if (!WdsbUtils.toNonNullString(subentry.get("XZQHSZ_MC")).isEmpty())
                return true;
            if (!WdsbUtils.toNonNullString(subentry.get("YSFPBL_MC")).isEmpty())
                return true;
            if (!WdsbUtils.toNonNullString(subentry.get("zsxmMc")).isEmpty())
                return true;
            if (!WdsbUtils.toNonNullString(subentry.get("zspmMc")).isEmpty())
                return true;
            if (Double.valueOf(toDisplayString(subentry.get("fpqybtse"))) > 0.00)
                return true;
            if (Double.valueOf(toDisplayString(subentry.get("fphybtse"))) > 0.00)
                return true;
        }
        return re;
    }

    /**
     * Each row is checked in a fixed order, and the first failure shows its toast and returns
     * false. An empty list skips every check and passes.
     */
    private Boolean validateInput() {
        if (entries.size() > 0) {
            for (Map<String, Object> subentry : entries) {
                if (WdsbUtils.toNonNullString(subentry.get("XZQHSZ_MC")).isEmpty()) {
                    toast("所属区县未选择，请选择");
                    return false;
                }
                if (WdsbUtils.toNonNullString(subentry.get("YSFPBL_MC")).isEmpty()) {
                    toast("预算分配比例未选择，请选择");
                    return false;
                }
                if (WdsbUtils.toNonNullString(subentry.get("zsxmMc")).isEmpty()) {
                    toast("征收项目未选择，请选择");
                    return false;
                }
                if (WdsbUtils.toNonNullString(subentry.get("zspmMc")).isEmpty()) {
                    toast("征收品目未选择，请选择");
                    return false;
                }
                if (Double.valueOf(toDisplayString(subentry.get("fpqybtse"))) <= 0.00) {
                    toast("分配前应补退税额不能为0");
                    return false;
                }
                if (Double.valueOf(toDisplayString(subentry.get("fphybtse"))) <= 0.00) {
                    toast("分配后应补退税额未填写，请填写");
                    return false;
                }
            }

            // Cleared so that items belonging to deleted rows are not checked against stale
            // totals.
            taxByItem.clear();
            for (Map<String, Object> subentry : entries) {
                //联动计算分配前应补退税额
                String fpqybtseSum = sumFpqybtse("" + subentry.get("zspmDm"));
                taxByItem.put("" + subentry.get("zspmDm"), fpqybtseSum);
            }
            for (Map.Entry<String, Object> item : taxByItem.entrySet()) {
                String fphybtseSum = sumFphybtse(item.getKey());
                // Both sides are two-decimal strings before parsing, so the comparison is between
                // rounded values.
                if (Double.valueOf(item.getValue().toString()) - Double.valueOf(fphybtseSum) != 0) {
                    toast("已分配应补退税额合计不等于分配前应补退税额");
                    return false;
                }
            }
        }
        // The flag is set to true only here.
        activity.setFlag(true);
        return true;
    }


    // 征收项目集合
    private void loadZsxmItems() {
        // Adds one pair per grid row and then applies WdsbUtils.removeDuplicates to the list.
        List<Map<String, Object>> grid = activity.getSbxxGrid();
        for (Map<String, Object> submap : grid) {
            Map<String, Object> item = new HashMap<>();
            item.put("code", submap.get("zsxmDm"));
            item.put("text", submap.get("zsxmMc"));
            zsxmList.add(item);
        }
        WdsbUtils.removeDuplicates(zsxmList);
    }

    /**
     * Holds the zsxm whose zspm items currently fill zspmList. It starts empty, so the first zsxm
     * choice always loads its zspm items.
     */
    private String currentZsxmDm = "";

    // 征收品目集合，需要时弹出选择并联动税额
    private void showZspmPicker(final String zsxmDm, Boolean b, List<Map<String, Object>> entries, int p, TextView zspmTx, TextView fpqybtseSumTx, TextView fphybtseEdit, TextView fpblTx) {
        zspmList.clear();
        final List<Map<String, Object>> grid = activity.getSbxxGrid();
        for (Map<String, Object> submap : grid) {
            // Each grid row needs a non-null zsxmDm here, otherwise equals is called on null.
            if (submap.get("zsxmDm").equals(zsxmDm)) {
                Map<String, Object> item = new HashMap<>();
                item.put("code", submap.get("zspmDm"));
                item.put("text", submap.get("zspmMc"));
                zspmList.add(item);
            }
        }
        currentZsxmDm = zsxmDm;
        WdsbUtils.removeDuplicates(zspmList);
        if (b)
            PbUtils.showCallDmDialog(mActivity, "征收品目",
                    zspmList, new CallDm() {
                        @Override
                        public void onPairSelected(String code, String text) {
                            entries.get(p).put("zspmDm", code);
                            entries.get(p).put("zspmMc", text);
                            zspmTx.setText(text);
                            String fpqybtseSum = sumFpqybtse(code);
                            FjsfsbYqtskfpbFragment.this.entries.get(p).put("fpqybtse", fpqybtseSum);
                            fpqybtseSumTx.setText(fpqybtseSum);
                            // setText fires the amount field's TextWatcher at once, so the two
                            // puts below run after it: the stored fphybtse and fpbl end up "0.00"
                            // while the field shows the total.
                            fphybtseEdit.setText(fpqybtseSum);
                            fpblTx.setText("");
                            FjsfsbYqtskfpbFragment.this.entries.get(p).put("fphybtse", "0.00");
                            FjsfsbYqtskfpbFragment.this.entries.get(p).put("fpbl", "0.00");
                        }
                    });
    }

    // 分配前应补退税额总额
    private String sumFpqybtse(String zspmDm) {
        final List<Map<String, Object>> grid = activity.getSbxxGrid();
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> item : grid) {
            if (WdsbUtils.toNonNullString(item.get("zspmDm")).equals(zspmDm)) {
                sum = sum.add(new BigDecimal(toDisplayString(item.get("bqybtsfe"))));
            }
        }
        return NumberUtils.formatTwoDecimals(sum.doubleValue());
    }

    // 分配后应补退税额合计
    private String sumFphybtse(String zspmDm) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> item : entries) {
            if (WdsbUtils.toNonNullString(item.get("zspmDm")).equals(zspmDm))
                sum = sum.add(new BigDecimal(toDisplayString(item.get("fphybtse"))));
        }
        return NumberUtils.formatTwoDecimals(sum.doubleValue());
    }

    // 指定征收品目下某一字段的合计
    private String sumField(String zspmDm, String fieldCode) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> item : entries) {
            if (WdsbUtils.toNonNullString(item.get("zspmDm")).equals(zspmDm))
                sum = sum.add(new BigDecimal(toDisplayString(item.get(fieldCode))));
        }
        return NumberUtils.formatTwoDecimals(sum.doubleValue());
    }

    /**
     * Always queries the ratio dictionary and caches it on the activity. When b is true it also
     * opens a picker that writes the chosen code and name into the given row map and view.
     */
    private void showYsfpblPicker(final Boolean b, final Map<String, Object> subentruy, final TextView textView) {
        DMUtils.queryDictList(mActivity, "DM_GY_YSFPBL", new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object o) {
                activity.setYsfpblDmList((List) o);
                if (b) {
                    PbUtils.showCallDmDialog(mActivity, "预算分配比例",
                            activity.getYsfpblDmList(), new CallDm() {
                                @Override
                                public void onPairSelected(String code, String text) {
                                    subentruy.put("YSFPBL_DM", code);
                                    subentruy.put("YSFPBL_MC", text);
                                    textView.setText(text);
                                }
                            });
                }
            }
        });


    }

    /**
     * The "null" check covers values built by string concatenation with null. Other text comes
     * back unchanged: "12.5" stays "12.5" and is not padded.
     */
    private String toDisplayString(Object object) {
        if (null == object || object.toString().equals("null") || object.toString().isEmpty())
            return "0.00";
        return object.toString();
    }

    /**
     * Adds the fpbl of every other row with the same zspmDm. Example: 0.25 and 0.5 give "0.75",
     * which the watcher subtracts from 1.
     */
    private String sumFpblExcluding(String zspmDm, int position) {
        BigDecimal sum = BigDecimal.ZERO;
        for (int i = 0; i < entries.size(); i++) {
            if (WdsbUtils.toNonNullString(entries.get(i).get("zspmDm")).equals(zspmDm)) {
                if (i != position)
                    sum = sum.add(new BigDecimal(toDisplayString(entries.get(i).get("fpbl"))));
            }
        }
        return sum.doubleValue() + "";
    }

    /**
     * null gives "0.000000", and any other value is formatted with six decimals.
     */
    private String formatFpbl(Object object) {
        return object == null ? "0.000000" : NumberUtils.formatWithPattern("0.000000", object);
    }

    /**
     * Works on the same list as the fragment and uses the position as the id. Every getView call
     * re-attaches all listeners, because row views are reused.
     */
    class YqtskfpbAdater extends BaseAdapter {

        List<Map<String, Object>> entries;

        public YqtskfpbAdater(List<Map<String, Object>> entries) {
            this.entries = entries;
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            final ViewHolder holder;
            if (v == null) {
                v = LayoutInflater.from(mActivity).inflate(R.layout.fragment_yqtskfp_fjsfsb, null);
                holder = new ViewHolder(v);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing the last row leaves an empty list, and validateInput passes on an
                    // empty list.
                    entries.remove(position);
                    adapter = null;
                    refreshList();
                }
            });

            holder.ssqxText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity.getYqtAllList() != null) {
                        WdsbUtils.showCancelableKeyListDialog(mActivity, false, "所属区县", "XZQHSZ_DM", "XZQHSZ_MC", activity.getYqtAllList(), new CallItem() {
                            @Override
                            public void onChoose(Map<String, Object> item) {
                                // The whole row is replaced by a copy of the chosen dictionary
                                // row. That sets the district, treasury and ratio codes and names
                                // together, and drops any zsxm, zspm or amounts the row held
                                // before.
                                entries.set(position, PbUtils.deepCopy((HashMap<String, Object>) item));
                                adapter = null;
                                refreshList();
                            }
                        });
                    } else
                        toast("未获取到数据");
                }
            });

            final ViewHolder finalHolder = holder;
            holder.zsxmText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PbUtils.showCallDmDialog(mActivity, "征收项目", zsxmList, new CallDm() {
                        @Override
                        public void onPairSelected(String code, String text) {
                            // Choosing a zsxm resets the row's zspm code and the amounts shown for
                            // it.
                            entries.get(position).put("zsxmDm", code);
                            entries.get(position).put("zsxmMc", text);
                            finalHolder.zsxmText.setText(text);

                            finalHolder.zspmText.setText("");
                            entries.get(position).put("zspmDm", "");

                            finalHolder.fpqybtseText.setText("0.00");
                            finalHolder.fphybtseEdit.setText("");
                            finalHolder.fpblText.setText("0.000000");
                            entries.get(position).put("fpqybtse", "0.00");
                            entries.get(position).put("fphybtse", "0.00");
                            entries.get(position).put("fpbl", "0.00");
                            // 选择了不同的征收项目时重新加载征收品目
                            if (!currentZsxmDm.equals(code))
                                showZspmPicker(code, false, null, 0, null, null, null, null);
                        }
                    });
                }
            });

            holder.zspmText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A zspm can be picked only after a zsxm. If zspmList is still empty,
                    // showZspmPicker loads it and shows its own dialog.
                    if (WdsbUtils.toNonNullString(entries.get(position).get("zsxmDm")).isEmpty())
                        toast("请先选择征收项目");
                    else {
                        if (zspmList.size() > 0) {
                            PbUtils.showCallDmDialog(mActivity, "征收品目",
                                    zspmList, new CallDm() {
                                @Override
                                public void onPairSelected(String code, String text) {
                                    // The sum includes this row's own fphybtse.
                                    String fphybtseSum = sumField(code, "fphybtse");
                                    String fpqybtseSum = sumFpqybtse(code);
                                    // Refuses an item that is already fully allocated. Example:
                                    // grid total 300.00 while the rows already hold 100.00 and
                                    // 200.00.
                                    if (Double.valueOf(fpqybtseSum) > 0 && Double.valueOf(fpqybtseSum) - Double.valueOf(fphybtseSum) == 0) {
                                        toast("当前品目下的税款已分配完毕");
                                        return;
                                    }
                                    entries.get(position).put("zspmDm", code);
                                    entries.get(position).put("zspmMc", text);
                                    finalHolder.zspmText.setText(text);
                                    // Records the grid total for this item, which the watcher
                                    // looks up later.
                                    taxByItem.put(code, fpqybtseSum);
                                    entries.get(position).put("fpqybtse", fpqybtseSum);
                                    finalHolder.fpqybtseText.setText(fpqybtseSum);
                                    finalHolder.fphybtseEdit.setText("");
                                    finalHolder.fpblText.setText("0.000000");
                                    entries.get(position).put("fphybtse", "0.00");
                                    entries.get(position).put("fpbl", "0.00");
                                }
                            });
                        } else
                            showZspmPicker(entries.get(position).get("zsxmDm").toString(), true, entries, position, finalHolder.zspmText, finalHolder.fpqybtseText, finalHolder.fphybtseEdit, finalHolder.fpblText);

                    }
                }
            });

            holder.ysfpblText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//获取预算分配比例
                    // The ratio query runs from here only when a cached list exists and is empty.
                    // The dialog below always opens with whatever the cache holds at that moment.
                    if (activity.getYsfpblDmList() != null && activity.getYsfpblDmList().size() == 0) {
                        showYsfpblPicker(true, entries.get(position), finalHolder.ysfpblText);
                    }
                    PbUtils.showCallDmDialog(mActivity, "预算分配比例",
                            activity.getYsfpblDmList(), new CallDm() {
                                @Override
                                public void onPairSelected(String code, String text) {
                                    entries.get(position).put("YSFPBL_DM", code);
                                    entries.get(position).put("YSFPBL_MC", text);
                                    finalHolder.ysfpblText.setText(text);
                                }
                            });
                }
            });

            // The watcher is attached before the field's text is set at the end of getView, so
            // binding a row also runs afterTextChanged with the stored value.
            holder.fphybtseEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Clearing the field stores a zero amount and resets the ratio.
                    if (s.toString().trim().isEmpty()) {        //为空输入则当成0
                        entries.get(position).put("fphybtse", "0.00");
                        entries.get(position).put("fpbl", "0.000000");
                        finalHolder.fpblText.setText("0.000000");
                    } else {
                        // Any input is rejected while the row has a stored fpqybtse that is not
                        // positive. The setText("") call re-enters this watcher and takes the
                        // empty branch above.
                        if (entries.get(position).containsKey("fpqybtse") && Double.valueOf(toDisplayString(entries.get(position).get("fpqybtse"))) <= 0) {
                            toast("分配前应补退税额不能为0");
                            finalHolder.fphybtseEdit.setText("");
                            return;
                        }

                        // An amount above fpqybtse is rejected the same way, and the field is
                        // cleared.
                        if (Double.valueOf(toDisplayString(entries.get(position).get("fpqybtse"))) < Double.valueOf(s.toString().trim())) {
                            toast("分配后应补退税额不能大于分配前应补退税额");
                            finalHolder.fphybtseEdit.setText("");
                            return;
                        }
                        //"fphybtse"分配后应补退税额  "fpqybtse"分配前应补退税额   "zspmDm"征收品目代码  "fpbl"分配比例
                        String fphybtseText = TextUtils.isEmpty(s.toString().trim()) ? "0.00" : s.toString().trim();
                        entries.get(position).put("fphybtse", fphybtseText);
                        // The total is read from the shown text and not from the map, and a
                        // non-positive total stops here after fphybtse is stored.
                        String fpqybtseText = TextUtils.isEmpty(finalHolder.fpqybtseText.getText()) ? "0.00" : finalHolder.fpqybtseText.getText().toString();
                        if (Double.valueOf(fpqybtseText) <= 0)
                            return;
                        // This adds up every row of this item, including the value just stored for
                        // this row.
                        String fphybtseSum = sumField("" + entries.get(position).get("zspmDm"), "fphybtse");
                        String fpqybtseSum = "0.00";
                        // Finds the item's total in taxByItem. A missing key leaves "0.00".
                        for (Map.Entry<String, Object> item : taxByItem.entrySet())
                            if (item.getKey().equals("" + entries.get(position).get("zspmDm"))) {
                                fpqybtseSum = item.getValue().toString();
                                break;
                            }
                        String sumFpbl = "";
                        // 税款已全部分配时，本行比例取 1 减去其余行比例之和
                        if (Double.valueOf(fpqybtseSum) - Double.valueOf(fphybtseSum) == 0) {
                            sumFpbl = sumFpblExcluding("" + entries.get(position).get("zspmDm"), position);
                            BigDecimal bigDecimal = new BigDecimal(1 - Double.valueOf(sumFpbl));
                            bigDecimal.setScale(6, BigDecimal.ROUND_HALF_UP);
                            sumFpbl = bigDecimal.doubleValue() + "";
                        } else
                            sumFpbl = new BigDecimal(fphybtseText).divide(new BigDecimal(fpqybtseText), 6, 4).doubleValue() + "";
                        entries.get(position).put("fpbl", formatFpbl(sumFpbl));
                        finalHolder.fpblText.setText(formatFpbl(sumFpbl));
                    }
                }


            });

            // Rows are numbered from 1 in the title.
            holder.titleText.setText("分配后税款信息(" + (position + 1) + ")");
            holder.ssqxText.setText(WdsbUtils.toNonNullString(entries.get(position).get("XZQHSZ_MC")));
            holder.skrkgkText.setText(WdsbUtils.toNonNullString(entries.get(position).get("GK_MC")));
            holder.ysfpblText.setText(WdsbUtils.toNonNullString(entries.get(position).get("YSFPBL_MC")));
            holder.zsxmText.setText(WdsbUtils.toNonNullString(entries.get(position).get("zsxmMc")));
            holder.zspmText.setText(WdsbUtils.toNonNullString(entries.get(position).get("zspmMc")));
            holder.fpqybtseText.setText(toDisplayString(entries.get(position).get("fpqybtse")));
            holder.fpblText.setText(formatFpbl(entries.get(position).get("fpbl")));
            // The field's text is set last, after the watcher is in place.
            holder.fphybtseEdit.setText(toDisplayString(entries.get(position).get("fphybtse")));


            return v;
        }

        /**
         * Caches one row view's child lookups. It is stored in the view's tag, so reused views
         * skip findViewById.
         */
        class ViewHolder {

            private View rootView;
            private TextView titleText;
            private ImageView deleteBtn;
            private TextView ssqxText;
            private TextView skrkgkText;
            private TextView ysfpblText;
            private TextView zsxmText;
            private TextView zspmText;
            private TextView fpqybtseText;
            private EditText fphybtseEdit;
            private TextView fpblText;


            public ViewHolder(View rootView) {

                this.rootView = rootView;

                this.titleText = (TextView) rootView.findViewById(R.id.tv_yqt_bt);
                this.deleteBtn = (ImageView) rootView.findViewById(R.id.iv_skxx_delete);
                this.ssqxText = (TextView) rootView.findViewById(R.id.tv_yqt_ssqx);
                this.skrkgkText = (TextView) rootView.findViewById(R.id.tv_yqt_skrkgk);
                this.ysfpblText = (TextView) rootView.findViewById(R.id.tv_yqt_ysfpbl);

                this.zsxmText = (TextView) rootView.findViewById(R.id.tv_yqt_zsxm);
                this.zspmText = (TextView) rootView.findViewById(R.id.tv_yqt_zspm);
                this.fpqybtseText = (TextView) rootView.findViewById(R.id.tv_yqt_fpqybtse);
                this.fphybtseEdit = (EditText) rootView.findViewById(R.id.et_yhs_fphybtse);
                this.fpblText = (TextView) rootView.findViewById(R.id.tv_yqt_fpbl);

            }
        }
    }
}
