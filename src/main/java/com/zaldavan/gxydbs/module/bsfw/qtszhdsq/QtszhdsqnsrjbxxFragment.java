/*
 * Edits the taxpayer's basic information for the application and hands it back to the host
 * QtszhdsqActivity. If the activity's nsrjbxxList already holds a saved map, entry 0 refills the
 * form. Otherwise the global registration record supplies the values, dictionary lookups turn
 * codes into names, and two server-date requests fill the signature dates. On confirm, four fields
 * are checked for blanks. A map of names and codes then replaces the list contents, the static
 * isNsrjbxx is set to 2, and the fragment navigates back.
 */
package com.zaldavan.gxydbs.module.bsfw.qtszhdsq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

public class QtszhdsqnsrjbxxFragment extends BaseFragment {
    /**
     * Static, so the value is shared by every instance and survives this fragment being destroyed.
     */
    public static int isNsrjbxx = 1; //1是默认值，没有点击修改，2是点击修改保存后的
    @ViewInject(R.id.tv_qtszhdnsrxx_hylb)
    private TextView industryView; // 行业
    @ViewInject(R.id.tv_qtszhdnsrxx_djzclx)
    private TextView registerTypeView; // 登记注册类型
    @ViewInject(R.id.et_qtszhdnsrxx_sqr)
    private EditText applicantEdit; // 申请人
    @ViewInject(R.id.tv_qtszhdnsrxx_sqrqzrq)
    private TextView applicantDateView; // 申请人签字日期
    @ViewInject(R.id.et_qtszhdnsrxx_fddbrxm)
    private EditText legalRepNameEdit; // 法人
    @ViewInject(R.id.tv_qtszhdnsrxx_fddbrqzrq)
    private TextView legalRepDateView; // 法人签字日期

    private QtszhdsqActivity activity;
    private Nsrdjxx taxpayerInfo;

    public QtszhdsqnsrjbxxFragment() {
        // The registration record is taken once, when the fragment is constructed, not each time
        // the view is built.
        taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
    }

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qtszhd_nsrjbxx, container, false);
        ViewUtils.inject(this, view);
        setTitle("纳税人基本信息");
        // The host must be a QtszhdsqActivity, or this cast throws ClassCastException; nsrjbxxList
        // and setNsrjbxxList are reached through it.
        activity = (QtszhdsqActivity) getActivity();
        AnimDialogHelper.alertProgressMessage(getContext());
        AnimDialogHelper.dismiss();
        fillForm();
        return view;
    }

    private void fillForm() {
        // Each key is read with toString(), so a stored map must contain every key with a non-null
        // value, and maps written by saveForm satisfy this through putValue.
        if (activity.nsrjbxxList.size() > 0) {
            Map nsrjbxxMap = activity.nsrjbxxList.get(0);
            industryView.setText(nsrjbxxMap.get("hyDmMc").toString());
            registerTypeView.setText(nsrjbxxMap.get("djzclxDmMc").toString());
            applicantEdit.setText(nsrjbxxMap.get("sqr").toString());
            applicantDateView.setText(nsrjbxxMap.get("sqrqzrq").toString());
            legalRepNameEdit.setText(nsrjbxxMap.get("fddbrxm").toString());
            legalRepDateView.setText(nsrjbxxMap.get("fddbrqzrq").toString());
        } else {
            // The record holds only codes, so each code is looked up in its dictionary table and
            // the name is written into the view.
            DMUtils.setDictTextToView(taxpayerInfo.getHyDm(), "dm_gy_hy", "HY_DM", this.getActivity(), industryView);
            DMUtils.setDictTextToView(taxpayerInfo.getDjzclxDm(), "dm_dj_djzclx", "DJZCLX_DM", this.getActivity(), registerTypeView);
            applicantEdit.setText(taxpayerInfo.getBsrxm());
            // The two dates come from separate asynchronous requests, so each view stays empty
            // until its reply arrives; confirming before then fails validation.
            DateUtils.getServerDate(mActivity, new ServerTimeListener() {
                @Override
                public void onServerTime(String serverTime) {
                    applicantDateView.setText(serverTime);
                }
            });
            legalRepNameEdit.setText(taxpayerInfo.getFddbrxm());
            DateUtils.getServerDate(mActivity, new ServerTimeListener() {
                @Override
                public void onServerTime(String serverTime) {
                    legalRepDateView.setText(serverTime);
                }
            });
        }
    }

    @OnClick({R.id.tv_qtszhdnsrxx_sqrqzrq, R.id.tv_qtszhdnsrxx_fddbrqzrq, R.id.btn_qtszhdnsrxx_qd})
    public void onBtnClick(View view) throws ParseException {
        switch (view.getId()) {
            case R.id.tv_qtszhdnsrxx_sqrqzrq:
                pickDate(applicantDateView);
                break;
            case R.id.tv_qtszhdnsrxx_fddbrqzrq:
                pickDate(legalRepDateView);
                break;
            // validateInput returns true when a field is missing, so saving happens only on a
            // false result.
            case R.id.btn_qtszhdnsrxx_qd:
                if (!validateInput()) {
                    saveForm();
                }
                break;
        }
    }

    private void saveForm() {
        HashMap<String, String> nsrjbxxMap = new HashMap<>();
        putValue(nsrjbxxMap, "hyDmMc", industryView.getText().toString());
        // Display names are read from the views, but the codes always come from the registration
        // record, because the industry and registration-type views are only filled by the code.
        putValue(nsrjbxxMap, "hyDm", taxpayerInfo.getHyDm());
        putValue(nsrjbxxMap, "djzclxDmMc", registerTypeView.getText().toString());
        putValue(nsrjbxxMap, "djzclxDm", taxpayerInfo.getDjzclxDm());
        putValue(nsrjbxxMap, "sqr", applicantEdit.getText().toString());
        putValue(nsrjbxxMap, "sqrqzrq", applicantDateView.getText().toString());
        putValue(nsrjbxxMap, "fddbrxm", legalRepNameEdit.getText().toString());
        putValue(nsrjbxxMap, "fddbrqzrq", legalRepDateView.getText().toString());
        // fillForm reads entry 0 of this list on the next visit, so it is cleared before the new
        // map is passed to the activity.
        activity.nsrjbxxList.clear();
        activity.setNsrjbxxList(nsrjbxxMap);

        isNsrjbxx = 2;
        // Goes back through the activity, so the previous screen sees isNsrjbxx == 2 and the
        // updated list.
        getActivity().onBackPressed();
    }

    /**
     * Stores an empty string when the value is missing, otherwise the given value.
     */
    private void putValue(Map<String, String> nsrjbxxMap, String key, String value) {
        // Null and empty values are both stored as "", for example a record without a legal
        // representative name gives fddbrxm = "".
        if (value == null || value.isEmpty()) {
            nsrjbxxMap.put(key, "");
        } else {
            nsrjbxxMap.put(key, value);
        }
    }

    private void pickDate(TextView textView) {
        DateUtils.showDatePicker(mActivity, null, textView);
    }

    /**
     * Checks run in screen order and stop at the first blank field, showing one toast. For
     * example, a filled applicant with an empty date shows the applicant-date message and returns
     * true, skipping the later checks.
     */
    private boolean validateInput() {
        boolean errflag = false;
        if (applicantEdit.getText().toString().isEmpty()) {
            toast("申请人不能为空");
            errflag = true;
            return errflag;
        }
        if (applicantDateView.getText().toString().isEmpty()) {
            toast("申请人签字日期不能为空");
            errflag = true;
            return errflag;
        }
        if (legalRepNameEdit.getText().toString().isEmpty()) {
            toast("法定代表人姓名不能为空");
            errflag = true;
            return errflag;
        }
        if (legalRepDateView.getText().toString().isEmpty()) {
            toast("法定代表人签字日期不能为空");
            errflag = true;
            return errflag;
        }
        return errflag;
    }

    /**
     * Does no cleanup, so isNsrjbxx keeps its value after this fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
