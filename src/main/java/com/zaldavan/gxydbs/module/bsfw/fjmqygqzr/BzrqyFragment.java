/*
 * A form for six details of one company, kept in the static formData map owned by
 * FjmqygqzrFragment. When the view is created, the layout is injected and the host activity's
 * action-bar text is turned into a reset button. Then the taxpayer lookup and one text watcher per
 * field are bound, and the fields are filled from the map. Because the watchers exist before
 * fillFields runs, restored, looked-up and reset text is all written back into the map as it
 * changes. Confirm checks every field, writes all six values again and pops the back stack.
 */
package com.zaldavan.gxydbs.module.bsfw.fjmqygqzr;

import android.os.Bundle;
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
import com.zaldavan.gxydbs.base.utils.Validator;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

public class BzrqyFragment extends BaseFragment {

    /**
     * Static, so every instance shares it: a 10-pixel horizontal shift that CycleInterpolator(3)
     * turns into three back-and-forth swings over 500 ms.
     */
    private static Animation shakeAnimation = new TranslateAnimation(0, 10, 0, 0);

    static {
        shakeAnimation.setInterpolator(new CycleInterpolator(3));
        shakeAnimation.setDuration(500);
    }

    @ViewInject(R.id.et_nsrsbh)
    private EditText taxNoEdit;
    @ViewInject(R.id.et_mc)
    private EditText nameEdit;
    @ViewInject(R.id.et_lxr)
    private EditText contactEdit;
    @ViewInject(R.id.et_lxdh)
    private EditText phoneEdit;
    @ViewInject(R.id.et_dz)
    private EditText addressEdit;
    @ViewInject(R.id.et_szdzgswjg)
    private EditText taxOfficeEdit;
    @ViewInject(R.id.bt_confirm)
    private Button confirmButton;

    /**
     * Not part of this layout; it is the host activity's action-bar text view, borrowed in
     * initResetButton.
     */
    TextView resetButton;

    String contactPhone;

    /**
     * An alias of the same static map, so reads here see values written through
     * FjmqygqzrFragment.formData and the reverse.
     */
    Map<String, Object> formData = FjmqygqzrFragment.formData;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bzrqy, container, false);
        setTitle("被转让企业");
        // Must run before the init methods, because they all use the injected fields and would hit
        // nulls otherwise.
        ViewUtils.inject(this, view);
        initResetButton();
        initListeners();
        fillFields();
        return view;
    }

    private void initResetButton() {
        mActivity.getmMy().setVisibility(View.GONE);
        resetButton = mActivity.getmActionBarRightTxt();
        resetButton.setVisibility(View.VISIBLE);
        resetButton.setText("重置");
        // Clearing the fields also empties the matching map entries, through the watchers bound in
        // initListeners.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taxNoEdit.setText("");
                nameEdit.setText("");
                contactEdit.setText("");
                phoneEdit.setText("");
                addressEdit.setText("");
                taxOfficeEdit.setText("");
            }
        });
    }

    private void initListeners() {
        // The lookup fires when the tax-number field loses focus. A chosen row fills the other
        // five fields and leaves the tax number as typed.
        FjmqyUtils.bindTaxpayerQuery(mActivity, taxNoEdit, new FjmqyUtils.OnListener() {
            @Override
            public void onSelect(Map<String, Object> selectedTaxpayer) {
                nameEdit.setText((String) selectedTaxpayer.get("nsrmc"));
                addressEdit.setText((String) selectedTaxpayer.get("scjydz"));
                taxOfficeEdit.setText((String) selectedTaxpayer.get("zgswjmc"));
                contactEdit.setText((String) selectedTaxpayer.get("fddbrxm"));
                phoneEdit.setText((String) selectedTaxpayer.get("fddbryddh"));
            }
        });
        // Each watcher copies the field's current text into the map on every change, so the map
        // tracks edits even if confirm is never pressed.
        FjmqyUtils.bindTextToMap(taxNoEdit, "qynsrsbh", FjmqygqzrFragment.formData);
        FjmqyUtils.bindTextToMap(nameEdit, "qymc", FjmqygqzrFragment.formData);
        FjmqyUtils.bindTextToMap(contactEdit, "qylxr", FjmqygqzrFragment.formData);
        FjmqyUtils.bindTextToMap(phoneEdit, "qylxdh", FjmqygqzrFragment.formData);
        FjmqyUtils.bindTextToMap(addressEdit, "qydz", FjmqygqzrFragment.formData);
        FjmqyUtils.bindTextToMap(taxOfficeEdit, "qyzgswjg", FjmqygqzrFragment.formData);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed copy used by the last two checks. The earlier checks compare untrimmed
                // text, so a field holding only spaces counts as filled there.
                contactPhone = phoneEdit.getText().toString().trim();
                // Checks run in screen order. The first failure shows a toast and returns before
                // anything is written or the fragment is popped.
                if (taxNoEdit.getText().toString().equals("")) {
                    toast("请填写纳税人识别号");
                    return;
                }
                if (nameEdit.getText().toString().equals("")) {
                    toast("请填写名称");
                    return;
                }
                if (contactEdit.getText().toString().equals("")) {
                    toast("请填写联系人");
                    return;
                }
                if (phoneEdit.getText().toString().equals("")) {
                    toast("请填写联系电话");
                    return;
                }
                if (!Validator.isValidPhone(phoneEdit.getText().toString())) {
                    toast("请填写正确的联系电话");
                    return;
                }
                if (addressEdit.getText().toString().equals("")) {
                    toast("请填写地址");
                    return;
                }
                if (taxOfficeEdit.getText().toString().equals("")) {
                    toast("请填写所在地主管税务机关");
                    return;
                }
                if (contactPhone.isEmpty()) {
                    shakePrompt();
                    return;
                }
                // An invalid trimmed phone shakes the phone field and shows the message Validator
                // left in errorMessage.
                if (!Validator.isValidPhone(contactPhone)) {
                    showFieldError(phoneEdit, Validator.errorMessage);
                    return;
                }

                // On success all six values are stored again and the previous fragment is shown by
                // popping the back stack.
                FjmqygqzrFragment.formData.put("qynsrsbh", taxNoEdit.getText().toString());
                FjmqygqzrFragment.formData.put("qymc", nameEdit.getText().toString());
                FjmqygqzrFragment.formData.put("qylxr", contactEdit.getText().toString());
                FjmqygqzrFragment.formData.put("qylxdh", phoneEdit.getText().toString());
                FjmqygqzrFragment.formData.put("qydz", addressEdit.getText().toString());
                FjmqygqzrFragment.formData.put("qyzgswjg", taxOfficeEdit.getText().toString());
                getFragmentManager().popBackStack();
            }
        });
    }

    private void showFieldError(final EditText field, String message) {
        shakePrompt();
        toast(message);
    }

    /**
     * Focus moves to the phone field before the shared animation starts, so the user lands on that
     * field.
     */
    public void shakePrompt() {
        phoneEdit.requestFocus();
        phoneEdit.startAnimation(shakeAnimation);
    }

    /**
     * A key absent from the map yields null, which the String cast accepts and setText shows as
     * empty.
     */
    private void fillFields() {
        taxNoEdit.setText((String) formData.get("qynsrsbh"));
        nameEdit.setText((String) formData.get("qymc"));
        contactEdit.setText((String) formData.get("qylxr"));
        phoneEdit.setText((String) formData.get("qylxdh"));
        addressEdit.setText((String) formData.get("qydz"));
        taxOfficeEdit.setText((String) formData.get("qyzgswjg"));
    }

}
