/*
 * Collects three text inputs and keeps them in the static list mSnyhsjnqkxx, so they carry over to
 * later instances of this fragment. On creation the fields are refilled from that list, and a
 * watcher clears the third field when its value falls outside 0 to 1. The save button runs
 * checkInputs and, only when no field is empty, sets Snyhsjnqk to 2 and goes back; onDestroy then
 * copies the fields into the list.
 */
package com.zaldavan.gxydbs.module.bsfw.yhshdsq;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class SnyhsjnqkFragment extends BaseFragment {

	@ViewInject(R.id.et_yhshdsq_sznsghje)
	private EditText sznsghjeInput;
	@ViewInject(R.id.et_yhshdsq_jznsje)
	private EditText jznsjeInput;
	@ViewInject(R.id.et_yhshdsq_srdbl)
	private EditText srdblInput;
	public static List<String> mSnyhsjnqkxx = new ArrayList<>();
	public static int Snyhsjnqk = 1;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_yhshdsq_snyhsjnqk, container, false);
		ViewUtils.inject(this, view);
		setTitle("上年印花税缴纳情况");
		restoreInputs();
		return view;
	}

	private void restoreInputs() {
		// Entries 0 to 2 are the three fields in the order saveInputs writes them.
		if (mSnyhsjnqkxx.size() > 0) {
			sznsghjeInput.setText(mSnyhsjnqkxx.get(0));
			jznsjeInput.setText(mSnyhsjnqkxx.get(1));
			srdblInput.setText(mSnyhsjnqkxx.get(2));
		}

		srdblInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text is skipped, which also keeps the setText("") below from running the
				// range check again; for example, 1.5 is cleared while 0.35 stays.
				if (!s.toString().isEmpty()) {
					Double dbl = Double.valueOf(s.toString());
					if (dbl < 0 || dbl > 1.0) {
						toast("请输入0-1的数值");
						srdblInput.setText("");
					}
				}
			}
		});
	}

	@OnClick(R.id.btn_yhshdsq_sn)
	public void onBtnClick(View view) {
		if (view.getId() == R.id.btn_yhshdsq_sn) {   //保存并返回
			boolean ok = checkInputs();
			// ok is true when a field is empty, so this branch runs only once all three fields are
			// filled.
			if (!ok) {
				Snyhsjnqk = 2;
				getActivity().onBackPressed();
			}
		}
	}

	private void saveInputs() {
		mSnyhsjnqkxx.clear();
		mSnyhsjnqkxx.add("" + sznsghjeInput.getText().toString());
		mSnyhsjnqkxx.add("" + jznsjeInput.getText().toString());
		mSnyhsjnqkxx.add("" + srdblInput.getText().toString());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This runs on every destroy, so the field text is stored even when the user leaves
		// without pressing the save button.
		saveInputs();
	}

	// Returns true when a required input is still empty.
	private boolean checkInputs() {
		if (sznsghjeInput.getText().toString().isEmpty()) {
			toast("请填写“三自”纳税购花金额");
			return true;
		}
		if (jznsjeInput.getText().toString().isEmpty()) {
			toast("请填写汇总缴纳，缴纳书记载纳税金额");
			return true;
		}
		if (srdblInput.getText().toString().isEmpty()) {
			toast("请填写缴纳印花税占主营业务收入的比例");
			return true;
		}
		return false;
	}
}
