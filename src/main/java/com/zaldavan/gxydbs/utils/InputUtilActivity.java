/*
 * Shows a text entry screen whose title and initial text come from the launching intent. A counter
 * shows the current length over 150. The action-bar button returns the entered text, with spaces
 * removed, as result code 20 under the extra "input". The confirmed text is also kept in a static
 * field, so getInputdata can read the last value.
 */
package com.zaldavan.gxydbs.utils;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class InputUtilActivity extends BaseActivity {
	private EditText inputEdit;
	private static String inputData="";
	private TextView mTxtNumber;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.zxawdjsq_zxsmyy);
		inputEdit=(EditText) findViewById(R.id.pz_et);
		mTxtNumber=(TextView)findViewById(R.id.txt_number);
		TextView zxsm=getmActionBarRightTxt();
		zxsm.setVisibility(View.VISIBLE);
		zxsm.setText("确定");
		Intent intent = getIntent();
		String title = "";
		if(intent != null && intent.getStringExtra("title") != null){
			title=intent.getStringExtra("title");
		}
		if(intent.getStringExtra("content") != null){
			inputEdit.setText(intent.getStringExtra("content"));
			// The counter is set here because the TextWatcher is added only later and does not
			// fire for this initial text.
			mTxtNumber.setText(inputEdit.getText().length()+"/"+150);
		}
		changeTitle(title);
		zxsm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text=inputEdit.getText().toString();
				// Only the space character is removed; for example, "a b c" becomes "abc", while
				// tabs and line breaks stay.
				text=text.replace(" ","");
				inputData=text;
				Intent intent=new Intent();
				intent.putExtra("input",inputData);
				InputUtilActivity.this.setResult(20, intent);
				finish();
			}
		});
		inputEdit.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				// For example, "abc" shows "3/150".
				mTxtNumber.setText(s.toString().length()+"/"+150);
			}

		});
	}

	/**
	 * Returns "" until a value has been confirmed in this process.
	 */
	public static String getInputdata() {
		return inputData;
	}

}
