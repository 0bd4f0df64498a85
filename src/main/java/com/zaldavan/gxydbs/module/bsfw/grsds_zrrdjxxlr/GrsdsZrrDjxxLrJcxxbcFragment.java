/*
 * Edits the supplementary basic-info step of the natural-person registration form, on a working
 * map taken from the host activity's allMap when the view is created. fillViews copies that map
 * into the fields, and the selection dialogs write their results back to the views or straight
 * into the map. On confirm, saveFormData must run before submitForm, because most validators read
 * dataMap rather than the widgets. Each validator returns an error string, and the strings are
 * joined. When the joined result is empty, the map becomes the activity's allMap, the step is
 * marked complete and the fragment pops itself off the back stack.
 */
package com.zaldavan.gxydbs.module.bsfw.grsds_zrrdjxxlr;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.dialog.MultipleSelectDiolog;
import com.zaldavan.gxydbs.base.dialog.ThreeUnitSelectDiolog;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人所得税|自然人登记信息录入|基础信息补充界面
 * <p/>
 * 页面布局：fragment_grsds_zrrdjxxlr_jcxxbc.xml
 */
public class GrsdsZrrDjxxLrJcxxbcFragment extends BaseFragment {

    /**
     * These fields are null until ViewUtils.inject runs in createViewImpl. saveFormData reads the
     * chosen code from the view tag of the zy, zw, xl and cjdjqk views and the display name from
     * their text.
     */
    @ViewInject(R.id.tv_sxyjjnqk)
    private TextView sfyjjnqkView;//三险一金纳缴情况

    @ViewInject(R.id.et_jnlxdz)
    private EditText jzdzEdit;//境内联系地址

    @ViewInject(R.id.et_yzbm)
    private EditText jzdzyzbmEdit;//境内联系地址邮政编码

    @ViewInject(R.id.et_yddhhm)
    private EditText yddhhmEdit;//联系手机

    @ViewInject(R.id.et_gddhhm)
    private EditText gddhhmEdit;//其他座机

    @ViewInject(R.id.tv_zy)
    private TextView zyView;//职业

    @ViewInject(R.id.tv_zw)
    private TextView zwView;//职务

    @ViewInject(R.id.tv_xl)
    private TextView xlView;//学历

    @ViewInject(R.id.et_dzyx)
    private EditText dzyxEdit;//电子邮箱

    @ViewInject(R.id.tv_cjlsgl)
    private TextView cjlsglView;//残疾烈属孤老情况

    @ViewInject(R.id.tv_cjdjqk)
    private TextView cjdjqkView;//残疾等级情况

    /**
     * The yes and no views act as a two-way toggle; setYesNoChoice restyles both together, so they
     * never both look selected.
     */
    @ViewInject(R.id.tv_yes)
    private TextView yesView;//是否境外所得纳税人是
    @ViewInject(R.id.tv_no)
    private TextView noView;//是否境外所得纳税人否

    @ViewInject(R.id.et_hjszd)
    private TextView hjszdView;//户籍所在地

    @ViewInject(R.id.et_hjszdyzbm)
    private TextView hjszdyzbmView;//户籍所在地邮政编码

    @ViewInject(R.id.et_jcjzd)
    private TextView jcjzdView;//经常居住地

    @ViewInject(R.id.et_jcjzdyzbm)
    private TextView jcjzdyzbmView;//经常居住地邮政编码

    /**
     * Host activity, which holds the shared form map (allMap), the code lists keyed by dm_ names
     * (allDmData) and homeFragment.
     */
    private GrsdsZrrDjxxLrActivity activity;//自然人登记信息录入Activity
    /**
     * Working map for this screen; its contents are assigned to activity.allMap only when
     * submitForm finds no errors.
     */
    HashMap<String, Object> dataMap;//界面数据

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grsds_zrrdjxxlr_jcxxbc, null);
        // Injection must come before fillViews, which writes to the injected fields.
        ViewUtils.inject(this, view);
        activity = (GrsdsZrrDjxxLrActivity) getActivity();
        // The casts require the host to be GrsdsZrrDjxxLrActivity and allMap to be a HashMap at
        // runtime.
        dataMap = PbUtils.deepCopy((HashMap<String, Object>) activity.allMap);
        setTitle("基础信息补充");
        fillViews();
        return view;
    }

    /**
     * 将已得到的数据进行显示。
     */
    private void fillViews() {
        // With a null or empty map only a toast is shown, so the fields stay blank and sfjwsdnsr
        // is not written into the map.
        if (dataMap == null || dataMap.size() < 1) {
            toast("未获取到初始化信息");
            return;
        }

        //三险一金纳缴情况
        sfyjjnqkView.setText(PbUtils.getStringFromMap(dataMap, "sfyjjnqkMc"));

        //境内联系地址
        jzdzEdit.setText(PbUtils.getStringFromMap(dataMap, "jzdz"));
        //境内联系地址邮政编码
        jzdzyzbmEdit.setText(PbUtils.getStringFromMap(dataMap, "jzdzyzbm"));
        //联系手机
        yddhhmEdit.setText(PbUtils.getStringFromMap(dataMap, "yddhhm"));
        //其他座机
        gddhhmEdit.setText(PbUtils.getStringFromMap(dataMap, "gddhhm"));
        //职业
        zyView.setText(PbUtils.getStringFromMap(dataMap, "zyMc"));
        //职务
        zwView.setText(PbUtils.getStringFromMap(dataMap, "zwMc"));
        //学历
        xlView.setText(PbUtils.getStringFromMap(dataMap, "xlMc"));
        //电子邮箱
        dzyxEdit.setText(PbUtils.getStringFromMap(dataMap, "dzyx"));

        //残疾烈属孤老情况
        cjlsglView.setText(PbUtils.getStringFromMap(dataMap, "cjlsglMc"));
        //残疾等级情况
        cjdjqkView.setText(PbUtils.getStringFromMap(dataMap, "cjdjqkMc"));

        //是否境外所得纳税人
        setYesNoChoice(PbUtils.getStringFromMap(dataMap, "sfjwsdnsr"));

        //户籍所在地
        hjszdView.setText(PbUtils.getStringFromMap(dataMap, "hjszd"));
        //户籍所在地邮政编码
        hjszdyzbmView.setText(PbUtils.getStringFromMap(dataMap, "hjszdyzbm"));
        //经常居住地
        jcjzdView.setText(PbUtils.getStringFromMap(dataMap, "jcjzd"));
        //经常居住地邮政编码
        jcjzdyzbmView.setText(PbUtils.getStringFromMap(dataMap, "jcjzdyzbm"));
    }

    /**
     * 设置是否境外所得纳税人
     */
    private void setYesNoChoice(String choice) {
        // The choice is stored at once, so saveFormData never has to read the toggle state back
        // from the views.
        dataMap.put("sfjwsdnsr", choice);
        // Any value other than "Y", such as "N" or an empty string, gives the No styling.
        if (choice.equals("Y")) {
            yesView.setTextColor(getResources().getColor(R.color.white));
            yesView.setBackgroundResource(R.color.T7);
            noView.setTextColor(getResources().getColor(R.color.T7));
            noView.setBackgroundResource(R.drawable.radius_white_right_corners);
        } else {
            yesView.setTextColor(getResources().getColor(R.color.T7));
            yesView.setBackgroundResource(R.drawable.radius_white_left_corners);
            noView.setTextColor(getResources().getColor(R.color.white));
            noView.setBackgroundResource(R.color.T7);
        }
    }

    @OnClick({R.id.btn_sure, R.id.tv_xl, R.id.tv_sxyjjnqk, R.id.tv_cjlsgl, R.id.tv_cjdjqk, R.id.tv_zw, R.id.tv_zy, R.id.tv_yes, R.id.tv_no})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                // Order matters: the address, disability, education and insurance checks read
                // dataMap, so the field text must be saved first. Only validatePhones reads the
                // EditTexts directly.
                saveFormData();
                submitForm();
                break;
            case R.id.tv_sxyjjnqk://三险一金纳缴情况
                // The dialog starts from the list currently stored in allDmData. The listener puts
                // the returned list back there, so the next opening shows the same checks even if
                // the form is never submitted.
                new MultipleSelectDiolog(mActivity, "请选择", activity.allDmData.get("dm_gs_sfyjjnqk"), new MultipleSelectDiolog.onSelectedListener() {
                    @Override
                    public void onSelected(List<Map<String, Object>> list) {
                        activity.allDmData.put("dm_gs_sfyjjnqk", list);
                        // collectCheckedTexts is given both the code key and the name key, and the
                        // label is then read back from sfyjjnqkMc; validateSocialInsurance later
                        // checks the code key sfyjjnqk.
                        PbUtils.collectCheckedTexts(dataMap, "sfyjjnqk", "sfyjjnqkMc", list);
                        sfyjjnqkView.setText(PbUtils.getStringFromMap(dataMap, "sfyjjnqkMc"));
                    }
                }).show();
                break;
            case R.id.tv_zy://职业
                showZyDialog();
                break;
            case R.id.tv_zw://职务
                // Single-choice dialog bound to zwView; the result reaches dataMap only when
                // saveFormData reads zwView's tag and text.
                PbUtils.showTcxsDialog(mActivity, "选择职务", zwView, activity.allDmData.get("dm_zw"));
                break;
            case R.id.tv_xl://学历
                PbUtils.showTcxsDialog(mActivity, "选择学历", xlView, activity.allDmData.get("dm_gy_xl"));
                break;
            case R.id.tv_cjlsgl://残疾烈属孤老情况
                // Same pattern as the insurance dialog, using the keys cjlsgl and cjlsglMc;
                // validateDisabilityLevel tests the names held in cjlsglMc.
                new MultipleSelectDiolog(mActivity, "请选择", activity.allDmData.get("dm_gs_cjlsgl"),
                        new MultipleSelectDiolog.onSelectedListener() {
                            @Override
                            public void onSelected(List<Map<String, Object>> list) {
                                activity.allDmData.put("dm_gs_cjlsgl", list);
                                PbUtils.collectCheckedTexts(dataMap, "cjlsgl", "cjlsglMc", list);
                                cjlsglView.setText(PbUtils.getStringFromMap(dataMap, "cjlsglMc"));
                            }
                        }).show();
                break;
            case R.id.tv_cjdjqk://残疾等级情况
                PbUtils.showTcxsDialog(mActivity, "选择残疾等级情况", cjdjqkView, activity.allDmData.get("dm_gs_cjdjqk"));
                break;
            case R.id.tv_yes:
                // Both toggle views pass fixed codes "Y" and "N", which become the value stored
                // under sfjwsdnsr.
                setYesNoChoice("Y");
                break;
            case R.id.tv_no:
                setYesNoChoice("N");
                break;
        }
    }

    /**
     * 将界面数据保存到数据Map中。
     */
    private void saveFormData() {
        //境内联系地址
        dataMap.put("jzdz", jzdzEdit.getText().toString());
        //境内联系地址邮政编码
        dataMap.put("jzdzyzbm", jzdzyzbmEdit.getText().toString());
        //联系手机
        dataMap.put("yddhhm", yddhhmEdit.getText().toString());
        //其他座机
        dataMap.put("gddhhm", gddhhmEdit.getText().toString());
        //职业
        if (zyView.getTag() != null) {
            // The code is written only when a dialog has set a tag, so a zyDm loaded from allMap
            // survives when the user never opens the dialog. The name on the next line is always
            // overwritten with the view text.
            dataMap.put("zyDm", zyView.getTag().toString());
        }
        dataMap.put("zyMc", zyView.getText().toString());
        //职务
        if (zwView.getTag() != null) {
            dataMap.put("zw", zwView.getTag().toString());
        }
        dataMap.put("zwMc", zwView.getText().toString());
        //学历
        if (xlView.getTag() != null) {
            dataMap.put("xlDm", xlView.getTag().toString());
        }
        dataMap.put("xlMc", xlView.getText().toString());
        //电子邮箱
        dataMap.put("dzyx", dzyxEdit.getText().toString());

        //残疾等级情况
        if (cjdjqkView.getTag() != null) {
            // cjdjqk is the key validateDisabilityLevel checks, so an untouched level picker
            // leaves any previously loaded code in place.
            dataMap.put("cjdjqk", cjdjqkView.getTag().toString());
        }
        dataMap.put("cjdjqkMc", cjdjqkView.getText().toString());

        //户籍所在地
        dataMap.put("hjszd", hjszdView.getText().toString());
        //户籍所在地邮政编码
        dataMap.put("hjszdyzbm", hjszdyzbmView.getText().toString());
        //经常居住地
        dataMap.put("jcjzd", jcjzdView.getText().toString());
        //经常居住地邮政编码
        dataMap.put("jcjzdyzbm", jcjzdyzbmView.getText().toString());
    }

    /**
     * 显示职业对话框。
     */
    private void showZyDialog() {
        // Three-level picker over the dm_gy_zy codes. The listener stores the name as text and the
        // code as tag, which saveFormData copies into zyMc and zyDm.
        new ThreeUnitSelectDiolog(getActivity(), "职业", activity.allDmData.get("dm_gy_zy"), new ThreeUnitSelectDiolog.onSelectedListener() {
            @Override
            public void onSelected(String name, String code) {
                zyView.setText(name);
                zyView.setTag(code);
            }
        }).show();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The title is set again when the fragment is shown after being hidden, because it is set
        // otherwise only in createViewImpl.
        if (!hidden) {
            setTitle("基础信息补充");
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * 提交数据前校验。
     */
    private void submitForm() {
        // Each validator returns "" or one or more messages. They are joined with no separator and
        // shown together in a single alert.
        String vstr = "";

        //联系手机和其他座机必须有一个
        vstr += validatePhones();

        //残疾烈属孤老情况，选择残疾时，残疾等级情况必填；
        vstr += validateDisabilityLevel();

        //户籍所在地和经常居住地必填；
        vstr += validateAddresses();

        //境内联系地址必填；
        vstr += validateContactAddress();

        //三险一金缴纳情况必选；
        vstr += validateSocialInsurance();

        //学历必选；
        vstr += validateEducation();

        // Empty means every validator passed.
        if(TextUtils.isEmpty(vstr)){
            // Replaces the activity's reference with this screen's map, so later steps see the
            // edits.
            activity.allMap = dataMap;
            // "jcxxbc" identifies this step to the home fragment's completion tracking.
            activity.homeFragment.refreshCompletedStatus("jcxxbc");
            getFragmentManager().popBackStack();
        } else {
            AnimDialogHelper.alertConfirmMessage(mActivity, vstr);
        }
    }

    /**
     * 校验用户输入的电话号码
     * @return 错误信息提示文字
     */
    private String validatePhones() {
        String vstr = "";
        String yddh = yddhhmEdit.getText().toString();
        String gddh = gddhhmEdit.getText().toString();
        // If both are empty, only this message appears, because the two format checks below skip
        // empty input. For example, a mobile of "123" with an empty landline produces only the
        // 11-digit message.
        if (TextUtils.isEmpty(yddh) && TextUtils.isEmpty(gddh)) {
            vstr += ("“移动电话号码”和“固定电话号码”必须录一个。");
        }
        if (!TextUtils.isEmpty(yddh) && !Validator.isMobileNumber(yddh)) {
            vstr += ("请输入正确的11位“移动电话号码”。");//验证手机号是否有效
        }
        if (!TextUtils.isEmpty(gddh) && !Validator.isTelephoneNumber(gddh)) {
            vstr += ("请输入正确的“固定电话号码”，有区号和分机号请用“-”分开。");
        }
        return vstr;
    }

    /**
     * 校验与残疾等级选项相关的错误信息
     * @return 错误信息提示文字
     */
    private String validateDisabilityLevel() {
        String vstr = "";
        // cjlsglMc can hold several names from the multi-select, so a substring test is used. Any
        // selection whose names contain 残疾 requires a level.
        if (PbUtils.isValuePresent(dataMap, "cjlsglMc") && ((String) dataMap.get("cjlsglMc")).contains("残疾")) {
            // cjdjqk is filled only from the level picker's tag in saveFormData or from the loaded
            // data.
            if (TextUtils.isEmpty((CharSequence) dataMap.get("cjdjqk"))) {
                vstr += ("“残疾烈属孤老”选择“残疾”时，残疾等级情况必录。");
            }
        }
        return vstr;
    }

    /**
     * 校验与人员地址相关的错误信息。
     * @return 错误信息提示文字
     */
    private String validateAddresses() {
        String vstr = "";
        // Either or both missing gives the same single message.
        if (!PbUtils.isValuePresent(dataMap, "hjszd") || !PbUtils.isValuePresent(dataMap, "jcjzd")) {
            vstr += ("“户籍所在地”和“经常居住地”必录。");
        }
        return vstr;
    }

    /**
     * 校验与人员联系地址相关的错误信息。
     * @return 错误信息提示文字
     */
    private String validateContactAddress() {
        String vstr = "";
        if (!PbUtils.isValuePresent(dataMap, "jzdz")) {
            vstr += ("“境内联系地址”必录。");
        }
        return vstr;
    }

    /**
     * 校验与学历相关的错误信息。
     * @return 错误信息提示文字
     */
    private String validateEducation() {
        String vstr = "";
        // Checks the code xlDm and not the name, so a name shown without a code still fails this
        // check.
        if (!PbUtils.isValuePresent(dataMap, "xlDm")) {
            vstr += ("“学历”必录。");
        }
        return vstr;
    }

    /**
     * 校验与三险一金相关的错误信息。
     * @return 错误信息提示文字
     */
    private String validateSocialInsurance() {
        String vstr = "";
        // Tests the code key sfyjjnqk written by collectCheckedTexts, not the displayed name key.
        if (!PbUtils.isValuePresent(dataMap, "sfyjjnqk")) {
            vstr += ("“三费一金缴纳情况”必须选择。");
        }
        return vstr;
    }

}
