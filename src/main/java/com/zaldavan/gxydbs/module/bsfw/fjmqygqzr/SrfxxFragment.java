/*
 * Edits the transferee details held in the shared static form map on FjmqygqzrFragment. When the
 * view is created, the fields are injected, the action bar gets a reset button, the fields are
 * filled from the map, and only then are the listeners attached. Text fields are tied to their map
 * keys through FjmqyUtils.bindTextToMap. The country view stores its label and its code, which is
 * kept in the view's tag, whenever its text changes, and a taxpayer-ID lookup can fill the other
 * fields. Confirm validates the fields in a fixed order, writes every value under its "srf" key
 * and pops the back stack.
 */
package com.zaldavan.gxydbs.module.bsfw.fjmqygqzr;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

/**
 * 受让方信息fragment
 */
public class SrfxxFragment extends BaseFragment {

    @ViewInject(R.id.et_nsrsbh)
    private EditText etTaxpayerId;

    @ViewInject(R.id.et_mc)
    private EditText etName;

    @ViewInject(R.id.et_lxr)
    private EditText etContact;

    @ViewInject(R.id.et_lxdh)
    private EditText etPhone;

    @ViewInject(R.id.et_dz)
    private EditText etAddress;

    @ViewInject(R.id.et_szdzgswjg)
    private EditText etTaxAuthority;

    @ViewInject(R.id.tv_ssgj)
    private TextView tvCountry;

    @ViewInject(R.id.bt_confirm)
    private Button btnConfirm;

    /**
     * This is the activity's shared right-side action bar text, reused here as the reset control.
     */
    TextView resetButton;

    /**
     * This is the same shared form map, read through this alias by fillFields.
     */
    Map<String, Object> dataMap= FjmqygqzrFragment.formData;

    /**
     * Holds the phone text without surrounding whitespace. It is captured at the start of each
     * confirm tap and checked in the second validation stage.
     */
    String trimmedPhone;

    /**
     * A single animation shared by every instance, which moves the view up to 10 pixels sideways.
     * The static block gives it CycleInterpolator(3) and 500 ms, so it swings back and forth three
     * times within half a second.
     */
    private static Animation shakeAnimation = new TranslateAnimation(0, 10, 0, 0);

    static {
        shakeAnimation.setInterpolator(new CycleInterpolator(3));
        shakeAnimation.setDuration(500);
    }

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_srfxx, container, false);

        ViewUtils.inject(this, view);

        setTitle("受让方信息");

        initActionBar();

        // Filling happens before setListeners, so restoring the values runs before the country
        // watcher, or anything bindTextToMap installs, is attached.
        fillFields();

        setListeners();

        return view;
    }

    private void initActionBar() {
        mActivity.getmMy().setVisibility(View.GONE);
        resetButton = mActivity.getmActionBarRightTxt();
        resetButton.setVisibility(View.VISIBLE);
        resetButton.setText("重置");
        // Clears every field on screen. The country tag is set to an empty string rather than
        // null, because the watcher and confirm both call toString on the tag.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etTaxpayerId.setText("");
                etName.setText("");
                etContact.setText("");
                etPhone.setText("");
                etAddress.setText("");
                tvCountry.setText("");
                tvCountry.setTag("");
                etTaxAuthority.setText("");

            }
        });
    }


    /**
     * The country is kept as a pair: its display name as the text of tvCountry and its code as the
     * tag, read from "srfssgj" and "srfssgjdm".
     */
    private void fillFields() {
        etTaxpayerId.setText((String) dataMap.get("srfnsrsbh"));
        etName.setText((String) dataMap.get("srfmc"));
        etContact.setText((String) dataMap.get("srflxr"));
        etPhone.setText((String) dataMap.get("srflxdh"));
        etAddress.setText((String) dataMap.get("srfdz"));
        tvCountry.setText((String) dataMap.get("srfssgj"));
        tvCountry.setTag((String) dataMap.get("srfssgjdm"));
        etTaxAuthority.setText((String) dataMap.get("srfzgswjg"));
    }

    private void setListeners() {
        tvCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives tvCountry itself and the shared country list. The watcher
                // below reads both the text and the tag of tvCountry whenever its text changes.
                PbUtils.showTcxsDialog(mActivity, "所属国家(地区)", tvCountry, FjmqygqzrFragment.countryList);
            }
        });

        FjmqyUtils.bindTextToMap(etTaxpayerId, "srfnsrsbh", FjmqygqzrFragment.formData);
        FjmqyUtils.bindTextToMap(etName, "srfmc", FjmqygqzrFragment.formData);
        FjmqyUtils.bindTextToMap(etContact, "srflxr", FjmqygqzrFragment.formData);
        FjmqyUtils.bindTextToMap(etPhone, "srflxdh", FjmqygqzrFragment.formData);
        FjmqyUtils.bindTextToMap(etAddress, "srfdz", FjmqygqzrFragment.formData);
        FjmqyUtils.bindTextToMap(etTaxAuthority, "srfzgswjg", FjmqygqzrFragment.formData);

        tvCountry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                FjmqygqzrFragment.formData.put("srfssgj", tvCountry.getText().toString());
                FjmqygqzrFragment.formData.put("srfssgjdm", tvCountry.getTag().toString());
            }
        });


        // When the lookup on the taxpayer ID reports a selected record, its values fill the name,
        // address, tax authority, contact and phone fields. The taxpayer ID itself stays as typed.
        FjmqyUtils.bindTaxpayerQuery(mActivity, etTaxpayerId, new FjmqyUtils.OnListener() {
                    @Override
                    public void onSelect(Map<String, Object> detailData) {
                        etName.setText((String) detailData.get("nsrmc"));
                        etAddress.setText((String) detailData.get("scjydz"));
                        etTaxAuthority.setText((String) detailData.get("zgswjmc"));
                        etContact.setText((String) detailData.get("fddbrxm"));
                        etPhone.setText((String) detailData.get("fddbryddh"));
                    }

                });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Captured on every tap before any check, so the second stage below works on the
                 // phone text as it was when this tap began.
                 trimmedPhone = etPhone.getText().toString().trim();
                // Checks run in order, and only the first failure is toasted. The country is
                // checked by its display text only, not by its tag.
                if (etTaxpayerId.getText().toString().equals("")){
                    toast("请填写纳税人识别号");
                }else if (etName.getText().toString().equals("")){
                    toast("请填写名称");
                }else if (etContact.getText().toString().equals("")){
                    toast("请填写联系人");
                }else if (etPhone.getText().toString().equals("")){
                    toast("请填写联系电话");
                }else if (!Validator.isValidPhone(etPhone.getText().toString())) {
                    toast("请填写正确的联系电话");
                }else if (etAddress.getText().toString().equals("")){
                    toast("请填写地址");
                }else if (tvCountry.getText().toString().equals("")){
                    toast("请填写所属国家(地区)");
                }else if (etTaxAuthority.getText().toString().equals("")){
                    toast("请填写所在地主管税务机关");
                }
                else {
                    // This stage runs only after every field has passed, and it checks the trimmed
                    // phone again. An empty value shakes the phone field. An invalid one shakes
                    // the field and also shows Validator.errorMessage.
                    if (trimmedPhone.isEmpty()) {
                        shakePrompt();
                    } else if (!Validator.isValidPhone(trimmedPhone)) {
                        showErrorPrompt(etPhone, Validator.errorMessage);
                    } else {
                        // Stores every value, including the country code taken from the tag, then
                        // returns to the fragment below on the back stack.
                        FjmqygqzrFragment.formData.put("srfnsrsbh", etTaxpayerId.getText().toString());
                        FjmqygqzrFragment.formData.put("srfmc", etName.getText().toString());
                        FjmqygqzrFragment.formData.put("srflxr", etContact.getText().toString());
                        FjmqygqzrFragment.formData.put("srflxdh", etPhone.getText().toString());
                        FjmqygqzrFragment.formData.put("srfdz", etAddress.getText().toString());
                        FjmqygqzrFragment.formData.put("srfssgj", tvCountry.getText().toString());
                        FjmqygqzrFragment.formData.put("srfssgjdm", tvCountry.getTag().toString());
                        FjmqygqzrFragment.formData.put("srfzgswjg", etTaxAuthority.getText().toString());
                        getFragmentManager().popBackStack();
                    }
                }
            }
        });
    }

    /**
     * Shakes the phone field first and then shows the given message as a toast.
     */
    private void showErrorPrompt(EditText editText, String error) {
        shakePrompt();
        toast(error);
    }

    public void shakePrompt() {
        // Focusing first means input goes to the same field that is being shaken.
        etPhone.requestFocus();
        etPhone.startAnimation(shakeAnimation);
    }
}
