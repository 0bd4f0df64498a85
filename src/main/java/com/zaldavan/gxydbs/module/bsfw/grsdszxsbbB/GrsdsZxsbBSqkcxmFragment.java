/*
 * Edits the seven pre-tax deduction amounts of one detail row, chosen by the "position" argument,
 * in the host activity's grsdszxsbBbSbMx list. Every text change recomputes the total into tv_hj
 * and writes it straight into the row's sqkcxmHj. The sure button copies all field texts into the
 * row, calls the registered listener and pops the back stack.
 */
package com.zaldavan.gxydbs.module.bsfw.grsdszxsbbB;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbB.DoubleTextWatcher;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 税前扣除项目fragemnt
 */
public class GrsdsZxsbBSqkcxmFragment extends BaseFragment {

	private GrsdsZxsbBActivity activity;



	@ViewInject(R.id.et_jbylbx)
	private EditText et_jbylbx;

	@ViewInject(R.id.et_jbyilbx)
	private EditText et_jbyilbx;

	@ViewInject(R.id.et_sybxf)
	private EditText et_sybxf;

	@ViewInject(R.id.et_zfgjj)
	private EditText et_zfgjj;

	@ViewInject(R.id.et_ccyz)
	private EditText et_ccyz;

	@ViewInject(R.id.et_yxkcdsf)
	private EditText et_yxkcdsf;

	@ViewInject(R.id.et_qt)
	private EditText et_qt;

	@ViewInject(R.id.tv_hj)
	private TextView tv_hj;

	/**
	 * Row map keys, in the order used for binding, summing and saving; each must have an entry in
	 * edtMaps.
	 */
	private String[] keys;
	private int position;
	private Map<String, Object> mData;
	private Map<String, EditText> edtMaps;
	private onDataChangeListener listerner;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_grsdszxsb_b_sqkcxm,
				null);
		ViewUtils.inject(this, view);
		activity = (GrsdsZxsbBActivity) mActivity;
		setTitle("税前扣除项目");
		position = getArguments().getInt("position");
		// mData is the activity's own row map, not a copy, so writes here change the shared list.
		mData = activity.grsdszxsbBbSbMx.get(position);

		// keys must be set before bindEditTexts and bindData, because both loop over it.
		keys = new String[] {"ylbxje", 
				"yilbxje", "sybx",
				"zfgjj", "ccyz", "yxkcse",
				"qtkce" };
		// bindEditTexts must run first, since bindData looks up every field in edtMaps.
		bindEditTexts();
		bindData();
		return view;
	}

	private void bindData() {
		Map<String, Object> mData = this.mData;
		String sdxmDm = (String) mData.get("sdxmDm");
		// A sdxmDm starting with "08" leaves yxkcdsf editable but makes ccyz unfocusable; only
		// "09" keeps both editable.
		if (!sdxmDm.startsWith("09")){
			et_ccyz.setFocusable(false);
		}
		if (!sdxmDm.startsWith("08") && !sdxmDm.startsWith("09")){
			et_yxkcdsf.setFocusable(false);
		}
		for (String key : keys) {
			// Each setText fires the watchers added in bindEditTexts, so recalculateTotal already
			// runs during binding.
			edtMaps.get(key).setText(PbUtils.getStringFromMap(this.mData, key));
		}
		// This overwrites the total shown by those watcher runs with the row's stored sqkcxmHj.
		tv_hj.setText((String) mData.get("sqkcxmHj"));
	}

	public void setOnDataChangeListener(onDataChangeListener listerner) {
		this.listerner = listerner;
	}

	@OnClick(R.id.btn_sure)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			saveData();
			// No null check is made on listerner, so setOnDataChangeListener must be called before
			// the user can press sure.
			listerner.onDataChanged();
			getFragmentManager().popBackStack();
			break;
		}

	}

	private void bindEditTexts() {
		edtMaps = new HashMap<String, EditText>();
		edtMaps.put("ylbxje", et_jbylbx);
		edtMaps.put("yilbxje", et_jbyilbx);
		edtMaps.put("sybx", et_sybxf);
		edtMaps.put("zfgjj", et_zfgjj);
		edtMaps.put("ccyz", et_ccyz);
		edtMaps.put("yxkcse", et_yxkcdsf);
		edtMaps.put("qtkce", et_qt);
		for (String key : keys) {
			edtMaps.get(key).addTextChangedListener(new DoubleTextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					super.afterTextChanged(s);
					recalculateTotal();
				}

			});
		}
	}

	private void saveData() {
		for (String key : keys) {
			mData.put(key, edtMaps.get(key).getText().toString());
			// The total is taken from tv_hj, which holds the two-decimal formatted text.
			mData.put("sqkcxmHj",
					tv_hj.getText().toString());
		}
	}

	private void recalculateTotal() {
		double count = 0;
		for (String key : keys) {
			// All seven fields are summed; for example, 100, 50.5, 20 and four zeros give 170.5.
			count += NumberUtils.toDouble((Object) edtMaps.get(key).getText().toString());
		}
		tv_hj.setText(NumberUtils.formatTwoDecimals((Object) ("" + count)));
		// The row gets the unformatted sum ("170.5" in that example), while tv_hj shows the
		// formatted value, and saveData later replaces it with the text shown in tv_hj.
		mData.put("sqkcxmHj", "" + count);
	}
	public interface onDataChangeListener{
		public void onDataChanged();
	}
	
}
