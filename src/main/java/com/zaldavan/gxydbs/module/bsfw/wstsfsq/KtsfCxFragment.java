/*
 * Collects query filters for refundable taxes and fees: ticket type, ticket number and tax period
 * start and end. It exchanges them with TssmxFragment through that class's static fields.
 * restoreState pre-fills the views from those statics, while the text watcher and date picker
 * write edits back as they happen. On confirm, the type and period are checked and ISUPDATAMX is
 * raised. Then the screen either opens TssmxFragment or goes back, depending on whether the
 * arguments carried isTz.
 */
package com.zaldavan.gxydbs.module.bsfw.wstsfsq;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class KtsfCxFragment extends BaseFragment {
	/**
	 * restoreState sets this true whenever the arguments contain the isTz key, whatever its value;
	 * it decides where confirm navigates.
	 */
	Boolean isTzFlow=false;//判断退税流程是否走到可退税跳转页面
	/**票证种类**/
	@ViewInject(R.id.tv_ktsfcx_pzzl)
	TextView pzzlView;
	/**票证号码**/
	@ViewInject(R.id.ed_ktsfcx_pzhm)
	EditText pzhmEdit;
	/**税款所属期起**/
	@ViewInject(R.id.tv_ktsfcx_skssqq)
	TextView skssqqView;
	/**税款所属期止**/
	@ViewInject(R.id.tv_ktsfcx_skssqz)
	TextView skssqzView;

	
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ktsfcx,null);

		ViewUtils.inject(this,view);
		setTitle("可退税（费）查询");

		restoreState();
		return view;
	}
	@OnClick({R.id.tv_ktsfcx_pzzl, R.id.tv_ktsfcx_skssqq,
		R.id.tv_ktsfcx_skssqz,
		R.id.btn_ktsfcxsure})
	public void OnBtnClick(View view){
		switch (view.getId()) {
		case R.id.tv_ktsfcx_pzzl://票证种类

			// The selection dialog opens only when WstsfsqFragment has loaded ticket-type codes.
			if(WstsfsqFragment.dm_pz_pzzl.size()>0)
			PbUtils.showTcxsDialog(mActivity,"票证种类", pzzlView, WstsfsqFragment.dm_pz_pzzl);
			else toast("票证种类没有数据");
			break;
		case R.id.tv_ktsfcx_skssqq://税款所属期起
			pickDate(skssqqView);
			break;
		case R.id.tv_ktsfcx_skssqz://税款所属期止
			pickDate(skssqzView);
			break;

		case R.id.btn_ktsfcxsure:
				// A null tag means no ticket type is chosen; restoreState re-applies a previously
				// saved code as the tag.
				if(pzzlView.getTag()==null){
					toast("请选择票证种类");
					return;
				}
				String skssqq=skssqqView.getText().toString();
				String skssqz=skssqzView.getText().toString();
				if(skssqq.isEmpty()){
					toast("请选择税款所属期起");
					return;
				}
				if(skssqz.isEmpty()){
					toast("请选择税款所属期止");
					return;
				}
				// A start later than the end is rejected, but if either date fails to parse, the
				// stack trace is printed and confirmation continues without the order check.
				try {
					long skssq = DateUtils.parseDate(skssqq).getTime();
					long skssz = DateUtils.parseDate(skssqz).getTime();
					if (skssq > skssz) {
						//结束时间小于开始时间
						toast("税款所属期起不能大于税款所属期止");
						return;
					}
				}catch(Exception e){
					e.printStackTrace();
				}


			// The ticket number and dates are already stored by the watcher and date picker, so
			// only the update flag and the chosen type code and name are written here.
			TssmxFragment.ISUPDATAMX=true;
			//票证种类
			TssmxFragment.cx_pzzldm=pzzlView.getTag().toString();
			TssmxFragment.cx_pzzlmc=pzzlView.getText().toString();

			// In the isTz flow, TssmxFragment is opened with isJz true; otherwise the activity
			// simply returns to the previous screen.
			if(isTzFlow){
				Bundle bundle =  new Bundle();
				bundle.putBoolean("isJz",true);
				nextFragment(new TssmxFragment(),bundle,true,false);
			}else{
				mActivity.onBackPressed();
			}

			  break;
		default:
			break;
		}
	}

	private void restoreState() {
		try{
			if(getArguments() != null
					&& getArguments().containsKey("isTz")){
				isTzFlow=true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		// Both action-bar extras are hidden on this screen.
		mActivity.getmMy().setVisibility(View.GONE);
		// Each saved value is re-applied only when present, so a first visit leaves the views at
		// their layout defaults.
		if(TssmxFragment.cx_pzzldm!=null)
			pzzlView.setTag(TssmxFragment.cx_pzzldm);
		if(TssmxFragment.cx_pzhm!=null&&!TssmxFragment.cx_pzhm.isEmpty())
			pzhmEdit.setText(TssmxFragment.cx_pzhm);
		if(TssmxFragment.cx_pzzlmc!=null&&!TssmxFragment.cx_pzzlmc.isEmpty())
			pzzlView.setText(TssmxFragment.cx_pzzlmc);
		if(TssmxFragment.cx_skssqq!=null&&!TssmxFragment.cx_skssqq.isEmpty())
			skssqqView.setText(TssmxFragment.cx_skssqq);
		if(TssmxFragment.cx_skssqz!=null&&!TssmxFragment.cx_skssqz.isEmpty())
			skssqzView.setText(TssmxFragment.cx_skssqz);


		mActivity.getmActionBarRightTxt().setVisibility(View.GONE);

		// Every edit copies the current number into TssmxFragment.cx_pzhm, and an empty field
		// stores an empty string.
		pzhmEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String pzno=pzhmEdit.getText().toString();
				if(pzno.isEmpty()){
					TssmxFragment.cx_pzhm = "";
				}else{
					TssmxFragment.cx_pzhm = pzno;
				}
			}
		});

	}
	private void pickDate(final TextView view) {
		com.zaldavan.gxydbs.base.utils.DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {

			@Override
			public void onServerTime(String serverTime) {
				// Both period fields are copied after every pick, so the saved start and end stay
				// in step with whichever field changed.
				view.setText(serverTime);
				TssmxFragment.cx_skssqq=skssqqView.getText().toString();
				TssmxFragment.cx_skssqz=skssqzView.getText().toString();
			}
		});

	}
}
