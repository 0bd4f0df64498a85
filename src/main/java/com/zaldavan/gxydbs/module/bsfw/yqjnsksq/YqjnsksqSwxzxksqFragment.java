/*
 * Shows an application form, fills it in and writes what the user confirms back into state held by
 * the host YqjnsksqActivity. The fixed fields come from the Nsrdjxx held by the activity's
 * yqjnsksqFragment. The editable fields come from activity.swxzxkMap when an earlier save has
 * filled it, and otherwise from the registration defaults. Dictionary lookups through DMUtils run
 * asynchronously and write their results into views, or into sfzjlxList for the ID-type picker. On
 * confirm, saveForm validates the input, stores it in swxzxkMap, asks yqjnsksqFragment to refresh
 * its completion status and pops this fragment off the back stack.
 */
package com.zaldavan.gxydbs.module.bsfw.yqjnsksq;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YqjnsksqSwxzxksqFragment extends BaseFragment {

    @ViewInject(R.id.tv_nsrsbh)
    private TextView nsrsbhView;
    @ViewInject(R.id.tv_nsrmc)
    private TextView nsrmcView;
    @ViewInject(R.id.tv_hzsx)
    private TextView hzsxView;
    @ViewInject(R.id.tv_fddbr_fzr)
    private TextView fddbrFzrView;
    @ViewInject(R.id.et_lxdh)
    private TextView lxdhView;
    @ViewInject(R.id.et_yzbm)
    private TextView yzbmView;
    @ViewInject(R.id.et_zz)
    private TextView zzView;
    @ViewInject(R.id.et_dlr)
    private TextView dlrView;
    @ViewInject(R.id.et_dlrdh)
    private TextView dlrdhView;
    @ViewInject(R.id.tv_dlrsfzzl)
    private TextView dlrsfzzlView;
    @ViewInject(R.id.et_dlrsfzhm)
    private TextView dlrsfzhmView;
    @ViewInject(R.id.et_dlrzz)
    private TextView dlrzzView;

    /**
     * Taken from the sibling yqjnsksqFragment rather than a global, so that fragment must already
     * hold its registration info when this view is created.
     */
    private Nsrdjxx nsrdjxx;
    /**
     * Stays null until the queryDictList callback fires, so a tap on the ID-type field before then
     * passes null to the picker.
     */
    private List<Map<String, Object>> sfzjlxList;
    /**
     * The host activity, whose swxzxkMap keeps the entered values after this fragment is popped
     * and when it is opened again.
     */
    private YqjnsksqActivity activity;

    @Override
    public View createViewImpl(LayoutInflater flater, ViewGroup container, Bundle savedInstanceState) {
        View view = flater.inflate(R.layout.fragment_yqjnsksq_swxzxksq, null);
        activity = ((YqjnsksqActivity) getActivity());
        // This must be read before fillForm runs, because fillForm dereferences nsrdjxx straight
        // away.
        nsrdjxx = activity.yqjnsksqFragment.nsrdjxx;
        setTitle("税务行政许可申请");
        // Injection has to happen before fillForm, which writes into the injected views.
        ViewUtils.inject(this, view);
        fillForm();
        return view;
    }


    private void fillForm() {
        nsrsbhView.setText(nsrdjxx.getNsrsbh());
        nsrmcView.setText(nsrdjxx.getNsrmc());
        // The result is only written into hzsxView when the callback arrives, so the field can
        // appear empty at first.
        DMUtils.queryDictValue(mActivity, "dm_zh_swxzxkxm ", "swxzxkxm_dm", "06",
                new CallbackWithObjectHandler() {
                    @Override
                    public void onCallback(Object result) {
                        hzsxView.setText((String) result);
                    }
                });
        DMUtils.queryDictList(mActivity, "dm_gy_sfzjlx", new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object result) {
                sfzjlxList = (List<Map<String, Object>>) result;
            }
        });
        fddbrFzrView.setText(nsrdjxx.getFddbrxm());
        // A non-empty map means saveForm has run before, since it writes every form key at once.
        // Those values are restored in place of the registration defaults.
        if (activity.swxzxkMap.size() > 0) {
            lxdhView.setText((String) activity.swxzxkMap.get("lxdh"));
            yzbmView.setText((String) activity.swxzxkMap.get("yzbm"));
            zzView.setText((String) activity.swxzxkMap.get("zz"));
            dlrView.setText((String) activity.swxzxkMap.get("dlr"));
            dlrdhView.setText((String) activity.swxzxkMap.get("dlrdh"));
            if (activity.swxzxkMap.containsKey("dlrsfzzl_dm") && !activity.swxzxkMap.containsKey(("dlrsfzzl_mc"))) {
                // Only the code is known: look up the display name of the ID type
                DMUtils.queryDictValue(mActivity, "dm_gy_sfzjlx", "sfzjlx_dm", (String) activity.swxzxkMap.get("dlrsfzzl_dm"),
                        new CallbackWithObjectHandler() {
                            @Override
                            public void onCallback(Object result) {
                                dlrsfzzlView.setText((String) result);
                                dlrsfzzlView.setTextColor(getResources().getColor(R.color.T3));
                                // Caching the looked-up name means the next fillForm takes the
                                // else branch and skips the lookup. If neither key exists, the
                                // view gets a null text.
                                activity.swxzxkMap.put("dlrsfzzl_mc", (String) result);
                            }
                        });
            } else {
                dlrsfzzlView.setText((String) activity.swxzxkMap.get("dlrsfzzl_mc"));
            }
            dlrsfzhmView.setText((String) activity.swxzxkMap.get("dlrsfzhm"));
            dlrzzView.setText((String) activity.swxzxkMap.get("dlrzz"));
        } else {
            // On a first visit only the contact fields are prefilled; the agent fields stay blank.
            lxdhView.setText(nsrdjxx.getFddbrgddh());
            yzbmView.setText(nsrdjxx.getZcdyzbm());
            zzView.setText(nsrdjxx.getZcdz());
        }
    }

    @OnClick({R.id.tv_dlrsfzzl, R.id.btn_sure})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dlrsfzzl:
                // saveForm later reads this view's text as the type name and its tag as the type
                // code.
                PbUtils.showTcxsDialog(mActivity, "选择身份证件类型", dlrsfzzlView, sfzjlxList);
                break;
            case R.id.btn_sure:
                saveForm();
                break;
        }
    }

    /**
     * Collects every validation failure instead of stopping at the first one, so the user sees all
     * problems in one dialog.
     */
    private void saveForm() {
        String lxdhString = lxdhView.getText().toString();
        String yzbmString = yzbmView.getText().toString();
        String zzString = zzView.getText().toString();
        List<String> errList = new ArrayList<>();
        if (!Validator.isValidPhone(lxdhString)) {
            errList.add("联系电话输入不正确");
        }
        if (TextUtils.isEmpty(yzbmString)) {
            errList.add("您需要填入一个邮政编码");
        }
        if (TextUtils.isEmpty(zzString)) {
            errList.add("您需要填入一个住址");
        }
        // The agent phone is optional and is only checked when something was typed.
        if (!TextUtils.isEmpty(dlrdhView.getText().toString()) && !Validator.isValidPhone(dlrdhView.getText().toString())) {
            errList.add("代理人联系电话输入不正确");
        }
        // The ID number is only checked when the selected type text equals this exact label; any
        // other type is accepted unchecked.
        if (dlrsfzzlView.getText().toString().equals("居民身份证")) {
            if (!Validator.isIdCard(dlrsfzhmView.getText().toString())) {
                errList.add("代理人身份证号码输入不正确");
            }
        }
        if (errList.size() > 0) {
            StringBuilder errMsg = new StringBuilder("提示:");
            // Numbering starts at 1. With two errors the message is the prefix, then "\n\n1、" plus
            // the first error, then "\n\n2、" plus the second.
            for (int i = 1; i < errList.size() + 1; i++) {
                errMsg.append("\n\n" + i + "、" + errList.get(i - 1));
            }
            AnimDialogHelper.alertConfirmMessage(mActivity, errMsg.toString());
            return;
        }
        activity.swxzxkMap.put("lxdh", lxdhString);
        activity.swxzxkMap.put("yzbm", yzbmString);
        activity.swxzxkMap.put("zz", zzString);
        activity.swxzxkMap.put("dlr", dlrView.getText().toString());
        activity.swxzxkMap.put("dlrdh", dlrdhView.getText().toString());
        activity.swxzxkMap.put("dlrsfzzl_mc", dlrsfzzlView.getText().toString());
        // The code is written only when the picker set a tag, so a code kept from an earlier save
        // stays in the map if no new type was picked.
        if (dlrsfzzlView.getTag() != null) {
            activity.swxzxkMap.put("dlrsfzzl_dm", (String) dlrsfzzlView.getTag());
        }
        activity.swxzxkMap.put("dlrsfzhm", dlrsfzhmView.getText().toString());
        activity.swxzxkMap.put("dlrzz", dlrzzView.getText().toString());
        // Refreshing before popping lets the parent show the updated status as soon as it is
        // visible again.
        activity.yqjnsksqFragment.refreshCompleteStatus();
        getFragmentManager().popBackStack();
    }

}
