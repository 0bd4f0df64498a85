/*
 * Lets the user edit a list of ship tax-relief entries that lives in the host activity's
 * cbxsjmyhxxSelectList, so edits made here are kept there after the fragment closes. refreshItems
 * rebuilds one card per list map, and bindItemView wires each field straight into its map through
 * text watchers, pick dialogs and date pickers. The derived sjynse value is recomputed whenever
 * nynse or njmse changes. submit first checks each entry's required fields and its dates against
 * the selected document in activity.selectJmsyhsxxx. Only when that passes does it check pairs of
 * entries for overlapping periods, then tells activity.fragment and pops the back stack.
 */
package com.zaldavan.gxydbs.module.bsfw.ccsjmba;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.dialog.ReturnMapChooseDialog;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.MyTextWatcher;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 船舶享受减免优惠信息
 */
public class CcsjmbaCbxsjmyhxxFragment extends BaseFragment {
    /**
     * Host activity that owns the shared lists (selected entries, query results, ship-type codes)
     * and the selected document. It is set in createViewImpl before refreshItems, which reads it.
     */
    private CcsjmbaActivity activity;
    @ViewInject(R.id.ll_content)
    private LinearLayout contentLayout;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.public_scroll_list_addbutton_surebutton_layout, container, false);
        // Injection must run before refreshItems, because contentLayout is an injected field and
        // would still be null otherwise.
        ViewUtils.inject(this, view);
        activity = (CcsjmbaActivity) getActivity();
        setTitle("船舶享受减免优惠信息");
        refreshItems();
        return view;
    }

    @OnClick({R.id.btn_sure, R.id.ll_add_item})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_sure) {
            submit();
        } else if (id == R.id.ll_add_item) {
            // A new entry starts as an empty map; the rebuild that follows gives it a card
            // numbered after the existing ones.
            Map<String, Object> newItemMap = new HashMap<String, Object>();
            activity.cbxsjmyhxxSelectList.add(newItemMap);
            refreshItems();
        }
    }

    /**
     * 数据校验方法
     */
    private void submit() {
        List<String> errorMsgs = new ArrayList<String>();
        // The counter starts at 1 so that each message names the entry the same way its card title
        // does, for example "优惠信息(2)" for the second map.
        for (int i = 1; i <= activity.cbxsjmyhxxSelectList.size(); i++) {
            Map<String, Object> item = activity.cbxsjmyhxxSelectList.get(i - 1);
            // A missing key and an empty string both count as not filled. The value is cast to
            // CharSequence, so these fields are expected to hold strings.
            if (!(item.containsKey("cbsbh") && !TextUtils.isEmpty((CharSequence) item.get("cbsbh")))) {
                errorMsgs.add("优惠信息(" + i + ")中的\"船舶识别号\"必须填写");
            }
            if (!(item.containsKey("cbmc") && !TextUtils.isEmpty((CharSequence) item.get("cbmc")))) {
                errorMsgs.add("优惠信息(" + i + ")中的\"船舶名称\"必须填写");
            }
            if (!(item.containsKey("zspmMc") && !TextUtils.isEmpty((CharSequence) item.get("zspmMc")))) {
                errorMsgs.add("优惠信息(" + i + ")中的\"船舶种类\"必须选择");
            }
            if (!(item.containsKey("nynse") && !TextUtils.isEmpty((CharSequence) item.get("nynse")))) {
                errorMsgs.add("优惠信息(" + i + ")中的\"年应纳税额\"必须填写");
            }
            if (!(item.containsKey("njmse") && !TextUtils.isEmpty((CharSequence) item.get("njmse")))) {
                errorMsgs.add("优惠信息(" + i + ")中的\"年减免税额\"必须填写");
            }
            if (!(item.containsKey("yxqq") && !TextUtils.isEmpty((CharSequence) item.get("yxqq")))) {
                errorMsgs.add("优惠信息(" + i + ")中的\"有效期起\"必须选择");
            }
            if (!(item.containsKey("yxqz") && !TextUtils.isEmpty((CharSequence) item.get("yxqz")))) {
                errorMsgs.add("优惠信息(" + i + ")中的\"有效期止\"必须选择");
            }

            // sjynse is written by updateTaxPayable as nynse minus njmse. With nynse 100 and njmse
            // 120 it holds -20.00, which is negative, so this error is added.
            if (item.containsKey("sjynse") && PbUtils.getDoubleFromMap(item, "sjynse") < 0) {
                errorMsgs.add("优惠信息(" + i + ")中的年应纳税额应大于等于年减免税额");
            }

            boolean isYxqqEntered = item.containsKey("yxqq") && !TextUtils.isEmpty((CharSequence) item.get("yxqq"));
            boolean isYxqzEntered = item.containsKey("yxqz") && !TextUtils.isEmpty((CharSequence) item.get("yxqz"));
            // The period is checked against the document only when both ends are present; a
            // missing end already produced its own error above.
            if (isYxqqEntered && isYxqzEntered) {
                //有效期须在所选文书的有效期范围内
                boolean isInValid = DateUtils.isDateAfter((String) item.get("yxqq"), (String) activity.selectJmsyhsxxx.get("yxqq"))
                        || DateUtils.isDateAfter((String) activity.selectJmsyhsxxx.get("yxqz"), (String) item.get("yxqz"));
                if (isInValid) {
                    errorMsgs.add("优惠信息(" + i + ")中的所选择的文书有效期起止范围不正确,有效期范围为" + String.valueOf(activity.selectJmsyhsxxx.get("yxqq")) + "到" + activity.selectJmsyhsxxx.get("yxqz") + ",请重新选择减免期限");
                }
            }
        }

        // Any error stops here, so the overlap check below runs only when every entry has cbsbh,
        // yxqq and yxqz. conflictsWith relies on this when it calls equals on cbsbh.
        if (errorMsgs.size() > 0) {
            StringBuilder errorMsgSb = new StringBuilder();
            errorMsgSb.append("提示:");
            // Messages are numbered from 1 on separate lines under one heading and shown in a
            // single dialog.
            for (int j = 1; j < errorMsgs.size() + 1; j++) {
                errorMsgSb.append("\n" + j + "、" + errorMsgs.get(j - 1));
            }
            AnimDialogHelper.alertConfirmMessage(mActivity, errorMsgSb.toString());
        } else {
            List<String> warnMsgs = new ArrayList<String>();
            int num = activity.cbxsjmyhxxSelectList.size();

            // A single entry has no pair to compare; an empty list also skips the loops.
            if (num != 1) {
                for (int i = 0; i < num; i++) {
                    Map<String, Object> item = activity.cbxsjmyhxxSelectList.get(i);
                    if (i < num - 1) {
                        // Each unordered pair is compared once. With three entries the pairs are
                        // (1,2), (1,3) and (2,3), and every pair that overlaps gets its own
                        // message.
                        for (int j = i + 1; j < num; j++) {
                            if (conflictsWith(item, activity.cbxsjmyhxxSelectList.get(j))) {
                                warnMsgs.add("优惠信息(" + (i + 1) + ")和优惠信息(" + (j + 1) + ")的期属存在重合，请修改");
                            }
                        }
                    }
                }
            }

            if (warnMsgs.size() > 0) {
                StringBuilder warnMsgSb = new StringBuilder();
                warnMsgSb.append("提示:");
                for (int i = 1; i < warnMsgs.size() + 1; i++) {
                    warnMsgSb.append("\n" + i + "、" + warnMsgs.get(i - 1));
                }
                AnimDialogHelper.alertConfirmMessage(mActivity, warnMsgSb.toString());
            } else {
                // The entries already live in the activity's list, so nothing is copied back. The
                // parent fragment is only asked to refresh its completion status before this
                // screen is popped.
                activity.fragment.refreCompleteStatus();
                getFragmentManager().popBackStack();
            }
        }
    }

    /**
     * 判断两个MAP数据是否存在重合
     */
    private boolean conflictsWith(Map<String, Object> selectList1, Map<String, Object> selectList2) {
        // Two entries conflict when they share the same ship id and neither period ends before the
        // other begins. Periods that touch on a shared day count as overlapping. Entries for
        // different ships never conflict.
        boolean isConflictsWith = selectList1.get("cbsbh").equals(selectList2.get("cbsbh"))//船舶识别号相同
                && !DateUtils.isDateAfter((String) selectList1.get("yxqz"), (String) selectList2.get("yxqq"))
                && !DateUtils.isDateAfter((String) selectList2.get("yxqz"), (String) selectList1.get("yxqq"));

        return isConflictsWith;
    }

    private void refreshItems() {
        // Every card is dropped and rebuilt from the list, so titles and the positions captured by
        // the delete listeners always match current list indexes.
        contentLayout.removeAllViews();
        // There is always at least one card: an empty list gets a blank map before binding.
        if (activity.cbxsjmyhxxSelectList.size() < 1) {
            Map<String, Object> newItemMap = new HashMap<String, Object>();
            activity.cbxsjmyhxxSelectList.add(newItemMap);
        }
        for (int i = 0; i < activity.cbxsjmyhxxSelectList.size(); i++) {
            bindItemView(activity.cbxsjmyhxxSelectList.get(i), i);
        }
    }

    private void bindItemView(final Map<String, Object> item, final int position) {
        // The card is inflated without a parent and then appended, so cards appear in list order.
        View view = LayoutInflater.from(activity).inflate(R.layout.list_item_ccsjmba_cbxsjmyhxx, null);
        contentLayout.addView(view);
        view.setTag(item);

        //删除当前项
        if (position == 0) {
            //首项隐藏删除按钮
            view.findViewById(R.id.iv_delete).setVisibility(View.GONE);
        }
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText("船舶享受减免优惠信息(" + (position + 1) + ")");
        ImageView ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing by the captured position is valid only because every change to the list
                // is followed by refreshItems, which rebinds with fresh positions.
                activity.cbxsjmyhxxSelectList.remove(position);
                refreshItems();
            }
        });
        EditText tv_cbsbh = (EditText) view.findViewById(R.id.tv_cbsbh);
        tv_cbsbh.setText(PbUtils.getStringFromMap(item, "cbsbh"));
        //查询list为空时按自定义输入处理
        if (activity.cbxsjmyhxxHttpList.size() < 1) {
            //隐藏点击箭头
            tv_cbsbh.setCompoundDrawables(null, null, null, null);
            // With no query results, the ship id is typed freely and every change is written into
            // the map at once.
            tv_cbsbh.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    item.put("cbsbh", s.toString());
                }
            });
        } else {//选择查询list中的数据
            // Turning off focus keeps the keyboard from opening, so a tap only opens the pick
            // dialog over the query results.
            tv_cbsbh.setFocusable(false);
            tv_cbsbh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReturnMapChooseDialog.onChooseListener clickListener = new ReturnMapChooseDialog.onChooseListener() {
                        @Override
                        public void onChoose(Map<String, Object> map) {
                            // Cancelling, or getting a null map back, leaves the entry untouched.
                            if (map != null) {
                                //先判断该条是否已经选择过相同记录
                                if (!(item.containsKey("cbsbh") && item.get("cbsbh") != null && item.get("cbsbh").equals(map.get("cbsbh")))) {
                                    // Every key of the chosen record is copied into the entry,
                                    // which can overwrite fields typed earlier, such as cbmc. The
                                    // rebuild then shows the copied values. Choosing the same ship
                                    // again is ignored, so earlier edits stay in place.
                                    for (String key : map.keySet()) {
                                        item.put(key, map.get(key));
                                    }
                                    //刷新界面
                                    refreshItems();
                                }
                            }
                        }
                    };

                    new ReturnMapChooseDialog(mActivity, "请选择船舶", activity.cbxsjmyhxxHttpList, "cbsbh", clickListener).show();
                }
            });
        }
        EditText tv_cbmc = (EditText) view.findViewById(R.id.tv_cbmc);
        tv_cbmc.setText(PbUtils.getStringFromMap(item, "cbmc"));
        tv_cbmc.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                item.put("cbmc", s.toString());
            }
        });
        final TextView tv_cbzl = (TextView) view.findViewById(R.id.tv_cbzl);
        tv_cbzl.setText(PbUtils.getStringFromMap(item, "zspmMc"));
        tv_cbzl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the code and the name of the chosen ship type are stored, but submit checks
                // only zspmMc.
                PbUtils.showCallDmDialog(mActivity, "请选择船舶种类", activity.cbZspmList, new CallDm() {
                    @Override
                    public void onPairSelected(String code, String name) {
                        tv_cbzl.setText(name);
                        item.put("zspmDm", code);
                        item.put("zspmMc", name);
                    }
                });
            }
        });
        final TextView tv_sjynse = (TextView) view.findViewById(R.id.tv_sjynse);
        // sjynse is recomputed from the map's current nynse and njmse on every rebind, so the
        // shown value is never left over from before a record was copied in.
        updateTaxPayable(item, tv_sjynse);
        tv_sjynse.setText(PbUtils.getStringFromMap(item, "sjynse"));
        EditText tv_nynse = (EditText) view.findViewById(R.id.tv_nynse);
        // The text is set before the watcher is attached, so filling the field during binding does
        // not write back into the map.
        tv_nynse.setText(PbUtils.getStringFromMap(item, "nynse"));
        tv_nynse.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                item.put("nynse", s.toString());
                // Each change to either amount recomputes sjynse straight away. For example,
                // typing njmse 300 against nynse 1000 shows 700.00.
                updateTaxPayable(item, tv_sjynse);
            }
        });
        EditText tv_njmse = (EditText) view.findViewById(R.id.tv_njmse);
        tv_njmse.setText(PbUtils.getStringFromMap(item, "njmse"));
        tv_njmse.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                item.put("njmse", s.toString());
                updateTaxPayable(item, tv_sjynse);
            }
        });
        final TextView tv_yxqq = (TextView) view.findViewById(R.id.tv_yxqq);
        tv_yxqq.setText(PbUtils.getStringFromMap(item, "yxqq"));
        tv_yxqq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
                    @Override
                    public void onServerTime(String serverDate) {
                        // The start date takes the first element of the range built from the
                        // picked date, while the end-date picker takes the second.
                        String serverTime = DateUtils.getPeriodRange(serverDate, 0)[0];
                        //已选择有效期止时，有效期起须通过与有效期止的比较
                        if (!item.containsKey("yxqz") || !DateUtils.isDateAfter((String) item.get("yxqz"), serverTime)) {
                            tv_yxqq.setText(serverTime);
                            item.put("yxqq", serverTime);
                        } else {
                            toast("有效期起必须小于有效期止");
                        }
                    }
                });
            }
        });
        final TextView tv_yxqz = (TextView) view.findViewById(R.id.tv_yxqz);
        tv_yxqz.setText(PbUtils.getStringFromMap(item, "yxqz"));
        tv_yxqz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
                    @Override
                    public void onServerTime(String serverDate) {
                        String serverTime = DateUtils.getPeriodRange(serverDate, 0)[1];
                        //已选择有效期起时，有效期止须通过与有效期起的比较
                        if (!item.containsKey("yxqq") || DateUtils.isDateAfter((String) item.get("yxqq"), serverTime)) {
                            tv_yxqz.setText(serverTime);
                            item.put("yxqz", serverTime);
                        } else {
                            toast("有效期止必须大于有效期起");
                        }
                    }
                });
            }
        });
        EditText tv_jzsl = (EditText) view.findViewById(R.id.tv_jzsl);
        tv_jzsl.setText(PbUtils.getStringFromMap(item, "jzsl"));
        tv_jzsl.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String cmpStr = s.toString();
                double cmpDouble = 0;
                // Clearing the field stores the empty string, which removes the previous rate.
                if (!TextUtils.isEmpty(cmpStr)) {
                    try {
                        // Text that does not parse becomes 0, so it fails the range check and
                        // shows the toast.
                        cmpDouble = Double.parseDouble(cmpStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                        cmpDouble = 0;
                    }
                    // Only values strictly between 0 and 1 are stored, formatted. For example,
                    // 0.15 is kept, while 1 or 0 only shows the toast and leaves the map's earlier
                    // value in place. The check runs on every keystroke, so partial text such as
                    // "0" also shows the toast.
                    if (cmpDouble > 0 && cmpDouble < 1) {//减征税率必须是0-1之间的小数
                        item.put("jzsl", NumberUtils.formatOptionalDecimals(cmpDouble));
                    } else {
                        toast("输入的减征税率必须在0到1之间");
                    }
                } else {
                    item.put("jzsl", cmpStr);
                }
            }
        });
        EditText tv_jzed = (EditText) view.findViewById(R.id.tv_jzed);
        tv_jzed.setText(PbUtils.getStringFromMap(item, "jzed"));
        tv_jzed.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String cmpStr = s.toString();
                double cmpDouble = 0;
                if (!TextUtils.isEmpty(cmpStr)) {
                    try {
                        cmpDouble = Double.parseDouble(cmpStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                        cmpDouble = 0;
                    }
                    // Same rule as the rate above: values from 0 to 1, bounds excluded, are
                    // stored, and anything else leaves the stored value unchanged.
                    if (cmpDouble > 0 && cmpDouble < 1) {//减征额度必须是0-1之间的小数
                        item.put("jzed", NumberUtils.formatOptionalDecimals(cmpDouble));
                    } else {
                        toast("输入的减征额度必须在0到1之间");
                    }
                } else {
                    item.put("jzed", cmpStr);
                }
            }
        });
        EditText tv_jzfd = (EditText) view.findViewById(R.id.tv_jzfd);
        tv_jzfd.setText(PbUtils.getStringFromMap(item, "jzfd"));
        tv_jzfd.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // This field is stored as typed, with no range check, and submit does not require
                // it.
                item.put("jzfd", s.toString());
            }
        });
    }

    /**
     * 更新实际应纳税额字段
     */
    private void updateTaxPayable(Map<String, Object> item, TextView moneyTv) {
        // The result is stored as two-decimal text as well as shown, because submit reads sjynse
        // from the map to catch a reduction larger than the tax. For example, 1000 minus 300
        // stores 700.00.
        double payable = PbUtils.getDoubleFromMap(item, "nynse") - PbUtils.getDoubleFromMap(item, "njmse");
        moneyTv.setText(NumberUtils.formatTwoDecimals(payable));
        item.put("sjynse", NumberUtils.formatTwoDecimals(payable));
    }
}
