/*
 * Shows a searchable list of accounts that the user can follow. onCreate reads the token and user
 * id from preferences, shows a progress dialog and requests the account list. The Volley listeners
 * parse or reject the reply and post message 1 or 0 to the shared handler, which dismisses the
 * current dialog and, on 1, rebinds the adapter to accountList. Typing in the search box filters
 * the loaded list by name. A row button sends a follow request for that row's id through the same
 * handler path, and both requests share one error listener, so any network failure just closes the
 * dialog.
 */
package com.rennolio.itaxer.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rennolio.itaxer.EtaxApplication;
import com.rennolio.itaxer.ListBtnClickListener;
import com.rennolio.itaxer.adapter.AccountListAdapter;
import com.rennolio.itaxer.net.RequestFactory;
import com.rennolio.itaxer.net.RequestQueueHelper;
import com.rennolio.itaxer.net.UrlBuilder;
import com.rennolio.itaxer.bean.TaxchatAccountBean;
import com.rennolio.itaxer.ui.SearchEditText;
import com.rennolio.itaxer.util.DialogHelper;
import com.rennolio.itaxer.util.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TaxchatAccountListActivity extends BaseActivity implements
		View.OnClickListener, ListBtnClickListener {
	private ListView listView;
	private AccountListAdapter adapter;
	private ImageButton backButton;
	private SearchEditText searchEdit;
	private TextView titleView;
	/**
	 * Full list from the last list reply; filterAccounts only reads it, and hands either this list
	 * or a filtered copy to the adapter.
	 */
	private List<TaxchatAccountBean> accountList;

	// 数据请求部分
	private EtaxApplication app;
	private String accessToken;
	private String userId;
	private PrefsHelper prefs;

	/**
	 * Replaced by each new dialog; the handler dismisses whichever dialog this field holds when a
	 * message arrives.
	 */
	private ProgressDialog progressDialog;
	private int pendingPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and view ids are looked up by name at run time through getIdentifier rather than
		// through R constants.
		setContentView(getResources().getIdentifier("taxchat_account_list",
				"layout", getPackageName()));

		prefs = PrefsHelper.getInstance(getApplicationContext());
		accessToken = prefs.getString("userToken");
		userId = prefs.getString("userServerId");
		app = (EtaxApplication) getApplication();
		// Shown before the list request starts and stays up until the handler receives a message
		// from either listener.
		progressDialog = DialogHelper.showProgressDialog(this);

		initViews();
		requestAccountList();

	}

	private void initViews() {
		listView = (ListView) findViewById(getResources().getIdentifier(
				"taxchat_lvcountry", "id", getPackageName()));
		backButton = (ImageButton) findViewById(getResources().getIdentifier(
				"btn_back", "id", getPackageName()));
		searchEdit = (SearchEditText) findViewById(getResources().getIdentifier(
				"taxchat_filter_edit", "id", getPackageName()));
		titleView = (TextView) findViewById(getResources().getIdentifier(
				"tv_title", "id", getPackageName()));

		titleView.setText("+关注");
		backButton.setOnClickListener(this);
		searchEdit.addTextChangedListener(filterWatcher);
	}

	// 根据输入框输入值的改变来过滤搜索
	private TextWatcher filterWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Filters on every keystroke, so the list follows each change of the search text,
			// including deleting it back to empty.
			filterAccounts(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private void bindAdapter() {
		// Builds a new adapter each time rather than updating the old one, and passes this
		// activity as the row button listener.
		adapter = new AccountListAdapter(getApplicationContext(), accountList,
				this);
		listView.setAdapter(adapter);
	}

	private void requestAccountList() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", accessToken);
		params.put("user_id", userId);
		RequestQueueHelper.addRequest(RequestFactory.createJsonRequest(
				UrlBuilder.buildUrl(app.getDomain(), "/v2/Tax/taxchat_account_list"),
				listResponseListener(), errorListener(), params));

	}

	/**
	 * 获取完自媒体账号列表
	 */
	private Response.Listener<JSONObject> listResponseListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					// Any non-null reply counts as success here; unlike the follow reply, the
					// error field is not checked.
					String data = response.optString("data");
					accountList = JSON.parseArray(data,
							TaxchatAccountBean.class);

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

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finishActivity();
		}
	}

	@Override
	public void onListBtnClick(View v, String taxchat_id, int position,
			int categoryId) {
		// A new dialog replaces the field; the handler dismisses this one when the follow reply or
		// an error arrives.
		progressDialog = DialogHelper.showProgressDialog(this, "正在添加关注");
		addAccount(taxchat_id);
		pendingPosition = position;
	}

	// 添加关注
	private void addAccount(String taxchat_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", accessToken);
		params.put("user_id", userId);
		params.put("taxchat_id", taxchat_id);
		RequestQueueHelper.addRequest(RequestFactory.createJsonRequest(
				UrlBuilder.buildUrl(app.getDomain(), "/v2/Tax/add_taxchat_account"),
				addAccountListener(), errorListener(), params));
	}

	private Response.Listener<JSONObject> addAccountListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					try {
						// The follow counts as done only when the reply's error field is 0; any
						// other value sends message 0.
						if (0 == response.getInt("error")) {
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					handler.sendEmptyMessage(0);
				}
			}
		};
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogHelper.dismissProgressDialog(progressDialog);
			if (msg.what == 1) {
				// Message 1 comes from both the list reply and a successful follow, so either one
				// rebuilds the adapter from the full accountList, and the rows shown no longer
				// follow the search text.
				bindAdapter();
			}
		}
	};

	private void filterAccounts(String str) {
		// Before the first list reply arrives accountList is null, and typing has no effect.
		if (accountList != null) {

			List<TaxchatAccountBean> filterAccoutList = new ArrayList<TaxchatAccountBean>();

			if (!TextUtils.isEmpty(str)) {
				filterAccoutList.clear();
				for (TaxchatAccountBean account : accountList) {
					// Plain case-sensitive substring match on the name; for example "ax" keeps
					// "Tax Daily" and "Max" but not "AX news".
					int index = account.getName().indexOf(str.toString());
					if (index != -1) {
						filterAccoutList.add(account);
					}
				}
			} else {
				// Empty search text restores the full list.
				filterAccoutList = accountList;
			}
			adapter.updateList(filterAccoutList);
		}
	}

}
