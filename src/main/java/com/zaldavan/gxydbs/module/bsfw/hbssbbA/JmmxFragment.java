/*
 * Shows and edits the tax-reduction detail for one row of a static pollutant list owned by another
 * fragment. The arguments choose the row: "lb" picks the list ("A" for DqwrwxqFragment.dqswrjcxx,
 * "W" for SwrwxqFragment.swrjcxx, "S" for GtwrwxqFragment.gtwrjcxx), and "position" is the index
 * in that list. createViewImpl first fetches the reduction-type list for the period held on
 * HbssbbAFragment. Only after that does bindData fill the views, compute the reduced amount as
 * dwse times wrdls and write it into the row. A text watcher copies any code the user picks later
 * back into the same row, and the finish button validates before leaving.
 */
package com.zaldavan.gxydbs.module.bsfw.hbssbbA;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.hjssbbB.HjsUtils;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JmmxFragment extends BaseFragment {
    @ViewInject(R.id.tv_jmxzdm)
    private TextView jmxzdmTextView;
    @ViewInject(R.id.tv_dwse)
    private TextView dwseTextView;
    @ViewInject(R.id.tv_bqjmje)
    private TextView bqjmjeTextView;
    @ViewInject(R.id.tv_wrdls)
    private TextView wrdlsTextView;
    /**
     * Replaced wholesale by the "data" list from each query; entries are maps read by "code" and
     * "text".
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    String dwse = "";
    String wrdls = "";
    /**
     * Index into whichever static list lb picks; it has to be a valid index there, or
     * get(position) will throw.
     */
    int position = 0;
    String lb = "";
    /**
     * Stays "0.00" until bindData computes the real amount.
     */
    String jmse = "0.00";

    @Override
    public View createViewImpl(LayoutInflater inflater,
                               ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jmmxxq, container, false);
        ViewUtils.inject(this, view);
        setTitle("减免明细");

        // Binding waits for this callback, so the arguments and computed amount appear only after
        // the reduction-type list has arrived and can be used to label any existing code.
        HjsUtils.getInstance().queryJmxzList(mActivity, HbssbbAFragment.skssqq, HbssbbAFragment.skssqz, dataList, new HjsUtils.OnListener() {
            @Override
            public void onResult(Map<String, Object> r) {
                dataList = (List<Map<String, Object>>) r.get("data");
                bindData();
            }
        });


        return view;
    }

    private void bindData() {
        Bundle bundle = getArguments();
        // The arguments must include "dwse", "wrdls", "position" and "lb"; a fragment created
        // without arguments fails here.
        dwse = bundle.getString("dwse");
        wrdls = bundle.getString("wrdls");
        position = bundle.getInt("position");
        lb = bundle.getString("lb");
        dwseTextView.setText(dwse);
        wrdlsTextView.setText(wrdls);
        // These local Doubles shadow the String fields, which is why this. is used to reach the
        // raw text. Example: dwse "1.20" and wrdls "100" give 1.2 × 100 = 120.0, which is then
        // formatted to two decimals.
        Double dwse = Double.valueOf(WdsbUtils.toAmountString((Object) this.dwse));
        Double wrdls = Double.valueOf(WdsbUtils.toAmountString((Object) this.wrdls));
        jmse = NumberUtils.formatTwoDecimals(dwse * wrdls);
        bqjmjeTextView.setText(jmse);

        if ("A".equals(lb)) {
            // All three position branches make the same call, so the amount is written only when
            // Dqposition is 0, 1 or 2; any other value leaves the row untouched.
            if (DqwrwxqFragment.Dqposition == 0) {
                DqwrwxqFragment.dqswrjcxx.get(position).setJmse(jmse);
            } else if (DqwrwxqFragment.Dqposition == 1) {
                DqwrwxqFragment.dqswrjcxx.get(position).setJmse(jmse);
            } else if (DqwrwxqFragment.Dqposition == 2) {
                DqwrwxqFragment.dqswrjcxx.get(position).setJmse(jmse);
            }
            // An existing code is shown by its "text" from dataList. If several entries share the
            // code, the last one wins; if none match, the view stays empty.
            if (DqwrwxqFragment.dqswrjcxx.get(position).getJmxzDm() != null) {
                for (int j = 0; j < dataList.size(); j++) {
                    if (dataList.get(j).get("code").toString().equals(DqwrwxqFragment.dqswrjcxx.get(position).getJmxzDm())) {
                        jmxzdmTextView.setText(dataList.get(j).get("text").toString());
                    }
                }
            }
        } else if ("W".equals(lb)) {
            if (SwrwxqFragment.Sposition == 0) {
                SwrwxqFragment.swrjcxx.get(position).setJmse(jmse);
            } else if (SwrwxqFragment.Sposition == 1) {
                SwrwxqFragment.swrjcxx.get(position).setJmse(jmse);
            } else if (SwrwxqFragment.Sposition == 2) {
                SwrwxqFragment.swrjcxx.get(position).setJmse(jmse);
            }
            if (SwrwxqFragment.swrjcxx.get(position).getJmxzDm() != null) {
                for (int j = 0; j < dataList.size(); j++) {
                    if (dataList.get(j).get("code").toString().equals(SwrwxqFragment.swrjcxx.get(position).getJmxzDm())) {
                        jmxzdmTextView.setText(dataList.get(j).get("text").toString());
                    }
                }
            }
        } else if ("S".equals(lb)) {
            if (GtwrwxqFragment.Gtposition == 0) {
                // Rows in the "S" list store the amount through setJmje, not setJmse as the other
                // two lists do.
                GtwrwxqFragment.gtwrjcxx.get(position).setJmje(jmse);
            } else if (GtwrwxqFragment.Gtposition == 1) {
                GtwrwxqFragment.gtwrjcxx.get(position).setJmje(jmse);
            } else if (GtwrwxqFragment.Gtposition == 2) {
                GtwrwxqFragment.gtwrjcxx.get(position).setJmje(jmse);
            }
            if (GtwrwxqFragment.gtwrjcxx.get(position).getJmxzDm() != null) {
                for (int j = 0; j < dataList.size(); j++) {
                    if (dataList.get(j).get("code").toString().equals(GtwrwxqFragment.gtwrjcxx.get(position).getJmxzDm())) {
                        jmxzdmTextView.setText(dataList.get(j).get("text").toString());
                    }
                }
            }
        }
        // The watcher is added only after the initial setText calls, so prefilling the view does
        // not trigger a write-back; only later changes, such as a pick from the dialog, do.
        jmxzdmTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    if ("A".equals(lb)) {
                        // The chosen code is read from the view's tag rather than its text, so
                        // whatever sets the text must also set the tag, or toString on a null tag
                        // throws.
                        DqwrwxqFragment.dqswrjcxx.get(position).setJmxzDm(jmxzdmTextView.getTag().toString());

                    } else if ("W".equals(lb)) {
                        SwrwxqFragment.swrjcxx.get(position).setJmxzDm(jmxzdmTextView.getTag().toString());
                    } else if ("S".equals(lb)) {
                        GtwrwxqFragment.gtwrjcxx.get(position).setJmxzDm(jmxzdmTextView.getTag().toString());
                    }
                }
            }
        });
    }

    @OnClick({R.id.btn_wcjyhdqksb, R.id.ll_jmxz})
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_wcjyhdqksb:
                // The fragment is left through the back action only when every field passes;
                // otherwise a toast names the first empty field.
                if (validateInput()) {
                    mActivity.onBackPressed();
                }
                break;
            case R.id.ll_jmxz:
                // The list is fetched again on each tap, then shown in a dialog that writes the
                // pick into jmxzdmTextView, which in turn fires the watcher.
                HjsUtils.getInstance().queryJmxzList(mActivity, HbssbbAFragment.skssqq, HbssbbAFragment.skssqz, dataList, new HjsUtils.OnListener() {
                    @Override
                    public void onResult(Map<String, Object> r) {
                        dataList = (List<Map<String, Object>>) r.get("data");
                        PbUtils.showTcxsDialog(mActivity, "减免性质", jmxzdmTextView, dataList);
                    }
                });

                break;
        }
    }

    /**
     * The four checks run in a fixed order and stop at the first empty field, so only one message
     * shows at a time. The reduced-amount field is filled by bindData, so it can only be empty if
     * binding never ran.
     */
    private Boolean validateInput() {
        if (jmxzdmTextView.getText().toString().isEmpty()) {
            toast("减免性质代码不能为空");
            return false;
        }
        if (wrdlsTextView.getText().toString().isEmpty()) {
            toast("污染当量数或综合利用量不能为空");
            return false;
        }
        if (dwseTextView.getText().toString().isEmpty()) {
            toast("单位税额不能为空");
            return false;
        }
        if (bqjmjeTextView.getText().toString().isEmpty()) {
            toast("本期减免税额不能为空");
            return false;
        }
        return true;
    }

}
