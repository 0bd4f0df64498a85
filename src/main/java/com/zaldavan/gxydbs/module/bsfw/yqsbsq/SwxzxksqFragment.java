/*
 * Shows a tax administrative licence application form, fills it, checks it and saves what was
 * entered into a static map shared by every instance. The taxpayer's name, ID and responsible
 * person come from the global registration record, and the approval item comes from a dictionary
 * lookup. Contact fields are filled from the saved map if it has entries, otherwise from the
 * registration record. On confirm, validateForm runs first; if it passes, the done flag is set,
 * collectForm copies every field into the map, and the screen goes back, so the next opening
 * restores those values.
 */
package com.zaldavan.gxydbs.module.bsfw.yqsbsq;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.DictTable;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SwxzxksqFragment extends BaseFragment {

    @ViewInject(R.id.tv_yqsbswxzxk_nsrmc)
    private TextView taxpayerNameView;

    @ViewInject(R.id.tv_yqsbswxzxk_nsrsbh)
    private TextView taxpayerIdView;

    @ViewInject(R.id.tv_yqsbswxzxk_hzsx)
    private TextView acceptItemView;

    @ViewInject(R.id.tv_yqsbswxzxk_fzr)
    private TextView responsiblePersonView;

    @ViewInject(R.id.et_yqsbswxzxk_lxdh)
    private EditText contactPhoneEdit;

    @ViewInject(R.id.et_yqsbswxzxk_yzbm)
    private EditText postalCodeEdit;

    @ViewInject(R.id.et_yqsbswxzxk_zz)
    private EditText addressEdit;

    @ViewInject(R.id.et_yqsbswxzxk_dlr)
    private EditText agentNameEdit;

    @ViewInject(R.id.et_yqsbswxzxk_dlrdh)
    private EditText agentPhoneEdit;

    @ViewInject(R.id.tv_yqsbswxzxk_dlrsfzjzl)
    private TextView agentIdTypeView;

    @ViewInject(R.id.et_yqsbswxzxk_dlrsfzjhm)
    private EditText agentIdNumberEdit;

    @ViewInject(R.id.et_yqsbswxzxk_dlrzz)
    private EditText agentAddressEdit;

    /**
     * Taken from GlobalVar once, in the constructor, so a later change to the global record is not
     * seen by an existing instance.
     */
    private Nsrdjxx taxpayerInfo;

    /**
     * Static, so saved values outlive this fragment and are read back by fillViews on the next
     * opening; keys are the short field codes used in collectForm.
     */
    public static Map<String, Object> Swxzxksqxx = new HashMap<>();

    /**
     * Set to 2 when a confirm passes validation and to 1 by the empty-field checks in
     * validateForm.
     */
    public static int isSwxzxksq_done = 1;//1:未完成2:已完成

    public SwxzxksqFragment() {
        taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
    }

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_yqsb_swxzxksq, container, false);
        // Must run before fillViews, because the annotated view fields stay null until injection
        // binds them to rootView.
        ViewUtils.inject(this, rootView);

        // The progress dialog shown here is closed at the end of fillViews.
        AnimDialogHelper.alertProgressMessage(getContext());
        setTitle("税务行政许可申请");
        fillViews();
        return rootView;
    }

    /**
     * 根据taxpayerInfo来填充视图内各个组件的值
     */
    private void fillViews() {
        // 纳税人信息
        taxpayerNameView.setText(taxpayerInfo.getNsrmc());
        taxpayerIdView.setText(taxpayerInfo.getNsrsbh());
        responsiblePersonView.setText(taxpayerInfo.getFddbrxm());
        //从数据字典查找税务行政项目名称
        DMUtils.queryDictWhere("07", "dm_zh_swxzxkxm ", "SWXZXKXM_DM",
                getActivity(), new DMUtils.OnfinishListener() {
                    @Override
                    public void onFinish(Map<String, Object> data) {
                        // The callback's "data" entry is converted to JSON and back into DictTable
                        // objects.
                        List<DictTable> list = JSONUtils.parseList(JSONUtils.toJson(data.get("data")), DictTable.class);
                        DictTable item = null;
                        // Each entry overwrites the text, so the last entry's text is what stays
                        // shown; an empty list leaves the view unchanged.
                        for (int i = 0, len = list.size(); i < len; ++i) {
                            item = list.get(i);
                            acceptItemView.setText(item.getText());
                        }
                    }
                });
        // A non-empty map holds the values stored by a previous confirm, which take priority over
        // the registration defaults.
        if (Swxzxksqxx.size() > 0) {
            contactPhoneEdit.setText(Swxzxksqxx.get("lxdh").toString());
            postalCodeEdit.setText(Swxzxksqxx.get("yzbm").toString());
            addressEdit.setText(Swxzxksqxx.get("zz").toString());

            agentNameEdit.setText(Swxzxksqxx.get("dlr").toString());
            agentPhoneEdit.setText(Swxzxksqxx.get("dlrdh").toString());
            agentIdTypeView.setText(Swxzxksqxx.get("dlrsfzjzl").toString());
            agentIdNumberEdit.setText(Swxzxksqxx.get("dlrsfzjhm").toString());
            // The ID type code is kept as the tag of the ID number field, and collectForm reads it
            // back from there.
            if(!Swxzxksqxx.get("sfzjlxDm").equals("")) {
                agentIdNumberEdit.setTag(Swxzxksqxx.get("sfzjlxDm").toString());
            }
            agentAddressEdit.setText(Swxzxksqxx.get("dlrzz").toString());
        } else {
            contactPhoneEdit.setText(taxpayerInfo.getFddbrgddh());
            postalCodeEdit.setText(taxpayerInfo.getZcdyzbm());
            addressEdit.setText(taxpayerInfo.getZcdz());
        }

        AnimDialogHelper.dismiss();
    }

    @OnClick({R.id.btn_yqsb_qd, R.id.tv_yqsbswxzxk_dlrsfzjzl})
    public void onBtnClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_yqsb_qd:
                // validateForm returns true when it finds an error, so the negation means the form
                // passed.
                if (!validateForm()) {
                    // The flag is set before the fields are saved and the activity goes back.
                    isSwxzxksq_done = 2;
                    collectForm();
                    getActivity().onBackPressed();
                }
                break;

            case R.id.tv_yqsbswxzxk_dlrsfzjzl:
                // Lets the user pick an ID type from the dictionary into agentIdTypeView.
                DMUtils.loadDictIntoTextView(getActivity(), "身份证件种类", agentIdTypeView, "dm_gy_sfzjlx");
                // After a pick, the watcher copies the view's tag (the chosen type code) into the
                // map under sfzjlxDm.
                agentIdTypeView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // A cleared text is skipped, so the code stored earlier is kept.
                        if (editable.toString().isEmpty())
                            return;
                        Swxzxksqxx.put("sfzjlxDm", agentIdTypeView.getTag().toString());
                    }
                });

                break;
        }
    }

    /**
     * 提取表单信息到Swxzxksqxx中
     */
    private void collectForm() {
        // 纳税人信息
        putField("nsrsbh", taxpayerIdView.getText().toString());
        putField("nsrmc", taxpayerNameView.getText().toString());
        putField("hzsx", acceptItemView.getText().toString());
        putField("fzrxm", responsiblePersonView.getText().toString());
        putField("lxdh", contactPhoneEdit.getText().toString());
        putField("yzbm", postalCodeEdit.getText().toString());
        putField("zz", addressEdit.getText().toString());

        putField("dlr", agentNameEdit.getText().toString());
        putField("dlrdh", agentPhoneEdit.getText().toString());
        putField("dlrsfzjzl", agentIdTypeView.getText().toString());
        putField("dlrsfzjhm", agentIdNumberEdit.getText().toString());
        // With no tag, sfzjlxDm is still stored as an empty string, so the key is present after
        // every confirm.
        if(agentIdNumberEdit.getTag() == null) {
            Swxzxksqxx.put("sfzjlxDm","");
        } else {
            Swxzxksqxx.put("sfzjlxDm", agentIdNumberEdit.getTag().toString());
        }
        putField("dlrzz", agentAddressEdit.getText().toString());

    }

    /**
     * 校验输入表单
     *
     * @return true: 存在错误; false: 表单输入符合规范;
     */
    private boolean validateForm() {
        if (taxpayerIdView.getText().toString().isEmpty()) {
            toast("纳税人识别号不能为空");
            isSwxzxksq_done = 1;
            return true;
        }

        if (acceptItemView.getText().toString().isEmpty()) {
            toast("核准事项不能为空");
            isSwxzxksq_done = 1;
            return true;
        }

        if (postalCodeEdit.getText().toString().isEmpty()) {
            toast("邮政编码不能为空");
            isSwxzxksq_done = 1;
            return true;
        }

        if (contactPhoneEdit.getText().toString().isEmpty()) {
            toast("联系电话不能为空");
            isSwxzxksq_done = 1;
            return true;
        }

        if (addressEdit.getText().toString().isEmpty()) {
            toast("住址不能为空");
            isSwxzxksq_done = 1;
            return true;
        }
        // Optional leading 0, then a first pair from 11 to 19, then nine digits: "13800000000" (11
        // digits) and "013800000000" pass, "10800000000" and "1380000000" fail. matches() requires
        // the whole text to fit.
        String re1 = "0?(11|12|13|14|15|16|17|18|19)[0-9]{9}";
        // 制定规则
        Pattern p1 = Pattern.compile(re1);
        // 得到一个 matcher对象
        Matcher m1 = p1.matcher(contactPhoneEdit.getText().toString());

        if (!m1.matches()) {
            toast("请输入正确的联系电话");
            return true;
        }

        // The agent phone may be left empty; it is checked with the same pattern only when
        // something was typed.
        if(agentPhoneEdit.getText().toString().isEmpty() == false) {
            Matcher m2 = p1.matcher(agentPhoneEdit.getText().toString());
            if (!m2.matches()) {
                toast("请输入正确代理人电话");
                return true;
            }
        }

        return false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 设置字段名称为var的值
     *
     * @param var 字段名称
     * @param val 字段值
     */
    private void putField(String var, String val) {
        // An empty value is stored as an empty string rather than left out, so the toString()
        // calls in fillViews always find the key once collectForm has run.
        if (val.isEmpty())
            Swxzxksqxx.put(var, "");
        else
            Swxzxksqxx.put(var, val);
    }
}
