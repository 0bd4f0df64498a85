/*
 * Edits the "other information" part of a deferred tax payment application: cash balance, wage and
 * social insurance budgets, reason and applicant. Values are shared with the host YqjnsksqActivity
 * through its qtxxMap. fillFields pre-fills the inputs from that map. A successful validateAndSave
 * writes the values back, asks the activity's yqjnsksqFragment to refresh its completion status,
 * and pops this fragment. The host activity must be a YqjnsksqActivity.
 */
package com.zaldavan.gxydbs.module.bsfw.yqjnsksq;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YqjnsksqQtxxFragment extends BaseFragment {

    @ViewInject(R.id.et_dqhbzjye)
    private EditText balanceEdit;
    @ViewInject(R.id.et_dqyfzggzzcys)
    private EditText dutyPayEdit;
    @ViewInject(R.id.et_dqshbxfzcys)
    private EditText socialInsEdit;
    @ViewInject(R.id.et_sqyqjnskly)
    private EditText reasonEdit;
    @ViewInject(R.id.et_sqr)
    private EditText applicantEdit;

    /**
     * Assigned only when taxpayer info exists; fillFields and validateAndSave dereference it.
     */
    private YqjnsksqActivity activity;
    private Nsrdjxx nsrdjxx;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yqjnsksq_qtxx, null);
        ViewUtils.inject(this, view);
        nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        // Without the global taxpayer record the screen cannot work, so dismissing the error
        // dialog closes the whole activity.
        if (nsrdjxx == null) {
            AnimDialogHelper.alertErrorMessage(mActivity, "出现不可预知的错误，无法操作", new AnimAlertDialog.OnAnimDialogClickListener() {
                @Override
                public void onClick(AnimAlertDialog dialog) {
                    mActivity.finish();
                }
            });
        } else {
            setTitle("其他信息");
            activity = (YqjnsksqActivity) mActivity;
            fillFields();
        }
        return view;
    }

    private void fillFields() {
        // An empty map means nothing has been saved yet, and the inputs stay blank.
        if (activity.qtxxMap.size() > 0) {
            balanceEdit.setText(activity.qtxxMap.get("dqhbzjye"));
            dutyPayEdit.setText(activity.qtxxMap.get("dqyfzggzzcys"));
            socialInsEdit.setText(activity.qtxxMap.get("dqshbxfzcys"));
            reasonEdit.setText(activity.qtxxMap.get("sqyqjnskly"));
            applicantEdit.setText(activity.qtxxMap.get("sqr"));
        }
    }

    @OnClick(R.id.btn_submit)
    public void onClick(View v) {
        validateAndSave();
    }

    /**
     * Collects every failure into one list instead of stopping at the first, so the user sees all
     * problems at once.
     */
    private void validateAndSave() {
        List<String> error = new ArrayList<String>();
        String dqhbzjyeStr = balanceEdit.getText().toString();
        String dqyfzggzzcysStr = dutyPayEdit.getText().toString();
        String dqshbxfzcysStr = socialInsEdit.getText().toString();
        String sqyqjnsklyStr = reasonEdit.getText().toString();
        String sqrStr = applicantEdit.getText().toString();

        // Blank amounts count as "0", and that "0" is the text later stored in qtxxMap.
        if (TextUtils.isEmpty(dqhbzjyeStr)) {
            dqhbzjyeStr = "0";
        }
        if (TextUtils.isEmpty(dqyfzggzzcysStr)) {
            dqyfzggzzcysStr = "0";
        }
        if (TextUtils.isEmpty(dqshbxfzcysStr)) {
            dqshbxfzcysStr = "0";
        }

        double dqhbzjye = 0;
        double dqyfzggzzcys = 0;
        double dqshbxfzcys = 0;
        // Text that cannot be parsed, such as "12a", adds an error and leaves the value at 0.
        try {
            dqhbzjye = Double.parseDouble(dqhbzjyeStr);
        } catch (Exception e) {
            e.printStackTrace();
            error.add("当期货币资金余额输入有误;");
        }
        try {
            dqyfzggzzcys = Double.parseDouble(dqyfzggzzcysStr);
        } catch (Exception e) {
            e.printStackTrace();
            error.add("当期应付职工工资支出预算输入有误;");
        }
        try {
            dqshbxfzcys = Double.parseDouble(dqshbxfzcysStr);
        } catch (Exception e) {
            e.printStackTrace();
            error.add("当期社会保障费支出预算输入有误;");
        }

        // A positive balance requires at least one non-zero budget. Balance 100 with both budgets
        // 0 fails; balance 0 requires nothing.
        if (dqhbzjye > 0) {
            if (dqyfzggzzcys == 0 && dqshbxfzcys == 0) {
                error.add("“当期货币资金余额”录入后“当期应付职工工资支出预算”和“当前社会保险费支出预算”必须录入一项;");
            }
        }
        if (TextUtils.isEmpty(sqyqjnsklyStr)) {
            error.add("请录入“申请延期缴纳税款理由”;");
        }
        if (TextUtils.isEmpty(sqrStr)) {
            error.add("请录入“申请人”;");
        }

        if (error.size() > 0) {
            StringBuilder errorStrBuilder = new StringBuilder("校验未通过:");
            // Errors are numbered from 1. Two failures give the header, then "\n\n1、…" and
            // "\n\n2、…".
            for (int i = 1; i < error.size() + 1; i++) {
                String errorString = error.get(i - 1);
                errorStrBuilder.append("\n\n" + i + "、" + errorString);
            }
            AnimDialogHelper.alertErrorMessage(mActivity, errorStrBuilder.toString());

        } else {
            // The normalized strings are stored rather than the parsed doubles, so a blank field
            // is shown as "0" on the next visit.
            activity.qtxxMap.put("dqhbzjye", dqhbzjyeStr);
            activity.qtxxMap.put("dqyfzggzzcys", dqyfzggzzcysStr);
            activity.qtxxMap.put("dqshbxfzcys", dqshbxfzcysStr);
            activity.qtxxMap.put("sqyqjnskly", sqyqjnsklyStr);
            activity.qtxxMap.put("sqr", sqrStr);

            // The summary fragment refreshes before this fragment leaves the back stack.
            activity.yqjnsksqFragment.refreshCompleteStatus();
            getFragmentManager().popBackStack();
        }
    }

}
