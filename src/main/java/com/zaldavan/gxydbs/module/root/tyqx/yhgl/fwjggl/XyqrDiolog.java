/*
 * Dialog with two modes chosen by type: 1 shows the confirm section with an opinion field and an
 * agree switch, and any other value shows the cancel-reason section. Tapping confirm packs the
 * input into a new map and hands it to the listener before dismissing; cancel only dismisses.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;
import com.zaldavan.gxydbs.module.bsfw.fcjyxxcj.SwitchButton;

import java.util.HashMap;
import java.util.Map;

public class XyqrDiolog extends BaseDialog {

	EditText et_qryj,et_qxyy;
	TextView tv_qd, tv_qx,tv_qrxx;
	LinearLayout ll_bt,ll_qr,ll_qrty,ll_qx;
	SwitchButton sb_qrty;
	/**
	 * 1 for confirm mode and anything else for cancel mode. It is read both when laying out the
	 * views and when confirm is tapped.
	 */
	int type;
	OnListener listener;
	Map<String,Object> list;

	public XyqrDiolog(Context context, String title,int type, OnListener listener) {
		super(context, title);
		this.type=type;
		this.listener = listener;
		initViews();
		initListeners();
	}

	public void initViews() {
		setBodyLayout(R.layout.diolog_xyqr);
		ll_bt = (LinearLayout) findViewById(R.id.ll_bt);
		ll_bt.setVisibility(View.GONE);
		et_qryj=(EditText) findViewById(R.id.et_qryj);
		et_qxyy=(EditText) findViewById(R.id.et_qxyy);
		sb_qrty=(SwitchButton) findViewById(R.id.sb_qrty);
		tv_qd = (TextView) findViewById(R.id.tv_qd);
		tv_qx = (TextView) findViewById(R.id.tv_qx);
		ll_qr=(LinearLayout) findViewById(R.id.ll_qr);
		ll_qrty=(LinearLayout) findViewById(R.id.ll_qrty);
		ll_qx=(LinearLayout) findViewById(R.id.ll_qx);
		tv_qrxx=(TextView) findViewById(R.id.tv_qrxx);
		if(type==1){
			//确认界面
			ll_qx.setVisibility(View.GONE);
			tv_qrxx.setText("确认信息");
		}else{
			//取消原因界面
			ll_qr.setVisibility(View.GONE);
			tv_qrxx.setText("取消原因");
		}
	}

	private void initListeners() {
		tv_qd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//确认
				list =new HashMap<>();
				// A new map is built on each tap, so a map already handed to the listener is not
				// changed later. Mode 1 sends the opinion, Y or N from the switch, and flag 1.
				if(type==1){
					list.put("qryj", et_qryj.getText().toString());
					list.put("qrjgyj", sb_qrty.isChecked()?"Y":"N");
					list.put("flag", 1);
					listener.onResult(list);
				}else{
					// The cancel reason goes under the same key qryj, which submitXyqxxx in
					// FwxyqrModel reads as its qxqryy value; flag 2 marks the cancel case.
					list.put("qryj", et_qxyy.getText().toString());
					list.put("flag", 2);
					listener.onResult(list);
				}
				XyqrDiolog.this.dismiss();
			}
		});
		tv_qx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				XyqrDiolog.this.dismiss();
			}
		});
	}

	public interface OnListener<T> {
		public void onResult(T result);
	}

}
