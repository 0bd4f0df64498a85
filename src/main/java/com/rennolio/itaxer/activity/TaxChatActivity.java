/*
 * Lists the tax chat accounts the signed-in user follows and lets them open one or unfollow it.
 * The token and user id from preferences go into both requests. getTaxchatAddedList runs in
 * onCreate and again in onRestart, so the list reloads when the user comes back from the add
 * screen. The Volley listeners replace or shrink accountList and then post message 1 to the
 * handler, which dismisses the progress dialog on the main thread and redraws the list.
 * Unfollowing stores the row position in pendingPosition so the cancel response knows which entry
 * to remove.
 */
package com.rennolio.itaxer.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rennolio.itaxer.EtaxApplication;
import com.rennolio.itaxer.adapter.TaxchatAccountAdapter;
import com.rennolio.itaxer.ListBtnClickListener;
import com.rennolio.itaxer.net.RequestFactory;
import com.rennolio.itaxer.net.RequestQueueHelper;
import com.rennolio.itaxer.net.UrlBuilder;
import com.rennolio.itaxer.bean.TaxchatAccountBean;
import com.rennolio.itaxer.ui.SwipeListView;
import com.rennolio.itaxer.util.DialogHelper;
import com.rennolio.itaxer.util.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaxChatActivity extends BaseActivity implements View.OnClickListener,ListBtnClickListener {
	private PrefsHelper prefs;
	private EtaxApplication app;
	private ImageButton backButton;
	private TextView titleView,tipView;
	private ImageView addButton;
	private SwipeListView listView;
	private ProgressDialog progressDialog;
	/**
	 * Row index chosen in the unfollow dialog and read later by the cancel response, so the list
	 * must keep the same order until that response arrives.
	 */
	private int pendingPosition;
	private String userToken,userId;
	private TaxchatAccountAdapter adapter;
	/**
	 * Starts empty and is handed to the adapter; a successful load swaps in a new list object, and
	 * refreshList passes that list to the adapter.
	 */
	private List<TaxchatAccountBean> accountList=new ArrayList<TaxchatAccountBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        int EchatTaxchat=getResources().
        		getIdentifier("taxchat_layout", "layout", this.getPackageName());
		setContentView(EchatTaxchat);
		prefs=PrefsHelper.getInstance(this.getApplicationContext());
		userToken=prefs.getString("userToken");
		userId=prefs.getString("userServerId");
		app=(EtaxApplication) this.getApplication();
		initViews();
		// Shown before the first request so the handler has a dialog to dismiss when a response
		// arrives.
		progressDialog=DialogHelper.showProgressDialog(this);
		getTaxchatAddedList();
	}
	private void initViews() {
		backButton=(ImageButton) findViewById(getResources().
        		getIdentifier("btn_back", "id", this.getPackageName()));
		addButton=(ImageView) findViewById(getResources().
        		getIdentifier("iv_register", "id", this.getPackageName()));
		addButton.setBackgroundResource(getResources().
        		getIdentifier("web_plus", "drawable", this.getPackageName()));
		addButton.setVisibility(View.VISIBLE);
		listView=(SwipeListView) findViewById(getResources().
        		getIdentifier("mlistView", "id", this.getPackageName()));
		titleView=(TextView) findViewById(getResources().
        		getIdentifier("tv_title", "id", this.getPackageName()));
		tipView=(TextView) findViewById(getResources().
        		getIdentifier("taxchat_account_tip", "id", this.getPackageName()));

		addButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		titleView.setText(getResources().
        		getIdentifier("taxchat_title", "string", this.getPackageName()));
		adapter=new TaxchatAccountAdapter(this.getApplicationContext(),accountList,this);
		listView.setAdapter(adapter);
	}
	//list加载
	private void refreshList(){
		// Runs only from the handler on the main thread, after a load or a cancel has changed
		// accountList.
		if(accountList==null||accountList.size()==0){
			tipView.setVisibility(View.VISIBLE);
			tipView.setText("您还没有关注的税信号");
		}else{
			tipView.setVisibility(View.GONE);
			adapter.setData(accountList);
		}
	}
	//查询已经添加的
	public void getTaxchatAddedList (){
		Map<String, String> params=new HashMap<String,String>();
		// Both values are read from preferences in onCreate; the cancel request sends the same
		// pair.
		params.put("access_token", userToken);
		params.put("user_id", userId);
		Request<JSONObject> request=RequestFactory.createJsonRequest(
				UrlBuilder.buildUrl(app.getDomain(), "/v2/Tax/taxchat_account_added"), 
				createAddedListListener(), createErrorListener(), 
				params);
		RequestQueueHelper.addRequest(request);
	}
	private Response.Listener<JSONObject> createAddedListListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				int code=-1;
				String desc,taxName,id;
				JSONArray array;
				TaxchatAccountBean bean;
				try {
					code=response.optInt("code");
					desc=response.optString("desc");
					// Only code 0 counts as success; for any other code no message is posted and
					// the list is left unchanged.
					if(code==0){
						 array=response.getJSONArray("data");
						 List<TaxchatAccountBean> list=new ArrayList<TaxchatAccountBean>();
						for(int i=0;i<array.length();i++){
							// Each element becomes a bean holding taxchat_id and taxchat_name; the
							// new list is built in full before it replaces accountList, so a parse
							// error part way through leaves the old list in place.
							JSONObject object=array.optJSONObject(i);
							taxName=object.optString("taxchat_name");
							id=object.optString("taxchat_id");
							bean=new TaxchatAccountBean();
							bean.setId(id);
							bean.setName(taxName);
							list.add(bean);
						}
						accountList=list;
						handler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					
					// A parse failure posts 0, which dismisses the dialog without redrawing the
					// list.
					handler.sendEmptyMessage(0);
				}
			}
		};
	}
	//取消关注
	private void cancelAccount (String id){
		Map<String, String> params=new HashMap<String,String>();
		params.put("access_token", userToken);
		params.put("user_id", userId);
		params.put("taxchat_id", id);
		Request<JSONObject> request=RequestFactory.createJsonRequest(
				UrlBuilder.buildUrl(app.getDomain(), "/v2/Tax/cancel_taxchat_account"), 
				createCancelListener(), createErrorListener(), 
				params);
		RequestQueueHelper.addRequest(request);
	}
	private Response.Listener<JSONObject> createCancelListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				int code=-1;
				String desc;
				try {
					code=response.optInt("code");
					desc=response.optString("desc");
					if(code==0){
						// Removes by stored position, not by id. For example, unfollowing row 2 of
						// five leaves four rows, and the old row 3 is now at index 2.
						accountList.remove(pendingPosition);
						handler.sendEmptyMessage(1);
					}else{
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(0);
				}
			}
		};
	}
	private Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		};
	}
	@Override
	public void onClick(View v) {
		if(v==addButton){
			Intent it=new Intent(this,TaxchatAccountListActivity.class);
			this.startActivity(it);
		}else if(v==backButton){
			this.finishActivity();
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		getTaxchatAddedList();
	}
	@Override
	public void onListBtnClick(View view,String tag, int start, int id) {
		if("delete".equals(tag)){
			new AlertDialog.Builder(TaxChatActivity.this)
			 .setTitle("取消关注")
			 .setMessage("确认要取消关注吗？")
			 .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which){
		    	  // Set before the request is sent so the asynchronous cancel response can remove
		    	  // the matching row.
		    	  pendingPosition=start;
		    	  cancelAccount(accountList.get(start).getId());
		    	  listView.hiddenRight(listView.getChildAt(start));
		      }
			 })
			 .setNegativeButton("取消",new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int which) { 
					 
			 }
			 }).show();
		}else if("click".equals(tag)){
			Intent it=new Intent(TaxChatActivity.this,TaxChatArticleListActivity.class);
			it.putExtra("taxchat_id", accountList.get(start).getId());
			it.putExtra("taxchat_name", accountList.get(start).getName());
			it.putExtra("icon_url", accountList.get(start).getIcon());
			this.startActivity(it);
			// Replaces the default transition with the named "in" and "out" animations; it has to
			// follow startActivity to take effect.
			overridePendingTransition(getResources().
	        		getIdentifier("in", "anim", this.getPackageName()), 
	        		getResources().getIdentifier("out", "anim", this.getPackageName()));
		}
	}
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed for every message, success or failure; only message 1
			// redraws the list.
			DialogHelper.dismissProgressDialog(progressDialog);
			if(msg.what==1){
				refreshList();
			}
		}
	};
}
