/*
 * Shows and edits the basic refund details: bank outlet name, account name, account number, refund
 * reason type and refund reason text. Account rows arrive in the "jbxx" argument. A single row
 * becomes the host activity's selected map at once, while several rows are offered through a
 * picker. The screen fills its views from a deep copy (infoMap) of the activity's ckzhzhMap. On
 * confirm it writes the chosen reason type into infoMap and into the first row of the activity's
 * ckzhzhList, hands infoMap back, sets the activity's jbxx flag and navigates back.
 */
package com.zaldavan.gxydbs.module.bsfw.ccstssq;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.ssjmba.CallItem;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CcstssqTsjbxxFragment extends BaseFragment {

    @ViewInject(R.id.tv_ccstssq_yhmc)
    private TextView yhmc_et;//银行名称

    @ViewInject(R.id.tv_ccstssq_zhmc)
    private TextView zhmc_et;//账户名称

    @ViewInject(R.id.tv_ccstssq_yhzh)
    private TextView yhzh_et;//银行账号

    @ViewInject(R.id.tv_ccstssq_tsyylx)
    private TextView tsyylx_et;//退税原因类型

    @ViewInject(R.id.ed_ccstssq_tsly)
    private EditText tsly_et;//退税理由

    /**
     * Candidate account rows from the arguments; its size decides whether the bank picker opens
     * (more than one row) or a toast is shown.
     */
    List<Map<String, Object>> jbxxList = new ArrayList<Map<String, Object>>();
    CcstssqActivity activity;
    /**
     * Working copy of the selected account row that fillViews reads from; it stays null when the
     * activity has no selected map and no single row was passed.
     */
    Map<String, Object> infoMap;

    @Override
    public View createViewImpl(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_ccstssq_jbxx, viewGroup, false);
        // Injection must run before initData, which reads and writes the injected views.
        ViewUtils.inject(this, view);
        initData();
        return view;
    }

    private void initData() {
        setTitle("退税基本信息");
        // The cast requires this fragment to be hosted by CcstssqActivity.
        activity = (CcstssqActivity) getActivity();
        mActivity.getmMy().setVisibility(View.GONE);
        try {
            if (getArguments() != null) {
                jbxxList = (List<Map<String, Object>>) getArguments().getSerializable("jbxx");
                if (jbxxList.size() > 0) {
                    // Only an exactly-one-row list auto-selects; with several rows, any map the
                    // activity already held stays selected until the user picks.
                    if (jbxxList.size() == 1) {
                        activity.setCkzhzhMap(jbxxList.get(0));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (activity.getCkzhzhMap() != null) {
            // Deep copy so edits on this screen reach the activity only when confirm calls
            // setCkzhzhMap.
            infoMap = PbUtils.deepCopy((HashMap<String, Object>) activity.getCkzhzhMap());
        }
        fillViews();
        // fillViews runs before this and before the watcher is attached, so filling "tsly" does
        // not fire the watcher. This guarantees the watcher's put below has a map to write into.
        if (activity.getCkzhzhMap() == null) {
            HashMap<String, Object> ckzhzhMap = new HashMap<>();
            activity.setCkzhzhMap(ckzhzhMap);
        }
        tsly_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank input is ignored, so clearing the field leaves the previous "tsly" value
                // in the activity's map.
                if (!s.toString().trim().isEmpty()) {
                    activity.getCkzhzhMap().put("tsly", s.toString());
                }
            }
        });
    }


    /**
     * Only keys present in infoMap overwrite a view; a missing key leaves that view's current
     * text. The reason code is kept as the view's tag and read back on confirm.
     */
    private void fillViews() {
        if (infoMap != null) {
            if (infoMap.containsKey("yhyywdMc")) {
                yhmc_et.setText((String) infoMap.get("yhyywdMc"));
            }
            if (infoMap.containsKey("zhmc")) {
                zhmc_et.setText((String) infoMap.get("zhmc"));
            }
            if (infoMap.containsKey("yhzh")) {
                yhzh_et.setText((String) infoMap.get("yhzh"));
            }
            if (infoMap.containsKey("tsly")) {
                tsly_et.setText((String) infoMap.get("tsly"));
            }
            if (infoMap.containsKey("tsyylxMc")) {
                tsyylx_et.setText((String) infoMap.get("tsyylxMc"));
            }
            if (infoMap.containsKey("tsyylxDm")) {
                tsyylx_et.setTag((String) infoMap.get("tsyylxDm"));
            }
        }
    }


    @OnClick({R.id.tv_ccstssq_yhmc, R.id.tv_ccstssq_tsyylx, R.id.btn_ccstssq_sure})
    public void onbtnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ccstssq_yhmc:
                // The dialog lists jbxxList keyed by "yhyywdDm" and labelled by "yhyywdMc".
                if (jbxxList.size() > 1) {
                    WdsbUtils.showKeyListDialog(mActivity, "银行名称(银行账号)", "yhyywdDm", "yhyywdMc", jbxxList, new CallItem() {
                        @Override
                        public void onChoose(Map<String, Object> info) {
                            if (info != null) {
                                // The chosen row object itself becomes infoMap. A null choice only
                                // blanks the three bank views and leaves infoMap unchanged.
                                infoMap = info;
                                fillViews();
                            } else {
                                yhmc_et.setText("");
                                zhmc_et.setText("");
                                yhzh_et.setText("");
                            }
                        }
                    });
                } else {
                    toast("当前只有一条银行账号数据");
                }
                break;
            case R.id.tv_ccstssq_tsyylx:
                if (activity.getTsfyylxList() != null && activity.getTsfyylxList().size() > 0) {
                    // The dialog receives the reason-type view itself, whose text and tag are what
                    // confirm reads.
                    PbUtils.showTcxsDialog(mActivity, "退税(费)原因类型", tsyylx_et, activity.getTsfyylxList());
                } else {
                    toast("退税(费)原因类型没有数据");
                }
                break;
            case R.id.btn_ccstssq_sure:
                if (yhmc_et.getText().toString().isEmpty()) {
                    toast("银行名称(银行账号)没有数据,请选择");
                    return;
                }
                if (tsyylx_et.getText().toString().isEmpty()) {
                    toast("请选择退税（费）原因类型");
                    return;
                }
                // The code comes from the view's tag, which was set by fillViews or by the
                // reason-type dialog.
                infoMap.put("tsyylxMc", tsyylx_et.getText().toString());
                infoMap.put("tsyylxDm", tsyylx_et.getTag().toString());

                // The reason type is also mirrored into the first row of the activity's
                // ckzhzhList, when that list is non-empty.
                if (activity.getCkzhzhList().size() > 0) {
                    activity.getCkzhzhList().get(0).put("tsyylxMc", tsyylx_et.getText().toString());
                    activity.getCkzhzhList().get(0).put("tsyylxDm", tsyylx_et.getTag().toString());
                }

                activity.setCkzhzhMap(infoMap);
                activity.setJbxxFlag(true);
                mActivity.onBackPressed();
                break;


        }

    }
}
