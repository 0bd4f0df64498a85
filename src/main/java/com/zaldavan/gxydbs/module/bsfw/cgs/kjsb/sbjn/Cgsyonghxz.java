/*
 * Shows the notice screen that comes before the vehicle purchase tax declaration. The notice text
 * is filled in asynchronously with a region name, found by looking up the `xzqh` code from the
 * APPJGSF setting in the region dictionary. When the SFYXCGSSB setting is "N", a blocking dialog
 * closes the activity. Agreeing moves on to `CgsFpxxcxFragment`. Cancelling, or this fragment
 * becoming visible again, finishes the activity.
 */
package com.zaldavan.gxydbs.module.bsfw.cgs.kjsb.sbjn;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.module.bsfw.cgs.kjsb.CgsFpxxcxFragment;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

public class Cgsyonghxz extends BaseFragment {
	private Button btnTy, btnQx;
	private TextView textview_1;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_cgsyonghxz, null);
		initViews(v);
		setTitle("用户告知");
		return v;
	}

	private void initViews(View view) {
		btnTy = (Button) view.findViewById(R.id.btn_ty);
		btnQx = (Button) view.findViewById(R.id.btn_qx);
		textview_1 = (TextView) view.findViewById(R.id.tv_yhgz);
		//顶部提示
		String xzqh = "" + JSONUtils.parseMap(GlobalVar.getInstance().getXtcs().getAPPJGSF()).get("xzqh");
		DMUtils.queryDictValue(getActivity(), "dm_gy_xzqh", "XZQHSZ_DM", xzqh, new CallbackWithObjectHandler() {
			@Override
			public void onCallback(Object value) {
			    // Dismisses any open progress dialog when the lookup answers, then inserts the
			    // region name into the fixed notice.
			    AnimDialogHelper.dismiss();
				String value2 = (String) value;
				String str2 = "尊敬的纳税人：\n您可在国家税务总局"+value2+"电子税务局办理车辆购置税新车申报业务，申报的车辆必须含有有效车辆合格证电子信息。以下情形需到前台大厅完成业务办理，暂不能在移动端上面完成\n" + "1.车辆无电子合格证信息；\n" + "2.除存在免税标识的新能源汽车和减税标识的挂车之外适用车辆购置税减免税政策的车辆；\n" + "3.车辆购置税退、补税业务。";
				textview_1.setText(str2);
			}
		});

		// 公告
		if (GlobalVar.getInstance().getXtcs().getSFYXCGSSB().equals("N")) {
			AnimDialogHelper.alertMessage(getActivity(), "当前暂不允许车购税申报，请开放功能后申报", new AnimAlertDialog.OnAnimDialogClickListener() {
				@Override
				public void onClick(AnimAlertDialog dialog) {
					// Clicking the dialog closes the activity instead of returning to the notice.
					getActivity().finish();
				}
			}).setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
					// Any key event on the dialog, including back, also closes the activity.
					// Returning false leaves the event unconsumed.
					getActivity().finish();
					return false;
				}
			});
		}

		btnTy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Agreeing pushes the invoice query step on top of this notice.
				nextFragment(new CgsFpxxcxFragment());
			}
		});
		btnQx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The fragment becomes unhidden when the user comes back from the next step, so backing
		// out ends the whole flow.
		if (hidden == false) {
			getActivity().finish();
		}
	}
}
