/*
 * A form screen for the transferor's taxpayer ID, name and country, reading and writing the map
 * FjmqygqzrFragment.formData that other screens share. createViewImpl injects the views, fills
 * them from the map in restoreFields, and only then attaches listeners in setupListeners, so
 * restoring does not fire the country watcher that writes back into the map. The action bar's
 * right-hand text becomes a reset control. Confirm checks that all three fields are filled, writes
 * them into the map and pops back to the previous screen.
 */
package com.zaldavan.gxydbs.module.bsfw.fjmqygqzr;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

public class ZrfxxFragment extends BaseFragment {

	TextView resetButton;
	@ViewInject(R.id.et_nsrsbh)
	private EditText taxpayerIdInput;
	@ViewInject(R.id.et_mc)
	private EditText nameInput;
	@ViewInject(R.id.tv_ssgj)
	private TextView countryText;
	@ViewInject(R.id.bt_confirm)
	private Button confirmButton;

	/**
	 * Holds the same map object that the static field referenced when this fragment was created;
	 * restoreFields reads through this field, while the listeners write through the static field
	 * directly.
	 */
	Map<String, Object> formData = FjmqygqzrFragment.formData;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_zrfxx, container, false);
		ViewUtils.inject(this, fragmentView);

		setTitle("转让方信息");
		setupResetButton();
		restoreFields();
		setupListeners();

		return fragmentView;
	}

	private void setupResetButton() {
		// Hides the action bar's other item and reuses its right-hand text as the reset control.
		mActivity.getmMy().setVisibility(View.GONE);
		resetButton = mActivity.getmActionBarRightTxt();
		resetButton.setVisibility(View.VISIBLE);
		resetButton.setText("重置");
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				taxpayerIdInput.setText("");
				nameInput.setText("");
				countryText.setText("");
				countryText.setTag("");
			}
		});
	}

	private void setupListeners() {
		countryText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog receives countryText and the shared countryList; the country code is
				// later read from countryText's tag.
				PbUtils.showTcxsDialog(mActivity, "所属国家(地区)", countryText, FjmqygqzrFragment.countryList);
			}
		});



		FjmqyUtils.bindTextToMap(taxpayerIdInput, "zrfnsrbh", FjmqygqzrFragment.formData);
		FjmqyUtils.bindTextToMap(nameInput, "zrfmc", FjmqygqzrFragment.formData);
		// On every change, copies the displayed country name and its tag (the code) into formData;
		// getTag().toString() throws if the tag is null.
		countryText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				FjmqygqzrFragment.formData.put("zrfssgj", countryText.getText().toString());
				FjmqygqzrFragment.formData.put("zrfssgjdm", countryText.getTag().toString());
			}
		});

		// When a taxpayer is chosen from the ID lookup, its nsrmc value fills the name field.
		FjmqyUtils.bindTaxpayerQuery(mActivity, taxpayerIdInput, new FjmqyUtils.OnListener() {
			@Override
			public void onSelect(Map<String, Object> select) {
				nameInput.setText((String) select.get("nsrmc"));
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in the order ID, name, country; the first empty field shows a
				// toast and stops, so nothing is saved until all three are filled.
				if(taxpayerIdInput.getText().toString().equals("")){
					toast("请填写纳税人识别号");
					return;
				}
				if(nameInput.getText().toString().equals("")){
					toast("请填写名称");
					return;
				}
				if(countryText.getText().toString().equals("")){
					toast("请填写所属国家(地区)");
					return;
				}

				// Writes the final values even if the watchers have already stored some of them,
				// then pops this fragment off the back stack.
				FjmqygqzrFragment.formData.put("zrfnsrsbh", taxpayerIdInput.getText().toString());
				FjmqygqzrFragment.formData.put("zrfmc", nameInput.getText().toString());
				FjmqygqzrFragment.formData.put("zrfssgj", countryText.getText().toString());
				FjmqygqzrFragment.formData.put("zrfssgjdm", countryText.getTag().toString());

				getFragmentManager().popBackStack();
			}
		});
	}

	private void restoreFields(){
		// Keys that are missing give null, which setText shows as empty text; a missing zrfssgjdm
		// leaves the tag null.
		taxpayerIdInput.setText((String) formData.get("zrfnsrsbh"));
		nameInput.setText((String) formData.get("zrfmc"));
		countryText.setText((String) formData.get("zrfssgj"));
		countryText.setTag((String) formData.get("zrfssgjdm"));
	}
}
