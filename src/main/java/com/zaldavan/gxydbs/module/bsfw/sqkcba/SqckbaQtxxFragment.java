/*
 * Collects the handler's name and contact phone for the other-information step, and shows the
 * financial officer and legal representative names from the host activity's taxpayer record. On
 * creation it restores the last saved entry from the activity's qtxxList. The confirm button
 * validates both fields, replaces qtxxList with one new map, sets the static isQtxx to 2 and goes
 * back. The host must be SqkcbaActivity, because getActivity() is cast to that type to reach the
 * shared list and record.
 */
package com.zaldavan.gxydbs.module.bsfw.sqkcba;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 其它信息
 *
 */
public class SqckbaQtxxFragment extends BaseFragment {
	@ViewInject(R.id.et_sqkcba_jbr)		// 经办人姓名
	private EditText jbrEdit;
	@ViewInject(R.id.tv_sqkcba_cwfzr)	// 财务负责人姓名
	private TextView cwfzrView;
	@ViewInject(R.id.tv_sqkcba_fddbr)		// 法定代表人
	private TextView fddbrView;
	@ViewInject(R.id.et_sqkcba_lxdh)		// 联系电话
	private EditText lxdhEdit;
	private SqkcbaActivity activity;
	public static int isQtxx=1;
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sqkcba_qtxx, container,false);
		ViewUtils.inject(this, view);
		this.setTitle("其它信息");
		// The cast throws ClassCastException under any other host, and it must happen before
		// showSavedInfo, which reads the activity's fields.
		activity = (SqkcbaActivity)this.getActivity();
		AnimDialogHelper.alertProgressMessage(getContext());
		this.showSavedInfo();
		return view;
	}

	/**
	 * 显示已保存的信息
	 */
	private void showSavedInfo(){
		cwfzrView.setText(activity.nsrdjxx.getCwfzrxm());
		fddbrView.setText(activity.nsrdjxx.getFddbrxm());
		//判断上次是否已经保存过，如果保存过再恢复上次保存信息
		if(activity.qtxxList.size()>0){
			Map<String,String> qaMap = activity.qtxxList.get(0);
			jbrEdit.setText(qaMap.get("jbrxm").toString());
			lxdhEdit.setText(qaMap.get("lxdh").toString());
		}else{
			cwfzrView.setText(activity.nsrdjxx.getCwfzrxm());
			fddbrView.setText(activity.nsrdjxx.getFddbrxm());
		}
		AnimDialogHelper.dismiss();
	}

	/**
	 * 按钮点击
	 *
	 * @param view
	 * @throws ParseException
	 */
	@OnClick(R.id.btn_qtxx_qd)
	public void onBtnClick(View view) throws ParseException {
		switch (view.getId()) {
		case R.id.btn_qtxx_qd: // 保存
			// validateInput returns true when a check fails, so saving happens only when it
			// returns false.
			if (!validateInput()) {
				this.saveQtxx();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 保存
	 */
	private void saveQtxx() {
		Map<String, String> map = new HashMap<String, String>();
		this.putValue(map, "jbrxm", jbrEdit.getText().toString());
		this.putValue(map, "lxdh", lxdhEdit.getText().toString());
		// Clearing first keeps a single entry, the one showSavedInfo reads back from index 0.
		activity.qtxxList.clear();
		activity.setQtxxList(map);
		isQtxx=2;
		this.getActivity().onBackPressed();
	}

	/**
	 * 保存数据
	 * @param map
	 */
	private void putValue(Map<String, String> map,String itemName, String value) {
		if (value.isEmpty())
			map.put(itemName, "");
		else
			map.put(itemName, value);
	}

	/**
	 * 校验输入数据
	 * @return
	 */
	private boolean validateInput() {
		if (jbrEdit.getText().toString().isEmpty()) {
			toast("经办人不能为空");
			return true;
		}
		if (lxdhEdit.getText().toString().isEmpty()) {
			toast("联系电话不能为空");
			return true;
		}
		// The pattern takes an optional leading 0, then 1 and a digit from 1 to 9, then nine more
		// digits. For example 13812345678 matches, while a ten-digit number or one starting with
		// 10 does not.
		if (!lxdhEdit.getText().toString().isEmpty()&&!(Pattern.compile("0?(11|12|13|14|15|16|17|18|19)[0-9]{9}").matcher(lxdhEdit.getText().toString()).matches())) {
			toast("请输入正确的电话号码");
			return true;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
