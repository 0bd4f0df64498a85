/*
 * Shows the user-agreement layout, and its confirm button opens MainActivity.
 */
package com.zaldavan.gxydbs.module.root;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

/**
 * 功能: 用户规则
 *
 */
public class YhgzActivity extends BaseActivity {

	/**
	 * 确定按钮
	 */
	private Button button2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.fragment_dqde_yhxx);
		setupConfirmButton();
		changeTitle("示例服务平台用户协议");
	}

	/**
	 * 处理控件
	 */
	private void setupConfirmButton() {
		button2 = (Button) findViewById(R.id.btn_qd);
		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This activity is not finished, so MainActivity is stacked on top and back
				// returns to the agreement.
				Intent intent = new Intent();
				intent.setClass(YhgzActivity.this,MainActivity.class);
				startActivity(intent);
			}
		});
	}
}
