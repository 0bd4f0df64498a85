/*
 * Collects a name and an identity document number for real-name verification, and checks both
 * before submitting. createViewImpl inflates the form, sets the title and wires the submit button.
 * Each click runs validateInput, which toasts the first problem it finds. submitInfo receives both
 * texts only when validateInput reports no problem.
 */
package com.zaldavan.gxydbs.module.bsfw.cgs.kjsb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.module.mine.bsrgl.SmbsLoginUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Description 完善身份证件信息
 */
public class SfzjhmsrFragment extends BaseFragment {
    private EditText nameInput;
    private EditText idNumberInput;
    private Button submitButton;
    /**
     * Overwritten in initViews with MdlkjsbActivity.isYx, so the initial 1 only holds until the
     * view is created.
     */
    private int yxFlag = 1;
    private Map<String, Object> params = new HashMap<String, Object>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.zaldavan.gxydbs.R.layout.fragment_lusfzjxx, null);
        this.setTitle("实名认证");
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        this.yxFlag = MdlkjsbActivity.isYx;
        this.nameInput = view.findViewById(com.zaldavan.gxydbs.R.id.et_xm);
        this.idNumberInput = view.findViewById(com.zaldavan.gxydbs.R.id.et_sfzjhm);
        this.submitButton = view.findViewById(com.zaldavan.gxydbs.R.id.btn_scsbb);

        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateInput returns true when a check fails, so the negation means submitInfo
                // runs only when every check passes.
                if (!SfzjhmsrFragment.this.validateInput()) {
                    submitInfo("" + nameInput.getText(), "" + idNumberInput.getText());
                }
            }
        });
    }

    private void submitInfo(String name, String idNumber) {
        new SmbsLoginUtils();
    }

    private Boolean validateInput() {
        // Appending "" turns a null text into "null", so both comparisons treat a missing value
        // the same as an empty one.
        if ((nameInput.getText() + "").equals("") || (nameInput.getText() + "").equals("null")) {
            toast("请输入姓名");
            return true;
        }

        if ((idNumberInput.getText() + "").equals("") || (idNumberInput.getText() + "").equals("null")) {
            toast("请输入身份证件号码");
            return true;
        }

        // Reached only after the empty check passes, so a blank number gets the missing-number
        // message rather than the format message.
        if (Validator.isIdCard(idNumberInput.getText() + "") == false) {
            toast("请输入正确身份证件号码");
            return true;
        }

        return false;
    }
}
