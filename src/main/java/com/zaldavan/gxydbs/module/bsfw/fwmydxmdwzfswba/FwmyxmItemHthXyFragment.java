/*
 * Edits the contract section: registration number, contract number, contract name, and the start
 * and end dates. Edits go into a working map that is written to FwmyxmActivity only when the user
 * confirms. The map starts as a deep copy of the activity's contract map, or of the overseas payee
 * map when the contract map is empty, so edits leave the shared state alone until they are saved.
 * When the activity's skrxxsflr flag is set, every field is disabled and no text listeners are
 * attached, so the copied values are saved as they are.
 */
package com.zaldavan.gxydbs.module.bsfw.fwmydxmdwzfswba;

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
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

public class FwmyxmItemHthXyFragment extends BaseFragment {

    @ViewInject(R.id.ed_hthxy_htdjbh)
    private EditText contractRegNoEdit;

    @ViewInject(R.id.ed_hthxy_htbh)
    private EditText contractNoEdit;

    @ViewInject(R.id.ed_hthxy_htmc)
    private EditText contractNameEdit;

    @ViewInject(R.id.tv_hthxy_htzxqxq)
    private TextView startDateView;

    @ViewInject(R.id.tv_hthxy_htzxqxz)
    private TextView endDateView;

    private FwmyxmActivity activity;
    /**
     * Working copy keyed by bh, hthm, hthxymc, htzxqxq and htzxqxz; the text listeners keep it in
     * step with the fields.
     */
    private Map<String, Object> contractMap = new HashMap<>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hthxy, container, false);
        ViewUtils.inject(this, view);
        initData();
        return view;
    }

    private void initData() {
        activity = (FwmyxmActivity) mActivity;
        // Inputs are set up before showData, so in editable mode the setText calls there trigger
        // the listeners. The map then stores the values as displayed: trimmed, with dates in their
        // toDateString form.
        setupInputs();
        if (activity.getHtxxMap().size() > 0) {
            // The deep copy needs a HashMap, hence the cast, and it keeps changes here out of the
            // activity's map until confirm.
            contractMap = PbUtils.deepCopy((HashMap<String, Object>) activity.getHtxxMap());
        } else if (activity.getJwskrMap().size() > 0) {
            contractMap = PbUtils.deepCopy((HashMap<String, Object>) activity.getJwskrMap());
        }
        showData();
    }

    private void showData() {
        contractRegNoEdit.setText(WdsbUtils.toNonNullString(contractMap.get("bh")));
        contractNoEdit.setText(WdsbUtils.toNonNullString(contractMap.get("hthm")));
        contractNameEdit.setText(WdsbUtils.toNonNullString(contractMap.get("hthxymc")));
        // The cast to Object selects the Object overload of toDateString for the raw stored value.
        startDateView.setText(DateUtils.toDateString((Object) WdsbUtils.toNonNullString(contractMap.get("htzxqxq"))));
        endDateView.setText(DateUtils.toDateString((Object) WdsbUtils.toNonNullString(contractMap.get("htzxqxz"))));
    }

    @OnClick({R.id.tv_hthxy_htzxqxq, R.id.tv_hthxy_htzxqxz, R.id.btn_hthxy_sure})
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_hthxy_htzxqxq:
                // The picker opens at the displayed date and writes the chosen one back into the
                // view, which the listener then copies into the map.
                DateUtils.showDatePicker(mActivity, startDateView.getText().toString(), startDateView);
                break;
            case R.id.tv_hthxy_htzxqxz:
                DateUtils.showDatePicker(mActivity, endDateView.getText().toString(), endDateView);
                break;
            case R.id.btn_hthxy_sure:
                String stime = startDateView.getText().toString();
                String etime = endDateView.getText().toString();
                // The order is checked only when both dates are present. Equal dates pass, and
                // only a start that falls after the end is rejected, which keeps the user on this
                // screen.
                if (!stime.isEmpty() && !etime.isEmpty()
                        && DateUtils.parseDate(stime).after(DateUtils.parseDate(etime))) {
                    toast("合同执行期限止需大于合同执行期限起");
                    break;
                }
                // Marks the section complete and replaces the activity's contract map with the
                // working copy, then goes back.
                activity.setHtxx(true);
                activity.setHtxxMap(contractMap);
                mActivity.onBackPressed();
                break;
        }
    }

    private void bindListeners() {
        contractRegNoEdit.addTextChangedListener(new edListener("bh"));
        contractNoEdit.addTextChangedListener(new edListener("hthm"));
        contractNameEdit.addTextChangedListener(new edListener("hthxymc"));
        startDateView.addTextChangedListener(new edListener("htzxqxq"));
        endDateView.addTextChangedListener(new edListener("htzxqxz"));
        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateUtils.showDatePicker(mActivity, startDateView.getText().toString(), startDateView);
            }
        });
        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateUtils.showDatePicker(mActivity, endDateView.getText().toString(), endDateView);
            }
        });
    }

    private void setupInputs() {
        // In the locked case the fields are only disabled; the copied map is still saved unchanged
        // on confirm.
        if (activity.getSkrxxsflr()) {
            contractRegNoEdit.setEnabled(false);
            contractNoEdit.setEnabled(false);
            contractNameEdit.setEnabled(false);
            startDateView.setEnabled(false);
            endDateView.setEnabled(false);
        } else {
            contractRegNoEdit.setHint("请输入");
            contractNoEdit.setHint("请输入");
            contractNameEdit.setHint("请输入");
            bindListeners();
        }
    }

    /**
     * A text watcher that stores a field's trimmed text under its key after every change; clearing
     * a field stores an empty string.
     */
    class edListener implements TextWatcher {
        String key;

        public edListener(String key) {
            this.key = key;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            contractMap.put(key, s.toString().trim());
        }
    }
}
