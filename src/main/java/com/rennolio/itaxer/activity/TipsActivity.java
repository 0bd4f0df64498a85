/*
 * Lists the tips for one article and opens the chosen tip in a web view. init takes the article id
 * from a HelperBean extra or else a CollectBean extra. When the network is available it shows a
 * non-cancelable dialog and enqueues the tips request from a background thread. A reply fills a
 * title list whose rows line up one-to-one with helperList, and tapping a row passes that tip's
 * HelperBean to TipsContentWebviewActivity. Without network only a toast is shown and no request
 * is made.
 */
package com.rennolio.itaxer.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rennolio.itaxer.EtaxApplication;
import com.rennolio.itaxer.net.RequestFactory;
import com.rennolio.itaxer.net.RequestQueueHelper;
import com.rennolio.itaxer.net.UrlBuilder;
import com.rennolio.itaxer.bean.CollectBean;
import com.rennolio.itaxer.bean.HelperBean;
import com.zaldavan.gxydbs.widget.custom.MyListView;
import com.rennolio.itaxer.util.PrefsHelper;
import com.rennolio.itaxer.util.TimeUtil;
import com.rennolio.itaxer.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TipsActivity extends BaseActivity{
	private TextView titleView;
	private MyListView listView;
	private ProgressDialog progressDialog;
	
	private EtaxApplication app;
	private String accessToken;
	
	private PrefsHelper prefs;
	
	/**
	 * Filled in showTips with one bean per tip, in the same order as the row titles, so a row
	 * position indexes it directly.
	 */
	private List<HelperBean> helperList;
	private String articleId;
	
	private HelperBean helper=null;
	private CollectBean collect=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(getResources().getIdentifier("tips", "layout", getPackageName()));
		
		init();
	}

	public void init(){
		app=(EtaxApplication)getApplication();
		titleView=(TextView)findViewById(getResources().getIdentifier("tv_title", "id", getPackageName()));
		titleView.setText(getString(getResources().getIdentifier("webview_tips", "string",getPackageName())));
		
		Intent intent=getIntent();
		helper=(HelperBean)intent.getSerializableExtra("helperBean");
		collect=(CollectBean)intent.getSerializableExtra("collectBean");
		// helperBean takes precedence; collectBean is read only when no helperBean extra was
		// passed.
		if (helper!=null){
			articleId=helper.getArticle_id();
		}else {
			articleId=collect.getArticle_id();
		}
		
		prefs=PrefsHelper.getInstance(getApplicationContext());
		accessToken=prefs.getString("userToken");
		
		if (TimeUtil.isNetworkAvailable(getApplicationContext())) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("loading......");
			// Not cancelable, so the dialog stays until the response listener dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.show();
			// The thread only builds the params and enqueues the request.
			new Thread(new FetchTipsThread()).start();
		}else {
			ToastUtils.showToast(this, "请检查网络", getResources().getIdentifier("error", "drawable", getPackageName()), Toast.LENGTH_SHORT);
		}
		
	}

	//请求Tips内容
	class FetchTipsThread extends Thread{
		@Override
		public void run() {
			super.run();
			
			Map<String,String> params=new HashMap<String,String>();
			params.put("access_token", accessToken);
			params.put("article_id", articleId);
			RequestQueueHelper.addRequest(RequestFactory.createJsonRequest(
					UrlBuilder.buildUrl(app.getDomain(), "/v2/Tax/get_tips"), responseListener(), errorListener(), params));
		}
	}
	
	private Response.Listener<JSONObject> responseListener(){
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// Only a response that is not null dismisses the dialog and shows its tips.
				if (response!=null){
					progressDialog.dismiss();
					showTips(response.optJSONArray("list"));
				}
			}
		};
	}
	// 显示Tips列表，点击打开Tips内容
	private void showTips(JSONArray array){
		helperList=new ArrayList<HelperBean>();
		List<String> titles=new ArrayList<String>();
		// A missing list array leaves both lists empty, so an empty list is shown.
		for (int i=0;array!=null&&i<array.length();i++){
			HelperBean tip=new HelperBean();
			// Only title and url are copied, which is all the web view screen reads from the bean.
			tip.setArticleTitle(array.optJSONObject(i).optString("title"));
			tip.setUrl(array.optJSONObject(i).optString("url"));
			helperList.add(tip);
			titles.add(tip.getArticleTitle());
		}
		// The list view is looked up on each reply rather than in init.
		listView=(MyListView)findViewById(getResources().getIdentifier("tips_list", "id", getPackageName()));
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(TipsActivity.this, TipsContentWebviewActivity.class);
				intent.putExtra("helperBean", helperList.get(position));
				startActivity(intent);
			}
		});
	}

	private Response.ErrorListener errorListener(){
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		};
	}
	
	public void back(View v){
		finishActivity();
	}
}
