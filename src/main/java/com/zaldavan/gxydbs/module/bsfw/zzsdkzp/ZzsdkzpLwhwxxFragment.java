/*
 * Edits the rows of the static ZzsdkzpActivity.LWHWXXLIST, where each row is a Map that the row
 * views' watchers write into directly. Each refreshList builds a new adapter whose getView
 * inflates fresh views, and the ListView is stretched to its full content height. Which fields a
 * row shows and how amounts derive from one another depend on SKFXX's kpfsdm, on AppSettings
 * target-code prefixes, and on sfja1. sfja1 selects the 1.01 or 1.03 multiplier. tv_jehj shows
 * sums taken over the whole list with FwjgxxUtils.sumField. Submit checks every row, sets ISLwhwxx
 * and goes back.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsdkzp;

import static com.zaldavan.gxydbs.module.bsfw.zzsdkzp.ZzsdkzpActivity.ISLwhwxx;
import static com.zaldavan.gxydbs.module.bsfw.zzsdkzp.ZzsdkzpActivity.LWHWXXLIST;
import static com.zaldavan.gxydbs.module.bsfw.zzsdkzp.ZzsdkzpActivity.SKFXX;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbB.DoubleTextWatcher;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl.FwjgxxUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All row data lives in the static LWHWXXLIST, so the rows survive this fragment and are seen by
 * any other code that reads that list.
 */
public class ZzsdkzpLwhwxxFragment extends BaseFragment {

    @ViewInject(R.id.ll_zjlwhwxx)
    private LinearLayout zjlwhwxx;

    @ViewInject(R.id.lv_fpdk)
    private ListView dkfpListView;

    @ViewInject(R.id.tv_jehj)
    private TextView tv_jehj;
    public static String jldwdm = "";
    /**
     * Read each time the jldw picker is tapped; while it is empty, a toast is shown instead of the
     * picker.
     */
    public static List<Map<String, Object>> JLDW = new ArrayList<Map<String, Object>>();

    /**
     * Static one-shot flag. The hsxse watcher sets it before writing fpkjje, and the fpkjje
     * watcher clears it only inside its focused branch. It therefore stays true until the next
     * edit made with fpkjje focused; that edit stores fpkjje but skips the hsxse recalculation.
     */
    public static boolean ishsxse = false;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lwhwxx, container, false);
        // refresh needs the injected views, so it must come after inject.
        ViewUtils.inject(this, view);
        refresh();
        return view;
    }

    /**
     * Appends an empty map and rebuilds the list. getView treats a map with no entries as nothing
     * to restore, so the new row starts blank.
     */
    private void bindAddButton(){
        zjlwhwxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> fpdk = new HashMap<String, Object>();
                LWHWXXLIST.add(fpdk);
                refreshList();
            }
        });
    }

    /**
     * Computes the height a ListView needs to show every row at once. Each item is built through
     * the adapter, measured with unspecified specs (0, 0) and its height summed, and dividers are
     * added between rows. For example, 3 rows of 200 px with a 2 px divider give 600 + 2 × 2 = 604
     * px.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            // 计算子项View的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Sets the starting total, then wires the add button and builds the list. SKFXX must contain a
     * non-null kpfsdm.
     */
    private void refresh() {
        // When kpfsdm is "01", the total is the sum of fpkjje times 1.01 or 1.03. For example,
        // fpkjje values 100 and 200 with sfja1 other than "是" give 300 × 1.03 = 309.00. Otherwise
        // the total is the plain sum of hsxse.
        if (SKFXX.get("kpfsdm").equals("01")) {
            if ((SKFXX.get("sfja1") + "").equals("是")) {
                tv_jehj.setText(NumberUtils.formatTwoDecimals(NumberUtils
                        .multiply2(FwjgxxUtils.getInstance().sumField(
                                LWHWXXLIST, "fpkjje"), 1.01d)));
            } else {
                tv_jehj.setText(NumberUtils.formatTwoDecimals(NumberUtils
                        .multiply2(FwjgxxUtils.getInstance().sumField(
                                LWHWXXLIST, "fpkjje"), 1.03d)));
            }
        } else {
            tv_jehj.setText(NumberUtils.formatTwoDecimals((Object) FwjgxxUtils.getInstance().sumField(
                    LWHWXXLIST, "hsxse")));
        }
        bindAddButton();
        refreshList();
    }

    private void refreshList() {
        // A new adapter on every refresh means every row view is rebuilt from LWHWXXLIST, and its
        // height has to be recomputed.
        dkfpListView.setAdapter(new myAdapter());
        setListViewHeightBasedOnChildren(dkfpListView);
    }
	@OnClick(R.id.bt_submit)
	public void onbtnClick(View v) {
		if (v.getId() == R.id.bt_submit) {
			// The flag is set only when every row passes validateItems; a failure leaves the
			// screen open after its toast.
			if (validateItems()) {
				ISLwhwxx = true;
				mActivity.onBackPressed();
				return;
			}
		}
	}

    /**
     * Checks rows in order and stops at the first failure. The toast names the row as "劳务货物明细(n)"
     * with n = index + 1, and an empty list is rejected.
     */
    private Boolean validateItems() {
        if (LWHWXXLIST.size() > 0) {
            for (int i = 0; i < LWHWXXLIST.size(); i++) {
                Map<String, Object> mx = LWHWXXLIST.get(i);
                String mxno = "劳务货物明细(" + (i + 1) + ")";
                // hwlwlb is required unless the target code starts with "10007".
                if (!AppSettings.getTargetCode().startsWith("10007")) {
                    if (FwjgxxUtils.getInstance().cleanString(mx.get("hwlwlb")).equals("")) {
                        toast(mxno+"请填写货物劳务类别");
                        return false;
                    }
                }
                if (FwjgxxUtils.getInstance().cleanString(mx.get("hwlwmc")).equals("")) {
                    toast(mxno+"请填写货物劳务名称");
                    return false;
                }
                // When kpfsdm is "01", sl and dj must be present and above 0, except for targets
                // starting with "10006", "10007" or "10008". The 12-digit integer-part limits
                // apply to every target.
                if (SKFXX.get("kpfsdm").equals("01")) {
                    if (!AppSettings.getTargetCode().startsWith("10006") && !AppSettings.getTargetCode().startsWith("10007") && !AppSettings.getTargetCode().startsWith("10008")) {
                        if (FwjgxxUtils.getInstance().cleanString(
                                mx.get("sl")).equals("")) {
                            toast(mxno+"数量不能为空");
                            return false;
                        }

                        if (Double.valueOf(FwjgxxUtils.getInstance().cleanString(
                                mx.get("sl"))) <= 0) {
                            toast(mxno+"数量需大于0");
                            return false;
                        }

                    }
                    // The integer part is the text before the first ".", or the whole string when
                    // there is none. For example, "1234567890123.5" has 13 integer digits and is
                    // rejected, while "123.45" passes.
                    if (FwjgxxUtils.getInstance().cleanString(
                            mx.get("sl")).contains(".")) {
                        if (FwjgxxUtils
                                .getInstance()
                                .cleanString(mx.get("sl"))
                                .substring(
                                        0,
                                        FwjgxxUtils
                                                .getInstance()
                                                .cleanString(mx.get("sl"))
                                                .indexOf(".")).length() > 12) {
                            toast(mxno+"数量：整数位数不能大于12位!");
                            return false;
                        }
                    } else {
                        if (FwjgxxUtils.getInstance().cleanString(
                                mx.get("sl")).length() > 12) {
                            toast(mxno+"数量：整数位数不能大于12位");
                            return false;
                        }
                    }

                    if (!AppSettings.getTargetCode().startsWith("10006") && !AppSettings.getTargetCode().startsWith("10007") && !AppSettings.getTargetCode().startsWith("10008")) {
                        if (FwjgxxUtils.getInstance().cleanString(
                                mx.get("dj")).isEmpty()) {
                            toast(mxno+"单价不能为空");
                            return false;
                        }

                        if (Double.valueOf(FwjgxxUtils.getInstance().cleanString(
                                mx.get("dj"))) <= 0) {
                            toast(mxno+"单价需大于0");
                            return false;
                        }
                    }
                    if (FwjgxxUtils.getInstance().cleanString(
                            mx.get("dj")).contains(".")) {
                        if (FwjgxxUtils
                                .getInstance()
                                .cleanString(mx.get("dj"))
                                .substring(
                                        0,
                                        FwjgxxUtils
                                                .getInstance()
                                                .cleanString(mx.get("dj"))
                                                .indexOf(".")).length() > 12) {
                            toast(mxno+"单价：整数位数不能大于12位!");
                            return false;
                        }
                    } else {
                        if (FwjgxxUtils.getInstance().cleanString(
                                mx.get("dj")).length() > 12) {
                            toast(mxno+"单价：整数位数不能大于12位");
                            return false;
                        }
                    }
                } else {
                    if (FwjgxxUtils.getInstance().cleanString(
                            mx.get("hsxse")).equals("")) {
                        toast(mxno+"含税销售额不能为空");
                        return false;
                    }

                    if (Double.valueOf(FwjgxxUtils.getInstance().cleanString(
                            mx.get("hsxse"))) <= 0) {
                        toast(mxno+"含税销售额需大于0");
                        return false;
                    }

                    if (FwjgxxUtils.getInstance().cleanString(
                            mx.get("hsxse")).contains(".")) {
                        // Decimal digits are the length minus one minus the index of ".". For
                        // "12.345" that is 6 − 1 − 2 = 3.
                        if (FwjgxxUtils.getInstance().cleanString(
                                mx.get("hsxse")).length()-1 - FwjgxxUtils
                                .getInstance()
                                .cleanString(mx.get("hsxse"))
                                .indexOf(".") > 8) {
                            toast(mxno+"含税销售额：小数位数不能大于8位");
                            return false;
                        }
                        if (FwjgxxUtils
                                .getInstance()
                                .cleanString(mx.get("hsxse"))
                                .substring(
                                        0,
                                        FwjgxxUtils
                                                .getInstance()
                                                .cleanString(mx.get("hsxse"))
                                                .indexOf(".")).length() > 10) {
                            toast(mxno+"含税销售额：整数位数不能大于10位!");
                            return false;
                        }
                    } else {
                        if (FwjgxxUtils.getInstance().cleanString(
                                mx.get("hsxse")).length() > 10) {
                            toast(mxno+"含税销售额：整数位数不能大于10位");
                            return false;
                        }
                    }
                    if (FwjgxxUtils.getInstance().cleanString(
                            mx.get("kce")).isEmpty()) {
                        toast(mxno+"扣除额不能为空");
                        return false;
                    }

                    if (Double.valueOf(FwjgxxUtils.getInstance().cleanString(
                            mx.get("kce"))) <= 0) {
                        toast(mxno+"扣除额需大于0");
                        return false;
                    }

                    if (FwjgxxUtils.getInstance().cleanString(
                            mx.get("kce")).contains(".")) {
                        if (FwjgxxUtils.getInstance().cleanString(
                                mx.get("kce")).length()-1 - FwjgxxUtils
                                .getInstance()
                                .cleanString(mx.get("kce"))
                                .indexOf(".") > 8) {
                            toast(mxno+"扣除额：小数位数不能大于8位");
                            return false;
                        }
                        if (FwjgxxUtils
                                .getInstance()
                                .cleanString(mx.get("kce"))
                                .substring(
                                        0,
                                        FwjgxxUtils
                                                .getInstance()
                                                .cleanString(mx.get("kce")).toString()
                                                .indexOf(".")).length() > 10) {
                            toast(mxno+"扣除额：整数位数不能大于10位!");
                            return false;
                        }
                    } else {
                        if (FwjgxxUtils.getInstance().cleanString(
                                mx.get("kce")).length() > 10) {
                            toast(mxno+"扣除额：整数位数不能大于10位");
                            return false;
                        }
                    }
                    // The local named hsxse actually holds kce rounded to two decimals, and it
                    // must not exceed fpkjje. For example, kce "50.004" becomes 50.00; against an
                    // fpkjje of 49.99 the difference is 0.01, so the row is rejected with "49.99"
                    // in the message.
                    if (Double.valueOf(NumberUtils.formatTwoDecimals((Object) FwjgxxUtils
                            .getInstance().cleanString(mx.get("kce")))) > 0) {
                        Double hsxse = Double.valueOf(NumberUtils
                                .formatTwoDecimals((Object) FwjgxxUtils.getInstance()
                                        .cleanString(mx.get("kce"))));
                        Double fpslje = Double.valueOf(FwjgxxUtils.getInstance()
                                .cleanString(mx.get("fpkjje")));
                        Double diff = hsxse - fpslje;
                        if (diff > 0) {
                            toast(mxno+"扣除额不能大于" + NumberUtils.formatTwoDecimals(fpslje));
                            return false;
                        }
                    }
                }
                // Applies to every kpfsdm: each row's fpkjje, read through
                // WdsbUtils.toAmountString, must be above 0.
                if (Double.valueOf(WdsbUtils.toAmountString(mx
                        .get("fpkjje"))) <= 0) {
                    toast(mxno+"劳务货物信息金额合计不大于0，请重新录入");
                    return false;
                }
            }
        } else {
            toast("货物或应税劳务、服务名称信息不能为空！");
            return false;
        }
        return true;
    }

    /**
     * 设置 EditText 的可编辑性
     */
    private void setEditable(boolean enable, EditText view) {
        // Nothing is changed when the current input type already matches the requested state.
        // Enabling selects TYPE_CLASS_TEXT and disabling selects TYPE_NULL.
        if ((enable ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_NULL) != view.getInputType()) {
            //1,首先让聚焦 没有聚焦获取不到焦点
            view.setFocusable(enable);
            //2,设置可以在触摸的模式下聚焦
            view.setFocusableInTouchMode(enable);
            //4,设置可以选定文本
            view.setLongClickable(enable);
            //6,可编辑
            view.setInputType(enable ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_NULL);
        }
    }

    /**
     * The four focus flags belong to the adapter instance and are shared by all of its rows. Most
     * amount watchers act only while their own field has focus, so values set in code on other
     * fields do not set off chains of recalculation.
     */
    class myAdapter extends BaseAdapter {
        Boolean fpkjjeFocus = false;
        Boolean hsxseFocus = false;
        Boolean slFocus = false;
        Boolean djFocus = false;

        @Override
        public int getCount() {
            return LWHWXXLIST.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so each call builds a new row. Its watchers are bound only
            // to the map for this position.
            View v=View.inflate(mActivity, R.layout.item_lwhwxx, null);
            final TextView hwlwlb = (TextView)v.findViewById(R.id.ed_zjsrdkfp_hwlwlb);//货物劳务类别
            final EditText hwlwmc = (EditText)v.findViewById(R.id.ed_zjsrdkfp_hwlwmc);//货物劳务名称
            final EditText dj = (EditText)v.findViewById(R.id.ed_zjsrdkfp_dj);//单价
            final EditText fpkjje = (EditText) v.findViewById(R.id.ed_zjsrdkfp_fpkjje);
            final TextView jldw = (TextView)v.findViewById(R.id.tv_zjsrdkfp_jldwnew);//计量单位
            final EditText sl = (EditText)v.findViewById(R.id.ed_zjsrdkfp_sl1);//数量
            final EditText kce = (EditText)v.findViewById(R.id.ed_zjsrdkfp_kce);//扣除额
            final EditText hsxse = (EditText)v.findViewById(R.id.ed_zjsrdkfp_hsxse);//含税销售额
            final EditText ggxh = (EditText)v.findViewById(R.id.tv_dkfpjsxxq_gg);//规格型号
            final EditText zhekou = (EditText)v.findViewById(R.id.ed_zjsrdkfp_pmje);//折扣金额
            final LinearLayout ll_hsxse_pmje = (LinearLayout)v.findViewById(R.id.ll_hsxse_pmje);//含税销售额折扣
            final LinearLayout ll_kce = (LinearLayout)v.findViewById(R.id.ll_kce);//扣除额
            final LinearLayout ll_hsxse = (LinearLayout)v.findViewById(R.id.ll_hsxse);//含税销售额
            final LinearLayout ll_sl = (LinearLayout)v.findViewById(R.id.ll_sl);//数量
            final LinearLayout ll_dj = (LinearLayout)v.findViewById(R.id.ll_dj);//单价
            final LinearLayout ll_ggxh = (LinearLayout)v.findViewById(R.id.ll_dkfpjsxxq_gg);//规格型号

            final  ImageView iv_lwhwxxdelete = (ImageView) v.findViewById(R.id.iv_lwhwxxdelete);
            final   TextView hwlwxxno = (TextView) v.findViewById(R.id.tv_lwhwxx);

            hwlwxxno.setText("货物或应税劳务、服务名称信息("+(position + 1)+")");

            // kpfsdm "02" shows kce and hsxse and hides sl, dj and the zhekou row. Any other value
            // shows sl and dj; hsxse appears only for targets starting with "10007", and the
            // zhekou row only for "10006" or "10008".
            if (SKFXX.get("kpfsdm").equals("02")) {
                ll_kce.setVisibility(View.VISIBLE);
                ll_hsxse.setVisibility(View.VISIBLE);
                ll_sl.setVisibility(View.GONE);
                ll_dj.setVisibility(View.GONE);
                ll_hsxse_pmje.setVisibility(View.GONE);
            } else {
                ll_kce.setVisibility(View.GONE);
                if(AppSettings.getTargetCode().startsWith("10007")){
                    ll_hsxse.setVisibility(View.VISIBLE);
                } else {
                    ll_hsxse.setVisibility(View.GONE);
                }
                ll_sl.setVisibility(View.VISIBLE);
                ll_dj.setVisibility(View.VISIBLE);
                if (AppSettings.getTargetCode().startsWith("10006") || AppSettings.getTargetCode().startsWith("10008")) {
                    ll_hsxse_pmje.setVisibility(View.VISIBLE);
                }
            }
            // The row map is captured here, and every watcher below writes into this same object
            // inside LWHWXXLIST, so no separate save step is needed.
            final Map<String, Object> lwhwxx = LWHWXXLIST.get(position);
            // Values are restored before any watcher is attached, so these setText calls do not
            // write back into the map. dj is shown with two decimals, and hsxse fills both the
            // hsxse and zhekou views.
            if (lwhwxx != null && lwhwxx.size() > 0) {
                if (lwhwxx.containsKey("jldw")
                        && lwhwxx.get("jldw") != null)
                    jldw.setText(lwhwxx.get("jldw").toString());
                if (lwhwxx.containsKey("sl")
                        && lwhwxx.get("sl") != null)
                    sl.setText(lwhwxx.get("sl").toString());
                if (lwhwxx.containsKey("ggxh")
                        && lwhwxx.get("ggxh") != null)
                    ggxh.setText(lwhwxx.get("ggxh").toString());
                if (lwhwxx.containsKey("dj")
                        && lwhwxx.get("dj") != null)
                    dj.setText(NumberUtils.formatTwoDecimals((Object) lwhwxx.get("dj").toString()));
                if (lwhwxx.containsKey("kce")
                        && lwhwxx.get("kce") != null)
                    kce.setText(lwhwxx.get("kce").toString());
                if (lwhwxx.containsKey("fpkjje")
                        && lwhwxx.get("fpkjje") != null)
                    fpkjje.setText(lwhwxx.get("fpkjje").toString());
                if (lwhwxx.containsKey("hsxse") && lwhwxx.get("hsxse") != null) {
                    hsxse.setText(lwhwxx.get("hsxse").toString());
                    zhekou.setText(lwhwxx.get("hsxse").toString());
                }
                hwlwlb.setText(FwjgxxUtils.getInstance().cleanString(lwhwxx.get("hwlwlb")));
                hwlwmc.setText(FwjgxxUtils.getInstance().cleanString(lwhwxx.get("hwlwmc")));
            }
            hwlwmc.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    lwhwxx.put("hwlwmc", s.toString().trim());

                }
            });
            // Stores kce. When hsxse is present, fpkjje = (hsxse − kce) / rate + kce, or hsxse
            // alone if kce is larger. For example, hsxse 103 and kce 3 with rate 1.03 give 100 /
            // 1.03 + 3 = 100.087…, shown with two decimals.
            kce.addTextChangedListener(new DoubleTextWatcher() {
                @Override
                public void afterTextChanged(final Editable s) {
                    super.afterTextChanged(s);
                    if (!s.toString().isEmpty()) {
                        lwhwxx.put("kce", s.toString());
                        if (!TextUtils.isEmpty(hsxse.getText().toString())) {
                            Double hsx = Double.parseDouble(NumberUtils
                                    .formatTwoDecimals(hsxse.getText()));
                            Double kc = Double.parseDouble(kce.getText().toString());
                            // This only updates the fpkjje view. The fpkjje watcher copies a value
                            // into the row only while fpkjje has focus.
                            if (hsx >= kc) {
                                if ((SKFXX.get("sfja1") + "").equals("是")) {
                                    fpkjje.setText(NumberUtils.formatTwoDecimals((hsx - kc) / 1.01 + kc));
                                } else {
                                    fpkjje.setText(NumberUtils.formatTwoDecimals((hsx - kc) / 1.03 + kc));
                                }
                            } else {
                                fpkjje.setText(NumberUtils.formatTwoDecimals(hsx));
                            }
                        }
                    } else {
                        lwhwxx.put("kce", s.toString().trim());
                    }
                }
            });
            // Only for targets starting with "10006" or "10008". hsxseFocus follows focus on
            // zhekou, not on the hsxse field.
            if (AppSettings.getTargetCode().startsWith("10006") || AppSettings.getTargetCode().startsWith("10008")) {
                zhekou.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            hsxseFocus = true;
                        } else {
                            hsxseFocus = false;
                        }
                    }
                });
                zhekou.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable zq) {
                        // Text that does not parse as a double is cleared before anything is
                        // stored. A valid value is stored as hsxse, and fpkjje = hsxse / rate
                        // because kce is taken as 0; for example, 101 with sfja1 "是" gives 100.00.
                        if (hsxseFocus) {
                            if (!zq.toString().isEmpty()) {
                                try {
                                    Double.parseDouble(zq.toString());
                                } catch (Exception e) {
                                    zhekou.setText("");
                                    return;
                                }

                                lwhwxx.put("hsxse", zq.toString());
                                Double hsx = Double
                                        .parseDouble(zq.toString());
                                Double kc = Double.valueOf(0);
                                if ((SKFXX.get("sfja1") + "").equals("是")) {
                                    fpkjje
                                            .setText(NumberUtils.formatTwoDecimals((hsx - kc)
                                                    / 1.01 + kc));
                                } else {
                                    fpkjje
                                            .setText(NumberUtils.formatTwoDecimals((hsx - kc)
                                                    / 1.03 + kc));
                                }
                                lwhwxx.put("fpkjje", fpkjje.getText() + "");
                                // dj is derived as fpkjje / sl using divideSixDecimals and then
                                // shown with two decimals. Any exception from that step is
                                // swallowed, and an empty sl clears both sl and dj in the view and
                                // in the row.
                                if (!(sl.getText() + "").equals("")) {
                                    try {
                                        dj.setText(NumberUtils.formatTwoDecimals((Object) (NumberUtils.divideSixDecimals(fpkjje.getText() + "", sl.getText() + "") + "")));
                                        lwhwxx.put("dj", NumberUtils.formatTwoDecimals((Object) (NumberUtils.divideSixDecimals(fpkjje.getText() + "", sl.getText() + "") + "")));
                                    } catch (Exception e) {

                                    }
                                } else {
                                    dj.setText("");
                                    sl.setText("");
                                    lwhwxx.put("sl", "");
                                    lwhwxx.put("dj", "");
                                }
                            } else {
                                // An empty zhekou stores hsxse as the Double 0 rather than a
                                // String, and stores fpkjje as "0.00".
                                Double hsx = Double.valueOf(0);
                                Double kc = Double.valueOf(0);
                                lwhwxx.put("hsxse", hsx);
                                lwhwxx.put("fpkjje", "0.00");
                                if ((SKFXX.get("sfja1") + "").equals("是")) {
                                    fpkjje
                                            .setText(NumberUtils.formatTwoDecimals((hsx - kc)
                                                    / 1.01 + kc));
                                } else {
                                    fpkjje
                                            .setText(NumberUtils.formatTwoDecimals((hsx - kc)
                                                    / 1.03 + kc));
                                }
                            }
                        }
                    }
                });
            }
            // Has no focus check, so it also runs when other watchers set hsxse in code. It stores
            // hsxse, and when kce is present fpkjje uses the same (hsxse − kce) / rate + kce rule
            // as the kce watcher.
            TextWatcher needTextWatcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable qhsx) {
                    if (!qhsx.toString().isEmpty()) {
                        lwhwxx.put("hsxse", qhsx.toString());
                        if (!TextUtils.isEmpty(kce.getText().toString())) {
                            Double hsx = Double.parseDouble(hsxse.getText()
                                    .toString());
                            Double kc = Double.parseDouble(NumberUtils
                                    .formatTwoDecimals(kce.getText()));
                            if (hsx >= kc) {
                                if ((SKFXX.get("sfja1") + "").equals("是")) {
                                    fpkjje
                                            .setText(NumberUtils.formatTwoDecimals((hsx - kc)
                                                    / 1.01 + kc));
                                } else {
                                    fpkjje
                                            .setText(NumberUtils.formatTwoDecimals((hsx - kc)
                                                    / 1.03 + kc));
                                }
                            } else {
                                fpkjje.setText(NumberUtils.formatTwoDecimals(hsx));
                            }
                        } else {
                            // With kce empty, only targets starting with "10007" recalculate.
                            // These branches set ishsxse before writing fpkjje, store fpkjje in
                            // the row and refresh the fpkjje-based total.
                            if (AppSettings.getTargetCode().startsWith("10007")) {
                                Double hsx = Double.parseDouble(hsxse.getText()
                                        .toString());
                                Double kc = Double.parseDouble(NumberUtils
                                        .formatTwoDecimals(kce.getText()));
                                if (hsx >= kc) {
                                    if ((SKFXX.get("sfja1") + "").equals("是")) {
                                        ishsxse = true;
                                        fpkjje
                                                .setText(NumberUtils.formatTwoDecimals((hsx - kc)
                                                        / 1.01 + kc));
                                        lwhwxx.put("fpkjje", fpkjje.getText().toString());
                                        tv_jehj.setText(NumberUtils.formatTwoDecimals(NumberUtils.multiply2(FwjgxxUtils.getInstance().sumField(LWHWXXLIST, "fpkjje"), 1.01d)));

                                    } else {
                                        ishsxse = true;
                                        fpkjje
                                                .setText(NumberUtils.formatTwoDecimals((hsx - kc)
                                                        / 1.03 + kc));
                                        lwhwxx.put("fpkjje", fpkjje.getText().toString());
                                        tv_jehj.setText(NumberUtils.formatTwoDecimals(NumberUtils.multiply2(FwjgxxUtils.getInstance().sumField(LWHWXXLIST, "fpkjje"), 1.03d)));

                                    }
                                } else {
                                    ishsxse = true;
                                    fpkjje.setText(NumberUtils.formatTwoDecimals(hsx));
                                }
                            }
                        }
                    } else {
                        // Empty hsxse parses as 0, so fpkjje is shown as 0.00 whichever rate
                        // applies.
                        Double hsx = Double.parseDouble("0.00");
                        Double kc = Double.valueOf(0);
                        if (hsx >= kc) {
                            if ((SKFXX.get("sfja1") + "").equals("是")) {
                                fpkjje
                                        .setText(NumberUtils.formatTwoDecimals((hsx - kc)
                                                / 1.01 + kc));
                            } else {
                                fpkjje
                                        .setText(NumberUtils.formatTwoDecimals((hsx - kc)
                                                / 1.03 + kc));
                            }
                        } else {
                            fpkjje.setText(NumberUtils.formatTwoDecimals(hsx));
                        }
                    }
                }
            };
            hsxse.addTextChangedListener(needTextWatcher);
            jldw.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The unit code is read from the view's tag, so a non-empty jldw text needs a
                    // non-null tag.
                    if (!s.toString().isEmpty()) {
                        lwhwxx.put("jldw", jldw.getText().toString());
                        lwhwxx.put("jldwdm", jldw.getTag().toString());
                    } else {
                        lwhwxx.put("jldw", s.toString().trim());
                        lwhwxx.put("jldwdm", "");

                    }
                }
            });
            dj.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        djFocus = true;
                    } else {
                        djFocus = false;
                    }
                }
            });
            // Acts only while dj has focus. It stores dj with two decimals and sets fpkjje = sl ×
            // dj; zhekou and hsxse become that amount times the rate. For example, sl 2 and dj 50
            // give fpkjje 100.00 and, without "是", hsxse 100.00 × 1.03.
            dj.addTextChangedListener(new DoubleTextWatcher() {
                @Override
                public void afterTextChanged(Editable dj_a) {
                    super.afterTextChanged(dj_a);
                    if (djFocus) {
                        if (!TextUtils.isEmpty(dj_a)) {
                            lwhwxx.put("dj", NumberUtils.formatTwoDecimals((Object) dj_a.toString()));
                            Double sl_a = Double.parseDouble(NumberUtils
                                    .formatTwoDecimals(sl.getText()));
                            Double djvalue = Double.parseDouble(dj_a.toString());
                            fpkjje.setText(NumberUtils.formatTwoDecimals(sl_a * djvalue));
                            // The total is summed from the fpkjje values already stored in the
                            // rows, because this row's new fpkjje is only on the view at this
                            // point.
                            if ((SKFXX.get("sfja1") + "").equals("是")) {
                                tv_jehj.setText(NumberUtils.formatTwoDecimals(NumberUtils
                                        .multiply2(FwjgxxUtils.getInstance().sumField(
                                                LWHWXXLIST, "fpkjje"), 1.01d)));
                                zhekou.setText("" + NumberUtils.multiply2(NumberUtils
                                        .formatTwoDecimals(sl_a * djvalue), 1.01d));
                                lwhwxx.put("hsxse", "" + NumberUtils.multiply2(NumberUtils
                                        .formatTwoDecimals(sl_a * djvalue), 1.01d));
                            } else {
                                tv_jehj.setText(NumberUtils.formatTwoDecimals(NumberUtils
                                        .multiply2(FwjgxxUtils.getInstance().sumField(
                                                LWHWXXLIST, "fpkjje"), 1.03d)));
                                zhekou.setText("" + NumberUtils.multiply2(NumberUtils
                                        .formatTwoDecimals(sl_a * djvalue), 1.03d));
                                lwhwxx.put("hsxse", "" + NumberUtils.multiply2(NumberUtils
                                        .formatTwoDecimals(sl_a * djvalue), 1.03d));
                            }
                        } else {
                            // Clearing dj zeroes fpkjje and hsxse in both the views and the row.
                            fpkjje.setText("0.00");
                            lwhwxx.put("fpkjje", "0.00");
                            zhekou.setText("0.00");
                            lwhwxx.put("hsxse", "0.00");
                        }
                        if ((AppSettings.getTargetCode().startsWith("10006") || AppSettings.getTargetCode().startsWith("10008") || AppSettings.getTargetCode().startsWith("10007"))) {
                            Double sl_a = Double.valueOf(WdsbUtils
                                    .toAmountString((Object) sl.getText().toString()));
                            Double dj_b = Double.valueOf(WdsbUtils
                                    .toAmountString((Object) dj_a.toString()));
                            setEditable(true, fpkjje);
                        }
                    }
                }
            });
            sl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        slFocus = true;
                    } else {
                        slFocus = false;
                    }
                }
            });
            sl.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable sl_a) {
                    // Mirrors the dj watcher. It stores sl and, when dj is present, sets fpkjje =
                    // sl × dj and hsxse = that amount times the rate. Clearing sl blanks fpkjje,
                    // zhekou and the stored hsxse and fpkjje.
                    if (slFocus) {
                        if (!sl_a.toString().isEmpty()) {
                            lwhwxx.put("sl", sl_a.toString());
                            if (!TextUtils.isEmpty(dj.getText().toString())) {
                                Double sl_b = Double.parseDouble(sl.getText()
                                        .toString());
                                Double dj_a = Double.parseDouble(NumberUtils
                                        .formatTwoDecimals(dj.getText()));
                                fpkjje.setText(NumberUtils
                                        .formatTwoDecimals(sl_b * dj_a));
                                if ((SKFXX.get("sfja1") + "").equals("是")) {
                                    tv_jehj.setText(NumberUtils.formatTwoDecimals(NumberUtils
                                            .multiply2(FwjgxxUtils.getInstance().sumField(
                                                    LWHWXXLIST, "fpkjje"), 1.01d)));
                                    zhekou.setText("" + NumberUtils.multiply2(NumberUtils
                                            .formatTwoDecimals(sl_b * dj_a), 1.01d));
                                    lwhwxx.put("hsxse", "" + NumberUtils.multiply2(NumberUtils
                                            .formatTwoDecimals(sl_b * dj_a), 1.01d));
                                } else {
                                    tv_jehj.setText(NumberUtils.formatTwoDecimals(NumberUtils
                                            .multiply2(FwjgxxUtils.getInstance().sumField(
                                                    LWHWXXLIST, "fpkjje"), 1.03d)));
                                    zhekou.setText("" + NumberUtils.multiply2(NumberUtils
                                            .formatTwoDecimals(sl_b * dj_a), 1.03d));
                                    lwhwxx.put("hsxse", "" + NumberUtils.multiply2(NumberUtils
                                            .formatTwoDecimals(sl_b * dj_a), 1.03d));
                                }
                            }
                        } else {
                            fpkjje.setText("");
                            zhekou.setText("");
                            lwhwxx.put("hsxse", "");
                            lwhwxx.put("fpkjje", "");
                        }
                        if ((AppSettings.getTargetCode().startsWith("10006") || AppSettings.getTargetCode().startsWith("10008") || AppSettings.getTargetCode().startsWith("10007"))) {
                            Double slValue = Double
                                    .valueOf(WdsbUtils.toAmountString((Object) sl_a.toString()));
                            Double dj_b = Double.valueOf(WdsbUtils
                                    .toAmountString((Object) dj.getText().toString()));
                            setEditable(true, fpkjje);
                        }
                    }
                }
            });
            fpkjje.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        fpkjjeFocus = true;
                    } else {
                        fpkjjeFocus = false;
                    }
                }
            });
            fpkjje.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Acts only while fpkjje has focus. The value is stored first, then a pending
                    // ishsxse flag is consumed and the method returns without recalculating.
                    if (fpkjjeFocus) {
                        if (!editable.toString().isEmpty()) {
                            lwhwxx.put("fpkjje", editable.toString());
                            if (ishsxse) {
                                ishsxse = false;
                                return;
                            }
                            if (SKFXX.get("kpfsdm").equals("01")) {
                                // sfja1 为“是”按1%，否则按3%
                                if ((SKFXX.get("sfja1") + "").equals("是")) {
                                    // This setText runs needTextWatcher synchronously, which
                                    // stores the new hsxse before the total below is summed. For
                                    // example, fpkjje 100 with rate 1.03 and sl 4 gives hsxse
                                    // 103.00 and dj 25.00.
                                    hsxse.setText(NumberUtils
                                            .formatTwoDecimals(NumberUtils.multiply2(
                                                    fpkjje.getText().toString(), 1.01d)));

                                    tv_jehj.setText(NumberUtils.formatTwoDecimals((Object) FwjgxxUtils
                                            .getInstance().sumField(LWHWXXLIST, "hsxse")));

                                    zhekou.setText("" + NumberUtils.multiply2(editable.toString(), 1.01d));

                                } else {
                                    hsxse.setText(NumberUtils
                                            .formatTwoDecimals(NumberUtils.multiply2(
                                                    fpkjje.getText().toString(), 1.03d)));
                                    tv_jehj.setText(NumberUtils.formatTwoDecimals((Object) FwjgxxUtils
                                            .getInstance().sumField(LWHWXXLIST, "hsxse")));
                                    zhekou.setText("" + NumberUtils.multiply2(editable.toString(), 1.03d));
                                }
                                if (!(sl.getText() + "").equals("")) {
                                    try {
                                        dj.setText(NumberUtils.formatTwoDecimals((Object) (NumberUtils.divideSixDecimals(editable.toString(), sl.getText() + "") + "")));
                                        // The view divides by the sl text, but the stored dj
                                        // divides by the sl value kept in the row.
                                        lwhwxx.put("dj", NumberUtils.formatTwoDecimals((Object) (NumberUtils.divideSixDecimals(editable.toString(), lwhwxx.get("sl")) + "")));
                                    } catch (Exception e) {

                                    }
                                } else {
                                    dj.setText("");
                                    sl.setText("");
                                    lwhwxx.put("sl", "");
                                    lwhwxx.put("dj", "");
                                }
                            } else {
                                // For any kpfsdm other than "01", the total is taken from the
                                // stored hsxse values, and zhekou is set to 0.0 × 1.01.
                                tv_jehj.setText(NumberUtils.formatTwoDecimals((Object) FwjgxxUtils
                                        .getInstance().sumField(LWHWXXLIST, "hsxse")));
                                zhekou.setText("" + NumberUtils.multiply2("0.0", 1.01d));
                            }
                        } else {
                            return;
                        }
                    }
                }
            });

            hwlwlb.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The category code is read from the view's tag, so a non-empty hwlwlb text
                    // needs a non-null tag.
                    if (!s.toString().isEmpty()) {
                        lwhwxx.put("hwlwlb", s.toString());
                        lwhwxx.put("hwlwlbdm", hwlwlb.getTag().toString());
                    } else {
                        lwhwxx.put("hwlwlb", s.toString().trim());
                        lwhwxx.put("hwlwlbdm", "");
                    }
                }
            });
            iv_lwhwxxdelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (LWHWXXLIST.size() > 0) {
                        // Removes by the captured position. Every row is rebuilt right after, so
                        // positions stay aligned with list indices. tv_jehj is reset only when the
                        // list becomes empty; otherwise it keeps its earlier value.
                        LWHWXXLIST.remove(position);
                        refreshList();
                        if(LWHWXXLIST.size() == 0){
                            tv_jehj.setText("0.00");
                        }
                    }
                }
            });
            // 计量单位
            jldw.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The picker receives jldw as its target. The jldw watcher then expects a
                    // non-empty text to come with a tag.
                    if (JLDW.size() > 0) {
                        PbUtils.showTcxsDialog(mActivity, "计量单位", jldw,
                                JLDW);
                    } else {
                        toast("计量单位没有数据");
                    }
                }
            });
            // 货物劳务类别
            hwlwlb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike the jldw picker, this one opens without checking that
                    // ZzsdkzpSkfFragment.HWLW has entries.
                    PbUtils.showTcxsDialog(mActivity, "货物或应税劳务、服务类别", hwlwlb, ZzsdkzpSkfFragment.HWLW);
                }
            });
            // fpkjje is editable for targets starting with "10006" when kpfsdm is "01", and for
            // all targets starting with "10007" or "10008". For everything else it is made
            // read-only with TYPE_NULL.
            if ((AppSettings.getTargetCode().startsWith("10006") && SKFXX.get("kpfsdm").equals("01")) || AppSettings.getTargetCode().startsWith("10008") || AppSettings.getTargetCode().startsWith("10007")) {
                Double sl_a = Double.valueOf(WdsbUtils
                        .toAmountString((Object) sl.getText().toString()));
                Double dj_a = Double.valueOf(WdsbUtils
                        .toAmountString((Object) dj.getText().toString()));
                setEditable(true, fpkjje);
            } else {
                setEditable(false, fpkjje);
            }
            return v;
        }
    }


    @Override
    public void onResume() {
        // Only the base behaviour runs, so returning to this screen does not rebuild the list or
        // recompute the total.
        super.onResume() ;
    }
}
