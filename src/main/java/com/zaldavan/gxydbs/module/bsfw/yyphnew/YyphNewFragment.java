/*
 * Drives an appointment booking screen. It loads business types for the office in swjgData, then
 * the bookable dates and the time slots for a chosen date. It then forwards swjgData, holding the
 * chosen type, date and slot, to YyxxhsFragment. Each server request is posted with parallel key
 * and value lists and a string tag, and callBack switches on that tag to fill yywsdlist, rqlist or
 * sjdlist. When the target code starts with "10004", one request returns every date with its
 * slots, which are cached in sjdmap so later date picks need no request; otherwise dates and slots
 * are fetched in two steps. sjdlist and checknumber are the same list objects the adapter reads,
 * so they are changed in place and the adapter is then notified.
 */
package com.zaldavan.gxydbs.module.bsfw.yyphnew;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.custom.ScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YyphNewFragment extends BaseFragment implements View.OnClickListener, CallBackAddress, CallBackError {
    @ViewInject(R.id.rqxz_ll)
    private LinearLayout rqxz_ll;
    @ViewInject(R.id.bt_yy_next)
    private Button next;//下一步
    @ViewInject(R.id.tv_yyph_date)
    private TextView tv_yyph_date;//选择的预约日期
    @ViewInject(R.id.tv_yyph_sm)
    private TextView tv_yyph_sm;//说明
    @ViewInject(R.id.fragment_yyph_new_ll_ssyw)
    private LinearLayout fragment_yyph_new_ll_ssyw;//业务类型
    @ViewInject(R.id.fragment_yyph_new_tv_ssyw)
    private TextView tv_yyph_new_ssyw;//业务类型
    @ViewInject(R.id.lv_yyph_yysj)
    private ScrollListView lv;
    private YysjNewAdapter adapter;
    /**
     * Receives slot taps from the adapter; the position it gets indexes sjdlist, because the
     * adapter renders that same list.
     */
    private FragmentStatuHd sta;

    /**
     * Set once when the fragment is created; picked dates are compared with it as strings, which
     * orders dates correctly only when both use the same fixed-width format.
     */
    private String xzrq = DateUtils.getToday();//当前日期
    private List<String> rqlist = new ArrayList<>();//可预约日期
    private List<Map<String, Object>> sjdlist = new ArrayList<>();//可预约时间段
    /**
     * Filled only by the combined date-and-slot reply; keys are the yyrq strings also added to
     * rqlist, and values are that date's slot lists.
     */
    private Map<String, Object> sjdmap = new HashMap<>();//按日期存放所有时间段
    /**
     * Business types as maps with "code" and "text" keys, the shape handed to the selection
     * dialog.
     */
    private List<Map<String, Object>> yywsdlist = new ArrayList<>();
    /**
     * Arguments map that also collects the user's choices (fwfwDm, fwfwSm, yysj, yysjd) and is
     * passed on whole to the next step.
     */
    private Map<String, Object> swjgData;
    /**
     * One selection flag per slot; the adapter reads it by position, so it must be at least as
     * long as sjdlist.
     */
    private List<Boolean> checknumber;
    private String fwfwdm = "";
    /**
     * Becomes true only when a slot is tapped; the next button requires it.
     */
    private Boolean flg = false;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_new_yyph, null);
        ViewUtils.inject(this, root);
        rqxz_ll.setOnClickListener(this);
        next.setOnClickListener(this);
        fragment_yyph_new_ll_ssyw.setOnClickListener(this);
        // The progress dialog stays up until a reply handler or the error dialog calls
        // AnimDialogHelper.dismiss.
        AnimDialogHelper.alertProgressMessage(mActivity);

        setTitle("选择预约时间");
        setupList();
        return root;
    }

    private void setupList() {
        if (getArguments() != null) {
            swjgData = (Map<String, Object>) getArguments().getSerializable(
                    "swjgData");
            // String concatenation turns a missing code into the text "null" instead of throwing.
            fwfwdm = "" + swjgData.get("fwfwDm");

        }
        checknumber = new ArrayList<>();
        sta = new FragmentStatuHd() {
            @Override
            public void onStatusChanged(Map<String, Object> data, int switchtype, int position) {
                flg = true;
                // Stores the tapped slot's text for the next step; position refers to the rows of
                // sjdlist the adapter shows.
                swjgData.put("yysjd", "" + sjdlist.get(position).get("yysjd"));
            }
        };
        // The adapter keeps references to sjdlist and checknumber, so whatever those lists hold at
        // the next notify is what it draws.
        adapter = new YysjNewAdapter(getActivity(), sjdlist, checknumber, sta);
        lv.setAdapter(adapter);

        // First request of the screen; its reply fills the list behind the business-type dialog.
        getywlx();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rqxz_ll://日期选择
                DateUtils.showDatePicker(getActivity(), null, new ServerTimeListener() {
                    @Override
                    public void onServerTime(String date) {
                        // Lexicographic comparison: a date earlier than xzrq is rejected, and
                        // today itself passes.
                        if (date.compareTo(xzrq) < 0) {
                            toast("预约日期必须大于当前天");
                        } else {
                            int k = 1;
                            for (int i = 0; i < rqlist.size(); i++) {
                                // Substring match, so an entry that merely contains the picked
                                // date also counts; k becomes 2 on any hit and stays 1 if none.
                                if (rqlist.get(i).contains(date)) {
                                    k = 2;
                                }
                            }
                            if (k == 1) {
                                toast("当前日期不可预约，请重新选择预约日期");
                                // An unavailable date empties the slot list, so no slots from the
                                // previous date remain shown.
                                sjdlist.clear();
                                adapter.notifyDataSetChanged();
                            } else {
                                tv_yyph_date.setText(date);
                                swjgData.put("yysj", date);
                                // On the combined path the slots are already cached in sjdmap;
                                // otherwise they are requested for this date.
                                if (AppSettings.getTargetCode().startsWith("10004")) {
                                    showTimeSlotsForDate(date);
                                } else {
                                    getywsjd(date);
                                }
                            }
                        }
                    }
                });
                break;
            case R.id.bt_yy_next://下一步
                // Concatenating with "" turns a null text into "null", so both forms count as not
                // chosen.
                if (("" + tv_yyph_new_ssyw.getText()).equals("") || ("" + tv_yyph_new_ssyw.getText()).equals("null")) {
                    toast("请选择业务类型");
                } else if (("" + tv_yyph_date.getText()).equals("") || ("" + tv_yyph_date.getText()).equals("null")) {
                    toast("请选择预约时间");
                } else if (!flg) {
                    toast("请选择预约时间段");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mAllxx", (Serializable) swjgData);
                    nextFragment(new YyxxhsFragment(), bundle);
                }
                break;
            case R.id.fragment_yyph_new_ll_ssyw://所属业务
                PbUtils.showCallDmDialog(getActivity(), "业务类型", yywsdlist, new CallDm() {
                    @Override
                    public void onPairSelected(String code, String value) {
                        swjgData.put("fwfwDm", code);
                        swjgData.put("fwfwSm", value);
                        tv_yyph_new_ssyw.setText(value);
                        if (AppSettings.getTargetCode().startsWith("10004")) {
                            // One request returns all dates and their slots, starting from today.
                            yymsggird(DateUtils.getToday());
                        } else {
                            // Two-step path: this fetches the dates, and its reply then fetches
                            // slots for the first date.
                            getywsj();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 同时返回日期跟时间段
     */
    private void yymsggird(String time) {
        // Keys and values are paired by index, so both lists must be built in the same order; the
        // reply arrives in callBack under the tag "getywsjsjd".
        List<String> listXmlKey = new ArrayList<String>();
        listXmlKey.add("swjgDm");
        listXmlKey.add("csbh");
        listXmlKey.add("fwfwDm");
        listXmlKey.add("yyrq");
        List<String> listXmlValue = new ArrayList<String>();
        listXmlValue.add("" + swjgData.get("swjgDm"));
        listXmlValue.add("" + swjgData.get("csbh"));
        listXmlValue.add("" + swjgData.get("fwfwDm"));
        listXmlValue.add(time);
        InternewPostGet.postXmlData(getActivity(), listXmlKey, listXmlValue, "D6666",
                "DZSWJ.ZHGLXT.XXFW.SQHD.SPYYRQANDSJD", "getywsjsjd", YyphNewFragment.this, this);
    }

    /***
     * 获取业务类型
     */
    private void getywlx() {
        // The reply is handled by the "getywlx" case of callBack.
        List<String> listXmlKey = new ArrayList<String>();
        listXmlKey.add("swjgDm");
        listXmlKey.add("csbh");
        List<String> listXmlValue = new ArrayList<String>();
        listXmlValue.add("" + swjgData.get("swjgDm"));
        listXmlValue.add("" + swjgData.get("csbh"));
        InternewPostGet.postXmlData(getActivity(), listXmlKey, listXmlValue, "D6666",
                "DZSWJ.ZHGLXT.XXFW.SQHD.SPFWFWSELECT", "getywlx", YyphNewFragment.this, this);
    }

    /**
     * 获取预约时间 XXFW. SQHD.SPGETYYRQ
     */
    private void getywsj() {
        List<String> listXmlKey = new ArrayList<String>();
        listXmlKey.add("swjgDm");
        listXmlKey.add("csbh");
        List<String> listXmlValue = new ArrayList<String>();
        listXmlValue.add("" + swjgData.get("swjgDm"));
        listXmlValue.add("" + swjgData.get("csbh"));
        InternewPostGet.postXmlData(getActivity(), listXmlKey, listXmlValue, "D6666",
                "DZSWJ.ZHGLXT.XXFW.SQHD.SPGETYYRQ", "getywsj", YyphNewFragment.this, this);
    }

    /**
     * 获取预约时间段  DZSWJ. ZHGLXT.XXFW.SQHD.SPGETYYSJD
     */
    private void getywsjd(String time) {
        // yyrq carries the date whose slots are wanted; the reply lands in the "getywsjd" case.
        List<String> listXmlKey = new ArrayList<String>();
        listXmlKey.add("swjgDm");
        listXmlKey.add("csbh");
        listXmlKey.add("yyrq");
        List<String> listXmlValue = new ArrayList<String>();
        listXmlValue.add("" + swjgData.get("swjgDm"));
        listXmlValue.add("" + swjgData.get("csbh"));
        listXmlValue.add(time);
        InternewPostGet.postXmlData(getActivity(), listXmlKey, listXmlValue, "D6666",
                "DZSWJ.ZHGLXT.XXFW.SQHD.SPGETYYSJD", "getywsjd", YyphNewFragment.this, this);
    }

    @Override
    public void callBack(Map<String, Object> data, String urlAddress) {
        switch (urlAddress) {
            case "getywlx": {


                // Each entry keeps its code and has its caption stored as "text", the keys the
                // selection dialog reads.
                Map<String, Object> map1 = (Map<String, Object>) data.get("SimpleFwfwGrid");
                List<Map<String, Object>> list = JSONUtils.getListValue(map1, "SimpleFwfwLB");
                yywsdlist.clear();

                for (int i = 0; i < list.size(); i++) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("code", list.get(i).get("code"));// 业务动态key
                    map.put("text", list.get(i).get("caption"));
                    yywsdlist.add(map);
                }
                // Closes the progress dialog opened in createViewImpl.
                AnimDialogHelper.dismiss();
                break;
            }
            case "getywsj": {
                Map<String, Object> map1 = (Map<String, Object>) data.get("SimpleYyrqGrid");
                List<Map<String, Object>> list = JSONUtils.getListValue(map1, "SimpleYyrqLB");
                rqlist.clear();
                for (int i = 0; i < list.size(); i++) {
                    // Concatenation keeps an entry even when its code is missing, as the string
                    // "null".
                    rqlist.add("" + list.get(i).get("code"));// 预约日期
                }
                String message = "提示:可提前预约的天数为 " + rqlist.size() + " 天,不能选择的时间段表示该时间段已过或该时间段预约人数已满";
                SpannableStringBuilder builder = new SpannableStringBuilder(message);
                // Index 12 is the space before the count. With 7 days (one digit) the underline
                // spans 12 to 15, covering the space, the digit and the following space, and the
                // colour span below stops at 14. Flags 33 and 34 are
                // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE and SPAN_EXCLUSIVE_INCLUSIVE.
                builder.setSpan(new UnderlineSpan(), 12, ("" + rqlist.size()).length() + 13 + 1, 33);
                builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.B1)), 12, ("" + rqlist.size()).length() + 13, 34);
                tv_yyph_sm.setText(builder);
                // The first date is preselected and its slots requested at once, so slots appear
                // without opening the picker.
                if (rqlist.size() > 0) {
                    tv_yyph_date.setText(rqlist.get(0));
                    swjgData.put("yysj", rqlist.get(0));
                    getywsjd(rqlist.get(0));
                }
                AnimDialogHelper.dismiss();
                break;
            }
            case "getywsjd": {
                List<Map<String, Object>> list = JSONUtils.getListValue(
                        (Map<String, Object>) data.get("SimpleGetSjdGrid"), "SimpleSjdLB");

                sjdlist.clear();
                // Contents are replaced in place because the adapter holds this list object.
                sjdlist.addAll(list);
                // The list is redrawn only once a business type is shown.
                if (!("" + tv_yyph_new_ssyw.getText()).equals("") && !("" + tv_yyph_new_ssyw.getText()).equals("null"))
                    adapter.notifyDataSetChanged();


                // Appends one unselected flag per slot so the adapter can read checknumber by
                // position.
                for (int i = 0; i < sjdlist.size(); i++) {
                    checknumber.add(false);
                }

                AnimDialogHelper.dismiss();
                break;
            }
            case "getywsjsjd": {
                Map<String, Object> map1 = (Map<String, Object>) data.get("SimpleRqsjdGrid");
                List<Map<String, Object>> list = JSONUtils.getListValue(map1, "SimpleRqsjdLB");
                // Here the count is the number of dates in the combined reply; the span indexes
                // work as in the "getywsj" case.
                String message = "提示:可提前预约的天数为 " + list.size() + " 天,不能选择的时间段表示该时间段已过或该时间段预约人数已满";
                SpannableStringBuilder builder = new SpannableStringBuilder(message);
                builder.setSpan(new UnderlineSpan(), 12, ("" + list.size()).length() + 13 + 1, 33);
                builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.B1)), 12, ("" + list.size()).length() + 13, 34);
                tv_yyph_sm.setText(builder);
                rqlist.clear();
                sjdlist.clear();

                //解析日期时间段
                for (Map<String, Object> map : list) {
                    // Each date entry carries its own nested slot grid, stored in sjdmap under the
                    // date string.
                    String key = (String) map.get("yyrq");
                    rqlist.add(key);
                    List<Map<String, Object>> value = JSONUtils.getListValue(
                            (Map<String, Object>) map.get("SimpleSjdGrid"), "SimpleSjdLB");
                    sjdmap.put(key, value);
                    // Since sjdlist was cleared above, it takes the first non-empty slot list in
                    // reply order.
                    if (sjdlist.size() == 0) {
                        sjdlist.addAll(value);
                    }
                }
                // The first date is shown and stored as the chosen date; its slots are already in
                // sjdlist, so no further request is made.
                if (rqlist.size() > 0) {
                    tv_yyph_date.setText(rqlist.get(0));
                    swjgData.put("yysj", rqlist.get(0));
                }
                if (!("" + tv_yyph_new_ssyw.getText()).equals("") && !("" + tv_yyph_new_ssyw.getText()).equals("null"))
                    adapter.notifyDataSetChanged();

                for (int i = 0; i < sjdlist.size(); i++) {
                    checknumber.add(false);
                }

                AnimDialogHelper.dismiss();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void callBackError(String urlAddress, String info) {
        // The click handler calls AnimDialogHelper.dismiss, the same call the reply handlers use
        // to close the progress dialog.
        AnimDialogHelper.alertErrorMessage(getActivity(), info,
                new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        AnimDialogHelper.dismiss();
                    }
                });
    }

    /**
     * 按日期显示时间段
     */
    private void showTimeSlotsForDate(String date) {
        // Reads from the cache filled by the combined reply; the date has already passed the
        // rqlist check in the picker.
        sjdlist.clear();
        sjdlist.addAll((List<Map<String, Object>>) sjdmap.get(date));
        // Rebuilt from scratch, so it holds exactly one false flag per slot and any earlier pick
        // is cleared.
        checknumber.clear();
        for (int i = 0; i < sjdlist.size(); i++) {
            checknumber.add(false);
        }

        if (!("" + tv_yyph_new_ssyw.getText()).equals("") && !("" + tv_yyph_new_ssyw.getText()).equals("null"))
            adapter.notifyDataSetChanged();
    }


}
