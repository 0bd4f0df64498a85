/*
 * Lets the user send a private message about a category to one account. onCreate reads credentials
 * from preferences and the category and account ids and names from the intent. It then fills the
 * screen with an @name header and a #category# tag prefilled in the message box. The commit view
 * calls submitFeedback, which rejects an empty or unchanged message, shows a progress dialog and
 * posts the text. Both Volley listeners report through one handler that dismisses the dialog and
 * either shows a success toast and closes the screen or shows a failure toast.
 */
package com.rennolio.itaxer.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rennolio.itaxer.EtaxApplication;
import com.rennolio.itaxer.net.RequestFactory;
import com.rennolio.itaxer.net.RequestQueueHelper;
import com.rennolio.itaxer.net.UrlBuilder;
import com.rennolio.itaxer.util.DialogHelper;
import com.rennolio.itaxer.util.PrefsHelper;
import com.rennolio.itaxer.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TaxchatFeedbackActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton backButton;
	private TextView titleView;
	private TextView taxnameView;
	private ProgressDialog progressDialog;
	private EditText suggestEdit;
	private ImageView commitView;

	// 数据请求部分
	private EtaxApplication app;
	private String accessToken;
	private String userId;
	private PrefsHelper prefs;

	/**
	 * Set from intent extras in onCreate; the ids go to the server, and the names only shape the
	 * header and the prefilled text.
	 */
	private String categoryId;
	private String categoryName;
	private String taxchatId;
	private String taxchatName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("taxchat_feedback",
				"layout", getPackageName()));
		initViews();
		app = (EtaxApplication) getApplication();
		prefs = PrefsHelper.getInstance(getApplicationContext());
		accessToken = prefs.getString("userToken");
		userId = prefs.getString("userServerId");

		// 获取传递过来的内容
		Intent intent = getIntent();
		categoryId = intent.getStringExtra("category_id");
		categoryName = intent.getStringExtra("category_name");
		taxchatId = intent.getStringExtra("taxchat_id");
		taxchatName = intent.getStringExtra("taxchat_name");

		// Must follow the extras read above, since the header and the prefilled tag use the names.
		fillViews();
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(getResources().getIdentifier(
				"btn_back", "id", getPackageName()));
		titleView = (TextView) findViewById(getResources().getIdentifier(
				"tv_title", "id", getPackageName()));
		taxnameView = (TextView) findViewById(getResources().getIdentifier(
				"taxchat_taxname", "id", getPackageName()));
		suggestEdit = (EditText) findViewById(getResources().getIdentifier(
				"taxchat_suggest", "id", getPackageName()));
		commitView = (ImageView) findViewById(getResources().getIdentifier(
				"feedback_commit", "id", getPackageName()));

		backButton.setOnClickListener(this);
	}

	private void fillViews() {
		titleView.setText("发私信");
		taxnameView.setText("@" + taxchatName);
		suggestEdit.setText("#" + categoryName + "#");
		// The commit listener is attached here rather than in initViews, so submitting is possible
		// only after the extras and prefilled text are in place.
		commitView.setOnClickListener(this);
		
		CharSequence charSequence = suggestEdit.getText();
		// Moves the cursor to the end of the prefilled tag so typing continues after it; an
		// EditText's text is normally Editable, which is Spannable.
		if (charSequence instanceof Spannable) {
			Spannable spanText = (Spannable) charSequence;
			Selection.setSelection(spanText, charSequence.length());
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		}else if (v == commitView) {
			submitFeedback();
		}
	}

	/**
	 * Public View handler that closes the screen through BaseActivity's finishActivity.
	 */
	public void back(View v){
		finishActivity();
	}
	
	private void submitFeedback() {
		String content = suggestEdit.getText().toString();
		String suggest = "#"+categoryName+"#";
		// The message counts as empty when it is blank or still exactly the prefilled tag; with
		// category Tax, "#Tax#" is rejected but "#Tax# hi" is sent.
		if (TextUtils.isEmpty(content) || suggest.equals(content)){
			DialogHelper.showToast(this, "私信内容不能为空",Toast.LENGTH_SHORT);
			return;
		}
		progressDialog = DialogHelper.showProgressDialog(this);
		
		//过滤回车字符串
		String feedback = suggestEdit.getText().toString().replaceAll("\r\n|\r|\n|\n\r","");
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", accessToken);
		params.put("user_id", userId);
		params.put("taxchat_id", taxchatId);
		params.put("category_id", categoryId);
		params.put("content", feedback);

		RequestQueueHelper.addRequest(RequestFactory.createJsonRequest(
				UrlBuilder.buildUrl(app.getDomain(), "/v2/Tax/feed_back"),
				responseListener(), errorListener(), params));

	}

	private Response.Listener<JSONObject> responseListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					// Any non-null reply counts as sent; the body is not inspected.
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(0);
				}
			}
		};
	}

	private Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				handler.sendEmptyMessage(0);
			}
		};
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogHelper.dismissProgressDialog(progressDialog);
			if (msg.what == 1) {
				ToastUtils.showToast(TaxchatFeedbackActivity.this, "私信发送成功",
						getResources().getIdentifier("success", "drawable",
								getPackageName()), Toast.LENGTH_SHORT);
				// The screen closes only on success, so after a failure the typed text stays for
				// another try.
				finish();
			} else {
				ToastUtils.showToast(TaxchatFeedbackActivity.this, "私信发送失败",
						getResources().getIdentifier("error", "drawable",
								getPackageName()), Toast.LENGTH_SHORT);
			}
		}
	};
}
